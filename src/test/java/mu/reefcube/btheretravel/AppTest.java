/*
 * Smoke tests under Robolectric: the launcher leads to HomePage, which shows the app title both as
 * the window title and in the action bar, and each main area screen comes up with a content view.
 */
package mu.reefcube.btheretravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.widget.TextView;

import mu.reefcube.btheretravel.account.AccountPage;
import mu.reefcube.btheretravel.car.CarPage;
import mu.reefcube.btheretravel.flight.FlightPage;
import mu.reefcube.btheretravel.hotel.HotelPage;
import mu.reefcube.btheretravel.main.FlashPage;
import mu.reefcube.btheretravel.main.HomePage;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Before
	public void setUp() {
		// Each test starts without the database instance a previous test left behind.
		Screens.resetDatabase();
	}

	@After
	public void tearDown() {
		// Closes the screens opened through Screens, here the HomePage reached by next, so their
		// timers stop posting into later tests.
		Screens.closeAll();
	}

	@Test
	public void launcherReachesHomePage() {
		FlashPage flash = Robolectric.buildActivity(FlashPage.class).setup().get();
		// Waits up to 30 seconds for FlashPage to start HomePage, then brings it up with that
		// intent.
		HomePage home = Screens.next(flash, HomePage.class, 30);
		assertEquals("B There Travel", home.getTitle().toString());
		TextView title = (TextView) home.getSupportActionBar().getCustomView();
		assertEquals("B There Travel", title.getText().toString());
	}

	@Test
	public void eachAreaOpens() {
		for (Class<? extends Activity> page : new Class[] { FlightPage.class, HotelPage.class, CarPage.class,
				AccountPage.class }) {
			Activity activity = Robolectric.buildActivity(page).setup().get();
			// The page's simple name labels a failure.
			assertNotNull(page.getSimpleName(), activity.findViewById(android.R.id.content));
		}
	}
}
