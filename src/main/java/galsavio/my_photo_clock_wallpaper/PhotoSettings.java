/*
 * Runs the settings screen for the photo clock wallpaper. It loads the preference hierarchy and
 * keeps each list's summary text in step with its stored value. Several choices are copied
 * straight into static fields of SunsetClock, including the display name, text size, typeface and
 * text alpha. onSharedPreferenceChanged is registered in onCreate and unregistered in onDestroy,
 * and it routes each change to the same update helpers that onCreate calls at start-up. Choosing a
 * photo runs from a click, through a storage permission check, to the image picker, and back
 * through onActivityResult, which stores the path under bgImagePref and sets imageStatus.
 */
package galsavio.my_photo_clock_wallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import galsavio.my_photo_clock_wallpaper.permissions.PermissionHelper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class PhotoSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
        Preference.OnPreferenceClickListener, View.OnClickListener {
    private SharedPreferences prefs;
    SeekBarPreference clockRatePreference;
    private ListPreference foregroundPref;
    private ListPreference backgroundPref;

    protected Uri storeUri;
    private PreferenceCategory cate4Category;

    /**
     * Set by updateTextFont from the chosen font value; being static, it keeps its value beyond
     * this activity instance.
     */
    static int fontIndex=0;
    private PreferenceCategory seekBarCategory;
    SeekBarPreference textRatePreference;
    /**
     * Besides onActivityResult, it is set to 1 when the background list is clicked or the
     * background choice changes, and to 0 when the bgImagePref key changes.
     */
    public static int imageStatus;//0 means image found true and 1 means not found
    private AmbilWarnaPreference textColorPref;
    AdRequest adRequest ;







    /**
     * The text preferences are held in fields because once removed from their category
     * findPreference can no longer reach them, and the same objects must be re-added when
     * text_enable turns back on.
     */
    private Preference textNamePref;
    private ListPreference textSizePref;
    private MyImagePreference sharingPref;
    private ListPreference textFontPref;

    MyImagePreference topNew1Preference,topNew2Preference;

    /**
     * Request code 1 is the one onActivityResult checks; if no activity can handle the pick, the
     * exception is only logged and no result will arrive.
     */
    private void launchImagePicker() {
        try {
            Intent imagePickerIntent = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            imagePickerIntent.setType("image/*");
            startActivityForResult(imagePickerIntent, 1);
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
            Log.w("Here is an Error", anfe.getMessage());

        }
    }
    ///////////////////////////////////Text land///

    private Dialog createNameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Hello User");
        builder.setMessage("Create Text:");
        // The field gets view id 0 so that onPrepareDialog can find it with findViewById(0) and
        // clear it before each showing.
        final EditText nameInput = new EditText(this);

		// Give id to nameInput Dialog Box
        nameInput.setId(0);
        builder.setView(nameInput);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			/*
             * save the entered text and show it in a toast message.
			 *
			 */
            public void onClick(DialogInterface dialog, int which) {
                // The static displayName is updated at once, and the same text is stored under
                // name; that key matches no branch in onSharedPreferenceChanged, so saving causes
                // no further work there.
                SunsetClock.displayName = nameInput.getText().toString();
                Log.d("DialogActivity", "User name: " + SunsetClock.displayName);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("name", nameInput.getText()
                        .toString());
                editor.apply();
                Toast.makeText(getApplicationContext(),
                        SunsetClock.displayName + "", Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton("Cancel", null);
        AlertDialog dialog = builder.create();
        return dialog;

    }

    //clockRate
    private void setClockRateSummary(String s) {
        clockRatePreference.setSummary(s);
    }
    /**
     * will show the Share Button Ui
     */
    private void shareApp() {
        // Builds a plain-text send intent from the share title, prefix and app URL string
        // resources and always routes it through a chooser titled with this activity's title.
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                getString(R.string.share_title));
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                getString(R.string.share_text_prefix)
                        + getString(R.string.app_url));
        startActivity(Intent.createChooser(shareIntent, getTitle()));

    }

    //Method for textRate
    private void setTextRateSummary(String s) {
        textRatePreference.setSummary(s);

    }

    /**
     * To show the clock choice in Preference activity
     *
     * @param s ;
     */
    private void updateClockSummary(String s) {
        // Maps list values 0 to 15 onto clock_1 to clock_16, one number higher, so value 3 gives
        // the prefix, a space and clock_4's text; any other value leaves the name empty and the
        // summary is just the prefix and a space.
        String numberChoice = "";
        if (s.equals("0"))
            numberChoice = getString(R.string.clock_1);
        else if (s.equals("1"))
            numberChoice = getString(R.string.clock_2);
        else if (s.equals("2"))
            numberChoice = getString(R.string.clock_3);
        else if (s.equals("3"))
            numberChoice = getString(R.string.clock_4);
        else if (s.equals("4"))
            numberChoice = getString(R.string.clock_5);
        else if (s.equals("5"))
            numberChoice = getString(R.string.clock_6);
        else if (s.equals("6"))
            numberChoice = getString(R.string.clock_7);
        else if (s.equals("7"))
            numberChoice = getString(R.string.clock_8);
        else if (s.equals("8"))
            numberChoice = getString(R.string.clock_9);
        else if (s.equals("9"))
            numberChoice = getString(R.string.clock_10);
        else if (s.equals("10"))
            numberChoice = getString(R.string.clock_11);
        else if (s.equals("11"))
            numberChoice = getString(R.string.clock_12);
        else if (s.equals("12"))
            numberChoice = getString(R.string.clock_13);
        else if (s.equals("13"))
            numberChoice = getString(R.string.clock_14);
        else if (s.equals("14"))
            numberChoice = getString(R.string.clock_15);
        else if (s.equals("15"))
            numberChoice = getString(R.string.clock_16);
        foregroundPref.setSummary(getString(R.string.clock_summary_prefix)+" "+numberChoice);

    }

    /**
     * this Method is for the background choice
     *
     * @param s
     */
    private void updateBackgroundSummary(String s) {
        // Values 0 to 7 map to background_1 to background_8, so value 0 shows background_1's text;
        // anything else leaves only the prefix, colon and spaces.
        String numberChoice = "";
        if (s.equals("0"))
            numberChoice = getString(R.string.background_1);
        else if (s.equals("1"))
            numberChoice = getString(R.string.background_2);
        else if (s.equals("2"))
            numberChoice = getString(R.string.background_3);
        else if (s.equals("3"))
            numberChoice = getString(R.string.background_4);
        else if (s.equals("4"))
            numberChoice = getString(R.string.background_5);
        else if (s.equals("5"))
            numberChoice = getString(R.string.background_6);
        else if (s.equals("6"))
            numberChoice = getString(R.string.background_7);
        else if (s.equals("7"))
            numberChoice = getString(R.string.background_8);
        backgroundPref.setSummary(getString(R.string.background_summary_prefix)+":  "+numberChoice);
    }

    /**
     * will get the textSize Summary and set textSize according to text size preferences
     *
     * @param s = value that is selected by user in textSize Preference.
     */
    protected void updateTextSizeSummary(String s) {
        String numberChoice = "";
        if (s.equals("0")) { //small
            numberChoice = getString(R.string.size_small);
            SunsetClock.textSize = 18;

        } else if (s.equals("1")) {//Medium

            SunsetClock.textSize = 26;
            numberChoice = getString(R.string.size_medium);

        } else if (s.equals("2")) {//Large
            SunsetClock.textSize = 32;
            numberChoice = getString(R.string.size_large);
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("textsize", s);
        editor.apply();
        textSizePref.setSummary(getString(R.string.text_size_summary_prefix)+":"+numberChoice);
    }
 // sets the text Font
    protected void updateTextFont(String s, Context appContext) {
        String numberChoice = "";
        if (s.equals("0")) {
            fontIndex=0;
            numberChoice = getString(R.string.AgentOrange_Font);
            SunsetClock.fontTypeface= Typeface.createFromAsset(appContext.getAssets(), "fonts/AgentOrange.ttf");
        } else if(s.equals("1")){
            fontIndex=1;
            numberChoice = getString(R.string.Angles_Font);
            SunsetClock.fontTypeface= Typeface.createFromAsset(appContext.getAssets(),
                    "fonts/Angles Octagon.ttf");
        }else if(s.equals("2")){
            fontIndex=2;
            numberChoice = getString(R.string.MissedYou_Font);
            SunsetClock.fontTypeface = Typeface.createFromAsset(appContext.getAssets(), "fonts/IMissedYou.ttf");
        }else if(s.equals("3")){
            fontIndex=3;
            numberChoice = getString(R.string.Magic_Font);
            SunsetClock.fontTypeface = Typeface.createFromAsset(appContext.getAssets(), "fonts/MagicSchoolOne.ttf");
        }else if(s.equals("4")){
            fontIndex=4;
            numberChoice = getString(R.string.Wizards_Font);
            SunsetClock.fontTypeface = Typeface.createFromAsset(appContext.getAssets(), "fonts/Wizards Magic.ttf");
        }else if(s.equals("5")){
            fontIndex=5;
            numberChoice = getString(R.string.Marooned_Font);
            SunsetClock.fontTypeface = Typeface.createFromAsset(appContext.getAssets(), "fonts/MaroonedOnMarsBB.ttf");
        }else if(s.equals("6")){
            fontIndex=6;
            numberChoice = getString(R.string.Acha_Font);
            SunsetClock.fontTypeface = Typeface.createFromAsset(appContext.getAssets(), "fonts/Achafont.ttf");
        }else if(s.equals("7")){
            fontIndex=8;
            numberChoice = getString(R.string.dark_roast_Font);
            SunsetClock.fontTypeface = Typeface.createFromAsset(appContext.getAssets(), "fonts/dark roast.ttf");
        }else if(s.equals("8")){
            fontIndex=7;
            numberChoice = getString(R.string.Chocolate_Font);
            SunsetClock.fontTypeface = Typeface.createFromAsset(appContext.getAssets(), "fonts/ChocolateDropsNF.ttf");
        }else if(s.equals("9")){
            fontIndex=9;
            numberChoice = getString(R.string.molten_Font);
            SunsetClock.fontTypeface = Typeface.createFromAsset(appContext.getAssets(), "fonts/molten.ttf");
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("font", s);
        editor.apply();
        textFontPref.setSummary(getString(R.string.text_font_summary_prefix)+":"+numberChoice);

    }

    /**
     * Method onResultActivity work after a choice is made on another Activity.
     * This Method will get the path of the selected Image and store it in the
     * background image preference
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 1, the picker started by launchImagePicker, is
        // handled; a cancelled pick or null data changes nothing.
        if (resultCode == Activity.RESULT_OK)
            if (requestCode == 1) {
                // when we have the result from image picker, we do stuff here
                if (data != null) {
                    String updatedPath=null;
                    // The returned intent is flattened to a URI string, which
                    // BitmapLoader.getImagePath turns into a file path or null.
                    String selectedImage = data.toUri(0);
                    updatedPath=BitmapLoader.getImagePath(getBaseContext(),selectedImage);

                    // commit writes synchronously, and the write also reaches the bgImagePref
                    // branch of the change listener, which likewise sets imageStatus to 0.
                    if (updatedPath!=null)
                    {this.findPreference("bgImagePref").getEditor()
                            .putString("bgImagePref", updatedPath)
                            .commit();
                        imageStatus=0;
                    }
                    else {
                        Toast.makeText(getApplicationContext(),"Image path is null",Toast.LENGTH_LONG).show();
                        imageStatus=1;
                    }

                }
            }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preference XML must be loaded before any findPreference call below, since every
        // lookup searches this hierarchy.
        addPreferencesFromResource(R.xml.pref);
        setContentView(R.layout.preference_main);

        // The interstitial shows in two cases, and only if the ad is already loaded: when the
        // timer has not finished and the count is zero, or when the timer has finished and the
        // count is above zero. Otherwise the screen opens without it.
        if ((!LunchSettings.adTimerFinished && LunchSettings.interstitialCount == 0 ) || (LunchSettings.adTimerFinished && LunchSettings.interstitialCount > 0)) {
            if (LunchSettings.interstitialAd != null && LunchSettings.interstitialAd.isLoaded()) {
                LunchSettings.interstitialAd.show();

            }
        }
         AdView adView = findViewById(R.id.adView);
        // The banner request registers the device id from the test_device string as a test device.
        adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build();
        adView.loadAd(adRequest);








        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The listener is registered before the helpers below run; it receives every later change
        // and is removed in onDestroy.
        prefs.registerOnSharedPreferenceChangeListener(this);

///////////////////Every preference defining Section//////////////////////////////////////////////////////////////////////

        foregroundPref = (ListPreference) this.findPreference("foreground");

        backgroundPref = (ListPreference) this.findPreference("back_ground");

        textNamePref = this.findPreference("text_name");

        textSizePref = (ListPreference) this.findPreference("text_size");

        textColorPref = (AmbilWarnaPreference) this.findPreference("text_color");

        textFontPref = (ListPreference) this.findPreference("text_font");
        //Every preference Updation




		/* update clock choice summary text
		 * update background choice summary text with the current value
		 */
        updateBackgroundSummary(prefs.getString("back_ground", "1"));
        // At start-up both summaries are filled from the stored values, with 1 as the default when
        // a key is missing.
        updateClockSummary(prefs.getString("foreground", "1"));

        clockRatePreference=(SeekBarPreference)findPreference("clockrate");
        textRatePreference=(SeekBarPreference)findPreference("textrate");


        // Clicks on the image preference go to onPreferenceClick below, which checks storage
        // permission before opening the picker.
        this.findPreference("bgImagePref").setOnPreferenceClickListener(this);

        topNew1Preference = (MyImagePreference) findPreference("top_new1");
        // MyImagePreference takes its icon and label through public fields, which are set directly
        // after the lookup.
        topNew1Preference.imageResId = R.mipmap.background_changer_photos_project_icon;
        topNew1Preference.text = "Background Changer For Photos";

        topNew2Preference = (MyImagePreference) findPreference("top_new2");
        topNew2Preference.imageResId = R.mipmap.myphotoaquriumicon;
        topNew2Preference.text = "My Photo Aquarium Wallpaper";


        topNew1Preference.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener(){

            @Override
            public boolean onPreferenceClick(Preference preference) {

                storeUri = Uri
                        .parse("https://play.google.com/store/apps/details?id=com.example.backgroundchanger");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(storeUri);
                startActivity(intent);
                // Returning false leaves the click unconsumed; the store page opens in whatever
                // activity handles ACTION_VIEW for that URI.
                return false;

            }

        });

        topNew2Preference.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener(){

            @Override
            public boolean onPreferenceClick(Preference preference) {

                storeUri= Uri
                        .parse("https://play.google.com/store/apps/details?id=com.example.aquariumwallpaper");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(storeUri);
                startActivity(intent);

                return false;

            }

        });

        cate4Category=(PreferenceCategory)findPreference("cate4");
        seekBarCategory=(PreferenceCategory)findPreference("seekbar");

        // The text preferences show only when text_enable is on, which defaults to on. When it is
        // off, they are removed from both categories and the static display name is cleared.
        if(prefs.getBoolean("text_enable",true)){

            cate4Category.addPreference(textNamePref);
            cate4Category.addPreference(textSizePref);
            cate4Category.addPreference(textColorPref);
            cate4Category.addPreference(textFontPref);
            seekBarCategory.addPreference(textRatePreference);
            System.out.println("pref added");
        }
        else{

            cate4Category.removePreference(textNamePref);
            cate4Category.removePreference(textSizePref);
            cate4Category.removePreference(textColorPref);
            cate4Category.removePreference(textFontPref);
            seekBarCategory.removePreference(textRatePreference);
            System.out.println("pref removed");
            SunsetClock.displayName="";
        }


        // Both calls run at every launch. They rewrite textsize and font and reset the static size
        // and typeface from the stored list values, defaulting to medium and the first font.
        updateTextSizeSummary(prefs.getString("text_size", "1"));

        updateTextFont(prefs.getString("text_font", "0"),getApplicationContext());



        // 255 is used when nothing has been saved yet; SunsetClock.textAlpha is set only from the
        // change listener, not here.
        setClockRateSummary(Integer.toString(prefs.getInt("clockrate", 255)));
        setTextRateSummary(Integer.toString(prefs.getInt("textrate",255)));

        textNamePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Id 0 goes through onCreateDialog to createNameDialog on first use, and
                // onPrepareDialog clears its input before every showing.
                showDialog(0);
                return false;
            }
        });


        // Sharing clicks go to this activity's onPreferenceClick, which calls shareApp.
        sharingPref = (MyImagePreference) findPreference("sharing");
        sharingPref.setOnPreferenceClickListener(this);
        sharingPref.imageResId = R.mipmap.share;


        backgroundPref.setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Opening the background list drops the custom image: the static path and
                        // cached bitmap are cleared, and putting null removes the bgImagePref key,
                        // as SharedPreferences.Editor defines.
                        SunsetClock.backgroundPath=null;
                        SunsetClock.cachedBitmap=null;

                        //clear the stored image
                        prefs.edit().putString("bgImagePref", null).apply();
                        // set to initial status
                        imageStatus=1;
                        return false;
                    }
                });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Only id 0 is known; any other id returns null, so no dialog is created.
        switch (id) {
            case 0:
                dialog = createNameDialog();
                break;
            default:
                break;
        }

        return dialog;
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener registered in onCreate, so changes made after this screen
        // closes no longer reach its preference objects.
        PreferenceManager.getDefaultSharedPreferences(this)
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        System.gc();
        // The sharing preference is matched by identity; otherwise the click is matched on the
        // bgImagePref key. The picker opens either through onProceed or, after a permission
        // request, through onGranted in onRequestPermissionsResult.
        if (preference == sharingPref) {
            shareApp();

        } else if(preference.getKey().equals("bgImagePref")){

            PermissionHelper.ensureStorage(this, new PermissionHelper.ProceedListener() {
                @Override
                public void onProceed() {
                    launchImagePicker();
                }
            });

        }
        // Returns true, marking the click as handled, for every preference routed here.
        return true;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            // Finds the input by the id 0 given in createNameDialog and clears it, so the previous
            // entry is not shown again.
            case 0:
                ((EditText) dialog.findViewById(0)).setText("");
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Relays the result to PermissionHelper; on grant the picker opens, and on denial nothing
        // happens.
        PermissionHelper.onPermissionResult(this, requestCode, permissions, grantResults, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                launchImagePicker();
            }
            @Override
            public void onDenied() {
            }
        });
    }

    /**
     * When a User change the preferences, receiving change notification
     * from Preference manager.
     * @param sharedPreferences;
     * @param key;
     */

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        // Dispatches on the key and refreshes summaries from the preference objects' current
        // values. The keys textsize, font and name, which this activity writes itself, match no
        // branch.
        if (key.equals("foreground")) {
            String curForeValue = foregroundPref.getValue();
            updateClockSummary(curForeValue);

        } else if (key.equals("back_ground")) {

            String curBgValue = backgroundPref.getValue();
            // A new background choice drops the cached bitmap and sets imageStatus to 1 before the
            // summary is refreshed.
            SunsetClock.cachedBitmap = null;
            //set the image status to the state of "notfound"
            imageStatus=1;

            updateBackgroundSummary(curBgValue);

        }else if(key.equals("text_enable"))
        {
            // Re-adds the same preference objects kept in fields, or removes them and clears the
            // static display name.
            if (sharedPreferences.getBoolean("text_enable", true)) {

                cate4Category.addPreference(textNamePref);
                cate4Category.addPreference(textSizePref);
                cate4Category.addPreference(textColorPref);
                cate4Category.addPreference(textFontPref);
                seekBarCategory.addPreference(textRatePreference);

            } else {
                cate4Category.removePreference(textNamePref);
                cate4Category.removePreference(textSizePref);
                cate4Category.removePreference(textColorPref);
                cate4Category.removePreference(textFontPref);

                seekBarCategory.removePreference(textRatePreference);
                SunsetClock.displayName="";
            }


        }
        else if (key.equals("text_size")) {
            // The list's current value drives updateTextSizeSummary, which also sets the static
            // text size and stores it under textsize.
            String s = textSizePref.getValue();
            updateTextSizeSummary(s);

        } else if (key.equals("text_color")) {

        }else if(key.equals("text_font")){
            String s = textFontPref.getValue();
            updateTextFont(s,getApplicationContext());

        }else if (key.equals("clockcolors") || key.equals("hourscolors")
                || key.equals("minutescolors") || key.equals("secondscolors")) {

        } else if(key.equals("clockrate")){
            // Only the summary changes here; the value itself was already persisted by
            // SeekBarPreference.
            setClockRateSummary(Integer.toString(sharedPreferences.getInt("clockrate",255)));
        }else if(key.equals("textrate")){
            // Text alpha is copied into SunsetClock at once; 255 applies if the key is missing.
            SunsetClock.textAlpha=sharedPreferences.getInt("textrate",255);
            setTextRateSummary(Integer.toString(sharedPreferences.getInt("textrate",255)));

        }


        else if(key.equals("bgImagePref")){
            //a new image has been selected
            imageStatus=0;


        }

    }



}
