/*
 * Lets a user sign in, ask for a password email, or sign out against a remote account service.
 * onCreate builds the screen through uiInit, then wires buttons that check the input, set TYPE and
 * start MyAccount, which posts form fields off the UI thread and updates the screen when done.
 * Listeners and tasks share state only through fields (TYPE, the entered values, success, msg,
 * params, pDialog), so TYPE and the inputs must be set before execute is called. A stored "status"
 * of "yes" shows the signed-in panel instead of the password form.
 */
package mu.reefcube.btheretravel.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class AccountPage extends BaseActivity {

	ActionBar actionBar;
	EditText pass_txt, forgot_email_txt,email_txt;
	Button ok_btn,send_password_btn,disconnect_btn;
	TextView no_pass_tv,forgot_pass_tv;
	LinearLayout enter_pass_layout,forgot_pass_layout,disconnect_ll;

	String password,forgot_email;
	String user_email;
	View customNav;

	ProgressDialog pDialog;
	AccountPage activity;

	// Creating JSON Parser object
	HttpConnect jParser = new HttpConnect();

	/**
	 * Rebuilt for each request in doInBackground, so it always holds the fields of the latest
	 * request.
	 */
	List<NameValuePair> params;
	CheckConnectivity checkConnectivity;
	/**
	 * Written by doInBackground and read by onPostExecute; 1 means the service accepted the
	 * request.
	 */
	int success=0;
	String msg;
	/**
	 * Selects the request in MyAccount: "login" sends the credentials, and any other value sends a
	 * forgot_password request.
	 */
	String TYPE="";
	DBHelper helper;
	/**
	 * Filled from the login reply and stored in preferences on a successful login.
	 */
	String mobile="",telephone="";

	public AccountPage() {
		super(R.string.app_name);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSlidingActionBarEnabled(true);
		setContentView(R.layout.myaccount);
		activity=this;

		uiInit();

		helper = DBHelper.getInstance(getApplicationContext());
		// The opened helper is what RegisterAccount reads customer rows from.
		helper.openDataBase();

		ok_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Hides the keyboard before any dialog shows; getCurrentFocus can be null, hence
				// the check.
				InputMethodManager inputManager = (InputMethodManager) AccountPage.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				View view = AccountPage.this.getCurrentFocus();
				if (view != null) {
					inputManager.hideSoftInputFromWindow(view.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}

					user_email = email_txt.getText().toString();
					password = pass_txt.getText().toString();
					// Checks the email first, so an invalid email is reported even when the
					// password is also empty.
					Boolean valid = emailValidator(user_email);
					if (!valid) {
						alert("Enter a Valid Email");
					} else if (password.equals("")) {
						alert("Password can't be empty");
					} else {
						TYPE = "login";
						// This path starts the task without a connectivity check; a network
						// failure ends in the task's catch, which sets the internet message.
						new MyAccount().execute();
					}

			}
		});

		no_pass_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AccountPage.this, CreateAccount.class));
			}
		});

		forgot_pass_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps the password form for the forgot-password form; nothing here swaps it
				// back.
				enter_pass_layout.setVisibility(View.GONE);
				forgot_pass_layout.setVisibility(View.VISIBLE);
			}
		});

		send_password_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				InputMethodManager inputManager = (InputMethodManager) AccountPage.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				View view = AccountPage.this.getCurrentFocus();
				if (view != null) {
					inputManager.hideSoftInputFromWindow(view.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}

					forgot_email = forgot_email_txt.getText().toString();
					Boolean valid = emailValidator(forgot_email);
					if (!valid) {
						alert("Enter a valid email");
					} else {
						TYPE = "forgot";

						// Only the forgot path checks connectivity before starting the task.
						checkConnectivity = CheckConnectivity.getInstance(getApplicationContext());
						if (checkConnectivity.isOnline(AccountPage.this)) {
							new MyAccount().execute();
						} else {
							Toast.makeText(activity, "Please connect to internet", Toast.LENGTH_SHORT).show();
						}
					}

			}
		});
	}

	public void slidingMenu() {
		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

	public void actionBarHead() {
		actionBar = getSupportActionBar();
		customNav = LayoutInflater.from(this).inflate(R.layout.sherlock_title_bar, null);
		actionBar.setCustomView(customNav);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setLogo(getResources().getDrawable(R.drawable.button_menu));

		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setBackgroundDrawable(getApplicationContext().getResources().getDrawable(R.drawable.logo_header_background));
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);
	}


	private void uiInit() {
		try {
			slidingMenu();
			actionBarHead();

			pass_txt = (EditText) findViewById(R.id.pass_edttxt);
			ok_btn = (Button) findViewById(R.id.ok_btn);
			no_pass_tv = (TextView) findViewById(R.id.no_pass_txt);
			forgot_pass_tv = (TextView) findViewById(R.id.forgot_pass_txt);
			// The underline flag is ORed in so the paint flags already set are kept.
			forgot_pass_tv.setPaintFlags(forgot_pass_tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			no_pass_tv.setPaintFlags(no_pass_tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

			enter_pass_layout = (LinearLayout) findViewById(R.id.enter_password);
			forgot_pass_layout = (LinearLayout) findViewById(R.id.confirm_email_address);

			send_password_btn = (Button) findViewById(R.id.send_password);

			forgot_email_txt = (EditText) findViewById(R.id.forgot_email_txt);

			email_txt = (EditText) findViewById(R.id.email_edttxt);

			disconnect_ll = (LinearLayout) findViewById(R.id.disconnect_ll);
			disconnect_btn = (Button) findViewById(R.id.disconnect_btn);

			// Starts on the password form; the status check below can override this.
			enter_pass_layout.setVisibility(View.VISIBLE);
			forgot_pass_layout.setVisibility(View.GONE);

			//from shared preferences
			String status=UserPreference.readString(activity, "status", "no");

			// "yes" is written by a successful login and reset to "no" by the disconnect button.
			if(status.equals("yes")){
				disconnect_ll.setVisibility(View.VISIBLE);
				enter_pass_layout.setVisibility(View.GONE);
				forgot_pass_layout.setVisibility(View.GONE);
			}
			disconnect_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					disconnect_ll.setVisibility(View.GONE);
					enter_pass_layout.setVisibility(View.VISIBLE);
					forgot_pass_layout.setVisibility(View.GONE);
					// Only the status key is reset; the stored email, mobile and telephone stay as
					// written.
					UserPreference.writeString(getBaseContext(), "status","no");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean emailValidator(final String emailAddress) {
		Pattern EMAIL_ADDRESS_PATTERN = Pattern
				.compile("^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$");

		Pattern pattern = EMAIL_ADDRESS_PATTERN;
		Matcher matcher = pattern.matcher(emailAddress);
		return matcher.matches();
	}

	private void alert(String msg) {

		AlertDialog.Builder bld = new AlertDialog.Builder(
				this);
		bld.setMessage(msg);
		bld.setNeutralButton("OK", null);

		bld.create().show();
	}


	/**
	 * Runs one request chosen by TYPE; onPreExecute and onPostExecute run on the UI thread,
	 * doInBackground on a worker thread.
	 */
	class MyAccount extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Overwrites the shared pDialog, so a later onPostExecute dismisses whichever dialog
			// was created last.
			pDialog = new ProgressDialog(AccountPage.this);
			pDialog.setMessage("Loading. Please wait");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			try {
				if(TYPE.equals("login")){
					params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("tag","login"));
					params.add(new BasicNameValuePair("email",user_email));
					params.add(new BasicNameValuePair("password",password));
				}
				else{
					params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("tag","forgot_password"));
					params.add(new BasicNameValuePair("email",forgot_email));

				}


				JSONObject json = jParser.makeHttpRequest(
						"https://travelapp.example/myaccount/service.php", "POST", params);

				// A missing key or a failed request throws into the catch, so a reply without
				// mobile or telephone counts as a failure even if success was 1.
				success=json.getInt("success");
				mobile=json.getString("mobile");
				telephone=json.getString("telephone");
				// msg is read either way, but onPostExecute shows it only on the failure branch.
				if(success==0){
					msg=json.getString("msg");
				}
				else{
					msg=json.getString("msg");
				}
			} catch (Exception e) {
				e.printStackTrace();
				// no answer read: not the last request's success or message
				success=0;
				msg="Please connect to internet";
			}

			return null;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			pDialog.dismiss(); 
			// Needs both success and TYPE, so a successful forgot request never marks the user as
			// signed in.
			if(success==1 && TYPE.equals("login")){
				alert("Welcome!");
				email_txt.setText("");
				pass_txt.setText("");
				disconnect_ll.setVisibility(View.VISIBLE);
				enter_pass_layout.setVisibility(View.GONE);
				forgot_pass_layout.setVisibility(View.GONE);

				//Storing details in shared preferences
				UserPreference.writeString(getBaseContext(), "status","yes");
				UserPreference.writeString(getBaseContext(), "email",user_email);
				UserPreference.writeString(getBaseContext(), "mobile",mobile);
				UserPreference.writeString(getBaseContext(), "telephone",telephone);
			}

				else if(success==1 && TYPE.equals("forgot")){
					alert("An email was sent to you");
					forgot_email_txt.setText("");
				}
				else{
					alert(msg);
				}
			}

		}


		/**
		 * Posts one register request for each customer row from the database, then starts a login.
		 */
		class RegisterAccount extends AsyncTask<String, String, String> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pDialog = new ProgressDialog(AccountPage.this);
				pDialog.setMessage("Loading. Please wait..");
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(false);
				pDialog.show();
			}

			@Override
			protected String doInBackground(String... args) {
				try {
					// An empty list sends no request, and success and msg keep their earlier
					// values.
					ArrayList<ReadCustomerDetails> cust_details=helper.getCustomerDetails();
					for (int i = 0; i < cust_details.size(); i++) {
						params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("tag","register"));
						params.add(new BasicNameValuePair("email",cust_details.get(i).email));
						params.add(new BasicNameValuePair("password",cust_details.get(i).password));
						params.add(new BasicNameValuePair("mobile",cust_details.get(i).mobileno));
						params.add(new BasicNameValuePair("telephone",cust_details.get(i).telephone));

						JSONObject json = jParser.makeHttpRequest(
								"https://travelapp.example/myaccount/service.php", "POST", params);

						// Each row overwrites success, so after the loop it holds only the last
						// row's result; an exception stops the remaining rows.
						success=json.getInt("success");
						if(success==0){
							msg=json.getString("msg");
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				// The login that follows uses TYPE, user_email and password exactly as they stand
				// at this point, and creates its own progress dialog.
				pDialog.dismiss(); 
				
				// log in once registration is done
				new MyAccount().execute();

			}

		}

	}
