/*
 * Shows the results of a hotel search and lets the user open a hotel's detail or map screen.
 * onCreate sets up the screen, clears stored search results and cached thumbnails, and calls
 * fetchcurrency, which shows a progress dialog and loads exchange rates on a background thread.
 * Its handler saves or restores those rates, sets conversionrate and calls hotelSearchRequest,
 * which posts the search on a second thread. parseResultJASON then stores facilities and hotels in
 * the database and posts one result row per hotel to the UI thread. HoteltDetailHandler closes the
 * dialog with a result code. Fields such as csResultFromServer, hotelObjectList and the rates are
 * written by worker threads and read on the UI thread.
 */
package mu.reefcube.btheretravel.hotel;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.google.analytics.tracking.android.EasyTracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mu.reefcube.btheretravel.R;
import mu.reefcube.btheretravel.database.DBHelper;
import mu.reefcube.btheretravel.database.model.ReadFacility;
import mu.reefcube.btheretravel.database.model.ReadHotelFacility;
import mu.reefcube.btheretravel.database.model.ReadHotelSearch;
import mu.reefcube.btheretravel.ui_widget.BaseActivity;
import mu.reefcube.btheretravel.utils.CheckConnectivity;
import mu.reefcube.btheretravel.utils.Commons;
import mu.reefcube.btheretravel.utils.HttpRequest;
import mu.reefcube.btheretravel.utils.JSONParser;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelSearchResultActivity extends BaseActivity {

	/**
	 * Fetched again on every hotelSearchRequest call rather than once in onCreate.
	 */
	CheckConnectivity checkConnectivity;
	
	/**
	 * This activity as a Context, for dialogs, the inflater and Commons helpers, including calls
	 * made from inner classes and threads.
	 */
	HotelSearchResultActivity activity;
	
	/**
	 * Receives one inflated row per hotel, appended in the order the rows are posted.
	 */
	LinearLayout scrollLayout;
	
	
	LayoutInflater mInflater;
	
	/**
	 * Shared database accessor. uiInit opens and closes it, parseResultJASON reopens it when
	 * closed, and it is then used from worker threads and the UI thread alike.
	 */
	DBHelper helper;
	
	ActionBar actionBar;
	View customNav;
	
	/**
	 * The "currency" preferences file holds the chosen currency, its display symbol and the five
	 * rates, stored as raw long bits through putDouble.
	 */
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	
	/**
	 * Currency code that setcurrencyconvertor maps to a rate; "ZAR" when none is saved.
	 */
	String currency;
	
	
    /**
     * Filled only when the response has an "Errors" object. cscode is the text shown when the
     * handler gets message 2.
     */
    private String cserror, csmsg, cscode;
    /**
     * Multiplier from the base amounts to the selected currency, applied to every displayed price.
     * It is 0 until setcurrencyconvertor runs, which never leaves it at 0.
     */
    private double conversionrate;
    /**
     * Symbol placed before each price, forced back to "R" when no usable rate exists.
     */
    String currencycode = "";
    
    
    
	//Hotel search parameters
	String isDestinationCity = "1";
	String destinationCode = "";
	String hotelName = "";
	String checkInDate = "0";
	String checkOutDate = "0";
	String numAdult = "";
	String numChild = "";
	String rating = "";
	String numberOfNights = "";
	String csNightStays = "0";
	
	
	/**
	 * Raw response body. It is written and parsed on the same search thread.
	 */
	String csResultFromServer = "";
	
	/**
	 * Facility records from the response's TextCache, cleared at the start of each parse.
	 */
	ArrayList<ReadFacility> readFacilityList = null;
	/**
	 * Facility codes used by isCodeInList and by the facility filter query. uiInit starts it
	 * empty.
	 */
	ArrayList<String> selectedCodesList = null;
	
	/**
	 * Maps each hotel Code to its raw JSON. The search thread fills it while row click handlers
	 * read it on the UI thread, so a concurrent map is used. A repeated Code keeps the later
	 * hotel.
	 */
	Map<String, JSONObject> hotelObjectList = new ConcurrentHashMap<String, JSONObject>();
	
	/**
	 * Passed to the detail screens. It stays "" when the response has no HotelEnquiry.
	 */
	String HotelEnquiryXML = "";
	
	/**
	 * Created in fetchcurrency; dismissed by HoteltDetailHandler and again in onDestroy.
	 */
	ProgressDialog progressDialog;
	
	 /**
	  * Exchange rates, one per currency, where 0.0 means no value was obtained. The currency
	  * handler treats any zero as a failed fetch.
	  */
	 double usd = 0.0;
	 double eur = 0.0;
	 double kes = 0.0;
	 double ngn = 0.0;
	 double tzs = 0.0;
	
	/**
	 * Fraction added to the converted price to form the "Normal Price", read from a string
	 * resource. With 0.1, a converted price of 200.00 shows as 220.00.
	 */
	double nonsamsungpercentage;
	/**
	 * Set by checkdevice; decides whether the normal price is drawn struck through.
	 */
	boolean samsungdevice = false;//check samsung device
	
	public HotelSearchResultActivity()
	{
		// Hands the app name string resource to BaseActivity.
		super(R.string.app_name);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.hotel_search_result_layout);
		
		activity=HotelSearchResultActivity.this;
		
		// Runs before any row is built, because addSearhRow reads samsungdevice for every price.
		checkdevice();
		
		// A resource that is not a number makes parseDouble throw here and stops onCreate.
		nonsamsungpercentage=Double.parseDouble(getResources().getString(R.string.nonsamsungpercentage));
		
		slidingMenu();
		 
		actionBarHead();
		 
		// Must run before fetchcurrency, whose handler reads pref, editor and currency from here.
		// addSearhRow also needs mInflater and scrollLayout from here.
		uiInit();
		
		fetchcurrency();
		
	}//End of oncreate
	private void checkdevice() {
		// Case-insensitive substring test on the manufacturer string, so any manufacturer value
		// containing the target name matches.
		String deviceMan = android.os.Build.MANUFACTURER;
		System.out.println("deviceMan"+deviceMan);
		if(deviceMan.toLowerCase().contains("samsung"))
		{
			samsungdevice=true;
		}
		
	}
	/**
	 * Entry point for the search, reached from the currency handler and from the Retry button.
	 * When offline, it shows a dialog whose Retry calls this method again.
	 */
	public void hotelSearchRequest()
	{
		checkConnectivity = CheckConnectivity.getInstance(getApplicationContext());
		
		if(checkConnectivity.isOnline(activity))
		{
			populateFromHotelSearch();
			
			//Start searching 
		    sendHotelSearchRequest();
		}	
		else
		{
			showNetwrokMessage("", getResources().getString(R.string.internet_fail_msg), activity ); 
		} 
	}
	
		public void uiInit(){
		// Removes the previous search's stored results so the new results are not mixed with old
		// ones.
		helper = DBHelper.getInstance(getApplicationContext());
		helper.openDataBase();
		helper.remove_serarch_result();
		helper.close();
			
		//delete cached hotel images
		Commons.deleteRootFolder(new File(Commons.getBThereDirPath(activity)));
		
		// Falls back to ZAR with symbol "R" when nothing has been saved yet.
		pref = getApplicationContext().getSharedPreferences("currency", Context.MODE_PRIVATE);
  	    editor=pref.edit();
		currency=pref.getString("currency", null);
		currencycode=pref.getString("currencycode", null);
  	  if(currency==null){
  		  currency="ZAR";
  	  }
  	  if(currencycode==null){
		  currencycode="R";
	  }
		//Reset 
		readFacilityList = new ArrayList<ReadFacility>();
		
		selectedCodesList  = new ArrayList<String>();
		
		// Taken from the activity's context and used by addSearhRow to inflate each row.
		mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		scrollLayout = (LinearLayout)findViewById(R.id.scrollLayout);
	}
	public void slidingMenu(){
		// configure the SlidingMenu
		 SlidingMenu sm = getSlidingMenu();
		 // Menu slides in from the left and can be opened by a swipe anywhere on the screen.
		 sm.setMode(SlidingMenu.LEFT);
		 sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}
	public void actionBarHead() {
		actionBar = getSupportActionBar();
		// Replaces the title with a custom view and uses the menu drawable as the home logo.
		customNav = LayoutInflater.from(this).inflate(
		R.layout.sherlock_title_bar, null);
		actionBar.setCustomView(customNav);
		actionBar.setDisplayShowCustomEnabled(true);
	    actionBar.setLogo(getResources().getDrawable(R.drawable.button_menu));
	    actionBar.setDisplayShowTitleEnabled(false);
	    actionBar.setBackgroundDrawable(getApplicationContext().getResources().getDrawable(R.drawable.logo_header_background));
	    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
	    getSupportActionBar().setHomeButtonEnabled(true);
	}
	
	
	
	/**
	 * Linear, case-insensitive scan that returns the first matching index or -1. For the list
	 * ["WIFI","POOL"] and the code "pool", it returns 1.
	 */
	public int isCodeInList(String code)
	{
		int nCodeIndex = -1;
		
		for(int nCodeList = 0; nCodeList < selectedCodesList.size(); nCodeList++)
		{
			if(selectedCodesList.get(nCodeList).equalsIgnoreCase(code))
			{
				nCodeIndex = nCodeList;
				Log.e("bThere", "Code Found = " + code + "Index = " + nCodeIndex);
				break;
			}
		}
		
		return nCodeIndex;
	}
	
	/**
	 * On a worker thread, asks the database for the IDs of hotels matching selectedCodesList,
	 * loads those hotels and their facilities, and posts a row for each to the UI thread. Existing
	 * rows are not removed, and an empty ID list adds nothing.
	 */
	public void updateHotelSearchListbyFaiclity()
	{
		Thread newThread = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					ArrayList<String> hotelIDs = helper.getHotelIDListByFaclity(selectedCodesList);
					
					Log.e("bThere", "hotelIDs size = " + hotelIDs.size());
					
					if(hotelIDs.size() > 0)
					{
						ArrayList<ReadHotelSearch> hotelSearchList = helper.getHotelList(hotelIDs);
						
						for(int nHotelSearchIndex = 0; nHotelSearchIndex < hotelSearchList.size(); nHotelSearchIndex++)
						{
							final ReadHotelSearch readHotelSearch = hotelSearchList.get(nHotelSearchIndex);
							
							ArrayList<ReadHotelFacility> hotelFacilityList = helper.getHotelFacilityList(readHotelSearch.ID);
							
							Log.e("bThere", "hotelFacilityList array = " + hotelFacilityList.size() + " Hotel name = " + readHotelSearch.Name);
							
							// Final copy so the Runnable below can capture this hotel's list.
							final ArrayList<ReadHotelFacility> checkFacilityList = hotelFacilityList; 
							
							runOnUiThread(new Runnable(){
								public void run() {
									addSearhRow(readHotelSearch, checkFacilityList);
								}
							});
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
			}});
		
			// Any exception in the query loop is only printed, so rows already posted remain.
			newThread.start();
	}
	
	public void populateFromHotelSearch()
	{
		// Requires the launching intent to carry extras. A missing key gives a null string for
		// that parameter.
		isDestinationCity = getIntent().getExtras().getString("isDestinationCity");
		destinationCode   = getIntent().getExtras().getString("destinationCode");
		hotelName 		  = getIntent().getExtras().getString("hotelName");
		checkInDate 	  = getIntent().getExtras().getString("checkInDate");
		checkOutDate      = getIntent().getExtras().getString("checkOutDate");
		numAdult 		  = getIntent().getExtras().getString("numAdult");
		numChild 		  = getIntent().getExtras().getString("numChild");
		rating 			  = getIntent().getExtras().getString("rating");
		
		Log.e("bThere", "isDestinationCity " + isDestinationCity);
		Log.e("bThere", "destinationCode " + destinationCode);
		Log.e("bThere", "hotelName " + hotelName);
		Log.e("bThere", "checkInDate " + checkInDate);
		Log.e("bThere", "checkOutDate " + checkOutDate);
		Log.e("bThere", "numAdult " + numAdult);
		Log.e("bThere", "numChild " + numChild);
		Log.e("bThere", "rating " + rating);
		
	}
	
	// Send code and get result from the server, parse it and store result in array and store into DB
	public void sendHotelSearchRequest()
	{
		// The network call and parsing run off the UI thread. Any exception, including one from
		// parseResultJASON, reports message 1 to the handler.
		Thread newThread = new Thread(new Runnable()
		{
			public void run()
			{
				HttpRequest http = new HttpRequest();
				
				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(18);
					
					// The eight search fields are sent as form pairs under the names the server
					// expects.
					nameValuePairs.add(new BasicNameValuePair("isDestinationCity", isDestinationCity)); 
					nameValuePairs.add(new BasicNameValuePair("destinationCode", destinationCode)); 
					nameValuePairs.add(new BasicNameValuePair("hotelName", hotelName)); 
					nameValuePairs.add(new BasicNameValuePair("checkInDate", checkInDate)); 
					nameValuePairs.add(new BasicNameValuePair("checkOutDate", checkOutDate)); 
					nameValuePairs.add(new BasicNameValuePair("numAdult", numAdult)); 
					nameValuePairs.add(new BasicNameValuePair("numChild", numChild)); 
					nameValuePairs.add(new BasicNameValuePair("rating", rating));

					
					// Posts again while the body comes back empty, three posts at most; an empty body
					// left after that fails in parsing.
					int tries = 0;
					do {
						 
						System.out.println("url hotel"+ "http://booking-api.example/hotel/hotel_enquiry.php?"+nameValuePairs);
						new UrlEncodedFormEntity(nameValuePairs, "UTF-8");

						csResultFromServer = http.postData("http://booking-api.example/hotel/hotel_enquiry.php?", nameValuePairs);
						
						
						Timestamp timestamp = new Timestamp(System.currentTimeMillis());
				    	System.out.println("hotel_enquiry  timestamp"+timestamp);
						
						Log.v("bThere", "Result of Hotel Enquiry = " + "\n " + csResultFromServer);

					}while(csResultFromServer.equalsIgnoreCase("") && ++tries < 3);

					// Parsing stays on this worker thread, so database writes happen here and only
					// row building is posted to the UI thread.
					parseResultJASON();
					
				} catch (Exception e) {
					e.printStackTrace();
					
					HoteltDetailHandler.sendEmptyMessage(1);
				}
			}
		});
		
		newThread.start();
	}
	
	// Method to parse the result
	public void parseResultJASON() {

		// The outcome is chosen after parsing: bErr gives message 2, otherwise bRes gives 0 and
		// anything else gives 1. For example, an "Errors" response saying no hotels match and
		// having no TextCache sets bErr true and bRes false, and sends 2.
		boolean bRes = true;
		boolean bErr = false;
		
		try {
			
			// Clear previous recordes if any..
			readFacilityList.clear();

			// An empty or non-JSON body throws JSONException here, which sets bRes false and sends
			// message 1.
			JSONObject jsonObject = new JSONObject(csResultFromServer.toString());
			Iterator<String> iter = jsonObject.keys();
			// The key loop only logs which top-level keys arrived.
			while (iter.hasNext()) {
				String key = iter.next();
				Log.e("bThere", "JSON Key = " + key);
			}
			//check the error
			if(jsonObject.has("Errors"))
			{
				//get error id for particular msg
				JSONObject jsonError=jsonObject.getJSONObject("RCLog");
				// Expects RCLog.Id and Errors.Error.Code, where Code is an array whose second
				// element (index 1) is the message. If Code is not an array or has one element, a
				// JSONException leaves bErr false, so message 1 is sent.
				cserror=jsonError.getString("Id");
				//get error msg and error code
				JSONObject jsmsg=jsonObject.getJSONObject("Errors");
				JSONObject jsmsg1 =jsmsg.getJSONObject("Error");
				System.out.println("jsmsg1"+jsmsg1);
				csmsg=jsmsg.getJSONObject("Error").getString("Code");
				JSONArray item =jsmsg1.getJSONArray("Code");
				System.out.println("item"+item);
				cscode=item.getString(1);
				System.out.println("code"+cscode);
				// Only this text raises the no-match message. Other error texts fall through to
				// the TextCache checks.
				if(cscode.contains("No Matching Hotels Found")==true)
				{
					bErr = true;
				}
			}
			if(jsonObject.has("TextCache"))
			{
				
				// Success needs all of TextCache, HotelEnquiry and Hotel. Hotels are still stored
				// and shown when only HotelEnquiry is absent, but message 1 follows.
				JSONObject textCache = jsonObject.getJSONObject("TextCache");
	
				// uiInit closed the database, so the first parse reopens it.
				if(!helper.isDBOpen())
					helper.openDataBase();
	
				JSONArray item = textCache.getJSONArray("Item");
				// Facilities are stored before hotels, so the getFacilityDetail lookups in the
				// posted rows can find them.
				addItemInDB(item);
	
				if(jsonObject.has("HotelEnquiry"))
				{
					JSONObject HotelEnquiry = jsonObject.getJSONObject("HotelEnquiry");	
					
					Log.e("bThere", "HotelEnquiry JSON " + HotelEnquiry.toString());
					
					// Wraps the XML from Commons.createXMLFromJSON in a HotelEnquiry root element
					// for the detail screens.
					HotelEnquiryXML = "<HotelEnquiry>";
					HotelEnquiryXML = HotelEnquiryXML + Commons.createXMLFromJSON(HotelEnquiry);
					HotelEnquiryXML = HotelEnquiryXML + "</HotelEnquiry>";
				}
				else
				{
					bRes = false;
				}
				if(jsonObject.has("Hotel"))
				{
					// The raw "Hotel" value is passed as an Object to Commons.getJSONArray before
					// the hotels are stored.
					JSONArray hotelList = Commons.getJSONArray(jsonObject.get("Hotel"));
					
					addHotelsInDB(hotelList);
				}
				else
				{
					bRes = false;
				}
			}
			else
			{
				bRes = false;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			
			bRes = false;
		}
		if(bErr == true)
		{
			// Message 2 shows cscode; 0 only closes the dialog; 1 shows the generic server error.
			HoteltDetailHandler.sendEmptyMessage(2);
		}
		else if(bRes == true)
		{
			HoteltDetailHandler.sendEmptyMessage(0);
		}
		else
		{
			HoteltDetailHandler.sendEmptyMessage(1);
		}
	}
	
	// Add all facilities in DB and an class array
	public void addItemInDB(JSONArray facilityList) {
		
		// A single try covers the loop, so a malformed item stops the rest. Items before it stay
		// in both readFacilityList and the database.
		try {
			
			for (int nFacilityIndex = 0; nFacilityIndex < facilityList.length(); nFacilityIndex++) {

				ReadFacility readfacility = new ReadFacility();

				// Each item needs an @attributes object with Code, Type and Text, or a
				// JSONException ends the loop.
				JSONObject attributes = facilityList.getJSONObject(nFacilityIndex).getJSONObject("@attributes");

				readfacility.Code = attributes.getString("Code");
				readfacility.Type = attributes.getString("Type");
				readfacility.Text = attributes.getString("Text");

				readFacilityList.add(readfacility);
				helper.addFacility(readfacility);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// Add all hotels in DB
	public void addHotelsInDB(JSONArray hotelList) {
		
		// Drops the previous search's hotel objects so old rows cannot resolve to them.
		hotelObjectList.clear();
		
		for (int nHotelIndex = 0; nHotelIndex < hotelList.length(); nHotelIndex++) {

			// A try per hotel, so a bad hotel is skipped and later ones are still processed. An
			// error after addHotelSearch leaves that hotel stored with no row.
			try {

				final ReadHotelSearch hotel = new ReadHotelSearch();
				
				JSONObject hotelObject = hotelList.getJSONObject(nHotelIndex);

				// ID is the hotel's position in this response's array, and its facilities use the
				// same value as hotel_id. The third hotel gets "2".
				hotel.ID   = String.valueOf(nHotelIndex);
				hotel.Code = hotelObject.getJSONObject("@attributes").getString("Code");
				hotel.Name = hotelObject.getJSONObject("@attributes").getString("Name");
				hotel.ChainCode = hotelObject.getJSONObject("@attributes").getString("ChainCode");
				hotel.Rating    = hotelObject.getJSONObject("@attributes").getString("Rating");
				hotel.TelNo     = hotelObject.getJSONObject("@attributes").getString("TelNo");
				hotel.FaxNo     = hotelObject.getJSONObject("@attributes").getString("FaxNo");
				hotel.Latitude  = hotelObject.getJSONObject("@attributes").getString("Latitude");
				hotel.Longitude = hotelObject.getJSONObject("@attributes").getString("Longitude");
				hotel.DirectConnect = hotelObject.getJSONObject("@attributes").getString("DirectConnect");
				hotel.ThumbnailURL  = hotelObject.getString("ThumbnailURL");
				
				// Address must be an array. Only string entries are kept, joined by newlines, so
				// ["1 Main St", {}, "Cape Town"] becomes "1 Main St\nCape Town".
				JSONArray addressArray = hotelObject.getJSONArray("Address");
				
				String csAddress = "";
				
				for (int nAddressIndex = 0; nAddressIndex < addressArray.length(); nAddressIndex++) {
					
					Object object = addressArray.get(nAddressIndex);
					
					if(object instanceof String)
					{
						if(csAddress.length() > 0)
						{
							csAddress = csAddress + "\n";
						}
						csAddress = csAddress + (String)object;
					}
				}
				
				hotel.Address = csAddress;
				hotel.Town    = hotelObject.getString("Town");
				hotel.County  = hotelObject.getString("County");
				hotel.Country = hotelObject.getString("Country");
				hotel.PostCode = hotelObject.getString("PostCode");
				hotel.CityCode      = hotelObject.getString("CityCode");
				hotel.Location      = hotelObject.getString("Location");
				hotel.CheckInDate   = hotelObject.getString("CheckInDate");
				hotel.CheckOutDate  = hotelObject.getString("CheckOutDate");
				hotel.RestaurantsAvailable = hotelObject.getString("RestaurantsAvailable");
				System.out.println("frate 4 - "+hotelObject.getString("BasicRate"));
				hotel.BasicRate = hotelObject.getString("BasicRate");
				hotel.PaymentRequired = hotelObject.getString("PaymentRequired");
				
				// The hotel row is written before its facilities so both share the same ID.
				helper.addHotelSearch(hotel);

				if(hotelObject.has("Facility"))
				{
					// Facility may be an array or a single object. optJSONArray returns null for
					// the object form, which the else branch handles.
					JSONArray facilityList = hotelObject.optJSONArray("Facility");
				
					if (facilityList != null) {
						
						JSONArray facilityList1 = hotelObject.getJSONArray("Facility");
						
						final ArrayList<ReadHotelFacility> hotelFacilityArray = new ArrayList<ReadHotelFacility>();
						
						for (int nFacilityIndex = 0; nFacilityIndex < facilityList1.length(); nFacilityIndex++) {
							
							ReadHotelFacility readHotelFacility = new ReadHotelFacility();

							JSONObject attributes = facilityList1.getJSONObject(nFacilityIndex).getJSONObject("@attributes");

							readHotelFacility.hotel_id = String.valueOf(nHotelIndex);
							readHotelFacility.facility_code = attributes.getString("Code");
							
							helper.addHotelFacility(readHotelFacility);
							
							hotelFacilityArray.add(readHotelFacility);
						}	
						
						// The row is posted only after all facilities are collected, so its icons
						// are complete when it is built.
						runOnUiThread(new Runnable(){
							public void run() {
								addSearhRow(hotel, hotelFacilityArray);
							}
						});							
					}
					else
					{
						JSONObject facilityObj = hotelObject.getJSONObject("Facility");

						final ArrayList<ReadHotelFacility> hotelFacilityArray = new ArrayList<ReadHotelFacility>();
						
						ReadHotelFacility readHotelFacility = new ReadHotelFacility();

						JSONObject attributes = facilityObj.getJSONObject("@attributes");

						readHotelFacility.hotel_id = String.valueOf(nHotelIndex);
						readHotelFacility.facility_code = attributes.getString("Code");
						
						helper.addHotelFacility(readHotelFacility);
						
						hotelFacilityArray.add(readHotelFacility);
						
						runOnUiThread(new Runnable(){
							public void run() {
								addSearhRow(hotel, hotelFacilityArray);
							}
						});
					}
				}
				else
				{
					// A hotel without a Facility key still gets a row, with no icons.
					runOnUiThread(new Runnable(){
						public void run() {
							addSearhRow(hotel, new ArrayList<ReadHotelFacility>());
						}
					});
				}
				
				// Registered under its Code, so moveToHotelDetail can find the raw JSON when the
				// row is tapped.
				hotelObjectList.put(hotel.Code, hotelObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Parses the base rate, multiplies it by conversionrate and formats it to two decimals, so
	 * "100" at a rate of 0.055 gives "5.50". A non-numeric rate throws NumberFormatException.
	 * String.format uses the default locale, so the decimal separator follows the device.
	 */
	private String convertrate(String rate) {//currency convertor
		 double tfare=Double.parseDouble(rate);
		 System.out.println("frate 3- "+rate);
		 System.out.println("frate 0- "+tfare);
		 System.out.println("frate 1- "+conversionrate);
		 tfare=tfare*conversionrate;
		 System.out.println("frate 2- "+String.valueOf(tfare));
		 return String.valueOf(String.format("%.2f", tfare));
	}
	
	// Add a result row for a hotel, with its facility icons
	public void addSearhRow(final ReadHotelSearch readHotelSearch, ArrayList<ReadHotelFacility> hotelFacilityArray)
	{
		LinearLayout view = (LinearLayout)mInflater.inflate(R.layout.hotel_search_row, null);
 		
		LinearLayout  buttom_layout = (LinearLayout)view.findViewById(R.id.buttom_layout);
	
		LinearLayout  map_layout = (LinearLayout)view.findViewById(R.id.map_layout);
		
		final TextView text_hotel_name = (TextView)view.findViewById(R.id.text_hotel_name);
		TextView text_hotel_price = (TextView)view.findViewById(R.id.text_hotel_price);
		final TextView text_hotel_description = (TextView)view.findViewById(R.id.text_hotel_description);
		RatingBar hotelRatingBar  = (RatingBar)view.findViewById(R.id.hotelRatingBar);
 		
 		final ImageView hotel_image = (ImageView)view.findViewById(R.id.hotel_image);
 		
 		text_hotel_name.setText(readHotelSearch.Name);
 		System.out.println("frate 4 - "+readHotelSearch.BasicRate);
 		// Normal price = base × conversionrate × (1 + nonsamsungpercentage). A BasicRate of "200"
 		// with rate 1 and 0.1 gives 220.00, while the second price from convertrate shows 200.00.
 		double normalprice=Double.parseDouble(readHotelSearch.BasicRate)*conversionrate;
 		normalprice=normalprice+(nonsamsungpercentage*normalprice);
 		String normalpricetxt="Normal Price : "+currencycode+String.format("%.2f", normalprice)+"      ";
 		if(samsungdevice)
 		{
 			
 			text_hotel_price.setText(normalpricetxt+"Samsung Price : "+currencycode+convertrate(readHotelSearch.BasicRate)+" per day", TextView.BufferType.SPANNABLE);
 			Spannable spannable = (Spannable) text_hotel_price.getText();
 			// normalpricetxt ends in six spaces, so length-6 strikes only the label and amount,
 			// not the gap. SPANNABLE buffer type is needed for getText to be castable to
 			// Spannable.
 			spannable.setSpan(new StrikethroughSpan(), 0, normalpricetxt.length()-6 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
 			
 			
 		}else
 		{
 			// Same text with no strike for other devices.
 			text_hotel_price.setText(normalpricetxt+"Samsung Price : "+currencycode+convertrate(readHotelSearch.BasicRate)+" per day");	
 		}
 		
 		String csAddress = readHotelSearch.Address;
 		text_hotel_description.setText(csAddress);
 		
 		// Only the case-insensitive strings "1 Crowns" to "5 Crowns" give stars. "3 crowns" gives
 		// 3, while "3 Stars" or an empty string gives 0.
 		if (readHotelSearch.Rating.equalsIgnoreCase("1 Crowns")) {
 			hotelRatingBar.setRating(1.0f);

		} else if (readHotelSearch.Rating.equalsIgnoreCase("2 Crowns")) {
			hotelRatingBar.setRating(2.0f);
		} else if (readHotelSearch.Rating.equalsIgnoreCase("3 Crowns")) {
			hotelRatingBar.setRating(3.0f);
		} else if (readHotelSearch.Rating.equalsIgnoreCase("4 Crowns")) {
			hotelRatingBar.setRating(4.0f);
		} else if (readHotelSearch.Rating.equalsIgnoreCase("5 Crowns")) {
			hotelRatingBar.setRating(5.0f);
		} else {
			hotelRatingBar.setRating(0.0f);
		}	
		
 		Log.e("bThere", "readHotelSearch.Name" + readHotelSearch.Name + " , readHotelSearch.ThumbnailURL= " + readHotelSearch.ThumbnailURL);
 		
 		// The map link is hidden when either coordinate is empty. Its click listener is still
 		// attached below.
 		if(readHotelSearch.Latitude.length() <= 0 || readHotelSearch.Longitude.length() <= 0)
 		{
 			map_layout.setVisibility(View.GONE);
 		}
 		if(readHotelSearch.ThumbnailURL.length() > 0)
 		{
 			// Check image exist or not
 			String csBtherPath = Commons.getBThereDirPath(activity);
 			String csHotelImagesDir = csBtherPath + File.separator + readHotelSearch.Code;
 		
 			String imageName = Commons.getFileName(readHotelSearch.ThumbnailURL);
 			String fileName = csHotelImagesDir + File.separator + imageName;
 		
 			File file = new File(fileName);
 			if(file.exists())
 			{
 				Bitmap hotel_bitmap = Commons.decodeFile(fileName);
 				hotel_image.setImageBitmap(hotel_bitmap);
 			}
 			else
 			{
 				Commons.CreateDirAtPath(csHotelImagesDir);
 					
 								
 				if(readHotelSearch.ThumbnailURL.length() > 0)
 				{
 					Log.e("bThere", "Start thread name = " + readHotelSearch.Name);
 						
 					// From Honeycomb on, AsyncTask.execute runs tasks one at a time, so the thread
 					// pool executor is used to download thumbnails in parallel.
 					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
 						
 						new DownloadImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, hotel_image, readHotelSearch.ThumbnailURL, csHotelImagesDir);
 							
 					} else {
 										
 						new DownloadImageTask().execute(hotel_image, readHotelSearch.ThumbnailURL, csHotelImagesDir);
 					}
 				}
 			}
 		}
 		else
 		{
 			// Hotels without a thumbnail URL get the placeholder drawable at once.
 			hotel_image.setImageDrawable(getResources().getDrawable(R.drawable.search_hotel_thumbnail));
 		}
 		
 		// One 20dp icon with a 2dp left margin per facility. The icon is loaded from
 		// assets/facilities/<Text>.png, where Text comes from the stored facility with this code
 		// and type "GFA".
 		for(int nFacilityIndex = 0; nFacilityIndex < hotelFacilityArray.size(); nFacilityIndex++)
 		{
 			ImageView facilityImage = new ImageView(activity);
 			LinearLayout.LayoutParams facility_image_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 80);
 			facilityImage.setLayoutParams(facility_image_param);
 			// The params object is already attached, so setting its size afterwards still applies
 			// when the view is laid out.
 			facility_image_param.height = Commons.dpToPx(20,activity);
 			facility_image_param.width  = Commons.dpToPx(20,activity);
 			
 			facility_image_param.setMargins(Commons.dpToPx(2,activity),0,0,0);

 			ReadHotelFacility readHotelFacility = hotelFacilityArray.get(nFacilityIndex);
 		
 			DisplayMetrics metrics=getResources().getDisplayMetrics();
 			int width=metrics.widthPixels;
 			int height=metrics.heightPixels;
 			System.out.println("width"+width);
 			System.out.println("height"+height);
 			if(width==540)
 			{
 				ReadFacility facility = helper.getFacilityDetail(readHotelFacility.facility_code, "GFA");
 				
 				Bitmap logoBitmap = Commons.getBitmapFromAsset("facilities/" + facility.Text + ".png",activity);  		
 	    		facilityImage.setImageBitmap(logoBitmap);
 	    		
 	    		buttom_layout.addView(facilityImage);
  
  						
 			}
 			else
 			{
 				ReadFacility facility = helper.getFacilityDetail(readHotelFacility.facility_code, "GFA");
 			        	
 				Bitmap logoBitmap = Commons.getBitmapFromAsset("facilities/" + facility.Text + ".png",activity);  		
 	    		facilityImage.setImageBitmap(logoBitmap);
 	    		
 	    		buttom_layout.addView(facilityImage);
 			}
 		}
		
		view.setOnClickListener(new View.OnClickListener() {

 		    @Override
 		    public void onClick(View view) {
 		    	
 		    	// A tap on the row opens the detail screen; the map link opens the map screen with
 		    	// the same data.
 		    	moveToHotelDetail(readHotelSearch, false);
 		    }
 		});	
		
		map_layout.setOnClickListener(new View.OnClickListener() {

 		    @Override
 		    public void onClick(View view) {
 		    	
 		    	moveToHotelDetail(readHotelSearch, true);
 		    }
 		});	
		
		
		// Rows appear in posting order, which is the response order for a search.
		scrollLayout.addView(view);
	}
 	
	// Give detailed info for each Hotel
	public void moveToHotelDetail(ReadHotelSearch readHotelSearch, boolean isMap)
	{
		JSONObject hotelObject = null;
		
		// Case-insensitive scan, so a Code differing only in case still matches. When no entry
		// matches, the tap does nothing.
		Iterator<Map.Entry<String, JSONObject>> iterator = hotelObjectList.entrySet().iterator();
		 
		while(iterator.hasNext())
		{
			Map.Entry<String, JSONObject> hotelEntry = iterator.next();
			
			if(hotelEntry.getKey().equalsIgnoreCase(readHotelSearch.Code))
			{
				hotelObject = hotelEntry.getValue();
				break;
			}
		}
		if(hotelObject != null)
		{
			Intent intent = null;
			
			if(isMap)
				intent  = new Intent(activity,HotelMapActivity.class);
			else
				intent  = new Intent(activity,HotelDetailActivity.class);
			
			// The hotel is wrapped under "Hotel" and converted to XML, and that XML is only
			// logged.
			JSONObject hotelnewObject = new JSONObject();
			try {
				hotelnewObject.put("Hotel", hotelObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
			String csHotelXML = Commons.createXMLFromJSON(hotelnewObject);
			Log.e("bThere", "csHotelXML = " + csHotelXML);
			
			intent.putExtra("ID", readHotelSearch.ID);
			intent.putExtra("Code", readHotelSearch.Code);
			// The detail screen gets the raw hotel JSON, the whole enquiry XML and the guest
			// counts.
			intent.putExtra("SelectedHotelObject", hotelObject.toString());
			intent.putExtra("HotelEnquiryXML", HotelEnquiryXML);
			
			intent.putExtra("numAdult", numAdult);
			intent.putExtra("numChild", numChild);
			
			startActivity(intent);
		}
	}
	
	/**
	 * Requests the image twice: first to read only its size, then to decode it with a sample size
	 * picked from that size. Any exception or OutOfMemoryError returns null, which makes the task
	 * show the placeholder.
	 */
	public Bitmap DownloadFromUrl(String imageURL) {
        Bitmap bm = null;
        try {
        	URI url = new URI(imageURL);
    	    HttpGet httpRequest = new HttpGet(url);

    	    HttpParams httpParams = new BasicHttpParams();

    	    HttpClient httpclient = new DefaultHttpClient(httpParams);

    	    HttpResponse response = httpclient.execute(httpRequest);
            InputStream inDecodestream = response.getEntity().getContent();  

            
            BitmapFactory.Options Bitmp_Options = new BitmapFactory.Options();
            Bitmp_Options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
            // are allocated.
            BitmapFactory.decodeResourceStream(getResources(), new TypedValue(), inDecodestream, new Rect(), Bitmp_Options);
            inDecodestream.close();
 
           
            int currentImageHeight = Bitmp_Options.outHeight; 
            int currentImageWidth  = Bitmp_Options.outWidth; 
            
            
            Bitmp_Options.inJustDecodeBounds = false;

            // The first stream was consumed by the bounds pass, so the same request is executed
            // again for the pixels.
            InputStream instream = httpclient.execute(httpRequest).getEntity().getContent();  
            
            final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            
		   
		    // Both sides must fit a threshold for a smaller sample size. 1200×900 gives 8, 600×400
		    // gives 4, 200×300 gives 2 and 240×240 gives 1. The decoder rounds values such as 6
		    // and 10 down to a power of two.
		    if(currentImageWidth <= 1500 && currentImageHeight <= 1500)
		    {
		    	if(currentImageWidth <= 1000 && currentImageHeight <= 1000)
		    	{
		    		if(currentImageWidth <= 800 && currentImageHeight <= 800)
		    		{
		    			if(currentImageWidth <= 500 && currentImageHeight <= 500)
		    			{
		    				if(currentImageWidth <= 250 && currentImageHeight <= 250)
		    				{
		    					decodeOptions.inSampleSize = 1; 
		    				}
		    				else
		    				{
		    					decodeOptions.inSampleSize = 2; 
		    				}
		    			}
		    			else
		    			{
		    				decodeOptions.inSampleSize = 4; 
		    			}
		    		}
		    		else
		    		{
		    			decodeOptions.inSampleSize = 6; 
		    		}
		    	}
		    	else
		    	{
		    		decodeOptions.inSampleSize = 8; 
		    	}
		    }
		    else
		    {
		    	decodeOptions.inSampleSize = 10; 
		    }
            
            bm = BitmapFactory.decodeStream(instream,null,decodeOptions);
            instream.close();
            httpclient.getConnectionManager().shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        catch (OutOfMemoryError e) {  
        	bm = null;
        	e.printStackTrace();
        } 
        return bm;
    }
	
	/**
	 * Parameters are the ImageView, the thumbnail URL and the hotel's cache directory, in that
	 * order. doInBackground downloads on a pool thread; onPostExecute runs on the UI thread.
	 */
	private class DownloadImageTask extends AsyncTask<Object, Void, Bitmap> {
		ImageView img; 
		String csImagePath; 
		String thumbURL;
		 @Override
	        protected Bitmap doInBackground(Object... urls) {
			 try
			 { 
				 img = (ImageView)urls[0];
				 thumbURL = String.valueOf(urls[1]);
				 csImagePath = (String)urls[2];
				 
				 System.out.println("Urls........"+urls[1]);
				 Log.e("bThere", "Start donwload imageand path = " + csImagePath);
			 }
			 catch(Exception e)
			 {
				 e.printStackTrace();
			 }
			 // If the casts above fail, thumbURL stays null and the download returns null, which
			 // shows the placeholder.
			 return DownloadFromUrl(thumbURL); 
		 }
		 @Override
		protected void onPostExecute(Bitmap result) {
				try
				{
					
					 if(result != null)
				 	 {
					   // The image is saved under the same path that addSearhRow checks, so a
					   // later row for this hotel reads it from disk. Exceptions here are caught
					   // and ignored.
					   img.setImageBitmap(result); 
					   String imageName = Commons.getFileName(thumbURL);
					   String fileName = csImagePath + File.separator + imageName;
					   
					   Commons.SavingImageInDir(activity, result, fileName);
					   
					   Log.e("bThere", "Bitmap is not null and path = " + csImagePath);
				 	 }
				 	 else
				 	 {
				 		 Log.e("bThere", "Bitmap is null and path = " + thumbURL);
				 		// A failed download leaves the placeholder in the row.
				 		img.setImageDrawable(getResources().getDrawable(R.drawable.search_hotel_thumbnail));
				 	 }
				}
				catch(Exception e)
				{
					
				}
       }
    }
	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread even
	 * though the search thread sends the messages. Every message closes the progress dialog.
	 */
	private Handler HoteltDetailHandler=new Handler(){
	 		@Override
	 		public void handleMessage(Message msg) {

			if (msg.what != 0)
			{
				if(msg.what == 2)
				{
					// Message 2 shows the server's own no-match text taken from cscode.
					showFailMessage("", cscode);
				}
				else 
				{ 
					showFailMessage("", "Internal Server Error : The service will be available in a few minutes");
				}
			}
			progressDialog.dismiss();
	 		}
	 };
	 public void showFailMessage(String title, String message)
	 {
 		// The only button finishes this screen, returning the user to the one that started the
 		// search.
 		new AlertDialog.Builder(HotelSearchResultActivity.this)
		.setMessage(message)
 		.setPositiveButton(getResources().getString(R.string.search_again_lable), new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int which) {
                 finish();
             }
		}).show();
	 }
	 
	 public void showNetwrokMessage(String title, String message, Context context)
	 {
			// Retry runs the whole connectivity check and search again; Cancel only closes the
			// dialog.
			new AlertDialog.Builder(context)
			.setMessage(message)
			.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
				 @Override
				 public void onClick(DialogInterface dialog, int which) {
				 }
			})
			.setNegativeButton("Retry", new DialogInterface.OnClickListener() {
				 @Override
				 public void onClick(DialogInterface dialog, int which) {
					 hotelSearchRequest();
				 }
			}).show();
	 }
	 @Override
 	public void onStart() {
 		// Screen visibility is reported to analytics on start and stop.
 		super.onStart();
 		// Activity is visible
 		EasyTracker.getInstance(this).activityStart(this); // ANALYTICS
 	}
 	@Override
 	public void onStop() {
 		super.onStop();
 		EasyTracker.getInstance(this).activityStop(this); // ANALYTICS
 	}
 	@Override
 	public void onDestroy() {
 		// The search may still be running; its dialog goes with the screen.
 		progressDialog.dismiss();
 		// Closes the dialog before the activity goes away, in case the search is still running.
 		super.onDestroy();
 	}
 	 
 

//CURRENCY FETCH DATA

 private void fetchcurrency() {

	 // The same dialog covers the currency fetch and the hotel search. Back cancels it and
	 // finishes the screen, while taps outside do nothing.
	 progressDialog = new ProgressDialog(HotelSearchResultActivity.this);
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

   /**
    * Stores or restores the currency rates, then starts the hotel search
    * */
  
  final  Handler handler=new Handler(){
   @Override
   public void handleMessage( Message msg) {
	   
	    // All five rates nonzero means the fetch worked, so they are saved. Any zero means the
	    // saved values are reloaded for all five, each defaulting to 0. For example, a missing
	    // "eur" discards the fresh usd value as well.
	    if( usd!= 0.0 &&   eur!= 0.0 && kes!= 0.0 && ngn!= 0.0 && tzs!= 0.0){//got data so save in preferences
			 // Each rate is stored as raw long bits and committed on its own.
			 editor=putDouble(editor ,"usd",  usd);
			   editor.commit();
			    editor=putDouble(editor ,"eur",  eur);
			   editor.commit();
			    editor=putDouble(editor ,"kes",  kes);
			   editor.commit();
			    editor=putDouble(editor ,"ngn",  ngn);
			   editor.commit();
			    editor=putDouble(editor ,"tzs",  tzs);
			   editor.commit();
			    // Either way, the rate is set before the search, because addSearhRow needs
			    // conversionrate.
			    setcurrencyconvertor();//set the conversion rate
			    hotelSearchRequest();
		}else{//get data from preferences
			usd=getDouble(pref,"usd", 0);
			eur=getDouble(pref,"eur", 0);
			kes=getDouble(pref,"kes", 0);
			ngn=getDouble(pref,"ngn", 0);
			tzs=getDouble(pref,"tzs", 0);
			
			// With no saved rates, all five are 0 and setcurrencyconvertor falls back to the base
			// amounts.
			setcurrencyconvertor();//set the conversion rate
			hotelSearchRequest();
		}
   };
  };
  /**
   * Background thread that fetches the currency rates
   * */
  Thread checkUpdate = new Thread() {
   // The handler is signalled whether or not the fetch succeeded; it decides from the rate values.
   public void run() {
		{
			getJsoncurrency();//get the jsonobject
			handler.sendEmptyMessage(0);
		}
   }
  };
  checkUpdate.start();
 }

 
 /**
  * SharedPreferences has no double type, so the value's IEEE bits are stored as a long. 1.0 is
  * stored as 0x3FF0000000000000, and getDouble reverses this.
  */
 SharedPreferences.Editor putDouble(final SharedPreferences.Editor edit, final String key, final double value){
	 System.out.println("putdouble"+ Double.doubleToRawLongBits( value));	   
	    return edit.putLong(key, Double.doubleToRawLongBits( value));
	}


	 double getDouble(SharedPreferences prefs, String key, double defaultValue){
		 System.out.println("usddouble"+ Double.longBitsToDouble(prefs.getLong(key, Double.doubleToLongBits(defaultValue)  )));
	    // The default is encoded the same way, so a missing key returns defaultValue unchanged.
	    return Double.longBitsToDouble(prefs.getLong(key, Double.doubleToLongBits(defaultValue)  ));
	    		
	}

 
 protected void setcurrencyconvertor()
 {
	 // ZAR is the base with rate 1. An unlisted code leaves conversionrate as it was, which is 0
	 // on first use and then triggers the fallback below.
	 if(currency.equals("ZAR") )
		{
			conversionrate=1;
		}
		else if(currency.equals("EUR") )
		{
			conversionrate=eur;
		}
		else if(currency.equals("USD"))
		{
			conversionrate=usd;
		}
		else if(currency.equals("KES"))
		{
			conversionrate=kes;
		}else if(currency.equals("NGN"))
		{
			conversionrate=ngn;
		}else if(currency.equals("TZS"))
		{
			conversionrate=tzs;
		}
	 
	 if(conversionrate==0.0)
	 {
		 // Prices then show as base amounts with the "R" symbol, whatever currency was chosen.
		 conversionrate=1;//no rate available, fall back to ZAR
		 currencycode="R";
	 }
 }

 private void getJsoncurrency()
 {
	 // Expects {"currency":[{"usd":..,"eur":..,"kes":..,"ngn":..,"tzs":..}]}. Runs on the fetch
	 // thread.
	 JSONObject jsonFromUrl = new JSONParser().getJSONFromUrl("http://booking-api.example/currency-converter/convertor.php");
	 try {
		JSONArray jsonarray=jsonFromUrl.getJSONArray("currency");
		System.out.println("jsonarray.length()"+jsonarray.length());
		// Each element overwrites the five fields, so the last element wins.
		for(int idx=0;idx<jsonarray.length();idx++)
		{
			JSONObject currobj=jsonarray.getJSONObject(idx);
			usd=currobj.getDouble("usd");
			eur=currobj.getDouble("eur");
			kes=currobj.getDouble("kes");
			ngn=currobj.getDouble("ngn");
			tzs=currobj.getDouble("tzs");
		}
	} catch (Exception e) {
		// A failure partway leaves the rates read so far set and the rest unchanged, so the
		// handler sees a zero and restores the saved values.
		e.printStackTrace();
	}
 }

 public void showcurrencyfail(String title, String message, Context context)
 {
		new AlertDialog.Builder(context)
		.setMessage(message)
		.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
			 @Override
			 public void onClick(DialogInterface dialog, int which) {
			 }
		})
		.setNegativeButton("Retry", new DialogInterface.OnClickListener() {
			 @Override
			 public void onClick(DialogInterface dialog, int which) {
				 // Starts a fresh fetch with a new progress dialog. If any rate is still zero at
				 // this point, another failure dialog is shown.
				 fetchcurrency();
				 if(usd== 0.0 || eur== 0.0 || kes== 0.0 || ngn== 0.0 || tzs== 0.0)
					{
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
 }
