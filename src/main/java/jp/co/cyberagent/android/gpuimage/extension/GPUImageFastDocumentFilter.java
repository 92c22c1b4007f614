package jp.co.cyberagent.android.gpuimage.extension;

/**
 * The document look in one pass: GPUImageFastAdaptiveThresholdFilter's threshold applied over
 * the original colours as GPUImageDocumentFilter does.
 */
public class GPUImageFastDocumentFilter extends GPUImageFastAdaptiveThresholdFilter {
    /**
     * The shader starts with THRESHOLD_FUNCTION, so it declares the standardBrightness uniform the
     * superclass looks up.
     */
    public static final String FAST_DOCUMENT_FRAGMENT_SHADER = THRESHOLD_FUNCTION +
            "void main(){\n" +
            "	lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "	gl_FragColor = vec4(mix(textureColor.rgb, vec3(1.0), thresholdAt(textureCoordinate)), textureColor.a);\n" +
            "}\n";

    public GPUImageFastDocumentFilter(float standardBrightness) {
        super(FAST_DOCUMENT_FRAGMENT_SHADER, standardBrightness);
    }
}
