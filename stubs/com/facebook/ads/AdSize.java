/*
 * Stand-in for the ad service's AdSize (not the real SDK): only the banner size the app uses.
 */
package com.facebook.ads;

public class AdSize {

	/**
	 * Only this size exists here; the real SDK has more.
	 */
	public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

	private final int heightDp;

	private AdSize(int heightDp) {
		this.heightDp = heightDp;
	}

	public int getHeight() {
		return heightDp;
	}
}
