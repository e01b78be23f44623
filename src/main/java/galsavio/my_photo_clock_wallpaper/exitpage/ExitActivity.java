/*
 * Shows an exit screen with four app tiles read from a JSON file cached on disk, and finishes at
 * once with RESULT_OK when there is nothing to show. onCreate reads the file through
 * readCachedJson, parseJson turns its "data" array into AppItem entries in items, and bindItem
 * fills one title and icon view per entry and makes the icon open the entry's link. saveItems
 * writes a list back in the same JSON shape to the same ExitDataLoader.dataFilePath, on a
 * background thread. The exit button returns RESULT_OK while the back button finishes without a
 * result, so the caller can tell the two apart.
 */
package galsavio.my_photo_clock_wallpaper.exitpage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import galsavio.my_photo_clock_wallpaper.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends Activity {

    public static String dataUrl = System.getProperty("exit.data.url", "http://ads.example/onlineadds/exitads/exitads.json");
    /**
     * When true, an icon whose chosen URL contains "http" gets the progress drawable instead of
     * being loaded from that URL.
     */
    public static boolean useRemoteImages = false;
    /**
     * Loaded in onCreate before any binding; bindItem starts it on each icon, so it must be set
     * first.
     */
    private Animation fadeAnimation;
    private RelativeLayout progressLayout;

    /**
     * Filled by parseJson in array order and capped at four entries; onCreate needs all four to
     * fill the four tiles.
     */
    ArrayList <AppItem> items = new ArrayList<>();

    /**
     * Pairs the title and icon views of one tile so bindItem can fill them together.
     */
    class ItemViews {
        TextView title;
        ImageView icon;
    }

    /**
     * Returns the cached file's lines joined with no separator, or an empty string when the file
     * is missing or a read fails; onCreate treats empty as nothing to show.
     */
    public static String readCachedJson() {
        StringBuilder sb = new StringBuilder();

        File file = new File(ExitDataLoader.dataFilePath);
        if (file.exists()) {
            BufferedReader br = null;

            try {

                br = new BufferedReader(new FileReader(file));
                String line;

                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }

            } catch (IOException e) {
                e.printStackTrace();
                // Drops any partial text so a failed read yields an empty string rather than
                // truncated JSON.
                if (sb.length() > 0) sb.delete(0, sb.length());
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return sb.toString();
    }

    /**
     * Shows the loading drawable first, then picks the image source: local_url when it is
     * non-empty, otherwise app_icon. For example, with local_url "" and useRemoteImages false,
     * app_icon is parsed as a Uri and passed to setImageURI.
     */
    private void bindItem(ItemViews views, final AppItem item) {
        views.title.setText(item.appName);
        views.icon.setImageDrawable(ContextCompat.getDrawable(this,
                R.drawable.exit_loading)); // loading
        String imgUrl = (item.localUrl == null || item.localUrl.length() == 0) ? item.iconUrl : item.localUrl;
        if (imgUrl.contains("http") && useRemoteImages) {
            views.icon.setImageDrawable(ContextCompat.getDrawable(this,
                    R.drawable.exit_progress)); // progress
        } else {
            Uri fileUri = Uri.parse(imgUrl);
            views.icon.setImageURI(fileUri);
        }
        views.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entries without a link ignore taps; when no app can handle the view intent, the
                // exception is only logged.
                if (item.link != null) {
                    Uri uri = Uri.parse(item.link);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Uses the shared animation, whose duration onCreate set to 1700 ms.
        views.icon.startAnimation(fadeAnimation);
    }

    /**
     * Appends to items rather than replacing it. The root must hold a "data" array, and every kept
     * entry needs app_link, app_name, local_url, app_icon and version, since the get calls throw
     * on a missing key; a JSONException stops the loop but keeps the entries already added.
     */
    private void parseJson(String jsonString) {
        try {
            JSONObject object = new JSONObject(jsonString);
            if (object != JSONObject.NULL) {
                JSONArray array = object.getJSONArray("data");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        // Only indexes 0 to 3 are kept, matching the four tiles; later entries are
                        // read but dropped.
                        if (obj != JSONObject.NULL && i < 4) {
                            AppItem item = new AppItem();
                            item.link = obj.getString("app_link");
                            item.appName = obj.getString("app_name");
                            item.localUrl = obj.getString("local_url");
                            item.iconUrl =obj.getString("app_icon") ;
                            item.packageName = item.link.substring("market://details?id=".length());
                            item.version = obj.getInt("version");
                            items.add(item);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the list in the shape parseJson reads, on a new thread, and returns before the write
     * ends. packageName is not stored because parseJson derives it from app_link.
     */
    public static void saveItems(final ArrayList<AppItem> items) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                JSONArray array = new JSONArray();
                try {
                    for (int i = 0; i < items.size(); i++) {
                        AppItem item = items.get(i);
                        JSONObject obj = new JSONObject();
                        obj.put("app_name", item.appName);
                        // A null local path is stored as an empty string, which bindItem treats as
                        // absent and falls back to app_icon.
                        obj.put("local_url", (item.localUrl == null) ? "" : item.localUrl);
                        obj.put("app_link", item.link);
                        obj.put("app_icon", item.iconUrl);
                        obj.put("version", item.version);
                        array.put(i, obj);
                    }
                    jsonObject.put("data", array);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Marks the build as failed so no partial JSON is written.
                    jsonObject = null;
                }
                if (jsonObject != null) {
                    String jsonOut = jsonObject.toString();
                    FileOutputStream fos = null;
                    try {
                        File file = new File(ExitDataLoader.dataFilePath);
                        // Creates the parent folders and replaces any old file, so the write
                        // starts from an empty file.
                        file.getParentFile().mkdirs();
                        if (file.exists()) {
                            file.delete();
                        }
                        file.createNewFile();

                        fos = new FileOutputStream(file);
                        fos.write(jsonOut.getBytes());
                        // Set only after the bytes are written; PermissionHelper checks this flag
                        // before calling ExitDataLoader.load again.
                        ExitDataLoader.dataSaved = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }).start();
    }

    private void hideProgress() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    private void showProgress() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as Android rejects window features once content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_exit_net);
        progressLayout = findViewById(R.id.mainadprogress);

        fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.exit_anim ) ;

        // Overrides whatever duration the animation resource sets.
        fadeAnimation.setDuration( 1700 ) ;

        String jsonString = readCachedJson();
        if (jsonString.length() > 0) {
            parseJson(jsonString);
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }

        // Fewer than four parsed entries means the tiles cannot all be filled, so the screen
        // closes with RESULT_OK.
        if (items.size() < 4) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            Button backButton = findViewById(R.id.rateus);
            Button exitButton = findViewById(R.id.exit);


            // Finishes without setResult, so the caller gets the default RESULT_CANCELED.
            backButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    finish();
                }
            });

            exitButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    setResult(Activity.RESULT_OK);

                    finish();
                }
            });

            // Slot i of each array belongs to tile i, so both arrays must list the tiles in the
            // same order.
            int[] imageResIds = {R.id.app_image_1, R.id.app_image_2, R.id.app_image_3, R.id.app_image_4};
            int[] titleResIds = {R.id.app_title_1, R.id.app_title_2, R.id.app_title_3, R.id.app_title_4};

            // The progress layout is shown and hidden within onCreate, around the binding loop.
            showProgress();
            // Checks whether any cached icon file exists; if none does, the screen closes with
            // RESULT_OK.
            boolean anyExist = false;
            for (AppItem item : items) {
                File file = new File(item.localUrl);
                if (file.exists()) {
                    anyExist = true;
                }
            }

            if (anyExist == false) {
                    setResult(Activity.RESULT_OK);
                finish();
            }

            for (int i = 0; i < 4; i++) {
                ItemViews views = new ItemViews();
                views.icon = findViewById(imageResIds[i]);
                views.title = findViewById(titleResIds[i]);

                AppItem item = items.get(i);
                File file = new File(item.localUrl);
                // Tiles whose local file is missing are left unbound and keep their layout
                // defaults.
                if (file.exists()) {
                    bindItem(views, item);
                }
            }
            hideProgress();
        }
    }
}
