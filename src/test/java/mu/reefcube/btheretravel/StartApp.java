/*
 * Runs the app from the launcher to HomePage as a command. main hands this class to JUnit so the
 * Robolectric runner sets up Android, and the one test drives the screens through Screens and
 * prints what HomePage shows. Native graphics mode makes the drawn picture hold real pixels.
 */
package mu.reefcube.btheretravel;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.os.Looper;
import android.widget.ImageView;

import mu.reefcube.btheretravel.main.FlashPage;
import mu.reefcube.btheretravel.main.HomePage;
import stubs.travel.TravelServer;

/**
 * The start command: starts the travel server stand-in, runs the launcher under Robolectric, follows it to HomePage, prints that
 * screen's texts and writes its picture to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	public static void main(String[] args) {
		// Failure traces go to standard error, and the exit code is 0 only when the test passed.
		Result result = JUnitCore.runClasses(StartApp.class);
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		TravelServer.start();
		FlashPage flash = Robolectric.buildActivity(FlashPage.class).setup().get();
		ImageView image = (ImageView) flash.findViewById(R.id.flash_image);
		// The flash screen shows its image first; HomePage is started only after that.
		Screens.waitFor(() -> image.getDrawable() != null, 30);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the flash image's time on screen
		HomePage home = Screens.next(flash, HomePage.class, 30);
		// The condition never holds, so this just runs the looper for about three seconds while
		// HomePage finishes loading.
		Screens.waitFor(() -> false, 3);
		System.out.println("Screen: " + home.getClass().getSimpleName());
		System.out.print(Screens.texts(home.getWindow().getDecorView()));
		File png = new File("target/screen.png");
		Screens.png(home, png);
		System.out.println("Picture: " + png.getAbsolutePath());
		TravelServer.stop();
	}
}
