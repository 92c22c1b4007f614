package com.galdafen.selfieexpertcamera.utils;

import android.graphics.Bitmap;

public class BitmapTools {

	/**
	 * Scales the bitmap, keeping its aspect ratio, to the largest size that fits in width x
	 * height.
	 */
	public static Bitmap resizeImage2(Bitmap bitmap, int width, int height) {
		// Example: 400x200 into 100x100 gives scale 0.25, so 100x50. Math.max keeps each side at
		// least 1 px.
		float scale = Math.min((float) width / bitmap.getWidth(),
				(float) height / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap,
				Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}
}
