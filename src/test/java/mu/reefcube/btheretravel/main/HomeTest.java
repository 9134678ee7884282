/*
 * Robolectric tests of the start-up flow, the home screen's banners, the side menu and planner
 * navigation, the departure picker and a few helpers in Commons and HttpUtil, all run against
 * TravelServer. Each test starts with ACRA reporting off, a reset database, an empty TravelServer
 * log and a started server. Each test ends by closing every screen and stopping the server.
 * Screens that load over the network are checked by waiting with Screens.waitFor until a view
 * fills in. The test then reads TravelServer's recorded requests to see what the app sent.
 */
package mu.reefcube.btheretravel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.http.util.EntityUtils;

import org.acra.ACRA;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import mu.reefcube.btheretravel.R;
import mu.reefcube.btheretravel.Screens;
import mu.reefcube.btheretravel.hotel.Mauritius;
import mu.reefcube.btheretravel.travelplan.Travelplanner;
import mu.reefcube.btheretravel.ui_widget.wheel.DeparturePickerActivity;
import mu.reefcube.btheretravel.utils.Commons;
import mu.reefcube.btheretravel.utils.FileUtil;
import mu.reefcube.btheretravel.utils.HttpUtil;
import stubs.travel.TravelServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() throws Exception {
		ACRA.getErrorReporter().setEnabled(false);
		Screens.resetDatabase();
		// The log is cleared before the server starts, so TravelServer.last only returns requests
		// made by the current test.
		TravelServer.log.clear();
		TravelServer.start();
	}

	@After
	public void tearDown() {
		Screens.closeAll();
		TravelServer.stop();
	}

	/**
	 * Throws ClassCastException when the id is not a TextView, and NullPointerException when the
	 * activity has no view with that id.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** HomePage with its three deal banners filled in. */
	static HomePage homeWithBanners(HomePage home) {
		// The package price filling in is taken as the sign that the banners have loaded; the
		// assertion fails if waitFor gives up at its limit of 30.
		assertTrue(Screens.waitFor(() -> text(home, R.id.tvPackagePubPrice).length() > 0, 30));
		return home;
	}

	@Test
	public void startShowsFlashThenHomeWithBannersInChosenCurrency() {
		Context app = org.robolectric.RuntimeEnvironment.getApplication();
		// Stores USD with the "$" symbol before the flash screen starts, so the banner prices
		// below read "$ 495", "$ 685" and so on.
		app.getSharedPreferences("currency", 0).edit().putString("currency", "USD").putString("currencycode", "$").commit();
		FlashPage flash = Robolectric.buildActivity(FlashPage.class).setup().get();
		ImageView image = (ImageView) flash.findViewById(R.id.flash_image);
		assertTrue(Screens.waitFor(() -> image.getDrawable() != null, 20));
		assertEquals(320, image.getDrawable().getIntrinsicWidth());
		// No screen has been started yet: the flash screen must not move on before its delay.
		assertNull(shadowOf(flash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the flash stays 2 s
		// Once the delay has passed, the flash screen starts HomePage and finishes itself.
		HomePage home = homeWithBanners(Screens.next(flash, HomePage.class, 5));
		assertTrue(flash.isFinishing());

		WebView web = (WebView) home.findViewById(R.id.specialpackage_webview);
		assertEquals("http://specials.example/special_packages/list.php", shadowOf(web).getLastLoadedUrl());
		assertEquals("Mauritius by air", text(home, R.id.tvFlightTitle));
		// The percentage matches the two fares: (495 - 440) / 495 is about 11.1%, shown as -11%.
		assertEquals("-11%", text(home, R.id.tvFlightPercentage));
		assertEquals("$ 495", text(home, R.id.tvFlightPubPrice));
		assertEquals("$ 440", text(home, R.id.tvFlightSamsungPrice));
		assertEquals("Seychelles beach hotel", text(home, R.id.tvHotelTitle));
		assertEquals("$ 685", text(home, R.id.tvHotelSamsungPrice));
		assertEquals("Reunion island escape", text(home, R.id.tvPackageTitle));
		assertEquals("$ 1,180", text(home, R.id.tvPackagePubPrice));
		// Each of the three banner images is saved under /bthere/images under its index, 0.png to
		// 2.png.
		for (int i = 0; i < 3; i++)
			assertTrue(new File(FileUtil.getPath("/bthere/images/" + i + ".png")).isFile());
		assertEquals(240, ((ImageView) home.findViewById(R.id.ivPackage)).getDrawable().getIntrinsicWidth());
		assertEquals("3", TravelServer.last("/special_packages/image.php").get("package"));
	}

	@Test
	public void noNetworkAtStartGoesToHomeAndSaysSo() {
		Context app = org.robolectric.RuntimeEnvironment.getApplication();
		// Null active network info makes the app see no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		FlashPage flash = Robolectric.buildActivity(FlashPage.class).setup().get();
		HomePage home = Screens.next(flash, HomePage.class, 1);
		// When offline, the flash request is never sent; the app goes straight to HomePage with an
		// alert.
		assertNull(TravelServer.last("/special_packages/bthere_flash.php"));
		assertEquals(app.getString(R.string.internet_fail_msg),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// With no data, the banner titles stay empty.
		assertEquals("", text(home, R.id.tvFlightTitle));
	}

	@Test
	public void everyMenuEntryOpensItsPage() throws Exception {
		Travelplanner planner = Robolectric.buildActivity(Travelplanner.class).setup().get();
		View menu = planner.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView();
		List<String> opened = new ArrayList<String>();
		for (int id : new int[] { R.id.btSpecialPackages, R.id.btFlight, R.id.btRentACar, R.id.btSettings,
				R.id.btContactUs, R.id.btTravelPlanner }) {
			// Each click starts one activity, and getNextStartedActivity removes it from
			// Robolectric's queue, so the next pass reads the activity started by the next button.
			menu.findViewById(id).performClick();
			opened.add(shadowOf(planner).getNextStartedActivity().getComponent().getShortClassName());
		}
		for (int list : new int[] { R.id.exhotelmenu, R.id.exaccountmenu }) {
			ExpandableListView group = (ExpandableListView) menu.findViewById(list);
			group.expandGroup(0);
			for (int child = 1; child <= 2; child++) {
				// Flat positions count the group header as 0, so 1 and 2 are the first two
				// children of the expanded group.
				group.performItemClick(null, child, 0);
				opened.add(shadowOf(planner).getNextStartedActivity().getComponent().getShortClassName());
			}
		}
		assertEquals("[.main.HomePage, .flight.FlightPage, .car.CarPage, .settings.SettingsPage, .contactus.ContactUs, "
				+ ".travelplan.Travelplanner, .hotel.HotelPage, .hotel.Mauritius, .account.AccountPage, .account.MyPassengers]",
				opened.toString());

		// The planner opens the three searches; "Indian Ocean" is the hotel search set to Mauritius.
		opened.clear();
		for (int id : new int[] { R.id.btPlanFlight, R.id.btPlanHotel, R.id.btPlanCar }) {
			planner.findViewById(id).performClick();
			opened.add(shadowOf(planner).getNextStartedActivity().getComponent().getShortClassName());
		}
		assertEquals("[.flight.FlightPage, .hotel.HotelPage, .car.CarPage]", opened.toString());
		// Mauritius is started with an empty intent and fills in the destination itself.
		Mauritius hotels = Robolectric.buildActivity(Mauritius.class, new Intent()).setup().get();
		assertEquals("Mauritius (MRU)", ((AutoCompleteTextView) hotels.findViewById(R.id.btDestination)).getText().toString());
	}

	@Test
	public void departurePickerListsTheAirports() {
		DeparturePickerActivity picker = Robolectric.buildActivity(DeparturePickerActivity.class).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.myList);
		// The airport list arrives after setup, so the test waits until the adapter has at least
		// one row.
		assertTrue(Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10));
	}

	@Test
	public void aLargePhotoIsDecodedAtAnEighth() throws Exception {
		File photo = File.createTempFile("photo", ".png");
		ImageIO.write(new BufferedImage(1000, 800, BufferedImage.TYPE_INT_RGB), "png", photo);
		// 1000 x 800 decoded at an eighth gives 1000 / 8 = 125 pixels wide; only the size matters,
		// so the image is blank.
		assertEquals(125, Commons.decodeFile(photo.getPath()).getWidth());
		photo.delete();
	}

	@Test
	public void aBirthDateInAnotherFormatGivesNoYears() {
		// A dd/MM/yyyy date does not parse with the yyyy-MM-dd pattern; the helper gives 0 instead
		// of throwing.
		assertEquals(0, Commons.getYearsDifferenceFromCurrentDate("15/03/1990", "yyyy-MM-dd"));
	}

	@Test
	public void httpUtilAnswersCanBeRead() throws Exception {
		HttpUtil post = new HttpUtil(HttpUtil.HttpMethod.POST, "application/json", "http://travel.example/contact/contact.php");
		// An empty map is sent as the JSON body "{}", and the server's reply text is "failure".
		assertEquals("failure", EntityUtils.toString(post.execute(new HashMap<String, String>()).getEntity()));
		assertEquals("{}", TravelServer.last("/contact/contact.php").body);
		// A null map still gets an answer instead of an exception.
		assertEquals("failure", EntityUtils.toString(post.execute((Map<String, String>) null).getEntity()));
		String list = "http://specials.example/special_packages/list.php";
		assertTrue(HttpUtil.Geturl(list).startsWith("<html><body><h1>Special packages</h1>"));
		TravelServer.stop();
		// With the server stopped, Geturl gives null instead of throwing.
		assertNull(HttpUtil.Geturl(list));
	}
}
