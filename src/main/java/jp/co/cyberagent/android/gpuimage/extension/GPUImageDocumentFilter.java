package jp.co.cyberagent.android.gpuimage.extension;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * Input: the original image; second texture (setBitmap): the adaptive threshold result. Where
 * the threshold is white the page turns white, where it is black the original colour stays.
 */
public class GPUImageDocumentFilter extends GPUImageTwoInputFilter {
    /**
     * A threshold between 0 and 1 blends linearly, so 0.5 moves halfway to white. Alpha always
     * comes from the original image.
     */
    public static final String DOCUMENT_FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "void main(){\n" +
            "	lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "	lowp float thresholdResult = texture2D(inputImageTexture2, textureCoordinate2).r;\n" +
            "	gl_FragColor = vec4(mix(textureColor.rgb, vec3(1.0), thresholdResult), textureColor.a);\n" +
            "}\n";

    public GPUImageDocumentFilter() {
        super(DOCUMENT_FRAGMENT_SHADER);
    }
}
