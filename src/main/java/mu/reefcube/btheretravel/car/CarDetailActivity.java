/*
 * Shows one chosen rental car's pickup and drop-off, features, vendor image and a price converted
 * into the currency saved in the "currency" preferences, then passes the car on to the booking
 * form. onCreate builds the screen and calls fetchcurrency, which shows a progress dialog and
 * loads rates on a background thread. When the thread finishes, the Handler runs on the main
 * thread and decides between fresh and stored rates. It then sets conversionrate, reads the intent
 * extras and only then fills the views, so this order must be kept. Cancelling the dialog closes
 * the activity.
 */
package mu.reefcube.btheretravel.car;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.google.analytics.tracking.android.EasyTracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mu.reefcube.btheretravel.R;
import mu.reefcube.btheretravel.ui_widget.BaseActivity;
import mu.reefcube.btheretravel.utils.JSONParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarDetailActivity extends BaseActivity {
	ActionBar actionBar;
	View customNav;
	Button btncarbook;
	/**
	 * These defaults are always replaced by getcardetails before anything is shown; after that
	 * isPickupCity and isDropOffCity hold whatever text appears after "at".
	 */
	String isPickupCity="0";
	String pickupCode = "";
	String pickupDate = "";
	String pickupTime = "0";
	
   TextView Tcartype,carrate,pickup,dropoff,firstline,secondline,thirdline,vendorname;
	CarDetailActivity activity;
	private ProgressDialog progressDialog;
	String isDropOffCity = "0";
	String dropOffCode = "";
	String dropOffDate = "";
	String dropOffTime = "";
	/**
	 * cartotalrate first holds the base rate from the "carrate" extra. displaycardetails then
	 * replaces it with the service-charge resource, and that is what the book button forwards.
	 */
	String carmaintitle="",cartotalrate="",aircondition="",transmission="",fueltype="",cartype="",uri="",cardoor="";
	 ImageView imgcarvendor;
	 private String SelectedCarObject;
	 SharedPreferences pref;
	 SharedPreferences.Editor editor ;
	 String CarEnquiryXML="",PayUReference= "";
	 String currency;
	 String currencycode;
	 /**
	  * Set by checkdevice; decides whether the normal price is struck through.
	  */
	 boolean samsungdevice=false;
	 /**
	  * A rate of zero means it is not known yet. nonsamsungpercentage is a fraction added on top
	  * of the converted normal price.
	  */
	 double usd=0,eur=0,kes=0,ngn=0,tzs=0,nonsamsungpercentage;
	 /**
	  * Multiplier applied to base rates; it is 1 for ZAR and also when no usable rate exists.
	  */
	 private double conversionrate;
	public CarDetailActivity() {
		super(R.string.app_name);
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_detail_layout);
		activity = this;
		checkdevice();
		// The resource must hold a numeric string, otherwise parseDouble throws here and the
		// screen never loads.
		nonsamsungpercentage=Double.parseDouble(getResources().getString(R.string.nonsamsungpercentage));
		slidingMenu();
		actionBarHead();
		initui();
		fetchcurrency();
	}
	private void checkdevice() {
		String deviceMan = android.os.Build.MANUFACTURER;
		System.out.println("deviceMan"+deviceMan);
		// Case-insensitive substring match on the manufacturer name.
		if(deviceMan.toLowerCase().contains("samsung")){
			samsungdevice =true;
		}
		
	}
	private void initui(){
		pickup = (TextView)findViewById(R.id.textpickup);
		dropoff = (TextView)findViewById(R.id.textDropoff);
		Tcartype = (TextView)findViewById(R.id.textcartype);
		carrate= (TextView)findViewById(R.id.textcarrate);
		btncarbook=(Button)findViewById(R.id.btncarbook);
		firstline = (TextView)findViewById(R.id.firstline);
		secondline = (TextView)findViewById(R.id.secondline);
		thirdline = (TextView)findViewById(R.id.thirdline);
		vendorname=(TextView)findViewById(R.id.text_vendor_name);
		imgcarvendor=(ImageView)findViewById(R.id.carvendor_image);
		// The same preferences file also stores the fetched rates through putDouble and getDouble.
		pref= getApplicationContext().getSharedPreferences("currency", MODE_PRIVATE);;
		editor = pref.edit();
		currency = pref.getString("currency",null);
		currencycode = pref.getString("currencycode",null);
		// Without a saved choice, prices are shown in ZAR with the symbol R.
		if(currency==null){
			currency="ZAR";
		}
		if(currencycode==null){
			currencycode="R";
		}
		btncarbook.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CarDetailActivity.this, CarPersonalInfo.class);
				i.putExtra("cartitle", carmaintitle);
				i.putExtra("cartotalrate", cartotalrate);
				i.putExtra("CarEnquiryXML", CarEnquiryXML);
				i.putExtra("SelectedCarObject", SelectedCarObject);
				startActivityForResult(i, 1);
				
				
			}
		});
		
		
	}
	private void getcardetails() {
		
		// The launching intent must carry an extras bundle; any key it lacks leaves the matching
		// field null.
		isPickupCity = getIntent().getExtras().getString("isPickupCity");
		pickupCode = getIntent().getExtras().getString("pickupCode");
		pickupDate = getIntent().getExtras().getString("pickupDate");
		pickupTime = getIntent().getExtras().getString("pickupTime");
		
		isDropOffCity = getIntent().getExtras().getString("isDropOffCity");
		dropOffCode = getIntent().getExtras().getString("dropOffCode");
		dropOffDate = getIntent().getExtras().getString("dropOffDate");
		dropOffTime = getIntent().getExtras().getString("dropOffTime");
		
		carmaintitle=getIntent().getExtras().getString("cartitle");
		cartotalrate=getIntent().getExtras().getString("carrate");
		aircondition=getIntent().getExtras().getString("aircondition");
		transmission=getIntent().getExtras().getString("transmission");
		fueltype=getIntent().getExtras().getString("fueltype");
		cartype=getIntent().getExtras().getString("cartype");
		cardoor=getIntent().getExtras().getString("txt_car_doors");
		SelectedCarObject =getIntent().getExtras().getString("SelectedCarObject");
		uri=getIntent().getExtras().getString("uri");
		CarEnquiryXML =getIntent().getExtras().getString("CarEnquiryXML");
	
	}
	private void displaycardetails() {

		String pickuptxt = "Pick up on ", dropofftxt = "Drop-off on ";

		// Dates arrive as eight-digit yyyyMMdd strings and are shown as the day, the short month
		// name in the device locale and the year.
		SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyyMMdd"); // the
																			// format
																			// of
																			// your
																			// input
		SimpleDateFormat DesiredFormatdate = new SimpleDateFormat("dd");
		SimpleDateFormat DesiredFormatmonth = new SimpleDateFormat("LLL",
				Locale.getDefault());
		SimpleDateFormat DesiredFormatyear = new SimpleDateFormat("yyyy");
		Date date = null, Ddate = null;

		// Both dates are parsed inside one try block, so if the pickup date fails to parse, the
		// drop-off date is not parsed either.
		try {
			date = sourceFormat.parse(pickupDate);
			Ddate = sourceFormat.parse(dropOffDate);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Pick-up date
		String formattedDate = DesiredFormatdate.format(date);
		System.out.println("pickupDate" + formattedDate);
		System.out.println("date" + date);
		formattedDate = formattedDate + " " + DesiredFormatmonth.format(date)
				+ " " + DesiredFormatyear.format(date);
		pickup.setText(pickuptxt + formattedDate + " at " + isPickupCity);
		// drop-off date
		String DformattedDate = DesiredFormatdate.format(Ddate);
		DformattedDate = DformattedDate + " "
				+ DesiredFormatmonth.format(Ddate) + " "
				+ DesiredFormatyear.format(Ddate);
		dropoff.setText(dropofftxt + DformattedDate + " at " + isDropOffCity);
		
		vendorname.setText(carmaintitle);
		Tcartype.setText(cartype);
		// converted as in convertrate, whose text follows the device locale and is not parsed back
		double normalprice =Double.parseDouble(cartotalrate)*conversionrate;
		// Example: a rate of "100" with conversionrate 0.05 gives 5.0, and a percentage of 0.1
		// raises it to 5.5, shown as "5.50".
		normalprice=normalprice+nonsamsungpercentage*normalprice;
		String normalpricetxt = "Normal Price : "+currencycode+String.format("%.2f",normalprice)+"      ";
		if(samsungdevice){
			carrate.setText(normalpricetxt+"Samsung Price : "+currencycode+convertrate(cartotalrate), TextView.BufferType.SPANNABLE);
			Spannable spannable = (Spannable)carrate.getText();
			 // The span ends six characters before the end of normalpricetxt, so the trailing
			 // spaces are left unstruck and only "Normal Price : " plus the amount is crossed out.
			 spannable.setSpan(new StrikethroughSpan(), 0, normalpricetxt.length()-6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) ;
		}
		else{
		carrate.setText(normalpricetxt+"Samsung Price : "+currencycode+convertrate(cartotalrate));
		}
		cartotalrate=getResources().getString(R.string.hotel_service_charge);
		// Only the codes "M" and "A" are mapped; any other code leaves firstline unchanged.
		if(transmission.equals("M")){
		firstline.setText("Manual transmission");
		}
		else if(transmission.equals("A")){
			firstline.setText("Automatic transmission");
		}
		if(aircondition.equals("Y")){
		secondline.setText("Air conditioning");
		}
		else{
			secondline.setText("Non - Air conditioning");
		}
		
		thirdline.setText(cardoor);
		int imageResource;
		// uri is a "type/name" resource reference. getIdentifier returns 0 when no such resource
		// exists, and then the no-image drawable is used instead.
		imageResource = getResources().getIdentifier(uri, null, getPackageName());
		  if (imageResource==0){
			  
			  uri="drawable/no_image_availablesmall";
          	imageResource = getResources().getIdentifier(uri, null, getPackageName());
          }
		imgcarvendor.setImageResource(imageResource);
	}


	/**
	 * The menu opens from the left and can be swiped from anywhere on the screen.
	 */
	public void slidingMenu() {
		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

	/**
	 * Swaps the default title for a custom bar and uses the menu button as the home logo, which is
	 * tappable because home is enabled.
	 */
	public void actionBarHead() {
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
	public void onStart() {
	 super.onStart();
	 // Google Analytics
	 EasyTracker.getInstance(this).activityStart(this);
	}
	@Override
	public void onStop() {
	 super.onStop();
	 // Google Analytics
	 EasyTracker.getInstance(this).activityStop(this);
	}
	private void fetchcurrency() {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setCanceledOnTouchOutside(false);
		// The back key can cancel the dialog but a touch outside cannot; cancelling finishes the
		// activity.
		progressDialog.setCancelable(true);
		progressDialog.setMessage(getResources().getString(
				R.string.searching_cars));

		progressDialog.show();
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();

			}
		});

		// The Handler is created on the main thread, so handleMessage can touch views. The message
		// content is ignored and only marks that the fetch is done.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// If any rate is zero, the fetch failed or was incomplete, so all five rates are
				// reloaded from preferences, where a missing rate stays 0. Otherwise all five
				// fresh rates are saved.
				if (usd==0||eur==0||kes==0||ngn==0||tzs==0) {
					// fall back to the last stored rates
					usd=getDouble(pref, "usd", 0);
					eur=getDouble(pref, "eur", 0);
					kes=getDouble(pref, "kes", 0);
					ngn=getDouble(pref, "ngn", 0);
					tzs=getDouble(pref, "tzs", 0);
				

				}else{
				
					   editor=putDouble( editor,"usd", usd);
					   editor.commit();
					   
					    editor=putDouble( editor,"eur", eur);
					    editor.commit();
					    editor=putDouble( editor,"kes", kes);
					    editor.commit();
					    editor=putDouble( editor,"ngn", ngn);
					    editor.commit();
					    editor=putDouble( editor,"tzs", tzs);
					    editor.commit();
				}

				setcurrencyconvertor();
				getcardetails();
				displaycardetails();
				progressDialog.dismiss();

				

			}
		};

		// The network call runs off the main thread. The rate fields it writes are read only after
		// the handler receives the message.
		Thread checkUpdate = new Thread() {

			public void run() {
				getJsoncurrency();
				handler.sendEmptyMessage(0);
			}

		};
		checkUpdate.start();

	}
	/**
	 * SharedPreferences has no double type, so the value is stored as its raw long bits; getDouble
	 * reverses this exactly.
	 */
	SharedPreferences.Editor putDouble(SharedPreferences.Editor edit, String key,
	        double value) {
		System.out.println("putdouble"+Double.doubleToRawLongBits(value));
	    return edit.putLong(key, Double.doubleToRawLongBits(value));
	}

	double getDouble(SharedPreferences prefs, String key, double defaultValue) {
		System.out.println("usddouble"+Double.longBitsToDouble(prefs.getLong(key, Double.doubleToLongBits(defaultValue))));
	    return Double.longBitsToDouble(prefs.getLong(key, Double.doubleToLongBits(defaultValue)));
	}
	protected void setcurrencyconvertor() {
		
		// An unrecognised currency leaves conversionrate as it was, which is initially 0.
		if(currency.equals("ZAR")){
			conversionrate=1;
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
		// With no usable rate, prices fall back to unconverted ZAR figures with the symbol R.
		if(conversionrate==0){
			conversionrate=1;
			currencycode="R";
		}
		
	}
	private void getJsoncurrency() {
		JSONParser jParser = new JSONParser();
		JSONObject json = jParser
				.getJSONFromUrl("http://rates-service.example/currency-converter/convertor.php");
		try {
			// Every element of the array overwrites the same five fields, so the last one wins.
			// Any exception, including a null response, is caught and leaves the rates unchanged.
			JSONArray jsonarray = json.getJSONArray("currency");
			System.out.println("jsonarray.length()" + jsonarray.length());
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject currobj = jsonarray.getJSONObject(i);
				usd=currobj.getDouble("usd");
				eur=currobj.getDouble("eur");
				kes=currobj.getDouble("kes");
				ngn=currobj.getDouble("ngn");
				tzs=currobj.getDouble("tzs");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	/**
	 * Cancel only closes the dialog. Retry starts a new fetch and then checks the rates straight
	 * away, showing this dialog again if any is still zero at that moment.
	 */
	public void  showcurrencyfail( String title, String message, final Context context) {
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
					 
					public void onClick(DialogInterface dialog, int which) {
						
					}
				})
				.setNegativeButton("Retry", new DialogInterface.OnClickListener() {
					 
					public void onClick(DialogInterface dialog, int which) {
						fetchcurrency();
						
					if (usd==0||eur==0||kes==0||ngn==0||tzs==0) {
						System.out.println("usd"+usd);
						System.out.println("eur"+eur);
						System.out.println("kes"+kes);
						System.out.println("ngn"+ngn);
						System.out.println("tzs"+tzs);
						showcurrencyfail("","Currency conversion failed, please retry or contact customer support",activity);


					}

						
						
					}
				})
				.show();
	}
	
	/**
	 * Example: "100" with conversionrate 0.05 becomes 5.0 and is returned as "5.00". A rate string
	 * that is not numeric makes parseDouble throw.
	 */
	private String convertrate(String rate) {
		
				
		
		double frate = Double.parseDouble(rate);
		System.out.println("frate 3- "+rate);
		System.out.println("frate 0- "+frate);
		System.out.println("frate 1- "+conversionrate);
		frate=frate*conversionrate;
		System.out.println("frate 2- "+String.valueOf(frate));
		rate=String.valueOf(String.format("%.2f", frate));
		return rate;
	}

}
