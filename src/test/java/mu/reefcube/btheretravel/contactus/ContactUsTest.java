/*
 * Checks ContactUs under Robolectric against the local TravelServer: the fields are typed in, Send
 * is tapped, and clickForAlert returns the alert the screen shows. What reached the server is read
 * from HomeApi.messages, and stopping the server makes the send fail. Each test resets the
 * database and starts the server.
 */
package mu.reefcube.btheretravel.contactus;

import static mu.reefcube.btheretravel.account.AccountTest.clickForAlert;
import static mu.reefcube.btheretravel.account.AccountTest.type;
import static org.junit.Assert.assertEquals;

import org.acra.ACRA;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.view.View;

import mu.reefcube.btheretravel.R;
import mu.reefcube.btheretravel.Screens;
import stubs.travel.HomeApi;
import stubs.travel.TravelServer;
import stubs.travel.TravelServer.Request;

/** Contact Us posts the message, the server keeps it, and the screen says so. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {

	@Before
	public void setUp() throws Exception {
		ACRA.getErrorReporter().setEnabled(false);
		Screens.resetDatabase();
		TravelServer.start();
	}

	@Test
	public void sendsTheMessage() {
		ContactUs contact = Robolectric.buildActivity(ContactUs.class).setup().get();
		// The field with id pckfirstname takes the name and pcklastname takes the email, as the
		// request checks below show.
		type(contact, R.id.pckfirstname, "Thandi Nkosi");
		type(contact, R.id.pcklastname, "thandi.nkosi@example.com");
		type(contact, R.id.message, "Is there a flight from JNB to MRU on Sundays?");
		assertEquals(contact.getString(R.string.success_contact), clickForAlert(contact.findViewById(R.id.btnsend)));
		// The last entry of HomeApi.messages is the request this send made.
		Request message = HomeApi.messages.get(HomeApi.messages.size() - 1);
		assertEquals("https", message.scheme);
		assertEquals("Thandi Nkosi", message.get("name"));
		assertEquals("thandi.nkosi@example.com", message.get("email"));
		assertEquals("Is there a flight from JNB to MRU on Sundays?", message.get("message"));
	}

	@Test
	public void eachFieldIsChecked() {
		ContactUs contact = Robolectric.buildActivity(ContactUs.class).setup().get();
		View send = contact.findViewById(R.id.btnsend);
		// Counted first, so the last check proves none of the refused sends reached the server.
		int sent = HomeApi.messages.size();
		// The checks run name, email, email format, then message; each field is filled only after
		// its message is seen, so the next check shows.
		type(contact, R.id.message, "Hello");
		assertEquals(contact.getString(R.string.firstname_missing), clickForAlert(send));
		type(contact, R.id.pckfirstname, "Ravi");
		assertEquals(contact.getString(R.string.email_missing), clickForAlert(send));
		type(contact, R.id.pcklastname, "ravi@example");
		assertEquals("Email info is not valid.", clickForAlert(send));
		type(contact, R.id.pcklastname, "ravi@example.com");
		type(contact, R.id.message, "");
		assertEquals(contact.getString(R.string.message_missing), clickForAlert(send));
		assertEquals(sent, HomeApi.messages.size());
	}

	@Test
	public void aMessageThatCannotBeSentSaysSo() {
		ContactUs contact = Robolectric.buildActivity(ContactUs.class).setup().get();
		type(contact, R.id.pckfirstname, "Ravi");
		type(contact, R.id.pcklastname, "ravi@example.com");
		type(contact, R.id.message, "Hello");
		// With the server stopped the send fails and the failure text is shown.
		TravelServer.stop();
		assertEquals(contact.getString(R.string.failure_contact), clickForAlert(contact.findViewById(R.id.btnsend)));
	}
}
