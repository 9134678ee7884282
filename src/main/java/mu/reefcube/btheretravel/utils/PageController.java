/*
 * Static helpers that move between the app's screens. Each one builds an explicit Intent for one
 * activity, starts it from the given context, then overrides the transition so the new screen
 * slides in from the right and the current one slides out to the left. Every method casts the
 * context to Activity, so callers must pass an Activity; any other Context throws
 * ClassCastException. showHomePage and showFlashPage use plain startActivity, while the rest set
 * FLAG_ACTIVITY_CLEAR_TOP and use startActivityForResult with the shared request code 1000, so the
 * caller cannot tell which screen returned by the code alone.
 */
package mu.reefcube.btheretravel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import mu.reefcube.btheretravel.R;
import mu.reefcube.btheretravel.account.AccountPage;
import mu.reefcube.btheretravel.account.MyPassengers;
import mu.reefcube.btheretravel.car.CarPage;
import mu.reefcube.btheretravel.contactus.ContactUs;
import mu.reefcube.btheretravel.flight.FlightPage;
import mu.reefcube.btheretravel.hotel.HotelPage;
import mu.reefcube.btheretravel.hotel.Mauritius;
import mu.reefcube.btheretravel.main.FlashPage;
import mu.reefcube.btheretravel.main.HomePage;
import mu.reefcube.btheretravel.settings.SettingsPage;
import mu.reefcube.btheretravel.travelplan.Travelplanner;

public class PageController {
	
	/**
	 * No flags and no request code, so no result comes back to the caller.
	 */
	public static void showHomePage(Context context) {
		Intent myintent = new Intent(context, HomePage.class);

		context.startActivity(myintent);

		((Activity) context).overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);

	}

	/**
	 * Same pattern as showHomePage: no flags and no result.
	 */
	public static void showFlashPage(Context context) {
		Intent myintent = new Intent(context, FlashPage.class);

		context.startActivity(myintent);

		((Activity) context).overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}

	public static void showFlightPage(Context context) {
		Intent myintent = new Intent(context, FlightPage.class);

		// With CLEAR_TOP, if a FlightPage is already in the task, the activities above it are
		// finished so it returns to the top.
		myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		((Activity) context).startActivityForResult(myintent, 1000);
		((Activity) context).overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}

	public static void showHotelPage(Context context) {
		Intent myintent = new Intent(context, HotelPage.class);

		myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		((Activity) context).startActivityForResult(myintent, 1000);
		((Activity) context).overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}

	/**
	 * Opens HomePage like showHomePage, but with CLEAR_TOP and request code 1000, and it first
	 * prints a marker to standard output.
	 */
	public static void showPackagePage(Context context) {
		System.out.println("onclickpakcage");
		Intent myintent = new Intent(context, HomePage.class);

		myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		((Activity) context).startActivityForResult(myintent, 1000);
		((Activity) context).overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}

	/**
	 * Same CLEAR_TOP and request-code-1000 pattern as the flight page.
	 */
	public static void showSettingPage(Context context) {
		Intent myintent = new Intent(context, SettingsPage.class);

		myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		((Activity) context).startActivityForResult(myintent, 1000);
		((Activity) context).overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}

	/**
	 * Results arrive under code 1000, like every other result-returning helper here.
	 */
	public static void showCarPage(Context context) {
		Intent myintent = new Intent(context, CarPage.class);

		myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		((Activity) context).startActivityForResult(myintent, 1000);
		((Activity) context).overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
		
	}

	/**
	 * Show the ContactUsPage
	 * 
	 * @param context
	 */
	public static void showContactUs(Context context) {
		Intent myintent = new Intent(context, ContactUs.class);

		// CLEAR_TOP keeps repeated taps from stacking copies above an existing instance.
		myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		((Activity) context).startActivityForResult(myintent, 1000);
		((Activity) context).overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);

	}

	/**
	 * Shows the Travel Planner activity
	 * 
	 * @param context
	 */
	public static void showTravelPlanner(Context context) {
		Intent myIntent = new Intent(context, Travelplanner.class);
		// The transition override must follow the start call to apply to this launch.
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		((Activity) context).startActivityForResult(myIntent, 1000);
		((Activity) context).overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}

	/**
	 * Same pattern, targeting Mauritius.
	 */
	public static void showMauritius(Context context) {
		Intent myIntent = new Intent(context, Mauritius.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		((Activity) context).startActivityForResult(myIntent, 1000);
		((Activity) context).overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}

	/**
	 * Same pattern, targeting AccountPage.
	 */
	public static void showMyAccount(Context context) {
		Intent myIntent = new Intent(context, AccountPage.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		((Activity) context).startActivityForResult(myIntent, 1000);
		((Activity) context).overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}

	/**
	 * Same pattern, targeting MyPassengers; note the capitalised method name when calling it.
	 */
	public static void ShowMyPassengers(Context context) {
		Intent myIntent = new Intent(context, MyPassengers.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		((Activity) context).startActivityForResult(myIntent, 1000);
		((Activity) context).overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);

	}
}
