/*
 * Builds the flight search form and sends the chosen search to the results screen. On first run, a
 * worker thread looks up the country to pick a currency, then downloads the airport and city lists
 * into the local database. A main-thread handler then builds the sliding menu, action bar, form
 * widgets, autocomplete lists and date calendar. Departure and destination are typed or picked as
 * "Name (CODE)" labels built from the airport and city tables, or picked from airports within 100
 * km of a GPS fix. On search, the labels are mapped back to codes and the calendar's dates are
 * formatted, and everything goes to the results screen as string extras. A new calendar adapter is
 * built on every month change, so its selection is copied out into fields first.
 */
package mu.reefcube.btheretravel.flight;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.ActionBar;
import com.adjust.sdk.Adjust;
import com.facebook.AppEventsLogger;
import com.google.analytics.tracking.android.EasyTracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import mu.reefcube.btheretravel.R;
import mu.reefcube.btheretravel.database.AirportTable;
import mu.reefcube.btheretravel.database.CityTable;
import mu.reefcube.btheretravel.database.DBHelper;
import mu.reefcube.btheretravel.database.model.ReadAirports;
import mu.reefcube.btheretravel.database.model.ReadCity;
import mu.reefcube.btheretravel.ui_widget.BaseActivity;
import mu.reefcube.btheretravel.utils.CheckConnectivity;
import mu.reefcube.btheretravel.utils.Commons;
import mu.reefcube.btheretravel.utils.CustomToast;
import mu.reefcube.btheretravel.utils.GridCalendarAdapter;
import mu.reefcube.btheretravel.utils.JSONParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener. uiInit and selectPassenger register it on most buttons,
 * and onClick picks the action by view id.
 */
public class FlightPage extends BaseActivity implements OnClickListener {
	AutoCompleteTextView btDeparture, btReturn;
	LinearLayout btEconomie, switch_background;
	EditText etAdultTicket, etChildTicket, etInfantTicket;
	/**
	 * These are swipe limits in pixels and pixels per second, used by MyGestureDetector. Vertical
	 * drift over 250 cancels the swipe; horizontal travel over 120 at a horizontal speed over 200
	 * turns the month.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	ImageView imAdultDecreaseTicket, imAdultIncreaseTicket, imInfantDecreaseTicket, imInfantIncreaseTicket,
			imChildDecreaseTicket, imChildIncreaseTicket, gps_image;
	/**
	 * The location manager is set in uiInit, and populateAdapterOnGPSClick, enableProvider and
	 * checkGPS use it, so those methods need uiInit to have run first.
	 */
	static LocationManager locManager;
	Handler gpsHandler;
	MyLocationListener locListen = null;
	String provider;
	/**
	 * The pair 0,0 means "no fix yet". It is filled from last-known locations or by
	 * MyLocationListener, and read by isNearMe and doPeriodicTask.
	 */
	double latitude = 0, longitude = 0;
	Button btRoundTrip, btOneWay, imSearch, btn_rest;
	/**
	 * This is how long, in milliseconds, to wait for a fresh GPS fix after updates are requested
	 * before giving up.
	 */
	private static final int PERIODIC_GPS_TIMEOUT = 30 * 1000;
	Location location;
	ArrayList<ReadAirports> departureAirportList = new ArrayList<ReadAirports>();
	/**
	 * These are loaded from the database in populateAdaptersList. Every label match in this class
	 * rebuilds "name (code)" from them and compares it ignoring case.
	 */
	ArrayList<ReadAirports> AirportList = new ArrayList<ReadAirports>();
	ArrayList<ReadCity> CityList = new ArrayList<ReadCity>();
	/**
	 * This holds every city label followed by the labels of airports whose code is not a city
	 * code. populateAdaptersList and doPeriodicTask make AirportDepartureNameList refer to this
	 * same list object.
	 */
	ArrayList<String> AirportNameList = new ArrayList<String>();
	ArrayList<String> AirportDepartureNameList = new ArrayList<String>();
	/**
	 * The GPS background task fills this with the labels of airports near the current fix, and the
	 * pick dialog lists them.
	 */
	ArrayList<String> AirportGPSNameList = new ArrayList<String>();
	ProgressDialog progressDialog;
	TextView textClass;
	DBHelper helper;
	private Calendar _calendar;
	private GridCalendarAdapter adapter = null;
	private TextView currentMonth;
	private GridView calendarView;
	/**
	 * These are pixel sizes used to lay out the calendar; populateCalendar computes them before it
	 * builds the first adapter.
	 */
	int monthBarHeight = 0, weekBarHeight = 0, screenWidth = 0, screenHeight = 0, calendarAvalablieHeight = 0;
	/**
	 * The value -1 means no date has been chosen. Months run from 1 to 12. getFromAdapter copies
	 * these out of the current calendar adapter, and each new adapter receives them back, so a
	 * selection survives a month change.
	 */
	int startDate = -1, startMonth = -1, startYear = -1, endDate = -1, endMonth = -1, endYear = -1, todayDate = -1,
			todayMonth = -1, todayYear = -1;
	int month;
	int year;
	/**
	 * These are bar heights in dp, converted to pixels with Commons.dpToPx in populateCalendar.
	 */
	public int MONTH_HEIGHT = 40, WEEK_HEIGHT = 20;
	Commons.Calendar_select_code selectedCode = Commons.Calendar_select_code.eNone;
	ArrayList<String> classList = new ArrayList<String>();
	RelativeLayout rlFlightForm;
	ActionBar actionBar;
	View customNav;
	ToggleButton tgbflexableDates;
	String currencycode = "";
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	/**
	 * There is at least one adult, and children and infants start at zero. passengerNumber keeps
	 * their sum at six or fewer.
	 */
	int departure_count_adult = 1, departure_count_adult_infant = 0, departure_count_adult_child = 0, total_passenger = 0;
	/**
	 * isReturn is 1 for a round trip and 0 for one way. isFlexible flips between 0 and 1 on the
	 * toggle, and both are sent to the results screen as strings.
	 */
	int isReturn = 1, isFlexible = 0;

	/**
	 * Passes the app name string resource id to the BaseActivity constructor.
	 */
	public FlightPage() {
		super(R.string.app_name);
	}

	CheckConnectivity checkConnectivity;
	/**
	 * Created in onCreate on the main thread, so the empty message sent from the worker thread in
	 * fetchflight builds the form on the main thread.
	 */
	Handler handler;
	// Set by getAirport or getCity when its download fails, so the first-run flag stays set.
	boolean bListFailed = false;
	ProgressDialog progressDialog1;
	/**
	 * A reference to this activity, used where the code runs inside anonymous listeners.
	 */
	FlightPage activity;
	View.OnTouchListener gestureListener;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flight_page);
		setSlidingActionBarEnabled(true);
		activity = FlightPage.this;
		// The "currency" preferences file holds both the first-run flag and the currency values,
		// and every write goes through this single editor.
		pref = this.getApplicationContext().getSharedPreferences("currency", MODE_PRIVATE);
		editor = pref.edit();
		helper = DBHelper.getInstance(getApplicationContext());
		final LinearLayout llrlFlightForm = (LinearLayout) findViewById(R.id.llrlFlightForm);
		// The form stays invisible until handleMessage has wired every widget, so no control is
		// shown that would touch a null calendar adapter.
		llrlFlightForm.setVisibility(View.INVISIBLE);
		// Records in shared static state that flight search is the current search module.
		Commons.eSearch_module = Commons.Search_module.eFlight;
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The order matters here. uiInit finds the text fields that addAdapterToViews
				// binds, populateAdaptersList fills the lists those adapters wrap, and
				// populateCalendar creates the calendar adapter that nearly every click handler
				// calls.
				slidingMenu();
				actionBarHead();
				uiInit();
				populateAdaptersList();
				addAdapterToViews();
				populateCalendar();
				// Closes the dialog that fetchflight opened before it started the worker thread.
				progressDialog1.dismiss();
				llrlFlightForm.setVisibility(View.VISIBLE);
			}
		};
		checkConnectivity = CheckConnectivity.getInstance(getApplicationContext());
		// Without a connection, the only path is the retry-or-cancel dialog, and the form stays
		// hidden.
		if (checkConnectivity.isOnline(FlightPage.this)) {
			try {
				fetchflight();
			} catch (Exception e) {
				System.out.println("exception" + e.getMessage());
				showNetwrokMessage("", getResources().getString(R.string.internet_fail_msg), FlightPage.this);
			}
		} else {
			showNetwrokMessage("", getResources().getString(R.string.internet_fail_msg), FlightPage.this);
		}

	}

	/**
	 * Opens a progress dialog, then starts a worker thread. When the stored first-run flag is
	 * true, the thread runs the three downloads in sequence. In every case it posts an empty
	 * message, so handler builds the form from whatever the database holds at that point.
	 */
	public void fetchflight() {
		progressDialog1 = new ProgressDialog(this);
		progressDialog1.setCanceledOnTouchOutside(false);
		progressDialog1.setCancelable(true);
		progressDialog1.setMessage("First time initialisation");
		progressDialog1.show();
		Thread checkUpdate = new Thread() {
			public void run() {
				// The flag defaults to true when it is missing, so a fresh install downloads the
				// lists.
				Boolean firsttime = pref.getBoolean("firsttime", true);
				if (firsttime) {
					// This only writes currency preferences. getAirport and getCity then replace
					// the database tables that populateAdaptersList reads.
					getJsoncountry();
					getAirport();
					getCity();
					// A failed airport or city download leaves the flag, so the next start tries again.
					if (!bListFailed) {
						editor.putBoolean("firsttime", false);
						editor.commit();
					}
				}
				// This is sent even after a failed download, so the form still appears with the
				// previously stored lists.
				handler.sendEmptyMessage(0);
			}
		};
		checkUpdate.start();
	}

	/**
	 * Gets the location manager, fills the class choices, finds the form views and attaches the
	 * field and button listeners. Each call appends six more entries to classList, so it is meant
	 * to run once per activity.
	 */
	public void uiInit() {
		locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locListen = new MyLocationListener();
		// The order here fixes the dialog order and the default: index 1, "Economy", is shown at
		// start.
		classList.add("All");
		classList.add("Economy");
		classList.add("PremiumEconomy");
		classList.add("Business");
		classList.add("First");
		classList.add("Suite");
		// This is the symbol that getJsoncountry stored; "R" is used when nothing was stored.
		currencycode = pref.getString("currencycode", "R");
		rlFlightForm = (RelativeLayout) findViewById(R.id.rlFlightForm);
		btRoundTrip = (Button) findViewById(R.id.btRoundTrip);
		btOneWay = (Button) findViewById(R.id.btOneWay);

		btn_rest = (Button) findViewById(R.id.btn_rest);
		tgbflexableDates = (ToggleButton) findViewById(R.id.tgbflexableDates);
		gps_image = (ImageView) findViewById(R.id.gps_image);
		imSearch = (Button) findViewById(R.id.imSearch);
		switch_background = (LinearLayout) findViewById(R.id.switch_background);
		btDeparture = (AutoCompleteTextView) findViewById(R.id.btDeparture);
		btReturn = (AutoCompleteTextView) findViewById(R.id.btReturn);
		textClass = (TextView) findViewById(R.id.textClass);
		btEconomie = (LinearLayout) findViewById(R.id.btEconomie);
		rlFlightForm.setOnClickListener(activity);
		gps_image.setOnClickListener(activity);

		imSearch.setOnClickListener(activity);
		tgbflexableDates.setOnClickListener(activity);
		btn_rest.setOnClickListener(activity);

		textClass.setText(classList.get(1));

		// Gaining focus clears the field and records which field is being edited. Losing focus
		// checks any text against the known labels, and clears text that matches none with a
		// message.
		btDeparture.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					text_select = Text_select.eDeparture;
					btDeparture.setText("");
					adapter.dismiss();
				} else {
					if (btDeparture.getText().toString().length() > 0) {
						String deptAirportName = btDeparture.getText().toString();
						boolean isLocationFind = isLocationExsit(deptAirportName);
						if (isLocationFind == false) {
							btDeparture.setText("");
							Commons.showCutomMessage("", "Departure location does not exist", activity);
						}
					}
				}
			}
		});
		// Choosing a suggestion moves the cursor to the start and hides the keyboard.
		btDeparture.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				btDeparture.setSelection(0);
				InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				in.hideSoftInputFromWindow(btDeparture.getWindowToken(), 0);
				adapter.dismiss();
			}
		});
		// The editor action repeats the focus-loss check. Returning false leaves the default
		// action handling in place.
		btDeparture.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				adapter.dismiss();
				if (btDeparture.getText().toString().length() > 0) {
					String deptAirportName = btDeparture.getText().toString();
					boolean isLocationFind = isLocationExsit(deptAirportName);
					if (isLocationFind == false) {
						btDeparture.setText("");
						Commons.showCutomMessage("", "Departure location does not exist", activity);
					}
				}
				return false;
			}
		});
		btDeparture.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				text_select = Text_select.eDeparture;
				btDeparture.setText("");
				adapter.dismiss();

			}
		});
		// This applies the same rules as the departure field, for the destination field.
		btReturn.setOnFocusChangeListener(new OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					text_select = Text_select.eArival;
					btReturn.setText("");
					adapter.dismiss();
				} else {

					if (btReturn.getText().toString().length() > 0) {
						String returnAirportName = btReturn.getText().toString();
						boolean isLocationFind = isLocationExsit(returnAirportName);
						if (isLocationFind == false) {
							Commons.showCutomMessage("", "Return location does not exist", activity);
							btReturn.setText("");
						}
					}
				}
			}

		});
		btReturn.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				btReturn.setSelection(0);
				InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				in.hideSoftInputFromWindow(btReturn.getWindowToken(), 0);
				adapter.dismiss();
			}
		});
		btReturn.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				adapter.dismiss();
				if (btReturn.getText().toString().length() > 0) {
					String returnAirportName = btReturn.getText().toString();
					boolean isLocationFind = isLocationExsit(returnAirportName);
					if (isLocationFind == false) {
						Commons.showCutomMessage("", "Return location does not exist", activity);
						btReturn.setText("");
					}
				}
				return false;
			}
		});
		btReturn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				text_select = Text_select.eArival;
				btReturn.setText("");
				adapter.dismiss();

			}
		});

		// Opens the travel class chooser; the chosen name ends up in textClass.
		btEconomie.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showClassPopup();
				adapter.dismiss();
			}
		});
		uiListener();
		selectPassenger();
	}

	/**
	 * Fetches a JSON object, normalises its "country" value by removing spaces and lowercasing it,
	 * and matches substrings to pick a symbol and a short code. For example, "South Africa"
	 * becomes "southafrica", which gives "R" and "ZAR". Each test runs, so a later match overrides
	 * an earlier one. With no match, the short code stays "" and the symbol keeps the field's
	 * current value. Any exception, such as a missing key, stores ZAR and R instead.
	 */
	private void getJsoncountry() {
		String url = "http://travelapi.example/geoip/geoip.php";
		JSONParser jParser = new JSONParser();
		JSONObject jsonObject = jParser.getJSONFromUrl(url);
		String currency;
		try {
			currency = jsonObject.getString("country");
			currency = currency.trim().replaceAll(" ", "");
			currency = currency.toLowerCase();
			System.out.println("currency country" + currency);
			String currencyshort = "";
			if (currency.contains("southafrica")) {
				currencycode = "R";
				currencyshort = "ZAR";

			}
			// "unitedstate" is a substring test, so "unitedstates" matches it as well.
			if (currency.contains("unitedstate")) {
				currencycode = "$";
				currencyshort = "USD";
			}
			if (currency.contains("europe")) {
				currencycode = "€";
				currencyshort = "EUR";
			}

			if (currency.contains("kenya")) {
				currencycode = "KSh";
				currencyshort = "KES";
			}
			// Being a substring test, "niger" also matches "nigeria".
			if (currency.contains("niger")) {
				currencycode = "₦";
				currencyshort = "NGN";
			}
			if (currency.contains("tanzania")) {
				currencycode = "Sh";
				currencyshort = "TZS";
			}
			// commit writes synchronously, which is acceptable here because this runs on the
			// worker thread.
			editor.putString("currency", currencyshort);
			editor.putString("currencycode", currencycode);
			editor.commit();
		} catch (Exception e1) {
			editor.putString("currency", "ZAR");
			editor.putString("currencycode", "R");
			editor.commit();
			e1.printStackTrace();
		}

	}

	/**
	 * Finds the passenger count fields and their plus and minus images, sets the count text to
	 * black, and sends their taps to onClick.
	 */
	public void selectPassenger() {
		imAdultDecreaseTicket = (ImageView) findViewById(R.id.imAdultDecreaseTicket);
		imAdultIncreaseTicket = (ImageView) findViewById(R.id.imAdultIncreaseTicket);
		imInfantDecreaseTicket = (ImageView) findViewById(R.id.imInfantDecreaseTicket);
		imInfantIncreaseTicket = (ImageView) findViewById(R.id.imInfantIncreaseTicket);
		imChildDecreaseTicket = (ImageView) findViewById(R.id.imChildDecreaseTicket);
		imChildIncreaseTicket = (ImageView) findViewById(R.id.imChildIncreaseTicket);
		etAdultTicket = (EditText) findViewById(R.id.etAdultTicket);
		etAdultTicket.setTextColor(activity.getResources().getColor(R.color.black));
		etAdultTicket.setHintTextColor(activity.getResources().getColor(R.color.black));
		etInfantTicket = (EditText) findViewById(R.id.etInfantTicket);
		etInfantTicket.setTextColor(activity.getResources().getColor(R.color.black));
		etInfantTicket.setHintTextColor(activity.getResources().getColor(R.color.black));
		etChildTicket = (EditText) findViewById(R.id.etChildTicket);
		etChildTicket.setTextColor(activity.getResources().getColor(R.color.black));
		etChildTicket.setHintTextColor(activity.getResources().getColor(R.color.black));
		imAdultDecreaseTicket.setOnClickListener(activity);
		imAdultIncreaseTicket.setOnClickListener(activity);
		imInfantDecreaseTicket.setOnClickListener(activity);
		imInfantIncreaseTicket.setOnClickListener(activity);
		imChildDecreaseTicket.setOnClickListener(activity);
		imChildIncreaseTicket.setOnClickListener(activity);

	}

	/**
	 * Sends taps on the round-trip and one-way buttons to onClick.
	 */
	public void uiListener() {
		btOneWay.setOnClickListener(activity);
		btRoundTrip.setOnClickListener(activity);
	}

	/**
	 * Opens the menu from the left, and lets a swipe anywhere on the screen drag it open.
	 */
	public void slidingMenu() {
		SlidingMenu sm = this.getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

	}

	/**
	 * Replaces the action bar title with a custom view and shows the menu image as the logo. It
	 * enables the home button without the up arrow.
	 */
	public void actionBarHead() {
		actionBar = getSupportActionBar();
		customNav = LayoutInflater.from(this).inflate(R.layout.sherlock_title_bar, null);
		actionBar.setCustomView(customNav);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setLogo(getResources().getDrawable(R.drawable.button_menu));
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setBackgroundDrawable(
				getApplicationContext().getResources().getDrawable(R.drawable.logo_header_background));
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both fields are checked before returning, so both errors can show on one tap. Only when
		// both labels are known does sendSearchRequest run its own checks.
		case R.id.imSearch:
			System.out.println("imSearch");
			adapter.dismiss();
			InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Any view's window token closes the keyboard for the whole window; the infant field
			// is used here.
			in.hideSoftInputFromWindow(etInfantTicket.getWindowToken(), 0);

			boolean failure = false;
			String deptAirportName = btDeparture.getText().toString();
			boolean isLocationFind = isLocationExsit(deptAirportName);
			if (isLocationFind == false) {
				btDeparture.setText("");
				Commons.showCutomMessage("", "Departure location does not exist", activity);
				failure = true;
			}
			String returnAirportName = btReturn.getText().toString();
			isLocationFind = isLocationExsit(returnAirportName);
			if (isLocationFind == false) {
				Commons.showCutomMessage("", "Return location does not exist", activity);
				btReturn.setText("");
				failure = true;
			}
			if (failure == false)
				sendSearchRequest();
			break;
		case R.id.rlFlightForm:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		case R.id.gps_image:
			System.out.println("gps_image");
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

			// The GPS provider must be enabled before the lookup; otherwise the user is offered
			// the settings screen.
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				populateAdapterOnGPSClick();
				adapter.dismiss();
			} else {
				showGPSDisabledAlertToUser();
			}
			break;
		case R.id.btRoundTrip:
			// The highlight slides and the calendar resets only when the trip type actually
			// changes, so tapping the active button keeps chosen dates. setReturn is called either
			// way.
			if (isReturn != 1) {
				slideTripButton(switch_background, false);
				adapter.reset();
			}
			isReturn = 1;
			adapter.setReturn(isReturn == 1);
			break;

		case R.id.btOneWay:
			if (isReturn != 0) {
				slideTripButton(switch_background, true);
				adapter.reset();
			}
			isReturn = 0;
			adapter.setReturn(isReturn == 1);
			break;
		case R.id.imAdultDecreaseTicket:
			System.out.println("imAdultDecreaseTicket");
			adapter.dismiss();
			// The adult count cannot drop below one. passengerNumber re-enables the plus buttons
			// once the total is back within the limit.
			if (departure_count_adult > 1) {
				departure_count_adult--;
				etAdultTicket.setText(String.valueOf(departure_count_adult));
				passengerNumber();
			}
			break;
		case R.id.imAdultIncreaseTicket:
			System.out.println("imAdultIncreaseTicket");
			adapter.dismiss();
			// The count is raised first, then passengerNumber checks it, and a refusal undoes the
			// step. For example, with 4 adults, 1 child and 1 infant, one more adult makes 7, so
			// the count returns to 4 and the plus buttons stay disabled until some minus tap.
			departure_count_adult++;
			if (passengerNumber() == true)
				etAdultTicket.setText(String.valueOf(departure_count_adult));
			else
				departure_count_adult--;
			break;
		case R.id.imChildDecreaseTicket:
			System.out.println("imChildDecreaseTicket");
			adapter.dismiss();
			// Children and infants may go down to zero.
			if (departure_count_adult_child > 0) {
				departure_count_adult_child--;
				etChildTicket.setText(String.valueOf(departure_count_adult_child));
				passengerNumber();
			}
			break;
		case R.id.imChildIncreaseTicket:
			System.out.println("imChildIncreaseTicket");
			departure_count_adult_child++;
			adapter.dismiss();
			if (passengerNumber() == true)
				etChildTicket.setText(String.valueOf(departure_count_adult_child));
			else
				departure_count_adult_child--;
			break;
		case R.id.imInfantDecreaseTicket:
			System.out.println("imInfantDecreaseTicket");
			adapter.dismiss();
			if (departure_count_adult_infant > 0) {
				departure_count_adult_infant--;
				etInfantTicket.setText(String.valueOf(departure_count_adult_infant));
				passengerNumber();
			}
			break;
		case R.id.imInfantIncreaseTicket:
			System.out.println("imInfantIncreaseTicket");
			adapter.dismiss();
			departure_count_adult_infant++;
			if (passengerNumber() == true)
				etInfantTicket.setText(String.valueOf(departure_count_adult_infant));
			else
				departure_count_adult_infant--;
			break;
		case R.id.btn_rest:
			adapter.reset();
			break;
		case R.id.tgbflexableDates:
			adapter.dismiss();
			// This flips between 0 and 1; sendSearchRequest sends the value as the flexible-days
			// flag.
			if (isFlexible == 0)
				isFlexible = 1;
			else
				isFlexible = 0;
			System.out.println("tgbFlexibleDates");
			break;
		default:
			break;
		}

	}

	/**
	 * Builds a dialog the user cannot dismiss with back. Its positive button opens the system
	 * location source settings, and its negative button only closes it.
	 */
	private void showGPSDisabledAlertToUser() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setMessage("GPS is disabled in your device. Would you like to enable it?")
				.setCancelable(false).setPositiveButton("Goto Settings Page To Enable GPS",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent callGPSSettingIntent = new Intent(
										android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivity(callGPSSettingIntent);
							}
						});
		alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = alertDialogBuilder.create();
		alert.show();
	}

	/**
	 * Stores the sum of all three counts in total_passenger and allows at most six. Above six it
	 * returns false, sets the static message that CustomToast reads, opens that screen and
	 * disables all three plus buttons. Otherwise it returns true and enables them.
	 */
	public boolean passengerNumber() {
		boolean bRes = true;
		total_passenger = departure_count_adult + departure_count_adult_infant + departure_count_adult_child;
		if (total_passenger > 6) {
			bRes = false;
			CustomToast.message = "You cannot reserve for more than 6 passengers";
			imAdultIncreaseTicket.setEnabled(false);
			imInfantIncreaseTicket.setEnabled(false);
			imChildIncreaseTicket.setEnabled(false);
			activity.startActivity(new Intent(activity, CustomToast.class));
		} else {
			imAdultIncreaseTicket.setEnabled(true);
			imInfantIncreaseTicket.setEnabled(true);
			imChildIncreaseTicket.setEnabled(true);
		}
		return bRes;
	}

	/**
	 * Wraps the name lists in new adapters on each call. Departure and destination both wrap the
	 * same list object, but each adapter's filter swaps in its own result list, so the shared list
	 * itself is not changed.
	 */
	private void addAdapterToViews() {
		final AutoCompleteAdapter airportAdapter = new AutoCompleteAdapter(this, AirportNameList);
		final AutoCompleteAdapter departureAdapter = new AutoCompleteAdapter(this, AirportDepartureNameList);
		btDeparture.setAdapter(departureAdapter);
		btReturn.setAdapter(airportAdapter);
	}

	/**
	 * Opens the database if needed and loads both tables. It lists city labels first, then the
	 * labels of airports whose code is not a city code, so a code shared by a city and an airport
	 * appears once, as the city. The database is closed afterwards.
	 */
	public void populateAdaptersList() {
		if (!helper.isDBOpen())
			helper.openDataBase();
		AirportList = helper.getAirportList();
		CityList = helper.getCityList();
		AirportNameList.clear();
		for (int nIndex = 0; nIndex < CityList.size(); nIndex++) {
			AirportNameList.add(CityList.get(nIndex).name + " (" + CityList.get(nIndex).code + ")");
		}
		for (int nIndex = 0; nIndex < AirportList.size(); nIndex++) {
			if (isInCityList(AirportList.get(nIndex).code) == false)
				AirportNameList.add(AirportList.get(nIndex).name + " (" + AirportList.get(nIndex).code + ")");
		}
		// This shares one list object between both names rather than copying it.
		AirportDepartureNameList = AirportNameList;

		Log.e("bThere", "populate arival airport list = " + AirportList.size());

		helper.close();
	}

	/**
	 * Checks each city code case-insensitively and stops at the first match; it returns false when
	 * the city list is empty.
	 */
	public boolean isInCityList(final String code) {
		boolean bRes = false;
		for (int nIndex = 0; nIndex < CityList.size(); nIndex++) {
			if (CityList.get(nIndex).code.equalsIgnoreCase(code)) {
				bRes = true;
				break;
			}
		}
		return bRes;
	}

	/**
	 * First tries every provider's last known location and takes the first one with non-zero
	 * coordinates, then searches for nearby airports at once. Without one, it requests GPS updates
	 * and arms the 30-second timeout; the listener or the timeout finishes the job.
	 */
	public void populateAdapterOnGPSClick() {
		if (hasGPS()) {
			List<String> providerList = locManager.getAllProviders();
			boolean isLocationFound = false;
			for (int Index = 0; Index < providerList.size(); Index++) {
				String csProvider;
				// The coordinates are cleared on each pass, so a provider with no stored fix
				// leaves 0,0 and the loop moves on.
				latitude = 0;
				longitude = 0;
				csProvider = providerList.get(Index);
				Location lastKnownLocation = locManager.getLastKnownLocation(csProvider);
				if (lastKnownLocation != null) {
					latitude = lastKnownLocation.getLatitude();
					longitude = lastKnownLocation.getLongitude();
				}
				// Both values must be non-zero, so a fix exactly on the equator or the prime
				// meridian counts as no fix.
				if (latitude != 0 && longitude != 0) {
					isLocationFound = true;
					break;
				}
			}
			if (isLocationFound == true) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setCancelable(true);
				progressDialog.setMessage(getResources().getString(R.string.finding_gps_msg));
				progressDialog.show();
				populateDepartureListUsingGPS runner = new populateDepartureListUsingGPS();
				runner.execute("");
			} else {
				if (enableProvider() == true) {
					progressDialog = new ProgressDialog(this);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.setCancelable(true);
					progressDialog.show();
					progressDialog.setMessage(getResources().getString(R.string.finding_gps_msg));
					gpsHandler = new Handler();
					gpsHandler.postDelayed(doPeriodicTask, PERIODIC_GPS_TIMEOUT);
				} else {
					showGPSDisabledAlertToUser();
				}
			}

		} else {
			showGPSDisabledAlertToUser();
		}
	}
	// Showing the popup using an Adapter
	public void showClassPopup() {
		final AutoCompleteAdapter gpsAdapter = new AutoCompleteAdapter(this, classList);
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);

		builderSingle.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builderSingle.setAdapter(gpsAdapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String strName = gpsAdapter.getItem(which);
				textClass.setText(strName);
				dialog.dismiss();
			}
		});
		builderSingle.show();
	}

	/**
	 * Measures the distance from the stored fix to the airport with Location.distanceTo, which
	 * returns meters, and converts it to kilometres. For example, 85,000 m becomes 85, which is
	 * within the 100 km inclusive limit, so it returns true.
	 */
	public boolean isNearMe(double airportLatitude, double airportLongitude) {
		boolean bRes = false;
		Location locationA = new Location("point A");

		locationA.setLatitude(latitude);
		locationA.setLongitude(longitude);

		Location locationB = new Location("point B");

		locationB.setLatitude(airportLatitude);
		locationB.setLongitude(airportLongitude);

		double distance = locationA.distanceTo(locationB) / 1000;
		if (distance <= 100)
			bRes = true;

		return bRes;
	}

	/**
	 * Keeps its own list for the count and items instead of ArrayAdapter's storage, so the super
	 * constructor gets -1 and getView inflates the row itself. The filter searches the activity's
	 * AirportList and CityList whatever list was passed in, and replaces the shown list with its
	 * result.
	 */
	private class AutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {
		private LayoutInflater mInflater;
		private ArrayList<String> airportList;

		public AutoCompleteAdapter(Context context, ArrayList<String> list) {
			super(context, -1);
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			airportList = list;
		}

		@Override
		public int getCount() {
			return airportList.size();
		}

		@Override
		public String getItem(int position) {
			return airportList.get(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			// Reuses a recycled row when one is given, so only new rows are inflated.
			if (convertView != null)
				view = convertView;
			else
				view = mInflater.inflate(R.layout.airport_search_row, parent, false);

			TextView tv = (TextView) view.findViewById(R.id.airport_name);
			tv.setText(getItem(position));
			return view;
		}

		@Override
		public Filter getFilter() {
			Filter myFilter = new Filter() {
				// Android runs performFiltering on a worker thread and publishResults on the main
				// thread, so this reads the activity's lists off the main thread.
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults filterResults = new FilterResults();
					if (constraint != null) {
						final List<String> filteredProducts = new ArrayList<String>();
						// An airport matches when its name starts with the typed text or its code
						// contains it, ignoring case. For example, typing "cpt" matches code "CPT"
						// even when the name starts otherwise. Airports are added before cities,
						// so a city and an airport with the same label can both appear.
						for (int nIndex = 0; nIndex < AirportList.size(); nIndex++) {
							String airportName = AirportList.get(nIndex).name + " (" + AirportList.get(nIndex).code
									+ ")";
							if (AirportList.get(nIndex).name.toLowerCase()
									.startsWith(((String) constraint).toLowerCase())) {
								filteredProducts.add(airportName);
							} else {
								if (AirportList.get(nIndex).code.toLowerCase()
										.contains(((String) constraint).toLowerCase())) {
									filteredProducts.add(airportName);
								}
							}
						}
						for (int nIndex = 0; nIndex < CityList.size(); nIndex++) {
							String airportName = CityList.get(nIndex).name + " (" + CityList.get(nIndex).code + ")";
							if (CityList.get(nIndex).name.toLowerCase()
									.startsWith(((String) constraint).toLowerCase())) {
								filteredProducts.add(airportName);
							} else {
								if (CityList.get(nIndex).code.toLowerCase()
										.contains(((String) constraint).toLowerCase())) {
									filteredProducts.add(airportName);
								}
							}
						}
						filterResults.values = filteredProducts;
						filterResults.count = filteredProducts.size();
						return filterResults;
					} else {
						// With a null constraint the results have no values, and publishResults
						// then shows an empty list.
						return filterResults;
					}
				}

				protected void publishResults(CharSequence contraint, FilterResults results) {
					if (results.values != null)
						airportList = (ArrayList<String>) results.values;
					else
						airportList = new ArrayList<String>();
					// With no matches the adapter reports its data invalid instead of changed.
					if (results != null && results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}
			};
			return myFilter;
		}
	}

	/**
	 * Reads today's date, sizes the weekday labels and grid, and moves the first selectable day
	 * three days ahead through setCurrentDate. It then builds the first calendar adapter and
	 * attaches the arrow listeners.
	 */
	private void populateCalendar() {
		_calendar = Calendar.getInstance(Locale.getDefault());

		// Calendar.MONTH counts from 0, so one is added for the 1-to-12 months that the adapter
		// and the months array (indexed month - 1) use.
		month = _calendar.get(Calendar.MONTH) + 1;
		year = _calendar.get(Calendar.YEAR);

		todayDate = _calendar.get(Calendar.DATE);
		todayMonth = _calendar.get(Calendar.MONTH) + 1;
		todayYear = _calendar.get(Calendar.YEAR);
		Log.d("bThere", "Calendar Instance:= " + "Month: " + month + " " + "Year: " + year);
		monthBarHeight = Commons.dpToPx(MONTH_HEIGHT, this);
		weekBarHeight = Commons.dpToPx(WEEK_HEIGHT, this);
		getScreenWidth();
		getScreenHeight();
		LinearLayout left_arrow = (LinearLayout) findViewById(R.id.left_arrow);
		LinearLayout right_arrow = (LinearLayout) findViewById(R.id.right_arrow);
		// Init Weekday labels
		TextView lable_sunday = (TextView) findViewById(R.id.lable_sunday);
		TextView lable_monday = (TextView) findViewById(R.id.lable_monday);
		TextView lable_tuesday = (TextView) findViewById(R.id.lable_tuesday);
		TextView lable_wednesday = (TextView) findViewById(R.id.lable_wednesday);
		TextView lable_thursday = (TextView) findViewById(R.id.lable_thursday);
		TextView lable_friday = (TextView) findViewById(R.id.lable_friday);
		TextView lable_saturday = (TextView) findViewById(R.id.lable_saturday);
		currentMonth = (TextView) findViewById(R.id.currentMonth);

		// set Layout
		LinearLayout.LayoutParams sundayParam = (LinearLayout.LayoutParams) lable_sunday.getLayoutParams();
		LinearLayout.LayoutParams mondayParam = (LinearLayout.LayoutParams) lable_monday.getLayoutParams();
		LinearLayout.LayoutParams tuesdayParam = (LinearLayout.LayoutParams) lable_tuesday.getLayoutParams();
		LinearLayout.LayoutParams wednesdayParam = (LinearLayout.LayoutParams) lable_wednesday.getLayoutParams();
		LinearLayout.LayoutParams thursdayParam = (LinearLayout.LayoutParams) lable_thursday.getLayoutParams();
		LinearLayout.LayoutParams fridayParam = (LinearLayout.LayoutParams) lable_friday.getLayoutParams();
		LinearLayout.LayoutParams saturdayParam = (LinearLayout.LayoutParams) lable_saturday.getLayoutParams();

		// Seven equal columns using integer division; for example, a width of 1080 gives 154 each,
		// leaving 2 pixels unused.
		sundayParam.width = screenWidth / 7;
		mondayParam.width = screenWidth / 7;
		tuesdayParam.width = screenWidth / 7;
		wednesdayParam.width = screenWidth / 7;
		thursdayParam.width = screenWidth / 7;
		fridayParam.width = screenWidth / 7;
		saturdayParam.width = screenWidth / 7;
		calendarView = (GridView) findViewById(R.id.calendar);
		// When the form is built again, the previous adapter's selection is carried into the new
		// one.
		if (adapter != null) {
			getFromAdapter();
		}
		// The grid gets half of the screen height that remains after the system bars are
		// subtracted.
		calendarAvalablieHeight = (screenHeight * 50) / 100;
		setCurrentDate(todayDate, todayMonth, todayYear);
		// The final argument passes round trip as true, matching isReturn's starting value of 1.
		adapter = new GridCalendarAdapter(FlightPage.this, R.id.calendar_day_gridcell, month, year, startDate,
				startMonth, startYear, endDate, endMonth, endYear, todayDate, todayMonth, todayYear, selectedCode,
				screenWidth, calendarAvalablieHeight, monthBarHeight, weekBarHeight, true);
		// The shown month and year are read back from the adapter, so the label and _calendar
		// follow whatever it settled on.
		month = adapter.getMonth();
		year = adapter.getYear();
		currentMonth.setText(GridCalendarAdapter.months[month - 1] + " " + year);
		_calendar.set(year, month - 1, _calendar.get(Calendar.DAY_OF_MONTH));

		adapter.notifyDataSetChanged();
		calendarView.setAdapter(adapter);

		left_arrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				previousMonth();
			}
		});
		right_arrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				nextMonth();
			}
		});
	}

	// Set the GridAdapter to the current Month and Year
	private void setGridCellAdapterToDate(int month, int year) {
		if (adapter != null) {
			getFromAdapter();
			adapter.dismiss();
		}
		adapter = new GridCalendarAdapter(FlightPage.this, R.id.calendar_day_gridcell, month, year, startDate,
				startMonth, startYear, endDate, endMonth, endYear, todayDate, todayMonth, todayYear, selectedCode,
				screenWidth, calendarAvalablieHeight, monthBarHeight, weekBarHeight, isReturn == 1);
		// These assign the parameters, which hide the fields of the same name; nextMonth or
		// previousMonth has already moved the fields.
		month = adapter.getMonth();
		year = adapter.getYear();
		// Set the screen to the selected month and year
		_calendar.set(year, month - 1, _calendar.get(Calendar.DAY_OF_MONTH));
		currentMonth.setText(GridCalendarAdapter.months[month - 1] + " " + year);
		adapter.notifyDataSetChanged();
		calendarView.setAdapter(adapter);

	}

	/**
	 * Sets the first selectable day to three days after the given day, rolling into the next
	 * month, and into the next year after December. For a 30-day month, day 27 gives 30, day 28
	 * gives the 1st, day 29 the 2nd and day 30 the 3rd. If no branch matches, the fields are left
	 * as they were. It then points month and year at that day's month.
	 */
	public void setCurrentDate(int _currentDay, int _currentMonth, int _currentYear) {
		int _currentMonthTmp = _currentMonth - 1;
		// The month is passed to getNumberOfDaysOfMonth as a 0-based index.
		int numOfDays = GridCalendarAdapter.getNumberOfDaysOfMonth(_currentMonthTmp);

		if (numOfDays > _currentDay + 2) {
			this.todayDate = _currentDay + 3;
			this.todayMonth = _currentMonth;
			this.todayYear = _currentYear;
		} else if (numOfDays == _currentDay + 2) {
			this.todayDate = 1;
			if (_currentMonth == 12) {
				this.todayMonth = 1;
				this.todayYear = _currentYear + 1;
			} else {
				this.todayMonth = _currentMonth + 1;
				this.todayYear = _currentYear;
			}
		} else if (numOfDays == _currentDay + 1) {
			this.todayDate = 2;
			if (_currentMonth == 12) {
				this.todayMonth = 1;
				this.todayYear = _currentYear + 1;
			} else {
				this.todayMonth = _currentMonth + 1;
				this.todayYear = _currentYear;
			}
		} else if (numOfDays == _currentDay) {
			this.todayDate = 3;
			if (_currentMonth == 12) {
				this.todayMonth = 1;
				this.todayYear = _currentYear + 1;
			} else {
				this.todayMonth = _currentMonth + 1;
				this.todayYear = _currentYear;
			}
		}
		this.month = todayMonth;
		this.year = todayYear;
	}

	/**
	 * Moving forward wraps from December to January of the next year, and there is no upper limit.
	 */
	public void nextMonth() {
		if (month > 11) {
			month = 1;
			year++;
		} else {
			month++;
		}
		Log.d("bThere", "Setting Next Month in GridCellAdapter: " + "Month: " + month + " Year: " + year);
		setGridCellAdapterToDate(month, year);
	}

	/**
	 * Moves back only while the shown month is after the month of the first selectable day. For
	 * example, if that month is March of some year, showing April steps back to March, while
	 * showing March does nothing.
	 */
	public void previousMonth() {
		if ((month > todayMonth && year == todayYear) || year > todayYear) {
			if (month <= 1) {
				month = 12;
				year--;
			} else {
				month--;
			}
			Log.d("bThere", "Setting Prev Month in GridCellAdapter: " + "Month: " + month + " Year: " + year);
			setGridCellAdapterToDate(month, year);
		}
	}

	public void getScreenWidth() {
		Display display = getWindowManager().getDefaultDisplay();
		// Display.getWidth is used on API levels below HONEYCOMB_MR2, and Display.getSize on later
		// ones.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			screenWidth = display.getWidth(); // deprecated
		} else {
			Point size = new Point();
			display.getSize(size);
			screenWidth = size.x;
		}
	}

	/**
	 * Takes the display height and subtracts the status and navigation bar heights from
	 * getStatusBarHeight.
	 */
	public void getScreenHeight() {
		Display display = getWindowManager().getDefaultDisplay();
		Rect rectgle = new Rect();
		Window window = getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			screenHeight = display.getHeight(); // deprecated
		} else {
			Point size = new Point();
			display.getSize(size);
			screenHeight = size.y;
		}
		screenHeight -= getStatusBarHeight();
	}

	/**
	 * Looks up the platform's bar height dimensions by resource name. A missing resource counts as
	 * 0. The result includes the navigation bar as well as the status bar.
	 */
	public int getStatusBarHeight() {
		int statBarHeight = 0, titleBarHeight = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statBarHeight = getResources().getDimensionPixelSize(resourceId);
		}
		int title_Id = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
		if (title_Id > 0) {
			titleBarHeight = getResources().getDimensionPixelSize(title_Id);
		}
		return statBarHeight + titleBarHeight;
	}

	/**
	 * Copies the chosen range, the first selectable date and the selection code from the current
	 * calendar adapter into fields. It needs a non-null adapter, and runs before a replacement
	 * adapter is built and before a search.
	 */
	public void getFromAdapter() {
		startDate = adapter.startDate;
		startMonth = adapter.startMonth;
		startYear = adapter.startYear;
		endDate = adapter.endDate;
		endMonth = adapter.endMonth;
		endYear = adapter.endYear;
		todayDate = adapter.todayDate;
		todayMonth = adapter.todayMonth;
		todayYear = adapter.todayYear;
		selectedCode = adapter.selectedCode;
		Log.e("bTREE", "Start Date = " + startDate);
		Log.e("bTREE", "Start Month = " + startMonth);
		Log.e("bTREE", "Start Year = " + startYear);
		Log.e("bTREE", "end Date = " + endDate);
		Log.e("bTREE", "end Month = " + endMonth);
		Log.e("bTREE", "end Year = " + endYear);
		Log.e("bTREE", "today Date = " + todayDate);
		Log.e("bTREE", "today Month = " + todayMonth);
		Log.e("bTREE", "today Year = " + todayYear);
	}

	/**
	 * Records which form field the user is editing; the focus and click listeners set it.
	 */
	public enum Text_select {
		eDeparture, eArival, eClass, eNone
	}

	Text_select text_select = Text_select.eNone;

	/**
	 * Returns false without GPS hardware; otherwise returns whether the GPS provider is enabled.
	 */
	public boolean checkGPS() {
		boolean serviceEnabled;
		if (hasGPS() == false) {
			serviceEnabled = false;
		} else {
			serviceEnabled = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if (serviceEnabled == true)
				serviceEnabled = true;
			else
				serviceEnabled = false;
		}
		return serviceEnabled;
	}

	/**
	 * Only when GPS hardware exists and the provider is enabled does this register locListen for
	 * updates, at most every 10 seconds with no minimum distance, and return true.
	 */
	private boolean enableProvider() {
		boolean bRes = false;
		if (hasGPS()) {
			if (locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 0, locListen);
				bRes = true;
			}
		}
		return bRes;
	}

	/**
	 * Runs when the timeout fires. If still no fix, it stops the GPS updates, closes the dialog,
	 * offers the GPS settings, and gives departure back the full airport list. If a fix arrived in
	 * time, it does nothing, because the location listener has already started the nearby search.
	 */
	private Runnable doPeriodicTask = new Runnable() {
		public void run() {
			// Clears any further posts of this task, so it runs once per wait.
			gpsHandler.removeCallbacks(doPeriodicTask);
			// A fix from the listener would have set the coordinates, so 0,0 here means the wait
			// ran out.
			if (latitude == 0 && longitude == 0) {
				locManager.removeUpdates(locListen);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						showGPSDisabledAlertToUser();
						// The departure list goes back to the full airport and city labels; both
						// assignments share the existing objects.
						departureAirportList = AirportList;
						AirportDepartureNameList = AirportNameList;
						addAdapterToViews();
					}
				});
			}
		}
	};

	/**
	 * Filters the airport list off the main thread, then shows the nearby labels for picking. It
	 * starts either right after a stored location is found or when MyLocationListener gets a fix.
	 */
	private class populateDepartureListUsingGPS extends AsyncTask<String, String, String> {
		private String resp = "";

		@Override
		protected void onPreExecute() {
		}

		/**
		 * Skips airports without coordinates and collects the "Name (CODE)" labels of those near
		 * the current position.
		 */
		@Override
		protected String doInBackground(String... params) {
			// The list is cleared first, so results from an earlier search do not pile up.
			AirportGPSNameList.clear();
			Log.e("bThere", "arival airport list = " + AirportList.size());
			for (int nIndex = 0; nIndex < AirportList.size(); nIndex++) {
				if (AirportList.get(nIndex).latitude != null && AirportList.get(nIndex).longitude != null) {
					double airportLatitude, airportLongitude;
					// parseDouble throws on text that is not numeric. getAirport skips entries
					// whose coordinates are "{}" when it stores them.
					airportLatitude = Double.parseDouble(AirportList.get(nIndex).latitude);
					airportLongitude = Double.parseDouble(AirportList.get(nIndex).longitude);
					if (isNearMe(airportLatitude, airportLongitude) == true) {
						AirportGPSNameList.add(AirportList.get(nIndex).name + " (" + AirportList.get(nIndex).code + ")");
					}
				}
			}
			return resp;
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is closed only when one was opened.
			if (progressDialog != null)
				progressDialog.dismiss();
			// An empty result list still shows the dialog, with only Cancel. Picking an entry
			// copies its label into the departure field.
			final AutoCompleteAdapter gpsAdapter = new AutoCompleteAdapter(FlightPage.this, AirportGPSNameList);
			AlertDialog.Builder builderSingle = new AlertDialog.Builder(FlightPage.this);

			builderSingle.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builderSingle.setAdapter(gpsAdapter, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String strName = gpsAdapter.getItem(which);
					btDeparture.setText(strName);
					dialog.dismiss();
				}
			});
			builderSingle.show();
			// The adapters are rebound here.
			addAdapterToViews();
		}
	}

	/**
	 * Checks only that the device has GPS hardware, not whether the provider is on.
	 */
	public boolean hasGPS() {
		boolean isGps = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
		return isGps;
	}

	/**
	 * Turns horizontal flings into month changes: right to left shows the next month, left to
	 * right the previous one. Any exception, such as a missing start event, is swallowed. It
	 * always returns false, so the fling is not consumed.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					nextMonth();
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					previousMonth();
				}
			} catch (Exception e) {
			}
			return false;
		}
	}

	/**
	 * Reads the latest calendar selection, then checks in order: departure text, destination text,
	 * class text, dates for the trip type, and passenger counts. Each failed check shows its
	 * message and stops. On success it maps labels to codes, formats the dates and opens the
	 * results screen.
	 */
	public void sendSearchRequest() {
		int totlaPessengers = 0;
		getFromAdapter();
		if (btDeparture.getText().toString().length() <= 0) {
			Commons.showCutomMessage("", getResources().getString(R.string.select_departure_msg), this);
		} else if (btReturn.getText().toString().length() <= 0) {
			Commons.showCutomMessage("", getResources().getString(R.string.select_destination_msg), this);
		} else if (textClass.getText().toString().length() <= 0) {
		} else if ((startDate > 0 && startMonth > 0 && startYear > 0 && endDate > 0 && endMonth > 0 && endYear > 0)
				|| isReturn != 1) {
			// For one way this requires a start date; for a round trip it always passes, since the
			// dates were checked above.
			if ((startDate > 0 && startMonth > 0 && startYear > 0) || isReturn != 0) {
				totlaPessengers = departure_count_adult + departure_count_adult_infant
						+ departure_count_adult_child;
				// The total must be from one to six with at least one adult.
				if (totlaPessengers >= 1 && totlaPessengers <= 6 && departure_count_adult >= 1) {
					// departure Info
					String isDepartureCityOut = "0";
					String departureDateOut; // Format is “YYYYMMDD”
					String departureTimeOut = "0";
					String isDestinationCityOut = "0";
					String departureCodeOut = "";
					String destinationCodeOut = "";
					// return Info
					String isDepartureCityIn = "0";
					String returnDateIn; // Format is “YYYYMMDD”
					String returnTimeIn = "0";
					String isDestinationCityIn = "0";
					String departureCodeIn = "";
					String destinationCodeIn = "";
					// common
					String isFlexibleDays = "";
					String numAdult = "";
					String numChild = "";
					String numInfant = "";
					String csClass = "";
					String csStartDate, csStartMonth, csEndDate, csEndMonth;
					String csIsReturn;
					// Departure Info
					String deptCode = "";
					String deptAirportName = btDeparture.getText().toString();

					// Airports are searched first, then cities, each for an exact label match
					// ignoring case. The code stays empty if neither matches.
					for (int nIndex = 0; nIndex < AirportList.size(); nIndex++) {
						String airportName = AirportList.get(nIndex).name + " (" + AirportList.get(nIndex).code
								+ ")";
						if (airportName.equalsIgnoreCase(deptAirportName)) {
							deptCode = AirportList.get(nIndex).code;
							break;
						}
					}

					if (deptCode.length() <= 0) {
						for (int nIndex = 0; nIndex < CityList.size(); nIndex++) {
							String airportName = CityList.get(nIndex).name + " (" + CityList.get(nIndex).code
									+ ")";
							if (airportName.equalsIgnoreCase(deptAirportName)) {
								deptCode = CityList.get(nIndex).code;
								break;
							}
						}
					}
					// The return leg reverses the outbound one, so this code is both the outbound
					// origin and the return destination.
					departureCodeOut = deptCode;
					destinationCodeIn = deptCode;
					// Arival Info
					String arivalCode = "";
					String arivalAirportName = btReturn.getText().toString();

					for (int nIndex = 0; nIndex < AirportList.size(); nIndex++) {
						String airportName = AirportList.get(nIndex).name + " (" + AirportList.get(nIndex).code
								+ ")";
						if (airportName.equalsIgnoreCase(arivalAirportName)) {
							arivalCode = AirportList.get(nIndex).code;
							break;
						}
					}

					if (arivalCode.length() <= 0) {
						for (int nIndex = 0; nIndex < CityList.size(); nIndex++) {
							String airportName = CityList.get(nIndex).name + " (" + CityList.get(nIndex).code
									+ ")";
							if (airportName.equalsIgnoreCase(arivalAirportName)) {
								arivalCode = CityList.get(nIndex).code;
								break;
							}
						}
					}
					destinationCodeOut = arivalCode;
					departureCodeIn = arivalCode;
					// Day and month are padded to two digits. For example, month 3 and day 7
					// become "03" and "07", so the date is the year followed by 0307.
					if (startDate < 10)
						csStartDate = "0" + String.valueOf(startDate);
					else
						csStartDate = String.valueOf(startDate);
					if (startMonth < 10)
						csStartMonth = "0" + String.valueOf(startMonth);
					else
						csStartMonth = String.valueOf(startMonth);
					departureDateOut = String.valueOf(startYear) + csStartMonth + csStartDate;

					if (endDate < 10)
						csEndDate = "0" + String.valueOf(endDate);
					else
						csEndDate = String.valueOf(endDate);
					if (endMonth < 10)
						csEndMonth = "0" + String.valueOf(endMonth);
					else
						csEndMonth = String.valueOf(endMonth);
					returnDateIn = String.valueOf(endYear) + csEndMonth + csEndDate;
					isFlexibleDays = String.valueOf(isFlexible);
					numAdult = String.valueOf(departure_count_adult);
					numInfant = String.valueOf(departure_count_adult_infant);
					numChild = String.valueOf(departure_count_adult_child);
					Log.e("bThere", "Searc Child Count = " + departure_count_adult_child);
					csClass = textClass.getText().toString();
					csIsReturn = String.valueOf(isReturn);
					// The database is opened if needed for helper.remove_passenger, then closed
					// before the next screen starts.
					if (!helper.isDBOpen())
						helper.openDataBase();
					helper.remove_passenger();
					helper.close();
					// Every extra is a string. The city flags and both times are fixed at "0".
					final Intent intent = new Intent(this, FlightSearchResultAcitivity.class);
					intent.putExtra("isDepartureCityOut", isDepartureCityOut);
					intent.putExtra("departureCodeOut", departureCodeOut);
					intent.putExtra("isDestinationCityOut", isDestinationCityOut);
					intent.putExtra("destinationCodeOut", destinationCodeOut);
					intent.putExtra("departureDateOut", departureDateOut);
					intent.putExtra("departureTimeOut", departureTimeOut);
					intent.putExtra("isDepartureCityIn", isDepartureCityIn);
					intent.putExtra("departureCodeIn", departureCodeIn);
					intent.putExtra("isDestinationCityIn", isDestinationCityIn);
					intent.putExtra("destinationCodeIn", destinationCodeIn);
					intent.putExtra("returnDateIn", returnDateIn);
					intent.putExtra("returnTimeIn", returnTimeIn);
					intent.putExtra("isFlexibleDays", isFlexibleDays);
					intent.putExtra("numAdult", numAdult);
					intent.putExtra("numChild", numChild);
					intent.putExtra("numInfant", numInfant);
					intent.putExtra("class", csClass);
					intent.putExtra("isReturn", csIsReturn);
					startActivity(intent);
				} else {
					Commons.showCutomMessage("", getResources().getString(R.string.max_pessenger_msg), this);
				}

			} else {
				Commons.showCutomMessage("", getResources().getString(R.string.select_date_msg), this);
			}
		} else {
			Commons.showCutomMessage("", getResources().getString(R.string.select_date_msg), this);
		}
	}

	// Sliding the round trip <--> one way button
	private void slideTripButton(final View view, final boolean isRight) {
		TranslateAnimation slide = null;
		if (isRight) {
			slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		} else {
			slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		}
		slide.setDuration(500);
		slide.setFillAfter(true);
		slide.setFillEnabled(true);
		view.startAnimation(slide);
		slide.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.clearAnimation();
				if (isRight) {
					// New parameters with only the current size and margin replace any layout
					// rules the view had.
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(view.getWidth(), view.getHeight());
					lp.setMargins(view.getWidth(), 0, 0, 0);
					view.setLayoutParams(lp);
				} else {
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(view.getWidth(), view.getHeight());
					lp.setMargins(0, 0, 0, 0);
					view.setLayoutParams(lp);
				}
			}
		});
	}

	/**
	 * Returns true when the text equals some airport or city label, ignoring case. For example,
	 * "cape town (cpt)" matches name "Cape Town" with code "CPT", while partial or empty text
	 * returns false.
	 */
	public boolean isLocationExsit(final String findAirportName) {
		boolean bRes = false;
		for (int nIndex = 0; nIndex < AirportList.size(); nIndex++) {
			String airportName = AirportList.get(nIndex).name + " (" + AirportList.get(nIndex).code + ")";
			if (airportName.equalsIgnoreCase(findAirportName)) {
				bRes = true;
				break;
			}
		}
		if (bRes == false) {
			for (int nIndex = 0; nIndex < CityList.size(); nIndex++) {
				String airportName = CityList.get(nIndex).name + " (" + CityList.get(nIndex).code + ")";
				if (airportName.equalsIgnoreCase(findAirportName)) {
					bRes = true;
					break;
				}
			}
		}
		return bRes;
	}

	/**
	 * The first fix stores the coordinates, stops updates and starts the nearby search. Because
	 * those coordinates are non-zero, doPeriodicTask then does nothing. Turning the provider off
	 * resets the pair to 0,0, so the timeout reports a failure.
	 */
	private class MyLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			Log.e("bThere", "GPS location found. Latitue = " + latitude + ", Longitude = " + longitude);
			locManager.removeUpdates(locListen);
			populateDepartureListUsingGPS runner = new populateDepartureListUsingGPS();
			runner.execute("");
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
			Log.e("bThere", "GPS location provider enabled");
		}

		@Override
		public void onProviderDisabled(String provider) {
			Log.e("bThere", "GPS location provider disabled");
			longitude = 0;
			latitude = 0;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Starts Google Analytics activity tracking; onStop ends it.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Reports the pause to Adjust and stops analytics tracking.
		Adjust.onPause();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the resume to Adjust and logs app activation with the Facebook SDK.
		Adjust.onResume(this);
		AppEventsLogger.activateApp(this, "YOUR_FACEBOOK_APP_ID");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A GPS wait still running ends with the screen, so no late fix or timeout opens a dialog.
		// The listener exists once the form is built.
		if (locListen != null)
			locManager.removeUpdates(locListen);
		if (gpsHandler != null)
			gpsHandler.removeCallbacks(doPeriodicTask);
	}

	/**
	 * Downloads the airport list and flattens each entry into four strings, in the order latitude,
	 * longitude, code and name, then replaces the airport table with them. Entries whose
	 * coordinates come back as "{}" are left out. A parse error sets bListFailed. Any other error,
	 * such as a null response, also posts a timeout toast through mHandler and finishes the
	 * activity.
	 */
	private void getAirport() {
		String url = "http://travelapi.example/read_airports.php";
		JSONParser jParser = new JSONParser();
		JSONObject jsonObject = jParser.getJSONFromUrl(url);
		System.out.println("jsonobj" + jsonObject);
		new AirportTable();
		if (!helper.isDBOpen())
			helper.openDataBase();
		try {
			JSONArray jsonarr = jsonObject.getJSONArray("Airport");
			ArrayList<String> airlist = new ArrayList<String>();

			if (jsonarr != null) {
				for (int idx = 0; idx < jsonarr.length(); idx++) {
					JSONObject air = jsonarr.getJSONObject(idx);
					if (air.get("Latitude").toString().equals("{}") || air.get("Longitude").toString().equals("{}")) {

					} else {
						airlist.add(air.get("Latitude").toString());
						airlist.add(air.get("Longitude").toString());
						airlist.add(air.get("Code").toString());
						airlist.add(air.get("Name").toString());
					}
				}
				// The table is emptied only once the download is parsed, so a failed one keeps it.
				helper.remove_airport_data();
				// addAirports receives the flat list, which holds four values per airport.
				helper.addAirports(airlist);
				ArrayList<String> removeairlist = airlist;
				// Removing the list's own elements empties it.
				airlist.removeAll(removeairlist);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			bListFailed = true;
			helper.close();
		} catch (Exception e) {
			mHandler.post(mUpdateResults);
			finish();
			e.printStackTrace();
			bListFailed = true;
		}
		helper.close();

	}

	/**
	 * Downloads the city list and flattens each entry into its code and description, then replaces
	 * the city table. Errors are handled the same way as in getAirport.
	 */
	private void getCity() {
		String url = "http://travelapi.example/read_city.php";
		JSONParser jParser = new JSONParser();
		JSONObject jsonObject = jParser.getJSONFromUrl(url);
		System.out.println("jsonobj" + jsonObject);
		new CityTable();
		if (!helper.isDBOpen())
			helper.openDataBase();
		try {
			JSONArray jsonarr = jsonObject.getJSONArray("City");
			ArrayList<String> airlist = new ArrayList<String>();

			if (jsonarr != null) {
				for (int idx = 0; idx < jsonarr.length(); idx++) {
					JSONObject air = jsonarr.getJSONObject(idx);
					airlist.add(air.get("Code").toString());
					airlist.add(air.get("Description").toString());
				}
				helper.remove_city_data();
				helper.addCities(airlist);
				ArrayList<String> removeairlist = airlist;
				airlist.removeAll(removeairlist);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			bListFailed = true;
			helper.close();
		} catch (Exception e) {
			mHandler.post(mUpdateResults);
			finish();
			e.printStackTrace();
			bListFailed = true;
		}
		helper.close();
	}

	/**
	 * Shows the message with "Cancel", which finishes the activity, and "Retry", which checks the
	 * connection again and either starts fetchflight or shows this dialog again. The title
	 * argument is not shown.
	 */
	public void showNetwrokMessage(String title, String message, final Context context) {

		new AlertDialog.Builder(context).setMessage(message)

				.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();

					}
				}).setNegativeButton("Retry", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (checkConnectivity.isOnline(FlightPage.this)) {
							try {
								fetchflight();
							} catch (Exception e) {
								showNetwrokMessage("",
										getResources().getString(R.string.internet_fail_msg), activity);
							}
						} else {
							showNetwrokMessage("", getResources().getString(R.string.internet_fail_msg),
									activity);
						}

					}
				}).show();
	}

	/**
	 * Created with the activity on the main thread, so getAirport and getCity can show the toast
	 * from the worker thread.
	 */
	final Handler mHandler = new Handler();
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			Toast.makeText(activity, "Request timeout, please restart the app", Toast.LENGTH_LONG).show();

		}
	};

	/**
	 * Each callback only calls its superclass method or returns null, so running it has no effect.
	 */
	public class loadingTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

	}

}
