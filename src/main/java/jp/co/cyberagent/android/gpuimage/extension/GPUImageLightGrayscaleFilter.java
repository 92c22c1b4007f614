package jp.co.cyberagent.android.gpuimage.extension;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Grayscale lifted by 0.05: the light image that GPUImageAdaptiveThresholdFilter compares the
 * blurred grayscale against, so a pixel only turns black when it is clearly darker than its
 * surroundings.
 */
public class GPUImageLightGrayscaleFilter extends GPUImageFilter {
    /**
     * The weights sum to 1.0, so white stays 1.0. min caps lifted values, so 0.97 becomes 1.0
     * rather than 1.02. Alpha passes through unchanged.
     */
    public static final String LIGHT_GRAYSCALE_FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "const highp vec3 W = vec3(0.2125, 0.7154, 0.0721);\n" +
            "void main(){\n" +
            "	lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "	float luminance = min(dot(textureColor.rgb, W) + 0.05, 1.0);\n" +
            "	gl_FragColor = vec4(vec3(luminance), textureColor.a);\n" +
            "}\n";

    public GPUImageLightGrayscaleFilter() {
        super(NO_FILTER_VERTEX_SHADER, LIGHT_GRAYSCALE_FRAGMENT_SHADER);
    }
}
