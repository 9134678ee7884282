/*
 * Shows a contact screen with a left sliding menu and a custom action bar, and sends a name, email
 * and message to a web endpoint. onCreate sets things up in a fixed order: content view, menu,
 * action bar, then fields. The order matters because uiInit looks up views that exist only after
 * setContentView. The send button checks the fields on the UI thread and posts them on a worker
 * thread, which stores the reply in csResultFromServer and messages the handler. The handler then
 * calls postmsg on the main thread to show a result dialog. Analytics tracking starts and stops
 * with the activity's visible lifetime.
 */
package mu.reefcube.btheretravel.contactus;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.google.analytics.tracking.android.EasyTracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

import mu.reefcube.btheretravel.R;
import mu.reefcube.btheretravel.ui_widget.BaseActivity;
import mu.reefcube.btheretravel.utils.Commons;
import mu.reefcube.btheretravel.utils.HttpRequest;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ContactUs extends BaseActivity implements View.OnClickListener {


	ActionBar actionBar;
	View customNav;
	/**
	 * Set to this in onCreate, then used as the form's click listener and as the context for the
	 * invalid-email dialog.
	 */
	ContactUs contactUs;
	Button btnbook;
	EditText firstname, email, comment;
	private TextView textlb1, textlb2;
	TableLayout contactform;
	/**
	 * Written by the worker thread before it messages the handler, and read by postmsg. A reply
	 * containing neither keyword leaves the screen with no dialog.
	 */
	String csResultFromServer = "";

	public ContactUs() {
		super(R.string.app_name);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before uiInit, which passes this field to setOnClickListener on the form.
		contactUs = this;
		setSlidingActionBarEnabled(true);
		setContentView(R.layout.contactus);
		slidingMenu();
		actionBarHead();
		uiInit();
	}

	private void uiInit() {
		firstname = (EditText) findViewById(R.id.pckfirstname);
		email = (EditText) findViewById(R.id.pcklastname);
		comment = (EditText) findViewById(R.id.message);
		btnbook = (Button) findViewById(R.id.btnsend);
		textlb1 = (TextView) findViewById(R.id.textlb1);
		textlb2 = (TextView) findViewById(R.id.textlb2);
		textlb1.setText(Html
				.fromHtml("b-there <small><sup>TM</sup></small> \ufffd"
						+ " The exclusive travel APP that will change your life forever"));
		textlb2.setText(Html
				.fromHtml("As the first travel application engineered for African travellers, b-there"
						+ "<small><sup>TM</sup></small>"

						+ " will be aligning its users with selected supplier partners worldwide, resulting in "
						+ "unprecedented special offers exclusive to b-there users."
						+ "<BR> <BR>"
						+ "The easy to use application b-there"
						+ "<small><sup>TM</sup></small> gives you access to your own online travel agency where you can"
						+ " search for, reserve and pay for flights, accommodation, car rental and special offers negotiated just for you."
						+ "<br><br>For any queries, contact us at +27 11 555-0100 (normal hours) or +27 21 555-0199 (after hours)"));
		contactform = (TableLayout) findViewById(R.id.contactform);

		// Tapping the form's background hides the keyboard through the onClick method below.
		contactform.setOnClickListener(contactUs);

		btnbook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), 0);
				// The checks run in order, and the first failure shows one dialog and stops. For
				// example, an empty name with a bad email shows only the name message. Emptiness
				// is tested with equals(""), so input of only spaces passes.
				if (firstname.getText().toString().equals("")) {

					Commons.showCutomMessage(
							"",
							getResources().getString(
									R.string.firstname_missing), ContactUs.this);
				} else if (email.getText().toString().equals("")) {

					Commons.showCutomMessage("",
							getResources().getString(R.string.email_missing),
							ContactUs.this);
				}else if (!Commons.isEmailValid(email.getText().toString())) {
					// Unlike the other checks, this title and message are literal strings rather
					// than resources.
					Commons.showCutomMessage("Info Missing",
							"Email info is not valid.", contactUs);
				}
				 else if (comment.getText().toString().equals("")) {

					Commons.showCutomMessage(
							"",
							getResources().getString(R.string.message_missing),
							ContactUs.this);
				} else {
					// Runs the network call off the UI thread. The thread reads the three EditText
					// values when it runs, not when the button is pressed.
					Thread t = new Thread(new Runnable() {

						public void run() {

							HttpRequest http = new HttpRequest();
							// 18 is only the starting capacity; three pairs are added.
							ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
									18);

							nameValuePairs.add(new BasicNameValuePair("name",
									firstname.getText().toString()));
							nameValuePairs.add(new BasicNameValuePair("email",
									email.getText().toString()));
							nameValuePairs.add(new BasicNameValuePair(
									"message", comment.getText().toString()));

							try {

								// The raw reply is kept as-is; postmsg later matches it only by
								// substring.
								csResultFromServer = http
										.postData(
												"https://travel-app.example/contact/contact.php?",
												nameValuePairs);

								Log.v("bThere", "Result of Contact us = \n "
										+ csResultFromServer + nameValuePairs);

								// Sent when postData returns; after an exception the catch below
								// sends it with "failure", so the failure dialog appears.
								Message msg = Message.obtain();
								msg.what = 0;
								handler.sendMessage(msg);

							} catch (Exception e) {

								e.printStackTrace();
								// Setting "failure" makes postmsg take its failure branch.
								// sendEmptyMessage(0) carries the same what value as the message
								// built above.
								csResultFromServer = "failure";
								handler.sendEmptyMessage(0);

							}

						}

					});
					t.start();

				}

			}

		});

	
	}

	/**
	 * Checks "success" first, so a reply containing both words shows the success dialog. Any reply
	 * with neither word shows nothing.
	 */
	private void postmsg() {

		if (csResultFromServer.contains("success")) {

			Commons.showCutomMessage("",
					getResources().getString(R.string.success_contact),
					ContactUs.this);

		} else if (csResultFromServer.contains("failure")) {

			Commons.showCutomMessage("",
					getResources().getString(R.string.failure_contact),
					ContactUs.this);
		}
	}

	/**
	 * Built during field initialisation on the main thread, so handleMessage and the dialogs it
	 * opens run on the UI thread. Only what 0 is acted on.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:

				postmsg();
				break;

			}
		}
	};

	public void slidingMenu() {
		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT); // stop sliding right
		// Full-screen touch mode lets a swipe from anywhere on the content open the menu.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

	}

	public void actionBarHead() {
		actionBar = getSupportActionBar();
		customNav = LayoutInflater.from(this).inflate(
				R.layout.sherlock_title_bar, null);
		actionBar.setCustomView(customNav);
		actionBar.setDisplayShowCustomEnabled(true);
		// The menu drawable stands in as the logo, and together with setHomeButtonEnabled below it
		// becomes the tappable home control. The hidden title leaves the custom view as the
		// header.
		actionBar.setLogo(getResources().getDrawable(R.drawable.button_menu));
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar
				.setBackgroundDrawable(getApplicationContext().getResources()
						.getDrawable(R.drawable.logo_header_background));
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);

	}

	@Override
	public void onClick(View v) {

		// Only the form's id is handled; clicks from other views do nothing here.
		switch (v.getId()) {
		case R.id.contactform:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

			break;

		}
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop, so tracking covers exactly the visible span.
		EasyTracker.getInstance(this).activityStart(this);
		}

		@Override
		public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
		}
}
