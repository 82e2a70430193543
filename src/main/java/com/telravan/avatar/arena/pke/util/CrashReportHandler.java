/*
 * Installed through attach as the process-wide default uncaught exception handler, it keeps the
 * earlier handler it found and calls that handler after logging. The result is that at most one of
 * these sits in front of the earlier handler.
 */
package com.telravan.avatar.arena.pke.util;

import android.app.Activity;
import android.util.Log;

/** Logs an activity's crash and hands it on to the handler that was there before (ACRA's). */
public class CrashReportHandler implements Thread.UncaughtExceptionHandler {

    private final String activityName;
    private final Thread.UncaughtExceptionHandler next;

    private CrashReportHandler(String activityName, Thread.UncaughtExceptionHandler next) {
        this.activityName = activityName;
        this.next = next;
    }

    public static void attach(Activity activity) {
        Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
        // A later activity replaces the earlier one's handler instead of stacking on it.
        if (next instanceof CrashReportHandler) {
            // Example: with handler A installed, a first attach gives H1 over A; a second attach
            // finds H1, takes A from it and installs H2 over A, so H1 is no longer reached.
            next = ((CrashReportHandler) next).next;
        }
        Thread.setDefaultUncaughtExceptionHandler(
                new CrashReportHandler(activity.getClass().getName(), next));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("CrashReportHandler", "Crash in " + activityName, ex);
        if (next != null) {
            next.uncaughtException(thread, ex);
        }
    }
}
