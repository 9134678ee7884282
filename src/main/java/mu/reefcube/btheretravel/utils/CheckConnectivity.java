package mu.reefcube.btheretravel.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class CheckConnectivity {

	private static CheckConnectivity instance;
	private Context context;

	private CheckConnectivity() {
	}

	/**
	 * One shared instance; it keeps the last context given, as a fallback for isOnline.
	 */
	public static synchronized CheckConnectivity getInstance(Context context) {
		if (instance == null) {
			instance = new CheckConnectivity();
		}
		if (context != null) {
			instance.context = context.getApplicationContext() != null ? context
					.getApplicationContext() : context;
		}
		return instance;
	}

	/**
	 * True when the active network is connected. It says nothing about whether a given server
	 * answers.
	 */
	@SuppressWarnings("deprecation")
	public boolean isOnline(Context context) {
		Context ctx = context != null ? context : this.context;
		if (ctx == null) {
			return false;
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		}
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}
}
