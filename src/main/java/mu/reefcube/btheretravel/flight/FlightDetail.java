/*
 * Shows the details of one chosen flight search result: the outbound sectors and, for return
 * trips, the inbound sectors as departure, transit and arrival rows, plus the operating airline
 * and the fare in the user's chosen currency. onCreate sets up the sliding menu, action bar and
 * views, then fetchcurrency shows a progress dialog and loads exchange rates on a worker thread.
 * When the worker posts its message, the main-thread handler saves or restores the rates and picks
 * the conversion rate. It then reads the intent extras and builds the rows from the database. The
 * purchase button passes the same extras on to the contact details screen.
 */
package mu.reefcube.btheretravel.flight;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.google.analytics.tracking.android.EasyTracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

import mu.reefcube.btheretravel.R;
import mu.reefcube.btheretravel.database.DBHelper;
import mu.reefcube.btheretravel.database.model.ReadAirlines;
import mu.reefcube.btheretravel.database.model.ReadFlightSearch;
import mu.reefcube.btheretravel.database.model.ReadJourneys;
import mu.reefcube.btheretravel.database.model.ReadSector;
import mu.reefcube.btheretravel.ui_widget.BaseActivity;
import mu.reefcube.btheretravel.utils.Commons;
import mu.reefcube.btheretravel.utils.JSONParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlightDetail extends BaseActivity implements View.OnClickListener{

	FlightDetail activity;
	String flightID,outBoundJourneyID,inBoundJourneyID,isReturn,selectedResult;
	DBHelper helper;
	TextView total_fare, samsung_total_fare, airline_Name, airline_index;
	ImageView airline_logo;
	LinearLayout scrollLayout;
	Button btn_purchase;
	LayoutInflater mInflater;
	ProgressDialog progressDialog;
	/**
	 * Multiplier applied to every displayed fare; set by setcurrencyconvertor, and 1 for ZAR or
	 * whenever no usable rate exists.
	 */
	private double conversionrate;
	String currency;
	String currencycode; 
	/**
	 * Exchange rates written by getJsoncurrency on the worker thread and read by the handler on
	 * the main thread; 0.0 means no rate was received.
	 */
	double usd = 0.0, eur = 0.0, kes = 0, ngn = 0, tzs = 0;
	SharedPreferences.Editor editor;
	SharedPreferences pref;
	
	//for showing slider
	View customNav;
	ActionBar actionBar;		
		
	ReadFlightSearch flightObject	 = null;
	ReadJourneys outBoundJourneyObject = null;
	ReadJourneys inBoundJourneyObject = null;
	
	ArrayList<ReadSector> outBoundSectorArray = null;
	ArrayList<ReadSector> inBoundSectorArray = null;
	
	/**
	 * True when the device manufacturer contains "samsung"; decides which label each fare view
	 * gets and whether the second one is struck through.
	 */
	boolean samsungdevice = false;
	double nonsamsungpercentage;


	public FlightDetail() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// customize the SlidingMenu
		setSlidingActionBarEnabled(true);
		setContentView(R.layout.flight_detail_layout);
		
		activity = FlightDetail.this;
		// Has to run before populateFlightDetail reads samsungdevice, which happens later from the
		// handler.
		checkdevice();
		samsung_total_fare = (TextView) findViewById(R.id.samsung_total_fare);
		
		
		nonsamsungpercentage = Double.parseDouble(this.getResources().getString(R.string.nonsamsungpercentage));
		
		samsung_total_fare.setVisibility(TextView.VISIBLE);
		slidingMenu();
		actionBarHead();
		// uiInit must come before fetchcurrency, because the handler started there uses pref,
		// editor and helper, which are set in uiInit.
		uiInit();
		fetchcurrency();
	}
	
	/**
	 * Matches the manufacturer name case-insensitively, so "Samsung" and "SAMSUNG" both set the
	 * flag; nothing here clears it again.
	 */
	private void checkdevice() {
		String deviceMan = android.os.Build.MANUFACTURER;
		if (deviceMan.toLowerCase().contains("samsung")) {
		    // Samsung
			samsungdevice = true;
		}
		
		
	}

	public void uiInit()
	{
		helper = DBHelper.getInstance(getApplicationContext());
		// Reads the saved currency and its symbol from the private "currency" preferences, falling
		// back to ZAR and "R" when either entry was never stored.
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

		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		scrollLayout = (LinearLayout) findViewById(R.id.scrollLayout);		
		airline_logo = (ImageView) findViewById(R.id.airline_logo);
		airline_Name = (TextView) findViewById(R.id.airline_name);
		airline_index = (TextView) findViewById(R.id.airline_index);		
		total_fare = (TextView) findViewById(R.id.total_fare);
		btn_purchase = (Button) findViewById(R.id.btn_purchase);
		btn_purchase.setOnClickListener(activity);	
		
	}

	/**
	 * Copies the five string extras sent by the search results screen into fields that
	 * populateFlightDetail and onClick rely on; the intent must carry an extras bundle.
	 */
	public void getDataFromSearchResult()
	{
		flightID = this.getIntent().getExtras().getString("flightID");
		outBoundJourneyID = this.getIntent().getExtras().getString("outBoundJourneyID");
		inBoundJourneyID = this.getIntent().getExtras().getString("inBoundJourneyID");
		isReturn = this.getIntent().getExtras().getString("isReturn");
		selectedResult = this.getIntent().getExtras().getString("selectedResult");
		
		Log.e("bThere","is Return = "+isReturn);
		Log.e("bThere","outBoundJourneyID = "+outBoundJourneyID);
		Log.e("bThere","inBoundJourneyID = "+inBoundJourneyID);
		Log.e("bThere","flightID = "+flightID);
		Log.e("bThere","selectedResult in Detail = "+selectedResult);
	}
	

	public void slidingMenu()
	{
		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}
	
	public void actionBarHead()
	{
		actionBar = getSupportActionBar();
		customNav = LayoutInflater.from(this).inflate(
				R.layout.sherlock_title_bar, null);
		actionBar.setCustomView(customNav);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setLogo(getResources().getDrawable(R.drawable.button_menu));
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setBackgroundDrawable(getApplicationContext().getResources()
				.getDrawable(R.drawable.logo_header_background));
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_purchase:
			
			// Forwards the same identifiers to the contact details screen; for a one-way trip
			// ("isReturn" other than "1") the inbound journey is sent as "-1".
			Intent intent = new Intent(this,contact_info_activity.class);
			intent.putExtra("flightID",flightID);
			intent.putExtra("outBoundJourneyID",outBoundJourneyID);
			if(isReturn.equalsIgnoreCase("1"))
			{
				intent.putExtra("inBoundJourneyID",inBoundJourneyID);
			}else{
				intent.putExtra("inBoundJourneyID","-1");
			}			
			
			intent.putExtra("isReturn",isReturn);
			intent.putExtra("selectedResult",selectedResult);
			startActivity(intent);
			break;


		default:
			break;
		}
	
		
	}
	/**
	 * Loads the flight, journeys and sectors for the stored ids, appends the sector rows, fills in
	 * the airline and fare views, then closes the database. The outbound journey must exist and
	 * have at least one sector, since both are dereferenced without a check.
	 */
	public void populateFlightDetail()
	{
		if(!helper.isDBOpen())
			helper.openDataBase();
		
		/********************FETCH FLIGHT DATA  USING FLIGHT ID ***************************/
		
		flightObject = helper.getFlightByID(flightID);
		if(flightObject != null)
		   Log.e("bThere","flightObject not null ");
		
		/********************FETCH  OUTBOUND JOURNEY FROM DB USING JOURNEY ID AND FLIGHT ID ***************************/
		outBoundJourneyObject = helper.getJounrneysByID(flightID,outBoundJourneyID,true);
		if(outBoundJourneyObject != null)
			 Log.e("bThere","outBoundJourneyObject not null ");
		
		/********************FETCH OUTBOUND SECTOR FROM DB USING JOURNEY ID AND FLIGHT ID ***************************/
		outBoundSectorArray = helper.getSectorsList(flightID,outBoundJourneyObject.Journeys_ID);	
		Log.e("bThere","outBoundSectorArray Size = "+outBoundSectorArray.size());
		// Outbound rows are appended first, so they sit above any inbound rows in scrollLayout.
		showSectorsInList(outBoundSectorArray);
		
		/********************FETCH  INBOUND JOURNEY FROM DB USING JOURNEY ID AND FLIGHT ID ***************************/	
		if(isReturn.equalsIgnoreCase("1"))
		{
			// Runs only for return trips, detected by the string "1"; the inbound rows follow the
			// outbound ones in the same list.
			inBoundJourneyObject = helper.getJounrneysByID(flightID,inBoundJourneyID,true);
			/********************FETCH INBOUND SECTOR FROM DB USING JOURNEY ID AND FLIGHT ID ***************************/
			inBoundSectorArray = helper.getSectorsList(flightID,inBoundJourneyID);
			showSectorsInList(inBoundSectorArray);
		}
		// The airline shown is the operating carrier of the first outbound sector, even when later
		// sectors use another carrier.
		ReadAirlines  airlineObject = helper.getAirline(outBoundSectorArray.get(0).OperatingAirline);
		
		// Airline code and flight number are joined with nothing between them, e.g. "XY" and "123"
		// give "XY123".
		String csFlightNo = outBoundSectorArray.get(0).OperatingAirline+outBoundSectorArray.get(0).FlightNo;
		airline_index.setText(csFlightNo);
		if(airlineObject != null)
		{
			airline_Name.setText(airlineObject.fr_nom);
			// The logo file named in the airline record is read from the airlines_logo asset
			// folder; with no airline record the code itself is shown as the name and the logo
			// view is left as it was.
			Bitmap logoBitmap = Commons.getBitmapFromAsset("airlines_logo/"+airlineObject.logo, activity);
			airline_logo.setImageBitmap(logoBitmap);
		}else{
			airline_Name.setText(outBoundSectorArray.get(0).OperatingAirline);
		}
		
		
		// Fares arrive as strings; the int cast drops the fraction before conversion, so "1999.75"
		// becomes 1999.
		int nTotalFare = (int) Double.parseDouble(flightObject.TotalFare);
		
		int nsTotalFare = (int) Double.parseDouble(flightObject.Samsungtotalfare);
		
		// Non-Samsung devices show both prices plainly. On Samsung devices the labels on the two
		// views are swapped, and the second view is struck through.
		if(!samsungdevice)
		{
			total_fare.setText("Normal Price : "+currencycode + convertrate(String
					.valueOf(nTotalFare)));
			samsung_total_fare.setText("Samsung Price : "+ currencycode + convertrate(String
					.valueOf(nsTotalFare)));
		}
		else{
			total_fare.setText("Samsung Price : "+currencycode + convertrate(String
					.valueOf(nTotalFare)));
			samsung_total_fare.setText("Normal Price : "+ currencycode + convertrate(String
					.valueOf(nsTotalFare)));
			samsung_total_fare.setPaintFlags(samsung_total_fare.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}
		
		
		
		// Closes the helper opened or reused at the top; addSectorDetailLayout needs it open for
		// airport names, so every row must be added before this.
		helper.close();
		
	}
	
	/**
	 * Builds the rows for one journey: the first sector gives a departure row, each later sector a
	 * transit row from its departure data, and a final call adds an arrival row from the last
	 * sector. Sectors A-B and B-C give Departure A, Transit B, Arrival C; one sector A-B gives
	 * Departure A, Arrival B. The list must not be empty, since the final get would then use index
	 * -1.
	 */
	public void showSectorsInList(ArrayList<ReadSector> sectorList)
	{
		Log.e("bThere","In showSectorsInList");
		int nSectorIndex = 0;		
		
		
		for(nSectorIndex = 0;nSectorIndex < sectorList.size();nSectorIndex++)
		{
			ReadSector sectorObject = sectorList.get(nSectorIndex);
			 // isLast stays false inside the loop; only the call after the loop adds the arrival
			 // row.
			 boolean isFirst = false,isLast = false;
			 if(nSectorIndex == 0)
			 {
				 isFirst = true;
			 }
			 
			 
			 addSectorDetailLayout(isFirst,isLast,sectorObject);
		}		
		
		ReadSector sectorObject = sectorList.get(sectorList.size() - 1);
		addSectorDetailLayout(false,true,sectorObject);
			
	}
	
	/**
	 * Inflates one row and appends it to scrollLayout. isFirst takes precedence over isLast, and a
	 * row with neither flag is labelled transit but shows the sector's departure date, time and
	 * airport. Airport names come from the database, so the helper must be open.
	 */
	public void addSectorDetailLayout(boolean isFirst,boolean isLast,ReadSector sectorObject)
	{
		Log.e("bThere","In addSectorDetailLayout");
		View flightDetailRow = mInflater.inflate(R.layout.flight_deail_row, null);
	
		ImageView plain_image = (ImageView) flightDetailRow.findViewById(R.id.plain_image);
		TextView point_text = (TextView) flightDetailRow.findViewById(R.id.point_text);
		TextView airport_text = (TextView) flightDetailRow.findViewById(R.id.airport_text);
		TextView date_text = (TextView) flightDetailRow.findViewById(R.id.date_text);
		TextView detpartTime_text = (TextView) flightDetailRow.findViewById(R.id.detpartTime_text);		
		
		if(isFirst)
		{
			plain_image.setImageDrawable(getResources().getDrawable(R.drawable.icon_departure_white));
			point_text.setText("Departure:");
			date_text.setText(Commons.getDate(sectorObject.DepartDate));
			detpartTime_text.setText(sectorObject.DepartTime);
			String airportName = helper.getAirportName(sectorObject.DepartPoint);
			airport_text.setText(sectorObject.DepartPoint+" "+airportName);
		}else if(isLast){
			plain_image.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrival_white));
			point_text.setText("Arrival:");
			date_text.setText(Commons.getDate(sectorObject.ArrivalDate));
			detpartTime_text.setText(sectorObject.ArrivalTime);
			String airportName = helper.getAirportName(sectorObject.ArrivePoint);
			airport_text.setText(sectorObject.ArrivePoint + " "+airportName);
		}else{
			plain_image.setImageDrawable(getResources().getDrawable(R.drawable.icon_transit_white));
			point_text.setText("Transit:");
			date_text.setText(Commons.getDate(sectorObject.DepartDate));
			detpartTime_text.setText(sectorObject.DepartTime);
			String airportName = helper.getAirportName(sectorObject.DepartPoint);
			airport_text.setText(sectorObject.DepartPoint+" "+airportName);
		}
		scrollLayout.addView(flightDetailRow);
		
	}
	
	@Override
	public void onStart() {
	  super.onStart();
	  // Reports the start of this screen to Google Analytics through EasyTracker, paired with the
	  // stop call in onStop.
	  EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
	  super.onStop();
	  EasyTracker.getInstance(this).activityStop(this);
	}
	
	/**
	 * Shows a cancelable progress dialog, then fetches rates on a new thread and lets the handler
	 * finish building the screen on the thread that created it. Cancelling the dialog finishes the
	 * activity.
	 */
	private void fetchcurrency() {

		progressDialog = new ProgressDialog(activity);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);
		progressDialog.setMessage(getResources().getString(
				R.string.searching_flghts));
		progressDialog.show();
		progressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});

		// Created during onCreate on the main thread, so handleMessage runs there and may touch
		// views. If all five rates arrived they are saved; otherwise the last saved ones are
		// loaded, defaulting to 0.0. In both cases the conversion rate is chosen and the screen is
		// filled before the dialog is dismissed.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if ((usd != 0.0 && eur != 0.0 && kes != 0.0 && ngn != 0.0 && tzs != 0.0)) {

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
					
					getDataFromSearchResult();
					populateFlightDetail();
					progressDialog.dismiss();
				} else {
					usd = getDouble(pref, "usd", 0.0);
					eur = getDouble(pref, "eur", 0.0);
					kes = getDouble(pref, "kes", 0.0);
					ngn = getDouble(pref, "ngn", 0.0);
					tzs = getDouble(pref, "tzs", 0.0);
					System.out.println("usd" + usd);
					System.out.println("eur" + eur);
					System.out.println("kes" + kes);
					System.out.println("ngn" + ngn);
					System.out.println("tzs" + tzs);
					setcurrencyconvertor();
					getDataFromSearchResult();
					populateFlightDetail();
					progressDialog.dismiss();

				}

			}
		};

		Thread checkUpdate = new Thread() {
			public void run() {
				getJsoncurrency();
				// The message is sent whether or not the fetch succeeded; the handler tells the
				// cases apart by checking for zero rates.
				handler.sendEmptyMessage(0);
			}
		};
		checkUpdate.start();

	}

	/**
	 * SharedPreferences has no double type, so the value's raw 64-bit pattern is stored as a long,
	 * which getDouble turns back bit for bit.
	 */
	SharedPreferences.Editor putDouble(final SharedPreferences.Editor edit,
			final String key, final double value) {
		System.out.println("putdouble" + Double.doubleToRawLongBits(value));
		return edit.putLong(key, Double.doubleToRawLongBits(value));
	}

	/**
	 * Inverse of putDouble; the default is converted to bits as well, so a missing key returns the
	 * default exactly, e.g. 0.0 becomes 0L and then 0.0 again.
	 */
	double getDouble(final SharedPreferences prefs, final String key,
			final double defaultValue) {
		System.out.println("usddouble"
				+ Double.longBitsToDouble(prefs.getLong(key,
						Double.doubleToLongBits(defaultValue))));
		return Double.longBitsToDouble(prefs.getLong(key,
				Double.doubleToLongBits(defaultValue)));
	}

	/**
	 * Maps the chosen currency code to its rate, with ZAR fixed at 1. A zero rate, or an unknown
	 * code while conversionrate is still 0.0, falls back to rate 1 and symbol "R", so a EUR user
	 * with no rates sees unconverted rand prices.
	 */
	protected void setcurrencyconvertor() {

		if (currency.equals("ZAR")) 
		conversionrate = 1;
		
		else if (currency.equals("EUR")) {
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
		if (conversionrate == 0.0) {
			conversionrate = 1;
			currencycode = "R";
		}
	}

	/**
	 * Runs on the worker thread and writes the five rate fields directly. If the array has several
	 * entries, the last entry's values are kept. Any failure, including a null response or a
	 * missing key, is caught and printed, and the fields not yet reached keep their earlier
	 * values.
	 */
	private void getJsoncurrency() {
		// Creating JSON Parser instance
		JSONParser jParser = new JSONParser();

		// Getting JSON from URL
		JSONObject json = jParser
				.getJSONFromUrl("https://currency.example/currency-converter/convertor.php");

		try {
			JSONArray jsonarray = json.getJSONArray("currency");
			System.out.println("jsonarray.length()" + jsonarray.length());
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject currobj = jsonarray.getJSONObject(i);
				// Storing  JSON item in a Variable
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
	 * Builds an alert with Cancel, which only closes it, and Retry. Retry starts a new fetch, then
	 * checks the rate fields as soon as fetchcurrency returns while the worker is still running,
	 * so it sees the values from before this retry; if any is zero, it shows this alert again.
	 */
	public void showcurrencyfail(String title, String message, Context context) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton("Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).setNegativeButton("Retry",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								fetchcurrency();
								if ((usd == 0.0 || eur == 0.0 || kes == 0.0
										|| ngn == 0.0 || tzs == 0.0)) {

									System.out.println("usd" + usd);
									System.out.println("eur" + eur);
									System.out.println("kes" + kes);
									System.out.println("ngn" + ngn);
									System.out.println("tzs" + tzs);
									showcurrencyfail(
											"",
											"Currency conversion failed, please retry or contact customer support",
											activity);
								}
							}
						});

		builder.show();

	}

	/**
	 * Scales a fare string by conversionrate and formats it to two decimals in the default locale,
	 * e.g. "1500" at 0.05 gives "75.00".
	 */
	private String convertrate(String rate)
	{
		
		double tfare = Double.parseDouble(rate);
		System.out.println("frate" + tfare);
		System.out.println("frate 1- " + conversionrate);
		tfare = tfare * conversionrate;
		System.out.println("frate 2- " + String.valueOf(tfare));
		rate = String.valueOf(String.format("%.2f", tfare));
		return rate;
		
	}
	
}
