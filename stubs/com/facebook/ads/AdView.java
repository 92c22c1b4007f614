/*
 * Stand-in for the ad service's AdView (not the real SDK): a grey box of the banner's height
 * with the word "Ad". It makes no network call and loads no ad.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	/**
	 * placementId is ignored in this stub, whereas the real AdView requests ads for that
	 * placement.
	 */
	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.DKGRAY);
		setBackgroundColor(Color.LTGRAY);
		setHeight(Math.round(adSize.getHeight() * context.getResources().getDisplayMetrics().density));
	}

	/** The real service fetches an ad here; the stand-in shows its placeholder as it is. */
	public void loadAd() {
	}
}
