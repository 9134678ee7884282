/*
 * Runs the car-booking passenger form: it collects the lead passenger's details, takes payment
 * through a separate payment activity, then confirms and books the car with the server. On startup
 * it reads the chosen car and enquiry data from the Intent extras, loads saved passengers for the
 * current customer and fetches the title list in the background. Pressing book validates the form
 * and launches the payment screen. The flow then runs as a chain of worker threads and main-thread
 * Handlers: payment-status polling, then car confirm, then booking creation. Each stage stores its
 * raw server reply in a field that the next handler reads, and all stages share one progressDialog
 * field.
 */
package mu.reefcube.btheretravel.car;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.google.analytics.tracking.android.EasyTracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import mu.reefcube.btheretravel.R;
import mu.reefcube.btheretravel.database.DBHelper;
import mu.reefcube.btheretravel.database.model.ReadPassenger;
import mu.reefcube.btheretravel.main.HomePage;
import mu.reefcube.btheretravel.preference.UserPreference;
import mu.reefcube.btheretravel.ui_widget.BaseActivity;
import mu.reefcube.btheretravel.ui_widget.payment_view_activity;
import mu.reefcube.btheretravel.utils.CheckConnectivity;
import mu.reefcube.btheretravel.utils.Commons;
import mu.reefcube.btheretravel.utils.CustomToast;
import mu.reefcube.btheretravel.utils.HttpRequest;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Implements View.OnClickListener itself so the scroll view and inner layout can share the onClick
 * method that hides the keyboard.
 */
public class CarPersonalInfo extends BaseActivity implements View.OnClickListener {
	/**
	 * Holds this activity for inner classes and handlers; onCreate must set it before uiInit,
	 * because uiInit reads preferences through it.
	 */
	CarPersonalInfo activity;
	CheckConnectivity checkConnectivity;

	/**
	 * Some of these names point at the same view: guestFirstName and pckfirstname both load
	 * R.id.pckfirstname, guestSurName and pcklastname both load R.id.pcklastname, and email and
	 * pckEmail both load R.id.pckEmail.
	 */
	EditText pcklastname, pckPostcode, pckfirstname, pckEmail, pckTitle,
			pckpassno, pckpassexp, pckTelephone, pckcountry, pckgender, pckComment,btDob,email,
	guestFirstName,guestSurName;
	DBHelper helper;
	
	ActionBar actionBar;
	View customNav;

	ProgressDialog progressDialog;
	/**
	 * Parsed from the SelectedCarObject extra in uiInit. It stays null if that string is not valid
	 * JSON.
	 */
	JSONObject SelectedCarObject;
	private String csSelectedCarObject;
	Button use_my_passenger;

	TableLayout sptable;
	/**
	 * Cust_id is "local" when the stored status is "no"; otherwise it is the stored email. It
	 * picks which saved passengers are loaded.
	 */
	String Cust_id, accountstatus;
	ImageButton btncarbook;
	/*
	 * For DOB & Passport Exp. Date
	 */
	static final int DATE_DIALOG_ID = 0;

	/**
	 * State of the birth-date picker. It starts at today and changes only when an accepted date is
	 * chosen in onDateSet.
	 */
	private int pYear;
	private int pMonth;
	private int pDay;

	/**
	 * State of the passport-expiry picker (dialog id 2), handled the same way as the birth-date
	 * fields.
	 */
	private int pYearR;
	private int pMonthR;
	private int pDayR;

	/**
	 * Written by the polling thread and read by getTransctionHandler after each message.
	 */
	String csGetTransectionResult = "";
	String cartotalrate = "";
	String carmaintitle = "";
	/**
	 * Set just before each showDialog call. It tells onDateSet which field to fill and which rule
	 * to apply: no future date for birth, no past date for expiry.
	 */
	Boolean dob = true;
	/**
	 * Set in onDestroy so the payment-status polling loop stops once the activity is gone.
	 */
	boolean bActivityFinished = false;
	/**
	 * Ends the polling loop. The handler sets it after a transaction reply is parsed, whether the
	 * payment succeeded or not, and also after a request exception.
	 */
	boolean isSuccessFull = false;
	
	/**
	 * The confirm reply is kept here because createCarBookingRequest sends it on again as the
	 * booking's car XML.
	 */
	String csCarConfirmResult = "";
	String CarEnquiryXML = "";
	String csCarBookingResult = "";
	
	ArrayList<String> GenderList = new ArrayList<String>();
	ArrayList<String> titleList = new ArrayList<String>();


	/**
	 * Reference returned by the payment activity. It is cleared before each new payment attempt.
	 */
	String PayUReference = "";
	/**
	 * Keeps a rejected date from showing its error message more than once. onCreateDialog clears
	 * it.
	 */
	boolean errorshown = false;

	/**
	 * passengerArray stays null when no saved passengers exist; the saved-passenger button checks
	 * this before opening the list.
	 */
	ArrayList<ReadPassenger> passengerList;
	ArrayList<HashMap<String, String>> passengerArray;

	String csResultFromServer = "";

	String packagedtls = "";

	/**
	 * Title list JSON from the server, filled by getTitlecode and read by createPassengerJSON.
	 */
	String cstitle = "";

	/**
	 * Kept so the list item click, which is not a dialog button, can close the passenger dialog.
	 */
	private AlertDialog myalertDialog = null;

	public CarPersonalInfo() {
		super(R.string.app_name);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		bActivityFinished = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before uiInit, which reads preferences and builds listeners through activity.
		activity = this;
		setSlidingActionBarEnabled(true);
		setContentView(R.layout.car_personal_info);

		// Both date pickers start on today's date.
		final Calendar cal = Calendar.getInstance();
		pYear = cal.get(Calendar.YEAR);
		pMonth = cal.get(Calendar.MONTH);
		pDay = cal.get(Calendar.DAY_OF_MONTH);

		pYearR = cal.get(Calendar.YEAR);
		pMonthR = cal.get(Calendar.MONTH);
		pDayR = cal.get(Calendar.DAY_OF_MONTH);
		
		// createPassengerJSON sends "M" for any gender text that contains "Male" and "F"
		// otherwise. "Female" lacks the capitalised "Male", so it maps to "F".
		GenderList.add("Male");
		GenderList.add("Female");
		
		// These descriptions are matched, ignoring case, against each "Description" in the server
		// title list to find the TitleCode.
		titleList.add("Mr");
		titleList.add("Mrs");
		titleList.add("Miss");

		slidingMenu();
		actionBarHead();
		// uiInit sets Cust_id, so it has to run before getPassengerList below.
		uiInit();
		// Database helpers.
		helper = DBHelper.getInstance(getApplicationContext());

		// Open database connection
		if (!helper.isDBOpen()) {
			helper.openDataBase();
		}

		// Loads the saved passengers for Cust_id, either "local" or the user's email.
		passengerList = helper.getPassengerList(true, Cust_id);
		if (passengerList.size() > 0) {
			String Status = UserPreference.readString(activity, "status", "no");
			if (Status.equals("yes")) {

				// The saved-passenger button is shown only when saved passengers exist and
				// status is "yes".
				use_my_passenger.setVisibility(View.VISIBLE);
			}
			// Fill arraylist
			passengerArray = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < passengerList.size(); i++) {
				// The keys "Name" and "id" are read by the list adapter and by the list click
				// handler in ShowPassengerListPopUp.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("Name", passengerList.get(i).Forename);
				map.put("id", passengerList.get(i).ID.toString());
				passengerArray.add(map);
			}
		}
	}

	private void uiInit() {

		// A missing status counts as "no", which means no account is signed in.
		accountstatus = UserPreference.readString(activity, "status", "no");

		if (accountstatus.equals("no")) {
			Cust_id = "local";

		} else {
			Cust_id = UserPreference.readString(activity, "email", "local");
		}
		// getExtras() is used without a null check, so the starting Intent must carry
		// cartotalrate, cartitle, SelectedCarObject and CarEnquiryXML.
		cartotalrate = getIntent().getExtras().getString("cartotalrate");
		carmaintitle = getIntent().getExtras().getString("cartitle");
		
		csSelectedCarObject =getIntent().getExtras().getString("SelectedCarObject");
		System.out.println("SelectedCarObjeccarper" + csSelectedCarObject);
		try {
			System.out.println("SelectedCarObjeccarper" + csSelectedCarObject);
			// If parsing fails, SelectedCarObject stays null and the later confirm step fails in
			// its catch block.
			SelectedCarObject = new JSONObject(csSelectedCarObject);
		} catch (JSONException e) {
			
			e.printStackTrace();
		}

		pckfirstname = (EditText) findViewById(R.id.pckfirstname);
		btDob = (EditText) findViewById(R.id.btdob);
		// Passed unchanged to the confirm request as carEnquiryXML.
		CarEnquiryXML = getIntent().getExtras().getString("CarEnquiryXML");
		email = (EditText) findViewById(R.id.pckEmail);
		guestSurName = (EditText) findViewById(R.id.pcklastname);
		
		use_my_passenger = (Button) findViewById(R.id.use_my_saved_passenger);
		// Passenger list click listener
		use_my_passenger.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (passengerArray != null) {

					ShowPassengerListPopUp();
				}
				else
					Toast.makeText(activity, "No Passenger found in Myaccount", Toast.LENGTH_SHORT).show();
			}
		});


		// Pressing Next on the surname keyboard opens the birth-date picker. Returning false lets
		// the default editor action run as well.
		guestSurName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					dob = true;
					showDialog(DATE_DIALOG_ID);
				}
				return false;
			}
		});
		
		// Refers to the same view as pckfirstname; createPassengerJSON reads the forename through
		// this reference.
		guestFirstName = (EditText) findViewById(R.id.pckfirstname);
		
		pckTitle = (EditText) findViewById(R.id.pcktitle);
		pckTitle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showTitlePopup(pckTitle);
			}
		});

		// The birth-date field opens the picker on tap, so the date always arrives in the format
		// updatedob writes.
		btDob.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dob = true;
				showDialog(DATE_DIALOG_ID);
			}
		});

		// Tapping this field wipes its text. Several fields below follow the same pattern.
		pckfirstname.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pckfirstname.setText("");
			}
		});

		pcklastname = (EditText) findViewById(R.id.pcklastname);
		pcklastname.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pcklastname.setText("");

			}
		});
		
		
		pckgender = (EditText) findViewById(R.id.pckgender);
		pckgender.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showGenderPopup(pckgender);
			}
		});

		pckpassno = (EditText) findViewById(R.id.pckpassno);
		// Pressing Next on the passport number opens the expiry picker (dialog id 2) with dob set
		// to false.
		pckpassno.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					dob = false;
					showDialog(2);
				}
				return false;
			}
		});

		pckpassno.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				pckpassno.setText("");

			}
		});

		pckpassexp = (EditText) findViewById(R.id.pckpassexpdate);
		pckpassexp.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dob = false;
				showDialog(2);
			}
		});
		
		pckcountry = (EditText) findViewById(R.id.pckcountry);
		pckcountry.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				pckcountry.setText("");
			}
		});
		
		pckPostcode = (EditText) findViewById(R.id.pckPostcode);
		pckPostcode.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				pckPostcode.setText("");
			}
		});
		
		
		pckTelephone = (EditText) findViewById(R.id.pckTelephone);
		pckTelephone.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				pckTelephone.setText("");
			}
		});

		pckEmail = (EditText) findViewById(R.id.pckEmail);
		pckEmail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pckEmail.setText("");
			}
		});
		
		// Hides the soft keyboard before validating, so message dialogs are not covered by it.
		btncarbook = (ImageButton) findViewById(R.id.btnSPbook);
		btncarbook.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				View cur_focus = getCurrentFocus();
				if (cur_focus != null)
					inputMethodManager.hideSoftInputFromWindow(
							cur_focus.getWindowToken(), 0);
				ValidateFields();
			}

			// Checks run in order, and only the first failing one shows its message.
			// sendPaymentRequest runs only when every check passes. Title, country, postcode,
			// telephone and passport expiry are not checked; an empty expiry is later sent as an
			// empty string.
			private void ValidateFields() {
				if ((pckfirstname.getText().toString()).equals("")) {

					Commons.showCutomMessage("", getResources().getString(R.string.firstname_missing), CarPersonalInfo.this);
					
				}else if((pcklastname.getText().toString()).equals("")) {
					
					Commons.showCutomMessage("", getResources().getString(R.string.lastname_missing), CarPersonalInfo.this);
					
				}
				
				
				else if((btDob.getText().toString()).equals("")) {
					
					Commons.showCutomMessage("", getResources().getString(R.string.dob_missing), CarPersonalInfo.this);
					
				}
				else if((pckgender.getText().toString()).equals("")) {
					
					Commons.showCutomMessage("","Please enter Gender", CarPersonalInfo.this);
					
				}
				else if((pckpassno.getText().toString()).equals("")) {
					
					
					Commons.showCutomMessage("","Please enter Passport number", CarPersonalInfo.this);
					
				}
				else if ((pckEmail.getText().toString()).equals("")) {

					Commons.showCutomMessage("",getResources().getString(R.string.email_missing) , CarPersonalInfo.this);

				}
				else if (!Commons.isEmailValid(pckEmail.getText().toString())) {

					Commons.showCutomMessage("Info Missing", "Email info is not valid.", activity);

				}
				else {

					sendPaymentRequest();

				}

			}
		});

		// Taps on the form background go to onClick, which hides the keyboard.
		ScrollView rlSpForm = (ScrollView) findViewById(R.id.rlSpForm);
		rlSpForm.setOnClickListener(activity);

		LinearLayout spscroll = (LinearLayout) findViewById(R.id.splscroll);
		spscroll.setOnClickListener(activity);
		// Starts fetching the title list while the user fills the form, so that cstitle is ready
		// by booking time.
		getTitlecode();
	
 	}
 	
	
	
	/**
	 * Builds a list dialog from GenderList. Picking an item writes it into the given field and
	 * closes the dialog; Cancel leaves the field unchanged.
	 */
	public void showGenderPopup(final EditText type) {
			
			final ArrayAdapter<String> typeAdapter =
					new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, GenderList);
		
			
			AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
			builderSingle.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
					}
			});
		
			builderSingle.setAdapter(typeAdapter,
					new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
					String strName = typeAdapter.getItem(which);
					type.setText(strName);
					dialog.dismiss();
			}
			});
			builderSingle.show();
		}


	/**
	 * Same pattern as showGenderPopup, but over titleList. The chosen text is later matched
	 * against the server titles.
	 */
	public void showTitlePopup(final EditText type) {
		
		final ArrayAdapter<String> typeAdapter =
				new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titleList);
	
		
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
		builderSingle.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
				}
		});
	
		builderSingle.setAdapter(typeAdapter,
				new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
				String strName = typeAdapter.getItem(which);
				type.setText(strName);
				dialog.dismiss();
		}
		});
		builderSingle.show();
		
	}
	
	
	
	
	
	// payu
	private void sendPaymentRequest() {
		// When there is no connection, no payment screen opens and a Retry/Cancel dialog is shown
		// instead.
		checkConnectivity = CheckConnectivity.getInstance(getApplicationContext());
		
		if (checkConnectivity.isOnline(activity)) {

			// Clears the state from any earlier attempt so a new payment starts polling from
			// scratch.
			PayUReference = "";
			isSuccessFull = false;

			
			System.out.println("car"+ cartotalrate );
			System.out.println("(int)Double.parseDouble(cartotalrate)" + (int) (float) (Double.parseDouble(cartotalrate) * 100.0));
			// The amount is sent in cents. For example, cartotalrate "250.75" becomes 250.75 × 100
			// = 25075.0 and then the integer 25075. Names and email are URI-encoded; currency is
			// fixed to ZAR. A non-numeric rate makes parseDouble throw.
			String URL = "https://booking.example/payu/payu_setTransaction.php?description=Transaction fee&amount=" + (int) (float) (Double.parseDouble(cartotalrate) * 100.0) + "&currency=ZAR&firstName=" +
				Uri.encode(pckfirstname.getText().toString()) + "&lastName=" + Uri.encode(pcklastname.getText().toString()) + "&email=" + Uri.encode(pckEmail.getText().toString());

			// Request code 1 links the payment screen's result to onActivityResult.
			Intent intent=new Intent(this, payment_view_activity.class);
			intent.putExtra("program", "car");
			intent.putExtra("URL", URL);
			startActivityForResult(intent, 1);

		}else {
			showNetwrokMessage("",getResources().getString(R.string.internet_fail_msg), activity);

		}

		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only request code 1 is handled. RESULT_OK with a non-empty PayUReference starts polling;
		// an empty reference or a cancelled screen shows the failure message.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {

				PayUReference = data.getStringExtra("PayUReference");
				if (PayUReference.length() > 0) {
					getTransaction();
				}
				else
					Commons.showCutomMessage("", "Payment process could not complete", activity);
			}

			if (resultCode == RESULT_CANCELED) {
				Commons.showCutomMessage("", "Payment process could not complete", activity);
			}
		}
	}
		
	
	private void getTransaction() {
		// The dialog cannot be cancelled by the user. It is dismissed by getTransctionHandler when
		// the first poll result arrives.
		progressDialog = new ProgressDialog(activity);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getResources().getString(R.string.get_transaction_process_msg));
		progressDialog.show();

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(btncarbook.getWindowToken(), 0);

		// Start lengthy operation in a background thread
		Thread newThread = new Thread(new Runnable() {
			public void run() {

				// Each pass posts the transaction request, sends one message to the handler, then
				// sleeps 5 seconds. The loop ends when the handler sets isSuccessFull or when
				// onDestroy sets bActivityFinished.
				while (!bActivityFinished && !isSuccessFull) {
					HttpRequest http = new HttpRequest();

					try {

						ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
						nameValuePairs.add(new BasicNameValuePair("PayUReference", PayUReference));
						// Retries at once, with no delay, up to three times while the server
						// answers with an empty body.
						int nTries = 0;
						do {

							csGetTransectionResult = http.postData("https://booking.example/payu/payu_getTransaction.php?", nameValuePairs);
							Log.v("bThere", "Result of getTransaction = \n " + csGetTransectionResult);

						} 
						while (csGetTransectionResult.equalsIgnoreCase("") && ++nTries < 3);

						// Message 0 is sent even if all three tries returned empty; the handler
						// then fails to parse and polling continues.
						getTransctionHandler.sendEmptyMessage(0);

					} 
					catch (Exception e) {
						e.printStackTrace();

						// Message 1 makes the handler show the booking-failure screen and set
						// isSuccessFull, which ends the loop.
						getTransctionHandler.sendEmptyMessage(1);
					}

					// Suspends the thread checking again...
					try {
						// Pause between polls. The loop conditions are checked again after it.
						Thread.sleep(5000);
					} 
					catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}
		});
		newThread.start(); // Start the operation

	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the UI
	 * thread, where dialogs and activities can be started.
	 */
	private Handler getTransctionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			progressDialog.dismiss();

			if (msg.what == 0) {

				// The DOM parse does not expand entity references. The factory is not
				// namespace-aware by default, so the tag names below are matched with their
				// prefixes exactly as written.
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				dbf.setExpandEntityReferences(false);
				try {

					DocumentBuilder db = dbf.newDocumentBuilder();
					InputSource is = new InputSource();
					is.setCharacterStream(new StringReader(csGetTransectionResult));

					Document doc = db.parse(is);
					// Expected path: soap:Body, then ns2:getTransactionResponse, then return, then
					// transactionState. If the body or response element is missing, isSuccessFull
					// stays false and the loop polls again.
					NodeList topList = doc.getElementsByTagName("soap:Body");
					if (topList.getLength() > 0) {

						Element ele = (Element) topList.item(0);

						NodeList transList = ele.getElementsByTagName("ns2:getTransactionResponse");
						if (transList.getLength() > 0) {

							ele = (Element) transList.item(0);
							NodeList nameList = ele.getElementsByTagName("return");
							ele = (Element) nameList.item(0);

							nameList = ele.getElementsByTagName("transactionState");	
							Element line = (Element) nameList.item(0);
							String csTransactionState = getCharacterDataFromElement(line);
							Log.v("bThere", "csTransactionState =" + csTransactionState + ";");
							// The state must contain "SUCCESSFUL". When the element has no text,
							// getCharacterDataFromElement returns "?", which falls to the failure
							// branch.
							if (csTransactionState.contains("SUCCESSFUL")) {


								isSuccessFull = true;

								sendConfrimCarRequest();

								
							}
							else {

								// Any other state also ends polling, but shows the failure message
								// instead of confirming the car.
								isSuccessFull = true;
								Commons.showCutomMessage("", "Payment process could not complete", activity);

							}
						}

					}

				} 
				catch (ParserConfigurationException e) {
					// A parse error leaves isSuccessFull false, so the loop sends another request
					// after its pause.
					e.printStackTrace();
				} 
				catch (SAXException e) {
					e.printStackTrace();
				} 
				catch (IOException e) {
					e.printStackTrace();
				}

			}
			else {
				// A request exception on the polling thread ends here: the failure text is passed
				// through CustomToast's static message field before that activity is started.
				CustomToast.message = getResources().getString(R.string.booking_fail_msg);

				activity.startActivity(new Intent(activity, CustomToast.class));
				isSuccessFull = true;
			}

		}
	};
	/**
	 * Returns the text of the element's first child only. For example,
	 * <transactionState>SUCCESSFUL</transactionState> gives "SUCCESSFUL", and an empty element
	 * gives "?". A null element throws.
	 */
	public static String getCharacterDataFromElement(Element e) {
		Node child = e.getFirstChild();
		String data = "?";
		if (child instanceof CharacterData) {
			CharacterData cd = (CharacterData) child;
			data = cd.getData();
		}
	    
		return data;
	 }


	/**
	 * Second stage: sends the chosen car and the original enquiry to the confirm service on a
	 * worker thread. carConfirmHandler handles the result.
	 */
	protected void sendConfrimCarRequest() {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getResources().getString(R.string.car_confirm_progress));
		progressDialog.show();

		// Start lengthy operation in a background thread
		Thread newThread = new Thread(new Runnable() {
			public void run() {

				HttpRequest http = new HttpRequest();
				try {

					//Creating JSON object of selected car
					SelectedCarObject.remove("ThumbnailURL");
					SelectedCarObject.remove("RichMediaURL");
					// The car is wrapped as {"Car": {...}} with its two URL keys removed, and
					// Commons turns that into the XML that is sent.
					JSONObject carnewObject = new JSONObject();
					try {
						carnewObject.put("Car", SelectedCarObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					System.out.println("car seletced"+carnewObject);

					//creating carconfirm XML
					String csCarXML = Commons.createXMLFromJSON(carnewObject);

					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
					nameValuePairs.add(new BasicNameValuePair("carXML", csCarXML));

					System.out.println("before confirm*********");
					System.out.println("carXML"+csCarXML);
					System.out.println("CarEnquiryXML"+CarEnquiryXML);
					// The carRate value is fixed at "ZHR".
					nameValuePairs.add(new BasicNameValuePair("carRate", "ZHR"));
					nameValuePairs.add(new BasicNameValuePair("carEnquiryXML", CarEnquiryXML));
					// up to three tries while the reply is empty; an empty one left fails in the handler
					int nTries = 0;
					do {

						csCarConfirmResult = http.postData("https://booking.example/car/confirm_car.php?", nameValuePairs);
						Log.v("bThere", "Result of car Confrim = \n " + csCarConfirmResult);
						java.util.Date getDate = new java.util.Date();
				        java.sql.Timestamp timestamp = new  java.sql.Timestamp(
				                getDate.getTime());
				        System.out.println("confirm_car  timestamp"+ timestamp);
				        
					} 
					while (csCarConfirmResult.equalsIgnoreCase("") && ++nTries < 3);

					// An empty reply after three tries still sends message 0; the handler's JSON
					// parse then throws and shows the generic failure.
					carConfirmHandler.sendEmptyMessage(0);

				} 
				catch (Exception e) {
					e.printStackTrace();

					carConfirmHandler.sendEmptyMessage(1);
				}
			}
		});
		newThread.start(); // Start the operation

	}

	/**
	 * Handles the confirm reply on the main thread. Only a confirmed car moves on to booking.
	 */
	private Handler carConfirmHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			progressDialog.dismiss();

			if (msg.what == 0) {

				String status = "";
				try {
					JSONObject jsonObject = new JSONObject(csCarConfirmResult.toString());
					// Expects Car.Confirm.Success; "True", in any letter case, starts
					// createCarBookingRequest.
					status = jsonObject.getJSONObject("Car").getJSONObject("Confirm").getString("Success");
					if (status.equalsIgnoreCase("True")) {

						createCarBookingRequest();
					}
					else{
						// A failure reply must include RCLog.Id; if it is missing, the
						// JSONException path shows the generic failure.
						String cserror = jsonObject.getJSONObject("RCLog").getString("Id");
						
						// Without an Errors object only the log id is shown. With one,
						// Errors.Error.Code and Message are added to the popup text.
						if(!jsonObject.has("Errors")){
							showErrorPopup("\n     Unable to book with this supplier online : " + cserror + "\n",
			       						" You may want to try with other parameters \n or call +27 11 555-0100 (normal hours) \n or +27 21 555-0199 (after hours)", CarPersonalInfo.this);
							}
						else{
						JSONObject jsmsg =  jsonObject.getJSONObject("Errors");
						System.out.println("jsmsg" + jsmsg);
						String csmsg = jsmsg.getJSONObject("Error").getString("Message");
						String cscode = jsmsg.getJSONObject("Error").getString("Code");
						showErrorPopup("\n     Unable to book with this supplier online ", "ID : "+ cserror +" Code : "+ cscode + "\nMessage : " + csmsg +" You may want to try with other parameters \n or call +27 11 555-0100 (normal hours) \n or +27 21 555-0199 (after hours)",CarPersonalInfo.this);
			       
						
						}						
					}
					
				}
				catch (JSONException e) {

					e.printStackTrace();
					
					// Any missing key or malformed reply ends here with the generic
					// booking-failure screen.
					CustomToast.message =  getResources().getString(R.string.booking_fail_msg);
					activity.startActivity(new Intent(activity, CustomToast.class));

	       
				}


			}
			else {
					CustomToast.message =  getResources().getString(R.string.booking_fail_msg);
					activity.startActivity(new Intent(activity, CustomToast.class));
	       
			}

		}

	};

	
	/**
	 * Third stage: creates the booking from the confirm reply and the passenger details.
	 * carBookingHandler handles the result.
	 */
	private void createCarBookingRequest() {

		progressDialog = new ProgressDialog(activity);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getResources().getString(R.string.get_transaction_process_msg));
		progressDialog.show();

		// Start lengthy operation in a background thread
		Thread newThread = new Thread(new Runnable() {
			public void run() {

				HttpRequest http = new HttpRequest();
				try {
					//Creating JSON object of selected car
					SelectedCarObject.remove("ThumbnailURL");
					SelectedCarObject.remove("RichMediaURL");
					// The booking sends the confirm reply held in csCarConfirmResult, converted to
					// XML, not SelectedCarObject.
					JSONObject carnewObject = new JSONObject(csCarConfirmResult.toString());

					//creating carconfirm XML
					String csCarXML = Commons.createXMLFromJSON(carnewObject);
					// Builds the lead-passenger JSON on this worker thread by reading the form's
					// EditTexts.
					JSONArray guestJSONArray = createPassengerJSON();
					Log.e("bThere", "guestJSONArray = " + guestJSONArray.toString());
					Log.e("bThere", "carXML = " + csCarXML);
					// The same XML is also handed to Commons.wirteXMLInFile under the name
					// carDetailXML.txt.
					Commons.wirteXMLInFile(csCarXML, "carDetailXML.txt");
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
					// Reads R.id.pckEmail through the email reference.
					nameValuePairs.add(new BasicNameValuePair("email",email.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair("confirmCarXML", csCarXML));
					nameValuePairs.add(new BasicNameValuePair("passengerDetails", guestJSONArray.toString()));
					// up to three tries while the reply is empty; an empty one left fails in the handler
					int nTries = 0;
					do {

						csCarBookingResult = http.postData("https://booking.example/car/car_create_booking.php?", nameValuePairs);
						Log.v("bThere", "Result of Car Booking = \n " + csCarBookingResult + nameValuePairs.toString());
						java.util.Date getDate = new java.util.Date();
				        java.sql.Timestamp timestamp = new  java.sql.Timestamp(
				                getDate.getTime());
				        System.out.println("car_create_booking  timestamp"+ timestamp);

					} 
					while (csCarBookingResult.equalsIgnoreCase("") && ++nTries < 3);

					carBookingHandler.sendEmptyMessage(0);

				} 
				catch (Exception e) {
					e.printStackTrace();

					carBookingHandler.sendEmptyMessage(1);
				}
			}
		});
		newThread.start(); // Start the operation

	}

	/**
	 * Handles the booking reply on the main thread: it shows the locator on success, or the
	 * supplier error otherwise.
	 */
	private Handler carBookingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			progressDialog.dismiss();

			if (msg.what == 0) {

				try {
					JSONObject jsonObject = new JSONObject(csCarBookingResult.toString());


					// The reply must have a top-level Success key; without one the generic failure
					// screen is shown.
					if (jsonObject.has("Success")) {
						if (jsonObject.getString("Success").equalsIgnoreCase("True")) {

							// On success the reply must hold Booking.Locator, which is shown to
							// the user as the booking ID.
							String csLocator = jsonObject.getJSONObject("Booking").getString("Locator"); 

							
							showBookingMessage("", "Your booking ID is " + csLocator);
							
							

						}
						else {
							System.out.println("jsonObject"+ jsonObject);
							// Failure replies follow the same RCLog and Errors handling as the
							// confirm stage.
							String cserror = jsonObject.getJSONObject("RCLog").getString("Id");
							if(!jsonObject.has("Errors")){
								showErrorPopup("\n     Unable to book with this supplier online : " + cserror + "\n",
				       						" You may want to try with other parameters \n or call +27 11 555-0100 (normal hours) \n or +27 21 555-0199 (after hours)", CarPersonalInfo.this);
								}
							else{
							JSONObject jsmsg =  jsonObject.getJSONObject("Errors");
							System.out.println("jsmsg" + jsmsg);
							String csmsg = jsmsg.getJSONObject("Error").getString("Message");
							String cscode = jsmsg.getJSONObject("Error").getString("Code");
							showErrorPopup("\n     Unable to book with this supplier online ", "ID : "+ cserror +" Code : "+ cscode + "\nMessage : " + csmsg +" You may want to try with other parameters \n or call +27 11 555-0100 (normal hours) \n or +27 21 555-0199 (after hours)",CarPersonalInfo.this);
				       
							
							}						
							
						}
					}
					else {

						CustomToast.message =  getResources().getString(R.string.booking_fail_msg);
						activity.startActivity(new Intent(activity, CustomToast.class));
					}

					
				}
				catch (JSONException e) {

					e.printStackTrace();
					
					CustomToast.message =  getResources().getString(R.string.booking_fail_msg);
					activity.startActivity(new Intent(activity, CustomToast.class));

	       
				}

			}
			else {
	               CustomToast.message =  getResources().getString(R.string.booking_fail_msg);
	                activity.startActivity(new Intent(activity, CustomToast.class));
	       
			}

		}

		// Dialog Message
		public void showBookingMessage(String title, String message) {
			// Only the message is shown. The button opens HomePage with FLAG_ACTIVITY_CLEAR_TOP,
			// which closes the activities above an existing HomePage in the task.
			new AlertDialog.Builder(activity).setMessage(message)
					

					.setPositiveButton(getResources().getString(R.string.create_booking), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							Intent intent = new Intent(activity, HomePage.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivityForResult(intent, 1000);
						}
					}).show();
		}
	};

	
	/**
	 * Fetches the title list with no parameters, trying up to three times. Exceptions are only
	 * logged, leaving cstitle as it was.
	 */
	private void getTitlecode() {
		// Start lengthy operation in a background thread
		Thread newThread = new Thread(new Runnable() {
			public void run() {
				HttpRequest http = new HttpRequest();
				
				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

					int nTries = 0;
					do {
				 // cstitle stays empty until this loop gets a non-empty reply, in up to three
				 // tries. A booking made without it cannot parse the titles and sends no TitleCode.
				 cstitle = http.postData("https://booking.example/read_title.php?", nameValuePairs);
				 
				Log.v("bThere", "Result of Car title = \n " + cstitle + nameValuePairs.toString());

					} 
					while (cstitle.equalsIgnoreCase("") && ++nTries < 3);
					// Strips every "[]" substring from the reply before it is stored.
					cstitle = cstitle.replace("[]", "");
					System.out.println("cstitle" + cstitle);

				}	 catch (Exception e) {
					e.printStackTrace();

				}
			}
		});
		newThread.start(); // Start the operation
	}


// for the creating JSON data of Passenger details.
	protected JSONArray createPassengerJSON() {
		// Builds a one-element array describing the lead adult passenger. If no title Description
		// matches the chosen title, or cstitle is not valid JSON, the object has no TitleCode key
		// but the other fields are still filled in.
		JSONArray jsonPassengerArray = new JSONArray();
		JSONObject passengerObject = new JSONObject();

		try {

			JSONObject titleObject = new JSONObject(cstitle);
			JSONArray titlearray = titleObject.getJSONArray("Title");
			for (int idx = 0; idx < titlearray.length(); idx++) {
				JSONObject componentObject = titlearray.getJSONObject(idx);
				if (componentObject.getString("Description").equalsIgnoreCase(pckTitle.getText().toString())) {
					
					 String title = componentObject
					 .getString("Code");
					 System.out.println("titlte" + title);
					 
					 
					 passengerObject.put("TitleCode", title);
					
				}	
			}
		} 
		catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {

			passengerObject.put("Type", "ADT");
			passengerObject.put("Lead", "True");
			passengerObject.put("Forename",guestFirstName.getText());
			passengerObject.put("Surname", guestSurName.getText());
			 
			// Any text that contains "Male" maps to "M"; everything else, including an empty
			// field, maps to "F".
			if (pckgender.getText().toString().contains("Male")) {
				passengerObject.put("Gender", "M");
			}
			else{
				passengerObject.put("Gender", "F");
			}
			passengerObject.put("TypeDescription", "Adult");
			passengerObject.put("TitleDescription",pckTitle.getText().toString());
			
			// Converts the picker format into compact form. For example, "1990-3-7 " parses to 7
			// March 1990 and is sent as "19900307"; the trailing space is ignored because parsing
			// stops after the day.
			final SimpleDateFormat sourceFormat = new SimpleDateFormat(
					"yyyy-MM-dd");
			SimpleDateFormat DesiredFormat = new SimpleDateFormat("yyyyMMdd");

			String Date = btDob.getText().toString();
			Date date = null;
			try {
				date = sourceFormat.parse(Date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			String formattedDate = DesiredFormat.format(date);

			passengerObject.put("DOB", formattedDate);

			// A blank expiry is sent as an empty string rather than left out.
			if (!pckpassexp.getText().toString().isEmpty()) {
				Date = pckpassexp.getText().toString();
				try {
					date = sourceFormat.parse(Date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				formattedDate = DesiredFormat.format(date);
				passengerObject.put("PassportExpiryDate", formattedDate);
			}

			else {
				passengerObject.put("PassportExpiryDate", "");
			}
			
		} 
		catch (JSONException e) {
			e.printStackTrace();
		}
		
		jsonPassengerArray.put(passengerObject);
		return jsonPassengerArray;
	}
	
	

	/**
	 * Opens the menu from the left and accepts the opening swipe anywhere on the screen.
	 */
	public void slidingMenu() {
		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

	/**
	 * Shows saved passengers in a list inside a dialog. Choosing one copies that passenger into
	 * the form.
	 */
	private void ShowPassengerListPopUp() {
		AlertDialog.Builder myDialog = new AlertDialog.Builder(this);
		ListView listview = new ListView(activity);
		LinearLayout layout = new LinearLayout(activity);

		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(listview);
		myDialog.setView(layout);
		CustomAlertAdapter arrayAdapter = new CustomAlertAdapter(activity,
				passengerArray);
		listview.setAdapter(arrayAdapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				// Looks up the chosen row's id among passengerList. A match fills the form fields,
				// and the email comes from the stored preference rather than from the passenger.
				String id = passengerArray.get(position).get("id");
				if (passengerList.size() > 0) {
					for (int i = 0; i < passengerList.size(); i++) {
						if (id.equals(passengerList.get(i).ID)) {
							pckTitle.setText(passengerList.get(i).Title);
							pckfirstname
									.setText(passengerList.get(i).Forename);
							pcklastname.setText(passengerList.get(i).Surname);
							btDob.setText(passengerList.get(i).DOB);
							pckgender.setText(passengerList.get(i).Gender);
							pckpassno.setText(passengerList.get(i)
									.Passport_Number);
							pckpassexp.setText(passengerList.get(i)
									.Passport_Expiry);
							pckEmail.setText(UserPreference.readString(activity,
									"email", ""));
						}
					}
				}
				// Closes the dialog through the reference stored by show(), because a list click
				// does not dismiss it.
				myalertDialog.dismiss();
			}
		});

		myDialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		myalertDialog = myDialog.show();
	}
	
	/**
	 * Replaces the action bar title with a custom view and sets the menu logo and background. The
	 * home button stays enabled without the up arrow.
	 */
	public void actionBarHead() {
		actionBar = getSupportActionBar();
		customNav = LayoutInflater.from(this).inflate(
				R.layout.sherlock_title_bar, null);
		actionBar.setCustomView(customNav);
		actionBar.setDisplayShowCustomEnabled(true);
		
		actionBar
		.setLogo(getResources().getDrawable(R.drawable.button_menu));
actionBar.setDisplayShowTitleEnabled(false);
actionBar.setBackgroundDrawable(getApplicationContext()
		.getResources()
		.getDrawable(R.drawable.logo_header_background));
getSupportActionBar().setDisplayHomeAsUpEnabled(false);
getSupportActionBar().setHomeButtonEnabled(true);


	}
	/**
	 * Taps on the form background hide the soft keyboard. Other view ids are ignored.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rlSpForm: {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		}
		case R.id.splscroll: {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		}
		}
	}

	/**
	 * Id 0 builds the birth-date picker and id 2 the expiry picker. Each starts at its own stored
	 * year, month and day.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		errorshown = false;
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, pDateSetListener, pYear, pMonth,
					pDay);
		case 2:
			return new DatePickerDialog(this, pDateSetListener, pYearR, pMonthR,
					pDayR);

		}
		return null;
	}

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener pDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// Rejects a future birth date or a past expiry date and leaves the field and picker state
		// as they were. Otherwise it stores the date and rewrites the matching field.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// cal is created before cal1 and only its date fields are changed, so choosing today
			// for the birth date is never "after" now and is accepted.
			Calendar cal = Calendar.getInstance();
			Calendar cal1 = Calendar.getInstance();

			cal.set(year, monthOfYear, dayOfMonth);
			if (dob && cal.after(cal1)) {
				if (!errorshown)
					Commons.showCutomMessage("","Date Of Birth Can't be in future", activity);
				// Set even when no message was shown, so repeated rejections stay silent until
				// onCreateDialog clears the flag again.
				errorshown = true;
			} 
			else if (!dob && cal.before(cal1)) {
				if (!errorshown)
					Commons.showCutomMessage("","Passport Expiry date Can't be in past", activity);
				errorshown = true;
			}
			else {
				if (dob) {
					pYear = year;
					pMonth = monthOfYear;
					pDay = dayOfMonth;
					updatedob();
				} 
				else {
					pYearR = year;
					pMonthR = monthOfYear;
					pDayR = dayOfMonth;
					updateexp();
				}
			}
		}
	};

	// updates the date in the TextView
	private void updatedob() {
		// The month index is stored 0-based, so year 1990, index 2, day 7 is written as "1990-3-7
		// ", with a trailing space, which createPassengerJSON later parses.
		btDob.setText(new StringBuilder()
		// Month is 0 based so add 1
				.append(pYear).append("-").append(pMonth + 1).append("-")
				.append(pDay).append(" "));

	}

	private void updateexp() {

		pckpassexp.setText(new StringBuilder()
		// Month is 0 based so add 1
				.append(pYearR).append("-").append(pMonthR + 1).append("-")
				.append(pDayR).append(" "));
	}	

	/**
	 * Retry calls sendPaymentRequest again, which rechecks the connection and may show this dialog
	 * once more. Cancel simply closes it.
	 */
	public void showNetwrokMessage(String title, String message, Context context) {
			new AlertDialog.Builder(context)
					.setMessage(message)
					.setPositiveButton("Cancel",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
														
						}
					})

					.setNegativeButton("Retry",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
														sendPaymentRequest();   
						}

						
					})
					.show();
	}
	
	// Payment Fail Message for Car

		public void showErrorPopup(String title, String message, Context context) {
			// Shows a dialog with a centred blue custom title and a single Cancel button that only
			// closes it.
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setMessage(message);

			dialog.setPositiveButton("Cancel",new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});

			TextView myView = new TextView(getApplicationContext());
			myView.setText(title);
			myView.setTextSize(16);
			myView.setTextColor(getResources().getColor(R.color.blue));
			myView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
			
			dialog.setCustomTitle(myView);
			AlertDialog theDialog = dialog.create();
			theDialog.show();
			// The message view is looked up after show(), once the dialog's content views exist,
			// so its text size can be changed.
			TextView messageText = (TextView) theDialog
					.findViewById(android.R.id.message);
			messageText.setTextSize(14);

		}

//////GOOGLE ANALYTICS STARTS ////////////

	@Override
	public void onStart() {
		// Analytics tracking begins here and ends in onStop, covering the time the activity is
		// visible.
		super.onStart();

		// Google analytic tracker
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();

		// Google analytic tracker
		EasyTracker.getInstance(this).activityStop(this);
	}

//////GOOGLE ANALYTICS END /////////////
	
}
