/*
 * Thresholds each pixel against the mean of its neighbourhood in one GPU pass, writing pure black
 * or white. THRESHOLD_FUNCTION is shared shader text, so a subclass can reuse thresholdAt and
 * supply only its own main. The brightness offset is fixed at construction. onInit finds its
 * uniform once the program exists, and onInitialized then sets it, so the two must run in that
 * order.
 */
package jp.co.cyberagent.android.gpuimage.extension;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImage3x3TextureSamplingFilter;

/**
 * Adaptive threshold in one pass: a pixel is white where its luminance plus the standard
 * brightness reaches the mean luminance of the 9x9 texels around it (25 taps, two texels apart),
 * black elsewhere.
 */
public class GPUImageFastAdaptiveThresholdFilter extends GPUImage3x3TextureSamplingFilter {
    /**
     * Declares thresholdAt(coordinate), 1.0 or 0.0; the fragment shaders below add their main.
     */
    public static final String THRESHOLD_FUNCTION = "" +
            "precision highp float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform highp float texelWidth;\n" +
            "uniform highp float texelHeight;\n" +
            "uniform highp float standardBrightness;\n" +
            "const highp vec3 W = vec3(0.2125, 0.7154, 0.0721);\n" +
            "float thresholdAt(vec2 coordinate){\n" +
            "	float localLuminance = 0.0;\n" +
            "	for (int x = -2; x <= 2; x++) {\n" +
            "		for (int y = -2; y <= 2; y++) {\n" +
            "			vec2 offset = 2.0 * vec2(float(x) * texelWidth, float(y) * texelHeight);\n" +
            "			localLuminance += dot(texture2D(inputImageTexture, coordinate + offset).rgb, W);\n" +
            "		}\n" +
            "	}\n" +
            "	float luminance = dot(texture2D(inputImageTexture, coordinate).rgb, W);\n" +
            "	return step(localLuminance / 25.0, luminance + standardBrightness);\n" +
            "}\n";
    public static final String FAST_ADAPTIVE_THRESHOLD_FRAGMENT_SHADER = THRESHOLD_FUNCTION +
            "void main(){\n" +
            "	gl_FragColor = vec4(vec3(thresholdAt(textureCoordinate)), 1.0);\n" +
            "}\n";

    /**
     * Offset added to the centre luminance before the comparison. With 0.05, a pixel of 0.50 stays
     * white against a mean of 0.54, because 0.55 reaches it, but turns black against 0.56.
     */
    private final float mStandardBrightness;
    private int mStandardBrightnessLocation;

    public GPUImageFastAdaptiveThresholdFilter(float standardBrightness) {
        this(FAST_ADAPTIVE_THRESHOLD_FRAGMENT_SHADER, standardBrightness);
    }

    /**
     * A shader passed here must declare the standardBrightness uniform for the lookup in onInit to
     * find it.
     */
    protected GPUImageFastAdaptiveThresholdFilter(String fragmentShader, float standardBrightness) {
        super(fragmentShader);
        mStandardBrightness = standardBrightness;
    }

    @Override
    public void onInit() {
        super.onInit();
        // super.onInit builds the program, so this lookup must come after it.
        mStandardBrightnessLocation = GLES20.glGetUniformLocation(getProgram(), "standardBrightness");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloat(mStandardBrightnessLocation, mStandardBrightness);
    }
}
