/*
 * Generates an erosion shader pair from a radius at construction time and hands the same pair to
 * the two-pass base for both passes. steps decides how many texel pairs are sampled and picks the
 * matching dilation vertex shader. The generated fragment shader declares exactly the varyings
 * that vertex shader writes.
 */
package jp.co.cyberagent.android.gpuimage.extension;

import jp.co.cyberagent.android.gpuimage.GPUImageRGBDilationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoPassTextureSamplingFilter;

/**
 * The counterpart of GPUImageRGBDilationFilter: each colour channel takes its minimum over the
 * radius, horizontally then vertically. It samples with the dilation's vertex shaders, so the
 * radius is clamped to 1..4 the same way.
 */
public class GPUImageRGBErosionFilter extends GPUImageTwoPassTextureSamplingFilter {
    /**
     * Name prefixes, nearest first. With the direction and TextureCoordinate appended they must
     * equal the varyings of the dilation vertex shaders, or the program will not link.
     */
    private static final String[] STEP_NAMES = {"oneStep", "twoSteps", "threeSteps", "fourSteps"};

    public GPUImageRGBErosionFilter(int radius) {
        this(getVertexShader(radius), getFragmentShader(radius));
    }

    private GPUImageRGBErosionFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader, vertexShader, fragmentShader);
    }

    private static int steps(int radius) {
        // A radius of 0 or below gives 1, and a radius of 7 gives 4.
        return Math.max(1, Math.min(radius, 4));
    }

    private static String getVertexShader(int radius) {
        switch (steps(radius)) {
            case 1:
                return GPUImageRGBDilationFilter.VERTEX_SHADER_1;
            case 2:
                return GPUImageRGBDilationFilter.VERTEX_SHADER_2;
            case 3:
                return GPUImageRGBDilationFilter.VERTEX_SHADER_3;
            default:
                return GPUImageRGBDilationFilter.VERTEX_SHADER_4;
        }
    }

    private static String getFragmentShader(int radius) {
        StringBuilder varyings = new StringBuilder("varying vec2 centerTextureCoordinate;\n");
        StringBuilder body = new StringBuilder(
                "lowp vec4 minValue = texture2D(inputImageTexture, centerTextureCoordinate);\n");
        // Radius 2 declares four varyings, oneStep and twoSteps in each direction, and folds each
        // into minValue, so every channel ends as the minimum over five texels along the pass.
        for (int step = 0; step < steps(radius); step++) {
            for (String direction : new String[] {"Positive", "Negative"}) {
                String coordinate = STEP_NAMES[step] + direction + "TextureCoordinate";
                varyings.append("varying vec2 ").append(coordinate).append(";\n");
                body.append("minValue = min(minValue, texture2D(inputImageTexture, ")
                        .append(coordinate).append("));\n");
            }
        }
        return "precision highp float;\n" + varyings
                + "uniform sampler2D inputImageTexture;\n"
                + "void main()\n{\n" + body + "gl_FragColor = minValue;\n}\n";
    }
}
