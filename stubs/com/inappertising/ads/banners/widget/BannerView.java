// Stand-in for the ad and analytics SDK, served nowhere: it logs calls and sends nothing.
package com.inappertising.ads.banners.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.inappertising.ads.core.model.AdParameters;

/**
 * Gray placeholder: loadAd logs the parameters and always reports load failure to a set listener,
 * never success.
 */
public class BannerView extends View {

    public interface Listener {
        void onAdLoaded();

        void onAdLoadFailed();
    }

    private static final String TAG = "BannerView";
    private Listener listener;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAd(AdParameters params) {
        Log.d(TAG, "loadAd " + params);
        if (listener != null) {
            listener.onAdLoadFailed();
        }
    }

    public void destroy() {
        Log.d(TAG, "destroy " + getId());
    }
}
