/*
 * A five-tap weighted blur along one pass direction that reads only the red channel, which suits
 * input whose channels are equal.
 */
package jp.co.cyberagent.android.gpuimage.extension;

import jp.co.cyberagent.android.gpuimage.GPUImageFastBlurFilter;

/**
 * GPUImageFastBlurFilter on the red component only, for grayscale input; writes it to all three
 * colour channels with alpha 1.0.
 */
public class GPUImageSingleComponentFastBlurFilter extends GPUImageFastBlurFilter {
    /**
     * The weights sum to 1 (0.2270270270 + 2 × 0.3162162162 + 2 × 0.0702702703), so a flat area of
     * 0.4 stays 0.4. Only the red value is read, and any alpha in the input is dropped.
     */
    public static final String SINGLE_COMPONENT_FASTBLUR_FRAGMENT_SHADER = "" +
            "precision highp float;" +
            "uniform sampler2D inputImageTexture;" +
            "varying highp vec2 centerTextureCoordinate;" +
            "varying highp vec2 oneStepLeftTextureCoordinate;" +
            "varying highp vec2 twoStepsLeftTextureCoordinate;" +
            "varying highp vec2 oneStepRightTextureCoordinate;" +
            "varying highp vec2 twoStepsRightTextureCoordinate;" +
            "void main()" +
            "{" +
            "\tlowp float fragmentIntensity = texture2D(inputImageTexture, centerTextureCoordinate).r * 0.2270270270;" +
            "\tfragmentIntensity += texture2D(inputImageTexture, oneStepLeftTextureCoordinate).r * 0.3162162162;" +
            "\tfragmentIntensity += texture2D(inputImageTexture, oneStepRightTextureCoordinate).r * 0.3162162162;" +
            "\tfragmentIntensity += texture2D(inputImageTexture, twoStepsLeftTextureCoordinate).r * 0.0702702703;" +
            "\tfragmentIntensity += texture2D(inputImageTexture, twoStepsRightTextureCoordinate).r * 0.0702702703;" +
            "\tgl_FragColor = vec4(vec3(fragmentIntensity), 1.0);" +
            "}";

    public GPUImageSingleComponentFastBlurFilter() {
        // Only the fragment shader is given here, so the five varying names it reads must match
        // those the parent's vertex shader writes.
        super(SINGLE_COMPONENT_FASTBLUR_FRAGMENT_SHADER);
    }
}
