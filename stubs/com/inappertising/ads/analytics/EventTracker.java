// Stand-in for the ad and analytics SDK, served nowhere: it logs calls and sends nothing.
package com.inappertising.ads.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EventTracker {

    private static final String TAG = "EventTracker";
    private static EventTracker instance;
    private final Context context;

    private EventTracker(Context context) {
        this.context = context;
        Log.d(TAG, "created for " + context.getPackageName());
    }

    public static synchronized EventTracker getInstance(Context context) {
        // One tracker for the running app; a new app gets its own.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new EventTracker(app);
        }
        return instance;
    }

    public void sendEvent(String name, Map<String, String> params) {
        Log.d(TAG, "event " + name + " " + params);
    }

    public void activityStart(Activity activity) {
        Log.d(TAG, "activityStart " + activity.getLocalClassName());
    }

    public void activityStop(Activity activity) {
        Log.d(TAG, "activityStop " + activity.getLocalClassName());
    }
}
