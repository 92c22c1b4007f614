/*
 * Gaussian-style blur run as two shader passes that share one vertex shader. The vertex stage
 * places four extra sample points symmetrically around each pixel, along the direction given by
 * the texel offset uniforms. The fragment stage then mixes the five samples with fixed weights.
 * The blur strength in _blurSize is written into both pass programs only in onInitialized, so
 * setBlurSize must be called before the filter is initialized for the value to reach the shaders.
 */
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

public class GPUImageFastBlurFilter extends GPUImageTwoPassTextureSamplingFilter {
    /**
     * Computes the five sample coordinates once per vertex, so the fragment shader does no offset
     * arithmetic. The inner and outer offsets are fixed multiples of the texel step, both scaled
     * by blurSize, so a blurSize of 0 collapses all five onto the centre coordinate.
     */
    public static final String FASTBLUR_VERTEX_SHADER = "" +
            "attribute vec4 position;" +
            "attribute vec2 inputTextureCoordinate;" +
            "uniform highp float texelWidthOffset;" +
            "uniform highp float texelHeightOffset;" +
            "uniform highp float blurSize;" +
            "varying highp vec2 centerTextureCoordinate;" +
            "varying highp vec2 oneStepLeftTextureCoordinate;" +
            "varying highp vec2 twoStepsLeftTextureCoordinate;" +
            "varying highp vec2 oneStepRightTextureCoordinate;" +
            "varying highp vec2 twoStepsRightTextureCoordinate;" +
            "void main()" +
            "{" +
            "\tgl_Position = position;" +
            "\tvec2 firstOffset = vec2(1.3846153846 * texelWidthOffset, 1.3846153846 * texelHeightOffset) * blurSize;" +
            "\tvec2 secondOffset = vec2(3.2307692308 * texelWidthOffset, 3.2307692308 * texelHeightOffset) * blurSize;" +
            "\tcenterTextureCoordinate = inputTextureCoordinate;" +
            "\toneStepLeftTextureCoordinate = inputTextureCoordinate - firstOffset;" +
            "\ttwoStepsLeftTextureCoordinate = inputTextureCoordinate - secondOffset;" +
            "\toneStepRightTextureCoordinate = inputTextureCoordinate + firstOffset;" +
            "\ttwoStepsRightTextureCoordinate = inputTextureCoordinate + secondOffset;" +
            "}";
    /**
     * The weights 0.2270270270 + 2 × 0.3162162162 + 2 × 0.0702702703 add up to 1.0, so a flat
     * region keeps its colour and alpha. With blurSize 0 every sample reads the same texel and the
     * output equals the input.
     */
    public static final String FASTBLUR_FRAGMENT_SHADER = "" +
            "precision highp float;" +
            "uniform sampler2D inputImageTexture;" +
            "varying highp vec2 centerTextureCoordinate;" +
            "varying highp vec2 oneStepLeftTextureCoordinate;" +
            "varying highp vec2 twoStepsLeftTextureCoordinate;" +
            "varying highp vec2 oneStepRightTextureCoordinate;" +
            "varying highp vec2 twoStepsRightTextureCoordinate;" +
            "void main()" +
            "{" +
            "\tlowp vec4 fragmentColor = texture2D(inputImageTexture, centerTextureCoordinate) * 0.2270270270;" +
            "\tfragmentColor += texture2D(inputImageTexture, oneStepLeftTextureCoordinate) * 0.3162162162;" +
            "\tfragmentColor += texture2D(inputImageTexture, oneStepRightTextureCoordinate) * 0.3162162162;" +
            "\tfragmentColor += texture2D(inputImageTexture, twoStepsLeftTextureCoordinate) * 0.0702702703;" +
            "\tfragmentColor += texture2D(inputImageTexture, twoStepsRightTextureCoordinate) * 0.0702702703;" +
            "\tgl_FragColor = fragmentColor;" +
            "}";
    /**
     * Blurs only RGB with the same weights and writes alpha as 1.0, so any transparency in the
     * input is dropped.
     */
    public static final String FASTBLUR_IGNORING_ALPHA_FRAGMENT_SHADER = "" +
            "precision highp float;" +
            "uniform sampler2D inputImageTexture;" +
            "varying highp vec2 centerTextureCoordinate;" +
            "varying highp vec2 oneStepLeftTextureCoordinate;" +
            "varying highp vec2 twoStepsLeftTextureCoordinate;" +
            "varying highp vec2 oneStepRightTextureCoordinate;" +
            "varying highp vec2 twoStepsRightTextureCoordinate;" +
            "void main()" +
            "{" +
            "\tlowp vec3 fragmentColor = texture2D(inputImageTexture, centerTextureCoordinate).rgb * 0.2270270270;" +
            "\tfragmentColor += texture2D(inputImageTexture, oneStepLeftTextureCoordinate).rgb * 0.3162162162;" +
            "\tfragmentColor += texture2D(inputImageTexture, oneStepRightTextureCoordinate).rgb * 0.3162162162;" +
            "\tfragmentColor += texture2D(inputImageTexture, twoStepsLeftTextureCoordinate).rgb * 0.0702702703;" +
            "\tfragmentColor += texture2D(inputImageTexture, twoStepsRightTextureCoordinate).rgb * 0.0702702703;" +
            "\tgl_FragColor = vec4(fragmentColor, 1.0);" +
            "}";

    public float _blurSize = 0.0f;
    public float _blurPasses = 0.0f;

    public GPUImageFastBlurFilter() {
        // Both passes use the same shader pair; which axis each pass blurs depends only on the
        // texelWidthOffset and texelHeightOffset uniforms.
        super(FASTBLUR_VERTEX_SHADER, FASTBLUR_FRAGMENT_SHADER, FASTBLUR_VERTEX_SHADER, FASTBLUR_FRAGMENT_SHADER);
    }

    public GPUImageFastBlurFilter(String fragmentsShader) {
        // The supplied fragment shader replaces the fragment stage of both passes, so it must
        // declare the five varyings the shared vertex shader writes.
        super(FASTBLUR_VERTEX_SHADER, fragmentsShader, FASTBLUR_VERTEX_SHADER, fragmentsShader);
        this._blurPasses = 0.0F;
        this._blurSize = 0.0F;
    }

    @Override
    public void onInit() {
        super.onInit();
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Indexes 0 and 1 are the two passes. Each has its own program, so the blurSize location
        // is looked up separately in each before the stored size is written.
        GPUImageFilter mFilter = mFilters.get(0);
        mFilter.setFloat(GLES20.glGetUniformLocation(mFilter.getProgram(), "blurSize"), this._blurSize);
        GPUImageFilter gpuImageFilter = mFilters.get(1);
        gpuImageFilter.setFloat(GLES20.glGetUniformLocation(gpuImageFilter.getProgram(), "blurSize"), this._blurSize);
    }

    /**
     * Only stores the size for onInitialized to send to both passes; no uniform is touched here.
     */
    public void setBlurSize(float size) {
        this._blurSize = size;
    }
}
