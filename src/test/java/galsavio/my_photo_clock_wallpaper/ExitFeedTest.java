/*
 * Checks the exit screen's feed path end to end under Robolectric. A local feed server serves stub
 * files, the launcher's permission result starts the download, and the test polls
 * ExitDataLoader.dataSaved for up to ten seconds (100 × 100 ms) before asserting it. A second
 * launcher's back press then yields the intent that opens ExitActivity, whose titles, app tap and
 * exit button are checked. The other test writes a one-app feed straight to dataFilePath and
 * expects the exit screen to finish at once with RESULT_OK.
 */
package galsavio.my_photo_clock_wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import feedserver.FeedServer;
import galsavio.my_photo_clock_wallpaper.exitpage.ExitActivity;
import galsavio.my_photo_clock_wallpaper.exitpage.ExitDataLoader;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitFeedTest {

    @Test
    public void grantedStorageDownloadsTheFeedThatBackShows() throws Exception {
        HttpServer server = FeedServer.start(FeedServer.DEFAULT_PORT, new File("stubs/feedserver/feed"));
        try {
            // The flag is static, so it is reset first in case an earlier test left it true.
            ExitDataLoader.dataSaved = false;
            LunchSettings launcher = Robolectric.buildActivity(LunchSettings.class).setup().get();
            // Request code 34 with both permissions granted is expected to start the download.
            launcher.onRequestPermissionsResult(34,
                    new String[] {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                    new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            for (int i = 0; i < 100 && !ExitDataLoader.dataSaved; i++) {
                Thread.sleep(100);
            }
            assertTrue(ExitDataLoader.dataSaved);
        } finally {
            server.stop(0);
        }
        LunchSettings launcher = Robolectric.buildActivity(LunchSettings.class).setup().get();
        launcher.onBackPressed();
        Intent intent = shadowOf(launcher).getNextStartedActivityForResult().intent;
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, intent).setup().get();
        assertFalse(exit.isFinishing());
        assertEquals("Flower Frames", ((TextView) exit.findViewById(R.id.app_title_1)).getText().toString());
        assertEquals("Background Changer", ((TextView) exit.findViewById(R.id.app_title_4)).getText().toString());
        // From here Robolectric throws on a start that no activity resolves, and the click below
        // must still leave the exit screen open.
        shadowOf(exit.getApplication()).checkActivities(true);
        exit.findViewById(R.id.app_image_1).performClick();
        assertFalse(exit.isFinishing());
        exit.findViewById(R.id.exit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
    }

    @Test
    public void fewerThanFourAppsReturnOkAtOnce() throws Exception {
        File cache = new File(ExitDataLoader.dataFilePath);
        cache.getParentFile().mkdirs();
        java.nio.file.Files.write(cache.toPath(), ("{\"data\":[{\"app_name\":\"A\",\"app_link\":\"market://details?id=a\","
                + "\"app_icon\":\"a.png\",\"local_url\":\"\",\"version\":1}]}").getBytes());
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        assertTrue(exit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
    }
}
