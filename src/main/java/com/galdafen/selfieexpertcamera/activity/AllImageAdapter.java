package com.galdafen.selfieexpertcamera.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galdafen.selfieexpertcamera.utils.Utility;

import java.util.ArrayList;

/**
 * Shows each image path as a square thumbnail; tapping one opens EditPhotoPagerActivity on the
 * whole list at that position. Thumbnails are decoded here, so the grid does not need the image
 * loader that EditPhotoPagerActivity sets up.
 */
public class AllImageAdapter extends BaseAdapter {

	private static final int THUMB_SIZE_DP = 100;

	private Context context;
	private ArrayList<String> imageList;

	public AllImageAdapter(Context context, ArrayList<String> imageList) {
		this.context = context;
		this.imageList = imageList;
	}

	@Override
	public int getCount() {
		return imageList.size();
	}

	@Override
	public Object getItem(int position) {
		return imageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Computed on every call from the screen density: 100 dp is 200 px at density 2.0 and 150
		// px at 1.5.
		int size = Utility.dpToPx(context, THUMB_SIZE_DP);
		ImageView imageView = (ImageView) convertView;
		// A recycled view keeps its layout params and scale type, so only a newly made view sets
		// them.
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		imageView.setImageBitmap(decodeThumbnail(imageList.get(position), size));
		// The listener is replaced on every bind, so a recycled view opens the position it now
		// shows, not the one it was made for.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, EditPhotoPagerActivity.class);
				// The whole list and the tapped index go in the extras "ImageArray" and "pos",
				// which the pager reads.
				intent.putStringArrayListExtra("ImageArray", imageList);
				intent.putExtra("pos", position);
				context.startActivity(intent);
			}
		});
		return imageView;
	}

	/**
	 * Decodes the file at the largest power-of-two reduction that still covers size x size.
	 */
	private static Bitmap decodeThumbnail(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Example: a 1600x1200 file with size 200 stops at 4, because 1200/8 is 150, under 200; it
		// decodes to 400x300.
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= size
				&& options.outHeight / (options.inSampleSize * 2) >= size) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
