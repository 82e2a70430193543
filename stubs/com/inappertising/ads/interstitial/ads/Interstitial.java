// Stand-in for the ad and analytics SDK, served nowhere: it logs calls and sends nothing.
package com.inappertising.ads.interstitial.ads;

import android.app.Activity;
import android.util.Log;

import com.inappertising.ads.core.model.AdParameters;

/**
 * Keeps only the parameters and ignores the activity; showAd logs them and reports load failure to
 * a set listener.
 */
public class Interstitial {

    public interface InterstitialListener {
        void onAdLoaded(Interstitial interstitial);

        void onAdLoadFailed(Interstitial interstitial);

        void onAdReady(Interstitial interstitial);

        void onAdReadyFailed(Interstitial interstitial);
    }

    private final AdParameters params;
    private InterstitialListener listener;

    public Interstitial(Activity activity, AdParameters params) {
        this.params = params;
    }

    public void setListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void showAd() {
        Log.d("Interstitial", "showAd " + params);
        if (listener != null) {
            listener.onAdLoadFailed(this);
        }
    }
}
