package pridevan.fastfoodmatcher;

import android.graphics.Bitmap;

/**
 * Stand-in for the client of an ad service, which is not rebuilt here. It fetches nothing: the
 * images and links stay empty until something sets them, so the game shows its bundled banners.
 */
public class Ads {
	public static Bitmap topImage;
	public static Bitmap bottomImage;
	public static String topadsClickUrl;
	public static String bottomAdsClickUrl;

	private static final Ads instance = new Ads();

	public static Ads getInstance() {
		return instance;
	}

	public void startTimer() {
	}

	public void stopTimer() {
	}
}
