/*
 * Drives SettingsPage: the test picks the second currency, saves, and checks the toast, the move
 * to FlightPage and the two stored preference values. It also checks that a new SettingsPage shows
 * the saved choice. It then opens CarDetailActivity with the extras a car result would pass.
 * Finally it waits for the rate line to show the 2000 fare converted with CommonApi.rate("USD").
 */
package mu.reefcube.btheretravel.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.acra.ACRA;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import mu.reefcube.btheretravel.R;
import mu.reefcube.btheretravel.Screens;
import mu.reefcube.btheretravel.car.CarDetailActivity;
import mu.reefcube.btheretravel.flight.FlightPage;
import stubs.travel.CommonApi;
import stubs.travel.TravelServer;

/** The currency chosen in Settings is stored, and a fare screen shows its prices in it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void setUp() throws Exception {
		ACRA.getErrorReporter().setEnabled(false);
		Screens.resetDatabase();
		TravelServer.start();
	}

	@Test
	public void chosenCurrencyShowsOnCarFare() throws Exception {
		SettingsPage settings = Robolectric.buildActivity(SettingsPage.class).setup().get();
		Spinner spinner = (Spinner) settings.findViewById(R.id.spinnercurrency);
		// ZAR is selected when no currency has been stored, as after Screens.resetDatabase.
		assertEquals("ZAR", spinner.getSelectedItem());
		spinner.setSelection(1);
		// Running the main looper lets the spinner's item-selected callback run before Save reads
		// the choice.
		shadowOf(Looper.getMainLooper()).idle();
		settings.findViewById(R.id.btnsave).performClick();
		assertEquals("Settings Saved", ShadowToast.getTextOfLatestToast());
		assertEquals(FlightPage.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		SharedPreferences pref = settings.getSharedPreferences("currency", 0);
		// Position 1 is stored as the USD code and the "$" symbol, the same two keys HomeTest
		// writes by hand.
		assertEquals("USD", pref.getString("currency", null));
		assertEquals("$", pref.getString("currencycode", null));
		settings = Robolectric.buildActivity(SettingsPage.class).setup().get();
		assertEquals("USD", ((Spinner) settings.findViewById(R.id.spinnercurrency)).getSelectedItem());

		// A car's detail, with the extras its results list gives it: the rand fare in dollars.
		Intent car = new Intent(settings, CarDetailActivity.class).putExtra("isPickupCity", "Cape Town")
				.putExtra("pickupCode", "CPT").putExtra("pickupDate", "20270310").putExtra("pickupTime", "1000")
				.putExtra("isDropOffCity", "Durban").putExtra("dropOffCode", "DUR").putExtra("dropOffDate", "20270314")
				.putExtra("dropOffTime", "1000").putExtra("cartitle", "Avis").putExtra("carrate", "2000")
				.putExtra("aircondition", "Y").putExtra("transmission", "M").putExtra("fueltype", "Petrol")
				.putExtra("cartype", "Compact").putExtra("txt_car_doors", "4 doors").putExtra("uri", "")
				.putExtra("SelectedCarObject", "{}").putExtra("CarEnquiryXML", "");
		CarDetailActivity detail = Robolectric.buildActivity(CarDetailActivity.class, car).setup().get();
		TextView rate = (TextView) detail.findViewById(R.id.textcarrate);
		assertTrue(Screens.waitFor(() -> rate.getText().length() > 0, 30));
		// The expected text is the 2000 fare times the server's USD rate, with two decimals; for
		// example, a rate of 0.06 would give "120.00".
		String dollars = String.format("%.2f", 2000 * CommonApi.rate("USD"));
		assertTrue(rate.getText().toString(), rate.getText().toString().contains("Samsung Price : $" + dollars));
	}
}
