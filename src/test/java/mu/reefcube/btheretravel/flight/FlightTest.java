/*
 * Drives the flight screens under Robolectric against the local TravelServer: FlightPage's
 * first-run download and search form, FlightSearchResultAcitivity's rows and options menu,
 * FlightDetail, contact_info_activity, PackageDetailActivity and the packagecreditcard screen.
 * StringFilter is installed as a shadow for the whole class, so typing into a place field filters
 * at once. form() waits until the form shows before a test touches it. Each test resets the
 * database and starts the server, which is stopped after it. The helpers type places, pick
 * calendar days and open the menu as the platform would, then read the rows back by flight number.
 */
package mu.reefcube.btheretravel.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.acra.ACRA;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import mu.reefcube.btheretravel.R;
import mu.reefcube.btheretravel.Screens;
import mu.reefcube.btheretravel.database.DBHelper;
import mu.reefcube.btheretravel.specialpackage.packagecreditcard;
import mu.reefcube.btheretravel.utils.CustomToast;
import stubs.travel.CommonApi;
import stubs.travel.TravelServer;

/**
 * The flight booking through the app's own screens against the travel server stand-in: the first
 * run, the search form, the results, and the booking up to the card screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FlightTest.StringFilter.class)
public class FlightTest {

	/**
	 * Android's Filter.filter hands performFiltering the typed text as a String (constraint
	 * .toString()); Robolectric's own shadow passes the field's Editable, which the form's filter
	 * cannot take. This does what the device does, synchronously.
	 */
	@Implements(Filter.class)
	public static class StringFilter {
		/**
		 * The Filter the shadowed call was made on.
		 */
		@RealObject
		Filter realObject;

		/**
		 * Replaces Filter.filter for every Filter, with filtering and publishing run on the
		 * caller's thread before it returns.
		 */
		@Implementation
		protected void filter(CharSequence constraint, Filter.FilterListener listener) {
			// A null constraint stays null.
			String text = constraint == null ? null : constraint.toString();
			// FilterResults is a protected nested class, so it is loaded by name to give
			// publishResults its parameter type.
			Class<?> type = ReflectionHelpers.loadClass(Filter.class.getClassLoader(),
					"android.widget.Filter$FilterResults");
			// performFiltering and publishResults are protected, so they are called reflectively
			// on the real object.
			Object results = ReflectionHelpers.callInstanceMethod(realObject, "performFiltering",
					ClassParameter.from(CharSequence.class, text));
			ReflectionHelpers.callInstanceMethod(realObject, "publishResults",
					ClassParameter.from(CharSequence.class, text), ClassParameter.from(type, results));
			// The listener gets the count the filtering produced.
			if (listener != null)
				listener.onFilterComplete(ReflectionHelpers.<Integer>getField(results, "count"));
		}
	}

	@Before
	public void setUp() throws Exception {
		Screens.resetDatabase();
		ACRA.getErrorReporter().setEnabled(false);
		TravelServer.start();
	}

	@After
	public void tearDown() {
		// Stopped after every test, as each test starts it again.
		TravelServer.stop();
	}

	/** The first run fills the DB from the server, then shows the form. */
	@Test
	public void firstRunDownloadsThenShowsForm() throws Exception {
		FlightPage page = form();
		// The first run made the geoip request, cleared firsttime and stored ZAR as the currency.
		assertNotNull(TravelServer.last("/geoip/geoip.php"));
		SharedPreferences prefs = page.getSharedPreferences("currency", 0);
		assertFalse(prefs.getBoolean("firsttime", true));
		assertEquals("ZAR", prefs.getString("currency", ""));
		DBHelper helper = DBHelper.getInstance(page);
		helper.openDataBase();
		assertNotNull(TravelServer.last("/read_airports.php"));
		assertNotNull(TravelServer.last("/read_city.php"));
		// Every row of the server's airport and city files ends up in the database.
		assertEquals(TravelServer.rows("airports.csv").size(), helper.getAirportList().size());
		assertEquals(TravelServer.rows("cities.csv").size(), helper.getCityList().size());
	}

	/** A first run whose downloads fail keeps the shipped lists and downloads again next time. */
	@Test
	public void failedFirstRunKeepsListsAndTriesAgain() {
		// Stopped before the form opens, so every first-run download fails.
		TravelServer.stop();
		FlightPage page = form();
		// firsttime stays true, which makes the next start download again; the lists come from the
		// database shipped with the app.
		assertTrue(page.getSharedPreferences("currency", 0).getBoolean("firsttime", true));
		DBHelper helper = DBHelper.getInstance(page);
		helper.openDataBase();
		assertFalse(helper.getAirportList().isEmpty());
		assertFalse(helper.getCityList().isEmpty());
	}

	/** A one-way search with a child, business class and flexible dates reaches the server. */
	@Test
	public void formSendsOneWaySearch() {
		FlightPage page = form();
		// One way is chosen first, so only one date needs picking below.
		page.findViewById(R.id.btOneWay).performClick();
		places(page, "Cape", "Cape Town (CPT)");
		page.findViewById(R.id.imChildIncreaseTicket).performClick();
		page.findViewById(R.id.btEconomie).performClick();
		// Item 3 of the cabin list is sent as "Business".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		page.findViewById(R.id.tgbflexableDates).performClick();
		// The calendar moves to next month and day 10 is picked, matching date(10).
		nextMonth(page);
		day(page, 10);
		FlightSearchResultAcitivity results = search(page);
		TravelServer.Request enquiry = TravelServer.last("/fare_enquiry.php");
		assertEquals("JNB", enquiry.get("departureCodeOut"));
		assertEquals("CPT", enquiry.get("destinationCodeOut"));
		assertEquals(date(10), enquiry.get("departureDateOut"));
		assertEquals("0", enquiry.get("isReturn"));
		assertEquals("1", enquiry.get("numAdult"));
		assertEquals("1", enquiry.get("numChild"));
		assertEquals("Business", enquiry.get("class"));
		assertEquals("1", enquiry.get("isFlexibleDays"));
		// one way: a tap on a flight opens its details at once; 1450 x 2 passengers x 2.5 + 10 %
		assertTrue(Screens.texts(row(results, "SA303")).contains("R7975.00"));
		row(results, "SA303").findViewById(R.id.pricetag).performClick();
		// For a one-way trip a tap on the price tag opens FlightDetail with no inbound step.
		Screens.next(results, FlightDetail.class, 5);
	}

	/** The nearby airports by GPS give a departure the form accepts. */
	@Test
	public void nearbyAirportByGps() {
		FlightPage page = form();
		// GPS hardware, an enabled provider and a simulated fix near Johannesburg; two airports
		// are listed for it.
		shadowOf(page.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
		LocationManager locations = (LocationManager) page.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(-26.10);
		here.setLongitude(28.10);
		shadowOf(locations).simulateLocation(here);
		page.findViewById(R.id.gps_image).performClick();
		assertTrue(Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().getListView() != null, 10));
		AlertDialog nearby = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter names = nearby.getListView().getAdapter();
		assertEquals(2, names.getCount());
		assertEquals("Johannesburg OR Tambo International (JNB)", names.getItem(0));
		shadowOf(nearby).clickOnItem(0);
		AutoCompleteTextView departure = (AutoCompleteTextView) page.findViewById(R.id.btDeparture);
		assertEquals("Johannesburg OR Tambo International (JNB)", departure.getText().toString());
		// The picked name is one the form knows, so a search would accept it.
		assertTrue(page.isLocationExsit(departure.getText().toString()));
	}

	/** The GPS updates end when the wait for a fix times out, and when the screen closes. */
	@Test
	public void gpsWaitStopsItsUpdates() {
		ActivityController<FlightPage> controller = Robolectric.buildActivity(FlightPage.class).setup();
		FlightPage page = controller.get();
		// The first run must finish and show the form before the GPS button is tapped.
		assertTrue(Screens.waitFor(() -> page.findViewById(R.id.llrlFlightForm).getVisibility() == View.VISIBLE, 30));
		// Both ids are the same because the flight form has a single GPS button.
		Screens.gpsWaitStopsItsUpdates(controller, R.id.gps_image, R.id.gps_image);
	}

	/** Fares in the chosen currency, sorted by price, filtered by stop-over and airline. */
	@Test
	public void resultsConvertSortAndFilter() throws Exception {
		FlightPage page = form();
		// Written after form(), once the first run has stored its own currency, so the results
		// convert to dollars.
		page.getSharedPreferences("currency", 0).edit().putString("currency", "USD").putString("currencycode", "$")
				.commit();
		FlightSearchResultAcitivity results = returnSearch(page);
		// CommonApi.rate gives the server's rate, so the expected price follows it instead of a
		// fixed figure.
		double usd = CommonApi.rate("USD");
		// (3850 out + 3850 back) x 2 adults, with the app's non-Samsung 10 % added
		assertTrue(Screens.texts(row(results, "MK852")).contains("$" + String.format("%.2f", 16940 * usd)));
		// Each menu call builds and prepares the menu afresh, then picks the item.
		menu(results, R.id.order_low_price);
		assertEquals(Arrays.asList("UU2275", "SA190", "MK852"), flightNos(results));
		menu(results, R.id.order_highest_price);
		assertEquals(Arrays.asList("MK852", "SA190", "UU2275"), flightNos(results));
		// The stop-over filters keep the current order, here highest price first.
		menu(results, R.id.no_stopover);
		assertEquals(Arrays.asList("MK852", "SA190"), flightNos(results));
		menu(results, R.id.with_stopover);
		assertEquals(Arrays.asList("UU2275"), flightNos(results));
		// All clears the stop-over filter before the airline filter, which is found by its title.
		menu(results, R.id.all);
		menu(results, "Air Mauritius (MK)");
		assertEquals(Arrays.asList("MK852"), flightNos(results));
	}

	/** A return trip JNB to MRU for 2 adults, outbound then inbound, ends at the card screen. */
	@Test
	public void returnTripBookingEndsAtCardScreen() {
		FlightPage page = form();
		FlightSearchResultAcitivity results = returnSearch(page);
		TravelServer.Request enquiry = TravelServer.last("/fare_enquiry.php");
		// The return date is the 17th of next month, and the second adult comes from one extra
		// tap.
		assertEquals(date(17), enquiry.get("returnDateIn"));
		assertEquals("2", enquiry.get("numAdult"));
		assertEquals("1", enquiry.get("isReturn"));
		// Picking the outbound flight keeps the results screen and replaces its rows with the
		// inbound choices.
		row(results, "MK852").findViewById(R.id.pricetag).performClick();
		Screens.waitFor(() -> false, 0);
		String inbound = Screens.texts(results.findViewById(R.id.scrollLayout));
		assertTrue(inbound.contains(results.getString(R.string.select_inbound_flight_title)));
		// MK flies back twice that day: both are offered; a look at one's details, then the other
		row(results, "MK851").findViewById(R.id.pricetag).performClick();
		// getNextStartedActivity takes the intent MK851 started off the shadow's queue, so the
		// next one started is MK853's detail.
		assertTrue(Screens.waitFor(() -> shadowOf(results).getNextStartedActivity() != null, 10));
		row(results, "MK853").findViewById(R.id.pricetag).performClick();
		FlightDetail detail = Screens.next(results, FlightDetail.class, 10);
		// The total fare is filled after the screen opens, so the test waits for it before
		// purchasing.
		assertTrue(Screens.waitFor(() -> ((TextView) detail.findViewById(R.id.total_fare)).length() > 0, 10));
		detail.findViewById(R.id.btn_purchase).performClick();
		contact_info_activity contact = Screens.next(detail, contact_info_activity.class, 5);
		// Matching emails and accepted terms let the contact screen go on to the summary.
		contact(contact, "ann@mail.co.za", "ann@mail.co.za", true);
		PackageDetailActivity summary = Screens.next(contact, PackageDetailActivity.class, 5);
		String shown = Screens.texts(summary.findViewById(android.R.id.content));
		assertTrue(shown, shown.contains("MK853 MRU 17:20"));
		assertTrue(shown, shown.contains("ann@mail.co.za"));
		assertTrue(shown, shown.contains("R16940.00"));
		summary.findViewById(R.id.btn_book).performClick();
		packagecreditcard card = Screens.next(summary, packagecreditcard.class, 5);
		// The card screen gets the total as an int extra, 16940, and shows it without decimals.
		assertEquals(16940, card.getIntent().getIntExtra("cost", 0));
		assertEquals("16940", ((TextView) card.findViewById(R.id.orderprice)).getText().toString());
	}

	/** The form's rules: at most 6 passengers, known places only, a date picked. */
	@Test
	public void formRules() {
		FlightPage page = form();
		// A tap on the form background with no field focused.
		page.findViewById(R.id.rlFlightForm).performClick();
		// Six taps on add adult leave the count at 6 and the child button disabled; the refusal
		// comes through the CustomToast activity, whose text is read from its static message.
		for (int i = 0; i < 6; i++)
			page.findViewById(R.id.imAdultIncreaseTicket).performClick();
		assertEquals("6", ((EditText) page.findViewById(R.id.etAdultTicket)).getText().toString());
		assertFalse(page.findViewById(R.id.imChildIncreaseTicket).isEnabled());
		Intent toast = shadowOf(page).getNextStartedActivity();
		assertEquals(CustomToast.class.getName(), toast.getComponent().getClassName());
		assertEquals("You cannot reserve for more than 6 passengers", CustomToast.message);

		places(page, "Mauri", "Mauritius (MRU)");
		page.findViewById(R.id.imSearch).performClick();
		// Places set but no date picked, so the search asks for a date.
		assertEquals(page.getString(R.string.select_date_msg), dialogMessage());

		AutoCompleteTextView departure = (AutoCompleteTextView) page.findViewById(R.id.btDeparture);
		departure.requestFocus();
		// A name not in the database is refused and the field is cleared, and still no screen
		// starts.
		departure.setText("Atlantis");
		page.findViewById(R.id.imSearch).performClick();
		assertEquals("Departure location does not exist", dialogMessage());
		assertEquals("", departure.getText().toString());
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	/** contact_info_activity's checks, in their order. */
	@Test
	public void contactChecks() {
		// Minimal extras for a one-way flight, so the contact screen opens without a search.
		Intent extras = new Intent().putExtra("flightID", "FL1").putExtra("outBoundJourneyID", "FL1-O")
				.putExtra("inBoundJourneyID", "-1").putExtra("isReturn", "0").putExtra("selectedResult", "{}");
		ActivityController<contact_info_activity> controller = Robolectric.buildActivity(contact_info_activity.class, extras)
				.setup();
		contact_info_activity contact = controller.get();
		// Taps on the form background with no field focused.
		contact.findViewById(R.id.scrollLayout).performClick();
		contact.findViewById(R.id.rlFlightForm).performClick();
		// The checks run in order: matching emails, then email format, then accepted terms;
		// dialogMessage dismisses each alert.
		contact(contact, "ann@mail.co.za", "bob@mail.co.za", true);
		assertEquals(contact.getString(R.string.email_match_err_msg), dialogMessage());
		contact(contact, "ann@mail", "ann@mail", false);
		assertEquals(contact.getString(R.string.email_valid_err_msg), dialogMessage());
		contact(contact, "ann@mail.co.za", "ann@mail.co.za", false);
		assertEquals(contact.getString(R.string.accept_terms_msg), dialogMessage());
		assertNull(shadowOf(contact).getNextStartedActivity());

		// Accepted, then the device turns: the screen comes back with the toggle still on.
		contact.findViewById(R.id.toggle_accept).performClick();
		// recreate rebuilds the activity as a rotation would, and the toggle's state must survive
		// it.
		contact = controller.recreate().get();
		assertTrue(((ToggleButton) contact.findViewById(R.id.toggle_accept)).isChecked());
		contact.findViewById(R.id.btn_confirm).performClick();
		assertEquals(PackageDetailActivity.class.getName(),
				shadowOf(contact).getNextStartedActivity().getComponent().getClassName());
	}

	// --- helpers

	private FlightPage form() {
		FlightPage page = Robolectric.buildActivity(FlightPage.class).setup().get();
		// The form stays hidden until the first run has finished, so this wait can be long.
		assertTrue(Screens.waitFor(() -> page.findViewById(R.id.llrlFlightForm).getVisibility() == View.VISIBLE, 30));
		return page;
	}

	/** Johannesburg to the given place. */
	private void places(FlightPage page, String typed, String label) {
		place(page, R.id.btDeparture, "Johannes", "Johannesburg (JNB)");
		// btReturn is the destination field.
		place(page, R.id.btReturn, typed, label);
	}

	/** A return trip JNB to MRU, the 10th to the 17th of next month, for 2 adults. */
	private FlightSearchResultAcitivity returnSearch(FlightPage page) {
		places(page, "Mauri", "Mauritius (MRU)");
		page.findViewById(R.id.imAdultIncreaseTicket).performClick();
		nextMonth(page);
		day(page, 10);
		day(page, 17);
		return search(page);
	}

	/** Taps Search and waits for the results screen's rows. */
	private FlightSearchResultAcitivity search(FlightPage page) {
		page.findViewById(R.id.imSearch).performClick();
		FlightSearchResultAcitivity results = Screens.next(page, FlightSearchResultAcitivity.class, 10);
		ViewGroup rows = (ViewGroup) results.findViewById(R.id.scrollLayout);
		assertTrue(Screens.waitFor(() -> rows.getChildCount() > 1, 15));
		return results;
	}

	/** Opens the options menu as the window does (on the platform's own menu), picks an item by id or title. */
	@SuppressWarnings("unchecked")
	private void menu(FlightSearchResultAcitivity results, Object idOrTitle) {
		// The platform's internal MenuBuilder is built reflectively with the results screen as its
		// context, as the window would build it.
		Menu options = (Menu) ReflectionHelpers.callConstructor(
				(Class<Object>) ReflectionHelpers.loadClass(Menu.class.getClassLoader(),
						"com.android.internal.view.menu.MenuBuilder"),
				ClassParameter.from(Context.class, results));
		// The panel calls come in the window's order (create, prepare, then select), so the items
		// are as a user would see them after prepare.
		results.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, options);
		results.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, options);
		MenuItem item = find(options, idOrTitle);
		assertNotNull(String.valueOf(idOrTitle), item);
		results.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		Screens.waitFor(() -> false, 0);
	}

	private MenuItem find(Menu menu, Object idOrTitle) {
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			// An Integer matches the item's id by boxing and a String matches its title; submenus
			// are searched depth first and the first match wins.
			if (idOrTitle.equals(item.getItemId()) || idOrTitle.equals(String.valueOf(item.getTitle())))
				return item;
			MenuItem inner = item.hasSubMenu() ? find(item.getSubMenu(), idOrTitle) : null;
			if (inner != null)
				return inner;
		}
		return null;
	}

	private List<String> flightNos(FlightSearchResultAcitivity results) {
		List<String> shown = new ArrayList<String>();
		ViewGroup rows = (ViewGroup) results.findViewById(R.id.scrollLayout);
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Rows without an airline_index view are left out.
			TextView index = (TextView) rows.getChildAt(i).findViewById(R.id.airline_index);
			if (index != null)
				shown.add(index.getText().toString());
		}
		return shown;
	}

	private void contact(contact_info_activity contact, String email, String confirm, boolean accept) {
		fill(contact, R.id.email_address, email);
		fill(contact, R.id.confirm_email_address, confirm);
		fill(contact, R.id.phone_number, "0115550100");
		fill(contact, R.id.mobile_number, "0825550100");
		// performClick flips the toggle, so it is clicked only when its state differs from accept,
		// and it ends as asked whatever it was before.
		if (accept != ((ToggleButton) contact.findViewById(R.id.toggle_accept)).isChecked())
			contact.findViewById(R.id.toggle_accept).performClick();
		contact.findViewById(R.id.btn_confirm).performClick();
	}

	private String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Throws if no alert was shown or it has no message; the alert is then dismissed before
		// the next step.
		String message = shadowOf(dialog).getMessage().toString();
		dialog.dismiss();
		return message;
	}

	/** Types into a place field as a user does and picks the suggestion. */
	private void place(FlightPage page, int id, String typed, String label) {
		AutoCompleteTextView field = (AutoCompleteTextView) page.findViewById(id);
		field.requestFocus();
		// The field is focused first so the typed text filters as a user's would, and the
		// StringFilter shadow runs that filtering at once.
		field.setText(typed);
		assertTrue(Screens.waitFor(() -> field.getAdapter().getCount() > 0, 5));
		ListAdapter suggestions = field.getAdapter();
		int position = -1;
		// The loop does not stop at a match, so if the label appears twice the last position is
		// used.
		for (int i = 0; i < suggestions.getCount(); i++)
			if (label.equals(suggestions.getItem(i)))
				position = i;
		assertTrue(label, position >= 0);
		// The dropdown is shown and its row selected before performCompletion, which takes the
		// selected row as the pick.
		field.showDropDown();
		Screens.waitFor(() -> false, 0);
		field.setListSelection(position);
		Screens.waitFor(() -> false, 0);
		field.performCompletion();
		Screens.waitFor(() -> false, 0);
		assertEquals(label, field.getText().toString());
	}

	private void nextMonth(FlightPage page) {
		page.findViewById(R.id.right_arrow).performClick();
		Screens.waitFor(() -> false, 0);
	}

	private void day(FlightPage page, int day) {
		GridView grid = (GridView) page.findViewById(R.id.calendar);
		// The grid may fill only after the month changes, so it waits for cells first.
		Screens.waitFor(() -> grid.getChildCount() > 0, 2);
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView cell = (TextView) grid.getChildAt(i).findViewById(R.id.calendar_day_gridcell);
			// The first cell whose text equals the day number is tapped; if none does, the test
			// fails.
			if (cell.getText().toString().equals(String.valueOf(day))) {
				cell.performClick();
				return;
			}
		}
		throw new AssertionError("no day " + day);
	}

	/** yyyyMMdd of the given day of next month. */
	private String date(int day) {
		Calendar c = Calendar.getInstance();
		// With the day set to 1, adding a month always lands in the following calendar month; in
		// December that is January of the next year, so date(10) gives that year followed by 0110.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, 1);
		// MONTH counts from 0, hence the +1; the day printed is the argument, not the calendar's.
		return String.format("%04d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, day);
	}

	private void fill(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The result row whose flight number is shown as flightNo. */
	private View row(FlightSearchResultAcitivity results, String flightNo) {
		ViewGroup rows = (ViewGroup) results.findViewById(R.id.scrollLayout);
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView index = (TextView) rows.getChildAt(i).findViewById(R.id.airline_index);
			if (index != null && index.getText().toString().equals(flightNo))
				return rows.getChildAt(i);
		}
		// The failure message lists every row's text, so a missing flight can be traced.
		throw new AssertionError("no row " + flightNo + " in " + Screens.texts(rows));
	}

}
