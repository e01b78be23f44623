package galsavio.my_photo_clock_wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    @Test
    public void engineDrawsEveryFrameAndFollowsClockStyle() throws Exception {
        WallpaperHost host = WallpaperHost.start(Robolectric.setupService(SunsetClock.class).onCreateEngine());
        ShadowLooper.idleMainLooper();
        assertEquals(Color.rgb(114, 66, 45), host.bitmap.getPixel(5, 795) | 0xFF000000);
        assertEquals(Color.rgb(255, 0, 0), host.bitmap.getPixel(100, 150) | 0xFF000000);
        int frames = host.frames;
        ShadowLooper.idleMainLooper(90, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(host.frames >= frames + 3);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("clockcolors", Color.WHITE).putString("foreground", "3").commit();
        ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(Color.rgb(247, 255, 191), host.bitmap.getPixel(100, 150) | 0xFF000000);
    }
}
