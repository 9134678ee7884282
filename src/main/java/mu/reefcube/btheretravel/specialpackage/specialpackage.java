/*
 * Shows one special package described by intent extras: title, prices, header and footer colours,
 * an image file path, a description and a conversion rate. uiInit reads the chosen currency symbol
 * from the "currency" preferences and fills the views. It also rewrites each <rate>…</rate> amount
 * in the description as that symbol plus the amount multiplied by the rate. A guest counter,
 * bounded to 1–6 by passengerNumber, is sent with the package text to specialpackagedetails when
 * Book is pressed.
 */
package mu.reefcube.btheretravel.specialpackage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.google.analytics.tracking.android.EasyTracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import mu.reefcube.btheretravel.R;
import mu.reefcube.btheretravel.ui_widget.BaseActivity;
import mu.reefcube.btheretravel.utils.CustomToast;

public class specialpackage extends BaseActivity {

	specialpackage activity;
	ActionBar actionBar;
	View customNav;

	ImageView imAdultIncreaseTicket, imAdultDecreaseTicket, imagespheader;
	EditText etAdultTicket;
	/**
	 * Starts at 1, and the plus and minus handlers keep it between 1 and 6.
	 */
	int count_guest = 1;

	String headercolor, footercolor, normalprice, samsungprice, title,
			description, imagepath;
	View vSPHeaderColor, vSPFooterColor;
	TextView tvSPPubPrice, tvSPSamsungPrice, tvSPtitle, tvSPdesc;
	Button btnSPbook;
	NumberFormat formatter ;

	double usd = 0; // usd conversion rate
	double eur = 0; // euro conversion rate
	double kes = 0; // kes conversion rate
	double ngn = 0; // ngn conversion rate
	double tzs = 0; // tzs conversion rate

	private String currencycode; // stores the currency code the user selects
	/**
	 * Multiplier from the package's base amounts to the chosen currency; a missing extra reads as
	 * 0.0.
	 */
	private double conversionrate;
	private String currency;

	public specialpackage() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;

		setSlidingActionBarEnabled(true);
		setContentView(R.layout.specialpackagedetails);
		slidingMenu();
		actionBarHead();
		uiInit();

		formatter = new DecimalFormat("#,##,###");

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

	}

	private void uiInit() {

		/**
		 * code to get the currency and its code from the settings page
		 */

		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				"currency", MODE_PRIVATE);
		currency = pref.getString("currency", null);

		currencycode = pref.getString("currencycode", null);
		// The defaults match the first entry of the settings screen, ZAR shown as "R".
		if (currency == null)
			currency = "ZAR";

		if (currencycode == null)
			currencycode = "R";

		imAdultDecreaseTicket = (ImageView) findViewById(R.id.imAdultDecreaseTicket);
		imAdultIncreaseTicket = (ImageView) findViewById(R.id.imAdultIncreaseTicket);

		imAdultIncreaseTicket.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The count goes up first and is then validated. At 6 a tap makes it 7,
				// passengerNumber rejects it, and it drops back to 6 with the plus button
				// disabled.
				count_guest++;
				if (passengerNumber()) {
					etAdultTicket.setText(String.valueOf(count_guest));
				} else {
					count_guest--;
					// too many passengers
				}
			}
		});

		imAdultDecreaseTicket.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The count never goes below 1, and calling passengerNumber afterwards re-enables
				// the plus button because the count is now at most 6.
				if (count_guest > 1) {
					count_guest--;
					etAdultTicket.setText(String.valueOf(count_guest));
					passengerNumber();
				}
			}
		});

		// Assigned after the listeners above that use it, which is fine because they only run on
		// later taps.
		etAdultTicket = (EditText) findViewById(R.id.etAdultTicket);
		etAdultTicket.setTextColor(activity.getResources().getColor(R.color.black));
		etAdultTicket.setHintTextColor(activity.getResources().getColor(R.color.black));

		imagepath = getIntent().getExtras().getString("imagepath");
		normalprice = getIntent().getExtras().getString("normalprice");
		System.out.println("currencynormalprice" + normalprice);
		samsungprice = getIntent().getExtras().getString("samsungprice");
		headercolor = getIntent().getExtras().getString("headercolor");
		footercolor = getIntent().getExtras().getString("footercolor");
		title = getIntent().getExtras().getString("title");
		description = getIntent().getExtras().getString("description");

		imagespheader = (ImageView) findViewById(R.id.imagespheader);
		vSPHeaderColor = (View) findViewById(R.id.vSPHeaderColor);
		vSPFooterColor = (View) findViewById(R.id.vSPFooterColor);

		conversionrate = getIntent().getExtras().getDouble("conversionrate");

		// Colours come as six hex digits without '#'. "FFFFFF" keeps the layout's own background,
		// and an unparsable value makes parseColor throw.
		if (!headercolor.equals("FFFFFF")) {
			vSPHeaderColor.setBackgroundColor(Color
					.parseColor("#" + headercolor));
		}
		if (!footercolor.equals("FFFFFF")) {
			vSPFooterColor.setBackgroundColor(Color
					.parseColor("#" + footercolor));
		}

		tvSPPubPrice = (TextView) findViewById(R.id.tvSPPubPrice);
		tvSPSamsungPrice = (TextView) findViewById(R.id.tvSPSamsungPrice);
		tvSPtitle = (TextView) findViewById(R.id.tvSPtitle);
		tvSPdesc = (TextView) findViewById(R.id.tvSPdesc);

		

		btnSPbook = (Button) findViewById(R.id.btnSPbook);

		btnSPbook.setOnClickListener(new View.OnClickListener() {
			// One intent is built per listener and reused, so each tap overwrites the same extras
			// before starting the next screen.
			Intent intent = new Intent(activity, specialpackagedetails.class);

			public void onClick(View v) {

				intent.putExtra("package", "Package Selected: " + title
						+ " description: " + description);
				intent.putExtra("count_guest", count_guest);

				startActivity(intent);

			}

		});

		tvSPPubPrice.setText(normalprice);

		tvSPSamsungPrice.setText(samsungprice);
		tvSPtitle.setText(title);

		/******************* Strips out the fare and displays its currency respectively ******************/

		int pos1 = 0, pos2 = 0;

		// Each pass converts the first <rate>…</rate> pair. The +6 skips "<rate>", and the +7
		// takes in "</rate>". replace swaps every identical copy of that tag. With "$" and rate
		// 18.5, "From <rate>100</rate> pp" becomes "From $1850 pp".
		do {
			pos1 = description.indexOf("<rate>");
			pos2 = description.indexOf("</rate>");

			System.out.println("pos1" + pos1);
			System.out.println("pos2" + pos2);
			if (pos1 >= 0 && pos2 >= 0) {
				String t1 = description.substring(pos1 + 6, pos2);

				String t2 = convertrate(t1);

				System.out.println("t2-:" + t2);

				String r1 = description.substring(pos1, pos2 + 7);
				System.out.println("r1-:" + r1);

				description = description.replace(r1, currencycode + t2);

			}
		} while (description.indexOf("<rate>") > 0);

		tvSPdesc.setText(description);

		// A null drawable from an unreadable path leaves the header image empty.
		Drawable drawable = BitmapDrawable.createFromPath(imagepath);
		imagespheader.setImageDrawable(drawable);

	}

	public void slidingMenu() {
		SlidingMenu sm = getSlidingMenu();
		// customize the SlidingMenu
		sm.setMode(SlidingMenu.LEFT); // menu to the left side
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

	// Limits the passengers to a total of 6
	public boolean passengerNumber() {

		boolean bRes = true;

		// The message is passed through the static CustomToast.message, so it must be set before
		// that activity starts. The plus button stays disabled until a count of at most 6 runs
		// this check again.
		if (count_guest > 6) {
			bRes = false;

			CustomToast.message = "You cannot reserve for more than 6 passengers";
			imAdultIncreaseTicket.setEnabled(false);
			activity.startActivity(new Intent(activity, CustomToast.class));

		} else {
			imAdultIncreaseTicket.setEnabled(true);

		}

		return bRes;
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

	/*
	 * converts a rate stripped from the description into the currency the
	 * user selected
	 */
	private String convertrate(String rate) {

		// Tag contents must be a plain number, since something like "1,200" makes parseDouble
		// throw.
		double tfare = Double.parseDouble(rate);

		System.out.println("frate 3- " + rate);
		System.out.println("frate 0- " + tfare);

		System.out.println("frate 1- " + conversionrate);

		// For example, "250" at a rate of 0.07 gives 17.5, which the format below turns into "18".
		tfare = tfare * conversionrate;

		System.out.println("frate 2- " + String.valueOf(tfare));

		return String.valueOf(String.format("%.0f", tfare)); // rounds to a
																// whole number

	}
}
