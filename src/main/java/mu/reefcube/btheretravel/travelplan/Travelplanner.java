/*
 * Sets up the sliding menu and custom action bar, then wires three buttons to this class's
 * onClick. onClick switches on the view id and hands off to PageController.
 */
package mu.reefcube.btheretravel.travelplan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.app.ActionBar;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import mu.reefcube.btheretravel.R;
import mu.reefcube.btheretravel.ui_widget.BaseActivity;
import mu.reefcube.btheretravel.utils.PageController;

/**
 * Plans a trip step by step: each button opens the flight, hotel or car search.
 */
public class Travelplanner extends BaseActivity implements View.OnClickListener {

	ActionBar actionBar;
	View customNav;

	public Travelplanner() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSlidingActionBarEnabled(true);
		// The layout must be set before the buttons are looked up below, or findViewById returns
		// null and setOnClickListener throws.
		setContentView(R.layout.travel_planner);
		// The menu opens from the left and can be dragged from anywhere on the screen.
		slidingMenu();
		actionBarHead();

		((Button) findViewById(R.id.btPlanFlight)).setOnClickListener(this);
		((Button) findViewById(R.id.btPlanHotel)).setOnClickListener(this);
		((Button) findViewById(R.id.btPlanCar)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view match no case and do nothing.
		switch (v.getId()) {
		case R.id.btPlanFlight:
			PageController.showFlightPage(this);
			break;
		case R.id.btPlanHotel:
			PageController.showHotelPage(this);
			break;
		case R.id.btPlanCar:
			PageController.showCarPage(this);
			break;
		}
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
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.logo_header_background));
		// The up arrow stays hidden while the logo can still be tapped.
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(true);
	}
}
