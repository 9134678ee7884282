/*
 * Runs the guest-details step of a hotel booking: it shows a summary of the chosen room, collects
 * one form row per guest, takes a payment through a web screen, then confirms and books the room
 * with the server. onCreate starts a background currency fetch, and its handler then drives the
 * setup: conversion rate, title codes, intent extras, summary text and guest rows. Each row writes
 * into parallel per-guest lists kept at the same index. The book button checks those lists and
 * opens the payment screen. A payment reference then starts a polling thread. A settled payment
 * chains the confirm request, then the booking request. Each request runs on a worker thread,
 * stores its raw result in a field and posts a message to a main-thread Handler that parses it.
 */
package mu.reefcube.btheretravel.hotel;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.google.analytics.tracking.android.EasyTracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.IOException;
import java.io.StringReader;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import mu.reefcube.btheretravel.R;
import mu.reefcube.btheretravel.car.CustomAlertAdapter;
import mu.reefcube.btheretravel.database.DBHelper;
import mu.reefcube.btheretravel.database.model.ReadHotelSearch;
import mu.reefcube.btheretravel.database.model.ReadPassenger;
import mu.reefcube.btheretravel.main.HomePage;
import mu.reefcube.btheretravel.preference.UserPreference;
import mu.reefcube.btheretravel.ui_widget.BaseActivity;
import mu.reefcube.btheretravel.ui_widget.payment_view_activity;
import mu.reefcube.btheretravel.utils.CheckConnectivity;
import mu.reefcube.btheretravel.utils.Commons;
import mu.reefcube.btheretravel.utils.CustomToast;
import mu.reefcube.btheretravel.utils.HttpRequest;
import mu.reefcube.btheretravel.utils.JSONParser;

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
 * Extends BaseActivity, which is given the app-name resource and supplies the sliding menu and the
 * support action bar. It handles clicks itself, for the book button and for taps on the two form
 * backgrounds.
 */
public class GuestDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Multiplier applied by convertrate to every displayed price. setcurrencyconvertor sets it,
	 * and forces it to 1 whenever the chosen currency's rate is zero or missing.
	 */
	private double conversionrate;
	/**
	 * Choices offered by showGenderPopup. createPassengerJSON later maps any value containing
	 * "Male" to M and everything else to F.
	 */
	ArrayList<String> GenderList = new ArrayList<String>();

	/**
	 * Set to the current instance in onCreate and used as the Context by listeners, handlers and
	 * dialogs throughout the class.
	 */
	static GuestDetailActivity activity;
	TextView text_hotel_Type, text_hotel_booking_dates, text_hotel_guest_detail, text_hotel_room_price, text_hotel_name;
	ArrayList<String> guestDob;
	EditText telephone, email;
	Button btn_book;
	double nonsamsungpercentage;
	/**
	 * Parallel lists with one entry per guest. Index i is the same guest in every list: adults
	 * take the first numAdult indexes and children the rest, in the order addRow creates them.
	 */
	ArrayList<String> guestTitle, guestFirstName, guestSurName, guestType, guestGender, guestPassNo, guestPassExp;
	LinearLayout rlFlightForm, scrollLayout, travlerLayout;
	LayoutInflater mInflater;
	ProgressDialog progressDialog;
	CheckConnectivity checkConnectivity;

	/**
	 * The static date fields start at today when the class loads and keep the last picked date
	 * across picker openings, and across instances too.
	 */
	static final Calendar calendar = Calendar.getInstance();
	/**
	 * year, month and day hold the last accepted date of birth and seed the picker when dobdtfl is
	 * set.
	 */
	static int year = calendar.get(Calendar.YEAR);
	static int month = calendar.get(Calendar.MONTH);
	static int day = calendar.get(Calendar.DAY_OF_MONTH);
	/**
	 * pyear, pmonth and pday hold the last passport expiry pick and seed the picker otherwise.
	 */
	static int pyear = calendar.get(Calendar.YEAR);
	static int pmonth = calendar.get(Calendar.MONTH);
	static int pday = calendar.get(Calendar.DAY_OF_MONTH);
	/**
	 * Guest type ("Adult" or "Child") of the row whose date-of-birth field was last clicked.
	 * onDateSet uses it to apply the future-date and under-18 checks to adults only.
	 */
	static String cstypedob = "";
	/**
	 * Keeps onDateSet from showing the same validation message twice. Each field that opens the
	 * picker clears it first.
	 */
	protected static boolean errorshown = false;
	/**
	 * dobdtfl and passexpdtfl tell the shared picker which kind of date is being chosen. onDateSet
	 * clears both after every outcome, so a later pick only counts if a field set a flag again.
	 */
	protected static boolean dobdtfl = false;
	protected static boolean passexpdtfl = false;
	String currencycode = "";
	/**
	 * True only when the manufacturer string contains "samsung". Such devices are shown the room
	 * price without the nonsamsungpercentage markup.
	 */
	boolean samsungdevice;
	ActionBar actionBar;
	View customNav;

	String ID = "";
	String Code = "";
	String csHotelName = "";
	String HotelEnquiryXML = "";
	String numAdult = "";
	String numChild = "";
	/**
	 * Holds the room's local gross total while the summary is built. At the end of populateUI it
	 * is replaced by the service-charge resource, which is the amount sendPaymentRequest charges.
	 */
	String csTotal = "";
	/**
	 * Payment reference returned by the payment screen and posted on every poll. It is cleared
	 * before each new payment attempt.
	 */
	String PayUReference = "";
	/**
	 * The result strings below are written by worker threads and read by the matching Handler
	 * after its message arrives on the main thread. An empty string means the server returned
	 * nothing after the retries.
	 */
	String csGetTransectionResult = "";
	String csSetTransectionResult = "";
	String csHotelConfirmResult = "";
	String csHotelBookingResult = "";
	String Cust_id, accountstatus;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	String currency;
	/**
	 * Parsed from intent extras in populateFromPriceBreakdown. A parse failure leaves them null,
	 * and populateUI and the booking requests then fail on them.
	 */
	JSONObject HotelObject = null;
	JSONObject RoomRateObject = null;
	JSONObject selectedHotelObject = null;
	/**
	 * The Component entry matching the room rate's component ID. getRoomDetail sets it, and
	 * createHotelBookingRequest must call getRoomDetail before converting it to XML.
	 */
	JSONObject componentObjectf;
	ReadHotelSearch selectedHotel = null;
	/**
	 * Each entry maps "Name" to a forename and "id" to an ID, for the saved-passenger picker. It
	 * stays null when no saved passengers exist, and the "use my passenger" button then only shows
	 * a toast.
	 */
	ArrayList<HashMap<String, String>> passengerArray;
	ArrayList<ReadPassenger> passengerList;
	DBHelper helper;
	EditText Type;
	ArrayList<String> titleList = new ArrayList<String>();
	/**
	 * Set in onDestroy. The payment polling loop checks it before each round, so the thread ends
	 * within one poll interval after the screen is destroyed.
	 */
	boolean bActivityFinished = false;
	/**
	 * Ends the payment polling loop. It is set on any final payment state and on a polling
	 * exception, not only when the payment succeeds.
	 */
	boolean isSuccessFull = false;
	/**
	 * JSON text of title descriptions and codes, filled by getTitlecode in the background. It
	 * stays empty until that finishes; createPassengerJSON's parse then fails for each guest and
	 * TitleCode is left out.
	 */
	String cstitle = "";
	/**
	 * Saved-passenger dialog, kept so its list item click can dismiss it after filling the row.
	 */
	private AlertDialog myalertDialog = null;

	public GuestDetailActivity() {
		super(R.string.app_name);
	};

	/**
	 * onDestroy assumes progressDialog is set, which fetchcurrency does during onCreate. The
	 * finish flag is set after super so the polling thread sees it on its next loop check.
	 */
	@Override
	public void onDestroy() {
		progressDialog.dismiss();
		super.onDestroy();
		bActivityFinished = true;
	}

	/**
	 * Samsung devices are matched case-insensitively by lower-casing the manufacturer name. For
	 * any other device the flag keeps its default of false.
	 */
	private void checkdevice() {

		String deviceMan = Build.MANUFACTURER;
		System.out.println("deviceMan" + deviceMan);

		if (deviceMan.toLowerCase().contains("samsung")) {
			this.samsungdevice = true;
		}

	}

	/**
	 * Order matters here. uiInit sets Cust_id, prefs and the views before the passenger query and
	 * before fetchcurrency's handler uses them. fetchcurrency returns at once, so the summary and
	 * guest rows only appear once its handler runs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guest_detail_layout);
		activity = this;
		checkdevice();
		// Read from a string resource as a fraction of the price. populateUI adds price times this
		// value for devices that are not Samsung.
		nonsamsungpercentage = Double.parseDouble(getResources().getString(R.string.nonsamsungpercentage));
		slidingMenu();
		actionBarHead();
		uiInit();
		fetchcurrency();

		// Gender
		GenderList.add("Male");
		GenderList.add("Female");

		helper = DBHelper.getInstance(getApplicationContext());
		if (!helper.isDBOpen())
			helper.openDataBase();

		// Saved passengers for the signed-in email, or for "local" when the account status is
		// "no".
		passengerList = helper.getPassengerList(true, Cust_id);
		if (passengerList.size() > 0) {

			// Builds the list only when there is at least one passenger. With none, passengerArray
			// stays null, which is the signal addRow's button checks.
			passengerArray = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < passengerList.size(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("Name", passengerList.get(i).Forename);
				map.put("id", passengerList.get(i).ID.toString());
				passengerArray.add(map);
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Taps on either form background only hide the soft keyboard. Booking proceeds only after
		// every guest row passes validation.
		switch (v.getId()) {
		case R.id.scrollLayout:
		case R.id.rlFlightForm:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			break;
		case R.id.btn_book:
			if (isGuestDetailAdded()) {
				sendPaymentRequest();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Prepares a fresh progress dialog without showing it, and getTransctionHandler dismisses it
	 * later. With no connection a Retry/Cancel dialog offers to run this method again.
	 */
	public void sendPaymentRequest() {

		progressDialog = new ProgressDialog(activity);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getResources().getString(R.string.get_transaction_process_msg));
		checkConnectivity = CheckConnectivity.getInstance(getApplicationContext());
		if (checkConnectivity.isOnline(activity)) {

			try {
				// Resets the reference and the polling stop flag so a new payment attempt can poll
				// again.
				PayUReference = "";
				isSuccessFull = false;
				InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				in.hideSoftInputFromWindow(Type.getWindowToken(), 0);
				in.hideSoftInputFromWindow(telephone.getWindowToken(), 0);
				in.hideSoftInputFromWindow(email.getWindowToken(), 0);

				String description = RoomRateObject.getJSONObject("@attributes").getString("Description");
				// The amount is csTotal truncated to whole units and then times 100: a service
				// charge of "150.75" becomes 150 and is sent as 15000. The currency is fixed at
				// ZAR. Name and email come from the first guest, which is the lead, and the
				// contact field, all URI-encoded.
				String URL = "https://travel-api.example/payu/payu_setTransaction.php?description="
						+ "Transaction fee" + "&amount=" + (((int) Double.parseDouble(csTotal)) * 100) + "&currency=ZAR&firstName=" + Uri.encode(guestFirstName.get(0)) + "&lastName="
						+ Uri.encode(guestSurName.get(0)) + "&email=" + Uri.encode(email.getText().toString());
				Intent intent = new Intent(this, payment_view_activity.class);
				intent.putExtra("program", "hotel");
				intent.putExtra("URL", URL);
				// Request code 1 is the one onActivityResult matches to handle the payment
				// outcome.
				startActivityForResult(intent, 1);
				// Result is handled in onActivityResult
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			showNetwrokMessage("", getResources().getString(R.string.internet_fail_msg), activity);
		}

	}

	/**
	 * A user who is not signed in (status "no") works under the customer ID "local". Otherwise the
	 * stored email is used as the ID.
	 */
	public void uiInit() {

		accountstatus = UserPreference.readString(activity, "status", "no");
		if (accountstatus.equals("no")) {
			Cust_id = "local";
		} else {
			Cust_id = UserPreference.readString(activity, "email", "local");
		}
		helper = DBHelper.getInstance(getApplicationContext());
		if (!helper.isDBOpen())
			helper.openDataBase();

		// Display currency and its symbol come from the "currency" prefs, falling back to ZAR and
		// "R" when unset.
		pref = getApplicationContext().getSharedPreferences("currency", Context.MODE_PRIVATE);
		editor = pref.edit();
		currency = pref.getString("currency", null);
		currencycode = pref.getString("currencycode", null);
		if (currency == null)
			currency = "ZAR";
		if (currencycode == null)
			currencycode = "R";

		// All per-guest lists start empty, and addRow appends one entry to each for every guest
		// row.
		guestTitle = new ArrayList<String>();
		guestFirstName = new ArrayList<String>();
		guestDob = new ArrayList<String>();
		guestSurName = new ArrayList<String>();
		guestType = new ArrayList<String>();
		guestGender = new ArrayList<String>();
		guestPassExp = new ArrayList<String>();
		guestPassNo = new ArrayList<String>();

		// The first title is the default for every new row, both in the label and in guestTitle.
		titleList.add("Mr");
		titleList.add("Mrs");
		titleList.add("Miss");

		rlFlightForm = (LinearLayout) findViewById(R.id.rlFlightForm);
		scrollLayout = (LinearLayout) findViewById(R.id.scrollLayout);
		travlerLayout = (LinearLayout) findViewById(R.id.travlerLayout);
		mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		text_hotel_name = (TextView) findViewById(R.id.text_hotel_name);
		text_hotel_booking_dates = (TextView) findViewById(R.id.text_hotel_booking_dates);
		text_hotel_guest_detail = (TextView) findViewById(R.id.text_hotel_guest_detail);
		text_hotel_room_price = (TextView) findViewById(R.id.text_hotel_room_price);

		telephone = (EditText) findViewById(R.id.telephone);

		email = (EditText) findViewById(R.id.email);

		btn_book = (Button) findViewById(R.id.btn_book);
		// activity already refers to this instance, because onCreate sets it before calling
		// uiInit.
		btn_book.setOnClickListener(activity);

		rlFlightForm.setOnClickListener(activity);
		scrollLayout.setOnClickListener(activity);
	}

	/**
	 * Left sliding menu that can be opened by a swipe anywhere on the screen.
	 */
	public void slidingMenu() {
		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

	/**
	 * Replaces the default title with a custom bar view and sets the menu logo, background and
	 * home button.
	 */
	public void actionBarHead() {

		actionBar = getSupportActionBar();

		LayoutInflater layoutInflater = LayoutInflater.from(this);
		customNav = layoutInflater.inflate(R.layout.sherlock_title_bar, null);

		actionBar.setCustomView(customNav);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setLogo(getResources().getDrawable(R.drawable.button_menu));
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setBackgroundDrawable(getApplicationContext().getResources().getDrawable(R.drawable.logo_header_background));
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	/**
	 * Checks run in a fixed order and the first failure shows its message and returns false:
	 * forenames present, forenames unique, surnames present, dates of birth present, adults at
	 * least 18, genders present, passport numbers present. Passport expiry, telephone and email
	 * are not checked here.
	 */
	public boolean isGuestDetailAdded() {
		boolean bRes = true;

		for (int nFirstNameIndex = 0; nFirstNameIndex < guestFirstName.size(); nFirstNameIndex++) {
			if (guestFirstName.get(nFirstNameIndex).length() <= 0) {
				Commons.showCutomMessage("Info Missing", "Traveler's Fore Name is missing.", activity);
				return false;
			}
		}
		// Compares every pair of guests exactly and case-sensitively, so "Ann" and "Ann" are
		// rejected while "Ann" and "ann" pass.
		for (int nFirstNameIndex = 0; nFirstNameIndex < guestFirstName.size(); nFirstNameIndex++) {
			for (int nFirstNameIndex1 = nFirstNameIndex + 1; nFirstNameIndex1 < guestFirstName.size(); nFirstNameIndex1++) {
				// checks for same names
				if (guestFirstName.get(nFirstNameIndex).equals(guestFirstName.get(nFirstNameIndex1).toString()))
				{
					Commons.showCutomMessage("Info Missing", "Traveler's Fore Name cannot be same for multiple passengers.", activity);
					return false;
				}
			}
		}
		for (int nSurNameIndex = 0; nSurNameIndex < guestSurName.size(); nSurNameIndex++) {
			if (guestSurName.get(nSurNameIndex).length() <= 0) {
				Commons.showCutomMessage("Info Missing", "Traveler's Surname Name is missing.", activity);
				return false;
			}
		}
		for (int nSurNameIndex = 0; nSurNameIndex < guestDob.size(); nSurNameIndex++) {
			if (guestDob.get(nSurNameIndex).length() <= 0) {
				Commons.showCutomMessage("Info Missing", "dob No is missing.", activity);
				return false;
			}

			// Dates are kept as yyyy-MM-dd by datepick, which is the pattern passed for the age
			// calculation. A guest typed as Adult who is 17 here fails the next check.
			int years = Commons.getYearsDifferenceFromCurrentDate(guestDob.get(nSurNameIndex), "yyyy-MM-dd");

			if (guestType.get(nSurNameIndex).equalsIgnoreCase("Adult") && years < 18) {
				Commons.showCutomMessage("", getResources().getString(R.string.adult_age_error_msg), activity);
				return false;
			}

		}
		for (int nSurNameIndex = 0; nSurNameIndex < guestGender.size(); nSurNameIndex++) {
			if (guestGender.get(nSurNameIndex).length() <= 0) {
				Commons.showCutomMessage("Info Missing", "Gender is missing.", activity);
				return false;
			}
		}
		for (int nSurNameIndex = 0; nSurNameIndex < guestPassNo.size(); nSurNameIndex++) {
			if (guestPassNo.get(nSurNameIndex).length() <= 0) {
				Commons.showCutomMessage("Info Missing", "Passport Number is missing."+guestPassNo.get(nSurNameIndex).toString(), activity);
				return false;
			}
		}

		return bRes;
	}

	/**
	 * The choice is written to the field, whose watcher replaces the list entry. The entry is then
	 * replaced once more directly, so guestGender keeps one entry per guest.
	 */
	public void showGenderPopup(final EditText gender, final int nIndex) {
		final ArrayAdapter<String> genderAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, GenderList);

		// Build the dialog
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
		builderSingle.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builderSingle.setAdapter(genderAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				final String strName = genderAdapter.getItem(which);
				gender.setText(strName);
				// Once the row exists the list is longer than nIndex, so this removes the old
				// entry and the next line puts the choice back at the same position.
				if (guestGender.size() >= nIndex) {
					guestGender.remove(nIndex);
				}
				guestGender.add(nIndex, strName);
				dialog.dismiss();
			}
		});
		final AlertDialog alert = builderSingle.show();
	}

	/**
	 * Reads the search context passed by the previous screen: the hotel, the chosen room rate and
	 * the guest counts as strings. The saved search record is then looked up by the same ID.
	 */
	public void populateFromPriceBreakdown() {

		ID = getIntent().getExtras().getString("ID");
		Code = getIntent().getExtras().getString("Code");
		HotelEnquiryXML = getIntent().getExtras().getString("HotelEnquiryXML");
		String csSelectedHotelObject = getIntent().getExtras().getString("SelectedHotelObject");
		String csHotelObject = getIntent().getExtras().getString("HotelObject");
		numAdult = getIntent().getExtras().getString("numAdult");
		numChild = getIntent().getExtras().getString("numChild");
		String csRoomRateObject = getIntent().getExtras().getString("RoomRateObject");

		try {
			selectedHotelObject = new JSONObject(csSelectedHotelObject);
			HotelObject = new JSONObject(csHotelObject);
			RoomRateObject = new JSONObject(csRoomRateObject);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		selectedHotel = helper.getHotelSearchDetail(ID);
		Log.e("bThere", "ID " + ID);
		Log.e("bThere", "Code " + Code);
		Log.e("bThere", "HotelEnquiryXML " + HotelEnquiryXML);
	}

	/**
	 * Builds the three summary lines and the price. The guest line for "2" adults and "1" child is
	 * "2 Adults  1 Child.". Dates show month and day for both ends with one year when the years
	 * match; otherwise each end carries its own year.
	 */
	public void populateUI() {
		try {
			csHotelName = HotelObject.getJSONObject("@attributes").getString("Name");
			String CheckInDate = Commons.getDate(selectedHotelObject.getString("CheckInDate"));
			String CheckOutDate = Commons.getDate(selectedHotelObject.getString("CheckOutDate"));
			JSONObject grossObject = RoomRateObject.getJSONObject("Gross");

			csTotal = grossObject.getJSONObject("@attributes").getString("Total_Local");

			String csGuest = "";
			// numAdult and numChild must be integer strings, or parseInt throws a
			// NumberFormatException that the JSONException catch does not handle.
			int nAdults = Integer.parseInt(numAdult);
			int nChild = Integer.parseInt(numChild);
			if (nAdults == 1)
				csGuest += numAdult + " Adult ";
			else if (nAdults > 1)
				csGuest += numAdult + " Adults ";

			if (nChild == 1)
				csGuest += " " + numChild + " Child.";
			else if (nChild > 1)
				csGuest += " " + numChild + " Children";

			String csItem = "";
			String checkinDay = Commons.getDay(CheckInDate);
			String checkinMonth = Commons.getMonth(CheckInDate);
			String checkinYear = Commons.getYear(CheckInDate);

			String checkoutDay = Commons.getDay(CheckOutDate);
			String checkoutMonth = Commons.getMonth(CheckOutDate);
			String checkoutYear = Commons.getYear(CheckOutDate);

			csItem += checkinMonth;
			if (checkinYear.equalsIgnoreCase(checkoutYear))
				csItem += " " + checkinDay + " - " + checkoutMonth + " " + checkoutDay + ", " + checkoutYear;
			else if (!checkinYear.equalsIgnoreCase(checkoutYear))
				csItem += " " + checkinDay + ", " + checkinYear + " - " + checkoutMonth + " " + checkoutDay + ", " + checkoutYear;

			text_hotel_name.setText(csHotelName);
			text_hotel_booking_dates.setText(csItem);
			text_hotel_guest_detail.setText(csGuest);
			double normalprice = Double.parseDouble(csTotal);
			// Markup for devices that are not Samsung: with a total of 1000 and a percentage of
			// 0.05, the shown price is 1050 before conversion.
			normalprice = normalprice + (nonsamsungpercentage * normalprice);

			if (samsungdevice) {
				text_hotel_room_price.setText("Total: " + currencycode + convertrate(csTotal));

			} else {
				text_hotel_room_price.setText("Total: " + currencycode + convertrate(String.valueOf(normalprice)));

			}
			// The amount charged on the payment screen is the service charge
			csTotal = getResources().getString(R.string.hotel_service_charge);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rows are created adults first and then children, so with 2 adults and 1 child the indexes
	 * are 0 and 1 for adults and 2 for the child. createPassengerJSON relies on this order to
	 * assign ADT and CNN.
	 */
	public void addGuestRow() {
		int nAdults = Integer.parseInt(numAdult);// adult count
		int nChild = Integer.parseInt(numChild);// child count

		for (int adultIndex = 0; adultIndex < nAdults; adultIndex++) {
			addRow("Adult", adultIndex);
		}

		for (int childIndex = 0; childIndex < nChild; childIndex++) {
			addRow("Child", nAdults + childIndex);
		}
	}

	/**
	 * Inflates one traveler row and appends placeholders to every per-guest list, so nIndex is
	 * this guest's position in each. Every listener captures nIndex and keeps its entry up to
	 * date.
	 */
	public void addRow(final String csType, final int nIndex) {
		LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.travler_info_row, null);

		Button use_my_passenger = (Button) view.findViewById(R.id.use_my_passenger);
		final TextView title = (TextView) view.findViewById(R.id.title);
		final EditText surname = (EditText) view.findViewById(R.id.surname);
		final EditText first_name = (EditText) view.findViewById(R.id.first_name);
		final EditText passportexp = (EditText) view.findViewById(R.id.passportexp);
		final TextView text_travler = (TextView) view.findViewById(R.id.text_travler);
		text_travler.setText("Traveler " + "(" + csType + ")");

		// Placeholders are the default title, empty strings and the row's type. An untouched row
		// therefore fails validation at its forename.
		guestTitle.add(titleList.get(0));
		guestFirstName.add("");
		guestDob.add("");
		guestGender.add("");
		guestPassExp.add("");
		guestPassNo.add("");
		guestSurName.add("");
		guestType.add(csType);

		final EditText dob = (EditText) view.findViewById(R.id.dob);
		final EditText gender = (EditText) view.findViewById(R.id.gender);

		title.setText(titleList.get(0));

		// Saved passengers are only offered when the account status is "yes".
		String accountstatus1 = UserPreference.readString(activity, "status", "no");

		if (accountstatus1.equals("yes")) {
			use_my_passenger.setVisibility(View.VISIBLE);
		}

		// Pressing Next on the surname keyboard opens the date-of-birth picker directly, as a
		// click on that field would, without touching cstypedob.
		surname.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {

					errorshown = false;
					dobdtfl = true;
					datepick(dob);
				}
				return false;

			}
		});

		// Type is a shared field reassigned for each row, so after setup it refers to the last
		// row's Type view. sendPaymentRequest hides the keyboard through it.
		Type = (EditText) view.findViewById(R.id.Type);

		final EditText passportno = (EditText) view.findViewById(R.id.passportno);
		// Pressing Next on the passport number keyboard goes straight to the passport expiry
		// picker.
		passportno.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {

					errorshown = false;
					passexpdtfl = true;
					datepick(passportexp);
				}
				return false;

			}
		});

		title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTitlePopup(title, nIndex);

			}
		});

		// Without saved passengers the button only shows a toast instead of the picker.
		use_my_passenger.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (passengerArray != null) {
					ShowPassengerListPopUp(title, first_name, surname, dob, gender, passportno, passportexp, nIndex);
				} else
					Toast.makeText(activity, "No Passenger found in Myaccount", Toast.LENGTH_SHORT).show();

			}
		});

		gender.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showGenderPopup(gender, nIndex);

			}
		});

		// Each text watcher removes and re-inserts the entry at nIndex, which replaces the value
		// while keeping every list the same length.
		first_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.e("bThere", "Index = " + nIndex);
				Log.e("bThere", "guestFirstName = " + first_name.getText().toString());
				if (guestFirstName.size() != 0) {
					guestFirstName.remove(nIndex);
				}

				guestFirstName.add(nIndex, first_name.getText().toString());

			}
		});
		// Records this row's type before opening the picker so that onDateSet applies the adult
		// rules only to adult rows.
		dob.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				System.out.println("type" + csType);
				cstypedob = csType;
				dobdtfl = true;
				errorshown = false;

				datepick(dob);
			}
		});

		passportexp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				passexpdtfl = true;
				errorshown = false;

				datepick(passportexp);
			}
		});

		dob.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.e("bThere", "Index = " + nIndex);
				Log.e("bThere", "guestdob = " + dob.getText().toString());
				if (guestDob.size() != 0) {
					guestDob.remove(nIndex);
				}

				guestDob.add(nIndex, dob.getText().toString());

			}
		});

		// The watcher reads the shared Type field at the moment of the edit. isGuestDetailAdded
		// compares the stored value with "Adult".
		Type.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.e("bThere", "Index = " + nIndex);
				Log.e("bThere", "guestdob = " + Type.getText().toString());
				if (guestType.size() != 0) {
					guestType.remove(nIndex);
				}

				guestType.add(nIndex, Type.getText().toString());

			}
		});

		surname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (guestSurName.size() != 0) {
					guestSurName.remove(nIndex);
				}

				guestSurName.add(nIndex, surname.getText().toString());

			}
		});

		gender.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (guestGender.size() != 0) {
					guestGender.remove(nIndex);
				}

				guestGender.add(nIndex, gender.getText().toString());

			}
		});

		passportexp.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (guestPassExp.size() != 0) {
					guestPassExp.remove(nIndex);
				}

				guestPassExp.add(nIndex, passportexp.getText().toString());

			}
		});

		passportno.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				System.out.println("nindex passportno" + nIndex + passportno.getText().toString());
				if (guestPassNo.size() != 0) {
					guestPassNo.remove(nIndex);
				}

				guestPassNo.add(nIndex, passportno.getText().toString());

			}
		});

		// The row becomes visible only once it is added; the lists were already extended above.
		travlerLayout.addView(view);
	}

	/**
	 * Shows a date picker for dt. Its starting date and the kind of checks come from the static
	 * flags the caller set just before.
	 */
	void datepick(final EditText dt) {

		final class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

			@Override
			public Dialog onCreateDialog(Bundle savedInstanceState) {

				DatePickerDialog datePickerDialog;

				// A birth-date pick starts from the last chosen birth date, and any other pick
				// starts from the last passport expiry.
				if (dobdtfl)
					datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
				else
					datePickerDialog = new DatePickerDialog(getActivity(), this, pyear, pmonth, pday);

				return datePickerDialog;
			}

			@Override
			public void onDateSet(DatePicker view, int yeart, int montht, int dayt) {

				// Stores the chosen date first, even if validation below then rejects it, so the
				// next picker opens on it.
				if (dobdtfl) {
					year = yeart;
					month = montht;
					day = dayt;
				} else if (passexpdtfl) {
					pyear = yeart;
					pmonth = montht;
					pday = dayt;
				}

				// cal holds the picked date with the current time of day, and cal1 holds now.
				// Comparing them decides whether the date is in the past or the future.
				java.util.Calendar cal = java.util.Calendar.getInstance();
				java.util.Calendar cal1 = java.util.Calendar.getInstance();

				cal.set(yeart, montht, dayt);

				// A future date of birth is rejected only for adult rows. A child's date of birth
				// falls through to the age check, which does not apply to children.
				if (dobdtfl && cal.after(cal1) && cstypedob.equals("Adult")) {
					if (!errorshown) {
						Commons.showCutomMessage("", "Date Of Birth Can't be in future", activity);
					}
					errorshown = true;
					dobdtfl = false;
					passexpdtfl = false;
				} else if (passexpdtfl && cal.before(cal1)) {
					if (!errorshown) {
						Commons.showCutomMessage("", "Passport Expiry date Can't be in past", activity);
					}
					errorshown = true;
					dobdtfl = false;
					passexpdtfl = false;
				} else {

					String csYear = String.valueOf(yeart);
					String csMonth = "";
					String csDay = "";

					// Month is zero-based and is shifted and padded: month index 8 with day 3
					// gives "09" and "03". The stored text is therefore always yyyy-MM-dd.
					if (montht + 1 < 10)
						csMonth = "0" + String.valueOf(montht + 1);
					else
						csMonth = String.valueOf(montht + 1);

					if (dayt < 10)
						csDay = "0" + String.valueOf(dayt);
					else
						csDay = String.valueOf(dayt);

					// Adults must be 18 or older on the picked date of birth. The string passed is
					// the same one the field would receive.
					if (Commons.getYearsDifferenceFromCurrentDate(csYear + "-" + csMonth + "-" + csDay, "yyyy-MM-dd") < 18 && cstypedob.equals("Adult") && dobdtfl) {
						if (!errorshown) {
							Commons.showCutomMessage("", getResources().getString(R.string.adult_age_error_msg), activity);
						}
						errorshown = true;
						dobdtfl = false;
						passexpdtfl = false;
					} else {
						// The formatted date is written only into the field whose flag is set, and
						// its watcher copies it into the per-guest list.
						if (dobdtfl) {
							dt.setText(new StringBuilder().append(csYear).append("-").append(csMonth).append("-").append(csDay).append(""));
							try {

								dt.setText(dt.getText().toString());

							} catch (Exception e) {

								e.printStackTrace();
							}
						}
						if (passexpdtfl) {
							dt.setText(new StringBuilder().append(csYear).append("-").append(csMonth).append("-").append(csDay).append(""));
							try {

								dt.setText(dt.getText().toString());

							} catch (Exception e) {

								e.printStackTrace();
							}
						}
						dobdtfl = false;
						passexpdtfl = false;

					}
				}

			}
		}

		// Each call creates a new fragment under the "datePicker" tag in the support fragment
		// manager.
		DialogFragment newFragment = new DatePickerFragment();
		newFragment.show(getSupportFragmentManager(), "datePicker");

	}

	/**
	 * The choice replaces this guest's guestTitle entry directly, because the title view has no
	 * text watcher.
	 */
	public void showTitlePopup(final TextView title, final int nIndex) {
		final ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titleList);

		// Build the dialog
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
		builderSingle.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builderSingle.setAdapter(typeAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				final String strName = typeAdapter.getItem(which);
				title.setText(strName);
				guestTitle.remove(nIndex);
				guestTitle.add(nIndex, strName);
				dialog.dismiss();
			}
		});
		final AlertDialog alert = builderSingle.show();
	}

	/**
	 * Only request code 1, the payment screen, is handled. A result without an extra fails on the
	 * empty-reference check, and a cancelled result shows the failure message.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				PayUReference = data.getStringExtra("PayUReference");
				if (PayUReference.length() > 0) {
					getTransaction();
				} else {
					Commons.showCutomMessage("", "Payment process could not complete", activity);
				}
			}
			if (resultCode == RESULT_CANCELED) {
				Commons.showCutomMessage("", "Payment process could not complete", activity);
			}
		}
	}

	/**
	 * Polls the payment state every 5 seconds until the payment is settled or the screen is
	 * destroyed. Each round posts up to 3 times while the reply is empty, then sends message 0, or
	 * message 1 on an exception. The handler sets isSuccessFull on the main thread, and the loop
	 * checks it after the sleep.
	 */
	public void getTransaction() {
		// Poll the payment state until it is settled or the screen is closed
		Thread newThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!bActivityFinished && !isSuccessFull) {
					HttpRequest http = new HttpRequest();
					try {
						ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
						nameValuePairs.add(new BasicNameValuePair("PayUReference", PayUReference));

						int tries = 0;
						do {
							csGetTransectionResult = http.postData("http://travel-api.example/payu/payu_getTransaction.php?", nameValuePairs);
							Log.v("bThere", "Result of getTransaction = \n " + csGetTransectionResult);
						} while (csGetTransectionResult.equalsIgnoreCase("") && ++tries < 3);
						getTransctionHandler.sendEmptyMessage(0);
					} catch (Exception e) {
						e.printStackTrace();
						getTransctionHandler.sendEmptyMessage(1);
					}

					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		newThread.start();
	}

	/**
	 * Message 0 parses the SOAP reply along soap:Body, ns2:getTransactionResponse, return,
	 * transactionState. SUCCESSFUL starts the confirm request. PROCESSING or AWAITING leaves the
	 * flag unset so polling goes on. A reply without the body or response element, or one that
	 * fails to parse, also just waits for the next poll.
	 */
	private Handler getTransctionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			if (msg.what == 0) {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// Entity references are left unexpanded while the server reply is parsed.
				dbf.setExpandEntityReferences(false);
				DocumentBuilder db;
				try {
					db = dbf.newDocumentBuilder();
					InputSource is = new InputSource();
					is.setCharacterStream(new StringReader(csGetTransectionResult));
					Document doc = db.parse(is);
					NodeList topList = doc.getElementsByTagName("soap:Body");
					if (topList.getLength() > 0) {
						Element bodyElement = (Element) topList.item(0);
						NodeList transList = bodyElement.getElementsByTagName("ns2:getTransactionResponse");
						if (transList.getLength() > 0) {
							Element getTransResponseElement = (Element) transList.item(0);
							NodeList returnList = getTransResponseElement.getElementsByTagName("return");
							// If the return or transactionState element is missing, item(0) is
							// null and the next call fails outside these catch clauses.
							Element retuenElement = (Element) returnList.item(0);
							NodeList transStateList = retuenElement.getElementsByTagName("transactionState");
							Element line = (Element) transStateList.item(0);
							String csTransactionState = getCharacterDataFromElement(line);
							Log.v("bThere", "csTransactionState =" + csTransactionState + ";");
							if (csTransactionState.contains("SUCCESSFUL")) {
								isSuccessFull = true;
								sendConfrimHotelRequest();
							} else if (!csTransactionState.contains("PROCESSING") && !csTransactionState.contains("AWAITING")) {
								// Any other state ends the polling; one still processing or awaiting settlement is polled again
								isSuccessFull = true;
								Commons.showCutomMessage("", "Payment process could not complete", activity);
							}
						}
					}
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// A polling exception ends the loop and opens the failure screen with a message
				// set in a static field.
				isSuccessFull = true;
				// Booking Fail
				CustomToast.message = getResources().getString(R.string.booking_fail_msg);
				activity.startActivity(new Intent(activity, CustomToast.class));
			}
		}
	};

	/**
	 * Lists saved passengers; picking one copies all of that passenger's details into this row.
	 * The text fields' watchers update the per-guest lists, and the title is written to guestTitle
	 * directly. The contact email is also filled from the stored account email.
	 */
	private void ShowPassengerListPopUp(final TextView title, final EditText first_name, final EditText surname, final EditText dob, final EditText gender, final EditText passportno,
			final EditText passportexp, final int nIndex) {
		AlertDialog.Builder myDialog = new AlertDialog.Builder(activity);
		ListView listview = new ListView(activity);
		listview.setDividerHeight(5);

		LinearLayout layout = new LinearLayout(activity);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		layout.setOrientation(LinearLayout.VERTICAL);

		layout.addView(listview);
		myDialog.setView(layout);

		CustomAlertAdapter arrayAdapter = new CustomAlertAdapter(activity, passengerArray);
		listview.setAdapter(arrayAdapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				String id = passengerArray.get(position).get("id");

				if (passengerList.size() > 0) {

					for (int i = 0; i < passengerList.size(); i++) {

						if (id.equals(passengerList.get(i).ID)) {

							title.setText(passengerList.get(i).Title);
							guestTitle.set(nIndex, passengerList.get(i).Title);
							first_name.setText(passengerList.get(i).Forename);
							surname.setText(passengerList.get(i).Surname);
							dob.setText(passengerList.get(i).DOB);
							gender.setText(passengerList.get(i).Gender);
							passportno.setText(passengerList.get(i).Passport_Number);
							passportexp.setText(passengerList.get(i).Passport_Expiry);
							email.setText(UserPreference.readString(activity, "email", ""));
						}
					}

				}

				myalertDialog.dismiss();
			}
		});

		myDialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// Saved so the item click listener above can dismiss the dialog once a passenger is
		// chosen.
		myalertDialog = myDialog.show();

	}

	/**
	 * Returns the first child's text, or "?" when the element is empty or starts with a non-text
	 * node. A "?" state contains neither PROCESSING nor AWAITING, so polling stops with the
	 * failure message.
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
	 * Strips the two media URL keys from the selected hotel (this changes the shared object
	 * itself), wraps it under "Hotel" and converts it to XML with the empty "<0></0>" pairs
	 * removed. It posts that XML with the rate code and the original enquiry XML, retrying up to 3
	 * times while the reply is empty.
	 */
	public void sendConfrimHotelRequest() {

		progressDialog = new ProgressDialog(activity);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getResources().getString(R.string.hotel_confirm_progress));
		progressDialog.show();
		Thread newThread = new Thread(new Runnable() {
			@Override
			public void run() {
				HttpRequest http = new HttpRequest();

				try {

					selectedHotelObject.remove("ThumbnailURL");
					selectedHotelObject.remove("RichMediaURL");
					JSONObject hotelnewObject = new JSONObject();
					try {
						hotelnewObject.put("Hotel", selectedHotelObject);

					} catch (JSONException e) {
						e.printStackTrace();
					}
					String csHotelXML = Commons.createXMLFromJSON(hotelnewObject);
					String rateCode = RoomRateObject.getJSONObject("@attributes").getString("Code");
					Log.e("bThere", "hotelRate = " + rateCode);
					Log.v("bThere", "selectedHotelObject JSON = \n " + selectedHotelObject);
					csHotelXML = csHotelXML.replaceAll("<0></0>", "");
					Log.v("bThere", "Hotel XML = \n " + csHotelXML);
					// Also writes the request XML to a file through Commons before it is sent.
					Commons.wirteXMLInFile(csHotelXML, "hotelXML.txt");
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
					nameValuePairs.add(new BasicNameValuePair("hotelXML", csHotelXML));
					nameValuePairs.add(new BasicNameValuePair("hotelRate", rateCode));
					nameValuePairs.add(new BasicNameValuePair("hotelEnquiryXML", HotelEnquiryXML));

					int tries = 0;
					do {
						csHotelConfirmResult = http.postData("http://travel-api.example/hotel/confirm_hotel.php?", nameValuePairs);
						Log.v("bThere", "Result of Hotel Confrim = \n " + csHotelConfirmResult);
						java.sql.Timestamp timestamp = new Timestamp(System.currentTimeMillis());
						System.out.println("confirm_hotel  timestamp" + timestamp);
					} while (csHotelConfirmResult.equalsIgnoreCase("") && ++tries < 3);
					hotelConfirmHandler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
					hotelConfirmHandler.sendEmptyMessage(1);
				}
			}
		});
		newThread.start();
	}

	/**
	 * A case-insensitive "True" at Hotel.Confirm.Success moves on to the booking request.
	 * Otherwise a popup shows RCLog.Id, plus Errors.Error Code and Message when Errors is present.
	 * Unparsable JSON or a worker exception opens the failure screen.
	 */
	private Handler hotelConfirmHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			if (msg.what == 0) {

				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(csHotelConfirmResult.toString());
					if (jsonObject.getJSONObject("Hotel").getJSONObject("Confirm").getString("Success").equalsIgnoreCase("True")) {
						// book hotel
						createHotelBookingRequest();

					} else {
						String cserror = jsonObject.getJSONObject("RCLog").getString("Id");

						if (!jsonObject.has("Errors")) {
							showErrorPopup("\n     Unable to book with this supplier online : " + cserror + "\n"," You may want to try with other parameters \n or call +27 11 555-0100 (normal hours) \n or +27 21 555-0199 (after hours)",activity);

						} else {
							JSONObject jsmsg = jsonObject.getJSONObject("Errors");
							System.out.println("jsmsg" + jsmsg);

							String csmsg = jsmsg.getJSONObject("Error").getString("Message");
							String cscode = jsmsg.getJSONObject("Error").getString("Code");
							showErrorPopup("\n     Unable to book with this supplier online ", "ID : " + cserror + " Code : " + cscode + "\nMessage : " + csmsg + " You may want to try with other parameters \n or call +27 11 555-0100 (normal hours) \n or +27 21 555-0199 (after hours)",activity);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Booking Fail
					CustomToast.message = getResources().getString(R.string.booking_fail_msg);
					activity.startActivity(new Intent(activity, CustomToast.class));
				}
			} else {
				// Booking Fail
				CustomToast.message = getResources().getString(R.string.booking_fail_msg);
				activity.startActivity(new Intent(activity, CustomToast.class));
			}
		}
	};

	/**
	 * Builds the booking XML from the hotel, the rate and the chosen component, along with the
	 * guest JSON and the contact email, and posts it with up to 3 tries while the reply is empty.
	 * getRoomDetail must run before componentObjectf is converted, because it sets that field.
	 */
	public void createHotelBookingRequest() {

		progressDialog = new ProgressDialog(activity);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getResources().getString(R.string.hotel_booking_progress));
		progressDialog.show();
		Thread newThread = new Thread(new Runnable() {
			@Override
			public void run() {
				HttpRequest http = new HttpRequest();

				try {
					selectedHotelObject.remove("ThumbnailURL");
					selectedHotelObject.remove("RichMediaURL");
					String componentID = RoomRateObject.getJSONObject("Component").getJSONObject("@attributes").getString("ID");

					JSONObject ratenewObject = new JSONObject();
					try {
						ratenewObject.put("Rate", RoomRateObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					JSONObject hotelnewObject = new JSONObject();
					try {
						hotelnewObject.put("Hotel", selectedHotelObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					String csHotelXML = Commons.createXMLFromJSON(hotelnewObject);
					String csRateXML = Commons.createXMLFromJSON(ratenewObject);
					String csDescription = getRoomDetail(componentID);
					String cscomponentXML = Commons.createXMLFromJSON(componentObjectf);
					System.out.println("csDescription" + csDescription);
					// The rate XML goes in just before the closing Hotel tag, and the empty
					// Component element becomes a Components wrapper holding the chosen component
					// with its ID attribute. Each replace only takes effect if that exact text
					// appears in the converted XML.
					csHotelXML = csHotelXML.replace("</Hotel>", csRateXML + " </Hotel>");
					csHotelXML = csHotelXML.replace("<Component></Component>", "<Components>" + "<Component ID=" + "\"" + componentID + "\"" + ">" + cscomponentXML + "</Component></Components>");
					// Guest details are read from the per-guest lists on this worker thread, after
					// validation passed.
					JSONArray guestJSONArray = createPassengerJSON();
					Log.e("bThere", "RoomRateObject = " + RoomRateObject.toString());
					Log.e("bThere", "guestJSONArray = " + guestJSONArray.toString());
					csHotelXML = csHotelXML.replace("<0></0>", "");
					Log.e("bThere", "hotelDetailXML = " + csHotelXML);
					Log.v("bThere", "HotelObject JSON = \n " + HotelObject);
					Commons.wirteXMLInFile(csHotelXML, "hotelDetailXML.txt");

					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
					nameValuePairs.add(new BasicNameValuePair("email", email.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair("hotelDetailXML", csHotelXML));
					nameValuePairs.add(new BasicNameValuePair("passengerDetails", guestJSONArray.toString()));
					int tries = 0;
					do {
						csHotelBookingResult = http.postData("https://travel-api.example/hotel/hotel_create_booking.php?", nameValuePairs);
						Log.v("bThere", "Result of Hotel Booking = \n " + csHotelBookingResult);
						java.sql.Timestamp timestamp = new Timestamp(System.currentTimeMillis());
						System.out.println("hotel_create_booking  timestamp" + timestamp);
					} while (csHotelBookingResult.equalsIgnoreCase("") && ++tries < 3);
					hotelBookingHandler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
					hotelBookingHandler.sendEmptyMessage(1);
				}
			}
		});
		newThread.start();
	}

	/**
	 * Finds the component whose ID matches, ignoring case, stores it in componentObjectf and joins
	 * its Text entries, each prefixed by a space. With no match, componentObjectf keeps its
	 * earlier value and the result is an empty string. When several entries match, the last one
	 * wins.
	 */
	public String getRoomDetail(String ComponentID) {
		String csComonentDesc = "";
		try {
			Log.e("bThere", "Selected Component ID = " + ComponentID);
			Log.e("bThere", "Components Info = " + HotelObject.get("Components").toString());
			// The Component value goes through Commons.getJSONArray before the loop reads it as an
			// array.
			JSONArray componentsArray = Commons.getJSONArray(HotelObject.getJSONObject("Components").get("Component"));
			for (int nComponentIndex = 0; nComponentIndex < componentsArray.length(); nComponentIndex++) {
				JSONObject componentObject = componentsArray.getJSONObject(nComponentIndex);
				if (componentObject.getJSONObject("@attributes").getString("ID").equalsIgnoreCase(ComponentID)) {
					componentObjectf = componentObject;
					JSONArray textArray = Commons.getJSONArray(componentObject.get("Text"));
					if (textArray != null) {
						for (int textIndex = 0; textIndex < textArray.length(); textIndex++) {
							csComonentDesc += " " + textArray.get(textIndex);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return csComonentDesc;

	}

	/**
	 * Builds one JSON object per guest index, in row order. The first numAdult guests get ADT and
	 * "Adult", the rest CNN and "Child", and only index 0 is marked Lead.
	 */
	public JSONArray createPassengerJSON() {

		int nAdults = Integer.parseInt(numAdult);// adult count

		JSONArray jsonPassengerArray = new JSONArray();
		try {
			for (int nGuestIndex = 0; nGuestIndex < guestFirstName.size(); nGuestIndex++) {
				String csType;
				if (nGuestIndex < nAdults)
					csType = "ADT";
				else
					csType = "CNN";

				JSONObject passengerObject = new JSONObject();
				passengerObject.put("Type", csType);
				passengerObject.put("Forename", guestFirstName.get(nGuestIndex));
				passengerObject.put("Surname", guestSurName.get(nGuestIndex));
				passengerObject.put("TitleDescription", guestTitle.get(nGuestIndex));
				String dobt = "";
				String passportexpt = "";

				try {
					dobt = guestDob.get(nGuestIndex);
					if (!guestPassExp.get(nGuestIndex).isEmpty())
						passportexpt = guestPassExp.get(nGuestIndex);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Dates lose their dashes, so yyyy-MM-dd becomes yyyyMMdd. An empty passport
				// expiry is sent as an empty string.
				String[] DOB = dobt.split("-");
				String csDOB = "";
				for (int dobIndex = 0; dobIndex < DOB.length; dobIndex++) {
					csDOB += DOB[dobIndex];
				}
				String csPassexp = "";
				if (!passportexpt.isEmpty()) {
					String[] Passexp = passportexpt.split("-");

					for (int dobIndex = 0; dobIndex < Passexp.length; dobIndex++) {
						csPassexp += Passexp[dobIndex];
					}
				}
				passengerObject.put("DOB", csDOB);
				if (nGuestIndex < nAdults)
					passengerObject.put("TypeDescription", "Adult");
				else
					passengerObject.put("TypeDescription", "Child");
				passengerObject.put("PassportExpiryDate", csPassexp);
				passengerObject.put("PassportNo", guestPassNo.get(nGuestIndex));
				if (nGuestIndex == 0)
					passengerObject.put("Lead", "True");
				else
					passengerObject.put("Lead", "False");

				// The title code is found by matching the guest's title against each Description,
				// ignoring case. If cstitle has not arrived or does not parse, the exception is
				// printed and TitleCode is left out for that guest.
				try {
					JSONObject titleObject = new JSONObject(cstitle);
					JSONArray titlearray = titleObject.getJSONArray("Title");
					for (int idx = 0; idx < titlearray.length(); idx++) {
						JSONObject componentObject = titlearray.getJSONObject(idx);

						if (componentObject.getString("Description").equalsIgnoreCase(guestTitle.get(nGuestIndex))) {
							String title = componentObject.getString("Code");
							System.out.println("titlte" + title);
							passengerObject.put("TitleCode", title);

						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}


				// The match is case-sensitive, so "Female" does not contain "Male" and maps to F.
				// So does an empty value.
				if (guestGender.get(nGuestIndex).contains("Male")) {
					passengerObject.put("Gender", "M");
				} else {
					passengerObject.put("Gender", "F");
				}
				jsonPassengerArray.put(passengerObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonPassengerArray;
	}

	/**
	 * Success "True" shows the booking locator. Any other Success value opens the failure screen.
	 * A reply without Success shows a deposit popup if it has one specific key. Otherwise it shows
	 * RCLog.Id, plus Errors.Error Code and Message when Errors is present.
	 */
	private Handler hotelBookingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			if (msg.what == 0) {

				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(csHotelBookingResult.toString());

					if (jsonObject.has("Success")) {
						if (jsonObject.getString("Success").equalsIgnoreCase("True")) {
							String csLocator = jsonObject.getJSONObject("Booking").getString("Locator");
							showBookingMessage("", "Your booking ID is " + csLocator);
						} else {
							// Booking Fail
							CustomToast.message = getResources().getString(R.string.booking_fail_msg);
							activity.startActivity(new Intent(activity, CustomToast.class));
						}
					} else if (jsonObject.has("\ufffd?INVLD\ufffd? PROP REQUIRES A DEPOSIT FOR THIS DATE")) {
						String cserror = jsonObject.getJSONObject("RCLog").getString("Id");
						showErrorPopup("\n     Unable to book with this supplier online : " + cserror + "\n","This hotel requires a deposit - if you wish to book this hotel, contact us at +27 011 555 0100",GuestDetailActivity.this);
					}

					else {
						String cserror = jsonObject.getJSONObject("RCLog").getString("Id");
						if (!jsonObject.has("Errors")) {
							showErrorPopup("\n     Unable to book with this supplier online : " + cserror + "\n"," You may want to try with other parameters \n or call +27 11 555-0100 (normal hours) \n or +27 21 555-0199 (after hours)",GuestDetailActivity.this);
						} else {
							JSONObject jsmsg = jsonObject.getJSONObject("Errors");
							System.out.println("jsmsg" + jsmsg);

							String csmsg = jsmsg.getJSONObject("Error").getString("Message");
							String cscode = jsmsg.getJSONObject("Error").getString("Code");
							showErrorPopup("\n     Unable to book with this supplier online ", "ID : " + cserror + " Code : " + cscode + "\nMessage : " + csmsg + " You may want to try with other parameters \n or call +27 11 555-0100 (normal hours) \n or +27 21 555-0199 (after hours)",GuestDetailActivity.this);
						}


					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Booking Fail
					CustomToast.message = getResources().getString(R.string.booking_fail_msg);
					activity.startActivity(new Intent(activity, CustomToast.class));
				}
			} else {
				// Booking Fail
				CustomToast.message = getResources().getString(R.string.booking_fail_msg);
				activity.startActivity(new Intent(activity, CustomToast.class));
			}
		}
	};

	/**
	 * The single button returns to HomePage with CLEAR_TOP, which removes the activities above it
	 * when it is already in the task. The title argument is not shown.
	 */
	public void showBookingMessage(String title, String message) {
		new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(getResources().getString(R.string.create_booking), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(activity, HomePage.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 1000);
			}
		}).show();
	}

	/**
	 * Cancel only closes the dialog, and Retry runs the whole payment request again, including the
	 * connectivity check.
	 */
	public void showNetwrokMessage(String title, String message, Context context) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).setNegativeButton("Retry", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendPaymentRequest();
			}
		}).show();
	}

	/**
	 * Uses a centred custom title view instead of the plain dialog title. The message view can
	 * only be found after show(), which is why its size is set last.
	 */
	public void showErrorPopup(String title, String message,Context context) {

		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setMessage(message);

		dialog.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {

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
		TextView textView = (TextView) theDialog.findViewById(android.R.id.message);
		textView.setTextSize(14);
	}

	/**
	 * Fetches the title list in the background with up to 3 tries while the reply is empty, then
	 * removes every "[]" from the text. cstitle is not awaited, and createPassengerJSON uses
	 * whatever it holds when booking starts.
	 */
	private void getTitlecode() {
		Thread newThread = new Thread(new Runnable() {
			@Override
			public void run() {
				HttpRequest http = new HttpRequest();
				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

					int tries = 0;
					do {

						cstitle = http.postData("http://travel-api.example/read_title.php?", nameValuePairs);
						Log.v("bThere", "Result of Car title = \n " + cstitle + nameValuePairs.toString());
					} while (cstitle.equalsIgnoreCase("") && ++tries < 3);
					cstitle = cstitle.replace("[]", "");
					System.out.println("cstitle" + cstitle);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		newThread.start();
	}

	/**
	 * onStart and onStop report the screen's start and stop to the analytics tracker.
	 */
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * Shows a cancelable progress dialog (cancelling finishes the screen) and fetches exchange
	 * rates on a worker thread. The handler then runs the whole setup either way, once the rates
	 * arrive or with stored ones. The dialog is dismissed only after the guest rows are built.
	 */
	private void fetchcurrency() {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);
		progressDialog.setMessage(getResources().getString(R.string.searching_hotels));
		progressDialog.show();
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Fresh rates are saved only when all five are non-zero. Otherwise the stored
				// rates are used, and a rate never stored reads as 0.
				if (usd != 0.0 && eur != 0.0 && kes != 0.0 && ngn != 0.0 && tzs != 0.0) {

					// Each rate is saved through putDouble and committed.
					editor = putDouble(editor, "usd", usd);
					editor.commit();
					editor = putDouble(editor, "eur", eur);
					editor.commit();
					editor = putDouble(editor, "kes", kes);
					editor.commit();
					editor = putDouble(editor, "ngn", ngn);
					editor.commit();
					editor = putDouble(editor, "tzs", tzs);
					editor.commit();

					setcurrencyconvertor();
					getTitlecode();
					populateFromPriceBreakdown();
					populateUI();
					addGuestRow();
				} else {
					// Fall back to the last stored rates
					usd = getDouble(pref, "usd", 0);
					eur = getDouble(pref, "eur", 0);
					kes = getDouble(pref, "kes", 0);
					ngn = getDouble(pref, "ngn", 0);
					tzs = getDouble(pref, "tzs", 0);

					setcurrencyconvertor();
					getTitlecode();
					populateFromPriceBreakdown();
					populateUI();
					addGuestRow();

				}
				progressDialog.dismiss();
			}
		};
		Thread checkUpdate = new Thread() {
			@Override
			public void run() {
				getJsoncurrency();
				handler.sendEmptyMessage(0);
			}
		};
		checkUpdate.start();
	}

	/**
	 * Exchange rates written by getJsoncurrency on the worker thread and read by the handler after
	 * its message.
	 */
	double usd = 0, eur = 0, kes = 0, ngn = 0, tzs = 0;

	/**
	 * SharedPreferences has no double type, so the value is stored as its raw 64-bit pattern in a
	 * long. getDouble reverses this and turns its default into the same bits, so a missing key
	 * reads back as exactly 0.0.
	 */
	SharedPreferences.Editor putDouble(final SharedPreferences.Editor edit, final String key, final double value) {
		System.out.println("putdouble" + Double.doubleToRawLongBits(value));
		return edit.putLong(key, Double.doubleToRawLongBits(value));
	}

	double getDouble(final SharedPreferences prefs, final String key, final double defaultValue) {
		return Double.longBitsToDouble(prefs.getLong(key, Double.doubleToLongBits(defaultValue)));
	}

	/**
	 * Maps the stored currency code to its rate, and ZAR is always 1. An unknown code leaves the
	 * previous rate. If the result is 0, prices are shown unconverted with the symbol "R": for USD
	 * with a usd rate of 0, the total is shown in its original amount prefixed with R.
	 */
	protected void setcurrencyconvertor() {

		if (currency.equals("ZAR")) {

			conversionrate = 1;

		} else if (currency.equals("EUR")) {

			conversionrate = eur;

		} else if (currency.equals("USD")) {

			conversionrate = usd;

		} else if (currency.equals("KES")) {

			conversionrate = kes;

		} else if (currency.equals("NGN")) {

			conversionrate = ngn;

		} else if (currency.equals("TZS")) {

			conversionrate = tzs;

		}

		if (conversionrate == 0) {
			conversionrate = 1;

			currencycode = "R";

		}

	}

	/**
	 * Reads the "currency" array; if it has several entries, the last one's values win. Any
	 * exception, such as a missing response object or key, is printed and leaves the earlier
	 * values, so zeros trigger the stored-rate fallback.
	 */
	private void getJsoncurrency() {

		JSONParser json = new JSONParser();
		JSONObject jsonFromUrl = json.getJSONFromUrl("http://travel-api.example/currency-converter/convertor.php");
		try {

			JSONArray jsonarray = jsonFromUrl.getJSONArray("currency");
			System.out.println("jsonarray.length()" + jsonarray.length());

			for (int idx = 0; idx < jsonarray.length(); idx++) {

				JSONObject currobj = jsonarray.getJSONObject(idx);
				usd = currobj.getDouble("usd");
				eur = currobj.getDouble("eur");
				kes = currobj.getDouble("kes");
				ngn = currobj.getDouble("ngn");
				tzs = currobj.getDouble("tzs");

			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Retry restarts the asynchronous fetch, then checks the current rates right away and reopens
	 * this dialog if any is still zero.
	 */
	public void showcurrencyfail(String title, String message, Context context) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).setNegativeButton("Retry", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				fetchcurrency();
				if (usd == 0.0 || eur == 0.0 || kes == 0.0 || ngn == 0.0 || tzs == 0.0) {
					System.out.println("usd" + usd);
					System.out.println("eur" + eur);
					System.out.println("kes" + kes);
					System.out.println("ngn" + ngn);
					System.out.println("tzs" + tzs);
					showcurrencyfail("", "Currency conversion failed, please retry or contact customer support", activity);

				}
			}
		}).show();
	}

	/**
	 * Multiplies the amount by conversionrate and formats it to two decimals in the default
	 * locale: "1050" at a rate of 0.07 gives "73.50". A non-numeric input throws
	 * NumberFormatException.
	 */
	private String convertrate(String rate) {

		double tfare = Double.parseDouble(rate);

		System.out.println("frate 3- " + rate);
		System.out.println("frate 0- " + tfare);
		System.out.println("frate 1- " + conversionrate);

		tfare = tfare * conversionrate;

		System.out.println("frate 2- " + String.valueOf(tfare));

		return String.valueOf(String.format("%.2f", tfare));
	}
}
