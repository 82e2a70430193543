// Stand-in for the ad and analytics SDK, served nowhere: it logs calls and sends nothing.
package com.inappertising.ads.core.model;

import java.util.Map;

public class AdParameters {

    private final Map<String, String> values;

    AdParameters(Map<String, String> values) {
        this.values = values;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
