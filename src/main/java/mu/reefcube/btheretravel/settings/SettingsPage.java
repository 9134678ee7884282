/*
 * Lets the user pick a display currency and stores both its code and its symbol in the "currency"
 * shared preferences, which the special package screen reads back. onCreate loads the stored pair,
 * falling back to ZAR, sets up the sliding menu and action bar, then uiInit moves the spinner to
 * the stored currency. Each spinner selection is committed to preferences at once, so the save
 * button only shows a toast and opens the flight screen.
 */
package mu.reefcube.btheretravel.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import mu.reefcube.btheretravel.R;
import mu.reefcube.btheretravel.flight.FlightPage;
import mu.reefcube.btheretravel.ui_widget.BaseActivity;

public class SettingsPage extends BaseActivity {

	/**
	 * Held so the anonymous listeners can pass the activity as a Context, where `this` would be
	 * the listener.
	 */
	SettingsPage activity;
	SharedPreferences pref;
	/**
	 * Created once in onCreate and reused by the selection listener on every pick.
	 */
	SharedPreferences.Editor editor;
	public static String currencyCode = "R";

	Button btnsave;
	Spinner spinner;

	ActionBar actionBar;
	View customNav;

	String currencycode, currency;

	public SettingsPage() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;

		// shared preference to save the currency and its respective code
		pref = getApplicationContext().getSharedPreferences("currency", MODE_PRIVATE);
		editor = pref.edit();

		// Only currency gets a default below, so currencycode can stay null until the user picks
		// an item.
		currencycode = pref.getString("currencycode", null);
		currency = pref.getString("currency", null);

		if (currency == null)
			currency = "ZAR";

		setSlidingActionBarEnabled(true);
		setContentView(R.layout.settings);
		slidingMenu();
		actionBarHead();

		// ui initialization
		uiInit();

	}

	private void uiInit() {

		spinner = (Spinner) findViewById(R.id.spinnercurrency);

		btnsave = (Button) findViewById(R.id.btnsave);

		btnsave.setOnClickListener(new View.OnClickListener() {

			// Nothing is written here because the selection listener has already committed the
			// choice.
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "Settings Saved",
						Toast.LENGTH_SHORT).show();

				Intent intent = new Intent(activity, FlightPage.class);
				startActivity(intent);

			}

		});

		System.out.println("currency" + currency);

		// The positions assume the spinner lists ZAR, USD, EUR, KES, NGN and TZS in that order; a
		// stored value outside these six leaves the spinner on its default item.
		if (currency.equals("ZAR")) {
			spinner.setSelection(0);
		}
		if (currency.equals("USD")) {
			System.out.println("currencyhere");
			spinner.setSelection(1);
		}
		if (currency.equals("EUR")) {
			spinner.setSelection(2);
		}
		if (currency.equals("KES")) {
			spinner.setSelection(3);
		}
		if (currency.equals("NGN")) {
			spinner.setSelection(4);
		}
		if (currency.equals("TZS")) {
			spinner.setSelection(5);
		}

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {

				// On selecting a spinner item
				currency = parent.getItemAtPosition(pos).toString();
				if (currency.equals("ZAR")) {
					currencycode = "R";
				}
				if (currency.equals("USD")) {
					currencycode = "$";
				}
				if (currency.equals("EUR")) {
					currencycode = "€";
				}
				if (currency.equals("KES")) {
					currencycode = "KSh";
				}
				if (currency.equals("NGN")) {
					currencycode = "₦";
				}
				if (currency.equals("TZS")) {
					currencycode = "Sh";
				}

				editor.putString("currency", currency);
				editor.putString("currencycode", currencycode);
				// commit() writes before it returns, so a screen opened next reads the new pair.
				editor.commit();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Opens the menu from the left and lets a swipe anywhere on the screen pull it out.
	 */
	public void slidingMenu() {
		SlidingMenu sm = getSlidingMenu();
		// customize the SlidingMenu
		sm.setMode(SlidingMenu.LEFT); // menu to the left side
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

	/**
	 * Replaces the title with the shared custom title bar, shows the menu button as the logo, and
	 * enables the home button without the up arrow.
	 */
	public void actionBarHead() {

		actionBar = getSupportActionBar();
		customNav = LayoutInflater.from(this).inflate(
				R.layout.sherlock_title_bar, null);
		actionBar.setCustomView(customNav);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setLogo(getResources().getDrawable(
				R.drawable.button_menu));
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setBackgroundDrawable(getApplicationContext()
				.getResources().getDrawable(
						R.drawable.logo_header_background));
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);

	}
}
