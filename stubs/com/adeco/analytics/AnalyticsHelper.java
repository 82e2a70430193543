// Stand-in for the ad and analytics SDK, served nowhere: it logs calls and sends nothing.
package com.adeco.analytics;

import android.content.Context;

import java.util.Collections;
import java.util.Map;

public final class AnalyticsHelper {

    public static Map<String, String> constructParams(Context context) {
        return Collections.singletonMap("package", context.getPackageName());
    }
}
