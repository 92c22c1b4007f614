package com.galdafen.selfieexpertcamera.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Asks the media store to scan a file or folder again, so it drops what is gone.
 */
public class MediaScanner {

	private final Context context;

	public MediaScanner(Context context) {
		// The application context is kept so the scanner does not hold an activity beyond its
		// life.
		this.context = context.getApplicationContext();
	}

	public void startScan(File file) {
		MediaScannerConnection.scanFile(context,
				new String[] { file.getAbsolutePath() }, null, null);
	}
}
