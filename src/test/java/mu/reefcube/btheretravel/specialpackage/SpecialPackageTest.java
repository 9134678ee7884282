/*
 * Tests the special package path from the home banner to the offer screen, the guest count limit,
 * the enquiry form's checks, the terms toggle across a rotation, and the message shown when
 * sending fails. The sent enquiry is checked in two places. The first is TravelServer's last
 * contact request, which holds the host, the scheme and the form fields. The second is the size of
 * HomeApi.messages, cleared in setUp, which shows whether an enquiry went out at all. The helpers
 * fill the form: nameGuest taps a guest row and confirms its dialog, and fillAddress types the
 * seven address fields.
 */
package mu.reefcube.btheretravel.specialpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.acra.ACRA;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import mu.reefcube.btheretravel.R;
import mu.reefcube.btheretravel.Screens;
import mu.reefcube.btheretravel.main.HomePage;
import mu.reefcube.btheretravel.utils.CustomToast;
import stubs.travel.HomeApi;
import stubs.travel.TravelServer;
import stubs.travel.TravelServer.Request;

@RunWith(RobolectricTestRunner.class)
public class SpecialPackageTest {

	@Before
	public void setUp() throws Exception {
		ACRA.getErrorReporter().setEnabled(false);
		Screens.resetDatabase();
		HomeApi.messages.clear();
		TravelServer.start();
	}

	@After
	public void tearDown() {
		Screens.closeAll();
		TravelServer.stop();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Message of the most recent alert dialog, which can be left over from an earlier step;
	 * callers that wait therefore also match the text.
	 */
	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	/** Taps guest row n (0-based) and names the guest in its dialog. */
	private static void nameGuest(specialpackagedetails details, int n, String first, String last) {
		((LinearLayout) details.findViewById(R.id.panssenger_layout)).getChildAt(2 * n).performClick();
		// Guest n is child 2n of the passenger layout; for example, guest 1 is child 2, the row
		// that later reads "Modify Ben Smith details". Tapping the row opens the dialog read here.
		Dialog popup = ShadowDialog.getLatestDialog();
		((EditText) popup.findViewById(R.id.pckfirstname)).setText(first);
		((EditText) popup.findViewById(R.id.pcklastname)).setText(last);
		// Confirming runs the dialog's own check: an empty first name brings up the
		// firstname_missing alert.
		popup.findViewById(R.id.btn_confirm).performClick();
	}

	private static void fillAddress(View root) {
		int[] ids = { R.id.pckstreet, R.id.pckaddress, R.id.pckcity, R.id.pckcountry, R.id.pckPostcode,
				R.id.pckTelephone, R.id.pckEmail };
		String[] values = { "12 Long Street", "Gardens", "Cape Town", "South Africa", "8001", "0215550100",
				"ann@example.com" };
		// The ids and values pair by index and are all valid, so a test empties or changes one
		// field to trigger a single check.
		for (int i = 0; i < ids.length; i++)
			type(root, ids[i], values[i]);
	}

	@Test
	public void bannerToEnquiryReachesServerWithGuestNames() {
		RuntimeEnvironment.getApplication().getSharedPreferences("currency", 0).edit().putString("currency", "USD")
				.putString("currencycode", "$").commit();
		HomePage home = Screens.open(HomePage.class, null);
		// The home banners must load before the package image can be tapped.
		assertTrue(Screens.waitFor(() -> text(home.getWindow().getDecorView(), R.id.tvPackagePubPrice).length() > 0, 30));
		home.findViewById(R.id.ivPackage).performClick();
		specialpackage offer = Screens.next(home, specialpackage.class, 5);
		assertEquals("Reunion island escape", text(offer.getWindow().getDecorView(), R.id.tvSPtitle));
		// The offer shows the Samsung price, $1,042, while the home banner shows the published
		// $1,180.
		assertEquals("$ 1,042", text(offer.getWindow().getDecorView(), R.id.tvSPSamsungPrice));
		assertTrue(text(offer.getWindow().getDecorView(), R.id.tvSPdesc).endsWith("from $1042 per person sharing."));
		// Adults start at 1, so one tap gives 2, matching the two guests named below.
		offer.findViewById(R.id.imAdultIncreaseTicket).performClick();
		offer.findViewById(R.id.btnSPbook).performClick();

		specialpackagedetails details = Screens.next(offer, specialpackagedetails.class, 5);
		View form = details.getWindow().getDecorView();
		nameGuest(details, 0, "Ann", "Smith");
		nameGuest(details, 1, "Ben", "Smith");
		assertEquals("Modify Ben Smith details", text(((LinearLayout) details.findViewById(R.id.panssenger_layout))
				.getChildAt(2), R.id.passenger_name));
		fillAddress(form);
		details.findViewById(R.id.toggle_accept).performClick();
		details.findViewById(R.id.btnSPbook).performClick();
		// Sending runs in the background, so the test waits for the "Thank you" alert.
		assertTrue(Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& dialogMessage().startsWith("Thank you"), 20));

		// The guest names arrive as name1 and name2, and message joins the address fields with
		// commas, followed by the package text.
		Request sent = TravelServer.last("/contact/contact.php");
		assertEquals("travel.example", sent.host);
		assertEquals("https", sent.scheme);
		assertEquals("Ann Smith", sent.get("name1"));
		assertEquals("Ben Smith", sent.get("name2"));
		assertEquals("ann@example.com", sent.get("email"));
		assertTrue(sent.get("message"), sent.get("message").startsWith("Address: 12 Long Street,Gardens,Cape Town,"
				+ "South Africa,8001,0215550100,Package Selected: Reunion island escape description: Flights from Durban"));
		assertTrue(sent.get("message").contains("from $1042 per person sharing.,model:"));
		// Exactly one enquiry went out.
		assertEquals(1, HomeApi.messages.size());
		// OK on the thank-you alert returns to HomePage.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.next(details, HomePage.class, 5);
	}

	private static Intent offerIntent() {
		// Extras for opening the offer screen directly, without going through the home banner.
		return new Intent().putExtra("imagepath", "/none.png").putExtra("normalprice", "R 100")
				.putExtra("samsungprice", "R 90").putExtra("headercolor", "FFFFFF").putExtra("footercolor", "FFFFFF")
				.putExtra("title", "Test").putExtra("description", "From <rate>100</rate> pp").putExtra("conversionrate", 1.0);
	}

	@Test
	public void aSeventhGuestIsRefused() {
		specialpackage offer = Robolectric.buildActivity(specialpackage.class, offerIntent()).setup().get();
		View plus = offer.findViewById(R.id.imAdultIncreaseTicket);
		// Five taps from 1 reach 6, the limit, without starting any screen.
		for (int i = 0; i < 5; i++)
			plus.performClick();
		assertEquals("6", text(offer.getWindow().getDecorView(), R.id.etAdultTicket));
		assertEquals(null, shadowOf(offer).getNextStartedActivity());
		// A sixth tap leaves 6, disables the plus button and starts CustomToast with the limit
		// message.
		plus.performClick();
		assertEquals("6", text(offer.getWindow().getDecorView(), R.id.etAdultTicket));
		assertFalse(plus.isEnabled());
		assertEquals(CustomToast.class.getName(), shadowOf(offer).getNextStartedActivity().getComponent().getClassName());
		assertEquals("You cannot reserve for more than 6 passengers", CustomToast.message);
		// One tap on minus drops the count to 5 and enables plus again.
		offer.findViewById(R.id.imAdultDecreaseTicket).performClick();
		assertTrue(plus.isEnabled());
		offer.findViewById(R.id.btnSPbook).performClick();
		// The guest count, 5, is handed to the details screen as count_guest.
		assertEquals(5, shadowOf(offer).getNextStartedActivity().getIntExtra("count_guest", 0));
	}

	@Test
	public void enquiryWithAFieldMissingIsNotSent() {
		// count_guest 1 gives a single guest row; "package" is the text the details screen puts in
		// the message.
		Intent intent = new Intent().putExtra("package", "Package Selected: Test description: x").putExtra("count_guest", 1);
		specialpackagedetails details = Robolectric.buildActivity(specialpackagedetails.class, intent).setup().get();
		View form = details.getWindow().getDecorView();
		View book = details.findViewById(R.id.btnSPbook);
		fillAddress(form);
		type(form, R.id.pckstreet, "");
		// The checks run in order: street, email format, guest details, then terms, so each fix
		// reveals the next alert.
		book.performClick();
		assertEquals(details.getString(R.string.street_missing), dialogMessage());
		type(form, R.id.pckstreet, "12 Long Street");
		type(form, R.id.pckEmail, "ann.example.com");
		book.performClick();
		assertEquals("Email info is not valid.", dialogMessage());
		type(form, R.id.pckEmail, "ann@example.com");
		book.performClick();
		assertEquals("Passenger no 1, Details missing", dialogMessage());
		nameGuest(details, 0, "", "Smith");
		assertEquals(details.getString(R.string.firstname_missing), dialogMessage());
		nameGuest(details, 0, "Ann", "Smith");
		book.performClick();
		assertEquals(details.getString(R.string.accept_terms_msg), dialogMessage());
		// The condition never holds, so the wait just lets its limit of 1 pass, giving a late send
		// time to appear in HomeApi.messages.
		Screens.waitFor(() -> false, 1);
		assertEquals(0, HomeApi.messages.size());
	}

	/** One guest named, the address filled, the terms accepted: the enquiry is ready to send. */
	private static specialpackagedetails readyToBook(ActivityController<specialpackagedetails> controller) {
		// The terms toggle is left alone: one caller accepts the terms before calling, the other
		// after.
		specialpackagedetails details = controller.get();
		nameGuest(details, 0, "Ann", "Smith");
		fillAddress(details.getWindow().getDecorView());
		return details;
	}

	private static ActivityController<specialpackagedetails> enquiry() {
		Intent intent = new Intent().putExtra("package", "Package Selected: Test description: x").putExtra("count_guest", 1);
		return Robolectric.buildActivity(specialpackagedetails.class, intent).setup();
	}

	@Test
	public void termsAcceptedBeforeARotationStayAccepted() {
		ActivityController<specialpackagedetails> controller = enquiry();
		// The terms are accepted before recreate rebuilds the activity; the toggle must still be
		// checked afterwards.
		controller.get().findViewById(R.id.toggle_accept).performClick();
		specialpackagedetails details = readyToBook(controller.recreate());
		assertTrue(((ToggleButton) details.findViewById(R.id.toggle_accept)).isChecked());
		details.findViewById(R.id.btnSPbook).performClick();
		assertTrue(Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& dialogMessage().startsWith("Thank you"), 20));
	}

	@Test
	public void anEnquiryThatCannotBeSentSaysSo() {
		specialpackagedetails details = readyToBook(enquiry());
		// Here the terms are accepted after the form is filled.
		details.findViewById(R.id.toggle_accept).performClick();
		// With the server stopped, the send fails, and the failure_contact alert must appear
		// instead of the thank-you alert.
		TravelServer.stop();
		details.findViewById(R.id.btnSPbook).performClick();
		assertTrue(Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& dialogMessage().equals(details.getString(R.string.failure_contact)), 20));
	}
}
