/*
 * Searches for rental cars and lists the offers, with each price converted into the user's chosen
 * currency. On creation the screen is prepared and a background thread fetches exchange rates. A
 * main-thread handler then saves or restores those rates, picks the conversion rate, reads the
 * search criteria from the launching intent and starts a second background thread that posts the
 * search. The JSON reply fills the code lookup list and adds one row per car on the UI thread.
 * CartDetailHandler reports the outcome and closes the progress dialog, and tapping a row opens
 * CarDetailActivity with the criteria and that car's JSON.
 */
package mu.reefcube.btheretravel.car;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.google.analytics.tracking.android.EasyTracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import mu.reefcube.btheretravel.R;
import mu.reefcube.btheretravel.database.DBHelper;
import mu.reefcube.btheretravel.database.model.ReadCarItem;
import mu.reefcube.btheretravel.database.model.ReadCarSearch;
import mu.reefcube.btheretravel.database.model.ReadFacility;
import mu.reefcube.btheretravel.ui_widget.BaseActivity;
import mu.reefcube.btheretravel.utils.CheckConnectivity;
import mu.reefcube.btheretravel.utils.Commons;
import mu.reefcube.btheretravel.utils.HttpRequest;
import mu.reefcube.btheretravel.utils.JSONParser;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarSearchResultActivity extends BaseActivity {

	public CarSearchResultActivity() {
		super(R.string.app_name);
	}

	SharedPreferences pref;
	SharedPreferences.Editor editor;
	/**
	 * Multiplier applied to every server charge before display. setcurrencyconvertor sets it and
	 * never leaves it at zero.
	 */
	private double conversionrate;
	String currency, currencycode;
	ProgressDialog progressDialog;
	CheckConnectivity checkConnectivity;

	ActionBar actionBar;
	View customNav;

	/**
	 * Search criteria. populateFromCarSearch overwrites them from the intent extras before each
	 * request, and rows pass them on to the detail screen.
	 */
	String isPickupCity = "0";
	String pickupCode = "";
	String pickupDate = "";
	String pickupTime = "0";
	String isDropOffCity = "0";
	String dropOffCode = "";
	String dropOffDate = "";
	String dropOffTime = "";
	String carType = "";

	/**
	 * Raw body of the last car_enquiry reply. It is written on the request thread and parsed there
	 * by parseResultJASON.
	 */
	String csResultFromServer = "";
	ArrayList<ReadFacility> readFacilityList = null;
	ArrayList<String> selectedCodesList = null;
	/**
	 * Each car's full JSON object, keyed by the index-based ID given in addCarsInDB. A row's click
	 * listener looks its car up here.
	 */
	Map<String, JSONObject> carObjectList = new HashMap<String, JSONObject>();
	/**
	 * Code lookup entries (Type, Code, Text) from the reply's TextCache. Rows match vendor,
	 * category and car type against these entries to get display text and images.
	 */
	ArrayList<ReadCarItem> carcodes = new ArrayList<ReadCarItem>();
	/**
	 * The reply's CarEnquiry object rebuilt as XML between CarEnquiry tags. Every row hands it to
	 * the detail screen.
	 */
	String CarEnquiryXML = "";

	LinearLayout scrollLayout;
	LayoutInflater mInflater;
	CarSearchResultActivity activity;
	DBHelper helper;
	/**
	 * Markup fraction read from a string resource in onCreate. addSearhRow adds it to the
	 * converted charge to form the struck or plain normal price.
	 */
	double nonsamsungpercentage;
	/**
	 * Set by checkdevice. It decides whether the normal price is shown struck through.
	 */
	boolean samsungdevice = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_search_result_layout);

		// uiInit and the dialogs use this reference where an inner class needs the activity as a
		// Context.
		activity = this;
		checkdevice();
		nonsamsungpercentage = Double.parseDouble(getResources().getString(
				R.string.nonsamsungpercentage));
		slidingMenu();
		actionBarHead();
		// uiInit must run before fetchcurrency: the currency handler and the parser use pref,
		// currency, helper and scrollLayout, which uiInit sets.
		uiInit();

		fetchcurrency();
	}

	/**
	 * Sets samsungdevice when the manufacturer string contains the checked text, compared
	 * case-insensitively. Otherwise the flag keeps its default of false.
	 */
	private void checkdevice() {

		String deviceMan = Build.MANUFACTURER;
		System.out.println("deviceMan" + deviceMan);

		if (deviceMan.toLowerCase().contains("samsung")) {
			samsungdevice = true;
		}

	}

	/**
	 * Clears stored search results, loads the saved currency and its display code, deletes the
	 * app's folder and finds the row container. The helper is closed again here, so
	 * parseResultJASON reopens it when needed.
	 */
	public void uiInit() {

		helper = DBHelper.getInstance(getApplicationContext());
		helper.openDataBase();
		helper.remove_serarch_result();
		helper.close();

		pref = getApplicationContext().getSharedPreferences("currency",
				MODE_PRIVATE);
		editor = pref.edit();
		currency = pref.getString("currency", null);
		currencycode = pref.getString("currencycode", null);

		// Missing preferences fall back to ZAR shown as R. setcurrencyconvertor treats ZAR as a
		// rate of 1.
		if (currency == null) {
			currency = "ZAR";
		}
		if (currencycode == null) {
			currencycode = "R";
		}
		Commons.deleteRootFolder(new File(Commons.getBThereDirPath(activity)));
		readFacilityList = new ArrayList<ReadFacility>();
		selectedCodesList = new ArrayList<String>();
		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		scrollLayout = (LinearLayout) findViewById(R.id.scrollLayout);
	}

	/**
	 * Lets the left sliding menu be opened by a swipe anywhere on the screen.
	 */
	public void slidingMenu() {
		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

	/**
	 * Replaces the action bar title with a custom inflated view and a menu logo. The home button
	 * stays enabled without the up arrow.
	 */
	public void actionBarHead() {
		actionBar = getSupportActionBar();
		LayoutInflater mInflater = LayoutInflater.from(this);
		customNav = mInflater.inflate(R.layout.sherlock_title_bar, null);

		actionBar.setCustomView(customNav);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setLogo(getResources().getDrawable(R.drawable.button_menu));
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar
				.setBackgroundDrawable(getApplicationContext().getResources()
						.getDrawable(R.drawable.logo_header_background));

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	/**
	 * Linear, case-insensitive search of selectedCodesList. It returns the first matching index or
	 * -1, so for the list [AB, cd] and the code "CD" it returns 1.
	 */
	public int isCodeInList(String code) {
		int nCodeIndex = -1;

		for (int nCodeList = 0; nCodeList < selectedCodesList.size(); nCodeList++) {
			if (selectedCodesList.get(nCodeList).equalsIgnoreCase(code)) {
				nCodeIndex = nCodeList;
				Log.e("bThere", "Code Found = " + code + "Index = "
						+ nCodeIndex);
				break;
			}
		}

		return nCodeIndex;
	}

	/**
	 * Copies the eight criteria from the intent extras into the fields. It must run before
	 * sendCarSearchRequest, which reads those fields from its thread.
	 */
	public void populateFromCarSearch() {
		this.isPickupCity = getIntent().getExtras().getString("isPickupCity");
		this.pickupCode = getIntent().getExtras().getString("pickupCode");
		this.pickupDate = getIntent().getExtras().getString("pickupDate");
		this.pickupTime = getIntent().getExtras().getString("pickupTime");
		this.isDropOffCity = getIntent().getExtras().getString("isDropOffCity");
		this.dropOffCode = getIntent().getExtras().getString("dropOffCode");
		this.dropOffDate = getIntent().getExtras().getString("dropOffDate");
		this.dropOffTime = getIntent().getExtras().getString("dropOffTime");

		Log.e("bThere", "isPickupCity " + this.isPickupCity);
		Log.e("bThere", "pickupCode " + this.pickupCode);
		Log.e("bThere", "pickupDate " + this.pickupDate);
		Log.e("bThere", "pickupTime " + this.pickupTime);
		Log.e("bThere", "isDropOffCity " + this.isDropOffCity);
		Log.e("bThere", "dropOffCode " + this.dropOffCode);
		Log.e("bThere", "dropOffDate " + this.dropOffDate);
		Log.e("bThere", "dropOffTime " + this.dropOffTime);

	}

	/**
	 * Posts the eight criteria as form pairs on a new thread and parses the reply on that same
	 * thread. Any exception, including a failed parse, is reported to CartDetailHandler as message
	 * 1.
	 */
	public void sendCarSearchRequest() {
		Thread newThread = new Thread(new Runnable() {
			public void run() {
				HttpRequest http = new HttpRequest();
				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							18);
					System.out.println("pickupTime" + pickupTime);
					System.out.println("dropOffTime" + dropOffTime);
					nameValuePairs.add(new BasicNameValuePair("isPickupCity",
							isPickupCity));
					nameValuePairs
							.add(new BasicNameValuePair("pickupCode", pickupCode));
					nameValuePairs
							.add(new BasicNameValuePair("pickupDate", pickupDate));
					nameValuePairs
							.add(new BasicNameValuePair("pickupTime", pickupTime));
					nameValuePairs.add(new BasicNameValuePair("isDropOffCity",
							isDropOffCity));
					nameValuePairs.add(new BasicNameValuePair("dropOffCode",
							dropOffCode));
					nameValuePairs.add(new BasicNameValuePair("dropOffDate",
							dropOffDate));
					nameValuePairs.add(new BasicNameValuePair("dropOffTime",
							dropOffTime));
					// Repeat the request, at most three times, until the server returns a non-empty
					// response; an empty one left then fails in parseResultJASON
					int nTries = 0;
					do {
						csResultFromServer = http.postData(
								"https://travel-api.example/car/car_enquiry.php?",
								nameValuePairs);

						Timestamp timestamp = new Timestamp(
								System.currentTimeMillis());
						System.out.println("car_enquiry" + " " + " timestamp"
								+ timestamp);
						Log.v("bThere", "Result of Car Detail = \n "
								+ csResultFromServer + nameValuePairs);
					} while (csResultFromServer.equalsIgnoreCase("") && ++nTries < 3);

					// Runs off the UI thread. Rows reach the screen through runOnUiThread in
					// addCarsInDB, and the outcome through CartDetailHandler.
					parseResultJASON();
				} catch (Exception e) {
					e.printStackTrace();
					CartDetailHandler.sendEmptyMessage(1);
				}
			}
		});
		newThread.start();

	}

	/**
	 * Decides between success, no cars and failure from the top-level keys. Success needs
	 * TextCache, CarEnquiry and Car together; a reply with only Errors or neither key ends in
	 * message 2 or 1.
	 */
	public void parseResultJASON() {
		boolean bRes = true;
		boolean bErr = false;
		try {
			// Clears the facility list before each parse. carcodes is only appended to, in
			// addItemsinDB.
			readFacilityList.clear();
			JSONObject jsonObject = new JSONObject(csResultFromServer
					.toString());

			Iterator<String> iter = jsonObject.keys();
			while (iter.hasNext()) {
				String key = iter.next();
				Log.e("bThere", "JSON Key = " + key);
			}

			// TextCache is read first so that carcodes already holds the lookup text when
			// addCarsInDB queues the rows that use it.
			if (jsonObject.has("TextCache")) {
				JSONObject textCache = jsonObject.getJSONObject("TextCache");

				// The helper was closed in uiInit, so it is reopened here if needed.
				if (!helper.isDBOpen()) {
					helper.openDataBase();
				}
				JSONArray item = textCache.getJSONArray("Item");
				addItemsinDB(item);

				if (jsonObject.has("CarEnquiry")) {
					JSONObject CarEnquiry = jsonObject
							.getJSONObject("CarEnquiry");
					Log.e("bThere", "CarEnquiry JSON " + CarEnquiry.toString());

					// Even when Car is missing and bRes becomes false, this XML is still built
					// from whatever CarEnquiry held.
					CarEnquiryXML = "<CarEnquiry>";
					CarEnquiryXML += Commons.createXMLFromJSON(CarEnquiry);
					CarEnquiryXML += "</CarEnquiry>";
				} else {
					bRes = false;
				}

				if (jsonObject.has("Car")) {
					JSONArray carList = jsonObject.getJSONArray("Car");
					Log.e("bThere", "CarList JSON " + carList.toString());
					addCarsInDB(carList);
				} else {
					bRes = false;
				}

			} else

			if (jsonObject.has("Errors")) {

				// An Errors reply is never a success. Only the two matched codes turn it into the
				// no-cars message 2.
				bRes = false;
				JSONObject jsmsg1 = jsonObject.getJSONObject("Errors");
				jsmsg1.getJSONObject("Error");
				String jsmsg = jsmsg1.getJSONObject("Error").getString("Code");
				System.out.println("jsmsg1" + jsmsg);
				if (jsmsg.contains("CHECK PICK UP CITY CODE")) {

					bErr = true;

				} else if (jsmsg.contains("NO RATES QUALIFY")) {

					bErr = true;
				}

			} else {
				bRes = false;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			bRes = false;
		}
		// bErr takes precedence over bRes. Message 2 means no cars were found, 0 means success and
		// 1 means a generic failure, which an Errors code matching neither text also gets.
		if (bErr) {
			CartDetailHandler.sendEmptyMessage(2);
		} else if (bRes) {
			CartDetailHandler.sendEmptyMessage(0);
		} else {
			CartDetailHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Appends one lookup entry per TextCache item, with the loop index as its ID. The try wraps
	 * the whole loop, so the first item missing an attribute stops the rest while keeping those
	 * already added.
	 */
	private void addItemsinDB(JSONArray item) {

		try {
			for (int nitemIndex = 0; nitemIndex < item.length(); nitemIndex++) {
				JSONObject carItemObject = item.getJSONObject(nitemIndex);

				ReadCarItem carItem = new ReadCarItem();
				carItem.ID = String.valueOf(nitemIndex);

				carItem.Code = carItemObject.getJSONObject("@attributes")
						.getString("Code");
				carItem.Type = carItemObject.getJSONObject("@attributes")
						.getString("Type");
				carItem.Text = carItemObject.getJSONObject("@attributes")
						.getString("Text");

				carcodes.add(carItem);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Turns each Car object into a ReadCarSearch, stores its JSON under its index ID and queues
	 * its row on the UI thread. The try sits inside the loop, so a car missing a field is skipped
	 * and the others still show.
	 */
	public void addCarsInDB(JSONArray carList) {

		for (int ncarIndex = 0; ncarIndex < carList.length(); ncarIndex++) {
			try {
				final ReadCarSearch car = new ReadCarSearch();
				JSONObject carObject = carList.getJSONObject(ncarIndex);

				// The loop index is the key into carObjectList. For example, the third car gets ID
				// "2", and its row's click fetches carObjectList.get("2").
				car.ID = String.valueOf(ncarIndex);

				JSONObject Vehicle = carObject.getJSONObject("Vehicle");
				car.VehicleType = Vehicle.getJSONObject("@attributes")
						.getString("Type");
				car.VehicleCategory = Vehicle.getJSONObject("@attributes")
						.getString("Category");
				car.VehicleCarType = Vehicle.getJSONObject("@attributes")
						.getString("CarType");
				car.VehicleTransmission = Vehicle.getJSONObject("@attributes")
						.getString("Transmission");
				car.VehicleFuelType = Vehicle.getJSONObject("@attributes")
						.getString("FuelType");
				car.VehicleAirConditioning = Vehicle.getJSONObject(
						"@attributes").getString("AirConditioning");
				car.VendorCode = carObject.getJSONObject("Vendor")
						.getJSONObject("@attributes").getString("Code");
				car.VendorTotalCharge = carObject.getString("TotalCharge");

				carObjectList.put(car.ID, carObject);

				// car is final and built freshly in each pass, so every queued row gets its own
				// car even though the loop runs on.
				runOnUiThread(new Runnable() {
					public void run() {
						addSearhRow(car);
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds one result row from the car and the carcodes lookups, adds it to scrollLayout and
	 * makes a tap open CarDetailActivity. It must run on the UI thread.
	 */
	public void addSearhRow(final ReadCarSearch readCarSearch) {
		final LinearLayout view = (LinearLayout) mInflater.inflate(
				R.layout.car_search_row, null);

		TextView text_car_details = (TextView) view
				.findViewById(R.id.text_car_details);
		TextView text_car_type = (TextView) view
				.findViewById(R.id.text_car_type);
		TextView text_car_price = (TextView) view
				.findViewById(R.id.text_car_price);
		ImageView car_image = (ImageView) view
				.findViewById(R.id.carvendor_image);

		// One pass over every lookup entry. CV picks the vendor image, VC sets the type text and
		// VCT appends to it. A VC match after a VCT match in the list replaces the appended text.
		for (int idx = 0; idx < carcodes.size(); idx++) {

			if ((carcodes.get(idx).Type.equals("CV"))
					&& (readCarSearch.VendorCode.equals(carcodes.get(idx).Code))) {

				// The image resource is named after the lowercase vendor code. An unknown name
				// resolves to 0 and falls back to the no-image drawable.
				String uri = "drawable/"
						+ readCarSearch.VendorCode.toLowerCase();
				int imageResource = getResources().getIdentifier(uri, null,
						getPackageName());
				if (imageResource == 0) {
					uri = "drawable/" + "no_image_availablesmall";
					imageResource = getResources().getIdentifier(uri, null,
							getPackageName());
				}
				System.out.println(imageResource + "imageResource");
				car_image.setImageResource(imageResource);
			}
			if ((carcodes.get(idx).Type.equals("VC"))
					&& (readCarSearch.VehicleCategory.equals(carcodes.get(idx).Code))) {

				text_car_type.setText(carcodes.get(idx).Text);
			}

			if ((carcodes.get(idx).Type.equals("VCT"))
					&& (readCarSearch.VehicleCarType.equals(carcodes.get(idx).Code))) {

				text_car_type.setText(text_car_type.getText() + " "
						+ carcodes.get(idx).Text);
			}

		}

		// An empty transmission replaces the view's text with NA. Otherwise it appends to the text
		// the layout already held, and the later parts always append.
		if (readCarSearch.VehicleTransmission.equals("")) {
			text_car_details.setText("Transmission: NA");
		} else {
			text_car_details.setText(text_car_details.getText()
					+ "Transmission: " + readCarSearch.VehicleTransmission);
		}

		if (readCarSearch.VehicleAirConditioning.equals("")) {
			text_car_details.setText(text_car_details.getText()
					+ ", Air Conditioning: NA");
		} else {
			text_car_details.setText(text_car_details.getText()
					+ ", Air Conditioning: "
					+ readCarSearch.VehicleAirConditioning);
		}

		if (readCarSearch.VehicleFuelType.equals("")) {
			text_car_details.setText(text_car_details.getText()
					+ ", Fuel Type: Unknown");
		} else {
			text_car_details.setText(text_car_details.getText()
					+ ", Fuel Type: " + readCarSearch.VehicleFuelType);
		}

		// The charge is converted here as in convertrate, whose text follows the device locale and
		// so is not parsed back, and the markup applies to the amount in the chosen currency.
		double normalprice = Double.parseDouble(readCarSearch.VendorTotalCharge) * conversionrate;
		// For example, a charge of 100.00 at a rate of 0.05 gives 5.00, and a markup of 0.1 raises
		// it to 5.50, shown with two decimals.
		normalprice += nonsamsungpercentage * normalprice;
		String normalpricetxt = "Normal Price : " + currencycode
				+ String.format("%.2f", normalprice) + "      ";

		// Both branches show the same text. Only when samsungdevice is set is it made spannable so
		// that the normal price can be struck.
		if (samsungdevice) {

			text_car_price.setText(normalpricetxt + "Samsung Price : "
					+ currencycode
					+ convertrate(readCarSearch.VendorTotalCharge),
					TextView.BufferType.SPANNABLE);

			// The cast works because the text was set with BufferType.SPANNABLE just above.
			Spannable spannable = (Spannable) text_car_price.getText();

			// Strike through the normal price, leaving out the trailing spaces
			spannable.setSpan(new StrikethroughSpan(), 0,
					normalpricetxt.length() - 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		} else {

			text_car_price.setText(normalpricetxt + "Samsung Price : "
					+ currencycode
					+ convertrate(readCarSearch.VendorTotalCharge));
		}

		// Gathers the criteria, the display text matched from carcodes, the raw car fields and the
		// car's stored JSON, then starts CarDetailActivity. Where no lookup entry matches, the
		// text extras stay null.
		view.setOnClickListener(new View.OnClickListener() {
			private String txt_car_doors;

			public void onClick(View v) {
				System.out.println("clicked here" + readCarSearch.ID);
				Intent intent = new Intent(activity, CarDetailActivity.class);
				intent.putExtra("isPickupCity", isPickupCity);
				intent.putExtra("pickupCode", pickupCode);
				intent.putExtra("pickupDate", pickupDate);
				intent.putExtra("pickupTime", pickupTime);
				intent.putExtra("isDropOffCity", isDropOffCity);
				intent.putExtra("dropOffCode", dropOffCode);
				intent.putExtra("dropOffDate", dropOffDate);
				intent.putExtra("dropOffTime", dropOffTime);
				intent.putExtra("CarEnquiryXML", CarEnquiryXML);
				String txt_car_name = null,txt_car_type = null;
				String uri = null;
				for (int idx = 0; idx < carcodes.size(); idx++) {

					if ((carcodes.get(idx).Type.equals("CV"))
							&& (readCarSearch.VendorCode
									.equals(carcodes.get(idx).Code))) {
						txt_car_name = carcodes.get(idx).Text;
						uri = "drawable/"
								+ readCarSearch.VendorCode.toLowerCase();
						
					}
					if ((carcodes.get(idx).Type.equals("VC"))
							&& (readCarSearch.VehicleCategory
									.equals(carcodes.get(idx).Code))) {

						txt_car_type = carcodes.get(idx).Text;
					}

					if ((carcodes.get(idx).Type.equals("VCT"))
							&& (readCarSearch.VehicleCarType
									.equals(carcodes.get(idx).Code))) {

						txt_car_doors = carcodes.get(idx).Text;
					}
				}
				intent.putExtra("cartitle", txt_car_name);
				intent.putExtra("carrate", readCarSearch.VendorTotalCharge);
				intent.putExtra("aircondition",
						readCarSearch.VehicleAirConditioning);
				intent.putExtra("transmission",
						readCarSearch.VehicleTransmission);
				intent.putExtra("fueltype", readCarSearch.VehicleFuelType);
				
				intent.putExtra("cartype", txt_car_type);
				intent.putExtra("txt_car_doors", txt_car_doors);
				
				intent.putExtra("uri", uri);
				JSONObject carObject = null;
				// Scans the map entries for the row's ID, compared case-insensitively, to find the
				// JSON object stored for this car in addCarsInDB.
				for (Map.Entry<String, JSONObject> carEntry : carObjectList
						.entrySet()) {
					if (carEntry.getKey().equalsIgnoreCase(readCarSearch.ID)) {
						carObject = carEntry.getValue();
						break;
					}
				}

				intent.putExtra("SelectedCarObject", carObject.toString());
				System.out.println("SelectedCarObject" + carObject.toString());
				startActivity(intent);
			}
		});

		scrollLayout.addView(view);
	}

	/**
	 * Created as a field on the main thread, so its messages are handled there even when they are
	 * sent from the request thread. Any message closes the progress dialog.
	 */
	private Handler CartDetailHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A search cancelled with back has finished the screen: no message is shown on it.
			if (msg.what != 0 && !isFinishing()) {
				if (msg.what == 2) {
					showFailMessage("",
							"No cars available for these dates, please change your request");
				} else {
					showFailMessage("",
							"Internal Server Error : The service will be available in a few minutes");
				}
			}
			progressDialog.dismiss();
		}
	};

	/**
	 * The only button closes this screen. The title argument is not put on the dialog.
	 */
	public void showFailMessage(String title, String message) {

		new AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(
						getResources().getString(R.string.search_again_lable),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								finish();

							}
						}).show();
	}

	/**
	 * Shown when the device is offline before a search. Retry checks again and either searches or
	 * shows this dialog once more; Cancel only closes the dialog.
	 */
	public void showNetwrokMessage(String title, String message, Context context) {

		new AlertDialog.Builder(context)
				.setMessage(message)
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
								if (checkConnectivity.isOnline(activity)) {
									populateFromCarSearch();
									sendCarSearchRequest();
								} else {
									showNetwrokMessage("",
											getResources().getString(
													R.string.internet_fail_msg),
											activity);
								}

							}
						}).show();
	}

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
	 * Shows a cancellable progress dialog and fetches the rates on a background thread. The local
	 * handler then continues on the main thread with the rates and the search, so the dialog stays
	 * up until CartDetailHandler dismisses it.
	 */
	private void fetchcurrency() {

		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		// Back cancels the dialog, and the cancel listener finishes the activity.
		// CartDetailHandler then checks isFinishing to show no message.
		progressDialog.setCancelable(true);
		progressDialog.setMessage(getResources().getString(
				R.string.searching_cars));
		progressDialog.show();

		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		final Handler handler = new Handler() {

			public void handleMessage(Message msg) {

				// Fresh rates are stored only when all five are non-zero. Otherwise the last
				// stored ones are loaded, which are 0 if none were ever saved, and
				// setcurrencyconvertor then falls back to a rate of 1.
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
					checkConnectivity = CheckConnectivity
							.getInstance(getApplicationContext());
					if (checkConnectivity.isOnline(activity)) {
						populateFromCarSearch();
						sendCarSearchRequest();
					} else {
						showNetwrokMessage("",
								getResources().getString(
										R.string.internet_fail_msg), activity);
					}

				} else {

					usd = getDouble(pref, "usd", 0);
					eur = getDouble(pref, "eur", 0);
					kes = getDouble(pref, "kes", 0);
					ngn = getDouble(pref, "ngn", 0);
					tzs = getDouble(pref, "tzs", 0);
					setcurrencyconvertor();

					checkConnectivity = CheckConnectivity
							.getInstance(getApplicationContext());
					if (checkConnectivity.isOnline(activity)) {
						populateFromCarSearch();
						sendCarSearchRequest();
					} else {
						showNetwrokMessage("",
								getResources().getString(
										R.string.internet_fail_msg), activity);
					}

				}

			}
		};

		// Message 0 is sent after getJsoncurrency returns, whether or not it filled the rates, so
		// the search goes ahead either way.
		Thread checkUpdate = new Thread() {
			@Override
			public void run() {

				getJsoncurrency();

				handler.sendEmptyMessage(0);

			}
		};

		checkUpdate.start();
	}

	// Doubles are stored as their raw long bits, as SharedPreferences has no double type
	SharedPreferences.Editor putDouble(final SharedPreferences.Editor edit,
			final String key, final double value) {
		System.out.println("putdouble" + Double.doubleToRawLongBits(value));
		return edit.putLong(key, Double.doubleToRawLongBits(value));
	}

	/**
	 * Reverses putDouble. The default is encoded with doubleToLongBits so that a missing key
	 * decodes back to that default, for example 0.0 for the rate keys.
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
	 * Exchange rates per currency. getJsoncurrency writes them on the background thread, and the
	 * main-thread handler reads them or reloads them from preferences.
	 */
	double usd = 0, eur = 0, kes = 0, ngn = 0, tzs = 0;

	/**
	 * Maps the chosen currency to its rate, with ZAR fixed at 1. An unlisted currency leaves the
	 * previous rate in place.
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
		// A zero rate, from missing or unsaved data, resets the rate to 1 with code R. For
		// example, USD with usd 0 shows the raw charge marked R.
		if (conversionrate == 0) {
			conversionrate = 1;
			currencycode = "R";

		}

	}

	/**
	 * Reads the currency array from the converter service. When the array has several entries, the
	 * last one's values are the ones kept.
	 */
	private void getJsoncurrency() {

		JSONParser jParser = new JSONParser();

		JSONObject json = jParser
				.getJSONFromUrl("https://travel-api.example/currency-converter/convertor.php");

		try {
			JSONArray jsonarray = json.getJSONArray("currency");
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
			// A null reply or a missing key lands here, leaving each rate as it was, or 0 on first
			// use, which the caller checks.
			e1.printStackTrace();

		}
	}

	public void showcurrencyfail(String title, String message, Context context) {

		new AlertDialog.Builder(context)
				.setMessage(message)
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

								// The check below runs at once while fetchcurrency's thread is
								// still fetching, so it sees the rates as they stood before this
								// retry.
								fetchcurrency();
								if (usd == 0 || eur == 0 || kes == 0 || ngn == 0 || tzs == 0) {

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
						}).show();
	}

	/**
	 * Multiplies the server charge by conversionrate with no markup and formats it with two
	 * decimals. For example, "200" at a rate of 0.5 gives 100.00 in a locale that uses a point.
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
