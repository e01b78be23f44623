/*
 * Drives LunchSettings, the launcher screen, under Robolectric. Each test starts from a freshly
 * set-up launcher with camera and storage permissions granted and the static ad counters reset.
 * The tests check the banner and loaded interstitial, and that the set-wallpaper button asks to
 * change the live wallpaper to SunsetClock. They check that rate, more and the four promo tiles
 * open store pages, that back opens ExitActivity for a result, the interstitial rule shared by the
 * settings screen and the wallpaper engine, and that the home-screen widget opens the launcher.
 */
package galsavio.my_photo_clock_wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import galsavio.my_photo_clock_wallpaper.exitpage.ExitActivity;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private ActivityController<LunchSettings> controller;
    private LunchSettings launcher;

    @Before
    public void openLauncher() {
        // Both fields are static, so without this reset one test's ads would change the next
        // test's counts.
        LunchSettings.interstitialCount = 0;
        LunchSettings.adTimerFinished = false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(LunchSettings.class).setup();
        launcher = controller.get();
    }

    @Test
    public void opensWithBannerAndInterstitialReady() {
        assertNotNull(launcher.findViewById(R.id.adView));
        assertNotNull(launcher.findViewById(R.id.promo_4));
        assertTrue(LunchSettings.interstitialAd.isLoaded());
    }

    @Test
    public void setWallpaperNamesTheClockService() {
        launcher.findViewById(R.id.setwall).performClick();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", intent.getAction());
        assertEquals(new ComponentName(launcher.getPackageName(), SunsetClock.class.getName()),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void rateMoreAndPromoButtonsOpenStorePages() {
        ShadowActivity shadow = shadowOf(launcher);
        launcher.findViewById(R.id.rate).performClick();
        assertTrue(shadow.getNextStartedActivity().getDataString().endsWith("id=galsavio.my_photo_clock_wallpaper"));
        launcher.findViewById(R.id.more).performClick();
        assertTrue(shadow.getNextStartedActivity().getDataString().contains("/store/apps/developer"));
        String[] apps = {"flower_photo_frames", "my_photo_aquarium_wallpaper", "photo_album_maker",
                "background_changer_photos"};
        int[] ids = {R.id.promo_1, R.id.promo_2, R.id.promo_3, R.id.promo_4};
        for (int i = 0; i < 4; i++) {
            View promo = launcher.findViewById(ids[i]);
            // Promos react to the touch sequence rather than to a click: ACTION_DOWN alone must
            // start nothing, and the page opens on ACTION_UP.
            promo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
            assertNull("no page before the finger lifts", shadow.getNextStartedActivity());
            promo.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
            Intent intent = shadow.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertTrue(intent.getDataString().endsWith("id=galsavio." + apps[i]));
        }
    }

    /**
     * Builds a single-pointer event at (5, 5), inside the view, stamped with the current uptime as
     * both down time and event time.
     */
    private static MotionEvent touch(int action) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 5, 5, 0);
    }

    @Test
    public void backOpensExitScreenWhoseOkClosesTheLauncher() {
        launcher.onBackPressed();
        ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(ExitActivity.class.getName(), started.intent.getComponent().getClassName());
        // 40 is the request code the launcher must use; receiveResult finds the request again
        // through the same started intent.
        assertEquals(40, started.requestCode);
        // A cancelled exit screen keeps the launcher open; only RESULT_OK finishes it.
        shadowOf(launcher).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertFalse(launcher.isFinishing());
        shadowOf(launcher).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(launcher.isFinishing());
    }

    /**
     * Trace: the first settings screen shows an ad (count 0 → 1). A second settings screen at 0 s
     * and the engine at 30 s show none. At 61 s the timer flag is set, so the next engine shows
     * one (count 1 → 2). The idle from 30 s to 61 s is what crosses the one-minute mark.
     */
    @Test
    public void interstitialFollowsTheCountAndTimerRule() {
        // first settings screen: no ad closed yet and the timer not run out, so it is shown
        Robolectric.buildActivity(PhotoSettings.class).setup();
        assertEquals(1, LunchSettings.interstitialCount);
        assertTrue("the next ad is loaded after a close", LunchSettings.interstitialAd.isLoaded());
        // within the minute that follows, neither the settings screen nor the wallpaper shows one
        Robolectric.buildActivity(PhotoSettings.class).setup();
        ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS);
        // The engine gets no surface here; onCreate alone is expected to apply the ad rule.
        Robolectric.setupService(SunsetClock.class).onCreateEngine().onCreate(new WallpaperHost());
        assertEquals(1, LunchSettings.interstitialCount);
        // after a full minute the wallpaper engine shows the next one
        ShadowLooper.idleMainLooper(31, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(LunchSettings.adTimerFinished);
        Robolectric.setupService(SunsetClock.class).onCreateEngine().onCreate(new WallpaperHost());
        assertEquals(2, LunchSettings.interstitialCount);
    }

    @Test
    public void widgetOpensTheLauncherOnTap() {
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        // The shadow creates the widget and renders its views, so tapping the image runs the
        // widget's click intent.
        int id = shadowOf(manager).createWidget(WatchWidget.class, R.layout.widget);
        shadowOf(manager).getViewFor(id).findViewById(R.id.image).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LunchSettings.class.getName(), intent.getComponent().getClassName());
    }
}
