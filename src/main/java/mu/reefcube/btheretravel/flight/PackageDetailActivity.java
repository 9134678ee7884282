/*
 * onCreate reads the intent extras into fields, then fills three areas in turn from them: flight
 * lines built from the selectedResult JSON, the contact lines, and the converted fare. showFare
 * leaves the rounded amount in cost, which onClick later passes on, so the button sends a real
 * amount only after onCreate has finished. Currency choice, rates and fare come from the shared
 * "currency" preferences file, not from the intent.
 */
package mu.reefcube.btheretravel.flight;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.google.analytics.tracking.android.EasyTracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import mu.reefcube.btheretravel.R;
import mu.reefcube.btheretravel.specialpackage.packagecreditcard;
import mu.reefcube.btheretravel.ui_widget.BaseActivity;
import mu.reefcube.btheretravel.utils.Commons;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Last step of a flight booking. Shows the chosen flight from the "selectedResult" JSON, the
 * contact details entered on contact_info_activity and the fare the results screen saved under
 * "totalfare", converted into the display currency like the earlier screens. The book button opens
 * the card screen with that fare, in whole units, as the int extra "cost".
 */
public class PackageDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set to this in onCreate before uiInit, which registers it as the book button's listener; if
	 * uiInit ran first the listener would be null and taps would do nothing.
	 */
	PackageDetailActivity activity;
	ActionBar actionBar;
	View customNav;
	/**
	 * Filled from String extras; any of them is null when that extra was not sent.
	 */
	String csEmailAddress, csPhoneNumber, csMobileNumber, isReturn, selectedResult;
	TextView outbound_detail, inbound_detail, contact_email, contact_phone, contact_mobile, package_total_fare;
	Button btn_book;
	SharedPreferences pref;
	String currency, currencycode;
	/**
	 * 0 is the "no rate" marker that setcurrencyconvertor replaces with 1, so once showFare has
	 * run the rate is never 0.
	 */
	private double conversionrate = 0;
	/**
	 * Converted fare rounded to whole units; stays 0 until showFare runs.
	 */
	int cost = 0;

	public PackageDetailActivity() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSlidingActionBarEnabled(true);
		setContentView(R.layout.package_detail_layout);
		activity = this;
		slidingMenu();
		actionBarHead();
		uiInit();
		// Must come before the three show calls, which read the fields it sets.
		getDataFromContactInfo();
		showFlight();
		showContact();
		showFare();
	}

	public void slidingMenu() {
		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

	public void actionBarHead() {
		actionBar = getSupportActionBar();
		customNav = LayoutInflater.from(this).inflate(R.layout.sherlock_title_bar, null);
		actionBar.setCustomView(customNav);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setLogo(getResources().getDrawable(R.drawable.button_menu));
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setBackgroundDrawable(getApplicationContext().getResources()
				.getDrawable(R.drawable.logo_header_background));
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	public void uiInit() {
		outbound_detail = (TextView) findViewById(R.id.outbound_detail);
		inbound_detail = (TextView) findViewById(R.id.inbound_detail);
		contact_email = (TextView) findViewById(R.id.contact_email);
		contact_phone = (TextView) findViewById(R.id.contact_phone);
		contact_mobile = (TextView) findViewById(R.id.contact_mobile);
		package_total_fare = (TextView) findViewById(R.id.package_total_fare);
		btn_book = (Button) findViewById(R.id.btn_book);
		btn_book.setOnClickListener(activity);
	}

	/**
	 * The String extras contact_info_activity passes. The journey ids are not needed here, because
	 * "selectedResult" already holds only the chosen journeys.
	 */
	public void getDataFromContactInfo() {
		Bundle extras = getIntent().getExtras();
		// Without extras every field stays null; showFlight's catch and nonNull in showContact
		// absorb that.
		if (extras == null)
			extras = new Bundle();
		csEmailAddress = extras.getString("csEmailAddress");
		csPhoneNumber = extras.getString("csPhoneNumber");
		csMobileNumber = extras.getString("csMobileNumber");
		isReturn = extras.getString("isReturn");
		selectedResult = extras.getString("selectedResult");
		Log.e("bThere", "selectedResult in Package = " + selectedResult);
	}

	/**
	 * "selectedResult" is the chosen flight of the fare enquiry reply, with "OutboundJourney" and
	 * "InboundJourney" narrowed to the chosen journey. Either may still be a list, and a journey's
	 * "Sector" may be one object or a list.
	 */
	public void showFlight() {
		String csOutbound = "";
		String csInbound = "";
		try {
			// A null or malformed selectedResult throws here. The catch leaves both texts empty,
			// so the outbound view shows nothing and the inbound view is hidden.
			JSONObject flightObject = new JSONObject(selectedResult);
			JSONObject journeys = flightObject.getJSONObject("Journeys");
			// opt gives null for a missing key, which journeyText turns into an empty string
			// instead of an exception.
			csOutbound = journeyText(getString(R.string.flight_outbound_title), journeys.opt("OutboundJourney"));
			// Only the string "1", in any case, counts as a return trip; null or anything else
			// skips the inbound journey.
			if ("1".equalsIgnoreCase(isReturn))
				csInbound = journeyText(getString(R.string.flight_return_title), journeys.opt("InboundJourney"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		outbound_detail.setText(csOutbound);
		// An empty inbound text hides its view entirely, so a one-way trip shows no return block.
		if (csInbound.length() > 0) {
			inbound_detail.setText(csInbound);
			inbound_detail.setVisibility(View.VISIBLE);
		} else {
			inbound_detail.setVisibility(View.GONE);
		}
	}

	/**
	 * A title line, then one line per sector: flight number, departure point, time and date, then
	 * arrival point, time and date, e.g. "XX123 JNB 08:00 <date> - CPT 10:05 <date>". Returns ""
	 * when there is no journey.
	 */
	private String journeyText(String title, Object journey) throws Exception {
		// asArray lets a single journey object and a list of journeys go through the same loop.
		JSONArray journeyArray = asArray(journey);
		if (journeyArray == null || journeyArray.length() == 0)
			return "";
		StringBuilder text = new StringBuilder(title);
		for (int nJourneyIndex = 0; nJourneyIndex < journeyArray.length(); nJourneyIndex++) {
			JSONArray sectorArray = asArray(journeyArray.getJSONObject(nJourneyIndex).opt("Sector"));
			// A journey without a usable Sector adds no lines but does not stop the others.
			if (sectorArray == null)
				continue;
			for (int nSectorIndex = 0; nSectorIndex < sectorArray.length(); nSectorIndex++) {
				// getJSONObject throws for an entry that is not an object; the exception reaches
				// showFlight's catch, which drops this direction's whole text.
				JSONObject sector = sectorArray.getJSONObject(nSectorIndex);
				// optString gives "" for a missing field, so a sparse sector still yields a line,
				// just with gaps; airline and flight number are joined without a space.
				text.append("\n").append(sector.optString("OperatingAirline")).append(sector.optString("FlightNo"))
						.append(" ").append(sector.optString("DepartPoint"))
						.append(" ").append(sector.optString("DepartTime"))
						.append(" ").append(showDate(sector.optString("DepartDate")))
						.append(" - ").append(sector.optString("ArrivePoint"))
						.append(" ").append(sector.optString("ArrivalTime"))
						.append(" ").append(showDate(sector.optString("ArrivalDate")));
			}
		}
		return text.toString();
	}

	/**
	 * Wraps a lone object in a new one-element array; null or any other type gives null, which
	 * callers treat as nothing to show.
	 */
	private JSONArray asArray(Object object) {
		if (object instanceof JSONArray)
			return (JSONArray) object;
		if (object instanceof JSONObject) {
			JSONArray array = new JSONArray();
			array.put(object);
			return array;
		}
		return null;
	}

	/**
	 * yyyyMMdd as Commons.getDate writes it; anything else is shown as it came.
	 */
	private String showDate(String csDate) {
		try {
			String csNewDate = Commons.getDate(csDate);
			// A null or empty result from getDate also falls back to the raw text.
			return (csNewDate != null && csNewDate.length() > 0) ? csNewDate : csDate;
		} catch (Exception e) {
			return csDate;
		}
	}

	public void showContact() {
		// nonNull keeps a missing extra from being formatted as the word "null".
		contact_email.setText(getString(R.string.flight_contact_email, nonNull(csEmailAddress)));
		contact_phone.setText(getString(R.string.flight_contact_phone, nonNull(csPhoneNumber)));
		contact_mobile.setText(getString(R.string.flight_contact_mobile, nonNull(csMobileNumber)));
	}

	private String nonNull(String value) {
		return (value == null) ? "" : value;
	}

	/**
	 * "totalfare" (file "currency") holds the whole-unit fare in rand, e.g. "2299.0". It is
	 * converted with the rates the results screen saved, as double bits in longs. Without a rate
	 * for the display currency the fare stays in rand with the symbol "R".
	 */
	public void showFare() {
		// Sets pref, currency and currencycode, which setcurrencyconvertor reads and may change,
		// so this lookup must come before that call.
		pref = getApplicationContext().getSharedPreferences("currency", MODE_PRIVATE);
		currency = pref.getString("currency", null);
		currencycode = pref.getString("currencycode", null);
		// Missing choices fall back to rand, which setcurrencyconvertor maps to a rate of 1.
		if (currency == null)
			currency = "ZAR";
		if (currencycode == null)
			currencycode = "R";
		setcurrencyconvertor();
		double fare = 0;
		try {
			// The cast drops the decimals before conversion: "2299.75" becomes 2299.
			fare = (int) Double.parseDouble(pref.getString("totalfare", "0"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// For example, 2299 at a saved rate of 0.05 gives 114.95, shown after currencycode as
		// "114.95", and cost becomes 115.
		fare = fare * conversionrate;
		cost = (int) Math.round(fare);
		package_total_fare.setText(getString(R.string.flight_total_price,
				currencycode + String.format("%.2f", fare)));
	}

	protected void setcurrencyconvertor() {
		// Only these six currencies are known; any other keeps the rate at 0 and falls into the
		// check below.
		if (currency.equals("ZAR")) {
			conversionrate = 1;
		} else if (currency.equals("EUR")) {
			conversionrate = getDouble(pref, "eur", 0);
		} else if (currency.equals("USD")) {
			conversionrate = getDouble(pref, "usd", 0);
		} else if (currency.equals("KES")) {
			conversionrate = getDouble(pref, "kes", 0);
		} else if (currency.equals("NGN")) {
			conversionrate = getDouble(pref, "ngn", 0);
		} else if (currency.equals("TZS")) {
			conversionrate = getDouble(pref, "tzs", 0);
		}
		// A rate never saved reads back as getDouble's default of 0, so this one check covers both
		// an unknown currency and a missing rate.
		if (conversionrate == 0) {
			conversionrate = 1;
			currencycode = "R";
		}
	}

	double getDouble(SharedPreferences prefs, String key, double defaultValue) {
		// The default goes through the same bit encoding, so an absent key decodes to exactly
		// defaultValue.
		return Double.longBitsToDouble(prefs.getLong(key, Double.doubleToLongBits(defaultValue)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_book:
			// When no rate was found, cost is in rand even if another display currency was chosen.
			Intent intent = new Intent(this, packagecreditcard.class);
			intent.putExtra("cost", cost);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Started here and stopped in onStop, so the tracker counts this screen only while it is
		// visible.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
