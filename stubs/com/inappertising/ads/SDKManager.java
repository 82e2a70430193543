// Stand-in for the ad and analytics SDK, served nowhere: it logs calls and sends nothing.
package com.inappertising.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class SDKManager {

    private static final String TAG = "SDKManager";

    public static void init(Context context) {
        Log.d(TAG, "init " + context.getPackageName());
    }

    public static void onStart(Activity activity) {
        Log.d(TAG, "onStart " + activity.getLocalClassName());
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop " + activity.getLocalClassName());
    }
}
