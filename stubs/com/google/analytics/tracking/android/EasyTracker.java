package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

/**
 * STAND-IN of the analytics tracker: there is no analytics service here, so the start and stop of
 * each Activity are not sent anywhere.
 */
public class EasyTracker {

	private static final EasyTracker instance = new EasyTracker();

	public static EasyTracker getInstance(Context context) {
		return instance;
	}

	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}

}
