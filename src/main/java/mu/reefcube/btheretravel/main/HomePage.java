/*
 * Builds the app's home screen: a web view of special packages plus three promotional cards
 * (flight, hotel, package) filled from a remote feed, with prices converted into the user's chosen
 * currency. onCreate sets up the web view, then init reads the saved currency and starts two
 * background threads. One thread downloads up to three offer records and their images to local
 * storage; the other downloads exchange rates. Each thread reports back through a main-thread
 * Handler. Each card's image slides in on a Timer, and only when the slide ends are its title,
 * colours and prices written. The card's tag is also set then, which is what onClickImage reads to
 * open the detail screen.
 */
package mu.reefcube.btheretravel.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.adjust.sdk.Adjust;
import com.facebook.AppEventsLogger;
import com.google.analytics.tracking.android.EasyTracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import mu.reefcube.btheretravel.R;
import mu.reefcube.btheretravel.database.DBHelper;
import mu.reefcube.btheretravel.specialpackage.specialpackage;
import mu.reefcube.btheretravel.ui_widget.BaseActivity;
import mu.reefcube.btheretravel.utils.CheckConnectivity;
import mu.reefcube.btheretravel.utils.FileUtil;
import mu.reefcube.btheretravel.utils.JSONParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePage extends BaseActivity {

	/**
	 * Delay and period, in milliseconds, of the Timer that drives each card's slide-in animation.
	 */
	private static final int ANIMATION_INTERVAL = 4;
	/**
	 * Pixels the image moves per timer tick. Subtracted from or added to scrollX, then truncated
	 * to int.
	 */
	private static final double NUM_SCROLL_POSITION = 2;
	

	ShareExternalServer appUtil;
	ActionBar actionBar;
	View customNav;
	String regId;
	AsyncTask<Void, Void, String> shareRegidTask;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	private ImageView ivFlight;
	private View vFlightHeaderColor;
	private TextView tvFlightTitle;
	private ImageView ivFlightSticker;
	private TextView tvFlightPercentage;
	private View vFlightFooterColor;
	private TextView tvFlightSmallDesc1;
	private TextView tvFlightSmallDesc2;
	private TextView tvFlightPubPrice;
	private TextView tvFlightSamsungPrice;
	private LinearLayout llFlightPrice;
	NumberFormat formatter ;
	/**
	 * Offer records parsed from the feed, in feed order. A record's list index is also the file
	 * name its image is saved under, for example index 1 is stored as "1.png".
	 */
	private ArrayList<ImageDetails> imageDetails;
	private Timer flightScrollTimer;
	/**
	 * Index into imageDetails of the record shown on the flight card. showFlightImage and
	 * onClickImage read it; hotelpos and packagepos play the same role for the other two cards.
	 */
	int flightpos = 0;
	private Timer hotelScrollTimer;
	int hotelpos = 0;
	int packagepos = 0;
	private ImageView ivHotel;
	private View vHotelHeaderColor;
	private TextView tvHotelTitle;
	private ImageView ivHotelSticker;
	private TextView tvHotelPercentage;
	private View vHotelFooterColor;
	private TextView tvHotelSmallDesc1;
	private TextView tvHotelSmallDesc2;
	private TextView tvHotelPubPrice;
	private TextView tvHotelSamsungPrice;
	private LinearLayout llHotelPrice;
	private Timer packageScrollTimer;
	private ImageView ivPackage;
	private View vPackageHeaderColor;
	private TextView tvPackageTitle;
	private ImageView ivPackageSticker;
	private TextView tvPackagePercentage;
	private View vPackageFooterColor;
	private TextView tvPackageSmallDesc1;
	private TextView tvPackageSmallDesc2;
	private TextView tvPackagePubPrice;
	private TextView tvPackageSamsungPrice;
	private LinearLayout llPackagePrice;
	DBHelper helper;
	CheckConnectivity checkConnectivity;
	ProgressBar progressDialog;
	HomePage homePage;
	/**
	 * Display prefix put before every price, read from preferences with "R" as the default.
	 * setcurrencyconvertor resets it to "R" when no usable rate exists.
	 */
	String currencycode;
	/**
	 * Currency code chosen by the user, defaulting to "ZAR". setcurrencyconvertor uses it to pick
	 * which downloaded rate multiplies the rand prices.
	 */
	String currency;
	WebView sp_webview;
	ProgressBar sp_progress;


    public HomePage() {
		super(R.string.app_name);
	}

	@Override	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so anonymous dialog listeners can pass this activity as the Context for follow-up
        // dialogs.
        homePage = this;
		setContentView(R.layout.home_page_new);
		addSlidingMenu();
		addActionBar();
		
		//Display special packages on webview
        sp_webview = (WebView) findViewById(R.id.specialpackage_webview);
        sp_progress=(ProgressBar)findViewById(R.id.sp_progress);
        // DOM storage and the database API are turned on, so pages in this view can keep data
        // through those web storage features.
        WebSettings webSettings = sp_webview.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        sp_webview.setVerticalScrollBarEnabled(true);
        webSettings.setSaveFormData(false); // don't save any form data
        
		//Webview load url
        sp_webview.canGoBack();
        sp_webview.loadUrl("http://specials.example/special_packages/list.php");
        // Together with the loadingFinished and redirect flags, this client keeps sp_progress
        // visible until a page finishes loading without being redirected on the way.
        sp_webview.setWebViewClient(new WebViewClient() {
	        
           @Override
           public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
               
	               try {
	            	   // If a new URL arrives while the previous page is still loading, the load
	            	   // is marked as a redirect. onPageFinished then ignores the first page's
	            	   // finish event.
	            	   if (!loadingFinished) {
	            		   redirect = true;
       	               }
       	               loadingFinished = false;
       	             
       	             //Clear previous page focus
       	               view.clearFocus();
       	               view.scrollTo(0, 0);
       	            
       	            view.loadUrl( urlNewString );
       	        
       	           //page up
       	            view.scrollTo(0,0);
       	           view.pageUp(true);  
       	              sp_webview.pageUp(true); 
	              }
	              catch (Exception e) {
	              e.printStackTrace();
	              }
            		// Returning true tells the WebView not to load the URL itself, because
            		// view.loadUrl above has already started loading it.
            		return true;
               
               
          
           }

		@Override
	     public void onPageStarted(WebView view, String url, Bitmap favicon) {
           loadingFinished = false;
           sp_progress.setVisibility(View.VISIBLE);
          
       
		}
		@Override
	    public void onPageFinished(WebView view, String url) {
	        super.onPageFinished(view, url);
	       // Example: page A starts, which sets loadingFinished to false. A redirects to B before
	       // finishing, so redirect becomes true. A's finish then only clears redirect, and the
	       // spinner stays. B's finish sets loadingFinished to true and hides the spinner.
	       if(!redirect){
                loadingFinished = true;
	        }
	        if(loadingFinished && !redirect){
	        	sp_progress.setVisibility(View.GONE);
	          
	        } else{
	          redirect = false;
	        }
	        } 
	       
	       
    } ); 

		// With this pattern DecimalFormat groups in threes and shows no fraction digits, so
		// 15000.0 is formatted as "15,000".
		formatter = new DecimalFormat("#,##,###");
		init();
	}


	/**
	 * Set to false at every page start and set back to true only by a finish that was not part of
	 * a redirect.
	 */
	boolean loadingFinished = true;
	/**
	 * Set when a new URL is requested before the current page finished loading. The next
	 * onPageFinished call clears it.
	 */
	boolean redirect = false;
	Boolean reg;



	private void init(){
		
		progressDialog = (ProgressBar) findViewById(R.id.progressBar1);
		// The "currency" preferences file holds the selected currency and code, the cached rates,
		// and the "reg" and "firsttime" flags. The editor is shared by the main thread and the
		// image thread.
		pref = getApplicationContext().getSharedPreferences("currency", MODE_PRIVATE);
		editor = pref.edit();
		currency=pref.getString("currency", null);
		currencycode=pref.getString("currencycode", null);
		if(currency==null){
			currency ="ZAR";
		}
		if(currencycode==null){
			currencycode ="R";
		}
		System.out.println("currencyhome"+currency+currencycode);
		addSlidingMenu();
		addActionBar();
		setViews();
		
		checkConnectivity = CheckConnectivity.getInstance(getApplicationContext());
		
		// Images are fetched only when connectivity reports online. Otherwise, or if starting the
		// fetch throws, a dialog with a Retry button is shown.
		if (checkConnectivity.isOnline(HomePage.this)) {
			try {
				fetchImages();
			} catch (Exception e) {
				System.out.println("exception"+e.getMessage());
				showNetwrokMessage("",getResources().getString(R.string.internet_fail_msg), HomePage.this);
			}
		 }
		 else
		 {
			 showNetwrokMessage("",getResources().getString(R.string.internet_fail_msg), HomePage.this);
		 }
		 // The "reg" flag defaults to true, so on the first run it is written back as false. Later
		 // runs read false and skip the write.
		 reg = pref.getBoolean("reg",true);
		 
		if (reg ) {
			editor.putBoolean("reg", false);
			editor.commit();
		}
		// The currency fetch runs whatever the connectivity result was. If it fails, the rates
		// fall back to the cached preference values.
		fetchcurrency();
	}
	
	private void addSlidingMenu() {
		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		
	}
	
	private void addActionBar() {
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

	
	private void setViews() {
		setFlightViews();
		setHotelViews();
		setPackageViews();
		// The list is created here, before fetchImages starts the thread that fills it.
		imageDetails = new ArrayList<ImageDetails>();
	}
	
	private void setFlightViews() {
		ivFlight = (ImageView) findViewById(R.id.ivFlight);
		vFlightHeaderColor = (View) findViewById(R.id.vFlightHeaderColor);
		tvFlightTitle = (TextView) findViewById(R.id.tvFlightTitle);
		ivFlightSticker = (ImageView) findViewById(R.id.ivFlightSticker);
		tvFlightPercentage = (TextView) findViewById(R.id.tvFlightPercentage);
		vFlightFooterColor = (View) findViewById(R.id.vFlightFooterColor);
		tvFlightSmallDesc1 = (TextView) findViewById(R.id.tvFlightSmallDesc1);
		tvFlightSmallDesc2 = (TextView) findViewById(R.id.tvFlightSmallDesc2);
		llFlightPrice = (LinearLayout) findViewById(R.id.llFlightPrice);
		tvFlightPubPrice = (TextView) findViewById(R.id.tvFlightPubPrice);
		tvFlightSamsungPrice = (TextView) findViewById(R.id.tvFlightSamsungPrice);
	}
	
	private void setHotelViews() {
		ivHotel = (ImageView) findViewById(R.id.ivHotel);
		vHotelHeaderColor = (View) findViewById(R.id.vHotelHeaderColor);
		tvHotelTitle = (TextView) findViewById(R.id.tvHotelTitle);
		ivHotelSticker = (ImageView) findViewById(R.id.ivHotelSticker);
		tvHotelPercentage = (TextView) findViewById(R.id.tvHotelPercentage);
		vHotelFooterColor = (View) findViewById(R.id.vHotelFooterColor);
		tvHotelSmallDesc1 = (TextView) findViewById(R.id.tvHotelSmallDesc1);
		tvHotelSmallDesc2 = (TextView) findViewById(R.id.tvHotelSmallDesc2);
		llHotelPrice = (LinearLayout) findViewById(R.id.llHotelPrice);
		tvHotelPubPrice = (TextView) findViewById(R.id.tvHotelPubPrice);
		tvHotelSamsungPrice = (TextView) findViewById(R.id.tvHotelSamsungPrice);
	}
	
	private void setPackageViews() {
		ivPackage = (ImageView) findViewById(R.id.ivPackage);
		vPackageHeaderColor = (View) findViewById(R.id.vPackageHeaderColor);
		tvPackageTitle = (TextView) findViewById(R.id.tvPackageTitle);
		ivPackageSticker = (ImageView) findViewById(R.id.ivPackageSticker);
		tvPackagePercentage = (TextView) findViewById(R.id.tvPackagePercentage);
		vPackageFooterColor = (View) findViewById(R.id.vPackageFooterColor);
		tvPackageSmallDesc1 = (TextView) findViewById(R.id.tvPackageSmallDesc1);
		tvPackageSmallDesc2 = (TextView) findViewById(R.id.tvPackageSmallDesc2);
		llPackagePrice = (LinearLayout) findViewById(R.id.llPackagePrice);
		tvPackagePubPrice = (TextView) findViewById(R.id.tvPackagePubPrice);
		tvPackageSamsungPrice = (TextView) findViewById(R.id.tvPackageSamsungPrice);
	}
	
	
	@SuppressLint("HandlerLeak")
	private void fetchImages() {
		// The spinner overlay and progress bar stay visible until the handler below runs.
		final RelativeLayout rspinner = (RelativeLayout)findViewById(R.id.rspinner);
		rspinner.setVisibility(View.VISIBLE);
		progressDialog.setVisibility(View.VISIBLE);
		

		// The Handler is created on the main thread, so handleMessage runs there. It can safely
		// touch views once the worker has filled imageDetails and written the image files.
		final Handler handler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				
				showImages();
				progressDialog.setVisibility(View.GONE);
				progressDialog.setEnabled(false);
				rspinner.setVisibility(View.GONE);
				
				
			}
		};
		
		// The network download, the JSON parsing and the file writes all run here, off the UI
		// thread. The steps must stay in order: saveImages reads the image URLs that getJson just
		// collected.
		Thread checkUpdate = new Thread() {
		
			public void run() {
				
			// The flag is only ever cleared here and is not used further in this activity.
			boolean firsttime = pref.getBoolean("firsttime", false);
			if(firsttime){
			editor.putBoolean("firsttime", false);
			editor.commit();
			
			}
			getJson();
			saveImages();
			handler.sendEmptyMessage(0);
			}
			
			
		};
		checkUpdate.start();
	}
	
	double usd=0;
	double eur=0;
	double kes=0;
	double ngn=0;
	double tzs=0;
	private void fetchcurrency() {
		// Runs on the main thread after getJsoncurrency returns. When all five rates are non-zero,
		// they count as a fresh download and are cached. Otherwise the cached values are reloaded.
		final Handler handler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				System.out.println("usd"+usd);
				System.out.println("eur"+eur);
				System.out.println("kes"+kes);
				System.out.println("ngn"+ngn);
				System.out.println("tzs"+tzs);
				if(usd!=0&&eur!=0&&kes!=0&&ngn!=0&&tzs!=0){
					// Each rate is stored as the raw long bits of its double through putDouble,
					// and each is committed separately.
					editor = putDouble(editor, "usd",usd);
					editor.commit();
					editor = putDouble(editor, "eur",eur);
					editor.commit();
					editor = putDouble(editor, "kes",kes);
					editor.commit();
					editor = putDouble(editor, "ngn",ngn);
					editor.commit();
					editor = putDouble(editor, "tzs",tzs);
					editor.commit();
					setcurrencyconvertor();
					}else{
						// Missing keys return 0 through getDouble. A device that has never
						// downloaded rates therefore keeps zero rates, and setcurrencyconvertor
						// falls back to rand.
						usd=getDouble(pref, "usd", 0);
						eur=getDouble(pref, "eur", 0);
						kes=getDouble(pref, "kes", 0);
						ngn=getDouble(pref, "ngn", 0);
						tzs=getDouble(pref, "tzs", 0);
						
						System.out.println("usd"+usd);
						System.out.println("eur"+eur);
						System.out.println("kes"+kes);
						System.out.println("ngn"+ngn);
						System.out.println("tzs"+tzs);
						
						setcurrencyconvertor();
					}
				
				
			}
		};
		
		Thread checkUpdate = new Thread() {
		
			// Only the network call runs on this thread. The rate fields it sets are read by the
			// handler once the empty message arrives.
			public void run() {
			getJsoncurrency();
			handler.sendEmptyMessage(0);
			}
			
			
		};
		checkUpdate.start();
		
		
		
	}
	
	// SharedPreferences has no double type, so doubles are stored as their raw long bits
	SharedPreferences.Editor putDouble(final SharedPreferences.Editor edit, final String key, final double value) {
	    System.out.println("putdouble"+Double.doubleToRawLongBits(value));
		return edit.putLong(key, Double.doubleToRawLongBits(value));
	}

	/**
	 * Reverses putDouble. The default is converted to its bits, so a missing key yields
	 * defaultValue unchanged; for example, 0 gives back 0.0.
	 */
	double getDouble(final SharedPreferences prefs, final String key, final double defaultValue) {
		System.out.println("usddouble"+Double.longBitsToDouble(prefs.getLong(key, Double.doubleToLongBits(defaultValue))));
	    return Double.longBitsToDouble(prefs.getLong(key, Double.doubleToLongBits(defaultValue)));
	}
	/**
	 * Multiplier applied to every rand price before display. It stays 0 until setcurrencyconvertor
	 * has run.
	 */
	private double conversionrate;
	
	/**
	 * Maps the selected currency to its downloaded rate, with ZAR fixed at 1. A code not in this
	 * chain leaves conversionrate at its previous value.
	 */
	protected void setcurrencyconvertor() {
		
		if(currency.equals("ZAR")){
			conversionrate =1;
		}else if((currency.equals("EUR"))){
			conversionrate =eur;
		}else if((currency.equals("USD"))){
			conversionrate =usd;
		}else if((currency.equals("KES"))){
			conversionrate =kes;
		}else if((currency.equals("NGN"))){
			conversionrate =ngn;
		}else if((currency.equals("TZS"))){
			conversionrate =tzs;
		}
		
		// A zero rate means no rate is available, so prices are shown in rand with the "R" prefix.
		// Example: currency "EUR" with eur still 0 gives a rate of 1 and the code "R".
		if(conversionrate ==0){
			conversionrate=1;
			currencycode="R";
		}
		
	}

	private void getJsoncurrency() {
		JSONObject _jSONObject = new JSONParser().getJSONFromUrl("http://specials.example/currency-converter/convertor.php");
		try {
			// Expects a "currency" array of objects with usd, eur, kes, ngn and tzs numbers. Each
			// element overwrites the fields, so the last element's values win.
			JSONArray jsonarray = _jSONObject.getJSONArray("currency");
			System.out.println("jsonarray.length()"+jsonarray.length());
			for (int idx=0;idx<jsonarray.length();idx++)
			{
				JSONObject currobj=jsonarray.getJSONObject(idx);
				usd=currobj.getDouble("usd");
				eur=currobj.getDouble("eur");
				kes=currobj.getDouble("kes");
				ngn=currobj.getDouble("ngn");
				tzs=currobj.getDouble("tzs");
			}
		}
		catch (Exception e) {
			// Any failure, including a null response or a missing key, reloads the cached rates.
			// The main-thread handler then sees either the cached values or zeros.
			usd=getDouble(pref, "usd", 0);
			eur=getDouble(pref, "eur", 0);
			kes=getDouble(pref, "kes", 0);
			ngn=getDouble(pref, "ngn", 0);
			tzs=getDouble(pref, "tzs", 0);
		e.printStackTrace();
		}
		
	}
	
	
	private void getJson() {
		JSONParser jsonParser = new JSONParser();
		JSONObject _jSONObject = jsonParser.getJSONFromUrl("http://specials.example/special_packages/get_packages.php");
		// A null response leaves imageDetails untouched, so the handler still runs and the cards
		// stay empty.
		if(_jSONObject != null){
			try {
				// The feed is an object keyed "1", "2", "3". It reads keys from "1" up to the
				// smaller of the key count and 3. A missing field throws, which ends the loop, but
				// the records already added are kept.
				for (int i = 1; i <= _jSONObject.length() && i <= 3; i++) {
					JSONObject _jSONObjectResponse = _jSONObject.getJSONObject(Integer.toString(i));
					ImageDetails imageDetail = new ImageDetails();
					imageDetail.setTitle(_jSONObjectResponse.getString("title"));
					imageDetail.setCategory(_jSONObjectResponse.getInt("category"));
					imageDetail.setDescription(_jSONObjectResponse.getString("description"));
					imageDetail.setSmallDescriptionLine1(_jSONObjectResponse.getString("small_description_line_1"));
					imageDetail.setSmallDescriptionLine2(_jSONObjectResponse.getString("small_description_line_2"));
					imageDetail.setPubPriceRand(_jSONObjectResponse.getDouble("pubrand"));
					imageDetail.setSamsungPriceRand(_jSONObjectResponse.getDouble("samrand"));
					imageDetail.setPubPriceEuro(_jSONObjectResponse.getDouble("pubeuro"));
					imageDetail.setSamsungPriceEuro(_jSONObjectResponse.getDouble("sameuro"));
					imageDetail.setPubPriceUsd(_jSONObjectResponse.getDouble("pubusd"));
					imageDetail.setSamsungPriceUsd(_jSONObjectResponse.getDouble("samusd"));
					imageDetail.setPercentage(_jSONObjectResponse.getDouble("percentage"));
					imageDetail.setHeaderColor(_jSONObjectResponse.getString("header_color"));
					imageDetail.setFooterColor(_jSONObjectResponse.getString("footer_color"));
					imageDetail.setImageURL(_jSONObjectResponse.getString("image_url"));
					// Records are appended to the list. They are not stored by their category.
					imageDetails.add(imageDetail);
				}
			
			} catch (JSONException e) {
			
				e.printStackTrace();
			}
		}
	}

	private void saveImages() {
		String path;
		// Clears earlier downloads first, so the numbered files always match the current list
		// indexes.
		FileUtil.deleteFile("/bthere/images/");
		FileUtil.createDirectory("/bthere/images/");
		// A failed download is skipped, which leaves no file for that index. Later indexes keep
		// their own numbers, because the file name comes from i and not from a counter.
		for (int i = 0; i < imageDetails.size(); i++) {
			Bitmap bitmap = getImageFromUrl(imageDetails.get(i).getImageURL());
			if(bitmap != null){
				path = FileUtil.getPath("/bthere/images/" + i + ".png");
				FileUtil.saveImage(path, bitmap);
			}
		}
	}
	
	/**
	 * Any URI, URL or IO failure is printed and turns into a null return. saveImages checks for
	 * that null.
	 */
	private Bitmap getImageFromUrl(String link) {
		Bitmap bitmap = null;
		try {
			URI url = new URI(link);
			HttpURLConnection connection = (HttpURLConnection) url.toURL().openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(input);
			input.close();
			connection.disconnect();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		
		} catch (MalformedURLException e) {
			e.printStackTrace();
		
		} catch (IOException e) {
			e.printStackTrace();
		
		}
		// Null when BitmapFactory could not decode the stream, or when the connection failed.
		return bitmap;
	}

	
	private void showImages() {
	
		showFlightImage();
		showHotelImage();
		showPackageImage();
	}
	
	/**
	 * Picks the first record with category 0. If none exists, flightpos keeps its previous value,
	 * which starts at 0.
	 */
	private void showFlightImage() {
		String path;
		int i;
		for (i = 0; i < imageDetails.size(); i++) {
			if (imageDetails.get(i).getCategory() == 0) {
				flightpos = i;
				break;
			}
		}
		// The card is filled when at least one record exists. The hotel and package cards need
		// more than one and more than two records.
		if (imageDetails.size() > 0) {
			path = FileUtil.getPath("/bthere/images/" + flightpos + ".png");
			Drawable drawable = BitmapDrawable.createFromPath(path);
			ivFlight.setImageDrawable(drawable);
			ViewTreeObserver vto = ivFlight.getViewTreeObserver(); 
			// The slide starts only after the first layout, so the image has a size and a scroll
			// offset to move from. The listener removes itself so the timer is started only once.
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
				@Override 
				public void onGlobalLayout() { 
					ivFlight.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					startFlightAutoScroll();
				} 
			});
		}
	}
	
	private void startFlightAutoScroll() {
		flightScrollTimer = new Timer();
		Runnable Timer_Tick = new Runnable() {
			public void run() {
				moveFlightImageView();
			}
		};
		// Timer ticks arrive on a background thread, so each tick posts the move to the UI thread,
		// where views can be changed.
		TimerTask scrollerSchedule = new TimerTask() {
			public void run() {
				runOnUiThread(Timer_Tick);
			}
		};
		flightScrollTimer.schedule(scrollerSchedule, ANIMATION_INTERVAL, ANIMATION_INTERVAL);
	}
	
	protected void moveFlightImageView() {
		// Moves 2 px toward 0 per tick. Example: a start of scrollX = 10 gives 8, 6, 4 and 2, then
		// 0 fails the check, which stops the timer and fills the card. A start at 0 or below ends
		// on the first tick.
		int scrollPosition = (int) (ivFlight.getScrollX() - NUM_SCROLL_POSITION);
		if (scrollPosition > 0) {
			ivFlight.scrollTo(scrollPosition, 0);
		} else {
			// Cancelling stops further ticks. The card text appears only now, so it is always
			// written after the slide.
			flightScrollTimer.cancel();
			setFlightImageInfo();
		}
	}
	
	private void setFlightImageInfo() { 
		String transparentColor;
		if (imageDetails.size() > 0) {
			// The tag stores the list index for onClickImage. Until this runs, the tag is null and
			// a click is ignored.
			ivFlight.setTag(flightpos);
			transparentColor = imageDetails.get(flightpos).getHeaderColor();
			// A value of "FFFFFF" leaves the view's existing background as it is. Any other value
			// is parsed as a "#RRGGBB" colour.
			if(!transparentColor.equals("FFFFFF")){
				vFlightHeaderColor.setBackgroundColor(Color.parseColor("#" + transparentColor));
			}
			tvFlightTitle.setText(imageDetails.get(flightpos).getTitle());
			ivFlightSticker.setVisibility(View.VISIBLE);
			// The percentage is truncated to an int and shown as a discount, for example 25.7
			// becomes "-25%".
			tvFlightPercentage.setText("-" + Integer.toString((int)imageDetails.get(flightpos).getPercentage()) + "%");
			transparentColor = imageDetails.get(flightpos).getFooterColor();
			if(!transparentColor.equals("FFFFFF")){
				vFlightFooterColor.setBackgroundColor(Color.parseColor("#" + transparentColor));
			}
			tvFlightSmallDesc1.setText(imageDetails.get(flightpos).getSmallDescriptionLine1());
			tvFlightSmallDesc2.setText(imageDetails.get(flightpos).getSmallDescriptionLine2());
			llFlightPrice.setVisibility(View.VISIBLE);
			
			System.out.println("flight rate "+ imageDetails.get(flightpos).getSamsungPriceRand()* conversionrate);
			System.out.println("flight rate 1"+ imageDetails.get(flightpos).getSamsungPriceRand());
			System.out.println("flight rate 2"+ conversionrate);
			// The cast binds only to the price, which is truncated before conversion. Example: a
			// price of 15000.9 at rate 1 becomes 15000, shown as "R 15,000".
			tvFlightPubPrice.setText(currencycode+" " + formatter.format((int)imageDetails.get(flightpos).getPubPriceRand()* conversionrate));
			tvFlightSamsungPrice.setText(currencycode+" " + formatter.format((int)imageDetails.get(flightpos).getSamsungPriceRand()* conversionrate));
		
		}
	}
	
	/**
	 * Same steps as showFlightImage for category 1, except that the card is filled only when more
	 * than one record exists.
	 */
	private void showHotelImage() {
		String path;
		int i;
		for (i = 0; i < imageDetails.size(); i++) {
			if (imageDetails.get(i).getCategory() == 1) {
				hotelpos = i;
				break;
			}
		}
		// hotelpos is only used once the list holds at least two entries.
		if (imageDetails.size() > 1) {
			path = FileUtil.getPath("/bthere/images/" + hotelpos + ".png");
			Drawable drawable = BitmapDrawable.createFromPath(path);
			ivHotel.setImageDrawable(drawable);
			ViewTreeObserver vto = ivHotel.getViewTreeObserver(); 
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
				@Override 
				public void onGlobalLayout() { 
					ivHotel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					startHotelAutoScroll();
				} 
			});
		}
	}
	
	private void startHotelAutoScroll() {
		hotelScrollTimer = new Timer();
		Runnable Timer_Tick = new Runnable() {
			public void run() {
				moveHotelImageView();
			}
		};
		TimerTask scrollerSchedule = new TimerTask() {
			public void run() {
				runOnUiThread(Timer_Tick);
			}
		};
		hotelScrollTimer.schedule(scrollerSchedule, ANIMATION_INTERVAL, ANIMATION_INTERVAL);
	}
	
	protected void moveHotelImageView() {
		// Moves 2 px toward 0 from the negative side. Example: a start of scrollX = -6 gives -4
		// and -2, then 0 stops the timer and fills the hotel card.
		int scrollPosition = (int) (ivHotel.getScrollX() + NUM_SCROLL_POSITION);
		if (scrollPosition < 0) {
			ivHotel.scrollTo(scrollPosition, 0);
		} else {
			hotelScrollTimer.cancel();
			setHotelImageInfo();
		}
	}
	
	/**
	 * Mirrors setFlightImageInfo for hotelpos, and also needs more than one record.
	 */
	private void setHotelImageInfo() { 
		String transparentColor;
		if (imageDetails.size() > 1) {
			ivHotel.setTag(hotelpos);
			transparentColor = imageDetails.get(hotelpos).getHeaderColor();
			if(!transparentColor.equals("FFFFFF")){
				vHotelHeaderColor.setBackgroundColor(Color.parseColor("#" + transparentColor));
			}
			tvHotelTitle.setText(imageDetails.get(hotelpos).getTitle());
			ivHotelSticker.setVisibility(View.VISIBLE);
			tvHotelPercentage.setText("-" + Integer.toString((int)imageDetails.get(hotelpos).getPercentage()) + "%");
			transparentColor = imageDetails.get(hotelpos).getFooterColor();
			if(!transparentColor.equals("FFFFFF")){
				vHotelFooterColor.setBackgroundColor(Color.parseColor("#" + transparentColor));
			}
			tvHotelSmallDesc1.setText(imageDetails.get(hotelpos).getSmallDescriptionLine1());
			tvHotelSmallDesc2.setText(imageDetails.get(hotelpos).getSmallDescriptionLine2());
			llHotelPrice.setVisibility(View.VISIBLE);
			
			System.out.println("currency" + imageDetails.get(hotelpos).getPubPriceRand());
			tvHotelPubPrice.setText(currencycode+" " + formatter.format((int)imageDetails.get(hotelpos).getPubPriceRand()* conversionrate));
			tvHotelSamsungPrice.setText(currencycode+" " + formatter.format((int)imageDetails.get(hotelpos).getSamsungPriceRand()* conversionrate));
		}
	}
	
	/**
	 * Same steps as showFlightImage for category 2, but it needs more than two records.
	 */
	private void showPackageImage() {
		String path;
		int i;
		for (i = 0; i < imageDetails.size(); i++) {
			if (imageDetails.get(i).getCategory() == 2) {
				packagepos = i;
				break;
			}
		}
		if (imageDetails.size() > 2) {
			path = FileUtil.getPath("/bthere/images/" + packagepos + ".png");
			Drawable drawable = BitmapDrawable.createFromPath(path);
			ivPackage.setImageDrawable(drawable);
			ViewTreeObserver vto = ivPackage.getViewTreeObserver(); 
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
				@Override 
				public void onGlobalLayout() { 
					ivPackage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					startPackageAutoScroll();
				} 
			});
		}
	}
	
	private void startPackageAutoScroll() {
		packageScrollTimer = new Timer();
		Runnable Timer_Tick = new Runnable() {
			public void run() {
				movePackageImageView();
			}
		};
		TimerTask scrollerSchedule = new TimerTask() {
			public void run() {
				runOnUiThread(Timer_Tick);
			}
		};
		packageScrollTimer.schedule(scrollerSchedule, ANIMATION_INTERVAL, ANIMATION_INTERVAL);
	}
	
	/**
	 * Same rule as moveFlightImageView: it moves left toward 0 and stops once the next position
	 * would be 0 or below.
	 */
	protected void movePackageImageView() {
		int scrollPosition = (int) (ivPackage.getScrollX() - NUM_SCROLL_POSITION);
		if (scrollPosition > 0) {
			ivPackage.scrollTo(scrollPosition, 0);
		} else {
			packageScrollTimer.cancel();
			setPackageImageInfo();
		}
	}
	
	/**
	 * Mirrors setFlightImageInfo for packagepos, and needs more than two records.
	 */
	private void setPackageImageInfo() {
		String transparentColor;
		if (imageDetails.size() > 2) {
			ivPackage.setTag(packagepos);
			transparentColor = imageDetails.get(packagepos).getHeaderColor();
			if(!transparentColor.equals("FFFFFF")){
				vPackageHeaderColor.setBackgroundColor(Color.parseColor("#" + transparentColor));
			}
			tvPackageTitle.setText(imageDetails.get(packagepos).getTitle());
			ivPackageSticker.setVisibility(View.VISIBLE);
			tvPackagePercentage.setText("-" + Integer.toString((int)imageDetails.get(packagepos).getPercentage()) + "%");
			transparentColor = imageDetails.get(packagepos).getFooterColor();
			if(!transparentColor.equals("FFFFFF")){
				vPackageFooterColor.setBackgroundColor(Color.parseColor("#" + transparentColor));
			}
			tvPackageSmallDesc1.setText(imageDetails.get(packagepos).getSmallDescriptionLine1());
			tvPackageSmallDesc2.setText(imageDetails.get(packagepos).getSmallDescriptionLine2());
			llPackagePrice.setVisibility(View.VISIBLE);
			tvPackagePubPrice.setText(currencycode+" " + formatter.format((int)imageDetails.get(packagepos).getPubPriceRand()* conversionrate));
			tvPackageSamsungPrice.setText(currencycode+" " + formatter.format((int)imageDetails.get(packagepos).getSamsungPriceRand()* conversionrate));
		}
	}
	
	/**
	 * Uses the clicked card's tag to find a record. That record's category then chooses which
	 * stored position supplies the data. Prices are formatted the same way as on the cards and
	 * passed as display strings, along with the rate used.
	 */
	public void onClickImage(View v) {
		try{
		// A view whose tag is still null throws a NullPointerException here. The empty catch below
		// turns that into a click that does nothing.
		int index = Integer.parseInt(v.getTag().toString());
		String path;
		String normalprice;
		String samsungprice;
		String headercolor;
		String footercolor;
		String title;
		String description;
		Intent intent = new Intent(this, specialpackage.class);
		// Categories other than 0, 1 and 2 fall through to default, so no screen is opened.
		switch (imageDetails.get(index).getCategory()) {
		case 0:
			normalprice = currencycode+" " + formatter.format((int)imageDetails.get(flightpos).getPubPriceRand()* conversionrate);
			samsungprice = currencycode+" " + formatter.format((int)imageDetails.get(flightpos).getSamsungPriceRand()* conversionrate);
			headercolor = imageDetails.get(flightpos).getHeaderColor();
			footercolor = imageDetails.get(flightpos).getFooterColor();
			title = imageDetails.get(flightpos).getTitle();
			description = imageDetails.get(flightpos).getDescription();
			path = FileUtil.getPath("/bthere/images/" + flightpos + ".png");
			intent.putExtra("imagepath", path);
			intent.putExtra("normalprice", normalprice);
			intent.putExtra("samsungprice", samsungprice);
			intent.putExtra("headercolor", headercolor);
			intent.putExtra("footercolor", footercolor);
			intent.putExtra("title", title);
			intent.putExtra("description", description);
			intent.putExtra("conversionrate",conversionrate);
			startActivity(intent);
			break;
		case 1:
			normalprice = currencycode+" " + formatter.format((int)imageDetails.get(hotelpos).getPubPriceRand()* conversionrate);
			samsungprice = currencycode+" " + formatter.format((int)imageDetails.get(hotelpos).getSamsungPriceRand()* conversionrate);
			headercolor = imageDetails.get(hotelpos).getHeaderColor();
			footercolor = imageDetails.get(hotelpos).getFooterColor();
			title = imageDetails.get(hotelpos).getTitle();
			description = imageDetails.get(hotelpos).getDescription();
			path = FileUtil.getPath("/bthere/images/" + hotelpos + ".png");
			intent.putExtra("imagepath", path);
			intent.putExtra("normalprice", normalprice);
			intent.putExtra("samsungprice", samsungprice);
			intent.putExtra("headercolor", headercolor);
			intent.putExtra("footercolor", footercolor);
			intent.putExtra("title", title);
			intent.putExtra("description", description);
			intent.putExtra("conversionrate",conversionrate);
			startActivity(intent);
			break;
		case 2:
			normalprice = currencycode+" " + formatter.format((int)imageDetails.get(packagepos).getPubPriceRand()* conversionrate);
			samsungprice = currencycode+" " + formatter.format((int)imageDetails.get(packagepos).getSamsungPriceRand()* conversionrate);
			headercolor = imageDetails.get(packagepos).getHeaderColor();
			footercolor = imageDetails.get(packagepos).getFooterColor();
			title = imageDetails.get(packagepos).getTitle();
			description = imageDetails.get(packagepos).getDescription();
			path = FileUtil.getPath("/bthere/images/" + packagepos + ".png");
			intent.putExtra("imagepath", path);
			intent.putExtra("normalprice", normalprice);
			intent.putExtra("samsungprice", samsungprice);
			intent.putExtra("headercolor", headercolor);
			intent.putExtra("footercolor", footercolor);
			intent.putExtra("title", title);
			intent.putExtra("description", description);
			intent.putExtra("conversionrate",conversionrate);
			startActivity(intent);
			break;
		default:
			break;
		}
		}catch(NullPointerException e){
			
		}
	}
	
	/**
	 * Back first steps back through the special-packages web view's history. Only when there is no
	 * history does it finish the activity. All other keys go to the superclass.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;

           // Only the down event of Back is consumed here. An up event, or any other key, falls
           // through to the superclass.
           if (event.getAction() == KeyEvent.ACTION_DOWN) {
               switch (keyCode) {
                   case KeyEvent.KEYCODE_BACK: {
                	   if (sp_webview.canGoBack() == true) {
                		   sp_webview.goBack();
                	        
                	         //page up
                	         sp_webview.pageUp(true); 
                	      }
               			 else 
	                      {	
	                          finish();
	                      } 
                	      return handled;
                	  }
               }
               
               
           }
           handled = super.onKeyDown(keyCode, event);

           return handled;
    }

	
	/**
	 * The Retry button starts a new currency fetch and then checks the rates. It reads them as
	 * they stand when the click is handled, and shows this dialog again if any rate is zero.
	 */
	public void showcurrencyfail(String title, String message,Context context) {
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
						fetchcurrency();
						if(usd==0||eur==0||kes==0||ngn==0||tzs==0){
							System.out.println("usd"+usd);
							System.out.println("eur"+eur);
							System.out.println("kes"+kes);
							System.out.println("ngn"+ngn);
							System.out.println("tzs"+tzs);
							showcurrencyfail("",
									"Currency conversion failed, please retry or contact customer support", homePage);
						}

					}
				}).show();

	}
	/**
	 * Cancel closes the dialog without retrying. Retry repeats the same connectivity check and
	 * image fetch as init, and shows this dialog again when the device is still offline.
	 */
	public void showNetwrokMessage(String title, String message,Context context) {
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
						if (checkConnectivity.isOnline(HomePage.this)) {
							try {
								fetchImages();
							} catch (Exception e) {
								showNetwrokMessage("",getResources().getString(R.string.internet_fail_msg), homePage);
							}
						 }
						 else
						 {
							 showNetwrokMessage("",getResources().getString(R.string.internet_fail_msg), homePage);
						 }
					
					}
				}).show();

	}
	
	/**
	 * Reports the activity's start and stop to the analytics tracker.
	 */
	@Override
	public void onStart() {
	  super.onStart();
	  EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	  public void onStop() {
	    super.onStop();
	    // The attribution SDK's pause is reported from onStop, while its resume is reported from
	    // onResume.
	    Adjust.onPause();
	    EasyTracker.getInstance(this).activityStop(this);
	  }
	@Override
    public void onResume() {
            super.onResume();
            Adjust.onResume(this);
            AppEventsLogger.activateApp(this, "YOUR_FACEBOOK_APP_ID");
    }
}
