package jp.co.cyberagent.android.gpuimage.extension;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * Input: the box-blurred grayscale image; second texture (setBitmap): the light grayscale image.
 * A pixel is white where the light value reaches the blurred one, black elsewhere.
 */
public class GPUImageAdaptiveThresholdFilter extends GPUImageTwoInputFilter {
    /**
     * Only the red channel of each texture is read, so both inputs must be grayscale. step gives
     * 1.0 when light >= blurred, so equal values are white. Example: blurred 0.40 and light 0.38
     * give black.
     */
    public static final String ADAPTIVE_THRESHOLD_FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "void main(){\n" +
            "	lowp float blurredLuminance = texture2D(inputImageTexture, textureCoordinate).r;\n" +
            "	lowp float lightLuminance = texture2D(inputImageTexture2, textureCoordinate2).r;\n" +
            "	gl_FragColor = vec4(vec3(step(blurredLuminance, lightLuminance)), 1.0);\n" +
            "}\n";

    public GPUImageAdaptiveThresholdFilter() {
        super(ADAPTIVE_THRESHOLD_FRAGMENT_SHADER);
    }
}
