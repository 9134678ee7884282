/*
 * Activity used in place of a toast. onCreate builds a padded TextView in code from the static
 * message, and a Handler finishes the activity after SHOW_TIME. A tap on the text or outside it
 * finishes it sooner.
 */
package mu.reefcube.btheretravel.utils;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * A toast any screen can raise: the caller sets {@link #message}, then starts this activity. It
 * shows the message and closes itself after a few seconds, or at once when tapped.
 */
public class CustomToast extends Activity {

	/**
	 * Read when this activity is created, so it must be set before startActivity.
	 */
	public static String message;

	private static final long SHOW_TIME = 3000;

	private Handler handler = new Handler();

	private Runnable close = new Runnable() {
		public void run() {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, or requestWindowFeature throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 16 dp in pixels: on a screen with density 2.0 this gives 32.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		TextView text = new TextView(this);
		text.setPadding(padding, padding, padding, padding);
		// A null message shows an empty view instead of failing.
		text.setText(message != null ? message : "");
		text.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(text);
		// Under a dialog theme a tap beside the message closes it too.
		setFinishOnTouchOutside(true);

		handler.postDelayed(close, SHOW_TIME);
	}

	@Override
	protected void onDestroy() {
		// Cancels a pending close when the activity ends early, for example after a tap.
		handler.removeCallbacks(close);
		super.onDestroy();
	}
}
