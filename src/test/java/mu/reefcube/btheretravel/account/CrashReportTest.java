/*
 * Checks that the Application class installs ACRA with the expected form URI and TOAST mode. It
 * then sends a silent report and waits for the travel server to receive it with the exception
 * message inside its STACK_TRACE field.
 */
package mu.reefcube.btheretravel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mu.reefcube.btheretravel.Screens;
import mu.reefcube.btheretravel.utils.CrashReport;
import stubs.travel.TravelServer;

/**
 * CrashReport is the Application and starts ACRA with the app's report form. No test raises a
 * crash (ACRA ends the JVM after one): a report is sent silently, the way ACRA sends one.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

	@Before
	public void setUp() throws Exception {
		TravelServer.start();
	}

	@Test
	public void reportReachesTheServer() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof CrashReport);
		assertEquals("http://reports.example/crash_report/crash_report.php", ACRA.getConfig().formUri());
		assertEquals(ReportingInteractionMode.TOAST, ACRA.getConfig().mode());

		// The reporter is switched on here, since reports may otherwise be disabled.
		ACRA.getErrorReporter().setEnabled(true);
		ACRA.getErrorReporter().handleSilentException(new IllegalStateException("fare missing for MRU-SEZ"));
		// Sending runs in the background, so the test polls up to 30 seconds for the recorded
		// request.
		assertTrue(Screens.waitFor(() -> TravelServer.last("/crash_report/crash_report.php") != null
				&& TravelServer.last("/crash_report/crash_report.php").get("STACK_TRACE").contains("fare missing for MRU-SEZ"), 30));
	}
}
