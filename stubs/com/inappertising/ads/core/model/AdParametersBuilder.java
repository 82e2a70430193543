// Stand-in for the ad and analytics SDK, served nowhere: it logs calls and sends nothing.
package com.inappertising.ads.core.model;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects parameters in insertion order under fixed keys, starting with the package name; build
 * hands this same map, uncopied, to AdParameters.
 */
public class AdParametersBuilder {

    private final Map<String, String> values = new LinkedHashMap<>();

    public static AdParametersBuilder createTypicalBuilder(Context context) {
        return new AdParametersBuilder().set("package", context.getPackageName());
    }

    private AdParametersBuilder set(String key, String value) {
        values.put(key, value);
        return this;
    }

    public AdParametersBuilder setAffId(String affId) {
        return set("affId", affId);
    }

    public AdParametersBuilder setAppKey(String appKey) {
        return set("appKey", appKey);
    }

    public AdParametersBuilder setSize(AdSize size) {
        return set("size", size.name());
    }

    public AdParametersBuilder setPlacementKey(String placementKey) {
        return set("placement", placementKey);
    }

    public AdParametersBuilder setMarket(String market) {
        return set("market", market);
    }

    public AdParametersBuilder setPublisherId(String publisherId) {
        return set("publisherId", publisherId);
    }

    public AdParameters build() {
        return new AdParameters(values);
    }
}
