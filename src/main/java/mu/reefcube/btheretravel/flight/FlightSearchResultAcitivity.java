/*
 * Runs a flight fare search and lets the user pick an outbound journey and, for return trips, an
 * inbound one, then hands the choice to FlightDetail. onCreate measures the screen, reads the
 * device manufacturer and the currency settings, and calls fetchcurrency, which loads exchange
 * rates on a worker thread. Its handler then starts flightSearchRequest, which posts the search
 * extras to the fare service on another worker thread. parseResultJASON stores every flight,
 * journey and sector through DBHelper, and getFlightList, getJourneyList and addSearhRow rebuild
 * scrollLayout from those rows, posting view work with runOnUiThread. The chosen items live in
 * selectedFlight, selectedOutboundJourney and selectedInboundJourney, which the row click
 * handlers, the menu filters and onBackPressed all read and reset.
 */
package mu.reefcube.btheretravel.flight;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.google.analytics.tracking.android.EasyTracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.util.ArrayList;

import mu.reefcube.btheretravel.R;
import mu.reefcube.btheretravel.database.DBHelper;
import mu.reefcube.btheretravel.database.model.ReadAirlines;
import mu.reefcube.btheretravel.database.model.ReadFlightSearch;
import mu.reefcube.btheretravel.database.model.ReadJourneys;
import mu.reefcube.btheretravel.database.model.ReadSector;
import mu.reefcube.btheretravel.ui_widget.BaseActivity;
import mu.reefcube.btheretravel.utils.CheckConnectivity;
import mu.reefcube.btheretravel.utils.Commons;
import mu.reefcube.btheretravel.utils.Constant;
import mu.reefcube.btheretravel.utils.HttpRequest;
import mu.reefcube.btheretravel.utils.JSONParser;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener only for btn_FlightDetail; result rows get their own anonymous
 * listeners in addSearhRow.
 */
public class FlightSearchResultAcitivity extends BaseActivity implements View.OnClickListener{

	FlightSearchResultAcitivity activity;
	LayoutInflater mInflater;
	LinearLayout scrollLayout;
	RelativeLayout flight_detail_button_layout;
	Button btn_FlightDetail;
	CheckConnectivity checkConnectivity;
	ProgressDialog progressDialog;
	/**
	 * The search parameters below are filled from string extras by populateFromSearch and sent
	 * unchanged as POST fields; flightSearchRequest always calls populateFromSearch before it
	 * builds a request, so these initial values are replaced first.
	 */
	String isDepartureCityOut = "0";
	String departureCodeOut = "";
	String departureDateOut = "";
	String departureTimeOut = "0";
	String isDestinationCityOut = "0";
	String destinationCodeOut = "";

	String isDepartureCityIn = "0";
	String departureCodeIn = "";
	String returnDateIn = "";
	String returnTimeIn = "0";
	String isDestinationCityIn = "0";
	String destinationCodeIn = "";
	String isFlexibleDays = "";
	String numAdult = "";
	String numChild = "";
	String numInfant = "";
	String csClass = "";
	/**
	 * "1" marks a return search and "0" a one-way one; openFlightDetail, showJourneyDetail and
	 * selectedFlightObject compare it against these strings, ignoring case.
	 */
	String isReturn = "";
	/**
	 * Raw response body, written by the request thread and read by parseResultJASON on that same
	 * thread.
	 */
	String csResultFromServer = "";
	/**
	 * selectedFlight and selectedOutboundJourney are set together by a tap on an outbound row and
	 * cleared by getFlightList; while selectedOutboundJourney is non-null, the sort, filter and
	 * airline menu items change nothing.
	 */
	ReadFlightSearch selectedFlight = null;
	ReadJourneys selectedOutboundJourney = null;
	ReadJourneys selectedInboundJourney = null;
	ArrayList<ReadSector> selectedOutboundSctorArray = null;
	ArrayList<ReadSector> selectedInboundSctorArray = null;
	/**
	 * Holds the Result array when the server returns one. It stays null when Result is a single
	 * object, which is kept in flightObject instead, and selectedFlightObject reads whichever one
	 * is set.
	 */
	JSONArray flightResultArray = null;
	
	DBHelper helper;
	
	private JSONObject flightObject;
	SharedPreferences.Editor editor;
	ActionBar actionBar;
	View customNav;
	/**
	 * -1 while the outbound list is shown; otherwise the number of inbound journeys of the chosen
	 * flight. This count decides whether a single inbound is selected automatically and how taps,
	 * back presses and openFlightDetail behave.
	 */
	int inBoundJourneySize = -1;
	String currency;
	/**
	 * Multiplier from fare currency to display currency, set by setcurrencyconvertor and applied
	 * in convertrate.
	 */
	private double conversionrate;
	String currencycode = "";
	/**
	 * Exchange rates fetched by getJsoncurrency or restored from preferences. markuppercentage is
	 * recomputed for each flight in addFlightSearchInDB and keeps the last flight's value.
	 */
	double usd = 0, eur=0, kes=0, ngn=0, tzs=0,markuppercentage;
	SharedPreferences pref;
	/**
	 * Extra fraction read from a string resource in onCreate and added to the markup fraction when
	 * fares are priced.
	 */
	double nonsamsungpercentage;
	private DisplayMetrics metrics;
	private int widthPixels;
	private int heightPixels;
	private float widthDpi;
	private float heightDpi;
	private float widthInches;
	private float heightInches;
	/**
	 * Physical screen diagonal from getScreenSizeDP; a value of 7 or more selects the wider
	 * columns and larger text in the row builders.
	 */
	private double diagonalInches;
	/**
	 * eFlightSearch is the ordering passed to helper.getFlightList; eFlightDetail filters outbound
	 * journeys by their sector count in getJourneyList.
	 */
	Commons.Flight_search eFlightSearch = Commons.Flight_search.eNone;
	Commons.Flight_detail eFlightDetail = Commons.Flight_detail.eNone;
	/**
	 * Empty means no airline filter; otherwise outbound journeys whose OperatingAirline differs
	 * from it, ignoring case, are skipped.
	 */
	String selectedFlightCode = "";
	private float scalefactor;
	/**
	 * Airline codes behind the airline submenu; a menu item id n above zero maps to index n - 1.
	 */
	ArrayList<String> OperatingAirlineList = new ArrayList<String>();
	boolean samsungdevice=false;
	
	public FlightSearchResultAcitivity() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flight_search_result_layout);
		activity = this;
		// Order matters here. diagonalInches and samsungdevice must be set before any rows are
		// built or fares priced, and uiInit must set helper, pref and editor before the currency
		// handler and the search use them.
		getScreenSizeDP();
		checkdevice();
		// Parsed as a double, so the resource string must hold a number or onCreate throws
		// NumberFormatException.
		nonsamsungpercentage=Double.parseDouble(getResources().getString(R.string.nonsamsungpercentage));
		if(!samsungdevice){
			nonsamsunginit();
		}
		slidingMenu();
		actionBarHead();
		uiInit();
		
		// Creates and shows progressDialog; the flight search starts only after the exchange rates
		// are settled.
		fetchcurrency();
	}
	
	
	/**
	 * Shows the nonsamsungbanner layout; onCreate calls it only when samsungdevice is false.
	 */
	private void nonsamsunginit() {
		LinearLayout nonsamsungbanner = (LinearLayout) findViewById(R.id.nonsamsungbanner);
		nonsamsungbanner.setVisibility(View.VISIBLE);
	}


	/**
	 * Checks connectivity first. When offline it shows a dialog whose Retry button calls this
	 * method again, so the search can be repeated without leaving the screen.
	 */
	public void flightSearchRequest(){
		// For interenet check
		checkConnectivity = CheckConnectivity.getInstance(getApplicationContext());
		if (checkConnectivity.isOnline(activity)) {
			// Extras are read again on each attempt, so a retry sends the same parameters.
			populateFromSearch();
			sendFlightDetailRequest();
		} else {
			showNetwrokMessage("", getResources().getString(R.string.internet_fail_msg), activity);
		}
	}
	
	/**
	 * Inflates result_menu; onPrepareOptionsMenu refills its airline submenu each time the menu is
	 * shown.
	 */
	public boolean onCreateOptionsMenu(Menu menu){
		getSherlock().getMenuInflater().inflate(R.menu.result_menu, menu);		
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		SubMenu airlinesSubMenu;
		ReadAirlines airlineObject;
		MenuItem airlines_item = menu.findItem(R.id.airlines_menu);
		airlinesSubMenu = airlines_item.getSubMenu();
		// The airline group is removed and rebuilt on every prepare so it follows the current
		// OperatingAirlineList. Item ids are the list index plus one, with 0 reserved for All,
		// matching the lookup in onOptionsItemSelected.
		airlinesSubMenu.removeGroup(R.id.airline_group);
		airlinesSubMenu.add(R.id.airline_group, 0, 0, "All");
		for(int nAirlineIndex = 0; nAirlineIndex < OperatingAirlineList.size(); nAirlineIndex++) {
			airlineObject = helper.getAirline(OperatingAirlineList.get(nAirlineIndex));
			// An exception for one entry, such as a null airline row, skips only that item; later
			// items still take their ids from their list index, so the mapping stays aligned.
			try {
				airlinesSubMenu.add(R.id.airline_group, nAirlineIndex + 1, nAirlineIndex + 1, (airlineObject.fr_nom+" (" + OperatingAirlineList.get(nAirlineIndex) + ")"));
			}catch(Exception e) { }
		}
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The airline filter acts only while the outbound list is on screen; once an outbound
		// journey is chosen it changes nothing.
		if(selectedOutboundJourney == null) {
			int itemID = item.getItemId();
			if(item.getGroupId() == R.id.airline_group) {
				if(itemID == 0) {
					selectedFlightCode = "";
				}else {
					// Item id 2, for example, selects OperatingAirlineList index 1.
					selectedFlightCode = OperatingAirlineList.get(itemID - 1);
				}
				
				getFlightList();
			}
		}
		// Every item also goes through onItemClick, which passes any item matching none of its
		// cases to the base class.
		return onItemClick(item);
	}
	
	/**
	 * Returns true for the sort and stopover items even when they are ignored because an outbound
	 * journey is selected; other ids are left to the base class.
	 */
	public boolean onItemClick(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.order_low_price:
			if(selectedOutboundJourney == null) {
				eFlightSearch = Commons.Flight_search.eLowest;
				getFlightList();
			}
			break;
		case R.id.order_highest_price:
			if(selectedOutboundJourney == null) {
				eFlightSearch = Commons.Flight_search.ehighest;
				getFlightList();
			}
			break;
		case R.id.no_stopover:
			if(selectedOutboundJourney == null) {
				eFlightDetail = Commons.Flight_detail.eNoStopOver;
				// The checked state is flipped, while eFlightDetail is set whether the item ends
				// up checked or unchecked.
				item.setChecked(((item.isChecked()) ? false : true));
				getFlightList();
			}
			break;
		case R.id.with_stopover:
			if(selectedOutboundJourney == null) {
				eFlightDetail = Commons.Flight_detail.eStopOverOnly;
				item.setChecked(((item.isChecked()) ? false : true));
				getFlightList();
			}
			break;
		case R.id.all:
			if(selectedOutboundJourney == null) {
				eFlightDetail = Commons.Flight_detail.eNone;
				item.setChecked(((item.isChecked()) ? false : true));
				getFlightList();
			}
			
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}
	
	/**
	 * Opens the shared DBHelper if needed and calls helper.remove_serarch_result before anything
	 * new is stored, then looks up the views and the currency settings.
	 */
	public void uiInit() {
		helper = DBHelper.getInstance(getApplicationContext());
		if (!helper.isDBOpen())
			helper.openDataBase();
		
		helper.remove_serarch_result();
		
		// The "currency" preferences file also caches the rates and the chosen totalfare. Without
		// saved values the display currency defaults to ZAR with code R, which matches the rate of
		// 1 that setcurrencyconvertor gives ZAR.
		pref = getApplicationContext().getSharedPreferences("currency", MODE_PRIVATE);
		editor = pref.edit();
		currency = pref.getString("currency", null);
		currencycode = pref.getString("currencycode", null);
		if (currency == null) {
			currency = "ZAR";
		}
		if (currencycode == null) {
			currencycode = "R";
		}
		
		mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		scrollLayout = (LinearLayout) findViewById(R.id.scrollLayout);
		flight_detail_button_layout = (RelativeLayout) findViewById(R.id.flight_detail_button_layout);
		btn_FlightDetail = (Button) findViewById(R.id.btn_FlightDetail);
		btn_FlightDetail.setOnClickListener(activity);
	}
	
	/**
	 * Reads every search parameter as a string extra. getExtras() must be non-null, and a missing
	 * key leaves its field null.
	 */
	public void populateFromSearch(){
		isDepartureCityOut = getIntent().getExtras().getString("isDepartureCityOut");
		departureCodeOut = getIntent().getExtras().getString("departureCodeOut");
		isDestinationCityOut = getIntent().getExtras().getString("isDestinationCityOut");
		destinationCodeOut = getIntent().getExtras().getString("destinationCodeOut");
		departureDateOut = getIntent().getExtras().getString("departureDateOut");
		departureTimeOut = getIntent().getExtras().getString("departureTimeOut");

		isDepartureCityIn = getIntent().getExtras().getString("isDepartureCityIn");
		departureCodeIn = getIntent().getExtras().getString("departureCodeIn");
		isDestinationCityIn = getIntent().getExtras().getString("isDestinationCityIn");
		destinationCodeIn = getIntent().getExtras().getString("destinationCodeIn");
		returnDateIn = getIntent().getExtras().getString("returnDateIn");
		returnTimeIn = getIntent().getExtras().getString("returnTimeIn");
		isFlexibleDays = getIntent().getExtras().getString("isFlexibleDays");
		numAdult = getIntent().getExtras().getString("numAdult");
		numChild = getIntent().getExtras().getString("numChild");
		numInfant = getIntent().getExtras().getString("numInfant");
		csClass = getIntent().getExtras().getString("class");
		isReturn = getIntent().getExtras().getString("isReturn");
		Log.e("bThere", "is Round = " + isReturn);
	}

	public void slidingMenu() {
		// SLIDING MENU OPEN
		SlidingMenu sm = getSlidingMenu();
		// Left sliding menu that can be opened by a swipe anywhere on the content.
		sm.setMode(SlidingMenu.LEFT);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}
	
	public void actionBarHead() {
		actionBar = getSupportActionBar();
		customNav = LayoutInflater.from(this).inflate(R.layout.sherlock_title_bar, null);
		actionBar.setCustomView(customNav);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setLogo(this.getResources().getDrawable(R.drawable.button_menu));
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setBackgroundDrawable(getApplicationContext()
				.getResources().getDrawable(R.drawable.logo_header_backgroundflight));
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);
		// Through reflection, ViewConfiguration's sHasPermanentMenuKey is set to false, so the
		// action bar shows its overflow button even on devices with a hardware menu key. Any
		// failure is ignored and the default stays.
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if(menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		}catch(Exception e) {
			
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btn_FlightDetail:
				openFlightDetail();
				break;
		}
	}
	
	/**
	 * The selected flight JSON is built before helper.close(). selectedFlight and
	 * selectedOutboundJourney must be set, and for a return search selectedInboundJourney must be
	 * set too, since its Journeys_ID is read.
	 */
	public void openFlightDetail() {
		String csSelectedFlight = selectedFlightObject();
		helper.close();
		Intent intent = new Intent(this, FlightDetail.class);
		intent.putExtra("flightID",  selectedFlight.ID);
		intent.putExtra("outBoundJourneyID",  selectedOutboundJourney.Journeys_ID);
		if(isReturn.equalsIgnoreCase("1")){
			intent.putExtra("inBoundJourneyID",  selectedInboundJourney.Journeys_ID);
		}else{
			// One-way searches pass the string -1 in place of an inbound journey id.
			intent.putExtra("inBoundJourneyID",  "-1");
		}
		intent.putExtra("isReturn",  isReturn);
		intent.putExtra("selectedResult",  csSelectedFlight);
		startActivity(intent);
		// With several inbound options the inbound choice is cleared, so another can be picked on
		// return to this screen; a single inbound stays selected because it was chosen
		// automatically.
		if(inBoundJourneySize > 1) selectedInboundJourney = null;
	}

	@Override
	public void onBackPressed() {
		// Steps back one level at a time. A chosen inbound goes back to the inbound list, or
		// straight to the flight list when there was only one inbound; a chosen outbound goes back
		// to the flight list; only after that does the activity close.
		flight_detail_button_layout.setVisibility(View.GONE);
		if(selectedInboundJourney != null) {
			selectedInboundJourney = null;
			selectedInboundSctorArray = null;
			if(inBoundJourneySize > 1) {
				// Rebuilds the inbound list for the kept outbound choice, reaching getJourneyList
				// through showJourneyDetail with isOutbound false.
				showJourneyDetail(selectedFlight, selectedOutboundJourney, selectedOutboundSctorArray, false);
			}else {
				getFlightList();
			}
		}else if(selectedOutboundJourney != null) {
			getFlightList();
			
		}else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Runs the POST on a new thread. progressDialog must already exist, which fetchcurrency
	 * ensures. Cancelling the dialog finishes the activity, and results reach the UI through
	 * FlightDetailHandler.
	 */
	public void sendFlightDetailRequest() {

		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});


		Thread newThread = new Thread(new Runnable() {
			@Override
			public void run() {
				HttpRequest http = new HttpRequest();
				try{
					// Eighteen form fields, all strings, taken from the fields filled by
					// populateFromSearch.
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(18);

					nameValuePairs.add(new BasicNameValuePair("isDepartureCityOut", isDepartureCityOut));
					nameValuePairs.add(new BasicNameValuePair("departureCodeOut", departureCodeOut));
					nameValuePairs.add(new BasicNameValuePair("isDestinationCityOut", isDestinationCityOut));
					nameValuePairs.add(new BasicNameValuePair("destinationCodeOut", destinationCodeOut));
					nameValuePairs.add(new BasicNameValuePair("departureDateOut", departureDateOut));
					nameValuePairs.add(new BasicNameValuePair("departureTimeOut", departureTimeOut));

					nameValuePairs.add(new BasicNameValuePair("isDepartureCityIn", isDepartureCityIn));
					nameValuePairs.add(new BasicNameValuePair("departureCodeIn", departureCodeIn));
					nameValuePairs.add(new BasicNameValuePair("isDestinationCityIn", isDestinationCityIn));
					nameValuePairs.add(new BasicNameValuePair("destinationCodeIn", destinationCodeIn));
					nameValuePairs.add(new BasicNameValuePair("returnDateIn", returnDateIn));
					nameValuePairs.add(new BasicNameValuePair("returnTimeIn", returnTimeIn));
					Log.e("bThere", "Searc Child Count = " + numInfant);
					nameValuePairs.add(new BasicNameValuePair("isFlexibleDays", isFlexibleDays));
					nameValuePairs.add(new BasicNameValuePair("numAdult", numAdult));
					nameValuePairs.add(new BasicNameValuePair("numChild", numChild));
					nameValuePairs.add(new BasicNameValuePair("numInfant", numInfant));
					nameValuePairs.add(new BasicNameValuePair("class", csClass));
					nameValuePairs.add(new BasicNameValuePair("isReturn", isReturn));					
					// The request is repeated at once, with no delay, up to three times until the
					// server returns a non-empty body; an empty one left fails in parseResultJASON.
					int nTries = 0;
					do {
						String selectedURL = "https://api.flights.example/fare_enquiry.php?";
						System.out.println("fare enquiry"+selectedURL+nameValuePairs);
						csResultFromServer = http.postData(selectedURL, nameValuePairs);
						Timestamp timestamp = new Timestamp(System.currentTimeMillis());
						
						System.out.println("fare enquiry timestamp"+timestamp);
						Log.v("bThere", "Result of FlightDetail = \n "+csResultFromServer);
					}while(csResultFromServer.equalsIgnoreCase("") && ++nTries < 3);
					// parseResultJASON runs on this worker thread, so the database writes happen
					// here and only the outcome is posted to FlightDetailHandler.
					parseResultJASON();
				}catch(Exception e) {
					e.printStackTrace();
					FlightDetailHandler.sendEmptyMessage(1);
				}
			}
		});
		newThread.start();
	}
	
	/**
	 * Built with the no-argument Handler constructor while the activity is created on the main
	 * thread, so handleMessage runs there. Code 0 means success and only closes the dialog. Code 2
	 * means the response had no Result key, and any other code shows a generic server error.
	 * progressDialog is dismissed in every case.
	 */
	private Handler FlightDetailHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what) {
				case 0: {
					break;
				}
				
				case 2: {
					showFailMessage("", getResources().getString(R.string.filght_search_fail_msg));
					break;
				}
				
				default: {
					showFailMessage("", "Internal Server Error : The service will be available in a few minutes");
					break;
				}
			}
			progressDialog.dismiss();
		}
	};
	
	/**
	 * Parses csResultFromServer and stores it. An empty or malformed body throws JSONException and
	 * gives code 1; valid JSON without Result gives code 2. Result can be an array of flights or
	 * one flight object, and both branches store the flight, its journeys and its sectors in the
	 * same order before listing them.
	 */
	public void parseResultJASON() {
		boolean bStatus = true;
		boolean bResultAvailable = true;
		try {
			JSONObject jsonObject = new JSONObject(csResultFromServer.toString());
			// Checking Result key
			if (jsonObject.has("Result")) {
				// optJSONArray returns null when Result is an object, and that null selects the
				// single-flight branch below.
				flightResultArray = jsonObject.optJSONArray("Result");
				// Checking if it an array or not
				if(flightResultArray != null){
					// The database is reopened here on the worker thread before the writes.
					helper.openDataBase();
					for(int nReultIndex = 0; nReultIndex < flightResultArray.length(); nReultIndex++){
						JSONObject flightObject = flightResultArray.getJSONObject(nReultIndex);
						ReadFlightSearch readFlightSearch = addFlightSearchInDB(flightObject);
						// A flight whose fields failed to parse comes back null and is skipped
						// together with its journeys; the other flights still load.
						if (readFlightSearch != null) {
							JSONObject journy = flightObject.getJSONObject("Journeys");
							Object outboundObject = journy.get("OutboundJourney");
							addJourneyInDB(outboundObject, readFlightSearch, true);
							// InboundJourney is optional. OutboundJourney is read with get and
							// must be present, or the JSONException stops all the flights that
							// follow.
							if (journy.has("InboundJourney")) {
								Object inboundObject = journy.get("InboundJourney");
								addJourneyInDB(inboundObject, readFlightSearch, false);
							}
						}
					}
					// The airline list is cleared before the rows are built and refilled from the
					// database afterwards, so the submenu reflects the stored journeys.
					OperatingAirlineList.clear();
					getFlightList();
					OperatingAirlineList = helper.getOperatingAirlineList();
				}else{
					helper.openDataBase();
					// The single flight is kept in the flightObject field because
					// selectedFlightObject reads it when flightResultArray is null.
					flightObject = jsonObject.getJSONObject("Result");;
					ReadFlightSearch readFlightSearch = addFlightSearchInDB(flightObject);
					if (readFlightSearch != null) {
						JSONObject journy = flightObject.getJSONObject("Journeys");
						Object outboundObject = journy.get("OutboundJourney");
						addJourneyInDB(outboundObject, readFlightSearch, true);
						if (journy.has("InboundJourney")) {
							Object inboundObject = journy.get("InboundJourney");
							addJourneyInDB(inboundObject, readFlightSearch, false);
						}
					}
					OperatingAirlineList.clear();
					getFlightList();
					OperatingAirlineList = helper.getOperatingAirlineList();
				}
			}else{
				bResultAvailable = false;
			}
			
		} catch (JSONException e) {
			bStatus = false;
			e.printStackTrace();
		}
		
		// A parse error clears bStatus and selects code 1; a missing Result key selects code 2,
		// even though bStatus stays true.
		if (bStatus && bResultAvailable) {
			FlightDetailHandler.sendEmptyMessage(0);
		} else if(!bResultAvailable){
			FlightDetailHandler.sendEmptyMessage(2);
		}else{
			FlightDetailHandler.sendEmptyMessage(1);
		}
		
		
	}
	/**
	 * Copies one flight's fare fields into a ReadFlightSearch, prices it and stores it. Every
	 * listed key must exist, because getString throws JSONException; the method then returns null
	 * without storing anything.
	 */
	public ReadFlightSearch addFlightSearchInDB(JSONObject flightObject) {
		
		try {
			ReadFlightSearch readFlightSearch = new ReadFlightSearch();
			Log.d("CALL RESPONCE", flightObject.toString());
			readFlightSearch.ID = flightObject.getString("ID");
			readFlightSearch.Departure = flightObject.getString("Departure");
			readFlightSearch.Destination = flightObject.getString("Destination");;
			readFlightSearch.TotalAdultNett = flightObject.getString("TotalAdultNett");
			readFlightSearch.SaveAdultTax = flightObject.getString("SaveAdultTax");
			readFlightSearch.TotalChildNett = flightObject.getString("TotalChildNett");
			readFlightSearch.SaveChildTax = flightObject.getString("SaveChildTax");
			readFlightSearch.TotalInfantNett = flightObject.getString("TotalInfantNett");
			readFlightSearch.SaveInfantTax = flightObject.getString("SaveInfantTax");
			readFlightSearch.CurrencyCode = flightObject.getString("CurrencyCode");
			
			
			System.out.println("total"+flightObject.getString("TotalFare"));

			double Samsungtotalfare;
			// markuppercentage is the markup as a fraction of the fare without it: Adult 120 with
			// MarkUp_Adult 20 gives 20 / (120 - 20) = 0.2. If Adult equals MarkUp_Adult, the
			// double division yields infinity or NaN instead of throwing.
			double basefare=Double.parseDouble(flightObject.getString("Adult"));
			double markup=Double.parseDouble(flightObject.getString("MarkUp_Adult"));
			
			markuppercentage=markup/(basefare-markup);
			System.out.println("markuppercentage before"+markuppercentage);
			
			// Two totals are priced from TotalFare. With TotalFare 500, markup 0.2 and
			// nonsamsungpercentage 0.05: when samsungdevice is false, Samsungtotalfare is 500 +
			// 500 × 0.2 = 600 and markuppercentage grows to 0.25, so TotalFare becomes 625; when
			// it is true, Samsungtotalfare uses 0.25 and becomes 625, while TotalFare is 600.
			if(!samsungdevice){
				
				Samsungtotalfare=Double.parseDouble(flightObject.getString("TotalFare"))+((Double.parseDouble(flightObject.getString("TotalFare"))*(markuppercentage)));
				
				markuppercentage=markuppercentage+nonsamsungpercentage;
				
			}else{
				
				double percent=markuppercentage+nonsamsungpercentage;
				
				Samsungtotalfare=Double.parseDouble(flightObject.getString("TotalFare"))+((Double.parseDouble(flightObject.getString("TotalFare"))*(percent)));
				System.out.println("Samsungtotalfare"+Samsungtotalfare);
				
			}
			
			// Both totals are stored as String.valueOf of a double, so they read like 625.0;
			// addSearhRow parses them back.
			readFlightSearch.Samsungtotalfare=String.valueOf(Samsungtotalfare);
			
			double temptotal=Double.parseDouble(flightObject.getString("TotalFare"))+((Double.parseDouble(flightObject.getString("TotalFare"))*(markuppercentage)));
			readFlightSearch.TotalFare= String.valueOf(temptotal);
			
			System.out.println("markup"+markup);
			System.out.println("basefare"+basefare);
			System.out.println("markuppercentage"+markuppercentage);
			
			readFlightSearch.TotalAdultGross = flightObject.getString("TotalAdultGross");
			readFlightSearch.MarkUp_Adult = flightObject.getString("MarkUp_Adult");
			readFlightSearch.Adult_TransactionFee = flightObject.getString("Adult_TransactionFee");
			readFlightSearch.AirlineSurcharge_Adult = flightObject.getString("AirlineSurcharge_Adult");
			readFlightSearch.AdultTax = flightObject.getString("AdultTax");
			// Passenger counts come from the search extras, not from the response.
			readFlightSearch.Num_Of_Adults = numAdult;
			readFlightSearch.TotalChildGross = flightObject.getString("TotalChildGross");
			readFlightSearch.Child_TransactionFee = flightObject.getString("Child_TransactionFee");
			readFlightSearch.AirlineSurcharge_Child = flightObject.getString("AirlineSurcharge_Child");
			readFlightSearch.ChildTax = flightObject.getString("ChildTax");
			readFlightSearch.Num_Of_Children = numChild;
			readFlightSearch.TotalInfantGross = flightObject.getString("TotalInfantGross");
			readFlightSearch.MarkUp_Infant = flightObject.getString("MarkUp_Infant");
			readFlightSearch.Infant_TransactionFee = flightObject.getString("Infant_TransactionFee");
			readFlightSearch.AirlineSurcharge_Infant = flightObject.getString("AirlineSurcharge_Infant");
			readFlightSearch.InfantTax = flightObject.getString("InfantTax");
			readFlightSearch.Num_Of_Infants = numInfant;
			// AdditionalCharges takes AdditionalCharge.TotalValue when it is present; a missing
			// AdditionalCharges key, AdditionalCharge key or TotalValue stores "0".
			if (flightObject.has("AdditionalCharges")) {
				JSONObject AdditionalChargesObject = flightObject.getJSONObject("AdditionalCharges");
				if(AdditionalChargesObject != null){
					JSONObject AdditionalChargeObject = null;
					Log.e("B-There FlightSearchActivity", "Addional charges not null");
					if (AdditionalChargesObject.has("AdditionalCharge")) {
						AdditionalChargeObject = AdditionalChargesObject.getJSONObject("AdditionalCharge");
					}
					if(AdditionalChargeObject != null && AdditionalChargeObject.has("TotalValue")){
						readFlightSearch.AdditionalCharges = AdditionalChargeObject.getString("TotalValue");
						Log.e("B-There FlightSearchActivity", "Value T : " + readFlightSearch.AdditionalCharges );
					}else{
						Log.e("B-There FlightSearchActivity", "No TotalValue key for Addional charges");
						readFlightSearch.AdditionalCharges = "0";
					}
				}else{
					Log.e("B-There FlightSearchActivity", "No value for Addional charges");
					readFlightSearch.AdditionalCharges = "0";
				}
			}else{
				Log.e("B-There FlightSearchActivity", "No KEY value for Addional charges");
				readFlightSearch.AdditionalCharges = "0";
			}
			
			helper.addFlightSearch(readFlightSearch);
			return readFlightSearch;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Multiplies a fare string by conversionrate and formats the result with two decimals: rate
	 * "625" with conversionrate 0.05 returns "31.25". String.format uses the default locale, so
	 * the decimal separator follows the device.
	 */
	private String convertrate(String rate) {
		double tfare = Double.parseDouble(rate);
		System.out.println("frate"+tfare);
		System.out.println("frate 1- "+conversionrate);
		tfare=tfare*conversionrate;
		
		System.out.println("frate 2- "+String.valueOf(tfare));
		return String.valueOf(String.format("%.2f", tfare));
		
	}
	
	/**
	 * Stores each journey of a flight in one direction, then its sectors. The value may be one
	 * journey object or an array of them; a lone object is wrapped in a one-element array so the
	 * same loop handles both. The direction is stored in isOutbound as "1" or "0", which
	 * getJourneyList and the row click handlers compare later.
	 */
	public void addJourneyInDB(Object object, ReadFlightSearch readFlightSearch, boolean isOutBound) {
		try {
			JSONObject JourneyObject = null;
			JSONArray JourneyArray = null;
			if(object instanceof JSONArray) {
				JourneyArray = (JSONArray) object;
			}else if(object instanceof JSONObject) {
				JourneyObject = (JSONObject) object;
			}
			
			if(JourneyObject != null && JourneyArray == null) {
				JourneyArray = new JSONArray();
				JourneyArray.put(JourneyObject);
			}
			
			for(int nJourneyIndex = 0; nJourneyIndex < JourneyArray.length(); nJourneyIndex++){
				JSONObject journeyObject = JourneyArray.getJSONObject(nJourneyIndex);
				ReadJourneys readJourney = new ReadJourneys();
				// Each journey carries the flight's ID and its own Journeys_ID, the same pair
				// later passed to getSectorsList.
				readJourney.ID = readFlightSearch.ID;
				readJourney.Journeys_ID = journeyObject.getString("ID");
				readJourney.DepartDate = journeyObject.getString("DepartDate");
				readJourney.DepartTime = journeyObject.getString("DepartTime");
				readJourney.ArrivalDate = journeyObject.getString("ArrivalDate");
				readJourney.ArrivalTime = journeyObject.getString("ArrivalTime");
				readJourney.OperatingAirline = journeyObject.getString("OperatingAirline");
				if(isOutBound){
					readJourney.isOutbound = "1";
				}else{
					readJourney.isOutbound = "0";
				}
				// The journey row is stored before its sectors. A JSONException in any journey
				// stops the remaining journeys of this flight in this direction.
				helper.addJourneys(readJourney);
				
				Object sectorObject = journeyObject.get("Sector");
				addSectorArrayInDB(readFlightSearch, readJourney, sectorObject, isOutBound);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores each sector of one journey and, like addJourneyInDB, accepts one object or an array.
	 * A parse error stops the remaining sectors of this journey only.
	 */
	public void addSectorArrayInDB(ReadFlightSearch readFlightSearch, ReadJourneys readJourney, Object sectObject, boolean isOutBound) {
		try{
			JSONObject sectoreObject = null;
			JSONArray sectoreArray = null;
			if(sectObject instanceof JSONArray) {
				sectoreArray = (JSONArray) sectObject;
			}else if(sectObject instanceof JSONObject) {
				sectoreObject = (JSONObject) sectObject;
			}
			
			if(sectoreObject != null && sectoreArray == null) {
				sectoreArray = new JSONArray();
				sectoreArray.put(sectoreObject);
			}
			ArrayList<ReadSector> readSctorArray = new ArrayList<ReadSector>();
			for(int nSectoreIndex = 0; nSectoreIndex < sectoreArray.length();nSectoreIndex++){
				JSONObject readSectoreObject = sectoreArray.getJSONObject(nSectoreIndex);
				ReadSector readSector = new ReadSector();
				readSector.ID = readFlightSearch.ID;
				readSector.Journeys_ID = readJourney.Journeys_ID;
				// Sector_ID is the sector's position within its journey, so a two-leg journey gets
				// "0" and "1".
				readSector.Sector_ID = String.valueOf(nSectoreIndex);
				readSector.DepartPoint = readSectoreObject.getString("DepartPoint");
				readSector.ArrivePoint = readSectoreObject.getString("ArrivePoint");
				readSector.Airline = readSectoreObject.getString("Airline");
				readSector.OperatingAirline = readSectoreObject.getString("OperatingAirline");
				readSector.FlightNo = readSectoreObject.getString("FlightNo");;
				readSector.DepartDate = readSectoreObject.getString("DepartDate");
				readSector.DepartTime = readSectoreObject.getString("DepartTime");
				readSector.ArrivalDate = readSectoreObject.getString("ArrivalDate");
				readSector.ArrivalTime = readSectoreObject.getString("ArrivalTime");
				readSctorArray.add(readSector);
				helper.addSector(readSector);
			}
		}catch(JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Called after an outbound choice. A one-way search, with isReturn "0", goes straight to
	 * FlightDetail; otherwise the inbound journeys of the chosen flight are listed under the
	 * chosen outbound row. Each caller in this class passes isOutbound false, which makes
	 * getJourneyList list inbound journeys.
	 */
	public void showJourneyDetail(ReadFlightSearch readFlightSearch, ReadJourneys readJourneys, ArrayList<ReadSector> readSctorArray, boolean isOutbound) {
		if(!helper.isDBOpen()) {
			helper.openDataBase();
		}
		if(isReturn.equalsIgnoreCase("0")){
			openFlightDetail();
		}else{
			Log.e("bThere", "Retur = " + isReturn);
			if (isReturn.equalsIgnoreCase("0")) {
				flight_detail_button_layout.setVisibility(View.VISIBLE);
			} else {
				getJourneyList(readFlightSearch, isOutbound, readJourneys, readSctorArray);
			}
		}
	}
	
	
	/**
	 * Clears the outbound choice and rebuilds the outbound list from the database in eFlightSearch
	 * order. It runs on the worker thread after parsing and on the main thread from menus and back
	 * presses, so all view changes go through runOnUiThread. Posted runnables keep their order, so
	 * the list is cleared and titled before any rows are added.
	 */
	public void getFlightList() {
		selectedFlight = null;
		selectedOutboundJourney = null;
		selectedOutboundSctorArray = null;
		if(!helper.isDBOpen())
		helper.openDataBase();
		final ArrayList<ReadFlightSearch> flightSearchList = helper.getFlightList(eFlightSearch);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				scrollLayout.removeAllViews();
				
				// A null or empty flightResultArray shows a toast instead of the title bar; this
				// includes a response whose Result was a single object.
				if(flightResultArray != null){
					
					if(flightResultArray.length() > 0){
						LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.inbound_title_bar , null);
						TextView title_text = (TextView) view.findViewById(R.id.title_text);
						title_text.setText(getResources().getString(R.string.select_outbound_flight_title));
						LinearLayout blackBarLayout = new LinearLayout(activity);
						LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
						param.height = Commons.dpToPx(2, activity);
						blackBarLayout.setBackgroundColor(Color.BLACK);
						blackBarLayout.setLayoutParams(param);
						scrollLayout.addView(view);
					}else{
						Toast.makeText(activity, "Cannot search direct flight with flexible dates", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(activity, "Cannot search direct flight with flexible dates", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		// Each stored flight lists its outbound journeys; because readJourneys is null,
		// getJourneyList skips its clear-and-title step.
		for(int nFlightIndex = 0; nFlightIndex < flightSearchList.size();nFlightIndex++){
			final ReadFlightSearch flightSearchObject = flightSearchList.get(nFlightIndex);
			getJourneyList(flightSearchObject, true, null, null);
		}
	}
	
	/**
	 * Adds one row per journey of a flight in the given direction. Outbound lists get the airline
	 * and stopover filters. Inbound lists are called with the chosen outbound journey and its
	 * sectors, and the first journey also clears the screen, re-adds the chosen outbound row and
	 * sets inBoundJourneySize.
	 */
	public void getJourneyList(final ReadFlightSearch readFlightSearch, final boolean isOutbound, final ReadJourneys readJourneys, final ArrayList<ReadSector> readSctorArray) {
		final ArrayList<ReadJourneys> journeyList = helper.getJounrneysList(readFlightSearch.ID, isOutbound);
		// Listing outbound journeys marks that no inbound list is on screen.
		if(isOutbound) inBoundJourneySize = -1;
		for(int nJourneyIndex = 0; nJourneyIndex < journeyList.size(); nJourneyIndex++) {
			final ReadJourneys journeyObject = journeyList.get(nJourneyIndex);
			// Airline filter applies to outbound journeys only
			if(selectedFlightCode.length() > 0 && journeyObject.OperatingAirline.equalsIgnoreCase(selectedFlightCode) == false && journeyObject.isOutbound.equalsIgnoreCase("1")) continue;
			// Sectors are looked up by flight ID and journey ID, the same pair written in
			// addSectorArrayInDB.
			final ArrayList<ReadSector> sectorList = helper.getSectorsList(readFlightSearch.ID, journeyObject.Journeys_ID);
			// Only the first journey triggers this, so the inbound screen is reset once. The check
			// comes after the airline filter, which cannot skip inbound journeys because their
			// isOutbound is "0".
			if(nJourneyIndex == 0 && readJourneys != null && readSctorArray != null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						scrollLayout.removeAllViews();
						if(!isOutbound)
						addSearhRow(readFlightSearch, readJourneys, readSctorArray, isOutbound);
						inBoundJourneySize = journeyList.size();
						if(inBoundJourneySize > 0) {
							if(inBoundJourneySize > 1) {
								LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.inbound_title_bar , null);
								TextView title_text = (TextView) view.findViewById(R.id.title_text);
								title_text.setText(getResources().getString(R.string.select_inbound_flight_title));
								scrollLayout.addView(view);
							}else if(inBoundJourneySize == 1) {
								LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.inbound_title_bar , null);
								TextView title_text = (TextView) view.findViewById(R.id.title_text);
								title_text.setText(getResources().getString(R.string.select_inbound_flight_title));
								scrollLayout.addView(view);
								selectedInboundJourney = journeyObject;
								selectedInboundSctorArray = sectorList;
							}
						}
					}
				});
			}
			// Stopover filters apply to outbound journeys only. eNoStopOver drops journeys with
			// more than one sector and eStopOverOnly drops journeys with exactly one; a
			// three-sector journey, for example, shows only under eStopOverOnly or eNone.
			if((eFlightDetail == Commons.Flight_detail.eNoStopOver && sectorList.size() > 1 && isOutbound)) {
				continue;
			}else if((eFlightDetail == Commons.Flight_detail.eStopOverOnly && sectorList.size() == 1 && isOutbound)) {
				continue;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					addSearhRow(readFlightSearch, journeyObject, sectorList, isOutbound);
				}
			});
			
		}
	}
	
	/**
	 * Reopens the database if needed and opens FlightDetail with the outbound and inbound choices
	 * already set by the row click.
	 */
	public void showOutboundInbound() {
		if(!helper.isDBOpen()) {
			helper.openDataBase();
		}
		openFlightDetail();
	}
	
	/**
	 * Builds one result row. It shows the airline name and logo from the first sector's operating
	 * airline, the prices, a column and a plane icon for each stop, and three click targets that
	 * share one selection rule. readSctorArray needs at least one sector, since element 0 is read.
	 */
	public void addSearhRow(final ReadFlightSearch readFlightSearch, final ReadJourneys readJourneys, final ArrayList<ReadSector> readSctorArray, final boolean isOutbound) {
		LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.search_result_row , null);
		LinearLayout arrow_image_layout = (LinearLayout) view.findViewById(R.id.arrow_image_layout);
		LinearLayout plain_image_layout = (LinearLayout) view.findViewById(R.id.plain_image_layout);
		LinearLayout flight_detail_layout = (LinearLayout) view.findViewById(R.id.flight_detail_layout);
		LinearLayout airline_name_layout = (LinearLayout) view.findViewById(R.id.airline_name_layout);
		LinearLayout price_layout = (LinearLayout) view.findViewById(R.id.pricetag);
		TextView text_samsung_price = (TextView) view.findViewById(R.id.text_samsung_price);
		TextView airline_name = (TextView) view.findViewById(R.id.airline_name);
		TextView text_price = (TextView) view.findViewById(R.id.text_price);
		TextView airline_index = (TextView) view.findViewById(R.id.airline_index);
		ImageView airline_image = (ImageView) view.findViewById(R.id.airline_image);
		ReadAirlines airlineObject = helper.getAirline(readSctorArray.get(0).OperatingAirline);
		Log.e("bThere", "readSctorArray.get(0).OperatingAirline = " + readSctorArray.get(0).OperatingAirline);
		String csFlightNo = readSctorArray.get(0).OperatingAirline + readSctorArray.get(0).FlightNo;
		// Without an airline row, the code itself is shown as the name and no logo is set.
		if(airlineObject != null) {
			airline_name.setText(airlineObject.fr_nom);
			Bitmap logoBitmap = Commons.getBitmapFromAsset("airlines_logo/" + airlineObject.logo, activity);
			airline_image.setImageBitmap(logoBitmap);
		}else {
			airline_name.setText(readSctorArray.get(0).OperatingAirline);
		}

		// Fares are cut to whole units before conversion: 625.9 becomes 625, which shows as 31.25
		// after the currency code when conversionrate is 0.05.
		int nTotalFare=(int) Double.parseDouble(readFlightSearch.TotalFare);
		int nSamsungTotalFare=(int) Double.parseDouble(readFlightSearch.Samsungtotalfare);
		// Both branches show both totals, the Samsungtotalfare value in text_samsung_price and
		// TotalFare in text_price; when samsungdevice is true, the first is also drawn struck
		// through.
		if(!samsungdevice){
			text_samsung_price.setVisibility(View.VISIBLE);
			text_samsung_price.setText("Samsung Price : "+currencycode + convertrate(String.valueOf(nSamsungTotalFare)));
			text_price.setText(currencycode + convertrate(String.valueOf(nTotalFare)));
		}else{
			text_samsung_price.setVisibility(View.VISIBLE);
			text_samsung_price.setText("Normal Price : "+currencycode + convertrate(String.valueOf(nSamsungTotalFare)));
			text_samsung_price.setPaintFlags(text_samsung_price.getPaintFlags() |   Paint.STRIKE_THRU_TEXT_FLAG);
			text_price.setText(currencycode + convertrate(String.valueOf(nTotalFare)));
		}
		airline_index.setText(csFlightNo);
		String csArrivalPoint = "";
		String csArivalTime = "";
		String csArivalDate = "";
		// Each pass adds a column for the current sector's departure, paired with the previous
		// sector's arrival, then remembers this sector's arrival for the next pass. For A→B then
		// B→C this gives A with its departure, then B with the first leg's arrival and the second
		// leg's departure; the call after the loop adds C with the last arrival.
		for(int nSectorIndex = 0; nSectorIndex < readSctorArray.size(); nSectorIndex++) {
			ReadSector sectorObject = readSctorArray.get(nSectorIndex);
			boolean isFirst = false, isLast = false;
			if(nSectorIndex == 0) {
				isFirst = true;
			}
			addAirlineDetailLayout(isFirst, isLast, sectorObject.DepartPoint, sectorObject.DepartTime, 
					sectorObject.DepartDate, csArrivalPoint, csArivalTime, csArivalDate, flight_detail_layout);
			addPlainLayout(isFirst, isLast, arrow_image_layout, plain_image_layout);
			csArrivalPoint = sectorObject.ArrivePoint;
			csArivalTime = sectorObject.ArrivalTime;
			csArivalDate = sectorObject.ArrivalDate;
		}
		addAirlineDetailLayout(false, true, "", "", "", csArrivalPoint, csArivalTime, csArivalDate, flight_detail_layout);
		addPlainLayout(false, true, arrow_image_layout, plain_image_layout);
		// The three listeners share one rule. With no inbound chosen, an outbound row records the
		// flight, saves its truncated TotalFare under totalfare (625 is stored as "625.0") and
		// moves on through showJourneyDetail, while an inbound row selects that journey and opens
		// the detail. Once an inbound is chosen, a tap opens the detail only when there was a
		// single inbound option.
		flight_detail_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(selectedInboundJourney == null) {
					System.out.println("selectedInboundJourney here"+isOutbound);
					if(isOutbound) {
						selectedFlight = readFlightSearch;
						
						double temptotal=(int) Double.parseDouble(readFlightSearch.TotalFare);
						editor.putString("totalfare", String.valueOf(temptotal));
						editor.commit();
						selectedOutboundJourney = readJourneys;
						selectedOutboundSctorArray = readSctorArray;
						showJourneyDetail(readFlightSearch, readJourneys, readSctorArray, false);
					}else{
						if(readJourneys.isOutbound.equalsIgnoreCase("0")){
							selectedInboundJourney = readJourneys;
							selectedInboundSctorArray = readSctorArray;
							showOutboundInbound();
						}
					}
				}else if(inBoundJourneySize == 1) {
					openFlightDetail();
				}
			}
		});
		
		// Same handling as the flight detail area, for taps on the price.
		price_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(selectedInboundJourney == null) {
					System.out.println("selectedInboundJourney here2");
					if(isOutbound) {
						selectedFlight = readFlightSearch;
						
						double temptotal=(int) Double.parseDouble(readFlightSearch.TotalFare);
						editor.putString("totalfare", String.valueOf(temptotal));
						editor.commit();
						selectedOutboundJourney = readJourneys;
						selectedOutboundSctorArray = readSctorArray;
						showJourneyDetail(readFlightSearch, readJourneys, readSctorArray, false);
					}else{
						if(readJourneys.isOutbound.equalsIgnoreCase("0")){
							selectedInboundJourney = readJourneys;
							selectedInboundSctorArray = readSctorArray;
							showOutboundInbound();
						}
					}
				}else if(inBoundJourneySize == 1) {
					openFlightDetail();
				}
			}
		});
		
		
		// Same handling again, for taps on the airline name.
		airline_name_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(selectedInboundJourney == null) {
					System.out.println("selectedInboundJourney here3");
					if(isOutbound) {
						selectedFlight = readFlightSearch;
						
						double temptotal=(int) Double.parseDouble(readFlightSearch.TotalFare);
						editor.putString("totalfare", String.valueOf(temptotal));
						editor.commit();
						selectedOutboundJourney = readJourneys;
						selectedOutboundSctorArray = readSctorArray;
						showJourneyDetail(readFlightSearch, readJourneys, readSctorArray, false);
					}else{
						if(readJourneys.isOutbound.equalsIgnoreCase("0")){
							selectedInboundJourney = readJourneys;
							selectedInboundSctorArray = readSctorArray;
							showOutboundInbound();
						}
					}
				}else if(inBoundJourneySize == 1) {
					openFlightDetail();
				}
			}
		});
		
		scrollLayout.addView(view);
	}
	
	/**
	 * Adds one stop column to a row. The first column shows the departure point, time and date;
	 * the last shows the arrival point, time and date; a middle one shows the stop with its
	 * arrival time and then its next departure time.
	 */
	public void addAirlineDetailLayout(boolean isFirst, boolean isLast, String deptPont, String deptTime, 
			String deptDate, String arrivalPoint, String arrivalTime, String arrivalDate, LinearLayout parentLayout) {
		LinearLayout sectorView = (LinearLayout) mInflater.inflate(R.layout.sector_detail_latyout , null);
		
		LinearLayout sector_detail = (LinearLayout) sectorView.findViewById(R.id.sector_detail);
		LinearLayout.LayoutParams sector_param = (LinearLayout.LayoutParams) sector_detail.getLayoutParams();
		
		// Wider sector columns on screens of 7 inches and more
		if(diagonalInches >= 7){
			sector_param.width = Commons.dpToPx(140, this);
		}else{
			sector_param.width = Commons.dpToPx(95, this);
		}
		
		TextView airline_code = (TextView) sectorView.findViewById(R.id.airline_code);
		TextView dept_time = (TextView) sectorView.findViewById(R.id.dept_time);
		TextView depart_time_2 = (TextView) sectorView.findViewById(R.id.depart_time_2);
		TextView dept_date = (TextView) sectorView.findViewById(R.id.dept_date);
		ImageView wait_image = (ImageView) sectorView.findViewById(R.id.wait_image);
		// A column after the first hides its date when arrivalDate equals deptDate, such as a
		// connection that lands and leaves on the same day. The last column gets an empty
		// deptDate, so its date is hidden only when arrivalDate is empty too.
		if (arrivalDate.equalsIgnoreCase(deptDate) && isFirst == false) {
			dept_date.setVisibility(View.GONE);
		}
		if(!isFirst){
			// Columns after the first are spaced by Constant.AIRPORT_MARGIN_LEFT, set on
			// sector_param, the layout params object taken from sector_detail.
			sector_param.setMargins(Constant.AIRPORT_MARGIN_LEFT, 0, 0, 0);	
		}
		if(isFirst){
			airline_code.setText(deptPont);
			dept_time.setText(deptTime);
			dept_date.setText(Commons.getDate(deptDate));
			wait_image.setVisibility(View.GONE);
			depart_time_2.setVisibility(View.GONE);
		}else if(isLast){
			airline_code.setText(arrivalPoint);
			depart_time_2.setText(arrivalTime);
			dept_date.setText(Commons.getDate(arrivalDate));
			wait_image.setVisibility(View.GONE);
			dept_time.setVisibility(View.GONE);
		}else{
			airline_code.setText(deptPont);
			dept_time.setText(arrivalTime);
			depart_time_2.setText(deptTime);
			dept_date.setText(Commons.getDate(arrivalDate));
		}
		
		// On screens of 7 inches or more the four texts use the flight_result_dimens size; any
		// exception here keeps the sizes from the layout.
		try{
			if(diagonalInches >= 7){
				airline_code.setTextSize(getResources().getDimension(R.dimen.flight_result_dimens));
				dept_time.setTextSize(getResources().getDimension(R.dimen.flight_result_dimens));
				depart_time_2.setTextSize(getResources().getDimension(R.dimen.flight_result_dimens));
				dept_date.setTextSize(getResources().getDimension(R.dimen.flight_result_dimens));

			}
		}catch(Exception e){
			
		}
		parentLayout.addView(sectorView);
	}
	
	/**
	 * Adds one plane icon per stop to plainLayout and, except for the last stop, one route curve
	 * to arrowLayout, so n sectors give n + 1 planes and n curves. Margins are computed from the
	 * column width and from plain_image_param.width, which is still WRAP_CONTENT (-2) at this
	 * point.
	 */
	public void addPlainLayout(boolean isFirst, boolean isLast, LinearLayout arrowLayout, LinearLayout plainLayout) {
		ImageView plainImage = new ImageView(activity);
		ImageView arrowImage = new ImageView(activity);
		LinearLayout.LayoutParams plain_image_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 80.0f);
		plainImage.setLayoutParams(plain_image_param);
		LinearLayout.LayoutParams arrow_image_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 80.0f);
		arrowImage.setLayoutParams(arrow_image_param);
		arrowImage.setImageDrawable(getResources().getDrawable(R.drawable.route_curve));
			int layout_width;
			if(diagonalInches >= 7){
				layout_width = Commons.dpToPx(145, this);
				System.out.println("smallestWidth: inside ");
			}else{
				layout_width = Commons.dpToPx(90, this);
			}
			
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			
			System.out.println("width"+width);
			System.out.println("height"+height);
		if(isFirst) {
			// For the first stop with a layout_width of 270, the curve is 285 wide with a left
			// margin of 135 - (-2) + 5 = 142, and the plane's margin is 135 - (-1) - 20 = 116.
			arrow_image_param.width = layout_width+15;
			arrow_image_param.setMargins((layout_width / 2) - plain_image_param.width + 5, 10, 0, 0);
			plain_image_param.setMargins((layout_width / 2) - (plain_image_param.width / 2) - 20, 0, 0, 0);
			plainImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_arplane_depart));
		}else if(isLast){
			arrow_image_param.width = layout_width+15;
			arrow_image_param.setMargins(10, 10, 0, 0);
			// Screens that report exactly 1080 pixels wide use a larger offset (100 here, 80 for
			// middle stops) than the 20 used elsewhere; with a layout_width of 270, the last
			// plane's margin becomes 270 + 2 - 100 = 172.
			if(width == 1080){
				plain_image_param.setMargins(layout_width - plain_image_param.width - 100, 0, 0, 0);

			}else{
				plain_image_param.setMargins(layout_width - plain_image_param.width - 20, 0, 0, 0);
			}
			plainImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_airplane_arrive));
		}else{
			arrow_image_param.width = layout_width+15;
			arrow_image_param.setMargins(10, 10, 0, 0);
			if(width == 1080){
				plain_image_param.setMargins(layout_width - plain_image_param.width - 80, 0, 0, 0);

			}else{
				plain_image_param.setMargins(layout_width - plain_image_param.width - 20, 0, 0, 0);
			}
			plainImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_airplane_transit));
		}
		
		if(!isLast) arrowLayout.addView(arrowImage);
		plainLayout.addView(plainImage);
	}
	
	/**
	 * Returns dpToPx(140) whatever isTransit is.
	 */
	public int getFlightDetailWidth(boolean isTransit) {
		return Commons.dpToPx(140, activity);
	}
	
	/**
	 * Serialises the chosen flight for FlightDetail, keeping only the chosen journeys inside it.
	 * It looks up selectedFlight.ID in flightResultArray, or compares it with the single
	 * flightObject. When no flight matches or parsing fails it returns an empty string, and if
	 * several flights share the ID, the last one wins.
	 */
	public String selectedFlightObject() {
		String csFlightJSON = "";
		try {
			if(flightResultArray != null){
				for(int nReultIndex = 0; nReultIndex < flightResultArray.length(); nReultIndex++){
					JSONObject flightObject = flightResultArray.getJSONObject(nReultIndex);
					
						if(flightObject.getString("ID").equalsIgnoreCase(selectedFlight.ID)){
							JSONObject selectedFlightObject = new JSONObject(flightObject.toString());

							JSONObject journy = selectedFlightObject.getJSONObject("Journeys");
							Object outboundObject = journy.get("OutboundJourney");
							// This replaces the journey list inside a copy of the flight with the
							// single chosen journey, so flightResultArray keeps every journey for
							// a later choice.
							JSONObject selectedOutboundObjct = seletedJournyObject(outboundObject, true);
							journy.put("OutboundJourney", selectedOutboundObjct);
							// The inbound journey is narrowed only for return searches; on one-way
							// searches any InboundJourney is left as received.
							if (journy.has("InboundJourney") && isReturn.equalsIgnoreCase("1")) {
								Object inboundObject = journy.get("InboundJourney");
								JSONObject selectedInboundObjct = seletedJournyObject(inboundObject, false);
								journy.put("InboundJourney", selectedInboundObjct);
							}
							csFlightJSON = selectedFlightObject.toString();
						}
					
				}
			}else{
				if(flightObject.getString("ID").equalsIgnoreCase(selectedFlight.ID)){
					
					
					// Reparsing the string gives a separate copy, so flightObject keeps all its
					// journeys.
					JSONObject selectedFlightObject = new JSONObject(flightObject.toString());

					JSONObject journy = selectedFlightObject.getJSONObject("Journeys");
					Object outboundObject = journy.get("OutboundJourney");
					JSONObject selectedOutboundObjct = seletedJournyObject(outboundObject, true);
					journy.put("OutboundJourney", selectedOutboundObjct);
					if (journy.has("InboundJourney") && isReturn.equalsIgnoreCase("1")) {
						Object inboundObject = journy.get("InboundJourney");
						JSONObject selectedInboundObjct = seletedJournyObject(inboundObject, false);
						journy.put("InboundJourney", selectedInboundObjct);
					}
					csFlightJSON = selectedFlightObject.toString();
				
				
				}
			}
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("bThere", "flight json = " + csFlightJSON);
		return csFlightJSON;
	}
	
	/**
	 * Finds the journey whose ID matches the chosen outbound or inbound Journeys_ID, ignoring
	 * case, after wrapping a lone object in an array. The matching selected field must be
	 * non-null; the result is null when no journey matches, and the last match wins if there are
	 * several.
	 */
	public JSONObject seletedJournyObject(Object object, boolean isOutbound) {
		JSONObject selectedJourneyObject = null; 
		try {
			JSONObject JourneyObject = null;
			JSONArray JourneyArray = null;
			if(object instanceof JSONArray) {
				JourneyArray = (JSONArray) object;
			}else if(object instanceof JSONObject) {
				JourneyObject = (JSONObject) object;
			}
			
			if(JourneyObject != null && JourneyArray == null) {
				JourneyArray = new JSONArray();
				JourneyArray.put(JourneyObject);
			}
			
			for(int nJourneyIndex = 0; nJourneyIndex < JourneyArray.length(); nJourneyIndex++){
				JSONObject journeyObject = JourneyArray.getJSONObject(nJourneyIndex);
				if(isOutbound) {
					if(selectedOutboundJourney.Journeys_ID.equalsIgnoreCase(journeyObject.getString("ID"))) {
						selectedJourneyObject = journeyObject;
					}
				}else {
					if(selectedInboundJourney.Journeys_ID.equalsIgnoreCase(journeyObject.getString("ID"))) {
						selectedJourneyObject = journeyObject;
					}
				}
			}
			return selectedJourneyObject;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return selectedJourneyObject;
	}
	
	/**
	 * Shows the message with one button that finishes the activity; title is unused and any
	 * exception while showing is ignored.
	 */
	public void showFailMessage(String title, String message ){
		try {
			new AlertDialog.Builder(this)
					.setMessage(message)
					.setPositiveButton(getResources().getString(R.string.search_again_lable), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					}).show();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Cancel only closes this dialog; Retry calls flightSearchRequest again. title is unused.
	 */
	public void showNetwrokMessage(String title, String message, Context context){
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				})
				.setNegativeButton("Retry", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						flightSearchRequest();
					}
				}).show();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Ties EasyTracker activity tracking to the activity's start and stop.
		EasyTracker.getInstance(this).activityStart(this);
	}
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	/**
	 * Shows the cancellable searching dialog, fetches exchange rates on a worker thread, then
	 * settles the rates and starts the flight search on the main thread. Cancelling the dialog
	 * with the back key finishes the activity; a touch outside it does nothing.
	 */
	private void fetchcurrency() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);

		// Setting Message
		progressDialog
				.setMessage((getResources().getString(R.string.searching_flghts)));
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		// Showing Progress
		progressDialog.show();
		
		// Created on the main thread, so handleMessage runs there once getJsoncurrency has
		// returned.
		final Handler handler = new Handler() {
		    public void handleMessage(Message msg) {
		    	
		    	System.out.println("usd"+usd);
		    	System.out.println("eur"+eur);
		    	System.out.println("kes"+kes);
		    	System.out.println("ngn"+ngn);
		    	System.out.println("tzs"+tzs);
		    	
		    	// Fall back to the stored rates when any fetched rate is missing
		    	if(usd == 0 || eur == 0 || kes == 0 || ngn== 0 || tzs == 0){
		    		
		    		System.out.println("usd"+usd);
			    	System.out.println("eur"+eur);
			    	System.out.println("kes"+kes);
			    	System.out.println("ngn"+ngn);
			    	System.out.println("tzs"+tzs);
			    	
		    		// Stored rates come from the else branch of an earlier run. A rate never saved
		    		// reads as 0.0, which setcurrencyconvertor turns into a rate of 1 if it is the
		    		// selected one.
		    		usd = getDouble(pref, "usd", 0.0);
		    		eur = getDouble(pref, "eur", 0.0);
					kes = getDouble(pref, "kes", 0.0);
					ngn = getDouble(pref, "ngn", 0.0);
					tzs = getDouble(pref, "tzs", 0.0);
					
					System.out.println("usd"+usd);
			    	System.out.println("eur"+eur);
			    	System.out.println("kes"+kes);
			    	System.out.println("ngn"+ngn);
			    	System.out.println("tzs"+tzs);
					
					setcurrencyconvertor();
					flightSearchRequest();
		    	} else {
		    		
		    		// Fresh rates are cached only when all five are non-zero, each committed right
		    		// away.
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
		    		
		    		
		    		flightSearchRequest();
		    		
				}
		    }
		};
		Thread checkUpdate = new Thread() {
		    public void run() {
		    	getJsoncurrency();
		        handler.sendEmptyMessage(0);
		    }
		};

		checkUpdate.start();
		
	}
	
	/**
	 * SharedPreferences has no double type, so the value is stored as the long with the same bit
	 * pattern; 1.0 is stored as 0x3FF0000000000000L and getDouble turns it back exactly.
	 */
	SharedPreferences.Editor putDouble(SharedPreferences.Editor edit, String key, double value) {
		System.out.println("putdouble"+Double.doubleToRawLongBits(value));
		return  edit.putLong(key, Double.doubleToRawLongBits(value));
	}

	/**
	 * Reverses putDouble; a missing key returns the default's own bits, so a default of 0.0 yields
	 * 0.0.
	 */
	double getDouble(SharedPreferences prefs, String key, double defaultValue) {
		System.out.println("usddouble"+Double.longBitsToDouble(prefs.getLong(key, Double.doubleToLongBits(defaultValue))));
		return Double.longBitsToDouble(prefs.getLong(key, Double.doubleToLongBits(defaultValue)));
	}
	
	/**
	 * Maps the saved currency to its rate, with ZAR as the base at rate 1. A currency not listed
	 * leaves conversionrate unchanged.
	 */
	protected void setcurrencyconvertor() {
		
		if (currency.equals("ZAR")){
			conversionrate=1;
		} else if(currency.equals("EUR")) {
			conversionrate=eur;
		} else if(currency.equals("USD")) {
			conversionrate=usd;
		} else if(currency.equals("KES")) {
			conversionrate=kes;
		} else if(currency.equals("NGN")) {
			conversionrate=ngn;
		} else if(currency.equals("TZS")) {
			conversionrate=tzs;
		}	
		
		// A rate of 0 becomes 1 and currencycode becomes R, so prices then show unconverted with
		// that code; USD with usd still 0, for example, shows R and the unconverted fare.
		if(conversionrate == 0){
			conversionrate =1;
			currencycode = "R";
		}
	}
	
	/**
	 * Reads the rates from the currency array of the converter response. Each element overwrites
	 * all five fields, so the last element's values are kept. Any exception, such as a missing
	 * key, is printed and leaves the fields as they were; the handler treats any rate still at 0
	 * as missing.
	 */
	private void getJsoncurrency(){
		JSONParser jParser = new JSONParser();
		
		// Getting JSON from URL
		JSONObject json = jParser.getJSONFromUrl("https://api.flights.example/currency-converter/convertor.php");
	
		try {
			// Getting JSON Array
			JSONArray jsonarray = json.getJSONArray("currency");
			System.out.println("jsonarray.length()"+jsonarray.length());
			for(int i = 0; i < jsonarray.length(); i++) {
				JSONObject currobj = jsonarray.getJSONObject(i);
				usd = currobj.getDouble("usd");
				eur = currobj.getDouble("eur");
				kes = currobj.getDouble("kes");
				ngn = currobj.getDouble("ngn");
				tzs = currobj.getDouble("tzs");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Retry restarts fetchcurrency, then checks the five rate fields and shows this dialog again
	 * if any is 0; Cancel only closes it.
	 */
	public void showcurrencyfail(String title, String message, Context context){
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				})
				.setNegativeButton("Retry", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						fetchcurrency();
						if(usd == 0 || eur == 0 || kes == 0 || ngn== 0 || tzs == 0){
				    		
				    		System.out.println("usd"+usd);
					    	System.out.println("eur"+eur);
					    	System.out.println("kes"+kes);
					    	System.out.println("ngn"+ngn);
					    	System.out.println("tzs"+tzs);
							showcurrencyfail("", "Currency conversion failed, please retry or contact customer support", activity);
				    	}
					}
				}).show();
		
		
	}
	
	
/**
 * Sets samsungdevice when the lowercased Build.MANUFACTURER contains the word checked here;
 * otherwise it stays false.
 */
private void checkdevice() {
		
		String deviceMan = Build.MANUFACTURER;
		if (deviceMan.toLowerCase().contains("samsung")) {
		   // Samsung
			samsungdevice=true;
		}
	}
	
	/**
	 * Computes the physical diagonal from the pixel size and the xdpi and ydpi densities. For
	 * example, 1080 × 1920 pixels at 480 dpi gives 2.25 by 4.0 inches and a diagonal of about
	 * 4.59, below the 7-inch threshold.
	 */
	private void getScreenSizeDP() {

		metrics = new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        widthPixels = metrics.widthPixels;
        heightPixels = metrics.heightPixels;

        widthDpi = metrics.xdpi;
        heightDpi = metrics.ydpi;

        widthInches = widthPixels / widthDpi;
        heightInches = heightPixels / heightDpi;

        diagonalInches = Math.sqrt((widthInches * widthInches) + (heightInches * heightInches));
	
	}
	
}
