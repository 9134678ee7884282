/*
 * Shows one hotel's room rates for a search and lets the user pick one room before moving on to a
 * price breakdown. onCreate builds the views, then fetchcurrency loads exchange rates on a
 * background thread. Back on the main thread it stores or restores those rates, picks the
 * conversion rate, reads the intent extras and database record, and fills the header and room
 * list. Tapping a row sets nSelectedRoomIndex and rebuilds the list through getRates; the Select
 * button later reads that index to pick the rate to forward. The thumbnail comes from a per-hotel
 * folder on disk, or is downloaded by DownloadImageTask and saved there.
 */
package mu.reefcube.btheretravel.hotel;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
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
import android.view.View.OnClickListener;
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

public class RoomDetailActivity extends BaseActivity implements OnClickListener {

	ActionBar actionBar;
	View customNav;
	RoomDetailActivity activity;
	ImageView hotel_image;
	LayoutInflater mInflater;
	TextView text_hotel_name, text_hotel_address, text_hotel_booking_dates,
			text_hotel_guest_detail;
	RatingBar hotelRatingBar;

	/**
	 * ID, Code, HotelEnquiryXML, numAdult and numChild stay empty until populateFromHotelDetail
	 * copies them from the intent extras, and onClick forwards them unchanged to the next screen.
	 */
	String ID = "";
	String Code = "";
	String HotelEnquiryXML = "";
	String numAdult = "";
	String numChild = "";

	JSONObject HotelObject = null;
	JSONObject selectedHotelObject = null;

	String csName = "";
	String csRating = "";
	String csDescription = "";
	String csAddress = "";
	String minmumRate = "";
	String csNightStays = "";
	String comments = "";

	/**
	 * Rate entries in the order they are drawn, so a row's position in scrollLayout is also its
	 * index here and in nSelectedRoomIndex.
	 */
	JSONArray rateArray = null;
	LinearLayout scrollLayout, map_layout;
	ReadHotelSearch selectedHotel = null;
	/**
	 * -1 means no room chosen yet; the Select button refuses to continue while it stays negative.
	 */
	int nSelectedRoomIndex = -1;
	/**
	 * Multiplier applied to each local total in convertrate; setcurrencyconvertor forces it to 1
	 * when no usable rate was found.
	 */
	private double conversionrate;
	Button btnSelect;
	DBHelper helper;
	ProgressDialog progressDialog;
	/**
	 * Parsed once in onCreate from a string resource and applied as a fraction, so a resource
	 * value of 0.1 adds ten percent to a total.
	 */
	double nonsamsungpercentage;
	boolean samsungdevice = false;

	String currency;
	String currencycode;
	/**
	 * Zero means a rate was not loaded; the handler in fetchcurrency treats any zero as a failed
	 * fetch.
	 */
	double usd = 0, eur = 0, kes = 0, ngn = 0, tzs = 0;
	SharedPreferences pref;
	SharedPreferences.Editor editor;

	public RoomDetailActivity() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters: checkdevice sets samsungdevice before prices are drawn, and uiInit
		// must find the views and open the preferences before fetchcurrency's handler uses them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_room_detail_layout);
		activity = this;
		checkdevice();
		nonsamsungpercentage = Double.parseDouble(getResources().getString(R.string.nonsamsungpercentage));
		slidingMenu();
		actionBarHead();
		
		uiInit();
		fetchcurrency();
	}
	/**
	 * Sets samsungdevice when the lower-cased Build.MANUFACTURER contains the checked substring;
	 * that flag decides in populateRoomList whether nonsamsungpercentage is added to prices.
	 */
	private void checkdevice() {
		String deviceMan = Build.MANUFACTURER;
		System.out.println("deviceMan" + deviceMan);
		if (deviceMan.toLowerCase().contains("samsung")) {
			samsungdevice = true;
		}
	}
	public void onClick(View v) {
		switch (v.getId()) {

		// The map screen gets the record's own ID and Code from selectedHotel, while the Select
		// branch below uses the ID and Code fields read from the intent.
		case R.id.map_layout:
			Intent intent_map = new Intent(activity, HotelMapActivity.class);
			intent_map.putExtra("ID", selectedHotel.ID);
			intent_map.putExtra("Code", selectedHotel.Code);
			intent_map.putExtra("SelectedHotelObject", selectedHotelObject.toString());
			intent_map.putExtra("HotelEnquiryXML", HotelEnquiryXML);
			intent_map.putExtra("numAdult", numAdult);
			intent_map.putExtra("numChild", numChild);
			startActivity(intent_map);
			break;

		case R.id.btnSelect:
			try {
				// Forwards the whole rate entry at the chosen index as RoomRateObject, along with
				// the hotel and search data this screen received.
				if (nSelectedRoomIndex >= 0) {
					Intent intent = new Intent(activity, PriceBreakdownActivity.class);
					intent.putExtra("ID", ID);
					intent.putExtra("Code", Code);
					intent.putExtra("SelectedHotelObject", selectedHotelObject.toString());
					intent.putExtra("HotelEnquiryXML", HotelEnquiryXML);
					intent.putExtra("HotelObject", HotelObject.toString());
					intent.putExtra("numAdult", numAdult);
					intent.putExtra("numChild", numChild);
					intent.putExtra("RoomRateObject", rateArray.getJSONObject(nSelectedRoomIndex).toString());

					startActivity(intent);
				} else {
					Commons.showCutomMessage("", getResources().getString(R.string.room_select_msg), activity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Opens the shared database only if it is not already open, then reads the saved currency
	 * choice. With nothing saved, the currency falls back to ZAR and the symbol to R. It also
	 * wires both clickable views to this activity's onClick.
	 */
	public void uiInit() {
		helper = DBHelper.getInstance(getApplicationContext());
		if (!helper.isDBOpen()) {
			helper.openDataBase();
		}
		pref = getApplicationContext().getSharedPreferences("currency",
				MODE_PRIVATE);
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
		hotel_image = (ImageView) findViewById(R.id.hotel_image);
		map_layout = (LinearLayout) findViewById(R.id.map_layout);
		text_hotel_name = (TextView) findViewById(R.id.text_hotel_name);
		text_hotel_address = (TextView) findViewById(R.id.text_hotel_address);
		text_hotel_booking_dates = (TextView) findViewById(R.id.text_hotel_booking_dates); 
		text_hotel_guest_detail = (TextView) findViewById(R.id.text_hotel_guest_detail);
		scrollLayout = (LinearLayout) findViewById(R.id.scrollLayout);
		hotelRatingBar = (RatingBar) findViewById(R.id.hotelRatingBar);
		btnSelect = (Button) findViewById(R.id.btnSelect);
		btnSelect.setOnClickListener(activity);
		map_layout.setOnClickListener(activity);
	}

	public void slidingMenu() {
		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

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

	/**
	 * Must run after uiInit, because it reads through helper and may hide map_layout, and before
	 * populateUI, which needs HotelObject and selectedHotelObject. A JSON parse failure is only
	 * logged, which leaves those objects null.
	 */
	public void populateFromHotelDetail() {
		ID = getIntent().getExtras().getString("ID");
		Code = getIntent().getExtras().getString("Code");
		HotelEnquiryXML = getIntent().getExtras().getString("HotelEnquiryXML");
		String csSelectedHotelObject = getIntent().getExtras().getString("SelectedHotelObject");
		String csHotelObject = getIntent().getExtras().getString("HotelObject");
		numAdult = getIntent().getExtras().getString("numAdult");
		numChild = getIntent().getExtras().getString("numChild");

		try {
			selectedHotelObject = new JSONObject(csSelectedHotelObject);
			HotelObject = new JSONObject(csHotelObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		selectedHotel = helper.getHotelSearchDetail(ID);

		Date dateCheckInDate = Commons.getCalenderDate(selectedHotel.CheckInDate);
		Date dateCheckOutDate = Commons.getCalenderDate(selectedHotel.CheckOutDate);

		// Checkout is passed first; the result is the night count that every room row shows.
		csNightStays = String.valueOf(Commons.calculateDays(dateCheckOutDate, dateCheckInDate));

		Log.e("bThere", "ID " + ID);
		Log.e("bThere", "Code " + Code);
		Log.e("bThere", "HotelEnquiryXML " + HotelEnquiryXML);
		
		// The map entry is hidden unless both latitude and longitude are non-empty.
		if (!(selectedHotel.Latitude.length() > 0 && selectedHotel.Longitude.length() > 0)) {
			map_layout.setVisibility(View.GONE);
		}
	}

	public void populateUI() {
		try {
			// Name and Rating come from the "@attributes" object. Any missing key throws
			// JSONException, which skips the rest of this method, including the room list and the
			// thumbnail.
			csName = HotelObject.getJSONObject("@attributes").getString("Name");
			csRating = HotelObject.getJSONObject("@attributes").getString("Rating");
			rateArray = Commons.getJSONArray(HotelObject.get("Rate"));

			String ThumbnailURL = HotelObject.getString("ThumbnailURL");
			JSONArray addressArray = HotelObject.getJSONArray("Address");
			setAddress(addressArray);

			String CheckInDate = Commons.getDate(selectedHotelObject.getString("CheckInDate"));
			String CheckOutDate = Commons.getDate(selectedHotelObject.getString("CheckOutDate"));

			String csGuest = "";
			int nAdults = Integer.parseInt(numAdult);
			int nChild = Integer.parseInt(numChild);

			// Builds the guest line; for example, 2 adults and 1 child give "2 Adults  1 Child."
			// with two spaces, and 0 adults leaves only the child part.
			if (nAdults == 1) {
				csGuest = numAdult + " Adult ";
			} else if (nAdults > 1) {
				csGuest = numAdult + " Adults ";
			}

			if (nChild == 1) {
				csGuest += " " + numChild + " Child.";
			} else if (nChild > 1) {
				csGuest += " " + numChild + " Children";
			}
			
			String csItem = "";
			String checkinDay = Commons.getDay(CheckInDate);
			String checkinMonth = Commons.getMonth(CheckInDate);
			String checkinYear = Commons.getYear(CheckInDate);
			String checkoutDay = Commons.getDay(CheckOutDate);
			String checkoutMonth = Commons.getMonth(CheckOutDate);
			String checkoutYear = Commons.getYear(CheckOutDate);

			// With both dates in the same year the result reads "month day - month day, year".
			// Otherwise the check-in year is inserted after the check-in day. Month, day and year
			// are strings from Commons.
			csItem += checkinMonth;
			
			if(checkinYear.equalsIgnoreCase(checkoutYear)) {
				csItem += " " + checkinDay + " - " + checkoutMonth + " " + checkoutDay + ", " + checkoutYear;
			} else if(!checkinYear.equalsIgnoreCase(checkoutYear)) {
				csItem += " " + checkinDay + ", " + checkinYear + " - " + checkoutMonth + " " + checkoutDay + ", " + checkoutYear;
			}
			
			text_hotel_name.setText(csName);
			text_hotel_address.setText(csAddress);
			text_hotel_booking_dates.setText(csItem);
			text_hotel_guest_detail.setText(csGuest);

			// Only the exact strings "1 Crowns" to "5 Crowns", ignoring case, set stars; any other
			// rating shows 0.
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

			getRates();

			loadThumbURL(ThumbnailURL, Code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears and redraws every row, so each selection change redraws the whole list and only the
	 * row at nSelectedRoomIndex gets the checked box.
	 */
	public void getRates() {
		scrollLayout.removeAllViews();
		Log.e("bThere", "rateArray size = " + rateArray.length());
		try {
			for (int nRateIndex = 0; nRateIndex < rateArray.length(); nRateIndex++) {
				JSONObject rateObject = rateArray.getJSONObject(nRateIndex);
				populateRoomList(rateObject, nRateIndex);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inflates one row for a rate entry. Its description comes from the Components entry whose ID
	 * matches this rate's Component ID.
	 */
	public void populateRoomList(final JSONObject rateObject, final int nRateIndex) {
		LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.room_price_row, null);
		TextView text_room_type = (TextView) view.findViewById(R.id.text_room_type);
		TextView txt_room_price = (TextView) view.findViewById(R.id.txt_room_price);
		TextView txt_price_for_nights = (TextView) view.findViewById(R.id.txt_price_for_nights);
		ImageView check_room = (ImageView) view.findViewById(R.id.check_room);

		try {
			String componentID = rateObject.getJSONObject("Component").getJSONObject("@attributes").getString("ID");
			String csRateDecription = getRoomDetail(componentID);
			csRateDecription = csRateDecription.trim();
			// Total_Local is the base amount; both price branches below pass it through
			// convertrate, which multiplies by conversionrate and rounds to two decimals.
			String csTotal = rateObject.getJSONObject("Gross").getJSONObject("@attributes").getString("Total_Local");

			text_room_type.setText(csRateDecription);
			double normalprice=Double.parseDouble(csTotal);
			// For example, a total of 1000 with a percentage of 0.1 becomes 1100 before
			// conversion; this marked-up value is shown only when samsungdevice is false.
			normalprice=normalprice+(nonsamsungpercentage*normalprice);
			
			if(samsungdevice){
				txt_room_price.setText(currencycode + convertrate(csTotal));
			}else{
				txt_room_price.setText(currencycode + convertrate(String.valueOf(normalprice)));
				Log.d("roomdetail normal proce",String.valueOf(normalprice));
			}
			
			txt_price_for_nights.setText(getResources().getString(R.string.lbl_total_price) + " " + csNightStays + " " + getResources().getString(R.string.lbl_nights));

			if (nRateIndex == nSelectedRoomIndex) {
				check_room.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_checked));
			}

			// Both the checkbox and the whole row select this rate; the final nRateIndex lets each
			// listener remember its own row.
			check_room.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					nSelectedRoomIndex = nRateIndex;
					getRates();
				}
			});

			view.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					nSelectedRoomIndex = nRateIndex;
					getRates();
				}
			});

			scrollLayout.addView(view);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scans every Components entry and, for each whose attribute ID matches ignoring case, appends
	 * each Text item with a leading space. The caller trims the result, and it stays empty when
	 * nothing matches.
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
	 * Appends to csAddress instead of resetting it, so it expects the field to start empty. Only
	 * String entries are kept, joined by newlines; other entry types are skipped.
	 */
	public void setAddress(JSONArray addressArray) {
		try {
			for (int nAddressIndex = 0; nAddressIndex < addressArray.length(); nAddressIndex++) {
				Object object = addressArray.get(nAddressIndex);
				if (object instanceof String) {
					if (csAddress.length() > 0) {
						csAddress += "\n";
					}
					csAddress += (String) object;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cached images live at the app folder from Commons, then the hotel Code, then the URL's file
	 * name. A cached file is decoded from disk; otherwise the folder is created and a download
	 * starts, unless the URL is empty.
	 */
	public void loadThumbURL(final String csThumbURL, final String Code) {
		String csBtherPath = Commons.getBThereDirPath(activity);
		String csHotelImagesDir = csBtherPath + File.separator + Code;

		String imageName = Commons.getFileName(csThumbURL);
		String fileName = csHotelImagesDir + File.separator + imageName;
		File file = new File(fileName);
		if (file.exists()) {
			Bitmap hotel_bitmap = Commons.decodeFile(fileName);
			hotel_image.setImageBitmap(hotel_bitmap);
		} else { // Downloading Images
			Commons.CreateDirAtPath(csHotelImagesDir);
			if (csThumbURL.length() > 0) {
				new DownloadImageTask().execute(hotel_image, csThumbURL, csHotelImagesDir);
			}
		}
	}

	/**
	 * Issues the same GET twice. The first response is read only for its size, because the
	 * bounds-only decode consumes the stream, and the second is decoded at the chosen sample size.
	 * Any exception or OutOfMemoryError gives null.
	 */
	public Bitmap DownloadFromUrl(String imageURL) {
		Bitmap bm = null;
		try {
			URI url = new URI(imageURL);
			HttpGet httpRequest = new HttpGet(url);
			HttpParams httpParams = new BasicHttpParams();
			HttpClient httpclient = new DefaultHttpClient(httpParams);
			HttpResponse response = httpclient.execute(httpRequest);
			HttpEntity entity = response.getEntity();

			// First decode with inJustDecodeBounds=true to check dimensions
			InputStream inDecodestream = entity.getContent();

			final Options Bitmp_Options = new Options();
			Bitmp_Options.inJustDecodeBounds = true;
			BitmapFactory.decodeResourceStream(getResources(), new TypedValue(), inDecodestream, new Rect(), Bitmp_Options);
			inDecodestream.close();

			// Calculate inSampleSize
			int currentImageHeight = Bitmp_Options.outHeight;
			int currentImageWidth = Bitmp_Options.outWidth;
			Bitmp_Options.inJustDecodeBounds = false;

			InputStream instream = httpclient.execute(httpRequest).getEntity().getContent();
			Options decodeOptions = new Options();

			// The largest side picks the step; for example, 1200 by 900 passes the 1000 test and
			// decodes at one eighth per side, while 300 by 200 decodes at half.
			if (currentImageWidth > 1500 || currentImageHeight > 1500) {
				decodeOptions.inSampleSize = 10;
			} else if (currentImageWidth > 1000 || currentImageHeight > 1000) {
				decodeOptions.inSampleSize = 8;
			} else if (currentImageWidth > 800 || currentImageHeight > 800) {
				decodeOptions.inSampleSize = 6;
			} else if (currentImageWidth > 500 || currentImageHeight > 500) {
				decodeOptions.inSampleSize = 4;
			} else if (currentImageWidth > 250 || currentImageHeight > 250) {
				decodeOptions.inSampleSize = 2;
			} else {
				decodeOptions.inSampleSize = 1;
			}

			bm = BitmapFactory.decodeStream(instream, null, decodeOptions);
			instream.close();
			httpclient.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			bm = null;
			e.printStackTrace();
		}
		return bm;
	}

	/**
	 * Takes its arguments in the order ImageView, URL, folder path. doInBackground runs off the
	 * main thread and keeps them in fields, which onPostExecute reads back on the main thread.
	 */
	private class DownloadImageTask extends AsyncTask<Object, Void, Bitmap> {
		ImageView img;
		String thumbURL;
		String csImagePath;

		@Override
		protected Bitmap doInBackground(Object... urls) {
			try {
				img = (ImageView) urls[0];
				thumbURL = String.valueOf(urls[1]);
				csImagePath = (String) urls[2];
				System.out.println("Urls........" + urls[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return DownloadFromUrl(thumbURL);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A null bitmap is skipped. A decoded one is shown and saved under the same path
			// loadThumbURL checks, so the next visit loads it from disk.
			if (result != null) {
				try {
					img.setImageBitmap(result);
					String imageName = Commons.getFileName(thumbURL);
					String fileName = csImagePath + File.separator + imageName;
					Commons.SavingImageInDir(activity, result, fileName);
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so the analytics tracker sees this screen's start and
		// stop.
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
	 * Shows a cancellable dialog whose cancel closes the screen, then fetches rates on a plain
	 * thread. The handler is created here on the main thread, so handleMessage and all UI filling
	 * run on the main thread.
	 */
	private void fetchcurrency() {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);
		progressDialog.setMessage(getResources().getString(R.string.searching_hotels)); 
		progressDialog.show();
		progressDialog.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
					finish();
			}
		});
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				
				// Rates are saved only when all five came back non-zero. Otherwise the last saved
				// values are read, with 0 if none were ever saved. Both branches then fill the
				// screen and close the dialog.
				if (usd != 0 && eur != 0 && kes != 0 && ngn != 0 && tzs != 0) {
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
					populateFromHotelDetail();
					populateUI();
					progressDialog.dismiss();
				} else {
					usd = getDouble(pref, "usd", 0);
					eur = getDouble(pref, "eur", 0);
					kes = getDouble(pref, "kes", 0);
					ngn = getDouble(pref, "ngn", 0);
					tzs = getDouble(pref, "tzs", 0);
					setcurrencyconvertor();
					populateFromHotelDetail();
					populateUI();
					progressDialog.dismiss();
				}
			};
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
	 * SharedPreferences has no double type, so the value's raw 64-bit pattern is stored as a long;
	 * getDouble reverses it exactly.
	 */
	SharedPreferences.Editor putDouble(final SharedPreferences.Editor edit, final String key,
			final double value) {
		System.out.println("putdouble"+Double.doubleToRawLongBits(value));
		return edit.putLong(key, Double.doubleToRawLongBits(value));
	}

	/**
	 * A missing key returns the bit pattern of defaultValue, so a default of 0 reads back as 0.0.
	 */
	double getDouble(final SharedPreferences prefs, final String key,
			final double defaultValue) {
		System.out.println("usddouble"+ Double.longBitsToDouble(prefs.getLong(key,
				Double.doubleToLongBits(defaultValue))));
		return Double.longBitsToDouble(prefs.getLong(key,
				Double.doubleToLongBits(defaultValue)));
	}

	/**
	 * Chooses the multiplier for the saved currency. An unlisted code, or a listed rate of 0,
	 * leaves conversionrate at 0, which is then reset to 1 with symbol R. For example, EUR with
	 * eur = 0.05 gives 0.05.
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
		if(conversionrate==0){
			conversionrate=1;
			currencycode="R";
		}
	}

	/**
	 * Each array entry overwrites the five fields, so the last entry wins. A failed request or
	 * missing key is only logged, and the fields keep their previous values.
	 */
	private void getJsoncurrency() {
		JSONObject jsonFromUrl = new JSONParser()
		.getJSONFromUrl("http://currency.example/currency-converter/convertor.php");
		try {
			JSONArray jsonarray = jsonFromUrl.getJSONArray("currency");
			System.out.println("jsonarray.length()"+jsonarray.length());

			for (int idx = 0; idx < jsonarray.length(); idx++) {
				JSONObject currobj = jsonarray.getJSONObject(idx);
				usd = currobj.getDouble("usd");
				eur =currobj.getDouble("eur");
				kes =currobj.getDouble("kes");
				ngn =currobj.getDouble("ngn");
				tzs =currobj.getDouble("tzs");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Show currency conversion failure message with a retry option.
	 * 
	 * @param title
	 * @param message
	 * @param context
	 */
	public void showcurrencyfail(String title, String message, Context context) {

		// The positive button is labelled Cancel and does nothing; the negative button, Retry,
		// starts fetchcurrency again.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message)
				.setPositiveButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						})
				.setNegativeButton("Retry",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								fetchcurrency();
								if (usd == 0 || eur == 0 || kes == 0 || ngn == 0 || tzs == 0) {
									System.out.println("usd"+usd);
									System.out.println("eur"+eur);
									System.out.println("kes"+kes);
									System.out.println("ngn"+ngn);
									System.out.println("tzs"+tzs);
									showcurrencyfail("", "Currency conversion failed, please retry or contact customer support", activity);
								}
							}
						});
		builder.show();

	}
	/**
	 * Parses the amount, multiplies by conversionrate and formats to two decimals; for example,
	 * "1100.0" with a rate of 0.05 becomes "55.00".
	 */
	private String convertrate(String rate) {
		double tfare = Double.parseDouble(rate);
		System.out.println("frate 3- "+rate);
		System.out.println("frate 0- "+tfare);
		System.out.println("frate 1- "+conversionrate);
		tfare = tfare * conversionrate;
		System.out.println("frate 2- "+String.valueOf(tfare));
		return String.format("%.2f", tfare);
	}

}
