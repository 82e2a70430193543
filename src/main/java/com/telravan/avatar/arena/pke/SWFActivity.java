/*
 * Runs a game page in a WebView, with up to eight on-screen buttons that send key events to it,
 * plus banner and interstitial ads and analytics events. onCreate loads the ads, inflates one of
 * two button layouts chosen by a resource, sets up the WebView and wires the buttons through
 * initButtons. onResume either offers a Flash download or loads the local asset page, the latter
 * only once per WebView. Back opens a confirm dialog whose Yes starts LastActivity and finishes
 * this one, while start, stop, pause and home events go to SDKManager and EventTracker.
 */
package com.telravan.avatar.arena.pke;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.adeco.analytics.AnalyticsHelper;
import com.inappertising.ads.SDKManager;
import com.inappertising.ads.analytics.EventTracker;
import com.inappertising.ads.banners.widget.BannerView;
import com.inappertising.ads.core.model.AdParameters;
import com.inappertising.ads.core.model.AdParametersBuilder;
import com.inappertising.ads.core.model.AdSize;
import com.inappertising.ads.core.util.ActivityUtil;
import com.inappertising.ads.interstitial.ads.Interstitial;
import com.telravan.avatar.arena.pke.util.CrashReportHandler;
import com.telravan.avatar.arena.pke.util.FlashHelper;
import com.telravan.avatar.arena.pke.util.ResultReceiverWrapper;

/**
 * Implements the interstitial listener so that showInterstitial can register this activity, but
 * all four callbacks are empty.
 */
public class SWFActivity extends FragmentActivity
        implements Interstitial.InterstitialListener {

    /**
     * Attached to bannerView in onCreate, and both callbacks ignore the result.
     */
    private final BannerView.Listener bannerListener = new BannerView.Listener() {
        @Override
        public void onAdLoaded() {

        }

        @Override
        public void onAdLoadFailed() {

        }
    };

    /**
     * Released only in onPause, and only when it is non-null.
     */
    ResultReceiverWrapper receiver;
    private static final int LAYOUT_TYPE_DEFAULT = 1;
	private static final int LAYOUT_TYPE_JOYSTICK = 2;

	ProgressBar progress;
	private BannerView bannerView;
	private BannerView adBannerView;
	/**
	 * Parsed from the layer_type resource in onCreate, where 1 means LAYOUT_TYPE_DEFAULT and 2
	 * means LAYOUT_TYPE_JOYSTICK. initButtons reads it, so it must be set before initButtons runs.
	 */
	private int layoutType;
	
	private final View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// The tag is set by initButtons on every button that gets this listener; the cast
			// unboxes that Integer.
			int keyCode = (Integer) v.getTag(R.string.tag_button_keycode);

			if (keyCode != -1)
				switch (event.getAction()) {
				// Pressing sends a key-down to the WebView and lifting sends a key-up; move and
				// cancel send nothing.
				case MotionEvent.ACTION_DOWN:
					webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
					break;
				case MotionEvent.ACTION_UP:
					webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
					break;
				}
			// Returning false lets the Button go on with its own touch handling, such as its
			// pressed state.
			return false;
		}
	};
	private Button[] buttons;
	private FlashHelper flashHelper;
	/**
	 * Index i pairs with labels[i] and keycodes[i] in initButtons, which also groups indices into
	 * corner containers, so reordering changes which buttons share a container.
	 */
	private static int[] BUTTON_IDS = { R.id.btn1, R.id.btn2, R.id.btn3,
			R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8 };
	
	private WebView webView;
	/**
	 * Guards the re-dispatch in the WebView touch listener so that each real ACTION_UP is re-sent
	 * only once.
	 */
	boolean dispatchedUp = false;

    /**
     * Holds SystemClock.currentThreadTimeMillis, which is CPU time of the calling thread and not
     * wall-clock time.
     */
    private long startTime = 0L;

	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Crash handling and the ad SDK are set up before the layout is inflated and any ad is
        // requested.
        CrashReportHandler.attach(this);
        SDKManager.init(this);
		setContentView(R.layout.a_swf);

        AdParameters params = AdParametersBuilder.createTypicalBuilder(SWFActivity.this)
                .setAffId(getResources().getString(R.string.aff_id))
                .setAppKey(getResources().getString(R.string.app_key))
                .setSize(AdSize.SMART_BANNER)
                .setPlacementKey("r_game")
                .setMarket(getString(R.string.market))
                .setPublisherId(getResources().getString(R.string.user_id))
                .build();

        adBannerView = findViewById(R.id.banner);
        adBannerView.loadAd(params);


		showInterstitial();
		// Integer.valueOf throws NumberFormatException if the layer_type string is not an integer.
		layoutType = Integer.valueOf(getString(R.string.layer_type));
		
		FrameLayout buttonsContainer = findViewById(R.id.buttons_container);
		View v;
		// Any value other than 1 inflates the joystick layout, but initButtons only hides
		// right-hand containers for values 1 and 2.
		if(layoutType==LAYOUT_TYPE_DEFAULT)
			v = View.inflate(this, R.layout.l_buttons, null);
		else
			v = View.inflate(this, R.layout.l_buttons_joystick, null);

		// From here bannerView holds the banner inside the inflated button layout, and onDestroy
		// destroys it and adBannerView.
		bannerView = v.findViewById(R.id.banner);
		bannerView.setListener(bannerListener);
        // The buttons are only reachable by findViewById once v is added here, so this must come
        // before initButtons.
        buttonsContainer.addView(v);
		
		boolean buttonsVisible = getResources().getBoolean(R.bool.btn_visibility);
		if(buttonsVisible){
			v.setVisibility(View.VISIBLE);
		}
		else{
			v.setVisibility(View.GONE);
			// This searches the container, which now holds v, for a view with id banner and shows
			// it, even though the button layout itself is GONE.
			bannerView = buttonsContainer.findViewById(R.id.banner);
			bannerView.setVisibility(View.VISIBLE);
		}
		

		
		flashHelper = new FlashHelper(this);
        webView = findViewById(R.id.web_view);
        webView.setBackgroundColor(Color.BLACK);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginsEnabled(true);
        webView.getSettings().setAllowFileAccess(true);

        webView.getSettings().setSupportZoom(false);

            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.setSoundEffectsEnabled(false);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // With LOAD_NO_CACHE the page is not served from the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient());

		webView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Re-dispatching the ACTION_UP calls this listener again inside
				// dispatchTouchEvent; that inner call sees dispatchedUp true and resets it, so the
				// recursion stops and the WebView gets the up event twice.
				if (event.getAction() == MotionEvent.ACTION_UP
						&& dispatchedUp == false) {
					dispatchedUp = true;
					event.setAction(MotionEvent.ACTION_UP);
					webView.dispatchTouchEvent(event);
				} else if (event.getAction() == MotionEvent.ACTION_UP
						&& dispatchedUp == true) {
					dispatchedUp = false;
				}

				return false;
			}
		});

        progress = findViewById(R.id.progress);

        initButtons();
	}
	
	@Override
    public void onResume() {
		
		
        super.onResume();
        Log.d("SWFActivity", "onResume() " + this);
        // The spinner is hidden on every resume, whether or not Flash is present.
        progress.setVisibility(View.INVISIBLE);
        // When the FlashHelper check fails, a dialog offers a download link (positive) or an
        // information link (negative), and no page is loaded.
        if (!flashHelper.isFlashAvailable()) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.setPositiveButton(getString(R.string.label_download_now),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_download_adobe_flash)));
                            startActivity(intent);
                        }
                    });
            alertBuilder.setNegativeButton(getString(R.string.more_info), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_more_adobe_flash)));
                    startActivity(intent);
                }
            });
            alertBuilder.setMessage(getString(R.string.label_adobe_flash_info_messing));
            alertBuilder.setTitle(getString(R.string.flash_missing));
            alertBuilder.setCancelable(true);
            alertBuilder.show();
        } else {
            // deleteFile works on this app's private files and just returns false if the file is
            // absent.
            deleteFile("install_adobe.apk");
            // The asset page loads only while the WebView has no URL, so resuming keeps the
            // current game page.
            if (webView.getUrl() == null) {
                webView.loadUrl("file:///android_asset/htmlstuff.html");
            }
        }
		
		try {
            // WebView.onResume is looked up and called by reflection, so any failure to find or
            // invoke it is only logged.
            WebView.class.getMethod("onResume", (Class[]) null).invoke(webView,
                    (Object[]) null);
        } catch (final Exception exception) {
            exception.printStackTrace();
        }
    }
	
	private String escapeXml(String escapeString) {
        // Swaps bracketed placeholders for characters, for example "Go[question]" becomes "Go?"
        // and "A[amp]B" becomes "A&B".
        return escapeString.replace("[amp]", "&")
                .replace("[quote]", "'")
                .replace("[lq]", "<")
                .replace("[question]", "?");
    }
	
	private void initButtons() {
        buttons = new Button[BUTTON_IDS.length];
        String[] labels = getResources().getStringArray(R.array.button_labels);
        // Both resource arrays need at least eight entries, or indexing by i throws
        // ArrayIndexOutOfBoundsException.
        int[] keycodes = getResources().getIntArray(R.array.buttons);
        int length = BUTTON_IDS.length;
        for (int i = 0; i < length; i++) {
            buttons[i] = findViewById(BUTTON_IDS[i]);
            // A keycode of -1 hides the button and leaves it without a listener, label or tag.
            if (keycodes[i] == -1) {
                buttons[i].setVisibility(View.GONE);
            } else {
                
				buttons[i].setOnTouchListener(buttonOnTouchListener);
				buttons[i].setText(escapeXml(labels[i]));
				buttons[i].setTag(R.string.tag_button_keycode,
						Integer.valueOf(keycodes[i]));
				
			}
        }

        // A corner container is hidden only when every button in it is GONE: 0 and 1 top-left, 2
        // and 3 bottom-left.
        if (buttons[0].getVisibility() == View.GONE 
				&& buttons[1].getVisibility() == View.GONE){
			findViewById(R.id.container_btns_top_left)
					.setVisibility(View.GONE);
		}
		if (buttons[2].getVisibility() == View.GONE
				&& buttons[3].getVisibility() == View.GONE){
			findViewById(R.id.container_btns_bottom_left)
					.setVisibility(View.GONE);
		}
		// In the default layout, 4 and 5 share the top-right corner and 6 and 7 the bottom-right.
		if(layoutType==LAYOUT_TYPE_DEFAULT){
			if (buttons[6].getVisibility() == View.GONE
					&& buttons[7].getVisibility() == View.GONE){
				findViewById(R.id.container_btns_bottom_right)
						.setVisibility(View.GONE);
			}
			if (buttons[4].getVisibility() == View.GONE
					&& buttons[5].getVisibility() == View.GONE){
				findViewById(R.id.container_btns_top_right)
						.setVisibility(View.GONE);
			}
		} else
		if(layoutType==LAYOUT_TYPE_JOYSTICK){
			// In the joystick layout, 4 is alone top-right and 5, 6 and 7 share the bottom-right.
			if (buttons[4].getVisibility() == View.GONE){
				findViewById(R.id.container_btns_top_right)
						.setVisibility(View.GONE);
			}
			if (buttons[5].getVisibility() == View.GONE
					&& buttons[6].getVisibility() == View.GONE
					&& buttons[7].getVisibility() == View.GONE){
				findViewById(R.id.container_btns_bottom_right)
						.setVisibility(View.GONE);
			}
		}
    }

    @Override
    public void onPause() {
        Log.d("FlashWebView", "onPause called");
        super.onPause();

        // Sends the home event only when ActivityUtil reports a home press.
        if (ActivityUtil.isHome(this)) {
            EventTracker.getInstance(this).sendEvent("home_pressed_game", AnalyticsHelper.constructParams(this));
        }
        if (receiver != null) {
            receiver.setReceiver(null);
            receiver = null;
        }

        try {
            // The reflective WebView.onPause call mirrors the one in onResume and logs any
            // exception.
            WebView.class.getMethod("onPause", (Class[]) null).invoke(webView, (Object[]) null);
        } catch (final Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Destroys both banner references, each only if non-null.
        if (bannerView != null) {
            bannerView.destroy();
        }
        if (adBannerView != null) {
            adBannerView.destroy();
        }
    }


    @Override
    public void onBackPressed() {
		// Replaces the default back behaviour: the activity stays open until Yes is chosen in the
		// dialog.
		showExitDialog();
        EventTracker.getInstance(SWFActivity.this).sendEvent("back_pressed_game", AnalyticsHelper.constructParams(this));
    }

	private void showExitDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set title
		alertDialogBuilder.setTitle("Cancel");

		// set dialog message
		alertDialogBuilder.setMessage("Are you sure you want to exit?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						// if this button is clicked, close current activity
						showLastActivity();
					}
				})
				  .setNegativeButton("No",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							// if this button is clicked, just close
							// the dialog box and do nothing
							dialog.cancel();
						}
					});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();

				// show it
				alertDialog.show();
				
		    }

	@SuppressLint("InlinedApi")
	private void showLastActivity(){
		Intent i = new Intent(this, LastActivity.class); 
		// NO_HISTORY keeps LastActivity off the back stack once it is left, and finish closes this
		// game screen.
		i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i); 
		finish();
	}

    @Override
    protected void onStart() {
        super.onStart();
        SDKManager.onStart(this);
        // Records the start time and forwards the start to the SDK and tracker, matching the calls
        // in onStop.
        startTime = SystemClock.currentThreadTimeMillis();
        EventTracker.getInstance(getApplicationContext()).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKManager.onStop(this);
        EventTracker.getInstance(getApplicationContext()).activityStop(this);
    }

    @Override
    public void onAdLoaded(Interstitial interstitial) {

    }

    @Override
    public void onAdLoadFailed(Interstitial interstitial) {

    }

    @Override
    public void onAdReady(Interstitial interstitial) {

    }

    @Override
    public void onAdReadyFailed(Interstitial interstitial) {

    }

    private void showInterstitial() {
        // A new interstitial is built and shown on every onCreate, so recreating the activity
        // requests it again.
        Interstitial interstitialAd = new Interstitial(this,getInterstitialParams());
        interstitialAd.setListener(this);
        interstitialAd.showAd();
    }

    private AdParameters getInterstitialParams() {
        // Uses the same settings as the banner in onCreate, except for the placement key, which
        // comes from placement_i.
        return AdParametersBuilder.createTypicalBuilder(this)
                .setAppKey(getString(R.string.app_key))
                .setPlacementKey(getString(R.string.placement_i))
                .setPublisherId(getString(R.string.user_id))
                .setAffId(getString(R.string.aff_id))
                .setMarket(getString(R.string.market))
                .setSize(AdSize.SMART_BANNER).build();
    }
	
}
