/*
 * Shows the price breakdown of one chosen hotel room, with amounts converted into the user's
 * selected currency, and passes the booking on to GuestDetailActivity. onCreate flags the device
 * by manufacturer and builds the menu, action bar and views, then fetchcurrency loads exchange
 * rates on a background thread. When that thread finishes, a Handler on the UI thread saves or
 * reloads the rates, picks the conversion rate, reads the intent extras and fills the screen; this
 * order matters because every displayed price needs both the rate and the parsed JSON. Each
 * breakdown row adds to running totals, and the hotel thumbnail comes from a per-hotel cache
 * folder or is downloaded and saved there.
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
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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
import java.util.Date;

import mu.reefcube.btheretravel.R;
import mu.reefcube.btheretravel.database.DBHelper;
import mu.reefcube.btheretravel.database.model.ReadHotelSearch;
import mu.reefcube.btheretravel.ui_widget.BaseActivity;
import mu.reefcube.btheretravel.utils.Commons;
import mu.reefcube.btheretravel.utils.JSONParser;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceBreakdownActivity extends  BaseActivity implements View.OnClickListener {

	TextView text_hotel_name,text_room_description, txt_total,disc_price;
	RatingBar hotelRatingBar;
	LinearLayout breakdown_layout;
	ProgressDialog progressDialog;
	Button btn_information, btn_condition,btnBook;
	
	ActionBar actionBar;
	View customNav;
	
	LayoutInflater mInflater;
	PriceBreakdownActivity activity;
	/**
	 * currency holds a code such as ZAR, EUR or USD that setcurrencyconvertor matches;
	 * currencycode is the symbol prefixed to every shown amount.
	 */
	String currency,currencycode="";
	ImageView hotel_image;
	DBHelper helper;
	
	// Getting intent data
	String ID = "";
	String Code = "";
	String HotelEnquiryXML = "";
	String numAdult = "";
	String numChild = "";
	JSONObject HotelObject = null;
	JSONObject RoomRateObject = null;
	JSONObject selectedHotelObject = null;
	
	// Visual
	String csName = "";
	String csRating = "";
	String csDescription = "";
	String csTotal = "";
	String csNightStays = "";
	String comments = "";
	/**
	 * totalPrice sums each row's Total_Local truncated to int, and normaltotalPrice sums the
	 * marked-up row values; getBreakDown resets both before summing.
	 */
	int totalPrice = 0;
	int normaltotalPrice = 0;
	
	ReadHotelSearch selectedHotel = null;	
	String csInformation = "";
	String csCoindition = "";
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	/**
	 * Set once by checkdevice; when true the unmarked price is the headline and the marked-up one
	 * is shown for comparison, otherwise the reverse.
	 */
	boolean samsungdevice=false;
	/**
	 * Exchange rates written by getJsoncurrency on the background thread and read on the UI thread
	 * only after the handler receives its message; 0 means no rate was loaded.
	 */
	double usd=0,eur=0,kes=0,ngn=0,tzs=0;
	/**
	 * Fraction added on top of each local price for unflagged devices: a price p becomes p +
	 * nonsamsungpercentage * p, so if the resource held 0.1, a total of 1000 would become 1100.
	 */
	double nonsamsungpercentage;
	/**
	 * Multiplier that convertrate applies to every shown amount; set in setcurrencyconvertor and
	 * 1.0 whenever no usable rate exists.
	 */
	private double conversionrate;

	public PriceBreakdownActivity(){
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.room_break_detail_layout);

		activity = PriceBreakdownActivity.this;
		// The device flag and markup fraction are set before anything priced is drawn; uiInit must
		// run before fetchcurrency because the handler it signals uses the views, preferences and
		// database helper set there.
		checkdevice();
		nonsamsungpercentage=Double.parseDouble(getResources().getString(R.string.nonsamsungpercentage));

		slidingMenu();
		actionBarHead();
		uiInit();
		fetchcurrency();
	}

	private void checkdevice()
	{
		String deviceMan = Build.MANUFACTURER;
		System.out.println("deviceMan"+deviceMan);
		// Case-insensitive substring match on Build.MANUFACTURER; the flag is never cleared
		// afterwards.
		if(deviceMan.toLowerCase().contains("samsung")){
			samsungdevice=true;
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_information:
			showInfoMessage("Information", csInformation);
			break;

		case R.id.btn_condition:
			showInfoMessage("Condition", csCoindition);
			break;

		case R.id.btnBook:

			// Forwards the extras this screen received, with the three JSON objects serialized
			// again; those objects are set only once populateFromRoomDetail has run inside the
			// currency handler.
			Intent BookIntent = new Intent(activity, GuestDetailActivity.class);
			BookIntent.putExtra("ID", ID);
			BookIntent.putExtra("Code", Code);
			BookIntent.putExtra("SelectedHotelObject", selectedHotelObject.toString());
			BookIntent.putExtra("HotelEnquiryXML", HotelEnquiryXML);
			BookIntent.putExtra("HotelObject", HotelObject.toString());
			BookIntent.putExtra("numAdult", numAdult);
			BookIntent.putExtra("numChild", numChild);
			BookIntent.putExtra("RoomRateObject", RoomRateObject.toString());
			startActivity(BookIntent);
			break;

		default:
			break;
		}
	}

	public void uiInit() {

		helper = DBHelper.getInstance(getApplicationContext());
		// Opens the shared database only when it is not already open; populateFromRoomDetail later
		// reads the saved search from it.
		if (!helper.isDBOpen()) {
			helper.openDataBase();
		}
		pref = getApplicationContext().getSharedPreferences("currency", MODE_PRIVATE);
		editor=pref.edit();
		currency  = pref.getString("currency", null);
		currencycode  = pref.getString("currencycode", null);
		// Missing preferences fall back to ZAR with the symbol R, the same pair
		// setcurrencyconvertor falls back to when no rate is usable.
		if(currency==null)
		{
			currency = "ZAR";
		}
		if(currencycode==null)
		{
			currencycode = "R";
		}
		mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		hotel_image = (ImageView) findViewById(R.id.hotel_image);
		text_hotel_name = (TextView) findViewById(R.id.text_hotel_name);
		text_room_description = (TextView) findViewById(R.id.text_room_description);
		txt_total = (TextView) findViewById(R.id.txt_total);
		disc_price = (TextView) findViewById(R.id.disc_price);
		breakdown_layout = (LinearLayout) findViewById(R.id.breakdown_layout);
		
		hotelRatingBar = (RatingBar) findViewById(R.id.hotelRatingBar);
		
		btnBook = (Button) findViewById(R.id.btnBook);
		btn_condition = (Button) findViewById(R.id.btn_condition);
		btn_information = (Button) findViewById(R.id.btn_information);
		btnBook.setOnClickListener(activity);
		btn_information.setOnClickListener(activity);
		btn_condition.setOnClickListener(activity);

	}

	/****************************************************************************
	 * Sliding Menu Method
	 ***************************************************************************/
	
	public void slidingMenu() {
		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}
	
	/*******************************************************
	 * Action Bar Head
	 ******************************************************/
	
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

	
	public void populateFromRoomDetail() {
		// Getting data from Intent
		ID = getIntent().getExtras().getString("ID");
		Code = getIntent().getExtras().getString("Code");
		HotelEnquiryXML = getIntent().getExtras().getString("HotelEnquiryXML");
		String csSelectedHotelObject = getIntent().getExtras().getString("SelectedHotelObject");
		String csHotelObject = getIntent().getExtras().getString("HotelObject");
		numAdult = getIntent().getExtras().getString("numAdult");
		numChild = getIntent().getExtras().getString("numChild");
		String csRoomRateObject = getIntent().getExtras().getString("RoomRateObject");

		// A malformed extra is only logged, leaving its object null.
		try {
			selectedHotelObject = new JSONObject(csSelectedHotelObject);
			HotelObject = new JSONObject(csHotelObject);
			RoomRateObject = new JSONObject(csRoomRateObject);	
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The stored search row for ID supplies the check-in and check-out dates from which the
		// number of nights is worked out.
		selectedHotel = helper.getHotelSearchDetail(ID);
		
		// Calculate Night Stays
		Date dateCheckInDate = Commons.getCalenderDate(selectedHotel.CheckInDate);
		Date dateCheckOutDate = Commons.getCalenderDate(selectedHotel.CheckOutDate);
		csNightStays = String.valueOf(Commons.calculateDays(dateCheckOutDate, dateCheckInDate));

		Log.e("bThere", "ID " + ID);
		Log.e("bThere", "Code " + Code);
		Log.e("bThere", "HotelEnquiryXML " + HotelEnquiryXML);

	}


	public void populateUI() {

		try {

			// Name and Rating come from the hotel's "@attributes", the room description and
			// Component ID from the chosen rate; a JSONException at any step stops the rest of the
			// screen from being filled.
			csName = HotelObject.getJSONObject("@attributes").getString("Name");
			csRating = HotelObject.getJSONObject("@attributes").getString("Rating");

			csDescription = RoomRateObject.getJSONObject("@attributes").getString("Description");
			String componentID = RoomRateObject.getJSONObject("Component").getJSONObject("@attributes").getString("ID");

			// Breakdown rows come from the rate's Gross entry and detail sections from the hotel,
			// each value passed through Commons.getJSONArray to obtain a JSONArray to loop over.
			JSONArray breakdownArray = Commons.getJSONArray(RoomRateObject.getJSONObject("Gross").get("Breakdown"));
			JSONArray detailArray = Commons.getJSONArray(HotelObject.get("Detail"));
			setDetail(detailArray);
			
			
			String ThumbnailURL = HotelObject.getString("ThumbnailURL");

			// getBreakDown must run before the totals are displayed below, because it rebuilds the
			// rows and recomputes totalPrice and normaltotalPrice.
			getBreakDown(breakdownArray);
			
			// The description taken from the rate attributes is replaced by the matching
			// component's text; trim removes the leading space getRoomDetail puts before each
			// piece.
			csDescription = getRoomDetail(componentID);
			csDescription = csDescription.trim();
			
			// PopulateUI

			text_hotel_name.setText(csName);
			text_room_description.setText(csDescription);
			
			// Unflagged devices see the marked-up total as the main price and the unmarked one as
			// what they would have paid; flagged devices see the reverse. Both pass through
			// convertrate, so the conversion rate must already be set.
			if(!samsungdevice){
			txt_total.setText(currencycode+convertrate(String.valueOf(normaltotalPrice)));
			disc_price.setText("With a Samsung, you would have paid:"+currencycode+convertrate(String.valueOf(totalPrice))); 
			}else{
			txt_total.setText(currencycode+convertrate(String.valueOf(totalPrice)));
			disc_price.setText("You're paying less because you are on Samsung. Normal price : "+currencycode+convertrate(String.valueOf(normaltotalPrice)));	
			}

			// Ratings match case-insensitively on the exact text "N Crowns" for N from 1 to 5: "3
			// crowns" gives 3, while any other text, such as "3 Stars", gives 0.
			if(csRating.equalsIgnoreCase("1 Crowns")){
				hotelRatingBar.setRating(1);
			}else if(csRating.equalsIgnoreCase("2 Crowns")){
				hotelRatingBar.setRating(2);
			}else if(csRating.equalsIgnoreCase("3 Crowns")){
				hotelRatingBar.setRating(3);
			}else if(csRating.equalsIgnoreCase("4 Crowns")){
				hotelRatingBar.setRating(4);
			}else if(csRating.equalsIgnoreCase("5 Crowns")){
				hotelRatingBar.setRating(5);
			}else{
				hotelRatingBar.setRating(0);
			}
			
			//LoadThumb
			loadThumbURL(ThumbnailURL, Code);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setDetail(JSONArray detailArray) {
		try {
			// Each detail entry becomes "Title" plus a newline plus its text; only String items in
			// its Text array are kept, joined by newlines, so nested objects inside Text are
			// dropped.
			for (int nDetailIndex = 0; nDetailIndex < detailArray.length(); nDetailIndex++) {
				JSONObject object = detailArray.getJSONObject(nDetailIndex);

				// The title decides the destination: Cancellation, Deposit, Guarantee and
				// Disclaimer sections go to the Condition dialog, all other titles to Information.
				String csTitle = object.getJSONObject("@attributes").getString("Title");
				String csText = "";

				JSONArray TextArray = Commons.getJSONArray(object.get("Text"));

				for (int nTextIndex = 0; nTextIndex < TextArray.length(); nTextIndex++) {

					Object textObject = TextArray.get(nTextIndex);

					if (textObject instanceof String) {
						if (csText.length() > 0) {
							csText = csText + "\n";
						}
						csText = csText + (String) textObject;
					}
				}

				// Set Description and Policy Text
				if (csTitle.equalsIgnoreCase("Cancellation") 
						|| csTitle.equalsIgnoreCase("Deposit")
						|| csTitle.equalsIgnoreCase("Guarantee")
						|| csTitle.equalsIgnoreCase("Disclaimer")) {

					// The first section has no leading blank line and later ones are separated by
					// one; these strings are only appended, never cleared, so a second call would
					// repeat every section.
					if(csCoindition.length() <= 0){
						csCoindition = csTitle;
					}else{
						csCoindition = csCoindition + "\n\n"  + csTitle;
					}
					csCoindition = csCoindition + "\n" + csText;

				} else {
					if (csInformation.length() <= 0) {
						csInformation = csTitle;
					} else {
						csInformation = csInformation + "\n\n" + csTitle;
					}
					csInformation = csInformation + "\n" + csText;
				}

				Log.e("bThere", "Title = " + csTitle);
				Log.e("bThere", "Text = " + csText);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Scans every component under the hotel's Components; for each whose ID equals ComponentID
	 * ignoring case, each Text item is appended after a space, so items a and b yield " a b".
	 * Returns an empty string when nothing matches or on a JSONException.
	 */
	public String getRoomDetail(String ComponentID) {
		String csComonentDesc = "";
		try {
			Log.e("bThere", "Selected Component ID = " + ComponentID);
			Log.e("bThere", "Components Info = " + HotelObject.get("Components").toString());

			JSONArray componentsArray = Commons.getJSONArray(HotelObject.getJSONObject("Components").get("Component"));
			for (int nComponentIndex = 0; nComponentIndex < componentsArray.length(); nComponentIndex++) {
				JSONObject componentObject = componentsArray.getJSONObject(nComponentIndex);
				if (componentObject.getJSONObject("@attributes").getString("ID").equalsIgnoreCase(ComponentID)) {
					JSONArray textArray = Commons.getJSONArray(componentObject.get("Text"));

					if (textArray != null) {		
						for (int textIndex = 0; textIndex < textArray.length(); textIndex++) {
							csComonentDesc = csComonentDesc + " " + textArray.get(textIndex) ;						
						}						
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return csComonentDesc;
	}
	
	public void getBreakDown(JSONArray breakdownArray){
		// Clears the rows and both totals first, so a repeated call does not double the sums; each
		// breakdown object then becomes one row through populateRoomList.
		breakdown_layout.removeAllViews();
		totalPrice=0;
		normaltotalPrice=0;
		Log.e("bThere", "rateArray size = " + breakdownArray.length());

		try {
			for (int nRateIndex = 0; nRateIndex < breakdownArray.length(); nRateIndex++) {
				JSONObject breakdonwObject = breakdownArray.getJSONObject(nRateIndex); 

				populateRoomList(breakdonwObject,nRateIndex);
			}			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inflates one row per breakdown period showing nights, date range, per-night rate and
	 * subtotal, and adds that period's subtotal to both running totals.
	 */
	public void populateRoomList(JSONObject breakdownObject,int nRateIndex) {
		LinearLayout view = (LinearLayout)  mInflater.inflate(R.layout.room_breakdown_price_row, null);

		TextView text_quantity, text_item, text_subTotal, text_cost;
		text_quantity = (TextView) view.findViewById(R.id.text_quantity);
		text_item = (TextView) view.findViewById(R.id.text_item);
		text_subTotal = (TextView) view.findViewById(R.id.text_subTotal);
		text_cost = (TextView) view.findViewById(R.id.text_cost);

		try {
			String DateFrom = breakdownObject.getJSONObject("@attributes").getString("DateFrom");
			String DateTo = breakdownObject.getJSONObject("@attributes").getString("DateTo");
			String Nights = breakdownObject.getJSONObject("@attributes").getString("Nights");
			String Rate_Local = breakdownObject.getJSONObject("@attributes").getString("Rate_Local");
			String Total_Local = breakdownObject.getJSONObject("@attributes").getString("Total_Local");

			String CheckInDate = Commons.getDate(DateFrom);
			String CheckOutDate = Commons.getDate(DateTo);
			
			String csItem ="Nights (";
			String checkinDay = Commons.getDay(CheckInDate);
			String checkinMonth = Commons.getMonth(CheckInDate);
			String checkinYear = Commons.getYear(CheckInDate);
			
			String checkoutDay = Commons.getDay(CheckOutDate);
			String checkoutMonth = Commons.getMonth(CheckOutDate);
			String checkoutYear = Commons.getYear(CheckOutDate);
			
			// The range label drops repeated parts: same month and year gives "Nights (d1 - d2
			// month year)", a month change within one year gives "Nights (d1 month1 - d2 month2
			// year)", and a year change writes both ends in full.
			csItem = csItem + checkinDay;
			if(checkinMonth.equalsIgnoreCase(checkoutMonth) && checkinYear.equalsIgnoreCase(checkoutYear)){
				csItem = csItem + " - " + checkoutDay + " " + checkoutMonth + " " + checkoutYear + ")";
			} else if( (!checkinMonth.equalsIgnoreCase(checkoutMonth)) && (checkinYear.equalsIgnoreCase(checkoutYear))){
				csItem = csItem + " " + checkinMonth + " - " + checkoutDay + " " + checkoutMonth + " " + checkoutYear + ")";
			} else if(!checkinYear.equalsIgnoreCase(checkoutYear)){
				csItem = csItem + " "+ checkinMonth + " " + checkinYear + " - " + checkoutDay + " " + checkoutMonth + " " + checkoutYear + ")";
			}
			
			text_quantity.setText(Nights);
			// Total_Local and Rate_Local are parsed as doubles and marked up by
			// nonsamsungpercentage; each shown value is cut to int before conversion, so a
			// subtotal of 1000.75 is shown as 1000 times the rate.
			double normalprice=Double.parseDouble(Total_Local);
			normalprice=normalprice+(nonsamsungpercentage*normalprice);
			double ratenormalprice=Double.parseDouble(Rate_Local);
			ratenormalprice=ratenormalprice+(nonsamsungpercentage*ratenormalprice);
			if(!samsungdevice){
			text_subTotal.setText(currencycode+convertrate(String.valueOf((int)normalprice)));
			text_cost.setText(currencycode+convertrate(String.valueOf((int)ratenormalprice)));
			}else{
			text_subTotal.setText(currencycode+convertrate(String.valueOf((int)Double.parseDouble(Total_Local))));
			text_cost.setText(currencycode+convertrate(String.valueOf((int)Double.parseDouble(Rate_Local))));	
			}
			// Totals add the int-truncated value of each row: rows of 1000.6 and 999.9 make
			// totalPrice 1999, not 2000.
			normaltotalPrice=normaltotalPrice+(int)normalprice;
			totalPrice=totalPrice+(int)Double.parseDouble(Total_Local);
			text_item.setText(csItem);	

			breakdown_layout.addView(view); 

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
//---LOAD THUMB URL ON IMAGEVIEW-----

	public void loadThumbURL(String csThumbURL, String Code) {
		
		// Cache path is the app folder, then a folder named by the hotel Code, then the URL's file
		// name; DownloadImageTask saves to this same path, so a later visit decodes the file
		// instead of downloading.
		String csBtherPath = Commons.getBThereDirPath(activity);
		//Get HotelDirectory
		String csHotelImagesDir = csBtherPath + File.separator + Code;
		String imageName = Commons.getFileName(csThumbURL);
		String fileName = csHotelImagesDir + File.separator + imageName;

		File file = new File(fileName);
		if (file.exists()) {
			Bitmap hotel_bitmap = Commons.decodeFile(fileName);
			hotel_image.setImageBitmap(hotel_bitmap);
		}else {
			Commons.CreateDirAtPath(csHotelImagesDir);
			// An empty URL leaves the image unset, though the folder is still created.
			if(csThumbURL.length() > 0) {
				new DownloadImageTask().execute(hotel_image, csThumbURL, csHotelImagesDir);
			}
		}
	}

	/**
	 * The image is requested twice: the first response is decoded only for its bounds, since that
	 * stream is closed after reading, and the second is decoded with a sample size chosen from
	 * those bounds. Any exception or OutOfMemoryError yields null.
	 */
	public Bitmap DownloadFromUrl(String imageURL) { //this is the downloader method
		Bitmap bm = null;
		try {

			URI url = new URI(imageURL);

			HttpGet httpRequest = new HttpGet(url);

			HttpParams httpParams = new BasicHttpParams();

			HttpClient httpclient = new DefaultHttpClient(httpParams);

			HttpResponse response = httpclient
					.execute(httpRequest);

			HttpEntity entity = response.getEntity();

			InputStream inDecodestream = entity.getContent();

			BitmapFactory.Options Bitmp_Options = new BitmapFactory.Options();
			Bitmp_Options.inJustDecodeBounds = true;

			BitmapFactory.decodeResourceStream(getResources(),
					new TypedValue(), inDecodestream, new Rect(),
					Bitmp_Options);
			inDecodestream.close();

			final int currentImageHeight = Bitmp_Options.outHeight;
			final int currentImageWidth = Bitmp_Options.outWidth;

			Bitmp_Options.inJustDecodeBounds = false;

			HttpResponse httpresponse = httpclient.execute(httpRequest);

			entity = httpresponse.getEntity();

			InputStream inputStream = entity.getContent();


			BitmapFactory.Options options = new BitmapFactory.Options(); 

			// Larger sources get coarser sampling: a 1200 x 700 image exceeds 1000 in width and
			// gets inSampleSize 8, decoding to about 150 x 87, while images no larger than 250 on
			// both sides decode at full size. The decoder may round values that are not powers of
			// two down.
			if ( currentImageWidth > 1500 || currentImageHeight > 1500 ) 
			{ 
				options.inSampleSize = 10; 
			} 
			else if ( currentImageWidth > 1000 || currentImageHeight > 1000 ) 
			{ 
				options.inSampleSize = 8; 
			} 
			else if ( currentImageWidth > 800 || currentImageHeight > 800 ) 
			{ 
				options.inSampleSize = 6; 
			} 
			else if ( currentImageWidth > 500 || currentImageHeight > 500 ) 
			{ 
				options.inSampleSize = 4; 
			} 
			else if ( currentImageWidth > 250 || currentImageHeight > 250 ) 
			{ 
				options.inSampleSize = 2; 
			} 
			else 
			{
				options.inSampleSize = 1;
			}


			bm = BitmapFactory.decodeStream(inputStream, null, options);
			inputStream.close();
			httpclient.getConnectionManager().shutdown();



		} catch (Exception e) {
			e.printStackTrace();
		}catch (java.lang.OutOfMemoryError e){
			bm = null;
			e.printStackTrace();
		}
		return bm;
	}

	/**
	 * Takes its parameters in order: the ImageView, the URL and the target folder. doInBackground
	 * downloads off the UI thread; onPostExecute, on the UI thread, shows a non-null bitmap and
	 * saves it to the cache path loadThumbURL checks, ignoring any error while saving.
	 */
	private class DownloadImageTask extends AsyncTask<Object, Void, Bitmap> {

		ImageView img;
		String thumbURL;
		String csImagePath;

		protected Bitmap doInBackground(Object... urls) {
			try {
				img = (ImageView) urls[0];
				thumbURL = String.valueOf(urls[1]);
				csImagePath = (String) urls[2];
				
				System.out.println("Urls........" +  urls[1]);
			}catch(Exception e){
				e.printStackTrace();
			}

			return DownloadFromUrl(thumbURL);
		}

		protected void onPostExecute(Bitmap result) {
			if(result != null){
				try{ 
					img.setImageBitmap(result);
					String imageName = Commons.getFileName(thumbURL);
					String fileName = csImagePath + File.separator + imageName;
					Commons.SavingImageInDir(activity, result, fileName);

				}catch(Exception e){
				}
			}
		}
	}

	// ------------- Information & Condition Message -----------------//

	public void showInfoMessage(String title, String message) {
		
		//set message TextSiza
		TextView errMsg = (TextView) new AlertDialog.Builder(activity)
		.setMessage(message)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show().findViewById(android.R.id.message);
		
		// The message view exists only after show(), so it is looked up on the shown dialog;
		// setTextSize takes scaled pixels by default.
		errMsg.setTextSize(12.0f);
	}
	
	/********************************************************************
	 * Google Analytics
	 *******************************************************************/
	 @Override
	  public void onStart() {
	    super.onStart();
	    // Analytics tracking starts and stops with the visible lifetime of the screen.
	    EasyTracker.getInstance(this).activityStart(this);
	  }

	  @Override
	  public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	  }

	  @Override
	  public void onDestroy() {
	    // The currency fetch may still be running; its dialog goes with the screen.
	    progressDialog.dismiss();
	    super.onDestroy();
	  }
	  
	  /**
	   * Shows a progress dialog, fetches rates on a new thread, then signals a Handler created
	   * here; because fetchcurrency runs on the UI thread, the Handler uses that thread's looper
	   * and the whole screen is filled there. Back cancels the dialog and closes the screen, while
	   * touches outside it do nothing.
	   */
	  private void fetchcurrency(){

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
				  // All five rates must be non-zero to count as a fresh fetch, and they are then
				  // saved as raw long bits; otherwise the last saved rates are loaded, with 0 for
				  // any never saved. Either way the conversion rate is chosen before
				  // populateFromRoomDetail and populateUI, which format prices with it.
				  if(usd!=0&&
						  eur!=0&&
						  kes!=0&&
						  ngn!=0&&
						  tzs!=0){
					  editor=putDouble(editor,"usd",usd);				
					  editor.commit();
					  editor=putDouble(editor,"eur",eur);				
					  editor.commit();
					  editor=putDouble(editor,"kes",kes);				
					  editor.commit();
					  editor=putDouble(editor,"ngn",ngn);				
					  editor.commit();
					  editor=putDouble(editor,"tzs",tzs);				
					  editor.commit();	

					  setcurrencyconvertor();
					  populateFromRoomDetail();
					  populateUI();
				  }else{
					  usd=getDouble(pref, "usd",0);
					  eur=getDouble(pref, "eur",0);
					  kes=getDouble(pref, "kes",0);
					  ngn=getDouble(pref, "ngn",0);
					  tzs=getDouble(pref, "tzs",0);
					  setcurrencyconvertor();
					  populateFromRoomDetail();
					  populateUI();
				  }
				  progressDialog.dismiss();
			  }
		  };

		  // Create and start new thread
		  Thread checkUpdate = new Thread() {
			  public void run() {
				  // The blocking network call stays off the UI thread; the empty message is sent
				  // whether or not it succeeded.
				  getJsoncurrency();
				  handler.sendEmptyMessage(0);
			  }
		  };

		  checkUpdate.start();
	  }

	  /**
	   * Preferences have no double type, so the double's raw bits are stored as a long; getDouble
	   * reverses this exactly, and a default of 0 maps to bits 0 and back to 0.
	   */
	  SharedPreferences.Editor putDouble(final SharedPreferences.Editor edit, final String key, final double value) {
		  System.out.println("putdouble"+Double.doubleToRawLongBits(value));
		  return edit.putLong(key, Double.doubleToRawLongBits(value));
	  }

	  double getDouble(final SharedPreferences prefs, final String key, final double defaultValue) {
		  System.out.println("usddouble"+Double.longBitsToDouble(prefs.getLong(key, Double.doubleToLongBits(defaultValue))));
		  return Double.longBitsToDouble(prefs.getLong(key, Double.doubleToLongBits(defaultValue)));
	  }

	  protected void setcurrencyconvertor(){
		  // Picks the rate for the chosen code, with ZAR meaning 1.0; a code not listed leaves
		  // conversionrate unchanged. A rate of 0 means no data, so prices stay unconverted and
		  // the symbol is reset to R to match.
		  if(currency.equals("ZAR")){
			  conversionrate=1.00;
		  }else if(currency.equals("EUR")){
			  conversionrate=eur;
		  }else if(currency.equals("USD")){
			  conversionrate=usd;
		  }else if(currency.equals("KES")){
			  conversionrate=kes;
		  }else if(currency.equals("NGN")){
			  conversionrate=ngn;
		  }else if(currency.equals("TZS")){
			  conversionrate=tzs;
		  }
		  if(conversionrate==0){
			  conversionrate=1.00;
			  currencycode="R";
		  }
	  }

	  private void getJsoncurrency(){
		  // Each element of "currency" overwrites all five fields, so the last element wins; any
		  // exception, such as a missing key, is logged and leaves whichever fields were already
		  // assigned.
		  JSONParser jParser = new JSONParser();
		  JSONObject json = jParser.getJSONFromUrl("http://currency.example/currency-converter/convertor.php");
		  try{
			  JSONArray jsonarray=json.getJSONArray("currency");
			  System.out.println("jsonarray.length()"+jsonarray.length());
			  for(int i=0;i<jsonarray.length();i++){
				  JSONObject currobj=jsonarray.getJSONObject(i);
				  usd=currobj.getDouble("usd");
				  eur=currobj.getDouble("eur");
				  kes=currobj.getDouble("kes");
				  ngn=currobj.getDouble("ngn");
				  tzs=currobj.getDouble("tzs");
			  }
		  } catch (Exception e) {
			  e.printStackTrace();
		  }
	  }

	  /**
	   * Cancel only closes the dialog; Retry starts fetchcurrency again and shows this dialog
	   * again if any rate is still 0 at that moment.
	   */
	  public void showcurrencyfail(String title,String message, Context context){

		  AlertDialog.Builder builder = new AlertDialog.Builder(context);

		  builder.setMessage(message)
		  .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int id) {
			  }
		  })
		  .setNegativeButton("Retry", new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int id) {
				  fetchcurrency();
				  if(usd==0||eur==0||kes==0||ngn==0||tzs==0){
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
	   * Parses the amount, multiplies it by conversionrate and formats it with two decimals in the
	   * default locale: "1100" at a rate of 0.5 gives "550.00". A non-numeric string throws
	   * NumberFormatException.
	   */
	  private String convertrate(String rate){
		  double tfare=Double.parseDouble(rate);
		  System.out.println("frate 3- "+rate);
		  System.out.println("frate 0- "+tfare);
		  System.out.println("frate 1- "+conversionrate);
		  tfare=tfare*conversionrate;
		  System.out.println("frate 2- "+String.valueOf(tfare));
		  return String.valueOf(String.format("%.2f",tfare));
	  }
	  
}
