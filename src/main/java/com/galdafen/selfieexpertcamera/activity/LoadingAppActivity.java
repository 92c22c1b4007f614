/*
 * Splash screen that shows a loading layout and then opens ActivityMain after three seconds. The
 * timer ticks every 50 ms only to log the remaining time. Its finish path cancels the timer,
 * starts the main activity and closes this screen, so pressing back does not return here.
 */
package com.galdafen.selfieexpertcamera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.galdafen.selfieexpertcamera.R;
import com.galdafen.selfieexpertcamera.utils.Log;

public class LoadingAppActivity extends Activity {

	private CountDownTimer mCountDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apploading);

		// Three seconds, in milliseconds.
		createTimer(3000);
	}

	@Override
	protected void onDestroy() {
		// Leaving the splash screen early stops the timer, so it opens nothing afterwards.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		super.onDestroy();
	}

	private void showInterstitial() {

		Log.i("LOAD", "onShowInter");
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		startApp();
	}

	protected void startApp() {
		Intent intent = new Intent(LoadingAppActivity.this, ActivityMain.class);
		startActivity(intent);
		finish();
	}

	private void createTimer(long milliseconds) {
		Log.i("LOAD", "createTimer");
		// Cancels any earlier timer so that only one can ever fire startApp.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		mCountDownTimer = new CountDownTimer(milliseconds, 50) {
			@Override
			public void onTick(long millisUnitFinished) {
				Log.i("LOAD", "onTick " + millisUnitFinished);
			}

			@Override
			public void onFinish() {
				Log.i("LOAD", "onFinish");
				showInterstitial();
			}
		};
		mCountDownTimer.start();
	}
}
