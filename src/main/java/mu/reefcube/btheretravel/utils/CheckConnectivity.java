/*
 * Keeps a single shared instance whose one check asks the system ConnectivityManager for the
 * active network.
 */
package mu.reefcube.btheretravel.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class CheckConnectivity {

	private static final CheckConnectivity instance = new CheckConnectivity();

	/**
	 * The context is ignored; every caller gets the same instance.
	 */
	public static CheckConnectivity getInstance(Context context) {
		return instance;
	}

	/**
	 * True when the active network is connected. It says nothing about whether a given server
	 * answers.
	 */
	public boolean isOnline(Context context) {
		NetworkInfo networkInfo = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return networkInfo != null && networkInfo.isConnected();
	}
}
