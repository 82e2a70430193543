/*
 * Robolectric tests that drive SWFActivity through its lifecycle and check what it shows, loads,
 * starts and logs. Results are read through Robolectric shadows (loaded URLs, dialogs, started
 * intents, toasts) and through ShadowLog entries from the SDK classes, which log their calls under
 * fixed tags that the tests search as plain text. Packages, resolvers and tasks are registered on
 * the application before a launch, so each test's steps depend on their order. The Variant
 * subclass answers resources from statics that the tests never reset. One test swaps the
 * process-wide default uncaught exception handler and puts it back.
 */
package com.telravan.avatar.arena.pke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * The application Robolectric created for this test; tests register packages and home
     * resolvers on its package manager before launching the game.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup runs create, start, post-create, resume and visible, so each call launches a fresh,
     * fully started game.
     */
    private static ActivityController<SWFActivity> game() {
        return buildActivity(SWFActivity.class).setup();
    }

    /**
     * All entries for the tag joined by the list's toString, so contains and matches search every
     * entry at once, in logging order.
     */
    private static String logs(String tag) {
        return ShadowLog.getLogsForTag(tag).toString();
    }

    /**
     * Idling the main looper after the click lets work the click posts, such as dismissing the
     * dialog or starting an activity, finish before the caller asserts.
     */
    private static AlertDialog click(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * A touch at (0, 0) with down time, event time and meta state all 0; the tests vary only the
     * action.
     */
    private static MotionEvent touch(int action) {
        return MotionEvent.obtain(0, 0, action, 0, 0, 0);
    }

    @Test
    public void startSetsUpAcraAndTrackerAndLaunchesGame() {
        // No activity is built here, so ACRA's configuration and the tracker's creation must
        // already be done when the application starts.
        assertEquals("crash-reports@mail.example", ACRA.getConfig().mailTo());
        assertTrue(logs("EventTracker").contains("created for " + app.getPackageName()));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SWFActivity.class.getName(), launch.getComponent().getClassName());
    }

    @Test
    public void withFlashThePageLoadsOnceAndTheInstallerIsDeleted() throws Exception {
        // A package registered under this name makes the flash check succeed; the empty installer
        // file lets the test see that launching deletes it.
        PackageInfo flash = new PackageInfo();
        flash.packageName = "com.adobe.flashplayer";
        shadowOf(app.getPackageManager()).installPackage(flash);
        app.openFileOutput("install_adobe.apk", 0).close();
        ActivityController<SWFActivity> game = game();
        WebView webView = game.get().findViewById(R.id.web_view);
        assertEquals("file:///android_asset/htmlstuff.html", shadowOf(webView).getLastLoadedUrl());
        assertFalse(new File(app.getFilesDir(), "install_adobe.apk").exists());
        assertEquals(View.INVISIBLE, game.get().findViewById(R.id.progress).getVisibility());
        // After another page loads, a pause and resume must leave it as the last URL, so resuming
        // must not reload the game page.
        webView.loadUrl("about:blank");
        game.pause().resume();
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void withoutFlashAPromptOffersDownloadAndInfo() {
        SWFActivity game = game().get();
        // Without the package nothing is loaded and a dialog titled flash_missing appears; the
        // second click reuses that same dialog, which getLatestDialog still returns.
        assertNull(shadowOf((WebView) game.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(game.getString(R.string.flash_missing), shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(game.getString(R.string.url_download_adobe_flash), shadowOf(game).getNextStartedActivity().getDataString());
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(game.getString(R.string.url_more_adobe_flash), shadowOf(game).getNextStartedActivity().getDataString());
    }

    /** Each container ("x": hidden) with its buttons' labels ("-": hidden). */
    private static String buttons(Class<? extends SWFActivity> type) {
        SWFActivity game = buildActivity(type).setup().get();
        StringBuilder text = new StringBuilder();
        for (int id : new int[] {R.id.container_btns_top_left, R.id.container_btns_bottom_left,
                R.id.container_btns_top_right, R.id.container_btns_bottom_right}) {
            ViewGroup box = game.findViewById(id);
            // Each container adds "|", then "x" if hidden, then one label or "-" per child, each
            // followed by a space; a shown container with buttons ^ and v gives "|^ v ".
            text.append(box.isShown() ? "|" : "|x");
            for (int i = 0; i < box.getChildCount(); i++) {
                TextView button = (TextView) box.getChildAt(i);
                text.append(button.isShown() ? button.getText() : "-").append(' ');
            }
        }
        return text.toString();
    }

    @Test
    public void buttonsTakeLabelsKeysAndLayoutFromResources() {
        assertEquals("|< > |^ v |Shoot 'em Run&Fire |Help? - ", buttons(SWFActivity.class));
        // Keys go to the eight buttons in container order, and -1 hides a button: only the third
        // (^) and the sixth (Run&Fire) stay. A container with no visible button is hidden too,
        // while top-right stays shown for Run&Fire alone.
        Variant.keys = new int[] {-1, -1, 19, -1, -1, 62, -1, -1};
        assertEquals("|x- - |^ - |- Run&Fire |x- - ", buttons(Variant.class));
        // Layer type "2" moves Run&Fire from the end of top-right to the front of bottom-right,
        // leaving top-right with one hidden child and bottom-right with three. keys still holds
        // the array set above.
        Variant.layerType = "2";
        assertEquals("|x- - |^ - |x- |Run&Fire - - ", buttons(Variant.class));
        // Variant answers every getBoolean with this flag, and layerType and keys keep their
        // earlier values for this launch.
        Variant.buttonsShown = false;
        ViewGroup box = buildActivity(Variant.class).setup().get().findViewById(R.id.buttons_container);
        assertEquals(View.GONE, box.getChildAt(0).getVisibility());
    }

    @Test
    public void buttonTouchesSendTheirKeyToTheGame() throws Exception {
        SWFActivity game = game().get();
        List<String> keys = new ArrayList<>();
        // The field is replaced after setup, so this passes only if the buttons look up webView
        // when they are touched; renaming the field breaks this reflection.
        java.lang.reflect.Field webView = SWFActivity.class.getDeclaredField("webView");
        webView.setAccessible(true);
        webView.set(game, new WebView(game) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // Records "action keyCode"; add returns true, which becomes dispatchKeyEvent's
                // result.
                return keys.add(event.getAction() + " " + event.getKeyCode());
            }
        });
        View up = game.findViewById(R.id.btn3);
        up.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        up.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        // Down then up on btn3 must each send one key event with code 19; 0 and 1 are
        // KeyEvent.ACTION_DOWN and ACTION_UP.
        assertEquals("[0 19, 1 19]", keys.toString());
    }

    @Test
    public void aLiftOnTheGameReachesItTwice() {
        WebView webView = game().get().findViewById(R.id.web_view);
        // The game's own listener is saved first, then wrapped so every call is recorded before
        // being passed on; add always returns true, so && never skips it.
        View.OnTouchListener listener = shadowOf(webView).getOnTouchListener();
        List<Integer> seen = new ArrayList<>();
        webView.setOnTouchListener((v, event) -> seen.add(event.getAction()) && listener.onTouch(v, event));
        webView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        webView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        // Two lifts give four records, so each lift must pass through the listener twice.
        assertEquals("[1, 1, 1, 1]", seen.toString());
    }

    @Test
    public void adsAreRequestedAndTheBannerDestroyed() {
        ActivityController<SWFActivity> game = game();
        // contains skips the package entry the builder puts first; the rest must appear in exactly
        // this order, which is the order the game calls the setters.
        assertTrue(logs("BannerView").contains("affId=0, appKey=swf-game, size=SMART_BANNER, placement=r_game, market=google, publisherId=0"));
        assertTrue(logs("Interstitial").contains("placement=i_game"));
        game.destroy();
        // At least two destroy entries must be logged once the activity is destroyed.
        assertTrue(logs("BannerView").matches("(?s).*destroy.*destroy.*"));
    }

    @Test
    public void sdkAndTrackerFollowTheLifecycleBackAndHome() {
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "home.screen";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        // The home resolver is registered but no running task is set yet, so this first pause must
        // not count as a home press.
        ActivityController<SWFActivity> game = game().pause();
        assertFalse(logs("EventTracker").contains("home_pressed_game"));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("home.screen", "Home");
        // With the top task now in the home package, the next pause must log home_pressed_game;
        // back then logs back_pressed_game, and stop logs the tracker's and the SDK's stop calls.
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(List.of(task));
        game.resume().pause();
        game.get().onBackPressed();
        game.stop();
        String tracker = logs("EventTracker");
        assertTrue(tracker.contains("event home_pressed_game") && tracker.contains("event back_pressed_game"));
        assertTrue(tracker.contains("activityStart SWFActivity") && tracker.contains("activityStop SWFActivity"));
        String sdk = logs("SDKManager");
        assertTrue(sdk.contains("init") && sdk.contains("onStart SWFActivity") && sdk.contains("onStop SWFActivity"));
    }

    @Test
    public void exitAsksAndYesOpensTheClosingScreen() {
        SWFActivity game = game().get();
        game.onBackPressed();
        // The negative button must close the exit dialog and leave the game running.
        AlertDialog dialog = click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Are you sure you want to exit?", shadowOf(dialog).getMessage());
        assertFalse(dialog.isShowing() || game.isFinishing());
        game.onBackPressed();
        click(AlertDialog.BUTTON_POSITIVE);
        // The positive button must start LastActivity with exactly these two flags and no others,
        // and must finish the game.
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(LastActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(game.isFinishing());
    }

    @Test
    public void closingScreenShowsItsMessage() {
        LastActivity last = buildActivity(LastActivity.class).setup().get();
        // The closing layout's root must be a TextView holding last_message.
        assertEquals(last.getString(R.string.last_message), ((TextView) shadowOf(last).getContentView()).getText());
    }

    @Test
    public void aCrashGoesThroughTheHandlerToAcraAndItsMail() throws Exception {
        // Restored in finally, because game() installs CrashReportHandler as the process-wide
        // default, which would otherwise outlive this test.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handed = new ArrayList<>();
        // Stands where ACRA's handler is, whose uncaught path would end the test's process.
        Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> {
            handed.add(crash);
            ACRA.getErrorReporter().handleException(crash);
        });
        RuntimeException crash = new RuntimeException("crash");
        try {
            // Two launches attach the handler twice; the crash then goes through the handler now
            // installed and must reach the lambda exactly once.
            game();
            game();
            // The handler is called directly rather than by throwing, so no thread dies.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
        assertEquals(List.of(crash), handed);
        Intent mail = null;
        // The mail intent and toast are not there at once, so this polls every 100 ms for up to
        // 100 rounds (about 10 s); a found intent is kept because getNextStartedActivity removes
        // it from the queue.
        for (int i = 0; i < 100 && (mail == null || ShadowToast.getTextOfLatestToast() == null); i++) {
            Thread.sleep(100);
            mail = mail != null ? mail : shadowOf(app).getNextStartedActivity();
        }
        assertEquals(app.getString(R.string.crash_toast_text), ShadowToast.getTextOfLatestToast());
        // The mail's first recipient must match the address the first test reads from ACRA's
        // configuration.
        assertEquals("crash-reports@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    /**
     * SWFActivity with resources that answer layer_type, every int array and every boolean from
     * these statics, so a test can vary button keys and layout without resource files.
     */
    public static class Variant extends SWFActivity {
        static String layerType = "1";
        static int[] keys;
        static boolean buttonsShown = true;

        @Override
        public Resources getResources() {
            Resources base = super.getResources();
            // A new Resources over the same assets, metrics and configuration, so lookups not
            // overridden here resolve as the app's own do.
            return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                @Override
                public String getString(int id) {
                    return id == R.string.layer_type ? layerType : super.getString(id);
                }

                @Override
                public int[] getIntArray(int id) {
                    // The id is ignored, so every int-array lookup gets this array; keys is null
                    // until a test sets it.
                    return keys;
                }

                @Override
                public boolean getBoolean(int id) {
                    return buttonsShown;
                }
            };
        }
    }
}
