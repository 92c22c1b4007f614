/*
 * Builds an edge detector as a group whose filters run in the order added, each taking the
 * previous one's output. The Sobel stage therefore works on a blurred single-channel image, and
 * reordering the addFilter calls changes the result.
 */
package jp.co.cyberagent.android.gpuimage.extension;

import jp.co.cyberagent.android.gpuimage.GPUImageDirectionalSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWeakPixelInclusionFilter;

/**
 * Edge detection chain: grayscale, single-component blur, directional Sobel
 * edge detection and weak pixel inclusion.
 */
public class GPUImageCannyEdgeDetectionFilter extends GPUImageFilterGroup {
    public GPUImageCannyEdgeDetectionFilter(){
        addFilter(new GPUImageGrayscaleFilter());
        GPUImageSingleComponentFastBlurFilter boxBlur = new GPUImageSingleComponentFastBlurFilter();
        // Fixed at 1.0; this group has no method to change it afterwards.
        boxBlur.setBlurSize(1.0f);
        addFilter(boxBlur);
        addFilter(new GPUImageDirectionalSobelEdgeDetectionFilter());
        addFilter(new GPUImageWeakPixelInclusionFilter());
    }
}
