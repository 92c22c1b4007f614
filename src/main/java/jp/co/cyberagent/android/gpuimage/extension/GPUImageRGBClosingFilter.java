package jp.co.cyberagent.android.gpuimage.extension;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBDilationFilter;

/**
 * A closing filter, which is implemented by putting dilation and then erosion operation.
 */
public class GPUImageRGBClosingFilter extends GPUImageFilterGroup {
    /**
     * Dilation runs before erosion with the same radius. Swapping the order would make an opening
     * instead.
     */
    public GPUImageRGBClosingFilter(int radius) {
        addFilter(new GPUImageRGBDilationFilter(radius));
        addFilter(new GPUImageRGBErosionFilter(radius));
    }
}
