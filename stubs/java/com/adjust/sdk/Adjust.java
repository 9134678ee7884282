/*
 * Stand-in for com.adjust.sdk.Adjust (the Adjust SDK), not the real library. Written for this
 * app: it has the calls the app makes and sends nothing.
 */
package com.adjust.sdk;

import android.app.Activity;

/**
 * Session start and end calls, accepted and ignored.
 */
public class Adjust {

	private Adjust() {
	}

	/**
	 * Empty in this stub, unlike the Adjust SDK, which tracks a session here.
	 */
	public static void onResume(Activity activity) {
	}

	public static void onPause() {
	}
}
