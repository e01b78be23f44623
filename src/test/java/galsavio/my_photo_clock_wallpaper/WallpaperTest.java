/*
 * Tests SunsetClock's wallpaper engine through WallpaperHost, reading pixels from the host bitmap
 * after idling the main looper so that frames run. Preferences are written straight to the default
 * SharedPreferences, and the engine is expected to follow them within 30 ms of looper time. The
 * tests cover clock style and colour, hand and text colours, transparency, and the background: a
 * user photo, a built-in choice, or the fallback when the photo file is gone.
 */
package galsavio.my_photo_clock_wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    @Test
    public void engineDrawsEveryFrameAndFollowsClockStyle() throws Exception {
        WallpaperHost host = WallpaperHost.start(Robolectric.setupService(SunsetClock.class).onCreateEngine());
        ShadowLooper.idleMainLooper();
        // OR-ing 0xFF000000 forces full alpha so that only RGB is compared; the corner and the
        // point (100, 150) must show these two colours at start.
        assertEquals(Color.rgb(114, 66, 45), host.bitmap.getPixel(5, 795) | 0xFF000000);
        assertEquals(Color.rgb(255, 0, 0), host.bitmap.getPixel(100, 150) | 0xFF000000);
        int frames = host.frames;
        ShadowLooper.idleMainLooper(90, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Three or more frames in 90 ms of looper time means the engine posts a new frame about
        // every 30 ms or sooner.
        assertTrue(host.frames >= frames + 3);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("clockcolors", Color.WHITE).putString("foreground", "3").commit();
        // 30 ms of looper time is enough for the next frame to pick up the new clock colour and
        // style.
        ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(Color.rgb(247, 255, 191), host.bitmap.getPixel(100, 150) | 0xFF000000);
    }

    private static WallpaperHost startWallpaper() throws Exception {
        WallpaperHost host = WallpaperHost.start(Robolectric.setupService(SunsetClock.class).onCreateEngine());
        ShadowLooper.idleMainLooper();
        return host;
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** A 480x800 blue photo in the cache folder, as the user might pick it. */
    private static File writePhoto(String name) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap image = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.rgb(20, 40, 200));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    /** Pixels not near black whose hue matches the colour's: each channel, scaled to full brightness, within 40. */
    private static int count(Bitmap bitmap, int colour) {
        int found = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                // Scaling by the brightest channel removes brightness. For example, a pixel (0,
                // 100, 100) has max 100 and scales to (0, 255, 255), which matches cyan. Pixels
                // whose brightest channel is under 24 are skipped, so black and near-black never
                // count.
                int max = Math.max(Color.red(pixel), Math.max(Color.green(pixel), Color.blue(pixel)));
                if (max < 24) continue;
                if (Math.abs(Color.red(pixel) * 255 / max - Color.red(colour)) <= 40
                        && Math.abs(Color.green(pixel) * 255 / max - Color.green(colour)) <= 40
                        && Math.abs(Color.blue(pixel) * 255 / max - Color.blue(colour)) <= 40) found++;
            }
        }
        return found;
    }

    @Test
    public void handAndTextColoursChangeTheDrawing() throws Exception {
        // The engine reads the real clock through Calendar; a zone offset makes the local time
        // 10:10:30, where no hand covers another and the drawing is the same at any hour.
        long day = 24 * 60 * 60 * 1000L;
        // 36630000 ms is 10:10:30 after midnight. offset is how far that lies ahead of now, modulo
        // a day, so now plus offset falls on 10:10:30 local time.
        long offset = Math.floorMod(36630000L - Calendar.getInstance().getTimeInMillis(), day);
        TimeZone zone = TimeZone.getDefault();
        // Offsets of half a day or more are shifted down by a day so that the zone offset stays
        // within ±12 hours. For example, 20 h becomes −4 h, which gives the same time of day.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset < day / 2 ? offset : offset - day), "10:10:30"));
        try {
            // A black clock colour keeps the dial from adding matches, so before the hand and text
            // colours change, none of the four hues appears.
            prefs().edit().putInt("clockcolors", Color.BLACK).commit();
            WallpaperHost host = startWallpaper();
            int[] colours = {Color.CYAN, Color.YELLOW, Color.MAGENTA, Color.rgb(255, 128, 0)};
            for (int colour : colours) {
                assertEquals(0, count(host.bitmap, colour));
            }
            prefs().edit().putInt("hourscolors", colours[0]).putInt("minutescolors", colours[1])
                    .putInt("secondscolors", colours[2]).putInt("text_color", colours[3]).commit();
            ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
            for (int colour : colours) {
                assertTrue(Integer.toHexString(colour), count(host.bitmap, colour) > 0);
            }
        } finally {
            // Restores the JVM-wide default zone, which would otherwise carry over into later
            // tests.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void transparencyHidesClockAndText() throws Exception {
        WallpaperHost host = startWallpaper();
        assertTrue(count(host.bitmap, Color.WHITE) > 0);
        prefs().edit().putInt("clockrate", 0).putInt("textrate", 0).commit();
        ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
        // At transparency 0, the point (100, 150) shows the background colour and no white pixel
        // remains anywhere.
        assertEquals(Color.rgb(114, 66, 45), host.bitmap.getPixel(100, 150) | 0xFF000000);
        assertEquals(0, count(host.bitmap, Color.WHITE));
    }

    @Test
    public void ownPhotoIsDrawnUntilABuiltInBackgroundIsChosen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WallpaperHost host = startWallpaper();
        PhotoSettings settings = Robolectric.buildActivity(PhotoSettings.class).setup().get();
        File photo = writePhoto("photo.png");
        SettingsTest.click(settings, "bgImagePref");
        ShadowActivity.IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        // The picker returns a file URI, which the settings screen stores as a plain path under
        // bgImagePref.
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK, new Intent(null, Uri.fromFile(photo)));
        assertEquals(photo.getPath(), prefs().getString("bgImagePref", null));
        assertEquals(0, PhotoSettings.imageStatus);
        ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
        // The blue written by writePhoto now fills the corner.
        assertEquals(Color.rgb(20, 40, 200), host.bitmap.getPixel(5, 5) | 0xFF000000);

        SettingsTest.click(settings, "back_ground");
        ((ListPreference) settings.findPreference("back_ground")).setValue("2");
        ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
        // Choosing built-in background 2 clears the stored photo path, and the corner turns to
        // that background's colour.
        assertNull(prefs().getString("bgImagePref", null));
        assertEquals(Color.rgb(59, 114, 45), host.bitmap.getPixel(5, 5) | 0xFF000000);
    }

    @Test
    public void ownPhotoFillsTheSurfaceAfterRotation() throws Exception {
        File photo = writePhoto("rotate.png");
        prefs().edit().putString("bgImagePref", photo.getPath()).commit();
        WallpaperHost host = startWallpaper();
        // Swaps in a landscape bitmap and reports the new size to the engine, as a rotation would;
        // the photo must then reach the right edge at x 795.
        host.bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        host.engine.onSurfaceChanged(host, PixelFormat.RGBA_8888, 800, 480);
        ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
        assertEquals(Color.rgb(20, 40, 200), host.bitmap.getPixel(795, 5) | 0xFF000000);
    }

    @Test
    public void missingPhotoFallsBackToTheBuiltInBackground() throws Exception {
        String missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png").getPath();
        // The loader returns null for a file that is not there, and the engine then draws the same
        // corner colour it draws when no photo is set.
        assertNull(BitmapLoader.decodeSampledBitmap(RuntimeEnvironment.getApplication(), missing, 800));
        prefs().edit().putString("bgImagePref", missing).commit();
        WallpaperHost host = startWallpaper();
        assertEquals(Color.rgb(114, 66, 45), host.bitmap.getPixel(5, 5) | 0xFF000000);
    }
}
