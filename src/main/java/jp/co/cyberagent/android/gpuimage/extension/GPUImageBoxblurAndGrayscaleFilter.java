package jp.co.cyberagent.android.gpuimage.extension;

import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;

/**
 * Applies a box blur of the given size, then converts the result to grayscale.
 */
public class GPUImageBoxblurAndGrayscaleFilter extends GPUImageFilterGroup {
    /**
     * Size is passed unchanged to the box blur, and the blur runs before the grayscale pass.
     */
    public GPUImageBoxblurAndGrayscaleFilter(float size){
        GPUImageBoxBlurFilter blurFilter = new GPUImageBoxBlurFilter();
        blurFilter.setBlurSize(size);
        addFilter(blurFilter);
        addFilter(new GPUImageGrayscaleFilter());
    }
}
