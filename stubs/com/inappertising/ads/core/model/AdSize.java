// Stand-in for the ad and analytics SDK, served nowhere: it logs calls and sends nothing.
package com.inappertising.ads.core.model;

public enum AdSize {
    SMART_BANNER
}
