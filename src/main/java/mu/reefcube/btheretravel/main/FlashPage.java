/*
 * onCreate either goes straight to showHome when offline or starts a worker thread for the
 * download. The worker posts its bitmap, or null, as message 0 to a main-thread handler, which
 * shows the image and schedules openHome or calls showHome at once. The homeShown flag and the
 * finishing checks let showHome act only once and keep late messages from touching a closed
 * screen.
 */
package mu.reefcube.btheretravel.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import mu.reefcube.btheretravel.R;
import mu.reefcube.btheretravel.utils.CheckConnectivity;
import mu.reefcube.btheretravel.utils.Constant;
import mu.reefcube.btheretravel.utils.PageController;

/**
 * Launcher screen. It shows the flash image served at Constant.FLASH_IMAGE_URL (an image body,
 * PNG or JPEG) for a moment, then opens HomePage. With no network, or when the image cannot be
 * fetched or decoded, HomePage opens at once.
 */
public class FlashPage extends Activity {

	// How long the flash image stays on screen
	private static final long FLASH_TIME = 2000;

	ImageView flash_image;
	ProgressBar flash_progress;
	CheckConnectivity checkConnectivity;
	/**
	 * Set before the page switch so neither the delayed runnable nor a direct call can open
	 * HomePage a second time.
	 */
	boolean homeShown = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flash_page);

		flash_image = (ImageView) findViewById(R.id.flash_image);
		flash_progress = (ProgressBar) findViewById(R.id.flash_progress);

		checkConnectivity = CheckConnectivity.getInstance(getApplicationContext());
		if (!checkConnectivity.isOnline(FlashPage.this)) {
			showHome();
			// Returning here means no thread starts and the handler never gets a message.
			return;
		}

		// The download runs off the UI thread; the bitmap comes back through the handler.
		Thread fetchThread = new Thread() {
			public void run() {
				Bitmap bitmap = getFlashImage();
				Message msg = Message.obtain();
				msg.what = 0;
				msg.obj = bitmap;
				// sendMessage hands the result to the main thread, where the views may be touched.
				handler.sendMessage(msg);
			}
		};
		fetchThread.start();
	}

	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * it runs its messages there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The download may finish after the user has left the screen; the bitmap is then
				// dropped.
				if (homeShown || isFinishing() || isDestroyed()) {
					break;
				}
				Bitmap bitmap = (Bitmap) msg.obj;
				if (bitmap == null) {
					showHome();
				} else {
					flash_progress.setVisibility(View.GONE);
					flash_image.setImageBitmap(bitmap);
					// Posted on the same handler so that onDestroy can cancel it with
					// removeCallbacks.
					handler.postDelayed(openHome, FLASH_TIME);
				}
				break;
			}
		}
	};

	private Runnable openHome = new Runnable() {
		public void run() {
			showHome();
		}
	};

	/**
	 * Opens HomePage once, and closes this screen so Back does not return to it.
	 */
	private void showHome() {
		if (homeShown || isFinishing() || isDestroyed()) {
			return;
		}
		// Set before HomePage starts so a second call during the switch does nothing.
		homeShown = true;
		PageController.showHomePage(FlashPage.this);
		finish();
	}

	/**
	 * Returns null when the request fails or the body is not an image.
	 */
	private Bitmap getFlashImage() {
		HttpURLConnection connection = null;
		try {
			URL url = new URL(Constant.FLASH_IMAGE_URL);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			// Any status other than 200 gives null, so the handler opens HomePage at once.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream input = connection.getInputStream();
			try {
				// decodeStream returns null for a body it cannot decode, which the handler treats
				// like a failed download.
				return BitmapFactory.decodeStream(input);
			} finally {
				input.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path, including the early return for a non-200 status.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// A pending switch to HomePage is dropped when this screen is closed first (e.g. Back).
		handler.removeCallbacks(openHome);
		super.onDestroy();
	}
}
