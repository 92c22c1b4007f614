/*
 * Collects the paths of .jpg files in the app's own folder under the public Pictures directory and
 * feeds them to a grid adapter. On every resume, onResume recomputes FOLDER_PATH, binds the grid
 * and builds a fresh empty list and adapter. It then fills that list from the folder and attaches
 * the adapter. The banner ad is created only once, in onCreate.
 */
package com.galdafen.selfieexpertcamera.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.galdafen.selfieexpertcamera.R;

import java.io.File;
import java.util.ArrayList;

public class CreatedImageList extends Activity {

	private GridView gvAllImage;
	private AllImageAdapter allImageAdapter;
	public static String FOLDER_PATH;
	ArrayList<String> allImageList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_image);
		loadFBAd();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Built as Pictures/<app name>. getAllImages reads this static field, so it has to be set
		// before that call.
		FOLDER_PATH = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES).toString()
				+ File.separator + getString(R.string.app_name);
		bindView();
		init();
		getAllImages();
		gvAllImage.setAdapter(allImageAdapter);
		allImageAdapter.notifyDataSetChanged();
	}

	private void bindView() {
		gvAllImage = (GridView) findViewById(R.id.gvAllImage);
	}

	/**
	 * A new list and adapter are made on each resume, so files deleted or added while the screen
	 * was away show up, and earlier entries are never duplicated.
	 */
	private void init() {
		allImageList = new ArrayList<String>();
		allImageAdapter = new AllImageAdapter(CreatedImageList.this,
				allImageList);
	}
	public void loadFBAd() {
		LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
		AdView adView = new AdView(getApplicationContext(),
				getString(R.string.fb_banner_ad), AdSize.BANNER_HEIGHT_50);
		adContainer.addView(adView);
		adView.loadAd();
	}

	private void getAllImages() {
		File imageFolder = new File(FOLDER_PATH);
		// A missing folder is created and leaves the list empty; files are only read when the
		// folder already existed, and listFiles gives null when it is a file or can't be read.
		if (!imageFolder.exists()) {
			imageFolder.mkdirs();
		} else {
			File[] files = imageFolder.listFiles();
			if (files != null) {
				for (File file : files) {
					if (isImageFile(file)) {
						allImageList.add(file.getAbsolutePath());
					}
				}
			}
		}
	}

	/**
	 * The check ignores case but accepts only the ".jpg" suffix. For example, "IMG_1.JPG" passes,
	 * while "a.jpeg" and "b.png" are skipped.
	 */
	@SuppressLint("DefaultLocale")
	private boolean isImageFile(File file) {

		if (file.getName().toLowerCase().endsWith(".jpg")) {
			return true;
		}
		return false;
	}
}
