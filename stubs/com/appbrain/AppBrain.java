package com.appbrain;

import android.content.Context;

/**
 * STAND-IN of the AppBrain ad SDK: there is no ad network here. init does nothing and getAds gives
 * a service that shows no ads.
 */
public class AppBrain {

	private static final AdService ads = new AdService();

	public static void init(Context context) {
	}

	public static AdService getAds() {
		return ads;
	}

}
