/*
 * Fetches a JSON feed from ExitActivity.dataUrl on a new background thread and reads at most the
 * first four objects of its data array. For each one it downloads the icon as icon_<index>.png
 * into the folder that holds dataFilePath, then hands the filled AppItem list to
 * ExitActivity.saveItems. Icon URLs are resolved against the feed URL, so a relative name such as
 * a.png works. Any exception, whether from the network, a missing JSON field or a file write, is
 * printed, and saveItems is then not called.
 */
package galsavio.my_photo_clock_wallpaper.exitpage;

import android.app.Activity;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Downloads the exit screen's feed from ExitActivity.dataUrl with its icons into storage, where
 * ExitActivity reads it from dataFilePath.
 */
public class ExitDataLoader {

    /**
     * Computed once at class load from external storage; the feed file and the icons share its
     * parent folder.
     */
    public static String dataFilePath = new File(Environment.getExternalStorageDirectory(),
            "exitpage/exitads.json").getPath();
    public static boolean dataSaved = false;

    /**
     * Closes both streams in every case, including on failure, so callers pass freshly opened
     * streams they no longer need.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    public static void load(Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL feedUrl = new URL(ExitActivity.dataUrl);
                    ByteArrayOutputStream json = new ByteArrayOutputStream();
                    copy(feedUrl.openStream(), json);
                    JSONArray array = new JSONObject(json.toString("UTF-8")).getJSONArray("data");
                    File dir = new File(dataFilePath).getParentFile();
                    dir.mkdirs();
                    ArrayList<AppItem> items = new ArrayList<>();
                    // Caps the list at four items; a feed with three entries stores only indexes 0
                    // to 2.
                    for (int i = 0; i < array.length() && i < 4; i++) {
                        JSONObject obj = array.getJSONObject(i);
                        AppItem item = new AppItem();
                        item.appName = obj.getString("app_name");
                        item.link = obj.getString("app_link");
                        item.iconUrl = new URL(feedUrl, obj.getString("app_icon")).toString();
                        item.version = obj.getInt("version");
                        File icon = new File(dir, "icon_" + i + ".png");
                        copy(new URL(item.iconUrl).openStream(), new FileOutputStream(icon));
                        item.localUrl = icon.getPath();
                        items.add(item);
                    }
                    ExitActivity.saveItems(items);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
