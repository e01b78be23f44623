/*
 * Exercises PhotoSettings, the preference screen, under Robolectric, with storage permissions
 * granted and a fresh screen per test. Tests reach preferences through the screen's ListView as a
 * finger does. They read results from the default SharedPreferences and from static fields of
 * SunsetClock. They cover summaries, the text-option toggle, the name dialog, size, font and
 * transparency, share and recommendation links, and the storage-permission flow before the photo
 * picker. WallpaperTest reuses click.
 */
package galsavio.my_photo_clock_wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private SharedPreferences prefs;
    private PhotoSettings settings;

    @Before
    public void openSettings() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        settings = Robolectric.buildActivity(PhotoSettings.class).setup().get();
    }

    /** Clicks the preference's row in the settings list, as a finger does. */
    static void click(PhotoSettings settings, String key) {
        ListView list = settings.getListView();
        // The row view is passed as null; the position alone selects the preference whose click
        // runs.
        list.performItemClick(null, position(list.getAdapter(), settings, key), 0);
    }

    /**
     * Matches by identity against the live preference, so a key whose preference has been removed
     * from the screen fails the test.
     */
    private static int position(ListAdapter adapter, PhotoSettings settings, String key) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == settings.findPreference(key)) return i;
        }
        throw new AssertionError(key + " is not on the screen");
    }

    @Test
    public void opensWithEveryPreferenceAndItsSummary() {
        String[] keys = {"foreground", "back_ground", "bgImagePref", "text_enable", "text_name", "text_size",
                "text_color", "text_font", "clockcolors", "hourscolors", "minutescolors", "secondscolors",
                "clockrate", "textrate", "sharing", "top_new1", "top_new2"};
        for (String key : keys) {
            position(settings.getListView().getAdapter(), settings, key);
        }
        assertEquals("Selected clock: Clock 2", settings.findPreference("foreground").getSummary());
        assertEquals("Selected background:  Background 2", settings.findPreference("back_ground").getSummary());
        assertEquals("Text size:Medium", settings.findPreference("text_size").getSummary());
        assertEquals("Text font:Agent Orange", settings.findPreference("text_font").getSummary());
        assertEquals("255", settings.findPreference("clockrate").getSummary());
        assertEquals("255", settings.findPreference("textrate").getSummary());
    }

    @Test
    public void textEnableShowsAndHidesTheTextOptions() {
        // The open screen follows the change: turning text off removes the five text options and
        // empties the clock's displayed name.
        prefs.edit().putBoolean("text_enable", false).commit();
        for (String key : new String[] {"text_name", "text_size", "text_color", "text_font", "textrate"}) {
            assertNull(key, settings.findPreference(key));
        }
        assertEquals("", SunsetClock.displayName);
        // A newly opened screen also starts without them, so the hiding applies on creation too.
        PhotoSettings reopened = Robolectric.buildActivity(PhotoSettings.class).setup().get();
        assertNull(reopened.findPreference("text_name"));
        prefs.edit().putBoolean("text_enable", true).commit();
        for (String key : new String[] {"text_name", "text_size", "text_color", "text_font", "textrate"}) {
            assertNotNull(key, settings.findPreference(key));
        }
    }

    @Test
    public void nameDialogSetsTheClockText() {
        // created, prepared and shown in the order of Activity.showDialog on a device; Robolectric's
        // showDialog prepares the dialog before it is created
        AlertDialog dialog = (AlertDialog) settings.onCreateDialog(0);
        dialog.create();
        settings.onPrepareDialog(0, dialog);
        dialog.show();
        ((EditText) dialog.findViewById(0)).setText("Anna");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any work the positive click left queued on the main looper before the results are
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("Anna", SunsetClock.displayName);
        assertEquals("Anna", prefs.getString("name", null));
    }

    @Test
    public void textSizeAndFontSetTheClockText() {
        ((ListPreference) settings.findPreference("text_size")).setValue("2");
        // Value "2" gives a text size of 32 and the summary label Large. The font choice is stored
        // under the key font, not text_font.
        assertEquals(32, SunsetClock.textSize);
        assertEquals("Text size:Large", settings.findPreference("text_size").getSummary());
        Typeface before = SunsetClock.fontTypeface;
        ((ListPreference) settings.findPreference("text_font")).setValue("9");
        // Only a change of typeface object is checked, not which font was loaded.
        assertNotSame(before, SunsetClock.fontTypeface);
        assertEquals("9", prefs.getString("font", null));
    }

    @Test
    public void seekBarsStoreTheTransparency() {
        ListView list = settings.getListView();
        // Builds the textrate row through the adapter, as the list would, and takes the first
        // child of its bar container as the seek bar.
        int at = position(list.getAdapter(), settings, "textrate");
        View row = list.getAdapter().getView(at, null, list);
        SeekBar bar = (SeekBar) ((ViewGroup) row.findViewById(R.id.seekBarPrefBarContainer)).getChildAt(0);
        bar.setProgress(100);
        // One bar move updates the stored int, the clock's text alpha and the summary, all to 100.
        assertEquals(100, prefs.getInt("textrate", 0));
        assertEquals(100, SunsetClock.textAlpha);
        assertEquals("100", settings.findPreference("textrate").getSummary());
    }

    @Test
    public void shareAndRecommendationsOpenTheirPages() {
        ShadowActivity shadow = shadowOf(settings);
        click(settings, "sharing");
        // The started intent wraps the share intent in EXTRA_INTENT, as a chooser does.
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(settings.getString(R.string.share_text_prefix) + settings.getString(R.string.app_url),
                share.getStringExtra(Intent.EXTRA_TEXT));
        click(settings, "top_new1");
        assertEquals(Intent.ACTION_VIEW, shadow.getNextStartedActivity().getAction());
        click(settings, "top_new2");
        assertEquals(Intent.ACTION_VIEW, shadow.getNextStartedActivity().getAction());
    }

    @Test
    public void deniedStorageExplainsBeforeTheRequestThenOpensThePicker() {
        Robolectric.buildActivity(LunchSettings.class).setup();
        ShadowActivity shadow = shadowOf(settings);
        while (shadow.getNextStartedActivity() != null) {
            // started activities are one list for the whole app: drop the launcher's requests
        }
        // With the permission denied and a rationale due, clicking the photo preference must show
        // the explanation dialog before any request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(settings.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.READ_EXTERNAL_STORAGE, true);
        click(settings, "bgImagePref");
        assertNull("the reason comes first", shadow.getNextStartedActivity());
        // Reaches the Continue button by position in the dialog's own layout: the second child of
        // the first content child, then that view's second child.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        TextView proceed = (TextView) ((ViewGroup) buttons.getChildAt(1)).getChildAt(1);
        assertEquals("Continue", proceed.getText().toString());
        proceed.performClick();
        // Lets 100 ms of main-looper time pass so that any queued or delayed permission request is
        // made.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        // 33 is the storage request code; the answer below is sent back with the same code.
        assertEquals(33, shadow.getLastRequestedPermission().requestCode);
        // Drops the start that the permission request itself records, so the next one read is the
        // picker.
        shadow.getNextStartedActivity();
        // Result 0 is PERMISSION_GRANTED, so the screen goes on to the picker, started with
        // request code 1 for images of any type.
        settings.onRequestPermissionsResult(33, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {0});
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        assertEquals(1, picker.requestCode);
    }
}
