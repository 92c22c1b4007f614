/*
 * Static helpers shared by the screens: image-loader display options, dp-to-pixel conversion and
 * typefaces for header and body text.
 */
package com.galdafen.selfieexpertcamera.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class Utility {

	/**
	 * Display options for the photo pages: kept in the memory and the disk cache.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public static int dpToPx(Context context, int dp) {
		// Rounds to the nearest pixel: 100 dp at density 1.5 is 150, and at 2.625 it is 262.5,
		// which becomes 263.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static void setHeaderFont(Context context, TextView textView) {
		textView.setTypeface(Typeface.DEFAULT_BOLD);
	}

	public static void setFont(Context context, TextView textView) {
		textView.setTypeface(Typeface.DEFAULT);
	}
}
