/*
 * Application subclass whose onCreate starts ACRA after super.onCreate; ACRA reads the
 * ReportsCrashes annotation, posting reports to its form URI and showing the crash_toast_text
 * string as a toast.
 */
package mu.reefcube.btheretravel.utils;

import android.app.Application;

import mu.reefcube.btheretravel.R;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey = "",
formUri = "http://reports.example/crash_report/crash_report.php", mode = ReportingInteractionMode.TOAST,
forceCloseDialogAfterToast = false,
resToastText = R.string.crash_toast_text)
public class CrashReport extends Application {
    @Override
    public void onCreate() {
    	super.onCreate();
    	System.out.println("Iam here");
    	ACRA.init(this);
    }
}
