/*
 * Exercises car hire end to end under Robolectric against the local TravelServer: CarPage's search
 * form, CarSearchResultActivity's rows, CarDetailActivity, the CarPersonalInfo driver form, the
 * payment screen and the booking calls. Each test resets the database and starts the server, and
 * closes every screen after it; the server stops once after the class. The helpers chain: search()
 * fills the form and returns the results, driverForm() goes on to the booking form, and pay()
 * books, fetches the payment page from the server and follows its link so the result reaches the
 * form. The requests the screens sent are read back from TravelServer's log.
 */
package mu.reefcube.btheretravel.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.acra.ACRA;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import mu.reefcube.btheretravel.R;
import mu.reefcube.btheretravel.Screens;
import mu.reefcube.btheretravel.database.DBHelper;
import mu.reefcube.btheretravel.database.model.ReadPassenger;
import mu.reefcube.btheretravel.main.HomePage;
import mu.reefcube.btheretravel.preference.UserPreference;
import mu.reefcube.btheretravel.ui_widget.payment_view_activity;
import stubs.travel.CommonApi;
import stubs.travel.TravelServer;

/** The car booking: search form, results and detail, driver details, payment, confirm and booking. */
@RunWith(RobolectricTestRunner.class)
public class CarTest {

	/**
	 * The label the place fields show for this airport; the enquiry carries only its code, JNB.
	 */
	static final String JNB = "Johannesburg (JNB)";
	/**
	 * The application context, used for preferences, system services and the database outside any
	 * screen.
	 */
	Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Screens.resetDatabase();
		ACRA.getErrorReporter().setEnabled(false);
		TravelServer.start();
	}

	@After
	public void closeScreens() {
		// Closes every screen the test opened, so none carries over into the next test.
		Screens.closeAll();
	}

	@AfterClass
	public static void stopServer() {
		TravelServer.stop();
	}

	@Test
	public void searchListsCarsInChosenCurrencyAndShowsOne() {
		// The currency preferences are written before the search, so the results screen converts
		// its prices and shows "$".
		context.getSharedPreferences("currency", 0).edit().putString("currency", "USD").putString("currencycode", "$")
				.commit();
		CarSearchResultActivity results = search();
		TravelServer.Request enquiry = TravelServer.last("/car/car_enquiry.php");
		assertEquals("JNB", enquiry.get("pickupCode"));
		// These are the form's defaults: pick-up three days out, drop-off ten days out, pick-up at
		// hour 10.
		assertEquals(day(3), enquiry.get("pickupDate"));
		assertEquals(day(10), enquiry.get("dropOffDate"));
		assertEquals("10", enquiry.get("pickupTime"));
		// Each child of scrollLayout is one car row, and two cars come back for this place and
		// these dates.
		ViewGroup rows = (ViewGroup) results.findViewById(R.id.scrollLayout);
		assertEquals(2, rows.getChildCount());
		// 7 days at R320 a day, in dollars.
		String row = Screens.texts(rows.getChildAt(0));
		assertTrue(row, row.contains("Economy 4-5 Doors") && row.contains("Samsung Price : $123.20"));

		rows.getChildAt(0).performClick();
		CarDetailActivity detail = Screens.next(results, CarDetailActivity.class, 10);
		TextView vendor = (TextView) detail.findViewById(R.id.text_vendor_name);
		// The vendor name is filled in after the screen opens, so the test waits for it before
		// reading the whole screen's text.
		assertTrue(Screens.waitFor(() -> vendor.getText().length() > 0, 20));
		String text = Screens.texts(detail.getWindow().getDecorView());
		assertTrue(text, text.contains("Savanna Car Hire") && text.contains("Manual transmission")
				&& text.contains(" at " + JNB) && text.contains("Samsung Price : $123.20"));
	}

	/** A device whose locale writes a decimal comma shows the rows and the detail. */
	@Test
	public void pricesShowUnderACommaLocale() {
		// The default locale is saved and restored in finally, so the German setting cannot leak
		// into the tests that follow.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			CarSearchResultActivity results = search();
			ViewGroup rows = (ViewGroup) results.findViewById(R.id.scrollLayout);
			String row = Screens.texts(rows.getChildAt(0));
			// Under a comma locale the prices are still read and shown, written with a decimal
			// comma.
			assertTrue(row, row.contains("Normal Price : R2464,00") && row.contains("Samsung Price : R2240,00"));
			rows.getChildAt(0).performClick();
			CarDetailActivity detail = Screens.next(results, CarDetailActivity.class, 10);
			TextView rate = (TextView) detail.findViewById(R.id.textcarrate);
			assertTrue(Screens.waitFor(() -> rate.getText().toString().contains("Samsung Price : R2240,00"), 20));
		} finally {
			Locale.setDefault(locale);
		}
	}

	/** An Errors answer the screen has no text for is shown as a failure; a search cancelled with back shows nothing. */
	@Test
	public void searchFailuresAreShownOnlyOnAnOpenScreen() {
		// Drop-off on the pick-up day, before the pick-up time: the server answers with an error.
		CarSearchResultActivity results = Screens.open(CarSearchResultActivity.class, enquiry("JNB", "17", "10"));
		// The server's error text comes up in an alert and no rows are added.
		assertTrue(Screens.waitFor(() -> message() != null && message().startsWith("Internal Server Error"), 20));
		assertEquals(0, ((ViewGroup) results.findViewById(R.id.scrollLayout)).getChildCount());

		// Counted first, so the wait below can tell when the cancelled search's own request has
		// reached the server.
		int enquiries = count("/car/car_enquiry.php");
		CarSearchResultActivity cancelled = Screens.open(CarSearchResultActivity.class, enquiry("LOS", "10", "10"));
		// Cancelling the progress dialog, as the back key does, finishes the screen even though
		// its request is still under way.
		ShadowDialog.getLatestDialog().cancel();
		assertTrue(Screens.waitFor(cancelled::isFinishing, 5));
		assertTrue(Screens.waitFor(() -> count("/car/car_enquiry.php") > enquiries, 20));
		// The condition never holds, so this only waits out the timeout and leaves the late answer
		// time to arrive before the check.
		Screens.waitFor(() -> false, 1);
		// Lagos has no cars, so a screen still open would put up the no-cars message; the finished
		// screen shows nothing.
		assertTrue(message(), !"No cars available for these dates, please change your request".equals(message()));
	}

	/** The GPS updates end when the wait for a fix times out, and when the screen closes. */
	@Test
	public void gpsWaitStopsItsUpdates() {
		// The shared check in Screens, given the pick-up and drop-off GPS buttons.
		Screens.gpsWaitStopsItsUpdates(Robolectric.buildActivity(CarPage.class).setup(), R.id.gps_imagepickup,
				R.id.gps_imagedropplace);
	}

	@Test
	public void nearbyAirportsComeFromTheDeviceLocation() {
		CarPage page = Robolectric.buildActivity(CarPage.class).setup().get();
		LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// The device reports GPS hardware but the provider is off, so the tap asks to turn it on.
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		page.findViewById(R.id.gps_imagepickup).performClick();
		assertEquals("GPS is disabled in your device. Would you like to enable it?", message());

		// Sandton: OR Tambo and Lanseria lie within 100 km, Nelspruit and the rest do not.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(-26.1076);
		here.setLongitude(28.0567);
		// The fix is given as the provider's last known location.
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		page.findViewById(R.id.gps_imagepickup).performClick();
		// The nearby airports come in a later alert as a list.
		assertTrue(Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().getListView() != null, 10));
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter nearby = list.getListView().getAdapter();
		List<Object> names = new ArrayList<Object>();
		for (int i = 0; i < nearby.getCount(); i++)
			names.add(nearby.getItem(i));
		assertEquals(Arrays.asList("Johannesburg OR Tambo International (JNB)", "Johannesburg Lanseria (HLA)"), names);
		// Item 1 is Lanseria; picking it fills both the pick-up and the drop-off place.
		shadowOf(list).clickOnItem(1);
		assertEquals("Johannesburg Lanseria (HLA)", text(page, R.id.btCarPickupPlace));
		assertEquals("Johannesburg Lanseria (HLA)", text(page, R.id.btCarDropoffPlace));
	}

	@Test
	public void searchFormChecksDatesAndPlaces() {
		CarPage page = Robolectric.buildActivity(CarPage.class).setup().get();
		// A tap on the form background with no field focused.
		page.findViewById(R.id.llrlCarForm).performClick();
		((TextView) page.findViewById(R.id.btpickupday)).setText("");
		// With the pick-up date cleared, the date check comes before any place check.
		assertEquals("Please select the pick-up date", searchMessage(page));

		// pickDate counts days from today, so this is ten days out.
		pickDate(page, R.id.btpickupday, 10);
		assertEquals("Please enter the pick-up city or airport", searchMessage(page));
		((TextView) page.findViewById(R.id.btCarPickupPlace)).setText(JNB);
		((TextView) page.findViewById(R.id.btCarDropoffPlace)).setText(JNB);
		((TextView) page.findViewById(R.id.btDropday)).setText("");
		assertEquals("Please select the drop-off date", searchMessage(page));
		pickDate(page, R.id.btDropday, 5);
		// A drop-off five days out against a pick-up ten days out is refused, and no results
		// screen starts.
		assertEquals("The pick-up date cannot be after the drop-off date", searchMessage(page));
		assertNull(shadowOf(page).getNextStartedActivity());

		// No car serves Lagos.
		pickDate(page, R.id.btpickupday, 4);
		((TextView) page.findViewById(R.id.btCarPickupPlace)).setText("Lagos (LOS)");
		((TextView) page.findViewById(R.id.btCarDropoffPlace)).setText("Lagos (LOS)");
		// Pick-up four days out now comes before the five-day drop-off, so the form passes and
		// opens the results.
		page.findViewById(R.id.imSearch).performClick();
		Screens.next(page, CarSearchResultActivity.class, 10);
		assertTrue(Screens.waitFor(() -> "No cars available for these dates, please change your request".equals(message()), 20));
	}

	@Test
	public void paidBookingWithSavedDriverReachesHomePage() throws Exception {
		// Writing status "yes" and the email marks a user as logged in without the account screen;
		// the saved passenger is filed under the same email, which is why the driver form offers
		// it.
		UserPreference.writeString(context, "status", "yes");
		UserPreference.writeString(context, "email", "thandi.nkosi@mail.test");
		ReadPassenger saved = new ReadPassenger();
		saved.Title = "Mrs";
		saved.Forename = "Thandi";
		saved.Surname = "Nkosi";
		saved.DOB = "1985-4-12";
		saved.Gender = "Female";
		saved.Passport_Number = "A1234567";
		saved.Passport_Expiry = "2031-6-30";
		saved.isPassenger = "1";
		saved.Cust_id = "thandi.nkosi@mail.test";
		DBHelper.getInstance(context).addPassenger(saved);

		CarPersonalInfo form = driverForm();
		View useSaved = form.findViewById(R.id.use_my_saved_passenger);
		assertEquals(View.VISIBLE, useSaved.getVisibility());
		useSaved.performClick();
		// The saved-passenger picker is an alert whose custom view holds the list as its first
		// child.
		ListView passengers = (ListView) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
		View first = passengers.getAdapter().getView(0, null, passengers);
		// A row's text is the forename and a line break.
		assertEquals("Thandi\n", Screens.texts(first));
		passengers.performItemClick(first, 0, 0);
		// Picking the row fills the form, down to the email field.
		assertEquals("thandi.nkosi@mail.test", text(form, R.id.pckEmail));

		// Paid: the reference is marked paid before the link is followed, so the app goes on to
		// confirm and book.
		String reference = pay(form, true);
		assertTrue(Screens.waitFor(() -> message() != null && message().startsWith("Your booking ID is CB"), 30));
		assertEquals(reference, TravelServer.last("/payu/payu_getTransaction.php").get("PayUReference"));
		// The chosen car's rate code is sent to the confirm call.
		assertEquals("ZHR", TravelServer.last("/car/confirm_car.php").get("carRate"));
		TravelServer.Request booking = TravelServer.last("/car/car_create_booking.php");
		assertEquals("thandi.nkosi@mail.test", booking.get("email"));
		String driver = booking.get("passengerDetails");
		// The driver goes out as JSON: the birth date as yyyyMMdd (1985-4-12 becomes 19850412),
		// the gender as its first letter, and the title as a code, Mrs giving 2.
		assertTrue(driver, driver.contains("\"Forename\":\"Thandi\"") && driver.contains("\"DOB\":\"19850412\"")
				&& driver.contains("\"Gender\":\"F\"") && driver.contains("\"TitleCode\":\"2\""));

		// Accepting the booking ID alert leads to HomePage.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.next(form, HomePage.class, 30);
	}

	@Test
	public void driverDetailsAreCheckedAndUnpaidPaymentStops() throws Exception {
		CarPersonalInfo form = driverForm();
		// A tap on the form background with no field focused must not fail.
		form.findViewById(R.id.rlSpForm).performClick();
		form.findViewById(R.id.btnSPbook).performClick();
		assertEquals("Please enter the first name", message());

		((TextView) form.findViewById(R.id.pckfirstname)).setText("Ravi");
		((TextView) form.findViewById(R.id.pcklastname)).setText("Ramgoolam");
		form.findViewById(R.id.btdob).performClick();
		DatePickerDialog dob = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months count from 0, so 2 is March.
		dob.updateDate(1968, 2, 12);
		dob.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		Screens.waitFor(() -> true, 0);
		form.findViewById(R.id.pckgender).performClick();
		// Item 0 of the gender list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		((TextView) form.findViewById(R.id.pckEmail)).setText("ravi.ramgoolam@mail.test");
		form.findViewById(R.id.btnSPbook).performClick();
		assertEquals("Please enter Passport number", message());
		// A missing passport number stops the booking before the payment screen opens.
		assertNull(shadowOf(form).getNextStartedActivity());

		((TextView) form.findViewById(R.id.pckpassno)).setText("MU998877");
		// Counted before paying, so the last check proves no confirm was sent for an unpaid
		// reference.
		int confirms = count("/car/confirm_car.php");
		String reference = pay(form, false);
		// The reference is never marked paid, so the transaction lookup fails and the app stops
		// with this message.
		assertTrue(Screens.waitFor(() -> "Payment process could not complete".equals(message()), 20));
		assertEquals(reference, TravelServer.last("/payu/payu_getTransaction.php").get("PayUReference"));
		assertEquals(confirms, count("/car/confirm_car.php"));
	}

	/** From the search form to the results for the two places, on the default dates and times. */
	CarSearchResultActivity search() {
		CarPage page = Robolectric.buildActivity(CarPage.class).setup().get();
		// Typed on a fresh install: the places come from the database asset, and picking the
		// pick-up place fills the drop-off place too.
		AutoCompleteTextView pickup = (AutoCompleteTextView) page.findViewById(R.id.btCarPickupPlace);
		((Filterable) pickup.getAdapter()).getFilter().filter("Johan");
		// On a fresh install the suggestions come from the shipped database: "Johan" matches three
		// places, and JNB is the third, position 2.
		assertTrue(Screens.waitFor(() -> pickup.getAdapter().getCount() == 3, 5));
		assertEquals(JNB, pickup.getAdapter().getItem(2));
		pickup.setText(JNB);
		// The item listener is called directly with position 2 and a null parent and view, as a
		// tap on that suggestion would call it.
		pickup.getOnItemClickListener().onItemClick(null, null, 2, 0);
		assertEquals(JNB, text(page, R.id.btCarDropoffPlace));
		page.findViewById(R.id.imSearch).performClick();
		CarSearchResultActivity results = Screens.next(page, CarSearchResultActivity.class, 10);
		ViewGroup rows = (ViewGroup) results.findViewById(R.id.scrollLayout);
		// The rows arrive after the enquiry answers; the wait is not asserted, so a search with no
		// cars still returns.
		Screens.waitFor(() -> rows.getChildCount() > 0, 20);
		return results;
	}

	/** The results screen's extras as the search form sends them: one place, three days out, the given hours. */
	Intent enquiry(String place, String pickupTime, String dropOffTime) {
		// Pick-up and drop-off share the place and the day, three days out; only the hours differ,
		// so a drop-off hour before the pick-up hour asks for an impossible hire.
		return new Intent(context, CarSearchResultActivity.class).putExtra("isPickupCity", "0")
				.putExtra("pickupCode", place).putExtra("pickupDate", day(3)).putExtra("pickupTime", pickupTime)
				.putExtra("isDropOffCity", "0").putExtra("dropOffCode", place).putExtra("dropOffDate", day(3))
				.putExtra("dropOffTime", dropOffTime);
	}

	/** Search, the first car's detail, then its booking form. */
	CarPersonalInfo driverForm() {
		CarSearchResultActivity results = search();
		((ViewGroup) results.findViewById(R.id.scrollLayout)).getChildAt(0).performClick();
		CarDetailActivity detail = Screens.next(results, CarDetailActivity.class, 10);
		// As in the search test, waits until the vendor name has loaded before booking.
		Screens.waitFor(() -> ((TextView) detail.findViewById(R.id.text_vendor_name)).getText().length() > 0, 20);
		detail.findViewById(R.id.btncarbook).performClick();
		return Screens.next(detail, CarPersonalInfo.class, 10);
	}

	/**
	 * Books, then does the renderer's part on the PayU page: loads it and follows its Pay link
	 * through the screen's own WebViewClient. The result goes back to the form.
	 */
	String pay(CarPersonalInfo form, boolean paid) throws Exception {
		// No field holds the focus when the payment comes back.
		form.findViewById(R.id.btnSPbook).performClick();
		// The form opens the payment screen with the payment page address in its "URL" extra.
		payment_view_activity payment = Screens.next(form, payment_view_activity.class, 10);
		String url = payment.getIntent().getStringExtra("URL");
		assertTrue(url, url.contains("amount=15000"));
		String page;
		// Spaces are encoded so URL can open the address; the page is fetched straight from the
		// server, as the WebView would load it.
		try (InputStream in = new URL(url.replace(" ", "%20")).openStream()) {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// stream as one token.
			page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
		// Group 1 is the whole return link, group 2 its PayUReference value.
		Matcher link = Pattern.compile("href=\"([^\"]*return\\.php\\?PayUReference=([^\"]*))\"").matcher(page);
		assertTrue(page, link.find());
		if (paid)
			CommonApi.setPaid(link.group(2));
		WebView web = (WebView) payment.findViewById(R.id.webView1);
		// Handing the link to the screen's own WebViewClient runs the app's handling of the
		// return, which sets the screen's result.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
		assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
		// receiveResult delivers that result to the form as if the payment screen had finished,
		// and the form acts on it.
		shadowOf(form).receiveResult(payment.getIntent(), shadowOf(payment).getResultCode(),
				shadowOf(payment).getResultIntent());
		return link.group(2);
	}

	@Test
	public void paymentPageIsShownOnceItHasLoaded() {
		android.content.Intent request = new android.content.Intent().putExtra("program", "car")
				.putExtra("URL", "https://booking.example/payu/payu_setTransaction.php?amount=15000&currency=ZAR");
		payment_view_activity payment = Robolectric.buildActivity(payment_view_activity.class, request).setup().get();
		WebView web = (WebView) payment.findViewById(R.id.webView1);
		// A progress dialog is up while the page loads; onPageFinished with the last loaded URL
		// must close it.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	/** Sets a date through the field's date picker, days from today. */
	void pickDate(CarPage page, int field, int days) {
		page.findViewById(field).performClick();
		Calendar day = Calendar.getInstance();
		// Days are added to today, so 10 gives ten days ahead.
		day.add(Calendar.DATE, days);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		Screens.waitFor(() -> true, 0);
	}

	String searchMessage(CarPage page) {
		// Tapping Search on an incomplete form puts up an alert, whose message is returned.
		page.findViewById(R.id.imSearch).performClick();
		return message();
	}

	static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no alert has been shown or the latest has no message, so callers can poll it
		// inside waitFor.
		return dialog == null || shadowOf(dialog).getMessage() == null ? null : shadowOf(dialog).getMessage().toString();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String day(int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, days);
		// yyyyMMdd, the format the enquiry dates take; day(3) on 28 January gives the year
		// followed by 0131.
		return new SimpleDateFormat("yyyyMMdd").format(day.getTime());
	}

	static int count(String path) {
		int n = 0;
		// The log is read under its own lock, so the count never runs while other code holding
		// that lock changes it.
		synchronized (TravelServer.log) {
			for (TravelServer.Request request : TravelServer.log)
				if (request.path.equals(path))
					n++;
		}
		return n;
	}
}
