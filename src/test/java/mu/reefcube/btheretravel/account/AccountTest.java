/*
 * Drives AccountPage and CreateAccount against the travel server started for each test. Each
 * action's result is read from the alert it raises, then checked against what was stored in
 * UserPreference and DBHelper and against the requests the server recorded. type and clickForAlert
 * play the user's part, and logIn chains them for the log-in form.
 */
package mu.reefcube.btheretravel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.acra.ACRA;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;

import mu.reefcube.btheretravel.R;
import mu.reefcube.btheretravel.Screens;
import mu.reefcube.btheretravel.database.DBHelper;
import mu.reefcube.btheretravel.database.model.ReadCustomerDetails;
import mu.reefcube.btheretravel.preference.UserPreference;
import stubs.travel.AccountApi;
import stubs.travel.TravelServer;

/** Log in, forgotten password, log out; create an account; against the server's accounts. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() throws Exception {
		// Crash reporting is off, so no report is sent while these tests run.
		ACRA.getErrorReporter().setEnabled(false);
		Screens.resetDatabase();
		TravelServer.start();
	}

	/**
	 * Types text into a field of a screen, the field taking the focus as a tap would (Robolectric's
	 * getCurrentFocus answers only what the test sets).
	 */
	public static void type(Activity screen, int id, String text) {
		TextView field = (TextView) screen.findViewById(id);
		field.requestFocus();
		shadowOf(screen).setCurrentFocus(field);
		// The text is set after the focus moves, as a user would type into the focused field.
		field.setText(text);
	}

	/** Clicks and waits for the next alert other than the progress dialog; gives its message. */
	public static String clickForAlert(View button) {
		// The latest alert before the click is remembered, so an alert left from an earlier step
		// never counts as the answer.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		button.performClick();
		AlertDialog[] alert = new AlertDialog[1];
		// A ProgressDialog is also an AlertDialog, so the wait passes over it until the result
		// alert appears.
		assertTrue("no alert", Screens.waitFor(() -> (alert[0] = ShadowAlertDialog.getLatestAlertDialog()) != before
				&& !(alert[0] instanceof ProgressDialog), 30));
		return shadowOf(alert[0]).getMessage().toString();
	}

	static String logIn(AccountPage page, String email, String password) {
		type(page, R.id.email_edttxt, email);
		type(page, R.id.pass_edttxt, password);
		return clickForAlert(page.findViewById(R.id.ok_btn));
	}

	@Test
	public void logInForgotPasswordAndLogOut() throws Exception {
		AccountPage page = Robolectric.buildActivity(AccountPage.class).setup().get();
		// A wrong password leaves status at "no".
		assertEquals("Incorrect email or password", logIn(page, "thandi.nkosi@example.com", "protea"));
		assertEquals("no", UserPreference.readString(page, "status", "no"));

		assertEquals("Welcome!", logIn(page, "thandi.nkosi@example.com", "Protea2014"));
		assertEquals("yes", UserPreference.readString(page, "status", "no"));
		assertEquals("thandi.nkosi@example.com", UserPreference.readString(page, "email", ""));
		assertEquals("0825550101", UserPreference.readString(page, "mobile", ""));
		assertEquals("0115550101", UserPreference.readString(page, "telephone", ""));
		// The password is never kept in preferences after a log-in.
		assertEquals("", UserPreference.readString(page, "password", ""));
		// The log-in goes out as a POST over https.
		assertEquals("POST", TravelServer.last("/myaccount/service.php").method);
		assertEquals("https", TravelServer.last("/myaccount/service.php").scheme);
		assertEquals(View.VISIBLE, page.findViewById(R.id.disconnect_ll).getVisibility());

		// Logging out resets status and brings the password field back.
		page.findViewById(R.id.disconnect_btn).performClick();
		assertEquals("no", UserPreference.readString(page, "status", "no"));
		assertEquals(View.VISIBLE, page.findViewById(R.id.enter_password).getVisibility());
		// a log-in that reaches no server is no log-in, whatever the last one answered
		TravelServer.stop();
		try {
			// With the server down, the same good credentials must report no connection and leave
			// status at "no"; finally restarts the server for the rest of the test.
			assertEquals("Please connect to internet", logIn(page, "thandi.nkosi@example.com", "Protea2014"));
		} finally {
			TravelServer.start();
		}
		assertEquals("no", UserPreference.readString(page, "status", "no"));

		page.findViewById(R.id.forgot_pass_txt).performClick();
		type(page, R.id.forgot_email_txt, "ravi.ramgoolam@example.com");
		assertEquals("An email was sent to you", clickForAlert(page.findViewById(R.id.send_password)));
		// The forgotten-password request goes to the same service with its own tag, and the server
		// records the address.
		assertEquals("forgot_password", TravelServer.last("/myaccount/service.php").get("tag"));
		assertTrue(AccountApi.forgotten.contains("ravi.ramgoolam@example.com"));
	}

	@Test
	public void createAccountThenLogIn() {
		// newId gives a unique address each run, so the registration never meets an existing
		// account.
		String email = TravelServer.newId("lerato") + "+trips@cape-mail.example.com";
		AccountPage page = Robolectric.buildActivity(AccountPage.class).setup().get();
		page.findViewById(R.id.no_pass_txt).performClick();
		CreateAccount create = Screens.next(page, CreateAccount.class, 5);
		type(create, R.id.new_email_txt, email);
		type(create, R.id.new_pass_edttxt, "Baobab1");
		type(create, R.id.verfy_pass_txt, "Baobab1");
		type(create, R.id.mobile_txt, "0835550303");
		type(create, R.id.telephone_txt, "0215550303");
		assertEquals("Account Created Successfully", clickForAlert(create.findViewById(R.id.create_account)));
		assertEquals("register", TravelServer.last("/myaccount/api.php").get("tag"));
		assertEquals("POST", TravelServer.last("/myaccount/api.php").method);
		assertEquals("https", TravelServer.last("/myaccount/api.php").scheme);
		// The newest row of the customer table is the account just created.
		ArrayList<ReadCustomerDetails> saved = DBHelper.getInstance(create).getCustomerDetails();
		assertEquals(email, saved.get(saved.size() - 1).email);
		assertEquals("0835550303", saved.get(saved.size() - 1).mobileno);
		assertEquals(email, UserPreference.readString(create, "email", ""));
		assertEquals("0215550303", UserPreference.readString(create, "telephone", ""));
		assertEquals("", UserPreference.readString(create, "password", ""));
		// The neutral button of the success alert closes CreateAccount.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		assertTrue(Screens.waitFor(create::isFinishing, 5));

		// The first page is still open and logs in with the new account.
		assertEquals("Welcome!", logIn(page, email, "Baobab1"));
		assertEquals("0835550303", UserPreference.readString(page, "mobile", ""));
	}

	@Test
	public void formsRejectBadInput() {
		AccountPage page = Robolectric.buildActivity(AccountPage.class).setup().get();
		assertEquals("Enter a Valid Email", logIn(page, "thandi.nkosi@", "Protea2014"));
		assertEquals("Password can't be empty", logIn(page, "thandi.nkosi@example.com", ""));

		CreateAccount create = Robolectric.buildActivity(CreateAccount.class).setup().get();
		type(create, R.id.new_email_txt, "ravi.ramgoolam@example.com");
		type(create, R.id.new_pass_edttxt, "Dodo1968");
		type(create, R.id.verfy_pass_txt, "Dodo1969");
		type(create, R.id.mobile_txt, "52550202");
		type(create, R.id.telephone_txt, "2085550202");
		View button = create.findViewById(R.id.create_account);
		// With the passwords different this message comes first, even though the email already has
		// an account.
		assertEquals("password did not Mach", clickForAlert(button));
		type(create, R.id.verfy_pass_txt, "Dodo1968");
		// Once the passwords match, the server's refusal of a known email comes through.
		assertEquals("An account already uses this email", clickForAlert(button));
		type(create, R.id.new_email_txt, "ravi.ramgoolam");
		assertEquals("Enter a Valid Email", clickForAlert(button));
		// None of the refused attempts saved a customer row.
		assertTrue(DBHelper.getInstance(create).getCustomerDetails().isEmpty());
	}
}
