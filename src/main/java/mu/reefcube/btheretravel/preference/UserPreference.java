/*
 * Static helpers over one SharedPreferences file. Every read and write looks the file up again
 * through the application context, and writes commit synchronously.
 */
package mu.reefcube.btheretravel.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's details ("status", "email", "mobile", "telephone"), kept in one
 * private preferences file. Whatever Context is passed (an Activity, its base context), the
 * application's is used, so every screen reads what any other wrote.
 */
public class UserPreference {

	private static final String PREF_NAME = "user_preference";

	private static SharedPreferences getPreferences(Context ctx) {
		return ctx.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static String readString(Context ctx, String key, String defValue) {
		// Returns defValue when the key was never written.
		return getPreferences(ctx).getString(key, defValue);
	}

	/**
	 * Written at once (commit), so a read straight after sees the value.
	 */
	public static void writeString(Context ctx, String key, String value) {
		// commit blocks the calling thread until the file is written; its boolean result is
		// ignored.
		getPreferences(ctx).edit().putString(key, value).commit();
	}
}
