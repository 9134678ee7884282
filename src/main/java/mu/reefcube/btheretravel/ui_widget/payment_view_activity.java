/*
 * Shows a payment page in a WebView, loaded from the "URL" extra, and turns the page's redirects
 * into an activity result for the caller. onCreate sets up the view and a loading dialog, then the
 * WebViewClient installed in startWebView watches each navigated URL. It pulls the PayUReference
 * from return or cancel pages and stores it through populateResutBeforeBack before closing. The
 * "program" extra decides whether the dialog can be cancelled and whether cancelling it closes the
 * screen.
 */
package mu.reefcube.btheretravel.ui_widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.analytics.tracking.android.EasyTracker;

import mu.reefcube.btheretravel.R;
import mu.reefcube.btheretravel.utils.Commons;

public class payment_view_activity extends Activity {
	WebView webViewOrg;
	String PayUReference = "";
	String URL = "";
	String returnFileName = "return.php?PayUReference=";
	String cancelFileName = "cancel.php?payUReference=";
	ProgressDialog progressDialog;
	String program = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setContentView(R.layout.payment_view_layout);
		} else {
			setContentView(R.layout.payment_view_layout);
		}

		InputMethodManager im = (InputMethodManager) this
				.getApplicationContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(this.getWindow().getDecorView()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		// Both extras are read without checks, and program is dereferenced further down, so the
		// starting intent must carry "URL" and "program".
		URL = getIntent().getExtras().getString("URL");
		program = getIntent().getExtras().getString("program");
		System.out.println("Build.VERSION.SDK_INT" + Build.VERSION.SDK_INT);
		webViewOrg = (WebView) findViewById(R.id.webView1);
		webViewOrg.getSettings().setDomStorageEnabled(true);
		webViewOrg.getSettings().setDatabaseEnabled(true);
		webViewOrg.getSettings().setJavaScriptEnabled(true);
		webViewOrg.getSettings().setBuiltInZoomControls(true);
		webViewOrg.setVerticalScrollBarEnabled(true);
		webViewOrg.getSettings().setSaveFormData(false);
		webViewOrg.getSettings().setSavePassword(false);
		webViewOrg.canGoBack();
		startWebView(URL);
		progressDialog = new ProgressDialog(payment_view_activity.this);
		progressDialog.setCanceledOnTouchOutside(false);

		// For "car" the dialog cannot be dismissed by the user and stays up until a page load
		// finishes.
		if (program.equalsIgnoreCase("car")) {
			progressDialog.setCancelable(false);
		} else {
			progressDialog.setCancelable(true);
		}
		progressDialog.setMessage(getResources().getString(
				R.string.loading_payment));
		progressDialog.show();

		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling closes the screen only for "hotel" or "flight"; any other non-car
				// program just drops the dialog and keeps the page.
				if (!program.equalsIgnoreCase("car")) {
					if (program.equalsIgnoreCase("hotel")) {
						finish();
					} else if (program.equalsIgnoreCase("flight")) {
						finish();
					}
				}
			}
		});

	}

	int count = 0;

	private void startWebView(String url) {

		webViewOrg.setWebViewClient(new WebViewClient() {

			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// The client loads the URL itself and returns true below, so the WebView does not
				// navigate a second time; the checks that follow look at the same URL.
				view.loadUrl(url);

				String fileName = Commons.getFileName(url);
				Log.e("bThere", "File Name = " + fileName);
				Log.e("bThere", "cancelFileName File Name = " + returnFileName);

				if (fileName.startsWith(returnFileName)) {
					System.out.println("returnFileName.length()"
							+ returnFileName.length());

					// The prefix is 25 characters, so a file name of
					// "return.php?PayUReference=ABC" gives the reference "ABC" and a RESULT_OK.
					PayUReference = fileName.substring(returnFileName.length());
					Log.e("bThere", "PayUReference = " + PayUReference);
					// The result must be set before finish() for the caller to receive it.
					populateResutBeforeBack(true);
					progressDialog.dismiss();
					finish();
				} else if (fileName.startsWith(cancelFileName)) {
					System.out.println("cancelFileName.length()"
							+ cancelFileName.length());

					// The cancel prefix uses a lower-case "payUReference" and is also 25
					// characters long; its reference is returned with RESULT_CANCELED.
					PayUReference = fileName.substring(cancelFileName.length());
					Log.e("bThere", "PayUReference = " + PayUReference);
					populateResutBeforeBack(false);
					progressDialog.dismiss();
					finish();
				}
				// This match is case-sensitive, so it catches return pages again but not the
				// lower-case cancel form. The reference is everything after the first '=' in the
				// file name, and the activity is not finished here.
				if (fileName.contains("PayUReference=")) {
					int pos = fileName.indexOf("=");
					PayUReference = fileName.substring(pos + 1);
					Log.e("bThere", "PayUReference = " + PayUReference);
					populateResutBeforeBack(true);
				}
				return true;
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				Log.e("bThere", "Load Resource URL = " + url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				try {
					count++;
					Log.e("bThere", "Finished URL = " + url);
					// the page is shown once a page load finishes, whichever host or count it is
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});

		webViewOrg.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key, not only back, replaces the result with RESULT_CANCELED and the current
		// reference before default handling runs.
		populateResutBeforeBack(false);
		return super.onKeyDown(keyCode, event);
	}

	public void populateResutBeforeBack(boolean isPayed) {
		Bundle responseData = new Bundle();
		// The reference is always put in the bundle; it stays an empty string if no return or
		// cancel page was seen.
		responseData.putString("PayUReference", PayUReference);
		Intent intent = new Intent().putExtras(responseData);
		if (isPayed)
			setResult(RESULT_OK, intent);
		else
			setResult(RESULT_CANCELED, intent);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics tracking is started here and stopped in onStop, so the two calls stay paired
		// with the visible lifetime.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
