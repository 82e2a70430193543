/*
 * Application entry point that sets up ACRA crash reporting, shown to the user as a toast, and
 * creates the shared EventTracker instance at startup.
 */
package com.telravan.avatar.arena.pke;

import android.app.Application;

import com.inappertising.ads.analytics.EventTracker;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(
        formKey = "",
        mailTo = "crash-reports@mail.example",
        mode = ReportingInteractionMode.TOAST,
        resToastText = R.string.crash_toast_text,
        forceCloseDialogAfterToast = false
)
public class SWFApplication extends Application {

    @Override
    public void onCreate() {
        // ACRA.init reads the ReportsCrashes settings above and runs before the tracker is
        // created.
        ACRA.init(this);
        EventTracker.getInstance(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
