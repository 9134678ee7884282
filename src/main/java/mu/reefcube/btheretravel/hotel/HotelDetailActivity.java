/*
 * Shows one hotel's details, its cheapest rate and its thumbnail, with a lower price shown for
 * Samsung devices. On create the screen checks the device maker, builds its menu and action bar,
 * binds its views and loads the stored search row. It then calls fetchcurrency, which fetches
 * exchange rates on a background thread; its main-thread handler saves or restores the rates, sets
 * conversionrate, reads the intent extras and calls hotelRequest. sendHotelDetailRequest posts to
 * the hotel service on another thread and signals HoteltDetailHandler, which parses the reply,
 * fills the views and loads the thumbnail from a file cache or over the network. One progress
 * dialog covers both network steps and is dismissed when the detail handler finishes.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.google.analytics.tracking.android.EasyTracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

import mu.reefcube.btheretravel.R;
import mu.reefcube.btheretravel.database.DBHelper;
import mu.reefcube.btheretravel.database.model.ReadHotelSearch;
import mu.reefcube.btheretravel.ui_widget.BaseActivity;
import mu.reefcube.btheretravel.utils.CheckConnectivity;
import mu.reefcube.btheretravel.utils.Commons;
import mu.reefcube.btheretravel.utils.CustomToast;
import mu.reefcube.btheretravel.utils.HttpRequest;
import mu.reefcube.btheretravel.utils.JSONParser;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelDetailActivity extends BaseActivity implements View.OnClickListener
{
	ImageView 		hotel_image;
	TextView  		text_hotel_description, text_hotel_address, text_hotel_description_heading, text_room_price_heading,
					text_hotel_name, text_room_price, text_nights,text_nights_description,text_rate_missing;
	Button			btnRooms,btnRoomcall;
	LinearLayout	map_layout, read_all_layout;
	RatingBar 		hotelRatingBar;
	ProgressDialog		progressDialog;
	ActionBar actionBar;
	View customNav;
	HotelDetailActivity activity;
	
	//For Currency Conversion
	private double conversionrate;
	/**
	 * Symbol put in front of every shown price, read from the "currency" preferences in uiInit.
	 * The conversionrate field above is the multiplier applied to every server price: 1 for ZAR,
	 * otherwise one of the rates below.
	 */
	String currencycode = "";
	/**
	 * Exchange rates filled by getJsoncurrency on the background thread, or restored from
	 * preferences. A value of zero means no rate was received for that currency.
	 */
	double usd = 0;
	double eur = 0;
	double kes = 0;
	double ngn = 0;
	double tzs = 0;
	/**
	 * ID, Code, HotelEnquiryXML and the guest counts come from the intent extras.
	 * csResultFromServer is written by the request thread and read by HoteltDetailHandler only
	 * after that thread sends its message.
	 */
	String ID="", Code="", HotelEnquiryXML = "", csResultFromServer = "", numAdult="", numChild = "";
	
	JSONObject 	HotelObject=null, selectedHotelObject=null;
	/**
	 * csAddress is only appended to by setAddress. csNightStays is set in
	 * populateFromHotelSearchResult. minimumPrice is set by setRates and stays empty when the
	 * reply has no Rate.
	 */
	String csName = "", csRating = "", csDescription = "", csAddress = "", minmumRate = "", csNightStays = "", minimumPrice = "",
		   comments = "";
	JSONArray rateArray=null,rateComponents=null;
	ReadHotelSearch selectedHotel = null;
	DBHelper helper;
	CheckConnectivity checkConnectivity;
	
	//For Currency Conversion
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	String currency;
	/**
	 * Built with the no-argument Handler, so it runs on the thread that constructs the activity,
	 * the UI thread. This lets it touch views after the worker thread sends what 0 (reply
	 * received) or 1 (request threw).
	 */
	private Handler HoteltDetailHandler = new  Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what==0)
			{
				try
				{
					JSONObject rootObject = new JSONObject(csResultFromServer.toString());
					
					rateArray=null;
					HotelObject = rootObject.getJSONObject("Hotel");
					
					JSONArray addressArray = HotelObject.getJSONArray("Address");
					JSONArray detailArray = Commons.getJSONArray(HotelObject.get("Detail"));
					text_hotel_description_heading.setVisibility(View.VISIBLE);
					btnRooms.setVisibility(View.VISIBLE);
					// With no Rate element there is nothing to book online: the rooms button and
					// price lines are hidden, and the call button and a missing-rate notice are
					// shown instead.
					if(!HotelObject.has("Rate"))
					{
							text_rate_missing.setVisibility(View.VISIBLE);
							btnRooms.setVisibility(View.GONE);
							btnRoomcall.setVisibility(View.VISIBLE);
							text_nights.setVisibility(View.GONE);
							text_room_price.setVisibility(View.GONE);
							
					}
					else{
						text_rate_missing.setVisibility(View.GONE);
						btnRooms.setVisibility(View.VISIBLE);
						btnRoomcall.setVisibility(View.GONE);
						rateArray = Commons.getJSONArray(HotelObject.get("Rate"));
						
						// Must run before the price text below is built, because setRates is what
						// sets minimumPrice.
						setRates();
						text_room_price_heading.setVisibility(View.VISIBLE);
						text_nights_description.setVisibility(View.VISIBLE);
						text_room_price.setVisibility(View.VISIBLE);
						text_nights.setVisibility(View.VISIBLE);
						
						
					}
					csName = HotelObject.getJSONObject("@attributes").getString("Name");
					csRating = HotelObject.getJSONObject("@attributes").getString("Rating");
					// Only an explicit "False" blocks booking; a missing attribute or any other
					// value lets the screen carry on.
					if(HotelObject.getJSONObject("@attributes").has("Bookable"))
					{
						System.out.println("Bookable"+HotelObject.getJSONObject("@attributes").getString("Bookable"));
						if(HotelObject.getJSONObject("@attributes").getString("Bookable").equals("False"))
						{
							Toast.makeText(activity,"Hotel not available for booking contact customer support for booking",Toast.LENGTH_SHORT).show();
							// finish() does not return from this method, so the rest of the views
							// are still filled before the activity closes.
							finish();
						}
						
					}
					
					
					String ThumbnailURL = HotelObject.getString("ThumbnailURL");
					setAddress(addressArray);
					setDetail(detailArray);
					
					// selectedHotelObject is parsed from the intent extra in
					// populateFromHotelSearchResult, which fetchcurrency's handler always calls
					// before hotelRequest.
					String CheckInDate = Commons.getDate(selectedHotelObject.getString("CheckInDate"));
					String CheckOutDate = Commons.getDate(selectedHotelObject.getString("CheckOutDate"));
					
					text_hotel_name.setText(csName);
					text_hotel_address.setText(csAddress);
					
					System.out.println("csDescription"+csDescription);
					text_hotel_description.setText(csDescription);
					
					String csItem = "";
					String checkinDay = Commons.getDay(CheckInDate);
					String checkinMonth = Commons.getMonth(CheckInDate);
					String checkinYear = Commons.getYear(CheckInDate);
					String checkoutDay = Commons.getDay(CheckOutDate);
					String checkoutMonth = Commons.getMonth(CheckOutDate);
					String checkoutYear = Commons.getYear(CheckOutDate);
					
					// Builds "day month - day month, year" when both dates share a year, and "day
					// month, year - day month, year" when the stay crosses into a new year.
					csItem = csItem + checkinDay;
					if (checkinYear.equalsIgnoreCase(checkoutYear))
					{
						csItem = csItem+" "+checkinMonth+" - "+checkoutDay+" "+checkoutMonth+", "+checkoutYear;
					}
					else if (!checkinYear.equalsIgnoreCase(checkoutYear))
					{
						csItem = csItem+" "+checkinMonth+", "+checkinYear+" - "+checkoutDay+" "+checkoutMonth+", "+checkoutYear;
					}
					
					text_nights.setText("Price for "+csNightStays+" night(s) ("+csItem+")");
					// Worked example: minimumPrice "800", conversionrate 1 and a
					// nonsamsungpercentage of 0.1 give a normal price of 880.00 and a Samsung
					// price of 800.00. An empty minimumPrice leaves normalprice at 0, so "0.00" is
					// shown, and convertrate returns a blank.
					double normalprice=0;
					if(!minimumPrice.equals(""))
						normalprice = conversionrate*Double.parseDouble(minimumPrice);
						normalprice=normalprice+(nonsamsungpercentage*normalprice);
						String normalpricetxt = "Normal Price : "+currencycode+String.format("%.2f",normalprice)+"      ";
						if(samsungdevice)
						{
						 text_room_price.setText(normalpricetxt+"Samsung Price : "+currencycode+convertrate(minimumPrice),TextView.BufferType.SPANNABLE);
						 Spannable spannable = (Spannable) text_room_price.getText();
						 // The price text ends in six spaces, so the strike runs from the start
						 // through the normal amount and stops before the padding and the Samsung
						 // label.
						 spannable.setSpan(new StrikethroughSpan(), 0, normalpricetxt.length()-6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						else
						{
							 // On other makers the same two prices are shown, with no
							 // strikethrough.
							 text_room_price.setText(normalpricetxt+"Samsung Price : "+currencycode+convertrate(minimumPrice));	
						}
					hotelRatingBar.setVisibility(View.VISIBLE);
					// The rating attribute is text such as "3 Crowns", which gives 3 stars. Any
					// value outside "1 Crowns" to "5 Crowns" shows zero stars.
					if (csRating.equalsIgnoreCase("1 Crowns")) {
						hotelRatingBar.setRating(1);
					} else if (csRating.equalsIgnoreCase("2 Crowns")) {
						hotelRatingBar.setRating(2);
					} else if (csRating.equalsIgnoreCase("3 Crowns")) {
						hotelRatingBar.setRating(3);
					} else if (csRating.equalsIgnoreCase("4 Crowns")) {
						hotelRatingBar.setRating(4);
					} else if (csRating.equalsIgnoreCase("5 Crowns")) {
						hotelRatingBar.setRating(5);
					} else {
						hotelRatingBar.setRating(0);
					}
					
					// The default drawable is shown at once, so a cached or downloaded thumbnail
					// replaces it only when one arrives.
					hotel_image.setImageDrawable(getResources().getDrawable(R.drawable.search_hotel_detail));
					if (ThumbnailURL.length() > 0)
					{
						loadThumbURL(ThumbnailURL,Code);
					}
				}
				catch (JSONException ex)
				{
					// CustomToast shows the text through a static field set before its activity
					// starts. The screen then backs out, so the user returns to the hotel list.
					CustomToast.message="Back end sent wrong values, please choose another hotel";
					activity.startActivity(new Intent(activity,CustomToast.class));
					ex.printStackTrace();
					activity.onBackPressed();
				}
			}
			else
			{
				CustomToast.message="Back end sent wrong values, please choose another hotel";
				activity.startActivity(new Intent(activity,CustomToast.class));
				activity.onBackPressed();
			}
			// Runs on every path, both success and failure, and ends the progress dialog opened in
			// fetchcurrency.
			progressDialog.dismiss();
		}
	};
	
	/**
	 * Set by checkdevice; selects whether the normal price is struck through.
	 */
	boolean samsungdevice = false;
	
	/**
	 * Fraction added on top of the converted minimum price to get the normal price. It is read
	 * from a string resource in onCreate and parsed as a double.
	 */
	double nonsamsungpercentage;
	
	public HotelDetailActivity()
	{
		super(R.string.app_name);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_detail_layout);
    	activity = HotelDetailActivity.this;
    	
    	// Runs before the views are set up. fetchcurrency comes last because its handler needs the
    	// views, the preferences and selectedHotel that uiInit prepares.
    	checkdevice();
    	
    	nonsamsungpercentage = Double.parseDouble(getResources().getString(R.string.nonsamsungpercentage));
    	
    	slidingMenu();
    	actionBarHead();
    	uiInit();
    	fetchcurrency();
	}
	
	
	
	/**
	 * Matches the manufacturer string without regard to case, so "Samsung" and "samsung" both
	 * count.
	 */
	private void checkdevice() {
		String deviceMan = android.os.Build.MANUFACTURER;
    	System.out.println("deviceMan"+deviceMan);
    	if(deviceMan.toLowerCase().contains("samsung")){
    		samsungdevice = true;	
    	}
		
		
	}



		/**
		 * The entry point for the detail fetch, also used by the Retry button of the network
		 * dialog. When offline it shows that dialog instead of sending anything.
		 */
		public void hotelRequest()
		{
			checkConnectivity = CheckConnectivity.getInstance(getApplicationContext());
			if (checkConnectivity.isOnline(this))
			{
				sendHotelDetailRequest();
			}
			else
			{
				showNetwrokMessage("",getResources().getString(R.string.internet_fail_msg),this);
			}
		}
	
	/**
	 * Reads the chosen currency and its symbol, falling back to ZAR and "R". It binds the views
	 * and click listeners and loads the stored search row for ID. populateFromHotelSearchResult
	 * later reads that row's dates and coordinates.
	 */
	public void uiInit()
	{
		helper = DBHelper.getInstance(getApplicationContext());
		if (!helper.isDBOpen()){helper.openDataBase();}
		
		//For Currency Conversion
		pref = getApplicationContext().getSharedPreferences("currency", MODE_PRIVATE);
        editor=pref.edit();
        currency= pref.getString("currency", null);
        currencycode = pref.getString("currencycode", null);
        if(currency==null)
        	currency="ZAR";
        if(currencycode==null)
        	currencycode="R";
        
		ID = getIntent().getExtras().getString("ID");
		
		hotel_image = (ImageView)findViewById(R.id.hotel_image);
		
		map_layout = (LinearLayout) findViewById(R.id.map_layout);
		read_all_layout = (LinearLayout) findViewById(R.id.read_all_layout);
		
		text_hotel_name = (TextView)findViewById(R.id.text_hotel_name);
		text_hotel_address = (TextView)findViewById(R.id.text_hotel_address);
		text_hotel_description_heading = (TextView)findViewById(R.id.text_hotel_description_heading);
		text_hotel_description = (TextView)findViewById(R.id.text_hotel_description);
		text_room_price = (TextView)findViewById(R.id.text_room_price);
		text_room_price_heading = (TextView)findViewById(R.id.text_room_price_heading);
		text_nights_description = (TextView)findViewById(R.id.text_nights_description);
		text_nights = (TextView)findViewById(R.id.text_nights);
		text_rate_missing=(TextView)findViewById(R.id.text_rate_missing);
		hotelRatingBar = (RatingBar)findViewById(R.id.hotelRatingBar);
		btnRooms = (Button)findViewById(R.id.btnRooms);
		btnRoomcall = (Button)findViewById(R.id.btnRoomcall);
		btnRooms.setOnClickListener(activity);
		btnRoomcall.setOnClickListener(activity);
		
		map_layout.setOnClickListener(activity);
		read_all_layout.setOnClickListener(activity);
		
		selectedHotel = helper.getHotelSearchDetail(ID);
	}
	
	/**
	 * Left-side menu that can be opened by a swipe from anywhere on the screen.
	 */
	public void slidingMenu()
	{
		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}
	
	/**
	 * Replaces the title with a custom header view and makes the logo a home button.
	 */
	public void actionBarHead()
	{
		actionBar = getSupportActionBar();
    	
    	customNav = LayoutInflater.from(this).inflate(R.layout.sherlock_title_bar,null);
    	
    	actionBar.setCustomView(customNav);
    	actionBar.setDisplayShowCustomEnabled(true);
    	actionBar.setLogo(getResources().getDrawable(R.drawable.button_menu));
    	actionBar.setDisplayShowTitleEnabled(false);
    	actionBar.setBackgroundDrawable(getApplicationContext().getResources().getDrawable(R.drawable.logo_header_background));
    	getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);
    	
	}
	
	/**
	 * Copies the search context from the intent extras so it can be sent to the server and passed
	 * on to the map and room screens. If the hotel JSON extra fails to parse, selectedHotelObject
	 * stays null.
	 */
	public void populateFromHotelSearchResult()
	{
		ID = getIntent().getExtras().getString("ID");
		Code = getIntent().getExtras().getString("Code");
		HotelEnquiryXML = getIntent().getExtras().getString("HotelEnquiryXML");
		String csSelectedHotelObject = getIntent().getExtras().getString("SelectedHotelObject");
		numAdult = getIntent().getExtras().getString("numAdult");
		numChild = getIntent().getExtras().getString("numChild");
		
		try
		{
			selectedHotelObject = new JSONObject(csSelectedHotelObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		// The stay length is worked out from the stored check-in and check-out dates of the search
		// row, not from the server reply.
		Date dateCheckInDate = Commons.getCalenderDate(selectedHotel.CheckInDate);
		Date dateCheckOutDate = Commons.getCalenderDate(selectedHotel.CheckOutDate);
		csNightStays = String.valueOf(Commons.calculateDays(dateCheckOutDate, dateCheckInDate));
		
		Log.e("bThere","ID "+ID);
		Log.e("bThere","Code "+Code);
		Log.e("bThere","HotelEnquiryXML "+HotelEnquiryXML);
		
		// Without both coordinates there is nothing to place on a map, so the map entry is hidden.
		if (selectedHotel.Latitude.length() <= 0 || selectedHotel.Longitude.length() <= 0) {
			map_layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The map and rooms screens get the same search context. The rooms screen also gets the parsed
	 * hotel reply, which exists only after HoteltDetailHandler succeeded, and the rooms button is
	 * shown only then.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.map_layout:
			Intent intent_map = new Intent(activity, HotelMapActivity.class);
			intent_map.putExtra("ID", ID);
			intent_map.putExtra("Code", Code);
			intent_map.putExtra("SelectedHotelObject", selectedHotelObject.toString());
			intent_map.putExtra("HotelEnquiryXML", HotelEnquiryXML);
			intent_map.putExtra("numAdult", numAdult);
			intent_map.putExtra("numChild", numChild);
			startActivity(intent_map);
			break;
			
		case R.id.btnRooms:
			Intent intent = new Intent(activity,RoomDetailActivity.class); 
			intent.putExtra("ID", ID);
			intent.putExtra("Code", Code);
			intent.putExtra("SelectedHotelObject", selectedHotelObject.toString());
			intent.putExtra("HotelEnquiryXML", HotelEnquiryXML);
			intent.putExtra("HotelObject", HotelObject.toString());
			intent.putExtra("numAdult", numAdult);
			intent.putExtra("numChild", numChild);
			startActivity(intent);
			break;
			
		case R.id.btnRoomcall:
			
			System.out.println("i am her in call");
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			// ACTION_CALL dials the number straight away rather than opening the dialler first.
			callIntent.setData(Uri.parse("tel:+27000000000"));
			startActivity(callIntent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The network call runs on a new thread so it stays off the UI thread. Results go back only
	 * through HoteltDetailHandler messages.
	 */
	public void sendHotelDetailRequest()
	{
		
		Thread newThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				HttpRequest http = new HttpRequest();
				try
				{
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(18);
					nameValuePairs.add(new BasicNameValuePair("hotelCode",Code));
					nameValuePairs.add(new BasicNameValuePair("hotelEnquiryXML",HotelEnquiryXML));
					Log.e("bThere","http://travel-api.example/hotel/hotel_detail.php?hotelCode = "+Code+"&hotelEnquiryXML="+HotelEnquiryXML);
					// Repeat the request while the server returns an empty response, three requests at most
					int tries = 0;
					do
					{
	                    csResultFromServer = http.postData("http://travel-api.example/hotel/hotel_detail.php?", nameValuePairs);
	                    Timestamp timestamp = new Timestamp(System.currentTimeMillis()); 
	                    System.out.println("hotel_detail  timestamp"+timestamp);                 
	                    longInfo(csResultFromServer);
					}
					while (csResultFromServer.equalsIgnoreCase("") && ++tries < 3);
					// The handler reads csResultFromServer only after this message, so it sees the
					// final body.
					HoteltDetailHandler.sendEmptyMessage(0);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					HoteltDetailHandler.sendEmptyMessage(1);
				}
			}});
		newThread.start();
	}
	// Logs long text in chunks of 4000 characters
	public static void longInfo(String str) {
	    // A 9000-character reply is logged as three entries of 4000, 4000 and 1000 characters.
	    if(str.length() > 4000) {
	        Log.i("bThere", str.substring(0, 4000));
	        longInfo(str.substring(4000));
	    } else
	        Log.i("bThere", str);
	}
	/**
	 * Joins only the string entries of the Address array, one per line, so ["A", {}, "B"] adds
	 * "A\nB". csAddress is not reset first, so a second call appends to the earlier text.
	 */
	public void setAddress(JSONArray addressArray)
	{
		try
		{
			for (int nAddressIndex = 0; nAddressIndex < addressArray.length(); nAddressIndex++)
			{
				Object object = addressArray.get(nAddressIndex);
				if (object instanceof String)
				{
					if (csAddress.length() > 0)
					{
						csAddress = csAddress + "\n";
					}
					csAddress = csAddress + (String)object;
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Each Detail entry has a Title attribute and a Text that is either a single string or an
	 * array of strings, joined with newlines.
	 */
	public void setDetail(JSONArray detailArray)
	{
		try
		{
			for (int nDetailIndex = 0; nDetailIndex < detailArray.length(); nDetailIndex++)
			{
				JSONObject object = detailArray.getJSONObject(nDetailIndex);
				String csTitle = object.getJSONObject("@attributes").getString("Title");
				String csText = "";
				Object attTextObject = object.get("Text");
				if (attTextObject instanceof String)
				{
					csText = (String)attTextObject;
				}
				else if (attTextObject instanceof JSONArray)
				{
					JSONArray TextArray = (JSONArray)attTextObject;
					for (int nTextIndex = 0; nTextIndex < TextArray.length(); nTextIndex++)
					{
						Object textObject = TextArray.get(nTextIndex);
						if (textObject instanceof String)
						{
							if (csText.length() > 0)
							{
								csText = csText + "\n";
							}
							csText = csText + (String)textObject;
						}
					}
				}
				
				// Only the Description entry is kept. If several match, the last one wins.
				if (csTitle.equalsIgnoreCase("Description"))
				{
					csDescription = csText;
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Converts a price string into the chosen currency with two decimals. For example "800" with a
	 * rate of 0.07 gives "56.00". An empty input gives a single space.
	 */
	private String convertrate(String rate)
	{
		String s;
		if(!rate.equals(""))
		{
			double tfare=Double.parseDouble(rate);
			System.out.println("frate 3- "+rate);
			System.out.println("frate 0- "+tfare);
			System.out.println("frate 1- "+conversionrate);
			tfare=conversionrate*tfare;
			System.out.println("frate 2- "+String.valueOf(tfare));
			s=String.valueOf(String.format("%.2f",tfare));
		}
		else
		{
			s=" ";
		}
		return s;
	}
	
	/**
	 * Two separate try blocks: a malformed Components section is logged and skipped without
	 * stopping the minimum-price search. Each component's ID and text are copied into local arrays
	 * of 100 slots, indexed by position within one Component list.
	 */
	public void setRates()
	{
		String componentarray[]=new String[100];
		String componenttext[]=new String[100];
		try
		{
			String csText = "";
			rateComponents = Commons.getJSONArray(HotelObject.get("Components"));
			 System.out.println("ratecomponents *****"+rateComponents);
			
			for (int nrateIndex = 0; nrateIndex < rateComponents.length(); nrateIndex++)
			{
				 JSONObject rateObject = rateComponents.getJSONObject(nrateIndex);
				 JSONArray priceheading=null;
				 priceheading = Commons.getJSONArray(rateObject.get("Component"));
				 System.out.println("priceheading *****"+priceheading);
				 for (int idx = 0; idx < priceheading.length(); idx++)
					{
					 JSONObject priceheadingobject = priceheading.getJSONObject(idx);
					 System.out.println("priceheadingobject *****"+priceheadingobject);
					 componentarray[idx] = priceheadingobject.getJSONObject("@attributes").getString("ID");
					 System.out.println("componentarray[idx] *****"+componentarray[idx]);
					 Object attTextObject = priceheadingobject.get("Text");
					 System.out.println(" attTextObject"+attTextObject);
					 if (attTextObject instanceof String)
					  {
						csText = (String)attTextObject;
					  }
						else if (attTextObject instanceof JSONArray)
						{
							JSONArray TextArray = (JSONArray)attTextObject;
							
							for (int nTextIndex = 0; nTextIndex < TextArray.length(); nTextIndex++)
							{
								Object textObject = TextArray.get(nTextIndex);
								if (textObject instanceof String)
								{
									if (csText.length() > 0)
									{
										csText = csText + "\n";
									}
									csText = csText + (String)textObject;
								}
							}
						}
						componenttext[idx] = csText;
					 
						 System.out.println("componenttext[idx] *****"+componenttext[idx]);
					}
				 
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		
		 // Finds the lowest Gross Total_Local across all rates. A result of 0 means no rate has
		 // been taken yet, so the first rate is always accepted.
		 int nMinimPrice = 0;
		try
		{
			for (int nDetailIndex = 0; nDetailIndex < rateArray.length(); nDetailIndex++)
			{
				JSONObject rateObject = rateArray.getJSONObject(nDetailIndex);
				JSONObject priceheadingobject = rateObject.getJSONObject("Component");
				String priceheading = priceheadingobject.getJSONObject("@attributes").getString("ID");
				 System.out.println("component id$$$$"+priceheading);
				
				JSONObject grossObject = rateObject.getJSONObject("Gross");
				String csTotal = grossObject.getJSONObject("@attributes").getString("Total_Local");
				double nTotal = Double.parseDouble(csTotal);
				// Example: totals 950.5 then 800.9 give 950, then 800, because each total is cut
				// to an int when stored. A later total of 0 would also replace the minimum, since
				// nMinimPrice is only compared when positive.
				if ((nMinimPrice > 0 && nMinimPrice > nTotal) || nMinimPrice <= 0)
				{
					nMinimPrice = (int)nTotal;
				}
			}
			 minimumPrice = String.valueOf(nMinimPrice);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		 
	}
	
	/**
	 * The cache path is the app directory, then the hotel Code, then the file name from the URL. A
	 * cached file that fails to decode is downloaded again rather than leaving the placeholder.
	 */
	public void loadThumbURL(String csThumbURL, String Code)
	{
		Log.e("bThere","loadThumbURL");
		String csBtherPath = Commons.getBThereDirPath(activity);
		String csHotelImagesDir = csBtherPath + File.separator + Code;
		
		String imageName = Commons.getFileName(csThumbURL);
		String fileName = csHotelImagesDir + File.separator + imageName;
		File file = new File(fileName);
		if (file.exists())
		{
			Bitmap hotel_bitmap = Commons.decodeFile(fileName);
			if(hotel_bitmap != null)
			{
				hotel_image.setImageBitmap(hotel_bitmap);
			}
			else
			{
				loadHotelImage(csThumbURL, csHotelImagesDir);
			}
		}
		else
		{
			loadHotelImage(csThumbURL, csHotelImagesDir);
		}
	}

	/**
	 * Creates the hotel's cache directory before the task needs it. The task's parameters are
	 * positional: the image view, the URL, then the directory.
	 */
	public void loadHotelImage(String csThumbURL, String csHotelImagesDir)
	{
		Commons.CreateDirAtPath(csHotelImagesDir);
		Log.e("bThere","download load thumb");
		if (csThumbURL.length() > 0)
		{
			Object[] taskParams = new Object[3];
			Log.e("bThere","Start thread");
			taskParams[0] = hotel_image;
			taskParams[1] = csThumbURL;
			taskParams[2] = csHotelImagesDir;
			// From Honeycomb on, execute() runs tasks one at a time, so the thread pool is chosen
			// to let image downloads run alongside other tasks.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				new DownloadImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, taskParams);
			}
			else
			{
				new DownloadImageTask().execute(taskParams);
			}
		}
	}
	
	/**
	 * Downloads a thumbnail off the UI thread, shows it, and saves it so the next visit to this
	 * hotel reads the file instead.
	 */
	private class DownloadImageTask extends AsyncTask<Object, Void, Bitmap>
	{
		String csImagePath;
		ImageView img;
		String thumbURL;
		
		@Override
		protected void onPreExecute()
		{
			Log.e("bThere","Pre Exeute");
			super.onPreExecute();
		}
		
		@Override
		protected Bitmap doInBackground(Object... urls)
		{
			try
			{
				Log.e("bThere","Start donwload image");
				img = (ImageView) urls[0];
				thumbURL = String.valueOf(urls[1]);
				csImagePath = (String) urls[2];
				System.out.println("Urls........"+urls[1]);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// If unpacking the parameters failed, thumbURL is still null and the download gives no
			// bitmap, so onPostExecute shows the placeholder.
			return DownloadFromUrl(thumbURL);
		}

		@Override
		protected void onPostExecute(Bitmap result)
		{
			try
			{
				if(result != null)
				{
					Log.e("bThere","Bitmap is not null");
					img.setImageBitmap(result);
					String imageName = Commons.getFileName(thumbURL);
					String fileName = csImagePath + File.separator + imageName;
					// Saved under the same directory and file name that loadThumbURL checks, which
					// makes this download the cache entry.
					Commons.SavingImageInDir(activity, result, fileName);
				}
				else
				{
					Log.e("bThere","Bitmap is null and path = "+thumbURL);
					img.setImageDrawable(getResources().getDrawable(R.drawable.search_hotel_detail));
				}
			}
			catch (Exception ex)
			{
				
			}
		}
	}
	
	/**
	 * Downsamples large images so they fit in memory. Any exception or out-of-memory error gives
	 * null, and the caller then shows the placeholder.
	 */
	public Bitmap DownloadFromUrl(String imageURL)
	{
		Bitmap bm = null;
		try
		{
			URI url = new URI(imageURL);
			HttpGet httpRequest = new HttpGet(url);
			HttpParams httpParams = new BasicHttpParams();
			HttpClient httpclient = new DefaultHttpClient(httpParams);
			HttpResponse response = httpclient.execute(httpRequest);
			InputStream inDecodestream = response.getEntity().getContent();
			
			// First pass reads only the image bounds to pick a sample size
			BitmapFactory.Options Bitmp_Options = new BitmapFactory.Options();
			Bitmp_Options.inJustDecodeBounds = true;
			// This bounds-only pass consumes the response stream. That is why the request is
			// executed a second time below to get a fresh stream for the real decode.
			BitmapFactory.decodeResourceStream(getResources(), new TypedValue(), inDecodestream, new Rect(), Bitmp_Options);
			inDecodestream.close();
			int currentImageHeight = Bitmp_Options.outHeight;
			int currentImageWidth = Bitmp_Options.outWidth;
			Bitmp_Options.inJustDecodeBounds = false;
			
			InputStream instream = httpclient.execute(httpRequest).getEntity().getContent();
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			
			// The largest side picks the sample size. A 900x700 image fails the 800 check but
			// passes the 1000 check, so it gets 6. Anything over 1500 gets 10, and 250 or less
			// gets 1.
			if (currentImageWidth <= 1500 && currentImageHeight <= 1500)
			{
				if (currentImageWidth <= 1000 && currentImageHeight <= 1000)
				{
					if (currentImageWidth <= 800 && currentImageHeight <= 800)
					{
						if (currentImageWidth <= 500 && currentImageHeight <= 500)
						{
							if (currentImageWidth <= 250 && currentImageHeight <= 250)
							{
								o2.inSampleSize = 1;
							}
							else
							{
								o2.inSampleSize = 2;
							}
						}
						else
						{
							o2.inSampleSize = 4;
						}
					}
					else
					{
						o2.inSampleSize = 6;
					}
				}
				else
				{
					o2.inSampleSize = 8;
				}
			}
			else
			{
				o2.inSampleSize = 10;
			}
			
			bm = BitmapFactory.decodeStream(instream, null, o2);
			instream.close();
			httpclient.getConnectionManager().shutdown();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		catch (OutOfMemoryError e)
		{
			// An out-of-memory error is an Error, not an Exception, so it needs its own catch to
			// return null instead of crashing.
			bm = null;
			e.printStackTrace();
		}
		return bm;
	}
	
	public void showNetwrokMessage(String title, String message, Context context)
	{
		// The positive button is labelled Cancel and closes the dialog and the progress dialog. The
		// negative button, Retry, checks connectivity and sends the request again.
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton("Cancel", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				progressDialog.dismiss();
			}
		}).setNegativeButton("Retry", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// Goes back through hotelRequest, so if the device is still offline this dialog
				// appears again.
				hotelRequest();
			}
		}).show();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		//For Google Analytics
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		//For Google Analytics
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public void onDestroy() {
		// The currency fetch or the detail request may still be running; its dialog goes with the screen.
		progressDialog.dismiss();
		super.onDestroy();
	}
	
	//For Currency Convertion
	private void fetchcurrency()
	{
		
		// The one progress dialog for the screen is created here and dismissed later by
		// HoteltDetailHandler, the network dialog's Cancel or onDestroy. Backing out of it closes
		// the screen.
		progressDialog = new ProgressDialog(activity);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);
		progressDialog.setMessage(getResources().getString(R.string.searching_hotels));
		progressDialog.show();
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				finish();
			}
		});
		// Runs on the UI thread after the rate fetch thread finishes, whether the fetch worked or
		// not.
		Handler handler = new Handler()
		{
		    public void handleMessage(Message msg)
		    {
    	        // Saves the rates only when all five are nonzero, so a partial reply never
    	        // overwrites earlier saved values.
    	        if (usd !=0 && eur!=0 && kes!=0 && ngn!=0 && tzs!=0)
    	        {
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
					// Order matters here: the conversion rate must be set before any price is
					// formatted, and the intent extras must be read before the request uses Code
					// and HotelEnquiryXML.
					setcurrencyconvertor();
    	        	populateFromHotelSearchResult();
    	        	hotelRequest();
    	        }
    	        else
    	        {
    	        	// Falls back to the last saved rates. A currency never saved reads back as 0,
    	        	// and setcurrencyconvertor then treats it as unknown.
    	        	usd= getDouble(pref, "usd", 0);
    	        	eur= getDouble(pref, "eur", 0);
    	        	kes= getDouble(pref, "kes", 0);
    	        	ngn= getDouble(pref, "ngn", 0);
    	        	tzs= getDouble(pref, "tzs", 0);
    	        	setcurrencyconvertor();
    	        	populateFromHotelSearchResult();
    	        	hotelRequest();
    	        }
    	    }
    	};
    	// The rate request is blocking, so it runs on its own thread and then wakes the handler
    	// whatever the outcome.
    	Thread checkUpdate = new Thread()
    	{
	        public void run()
	        {
	        	getJsoncurrency();
	        	handler.sendEmptyMessage(0);
	        }
	   	};
	   	checkUpdate.start();
	}
	/**
	 * SharedPreferences has no double type, so the double's bit pattern is stored as a long.
	 * getDouble reverses it exactly.
	 */
	SharedPreferences.Editor putDouble(SharedPreferences.Editor edit, String key, double value)
	{
		
		System.out.println("putdouble"+Double.doubleToRawLongBits(value));
		return edit.putLong(key, Double.doubleToRawLongBits(value));
	}
	/**
	 * The default is turned into bits as well, so a missing key returns defaultValue itself; for
	 * example a default of 0 reads back as 0.0.
	 */
	double getDouble(SharedPreferences prefs, String key, double defaultValue)
	{
		System.out.println("usddouble"+Double.longBitsToDouble(prefs.getLong(key, Double.doubleToLongBits(defaultValue))));
		return Double.longBitsToDouble(prefs.getLong(key, Double.doubleToLongBits(defaultValue)));
	}
	/**
	 * Picks the rate for the chosen currency code; ZAR is the base at 1. A code not listed here
	 * leaves conversionrate as it was.
	 */
	protected void setcurrencyconvertor() {
		if(currency.equals("ZAR"))
		{
			conversionrate=1;
		}
		else if(currency.equals("EUR"))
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
		}
		else if(currency.equals("NGN"))
		{
			conversionrate=ngn;
		}
		else if(currency.equals("TZS"))
		{
			conversionrate=tzs;
		}
		// With no rate for the chosen currency, prices are shown unconverted with the "R" symbol
		// rather than all as zero.
		if(conversionrate==0)
		{
			conversionrate=1;
			currencycode="R";
		}
		
	}
	/**
	 * Each element of the "currency" array overwrites all five fields, so the last element's
	 * values are used. A null reply or a missing key throws, is caught, and leaves the fields as
	 * they were.
	 */
	private void getJsoncurrency()
	{

			JSONParser jParser = new JSONParser();
	        JSONObject json = jParser.getJSONFromUrl("http://travel-api.example/currency-converter/convertor.php");
	         try
	            {
	            	JSONArray jsonarray = json.getJSONArray("currency");
	            	System.out.println("jsonarray.length()"+jsonarray.length());
	            	for (int idx = 0; idx < jsonarray.length(); idx++)
					{
	            		JSONObject currobj = jsonarray.getJSONObject(idx);
	            		usd =currobj.getDouble("usd");
	            		eur =currobj.getDouble("eur");
	            		kes =currobj.getDouble("kes");
	            		ngn =currobj.getDouble("ngn");
	            		tzs =currobj.getDouble("tzs");
	            		
					}
	            }
	            catch(Exception e1)
	            {
	            	e1.printStackTrace();
	            }
		}
	/**
	 * Cancel only closes the dialog. Retry starts fetchcurrency again, with a new progress dialog
	 * and a new fetch thread.
	 */
	public void showcurrencyfail(String title, String message, Context context) {
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setNegativeButton("Retry", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						fetchcurrency();
						// Checks the five rates as they stand right after the new fetch is
						// started, and shows this dialog again if any of them is zero.
						if (usd == 0
						    || eur == 0
						    || kes == 0
						    || ngn == 0
						    || tzs == 0){
							System.out.println("usd"+usd);
							System.out.println("eur"+eur);
							System.out.println("kes"+kes);
							System.out.println("ngn"+ngn);
							System.out.println("tzs"+tzs);
							showcurrencyfail("",
										"Currency conversion failed, please retry or contact customer support",
										activity);
						
						}
					}
				}).show();
	}
	
	
}
