/*
 * Builds a fixed list of filters and reads each one's vertex and fragment shader strings by
 * reflection. It writes every pair to a temporary folder, recursing into the members of any filter
 * group. It then passes all the files to a single glslangValidator run. The test passes only if
 * the validator exits with status 0; otherwise the validator's combined output becomes the failure
 * message.
 */
package jp.co.cyberagent.android.gpuimage.extension;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFastBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageStretchDistortionFilter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * No machine here runs OpenGL ES, so the filters are not applied; instead every shader that they
 * hand to GL is compiled as GLSL ES 1.00 by glslangValidator.
 */
public class GPUImageShadersTest {

    /**
     * The rule gives each test a fresh folder and deletes it afterwards, so the written shader
     * files do not outlive the run.
     */
    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    /** The filters that GPUImageWrapper builds, and the other filters of this project. */
    private static List<GPUImageFilter> filters() {
        return Arrays.asList(
                new GPUImageLightGrayscaleFilter(),
                new GPUImageBoxblurAndGrayscaleFilter(GPUImageWrapper.eBlurSize.BLURSIZE_BASE.getValue()),
                new GPUImageAdaptiveThresholdFilter(),
                new GPUImageFastAdaptiveThresholdFilter(0.05f),
                new GPUImageFastDocumentFilter(0.05f),
                new GPUImageDocumentFilter(),
                new GPUImageSharpenFilter(1.0f),
                new GPUImageGrayscaleFilter(),
                new GPUImageRGBClosingFilter(1),
                new GPUImageRGBClosingFilter(2),
                new GPUImageRGBClosingFilter(3),
                new GPUImageRGBClosingFilter(4),
                new GPUImageCannyEdgeDetectionFilter(),
                new GPUImageStretchDistortionFilter(),
                new GPUImageFastBlurFilter(),
                new GPUImageFastBlurFilter(GPUImageFastBlurFilter.FASTBLUR_IGNORING_ALPHA_FRAGMENT_SHADER));
    }

    /**
     * Reads a private field by name from GPUImageFilter itself. getDeclaredField does not search
     * subclasses, so a wrong name throws NoSuchFieldException.
     */
    private static String shader(GPUImageFilter filter, String field) throws Exception {
        Field shader = GPUImageFilter.class.getDeclaredField(field);
        shader.setAccessible(true);
        return (String) shader.get(filter);
    }

    /** Writes the filter's shaders, and those of the filters it groups, as files to compile. */
    private void writeShaders(GPUImageFilter filter, List<String> files) throws Exception {
        // The current list size keeps names unique when a class repeats, as the four RGB closing
        // filters do. The list starts with "glslangValidator" and each filter adds two paths, so
        // the prefixes run 1_, 3_, 5_ and so on.
        String name = files.size() + "_" + filter.getClass().getSimpleName();
        File vertex = new File(temporaryFolder.getRoot(), name + ".vert");
        File fragment = new File(temporaryFolder.getRoot(), name + ".frag");
        // glslangValidator picks the shader stage from the .vert or .frag extension, and the
        // prepended "#version 100" line makes it check the source as GLSL ES 1.00.
        Files.write(vertex.toPath(), ("#version 100\n" + shader(filter, "mVertexShader"))
                .getBytes(StandardCharsets.UTF_8));
        Files.write(fragment.toPath(), ("#version 100\n" + shader(filter, "mFragmentShader"))
                .getBytes(StandardCharsets.UTF_8));
        files.add(vertex.getPath());
        files.add(fragment.getPath());
        // A group's own shaders are written first, then each member's in getFilters order, to any
        // depth of nesting.
        if (filter instanceof GPUImageFilterGroup) {
            for (GPUImageFilter member : ((GPUImageFilterGroup) filter).getFilters()) {
                writeShaders(member, files);
            }
        }
    }

    @Test
    public void everyShaderCompiles() throws Exception {
        List<String> command = new ArrayList<String>();
        command.add("glslangValidator");
        for (GPUImageFilter filter : filters()) {
            writeShaders(filter, command);
        }
        // Merging stderr into stdout gives one stream. Reading it fully before waitFor keeps a
        // full pipe from stalling the process.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The first argument is the message, so a failure shows the validator's errors.
        assertEquals(output, 0, process.waitFor());
    }
}
