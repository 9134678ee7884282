/*
 * Registers a new account: the button handler reads the form into fields, validates them in order,
 * and starts RegisterAccount only when all checks pass and the device is online. RegisterAccount
 * posts those same fields to the server in the background and records the outcome in success and
 * msg. On the main thread it then either shows the server's message, or saves the details locally
 * and goes through handle to a dialog that closes the activity. The string fields are written
 * before execute() and only read afterwards, so the request always carries the values that passed
 * validation.
 */
package mu.reefcube.btheretravel.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.app.ActionBar;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mu.reefcube.btheretravel.R;
import mu.reefcube.btheretravel.database.DBHelper;
import mu.reefcube.btheretravel.database.model.ReadCustomerDetails;
import mu.reefcube.btheretravel.preference.UserPreference;
import mu.reefcube.btheretravel.ui_widget.BaseActivity;
import mu.reefcube.btheretravel.utils.CheckConnectivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CreateAccount extends BaseActivity {

	public CreateAccount() {
		super(R.string.app_name);
	}

	HttpConnect jParser = new HttpConnect();
	CheckConnectivity checkConnectivity;
	ActionBar actionBar;
	DBHelper helper;
	EditText new_email_txt, new_pass_txt, verify_pass_txt, mobile_txt,
			telephone_txt;
	ProgressDialog pDialog;
	Button create_account_btn;
	String user_email, new_pass, verify_pass, msg, mobile, telephone;

	/**
	 * Written by RegisterAccount.doInBackground from the reply's success key and read in
	 * onPostExecute; 0 selects the error alert, any other value the save-and-finish path.
	 */
	int success = 0;
	CreateAccount activity;
	View customNav;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSlidingActionBarEnabled(true);

		setContentView(R.layout.create_account);
		activity = this;
		uiInit();

		// Opened here because addCustomerDetailsInDB writes through this helper once registration
		// succeeds.
		helper = DBHelper.getInstance(getApplicationContext());
		helper.openDataBase();

		create_account_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager inputManager = (InputMethodManager) CreateAccount.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				View view = CreateAccount.this.getCurrentFocus();
				if (view != null) {
					// hides the soft keypad...
					inputManager.hideSoftInputFromWindow(
							view.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}

					// The text is copied into fields so the background task and the local save use
					// exactly these validated values, not whatever the widgets hold later.
					user_email = new_email_txt.getText().toString();
					new_pass = new_pass_txt.getText().toString();
					verify_pass = verify_pass_txt.getText().toString();
					telephone = telephone_txt.getText().toString();
					mobile = mobile_txt.getText().toString();

					// Checks run in a fixed order (email format, matching non-empty passwords,
					// mobile, telephone, connectivity), and the first failure shows one alert and
					// sends nothing.
					Boolean valid = emailValidator(user_email);
					if (!valid) {
						alert("Enter a Valid Email");
					}

					else if (new_pass.equals(verify_pass)
							&& !new_pass.equals("")) {

						// Only the empty string is rejected, so input made of spaces passes this
						// check.
						if (mobile.equals("")) {
							alert("Please enter Mobile Number");
						} else if (telephone.equals("")) {
							alert("Please enter the Telephone Number");
						} else {
							checkConnectivity = CheckConnectivity.getInstance(
									getApplicationContext());
							// The offline message is the same text doInBackground uses when the
							// request fails.
							if (checkConnectivity.isOnline(CreateAccount.this)) {
								new RegisterAccount().execute();
							} else {
								alert("Please connect to internet to register");
							}
						}
					}

					else {
						alert("password did not Mach");
					}

			}
		});
	}

	private void uiInit() {
		slidingMenu();
		actionBarHead();
		new_email_txt = (EditText) findViewById(R.id.new_email_txt);
		new_pass_txt = (EditText) findViewById(R.id.new_pass_edttxt);
		verify_pass_txt = (EditText) findViewById(R.id.verfy_pass_txt);
		create_account_btn = (Button) findViewById(R.id.create_account);
		telephone_txt = (EditText) findViewById(R.id.telephone_txt);
		mobile_txt = (EditText) findViewById(R.id.mobile_txt);

	}

	private static boolean emailValidator(String email) {
		Pattern pattern;
		Matcher matcher;
		final String EMAIL_PATTERN = "^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
		pattern = Pattern.compile(EMAIL_PATTERN);
		matcher = pattern.matcher(email);
		return matcher.matches();
	}

	public void slidingMenu() {
		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

	/**
	 * Informational only: OK just dismisses the dialog and the form stays open for correction.
	 */
	private void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}

	/**
	 * Unlike alert, pressing OK here ends the activity; it is reached only through handle after a
	 * successful registration.
	 */
	private void FinishAlert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				finish();
			}
		});
		bld.create().show();
	}

	/**
	 * Takes no arguments and returns nothing useful: it reads the form fields and reports back
	 * through success and msg.
	 */
	class RegisterAccount extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(CreateAccount.this);
			pDialog.setMessage("Loading. Please wait");
			pDialog.setIndeterminate(false);
			// Not cancelable, so the form cannot be used again while the request is running.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The request carries the action tag "register" plus email, password, mobile and
				// telephone, keyed by the Utils constants.
				params.add(new BasicNameValuePair(Utils.TAG, Utils.REGISTER));
				params.add(new BasicNameValuePair(Utils.EMAIL, user_email));
				params.add(new BasicNameValuePair(Utils.PASS, new_pass));
				params.add(new BasicNameValuePair(Utils.MOBILE, mobile));
				params.add(new BasicNameValuePair(Utils.TELEPHONE, telephone));

				JSONObject json = jParser.makeHttpRequest(
						"https://accounts.example/myaccount/api.php", "POST",
						params);
				System.out.println("json" + json + user_email);
				// A null reply or a missing success key throws here and is handled by the catch
				// below.
				success = json.getInt(Utils.TAG_SUCCESS);

				// On failure the server supplies the text to show; on success a fixed message is
				// used.
				if (success == 0) {
					msg = json.getString(Utils.MSG);

				} else {
					msg = "Account Created Successfully";

				}

			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, whether network or JSON parsing, is reported to the user as a
				// connectivity problem.
				msg = "Please connect to internet to register";
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pDialog.dismiss();

			// On success the details are saved first, then an empty message to handle shows the
			// closing dialog.
			if (success == 0) {
				alert(msg);
			} else {
				addCustomerDetailsInDB();
				handle.sendEmptyMessage(0);
			}
		}

	}

	public void actionBarHead() {
		actionBar = getSupportActionBar();
		customNav = LayoutInflater.from(this).inflate(
				R.layout.sherlock_title_bar, null);
		actionBar.setCustomView(customNav);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setLogo(getResources().getDrawable(R.drawable.button_menu));
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setBackgroundDrawable(this.getApplicationContext()
				.getResources()
				.getDrawable(R.drawable.logo_header_background));
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);

	}

	/**
	 * Any message delivered here, whatever its content, shows the success dialog whose OK finishes
	 * the activity.
	 */
	@SuppressWarnings("deprecation")
	public Handler handle = new Handler() {

		@Override
		public String getMessageName(Message message) {
			FinishAlert("Account Created Successfully");
			return super.getMessageName(message);
		}

		@Override
		public void handleMessage(Message msg) {
			FinishAlert("Account Created Successfully");
			super.handleMessage(msg);
		}

	};

	/**
	 * Saves the customer record through helper, stores email, mobile and telephone in preferences,
	 * then clears the form; an exception skips the remaining steps, but the caller still shows the
	 * success dialog afterwards.
	 */
	public void addCustomerDetailsInDB() {

		ReadCustomerDetails readCustomerDetails = new ReadCustomerDetails();
		try {
			readCustomerDetails.email = user_email;
			readCustomerDetails.password = new_pass;
			readCustomerDetails.mobileno = mobile;
			readCustomerDetails.telephone = telephone;
			helper.addCustomerDetails(readCustomerDetails);

			// MyPassengers reads this "email" preference as the customer id when loading saved
			// passengers.
			UserPreference.writeString(getBaseContext(), "email", user_email);
			UserPreference.writeString(getBaseContext(), "mobile", mobile);
			UserPreference.writeString(getBaseContext(), "telephone",
					telephone);
			new_email_txt.setText("");
			new_pass_txt.setText("");
			verify_pass_txt.setText("");
			telephone_txt.setText("");
			mobile_txt.setText("");
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}
}
