/*
 * Robolectric tests that drive the hotel screens through their views against the local stub server
 * TravelServer, then check the intents each screen starts and the requests the server records.
 * setUp starts the server, clears the database and stores a dollar currency, and tearDown closes
 * every screen before stopping the server. The helpers chain from search to booking. results fills
 * and submits the search form, price goes on through hotel detail and rooms to the breakdown, and
 * guests goes on to the guests' screen. fill and pay complete the guests' screen and the payment
 * web view.
 */
package mu.reefcube.btheretravel.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.acra.ACRA;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import mu.reefcube.btheretravel.R;
import mu.reefcube.btheretravel.Screens;
import mu.reefcube.btheretravel.database.DBHelper;
import mu.reefcube.btheretravel.database.model.ReadPassenger;
import mu.reefcube.btheretravel.preference.UserPreference;
import mu.reefcube.btheretravel.ui_widget.payment_view_activity;
import mu.reefcube.btheretravel.utils.CustomToast;
import mu.reefcube.btheretravel.utils.GridCalendarAdapter;
import stubs.travel.CommonApi;
import stubs.travel.TravelServer;

/** The hotel booking: search form, results, map, and detail through rooms, price and guests to the booking. */
@RunWith(RobolectricTestRunner.class)
public class HotelTest {

	@Before
	public void setUp() throws Exception {
		// Turns off ACRA's error reporter so that failures during a test are not sent as crash
		// reports.
		ACRA.getErrorReporter().setEnabled(false);
		// Every screen and every TravelServer.last read below depends on the server running; it is
		// stopped again in tearDown.
		TravelServer.start();
		// A clean database keeps a passenger saved in one test out of another test's
		// saved-passenger list.
		Screens.resetDatabase();
		// Expected price strings all use "$". commit writes the preferences synchronously, so they
		// are in place before the first activity reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences("currency", Context.MODE_PRIVATE).edit()
				.putString("currency", "USD").putString("currencycode", "$").commit();
	}

	@After
	public void tearDown() {
		Screens.closeAll();
		TravelServer.stop();
	}

	@Test
	public void searchFormSendsDestinationGuestsStarsAndDates() {
		// setup() takes the activity through create, start and resume, so its views are ready to
		// use.
		HotelPage page = Robolectric.buildActivity(HotelPage.class).setup().get();
		AutoCompleteTextView destination = (AutoCompleteTextView) page.findViewById(R.id.btDestination);
		((Filterable) destination.getAdapter()).getFilter().filter("Maur");
		assertTrue(Screens.waitFor(() -> destination.getAdapter().getCount() > 0, 5));
		// Every suggestion is collected so that a failed assertion prints what was actually
		// offered.
		ArrayList<Object> offered = new ArrayList<Object>();
		for (int i = 0; i < destination.getAdapter().getCount(); i++)
			offered.add(destination.getAdapter().getItem(i));
		assertTrue(offered.toString(), offered.contains("Mauritius (MRU)"));
		destination.setText("Mauritius (MRU)");
		((EditText) page.findViewById(R.id.btHotelName)).setText("Lagoon");
		((RatingBar) page.findViewById(R.id.hotelRatingBar)).setRating(5);
		// Adults start at one, so this single click makes two, as the numAdult extra below
		// expects.
		page.findViewById(R.id.imAdultIncreaseTicket).performClick();
		page.findViewById(R.id.imChildIncreaseTicket).performClick();
		LocalDate in = firstDay(page);
		// The first tap sets the check-in; the second, two days later, sets the check-out, giving
		// two nights.
		tap(page, in);
		tap(page, in.plusDays(2));
		page.findViewById(R.id.imSearch).performClick();

		// getNextStartedActivity hands back the intent the search click started, or null if none
		// was started.
		Intent search = shadowOf(page).getNextStartedActivity();
		assertEquals(HotelSearchResultActivity.class.getName(), search.getComponent().getClassName());
		// Only the code inside the parentheses of "Mauritius (MRU)" is sent.
		assertEquals("MRU", search.getStringExtra("destinationCode"));
		assertEquals("Lagoon", search.getStringExtra("hotelName"));
		assertEquals("5", search.getStringExtra("rating"));
		assertEquals("2", search.getStringExtra("numAdult"));
		assertEquals("1", search.getStringExtra("numChild"));
		// Dates travel as BASIC_ISO_DATE, eight digits in the yyyyMMdd order.
		assertEquals(day(in), search.getStringExtra("checkInDate"));
		assertEquals(day(in.plusDays(2)), search.getStringExtra("checkOutDate"));
	}

	@Test
	public void guestsAreLimitedToSix() {
		HotelPage page = Robolectric.buildActivity(HotelPage.class).setup().get();
		// Five clicks on top of the starting adult give six.
		for (int i = 0; i < 5; i++)
			page.findViewById(R.id.imAdultIncreaseTicket).performClick();
		assertEquals("6", ((EditText) page.findViewById(R.id.etAdultTicket)).getText().toString());
		// With six adults one more child would go over the cap, so the page starts CustomToast
		// instead of raising the count.
		page.findViewById(R.id.imChildIncreaseTicket).performClick();
		Intent toast = shadowOf(page).getNextStartedActivity();
		assertEquals(CustomToast.class.getName(), toast.getComponent().getClassName());
		assertEquals("You cannot reserve for more than 6 passengers", CustomToast.message);
		assertEquals("0", ((EditText) page.findViewById(R.id.etChildTicket)).getText().toString());
		// At the cap the child increase button is disabled as well as refused.
		assertFalse(page.findViewById(R.id.imChildIncreaseTicket).isEnabled());

		// Five adults leave room for one child again, so the button is enabled and the child count
		// becomes 1.
		page.findViewById(R.id.imAdultDecreaseTicket).performClick();
		assertTrue(page.findViewById(R.id.imChildIncreaseTicket).isEnabled());
		page.findViewById(R.id.imChildIncreaseTicket).performClick();
		assertEquals("1", ((EditText) page.findViewById(R.id.etChildTicket)).getText().toString());
	}

	@Test
	public void checkOutMustFollowCheckIn() {
		HotelPage page = Robolectric.buildActivity(HotelPage.class).setup().get();
		((AutoCompleteTextView) page.findViewById(R.id.btDestination)).setText("Cape Town (CPT)");
		// The check-in is three days out, so the earlier tap two days before it still lands after
		// today.
		LocalDate in = firstDay(page).plusDays(3);
		tap(page, in);
		tap(page, in.minusDays(2)); // before the check-in: it becomes the check-in
		// Tapping the check-in day again leaves a check-in with no check-out, so the search below
		// is refused.
		tap(page, in.minusDays(2)); // the same day: no night, no check-out
		page.findViewById(R.id.imSearch).performClick();
		// No activity is started; the page shows an alert instead.
		assertNull(shadowOf(page).getNextStartedActivity());
		assertEquals("Please select the travel dates", message());

		// This tap falls after the new check-in of in minus two days, so it becomes the check-out.
		tap(page, in);
		page.findViewById(R.id.imSearch).performClick();
		Intent search = shadowOf(page).getNextStartedActivity();
		assertEquals(day(in.minusDays(2)), search.getStringExtra("checkInDate"));
		assertEquals(day(in), search.getStringExtra("checkOutDate"));
	}

	@Test
	public void resultsListTheCitysHotelsInTheChosenCurrency() {
		HotelSearchResultActivity list = results("Mauritius (MRU)", 2, 4);
		// TravelServer.last returns the most recent request recorded for that path.
		TravelServer.Request enquiry = TravelServer.last("/hotel/hotel_enquiry.php");
		assertEquals("MRU", enquiry.get("destinationCode"));
		assertEquals("2", enquiry.get("numAdult"));
		View lagoon = list.scrollLayout.getChildAt(0);
		// The row expected below prices the night at 2400 × 0.055 = 132.00 as the Samsung price,
		// and at 132.00 plus 10 % = 145.20 as the normal price.
		String row = Screens.texts(lagoon);
		assertTrue(row, row.contains("Lagoon Bay Resort"));
		// 2400 rand a night for the cheapest room for two, at 0.055 dollars a rand
		assertTrue(row, row.contains("Normal Price : $145.20      Samsung Price : $132.00 per day"));
		assertEquals(5f, ((RatingBar) lagoon.findViewById(R.id.hotelRatingBar)).getRating(), 0);
		// The first hotel's row shows four facility icons.
		assertEquals(4, ((ViewGroup) lagoon.findViewById(R.id.buttom_layout)).getChildCount());
		// The fourth row hides its map link; the map test shows three markers for these four
		// hotels.
		assertEquals(View.GONE, list.scrollLayout.getChildAt(3).findViewById(R.id.map_layout).getVisibility());

		// Expecting zero rows makes results wait only until the progress dialog is gone.
		results("Cape Town (CPT)", 6, 0); // no room in Cape Town takes six
		assertEquals("No Matching Hotels Found", message());
	}

	@Test
	public void pricesShowInTheDevicesNumberFormat() {
		// The default locale is saved and restored in finally, so later tests keep their own
		// number format.
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY); // a comma before the cents
		try {
			HotelSearchResultActivity list = results("Mauritius (MRU)", 2, 4);
			String row = Screens.texts(list.scrollLayout.getChildAt(0));
			assertTrue(row, row.contains("Normal Price : $145,20      Samsung Price : $132,00 per day"));
			list.scrollLayout.getChildAt(0).performClick();
			HotelDetailActivity detail = Screens.next(list, HotelDetailActivity.class, 10);
			// The Rooms button turns visible once the detail has loaded.
			assertTrue(Screens.waitFor(() -> detail.findViewById(R.id.btnRooms).getVisibility() == View.VISIBLE, 20));
			// Two nights double the row's prices: 145,20 × 2 = 290,40 and 132,00 × 2 = 264,00.
			assertEquals("Normal Price : $290,40      Samsung Price : $264,00", text(detail, R.id.text_room_price)); // two nights
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void hotelWithoutFacilitiesIsListed() {
		HotelSearchResultActivity list = results("Durban (DUR)", 2, 2);
		// In the Durban results the lodge is the second row.
		View lodge = list.scrollLayout.getChildAt(1);
		assertTrue(Screens.texts(lodge), Screens.texts(lodge).contains("Berea Guest Lodge"));
		// A hotel with no facilities gets an empty icon strip instead of being dropped from the
		// list.
		assertEquals(0, ((ViewGroup) lodge.findViewById(R.id.buttom_layout)).getChildCount());
	}

	@Test
	public void mapShowsTheHotelsAndOpensTheChosenOne() {
		HotelSearchResultActivity list = results("Mauritius (MRU)", 2, 4);
		// The map link of the first row opens the map with that hotel chosen.
		list.scrollLayout.getChildAt(0).findViewById(R.id.map_layout).performClick();
		HotelMapActivity map = Screens.next(list, HotelMapActivity.class, 10);
		GoogleMap google = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// Markers come in the order of the rows, and a hotel without coordinates gets no marker.
		assertEquals(3, google.getMarkers().size()); // the lodge has no coordinates
		assertEquals("Lagoon Bay Resort", google.getMarkers().get(0).getTitle());
		assertEquals("Coral Garden Hotel", google.getMarkers().get(1).getTitle());
		// The camera is centred on the chosen hotel, to within 1e-6 degrees.
		assertEquals(-20.4441, google.getCameraPosition().target.latitude, 1e-6);
		assertEquals(google.getMarkers().get(0), google.getShownMarker());

		// Clicking the shown info window opens the detail of that marker's hotel.
		assertTrue(google.clickInfoWindow());
		HotelDetailActivity detail = Screens.next(map, HotelDetailActivity.class, 10);
		assertTrue(Screens.waitFor(() -> text(detail, R.id.text_hotel_name).equals("Lagoon Bay Resort"), 20));
	}

	@Test
	public void bookingIsPaidThenConfirmedWithItsId() throws Exception {
		// The email stored here is the one later sent with the booking request.
		UserPreference.writeString(RuntimeEnvironment.getApplication(), "status", "yes");
		UserPreference.writeString(RuntimeEnvironment.getApplication(), "email", "ana@example.com");
		ReadPassenger saved = new ReadPassenger();
		saved.Cust_id = "ana@example.com";
		// Cust_id matches the stored email, so use_my_passenger below lists this saved passenger.
		saved.isPassenger = "1";
		saved.Title = "Mr";
		saved.Forename = "Carl";
		saved.Surname = "Moss";
		saved.DOB = "1975-10-21";
		saved.Gender = "Male";
		saved.Passport_Number = "EF112233";
		DBHelper.getInstance(RuntimeEnvironment.getApplication()).addPassenger(saved);
		GuestDetailActivity guest = guests(0, "Garden view double room");
		assertEquals("Total: $290.40", text(guest, R.id.text_hotel_room_price)); // two nights at 2400 rand, + 10 %

		// Booking an empty form fails validation, and the forename is checked first.
		guest.findViewById(R.id.btn_book).performClick();
		assertEquals("Traveler's Fore Name is missing.", message());

		fill(guest, "AB123456");
		View second = ((LinearLayout) guest.findViewById(R.id.travlerLayout)).getChildAt(1);
		// use_my_passenger opens a dialog whose content holds the list of saved passengers as its
		// first child.
		second.findViewById(R.id.use_my_passenger).performClick();
		ListView saves = (ListView) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
		// Picking the first entry copies Carl's details over the second guest row that fill wrote.
		saves.performItemClick(saves.getAdapter().getView(0, null, saves), 0, 0);
		assertEquals("Carl", ((EditText) second.findViewById(R.id.first_name)).getText().toString());
		// The last confirm request is kept, so the check after the unpaid attempt can show that no
		// new one was sent.
		TravelServer.Request confirmed = TravelServer.last("/hotel/confirm_hotel.php");
		pay(guest, false);
		assertTrue(Screens.waitFor(() -> "Payment process could not complete".equals(message()), 20));
		// An unpaid transaction never reaches the confirm step, so the recorded request is still
		// the same object.
		assertSame(confirmed, TravelServer.last("/hotel/confirm_hotel.php"));

		Screens.waitFor(() -> false, 6); // the last check of the unpaid transaction ends
		pay(guest, true);
		assertTrue(Screens.waitFor(() -> message().startsWith("Your booking ID is HB"), 30));
		// The confirm request carries the rate code of the garden view room picked in price.
		assertEquals("LBR-GDN", TravelServer.last("/hotel/confirm_hotel.php").get("hotelRate"));
		TravelServer.Request booking = TravelServer.last("/hotel/hotel_create_booking.php");
		// The booking request has to go over https.
		assertEquals("https", booking.scheme);
		assertEquals("ana@example.com", booking.get("email"));
		JSONArray guests = new JSONArray(booking.get("passengerDetails"));
		assertEquals("Ana", guests.getJSONObject(0).getString("Forename"));
		// The birth date typed as "1980-05-12" is sent without its hyphens.
		assertEquals("19800512", guests.getJSONObject(0).getString("DOB"));
		// The second guest keeps the saved passenger's passport, not the "CD654321" that fill
		// typed.
		assertEquals("EF112233", guests.getJSONObject(1).getString("PassportNo"));
	}

	@Test
	public void paymentPageGetsTheGuestsNameAndEmailAsTypedOverHttps() throws Exception {
		GuestDetailActivity guest = guests(0, "Garden view double room");
		fill(guest, "AB123456");
		View first = ((LinearLayout) guest.findViewById(R.id.travlerLayout)).getChildAt(0);
		((EditText) first.findViewById(R.id.first_name)).setText("Ana Maria");
		((EditText) guest.findViewById(R.id.email)).setText("ana+hotels@example.com");
		guest.findViewById(R.id.btn_book).performClick();
		// Booking starts the payment screen for a result, and its URL extra is the page to load.
		String url = shadowOf(guest).getNextStartedActivityForResult().intent.getStringExtra("URL");
		assertTrue(url, url.startsWith("https://"));
		// Opening the URL makes the stub server record the request whose parameters are read
		// below.
		new URL(url.replace(" ", "%20")).openStream().close(); // as the web view loads it
		TravelServer.Request page = TravelServer.last("/payu/payu_setTransaction.php");
		assertEquals("Ana Maria", page.get("firstName"));
		assertEquals("ana+hotels@example.com", page.get("email"));
	}

	@Test
	public void breakdownTakesASingleDetailAndClosesItsDialogWithTheScreen() throws Exception {
		// The breakdown's intent is reused, so both breakdown screens below work on the same
		// hotel.
		Intent intent = price(0, "Garden view double room").getIntent();
		JSONObject hotel = new JSONObject(intent.getStringExtra("HotelObject"));
		// The Detail array is replaced by its first element, as a bare object.
		hotel.put("Detail", hotel.getJSONArray("Detail").getJSONObject(0)); // one Detail stands alone
		PriceBreakdownActivity single = Screens.open(PriceBreakdownActivity.class,
				new Intent(intent).putExtra("HotelObject", hotel.toString()));
		assertTrue(Screens.waitFor(() -> text(single, R.id.txt_total).length() > 0, 20));
		assertEquals("Lagoon Bay Resort", text(single, R.id.text_hotel_name));

		PriceBreakdownActivity closed;
		synchronized (TravelServer.log) { // the server answers nothing meanwhile: the rates are still on the way
			// The screen runs its whole lifecycle through destroy while its rate request is still
			// unanswered.
			closed = Robolectric.buildActivity(PriceBreakdownActivity.class, intent).setup().pause().stop().destroy().get();
		}
		// Destroying the screen must also dismiss its progress dialog.
		assertFalse(closed.progressDialog.isShowing());
		// The wait lets the held answer reach the destroyed screen after the lock is released.
		Screens.waitFor(() -> false, 2);
	}

	@Test
	public void refusedBookingShowsTheServersError() throws Exception {
		GuestDetailActivity guest = guests(0, "Beach villa"); // one of its kind
		// "AB12" is a short passport number, and the server refuses the booking with an error
		// naming guest 1.
		fill(guest, "AB12");
		pay(guest, true);
		assertTrue(Screens.waitFor(() -> message().contains("Passport number of guest 1 is not valid"), 30));

		fill(guest, "AB123456");
		// As in the paid booking test, the wait lets the previous transaction's last check end.
		Screens.waitFor(() -> false, 6);
		pay(guest, true);
		assertTrue(Screens.waitFor(() -> message().startsWith("Your booking ID is"), 30));

		Screens.waitFor(() -> false, 6);
		pay(guest, true); // the villa is taken for those nights now
		assertTrue(Screens.waitFor(() -> message().contains("You may want to try with other parameters"), 30));
		// The supplier's refusal appears in the dialog's custom title, and the hint in its
		// message.
		TextView title = (TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getCustomTitleView();
		assertTrue(title.getText().toString().contains("Unable to book with this supplier online : RC"));
	}

	// The form filled and searched: the results screen once its rows are in, or its message.
	private HotelSearchResultActivity results(String destination, int adults, int rows) {
		// A fresh search page is built on every call, so each call stands alone.
		HotelPage page = Robolectric.buildActivity(HotelPage.class).setup().get();
		((AutoCompleteTextView) page.findViewById(R.id.btDestination)).setText(destination);
		// The loop starts at one because the form already counts one adult; six adults take five
		// clicks.
		for (int i = 1; i < adults; i++)
			page.findViewById(R.id.imAdultIncreaseTicket).performClick();
		LocalDate in = firstDay(page);
		tap(page, in);
		tap(page, in.plusDays(2));
		page.findViewById(R.id.imSearch).performClick();
		HotelSearchResultActivity list = Screens.next(page, HotelSearchResultActivity.class, 10);
		// Both the row count and the hidden dialog are awaited, so an expected zero does not pass
		// before loading ends.
		assertTrue(Screens.waitFor(() -> list.scrollLayout.getChildCount() == rows && !list.progressDialog.isShowing(), 20));
		return list;
	}

	// From the Mauritius results through the hotel, its rooms and the price to the guests' screen.
	private GuestDetailActivity guests(int hotel, String room) {
		PriceBreakdownActivity price = price(hotel, room);
		price.findViewById(R.id.btnBook).performClick();
		GuestDetailActivity guest = Screens.next(price, GuestDetailActivity.class, 10);
		LinearLayout travellers = (LinearLayout) guest.findViewById(R.id.travlerLayout);
		// Two adults give two traveller rows.
		assertTrue(Screens.waitFor(() -> travellers.getChildCount() == 2, 20));
		// The breakdown's total and the guests' total are the same marked-up total.
		assertEquals("Total: " + text(price, R.id.txt_total), text(guest, R.id.text_hotel_room_price));
		return guest;
	}

	// From the Mauritius results through the hotel and its rooms to the price breakdown.
	private PriceBreakdownActivity price(int hotel, String room) {
		// The route always searches Mauritius for two adults over two nights, giving four hotels.
		HotelSearchResultActivity list = results("Mauritius (MRU)", 2, 4);
		list.scrollLayout.getChildAt(hotel).performClick();
		HotelDetailActivity detail = Screens.next(list, HotelDetailActivity.class, 10);
		assertTrue(Screens.waitFor(() -> detail.findViewById(R.id.btnRooms).getVisibility() == View.VISIBLE, 20));
		assertTrue(text(detail, R.id.text_nights).startsWith("Price for 2 night(s)"));
		detail.findViewById(R.id.btnRooms).performClick();
		RoomDetailActivity rooms = Screens.next(detail, RoomDetailActivity.class, 10);
		assertTrue(Screens.waitFor(() -> Screens.texts(rooms.scrollLayout).contains(room), 20));
		String roomPrice = null;
		// Every row that starts with the room name is clicked, and the last one sets roomPrice; if
		// none matches, roomPrice stays null and the assertion below fails.
		for (int i = 0; i < rooms.scrollLayout.getChildCount(); i++)
			if (Screens.texts(rooms.scrollLayout.getChildAt(i)).startsWith(room)) {
				roomPrice = ((TextView) rooms.scrollLayout.getChildAt(i).findViewById(R.id.txt_room_price)).getText().toString();
				rooms.scrollLayout.getChildAt(i).performClick();
			}
		// Select submits whatever rows were clicked above.
		rooms.findViewById(R.id.btnSelect).performClick();
		PriceBreakdownActivity price = Screens.next(rooms, PriceBreakdownActivity.class, 10);
		assertTrue(Screens.waitFor(() -> text(price, R.id.txt_total).length() > 0, 20));
		// The room's price and the breakdown's total are the same marked-up total.
		assertEquals(roomPrice, text(price, R.id.txt_total));
		return price;
	}

	// Both adults' names, birth dates (as the picker writes them), gender from its list, passports.
	private void fill(GuestDetailActivity guest, String firstPassport) {
		LinearLayout travellers = (LinearLayout) guest.findViewById(R.id.travlerLayout);
		// The birth dates are typed in the picker's form; the booking later sends them without
		// hyphens.
		String[][] people = { { "Ana", "Moss", "1980-05-12", firstPassport }, { "Ben", "Moss", "1978-11-03", "CD654321" } };
		for (int i = 0; i < people.length; i++) {
			View row = travellers.getChildAt(i);
			((EditText) row.findViewById(R.id.first_name)).setText(people[i][0]);
			((EditText) row.findViewById(R.id.surname)).setText(people[i][1]);
			((EditText) row.findViewById(R.id.dob)).setText(people[i][2]);
			// Gender comes from a list dialog; clicking item i gives the first guest the first
			// option and the second guest the second.
			row.findViewById(R.id.gender).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
			((EditText) row.findViewById(R.id.passportno)).setText(people[i][3]);
		}
		((EditText) guest.findViewById(R.id.email)).setText("ana@example.com");
	}

	// Book: the PayU page the web view loads, paid or not, then its return link followed.
	private void pay(GuestDetailActivity guest, boolean paid) throws Exception {
		guest.findViewById(R.id.btn_book).performClick();
		// The payment screen is started for a result, and the same intent is used to build it and
		// to return its result.
		Intent request = shadowOf(guest).getNextStartedActivityForResult().intent;
		payment_view_activity payment = Robolectric.buildActivity(payment_view_activity.class, request).setup().get();
		WebView web = payment.findViewById(R.id.webView1);
		String page;
		// The URL the web view loaded is fetched directly, with spaces escaped as the web view
		// would, to read the stub's payment page.
		try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl().replace(" ", "%20")).openStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// Group one is the whole return link, and group two is the PayU reference it carries.
		Matcher link = Pattern.compile("href=\"([^\"]*return\\.php\\?PayUReference=([^\"]*))\"").matcher(page);
		assertTrue(page, link.find());
		if (paid)
			CommonApi.setPaid(link.group(2));
		// Following the return link through the client is what finishes the payment screen.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
		assertTrue(payment.isFinishing());
		// The payment screen's result code and intent are handed back to the guests' screen as its
		// activity result.
		shadowOf(guest).receiveResult(request, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
	}

	private static LocalDate firstDay(HotelPage page) {
		GridCalendarAdapter month = (GridCalendarAdapter) ((GridView) page.findViewById(R.id.calendar)).getAdapter();
		// The adapter's today fields give the first day that can be booked.
		return LocalDate.of(month.todayYear, month.todayMonth, month.todayDate);
	}

	// A tap on the day's cell, after paging the calendar to its month.
	private static void tap(HotelPage page, LocalDate date) {
		GridView grid = (GridView) page.findViewById(R.id.calendar);
		GridCalendarAdapter month = (GridCalendarAdapter) grid.getAdapter();
		// Months are compared as year × 12 + month, so a target two months ahead differs by 2 and
		// takes two right-arrow clicks.
		while (month.getYear() * 12 + month.getMonth() != date.getYear() * 12 + date.getMonthValue()) {
			boolean later = month.getYear() * 12 + month.getMonth() < date.getYear() * 12 + date.getMonthValue();
			page.findViewById(later ? R.id.right_arrow : R.id.left_arrow).performClick();
			// The adapter is fetched again after each arrow, because the page may have replaced
			// it.
			month = (GridCalendarAdapter) grid.getAdapter();
		}
		// Each cell whose item equals the day number is built fresh with a null convertView, and
		// its day view is clicked.
		for (int i = 0; i < month.getCount(); i++)
			if (Integer.valueOf(date.getDayOfMonth()).equals(month.getItem(i)))
				month.getView(i, null, grid).findViewById(R.id.calendar_day_gridcell).performClick();
	}

	/**
	 * This is the yyyyMMdd form that the search extras carry.
	 */
	private static String day(LocalDate date) {
		return date.format(DateTimeFormatter.BASIC_ISO_DATE);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A missing dialog or a missing message gives "", so the startsWith and contains checks in
		// the waits never hit null.
		CharSequence message = dialog == null ? null : shadowOf(dialog).getMessage();
		return message == null ? "" : message.toString();
	}
}
