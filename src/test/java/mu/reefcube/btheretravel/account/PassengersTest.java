/*
 * Drives the saved-passenger screens under Robolectric against the local TravelServer. A user logs
 * in through AccountPage, then MyPassengers lists that user's passengers and AddPassenger adds,
 * edits or deletes one. The helpers work the form as taps would: they open each date picker or
 * pop-up list, then idle the main looper so the screen's listeners have run before the next
 * assertion. Each test starts from a reset database and a started server. The list is re-read
 * after each change by pausing and resuming its activity.
 */
package mu.reefcube.btheretravel.account;

import static mu.reefcube.btheretravel.account.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import org.acra.ACRA;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import mu.reefcube.btheretravel.R;
import mu.reefcube.btheretravel.Screens;
import mu.reefcube.btheretravel.preference.UserPreference;
import stubs.travel.TravelServer;

/** The logged-in user's saved passengers, listed, added, edited and deleted. */
@RunWith(RobolectricTestRunner.class)
public class PassengersTest {

	@Before
	public void setUp() throws Exception {
		// Crash reporting is switched off before any screen starts.
		ACRA.getErrorReporter().setEnabled(false);
		Screens.resetDatabase();
		TravelServer.start();
	}

	private static void logIn(String email, String password) {
		AccountPage page = Robolectric.buildActivity(AccountPage.class).setup().get();
		// The login goes through the real account screen, so the logged-in state the passenger
		// screens read is set as the app sets it; "Welcome!" proves the login took.
		assertEquals("Welcome!", AccountTest.logIn(page, email, password));
	}

	/** Picks a date in the field's date picker; years back from today (negative: ahead). */
	private static void pickDate(AddPassenger form, int id, int yearsBack) {
		form.findViewById(id).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar date = Calendar.getInstance();
		// The years are subtracted, so 30 gives a date thirty years before today and -5 a date
		// five years ahead; Calendar months count from 0, as updateDate expects.
		date.add(Calendar.YEAR, -yearsBack);
		picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the picker's confirm posted, so the field holds the
		// date before the caller checks it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Chooses an item of a field's pop-up list. */
	private static void choose(AddPassenger form, int id, int item) {
		form.findViewById(id).performClick();
		// clickOnItem picks by position in the dialog's list, counted from 0.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void fill(AddPassenger form, String forename, int age, String email) {
		// Item 1 of the title list is the one the edit screen later shows as "Mrs".
		choose(form, R.id.title, 1);
		type(form, R.id.forename, forename);
		type(form, R.id.sur_name, "Ramgoolam");
		pickDate(form, R.id.dob, age);
		choose(form, R.id.gender, 1);
		choose(form, R.id.type, 0);
		type(form, R.id.address, "12 Royal Road, Curepipe");
		type(form, R.id.passport_number, "MU1234567");
		pickDate(form, R.id.passport_expiry, -5);
		type(form, R.id.email, email);
	}

	private static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		// The adapter is checked on every pass, so a list with no adapter yet gives "" instead of
		// failing; each name is followed by ';', so one passenger reads as its forename and a
		// single ';'.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			names.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.passenger_name)).getText())
					.append(';');
		return names.toString();
	}

	@Test
	public void addEditAndDeleteAPassenger() {
		logIn("ravi.ramgoolam@example.com", "Dodo1968");
		ActivityController<MyPassengers> controller = Robolectric.buildActivity(MyPassengers.class).setup();
		MyPassengers passengers = controller.get();
		ListView list = (ListView) passengers.findViewById(R.id.passengers_list);
		// A fresh database holds no passengers for this user.
		assertEquals("", names(list));

		passengers.findViewById(R.id.add_btn).performClick();
		AddPassenger add = Screens.next(passengers, AddPassenger.class, 5);
		fill(add, "Priya", 30, "priya@example.com");
		add.findViewById(R.id.btn_confirm).performClick();
		assertEquals("Passenger added successfully", ShadowToast.getTextOfLatestToast());
		// A successful add closes the form.
		assertTrue(add.isFinishing());
		// Pausing and resuming the list activity makes it reload, which is when the new passenger
		// appears.
		controller.pause().resume();
		assertEquals("Priya;", names(list));

		// Tapping a row opens AddPassenger again, filled with that passenger, so the same form
		// serves as the edit screen.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		AddPassenger edit = Screens.next(passengers, AddPassenger.class, 5);
		assertEquals("Mrs", ((TextView) edit.findViewById(R.id.title)).getText().toString());
		assertEquals("priya@example.com", ((TextView) edit.findViewById(R.id.email)).getText().toString());
		type(edit, R.id.forename, "Priyanka");
		edit.findViewById(R.id.btn_confirm).performClick();
		assertEquals("Passenger details changed successfully", ShadowToast.getTextOfLatestToast());
		controller.pause().resume();
		assertEquals("Priyanka;", names(list));

		// With another account's email stored the list comes up empty, because only passengers
		// saved under the stored email are listed; the real email is then written back for the
		// delete.
		UserPreference.writeString(passengers, "email", "thandi.nkosi@example.com");
		controller.pause().resume();
		assertEquals("", names(list));
		UserPreference.writeString(passengers, "email", "ravi.ramgoolam@example.com");
		controller.pause().resume();

		// The same form, opened from the row, carries the delete button.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		AddPassenger delete = Screens.next(passengers, AddPassenger.class, 5);
		delete.findViewById(R.id.btn_delete).performClick();
		assertEquals("Passenger details deleted successfully", ShadowToast.getTextOfLatestToast());
		controller.pause().resume();
		assertEquals("", names(list));
	}

	@Test
	public void formChecksAgeDatesAndEmail() {
		logIn("ravi.ramgoolam@example.com", "Dodo1968");
		AddPassenger add = Robolectric.buildActivity(AddPassenger.class).setup().get();
		// A birth date one year ahead is refused with a toast, and so is a passport expiry one
		// year back.
		pickDate(add, R.id.dob, -1);
		assertEquals("Date Of Birth Can't be in future", ShadowToast.getTextOfLatestToast());
		pickDate(add, R.id.passport_expiry, 1);
		assertEquals("Passport Expiry date Can't be in past", ShadowToast.getTextOfLatestToast());

		// Seventeen years old gives the adult-age alert; eighteen passes that check, so the email
		// checks can show.
		fill(add, "Anil", 17, "anil@example.com");
		assertEquals(add.getString(R.string.adult_age_error_msg), AccountTest.clickForAlert(add.findViewById(R.id.btn_confirm)));
		pickDate(add, R.id.dob, 18);
		type(add, R.id.email, "anil@");
		assertEquals("Please enter the Valid email address", AccountTest.clickForAlert(add.findViewById(R.id.btn_confirm)));
		type(add, R.id.email, "");
		assertEquals("Please enter the email address", AccountTest.clickForAlert(add.findViewById(R.id.btn_confirm)));
		// With type item 1 instead of 0 the add succeeds while the email is empty, so this type is
		// saved without an email.
		choose(add, R.id.type, 1);
		shadowOf(add).setCurrentFocus(null); // the type was picked from a list: no field holds the focus
		add.findViewById(R.id.btn_confirm).performClick();
		assertEquals("Passenger added successfully", ShadowToast.getTextOfLatestToast());

		// This first MyPassengers only gives writeString a context; the one built after status is
		// set to "no" is the one checked.
		MyPassengers passengers = Robolectric.buildActivity(MyPassengers.class).setup().get();
		UserPreference.writeString(passengers, "status", "no");
		passengers = Robolectric.buildActivity(MyPassengers.class).setup().get();
		assertEquals("Please login to myaccount first", ShadowToast.getTextOfLatestToast());
		// A logged-out user gets a toast and the list screen finishes at once.
		assertTrue(passengers.isFinishing());
	}
}
