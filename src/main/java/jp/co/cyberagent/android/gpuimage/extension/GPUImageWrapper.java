/*
 * Static helpers that turn a bitmap, or an image behind a content URI, into a processed bitmap by
 * running GPUImage filter passes, each pass on a freshly created GPUImage. The URI overloads
 * decode through decodeFile, which downsamples large images, and then delegate to the bitmap
 * overloads. The threshold and document pipelines chain passes: a grayscale copy and a blurred
 * gray copy of the input are made first, then the grayscale copy is attached to the threshold
 * filter with setBitmap while the blurred copy is filtered. processFastAdaptiveThreshold recycles
 * its input bitmap; the other methods leave it alone.
 */
package jp.co.cyberagent.android.gpuimage.extension;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;

public class GPUImageWrapper
{


	public static enum eBlurSize
	{
		// Blur size passed to the box blur filter
		BLURSIZE_2(24),
		/**
		 * Constants are not declared in order of value, so compare sizes with getValue() rather
		 * than ordinal().
		 */
		BLURSIZE_BASE(6),
		BLURSIZE_1(12),
		BLURSIZE_1M(3),
		BLURSIZE_2M(1);
		
		private float _value;
		private eBlurSize(float iValue)
		{
			_value = iValue;
		}
		public float getValue()
		{
			return _value;
		}
	}
	/**
	 * Applies grayscale, box blur with grayscale, and adaptive threshold, in that order, each to
	 * iOriginalBmp in one getBitmapForMultipleFilters call, which hands iListener each result.
	 */
	public static void domyown(eBlurSize iEnumBlurSize,Bitmap iOriginalBmp,GPUImage.ResponseListener<Bitmap> iListener)
	{
		GPUImageFilter mnewlightgrayfilter = new GPUImageGrayscaleFilter();

		// The enum's float is handed straight to the blur filter's constructor; the enum adds no
		// scaling.
		GPUImageFilter mnewboxblurfilter = new GPUImageBoxblurAndGrayscaleFilter(iEnumBlurSize.getValue());

		GPUImageFilter mnewatfilter = new GPUImageAdaptiveThresholdFilter();
	   
		ArrayList<GPUImageFilter> mlist = new ArrayList<GPUImageFilter>();
		mlist.add(mnewlightgrayfilter);
		mlist.add(mnewboxblurfilter);
		mlist.add(mnewatfilter);
		GPUImage.getBitmapForMultipleFilters(iOriginalBmp, mlist, iListener);
	}
	
	/**
	 * Decodes in two passes and returns null when bytes is null. The scale doubles until both
	 * sides, halved once more, fall under 1024, so each decoded side ends below 2048. For a
	 * 3000x2000 image, scale 1 gives 1500, which is not under 1024, so scale becomes 2; then 750
	 * and 500 stop the loop and decoding at inSampleSize 2 gives about 1500x1000.
	 */
	private static Bitmap getPicFromBytes(byte[] bytes)
	{
		Bitmap bitmap = null;
		if (bytes != null)
		{
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Bounds-only decode: fills outWidth and outHeight without allocating pixels, so the
			// scale can be chosen before the real decode.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
			// 计算图片缩放比例
			final int MAX_MAX_DEMITION = 1024;
			int scale = 1;
			while (opts.outWidth / scale / 2 >= MAX_MAX_DEMITION || opts.outHeight / scale / 2 >= MAX_MAX_DEMITION)
			{
				scale *= 2;
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			Log.i("GPUImage", "scale = " + scale);
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		}

		return bitmap;
	}
	/**
	 * Reads the whole stream into memory before decoding. On any exception the stack trace is
	 * printed and getPicFromBytes(null) yields null, so callers receive null instead of an
	 * exception.
	 */
	private static Bitmap decodeFile(Context iCon,Uri imageUri)
	{
		Bitmap bmpImg=null;
		byte[] ba = null;
		ContentResolver cr = iCon.getContentResolver();
		try
		{
			InputStream in = cr.openInputStream(Uri.parse(imageUri.toString()));
			ba = readStream(in);
			bmpImg = getPicFromBytes(ba);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			ba=null;
			bmpImg = getPicFromBytes(ba);		
		}
		catch (Exception e)
		{
			e.printStackTrace();
			ba=null;
			bmpImg = getPicFromBytes(ba);
		}
		return bmpImg;
	}
	/**
	 * Single pass with the light grayscale filter; unlike processGrayscale it uses
	 * GPUImageLightGrayscaleFilter.
	 */
	public static Bitmap processLightGrayscale(Context iCon,Bitmap iBmp)
	{
		final GPUImage iScanGpuImage = new GPUImage(iCon);
		iScanGpuImage.setFilter(new GPUImageLightGrayscaleFilter());		
		Bitmap mResultBmp = iScanGpuImage.getBitmapWithFilterApplied(iBmp);
		return mResultBmp;
	}
	private static Bitmap processBoxblurAndGrayscale(Context iCon,Bitmap iBmp,eBlurSize iEnumBlurSize)
	{
		final GPUImage iScanGpuImage = new GPUImage(iCon);
		iScanGpuImage.setFilter(new GPUImageBoxblurAndGrayscaleFilter(iEnumBlurSize.getValue()));
		Bitmap mResultBmp = iScanGpuImage.getBitmapWithFilterApplied(iBmp);
		return mResultBmp;
	}
	
	/**
	 * Three passes in a fixed order. Both preparatory passes read iBmp, so the recycle must stay
	 * after them; after this call the caller's bitmap can no longer be drawn or reused.
	 */
	public static Bitmap processFastAdaptiveThreshold(Context iCon,eBlurSize iEnumBlurSize,Bitmap iBmp)
	{
		Bitmap mLightGrayscaleResultBmp = processLightGrayscale(iCon,iBmp);

		Bitmap mBoxAndGrayResultBmp = processBoxblurAndGrayscale(iCon,iBmp,iEnumBlurSize);
		iBmp.recycle();

		GPUImageAdaptiveThresholdFilter mnewGPUImageAdaptiveThresholdFilter = new GPUImageAdaptiveThresholdFilter();
		// The grayscale result rides along with the threshold filter, while the blurred gray
		// result is the bitmap actually filtered at the end.
		mnewGPUImageAdaptiveThresholdFilter.setBitmap(mLightGrayscaleResultBmp);
		
		final GPUImage iScanGpuImage = new GPUImage(iCon);
		iScanGpuImage.setFilter(mnewGPUImageAdaptiveThresholdFilter);

		Bitmap mResultBmp = iScanGpuImage.getBitmapWithFilterApplied(mBoxAndGrayResultBmp);
		
		return mResultBmp;
	}

	/**
	 * One pass with a fast threshold filter that takes a brightness value instead of a blur size.
	 */
	public static Bitmap testprocessFastAdaptiveThreshold(Context iCon,float iaGlStanderBrightness,Bitmap iBmp)
	{

		GPUImageFastAdaptiveThresholdFilter mnewGPUImageAdaptiveThresholdFilter = new GPUImageFastAdaptiveThresholdFilter(iaGlStanderBrightness);
		final GPUImage iScanGpuImage = new GPUImage(iCon);
		iScanGpuImage.setFilter(mnewGPUImageAdaptiveThresholdFilter);

		Bitmap mResultBmp = iScanGpuImage.getBitmapWithFilterApplied(iBmp);
		return mResultBmp;
	}
	/**
	 * One pass with the fast document filter, taking the same brightness value as the threshold
	 * variant.
	 */
	public static Bitmap testprocessFastDocument(Context iCon,float iaGlStanderBrightness,Bitmap iBmp)
	{
		GPUImageFastDocumentFilter mFastDocumentFileter = new GPUImageFastDocumentFilter(iaGlStanderBrightness);
		final GPUImage iScanGpuImage = new GPUImage(iCon);
		iScanGpuImage.setFilter(mFastDocumentFileter);

		Bitmap mResultBmp = iScanGpuImage.getBitmapWithFilterApplied(iBmp);
		return mResultBmp;
	}
	public static Bitmap processFastAdaptiveThreshold(Context iCon,eBlurSize iEnumBlurSize,Uri iFileUri)
	{
		// decodeFile returns null on failure, and that null is passed on unchecked.
		return processFastAdaptiveThreshold(iCon,iEnumBlurSize,decodeFile(iCon,iFileUri));
	}
	
	/**
	 * Repeats the threshold pipeline, then adds a fourth pass that filters the original iBmp with
	 * the threshold result attached to the document filter. iBmp is therefore not recycled here,
	 * since that final pass still reads it.
	 */
	public static Bitmap processFastDocument(Context iCon,eBlurSize iEnumBlurSize,Bitmap iBmp)
	{
		Log.e("dalvikvm-heap", "Begin Grayscale");
		Bitmap mLightGrayscaleResultBmp = processLightGrayscale(iCon,iBmp);
		Log.e("dalvikvm-heap", "End Grayscale");
		Log.e("dalvikvm-heap", "Begin Boxblur&Grayscale");
		Bitmap mBoxAndGrayResultBmp = processBoxblurAndGrayscale(iCon,iBmp,iEnumBlurSize);
		Log.e("dalvikvm-heap", "End Boxblur&Grayscale");

		GPUImageAdaptiveThresholdFilter mnewGPUImageAdaptiveThresholdFilter = new GPUImageAdaptiveThresholdFilter();
		mnewGPUImageAdaptiveThresholdFilter.setBitmap(mLightGrayscaleResultBmp);

		final GPUImage iScanGpuImage = new GPUImage(iCon);
		iScanGpuImage.setFilter(mnewGPUImageAdaptiveThresholdFilter);
	
		Bitmap mResultBmp = iScanGpuImage.getBitmapWithFilterApplied(mBoxAndGrayResultBmp);

		GPUImageDocumentFilter mnewDocumentFilter =  new GPUImageDocumentFilter();
		mnewDocumentFilter.setBitmap(mResultBmp);
		final GPUImage iCoreGpuImage = new GPUImage(iCon);
		iCoreGpuImage.setFilter(mnewDocumentFilter);
		// mResultBmp is reassigned, so the intermediate threshold bitmap is reachable only through
		// the document filter after this point.
		mResultBmp = iCoreGpuImage.getBitmapWithFilterApplied(iBmp);

		Log.e("GPUImageWrapper", "Image process done");
		
		return mResultBmp;
	}
	public static Bitmap processFastDocument(Context iCon,eBlurSize iEnumBlurSize,Uri iFileUri)
	{
		return processFastDocument(iCon,iEnumBlurSize,decodeFile(iCon,iFileUri));
	}
	
	/**
	 * Copies the stream to the end in 1024-byte chunks and closes the input stream after a full
	 * read.
	 */
	private static byte[] readStream(InputStream in) throws Exception
	{
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = in.read(buffer)) != -1)
		{
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		in.close();
		return data;
	}

	public static Bitmap processSharpen(Context iCon,float iaSharpenSize,Bitmap iBmp)
	{
		final GPUImage iScanGpuImage = new GPUImage(iCon);
		iScanGpuImage.setFilter(new GPUImageSharpenFilter(iaSharpenSize));
		Bitmap mResultBmp = iScanGpuImage.getBitmapWithFilterApplied(iBmp);
		return mResultBmp;
	}

	/**
	 * Decodes the URI and applies one plain grayscale pass; ieTestFilterType does not change which
	 * filter is chosen.
	 */
	public static Bitmap processTestFitler(Context iCon,int ieTestFilterType,Uri iFileUri)
	{
		Bitmap iBmp = decodeFile(iCon,iFileUri);
		
		GPUImageFilter mCurFilter = new GPUImageGrayscaleFilter();
		
		final GPUImage iScanGpuImage = new GPUImage(iCon);
		iScanGpuImage.setFilter(mCurFilter);
		Bitmap mResultBmp = iScanGpuImage.getBitmapWithFilterApplied(iBmp);
		return mResultBmp;
	}
	public static Bitmap processRGBClosing(Context iCon,int remove_size,Bitmap iBmp)
	{
		final GPUImage iScanGpuImage = new GPUImage(iCon);
		// remove_size goes unchanged to the closing filter's constructor.
		iScanGpuImage.setFilter(new GPUImageRGBClosingFilter(remove_size));
		Bitmap mResultBmp = iScanGpuImage.getBitmapWithFilterApplied(iBmp);
		return mResultBmp;
	}
	public static Bitmap processRGBClosing(Context iCon,int remove_size,Uri iFileUri)
	{
		return processRGBClosing(iCon,remove_size,decodeFile(iCon,iFileUri));
	}

	/**
	 * One Canny edge detection pass using the filter's default settings.
	 */
	public static Bitmap processCannyEdgeDetection(Context iCon,Bitmap iBmp)
	{
		GPUImageCannyEdgeDetectionFilter cannyEdgeDetectionFilter = new GPUImageCannyEdgeDetectionFilter();
		final GPUImage iScanGpuImage = new GPUImage(iCon);
		iScanGpuImage.setFilter(cannyEdgeDetectionFilter);
		return iScanGpuImage.getBitmapWithFilterApplied(iBmp);
	}
	public static Bitmap processCannyEdgeDetection(Context iCon,Uri iFileUri)
	{
		return processCannyEdgeDetection(iCon,decodeFile(iCon,iFileUri));
	}

	/**
	 * Plain grayscale in one pass; the input bitmap is not recycled.
	 */
	public static Bitmap processGrayscale(Context iCon,Bitmap iBmp)
	{
		final GPUImage iScanGpuImage = new GPUImage(iCon);
		iScanGpuImage.setFilter(new GPUImageGrayscaleFilter());		
		Bitmap mResultBmp = iScanGpuImage.getBitmapWithFilterApplied(iBmp);

		return mResultBmp;
	}
}
