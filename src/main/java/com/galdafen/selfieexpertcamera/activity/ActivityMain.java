/*
 * Shows the main layout and sends a tap on its list button to CreatedImageList.
 */
package com.galdafen.selfieexpertcamera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galdafen.selfieexpertcamera.R;

/**
 * The main screen: its button opens the saved photos.
 */
public class ActivityMain extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The activity is the listener, and onClick does not look at the view, so any view given
		// it would open the grid too.
		findViewById(R.id.button_list).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		startActivity(new Intent(ActivityMain.this, CreatedImageList.class));
	}
}
