package com.galdafen.selfieexpertcamera.utils;

import com.galdafen.selfieexpertcamera.BuildConfig;

/**
 * android.util.Log that only writes in debug builds.
 */
public class Log {

	public static void i(String tag, String msg) {
		// In release builds the message is dropped, not written.
		if (BuildConfig.DEBUG) {
			android.util.Log.i(tag, msg);
		}
	}
}
