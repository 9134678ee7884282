/*
 * Stand-in for com.google.analytics.tracking.android.EasyTracker (Google Analytics for Android
 * v3), not the real library. Written for this app: it has the calls the app makes and sends
 * nothing.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

/**
 * One shared tracker. Starting and stopping an activity are accepted and ignored.
 */
public class EasyTracker {

	private static EasyTracker sInstance;

	private EasyTracker() {
	}

	public static synchronized EasyTracker getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new EasyTracker();
		}
		return sInstance;
	}

	/**
	 * Empty in this stub; Google Analytics' EasyTracker sends a screen-view hit here.
	 */
	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}
}
