/*
 * Drives runtime permission requests for storage and camera, and starts ExitDataLoader.load once
 * storage access is held. initialize must run first: it sets the app name used in messages,
 * records whether runtime checks apply (API 23 and later), and sends one batched request under
 * PERMISSION_REQUEST_ALL for the types in pendingTypes. ensureStorage instead sends a single
 * request under PERMISSION_REQUEST and remembers its kind in requestKind. The activity must
 * forward its permission results to onPermissionResult, which uses those two shared fields to
 * choose toasts, settings dialogs or the callback. All state is static, so every activity using
 * the class shares it.
 */
package galsavio.my_photo_clock_wallpaper.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import galsavio.my_photo_clock_wallpaper.exitpage.ExitDataLoader;

import java.util.ArrayList;

public class PermissionHelper {

    /**
     * Request codes passed to requestPermissions; onPermissionResult uses them to tell a single
     * request from the batched one started by initialize.
     */
    private static final int PERMISSION_REQUEST = 33;
    private static final int PERMISSION_REQUEST_ALL = 34;

    /**
     * Kinds of single request, kept in requestKind and switched on in showRationaleDialog and
     * onPermissionResult; they are not request codes.
     */
    private static final int PERMISSION_REQUEST_WRITE = 0;
    private static final int PERMISSION_REQUEST_READ = 1;
    private static final int PERMISSION_REQUEST_CAMERA = 2;

    /**
     * Default until initialize replaces it; it appears in the rationale texts and as the settings
     * dialog title.
     */
    private static String appName = "Funny Photo Editor";

    /**
     * Stays false until initialize runs, so ensureStorage proceeds without checking before that.
     */
    private static boolean runtimeRequired = false;
    /**
     * Types sent in the last batched request, in the order sent; onPermissionResult reads it by
     * result index, so it must not change while that request is open.
     */
    private static ArrayList<PermissionType> pendingTypes;

    private static String storageRationale = "To Use Your Photos in this App, allow " + appName + " to Access Storage";
    private static String cameraRationale = "To Capture Photos using your device Camera, allow " + appName + " to Capture photos";

    /**
     * The rationale strings are built by concatenation, so they keep the old name until they are
     * rebuilt here after appName changes.
     */
    private static void refreshRationaleText() {
        storageRationale = "To Store/Get Photos from your device, allow " + appName + " to Access photos";
        cameraRationale = "To Capture Photos using your device Camera, allow " + appName + " to Capture photos";
    }

    /**
     * Called by ensureStorage only when access is already held or not needed; a grant after asking
     * arrives through PermissionCallback instead.
     */
    public interface ProceedListener {
        void onProceed();
    }

    /**
     * Each type maps to one manifest permission in requestPending.
     */
    private enum PermissionType {
        READ,
        WRITE,
        CAMERA
    }

    /**
     * Passed to onPermissionResult and used for single requests made under PERMISSION_REQUEST.
     */
    public interface PermissionCallback {
        void onGranted();
        void onDenied();
    }

    /**
     * Proceeds at once when runtime checks do not apply or both storage permissions are granted.
     * Otherwise it asks for read storage and returns without calling the listener; the outcome
     * comes later through onPermissionResult.
     */
    public static void ensureStorage(Activity activity, ProceedListener listener) {
        if (!runtimeRequired || (ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            listener.onProceed();
            return;
        }
        requestKind = PERMISSION_REQUEST_READ;
        showRationaleDialog(activity, PERMISSION_REQUEST_READ, storageRationale);
    }
    /**
     * On the first launch, recorded by the "first_time" preference, it asks regardless of the
     * rationale flag, since that flag is false before any request. Later launches ask again only
     * when the flag is true, which is after an earlier denial without "don't ask again". Camera is
     * checked before storage, so with both missing the batch is [CAMERA, READ].
     */
    public static void initialize(Activity activity, String name) {
        appName = name;
        refreshRationaleText();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        boolean firstTime = prefs.getBoolean("first_time", true);

        runtimeRequired = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        // Reset on every call so results map only to this run's request.
        pendingTypes = new ArrayList<>();

        // Before API 23 permissions are granted at install, so loading starts at once and the
        // first-launch flag is left unchanged.
        if (!runtimeRequired) {
            ExitDataLoader.load(activity);
            return;
        }

        if (ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            boolean shouldShow = firstTime ||
                    ActivityCompat.shouldShowRequestPermissionRationale(activity,
                            Manifest.permission.CAMERA);
            if (shouldShow) pendingTypes.add(PermissionType.CAMERA);
        }

        boolean hasWrite = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean hasRead = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        // Both read and write are checked, and a missing one adds the single READ type; with both
        // granted, loading starts now.
        if (!hasWrite || !hasRead) {
            boolean shouldShow = firstTime ||
                    ActivityCompat.shouldShowRequestPermissionRationale(activity,
                            Manifest.permission.READ_EXTERNAL_STORAGE) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(activity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (shouldShow) pendingTypes.add(PermissionType.READ);
        } else {
            ExitDataLoader.load(activity);
        }

        if (pendingTypes.size() > 0) {
            requestPending(activity, pendingTypes);
        }

        // Cleared only after the requests are sent, so this run still counts as the first.
        if (firstTime) {
            prefs.edit().putBoolean("first_time", false).apply();
        }
    }

    /**
     * Turns the types into manifest permission names in the same order and sends them in one
     * request; onPermissionResult relies on that order when it indexes pendingTypes.
     */
    private static void requestPending(Activity activity, ArrayList<PermissionType> pending) {
        if (pending.size() > 0) {
            String[] permissions = new String[pending.size()];
            for (int i = 0; i < permissions.length; i++) {
                PermissionType type = pending.get(i);
                if (type == PermissionType.READ) {
                    permissions[i] = Manifest.permission.READ_EXTERNAL_STORAGE;
                } else if (type == PermissionType.WRITE) {
                    permissions[i] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                } else if (type == PermissionType.CAMERA) {
                    permissions[i] = Manifest.permission.CAMERA;
                }
            }

            ActivityCompat.requestPermissions(activity,
                    permissions, PERMISSION_REQUEST_ALL);
        }
    }

    // which permission the last single request (PERMISSION_REQUEST) was made for
    private static int requestKind;

    /**
     * ctx must be an Activity, as it is cast at once. Picks the permission and the refusal message
     * from kind; an unknown kind falls back to read storage with an empty message. When Android
     * says a rationale should be shown, which is after an earlier denial, a dialog explains first;
     * otherwise the permission is requested straight away.
     */
    private static void showRationaleDialog(final Context ctx, int kind,
                                            String msg) {
        final Activity activity = (Activity)ctx;
        String errorMessage = "";

        final String permission;

        if (kind == PERMISSION_REQUEST_READ) {
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
            errorMessage = "Sorry.. images cannot be retrieved, please allow storage permission in app settings, to see images";
        } else if (kind == PERMISSION_REQUEST_WRITE) {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            errorMessage = "Sorry.. images can not be stored, please allow storage permission in app settings";
        } else if (kind == PERMISSION_REQUEST_CAMERA) {
            permission = Manifest.permission.CAMERA;
            errorMessage = "Sorry.. Camera can not be Accessed, please allow Camera permission in app settings";
        } else {
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        }
        final String noToastMessage = errorMessage;

        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                permission)) {

            final Dialog dialog = new Dialog(activity);
            // remove the title bar
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);

            LinearLayout contentLayout = new LinearLayout(activity);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setBackgroundColor(Color.WHITE);
            // Padding and margins here are in pixels, not dp.
            contentLayout.setPadding(20, 20, 20, 20);

            LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            messageParams.setMargins(0, 20, 0, 10);

            TextView messageView = new TextView(activity);
            messageView.setLayoutParams(messageParams);
            messageView.setTextColor(Color.BLACK);
            messageView.setGravity(Gravity.CENTER);

            contentLayout.addView(messageView);

            LinearLayout buttonRow = new LinearLayout(activity);
            buttonRow.setOrientation(LinearLayout.HORIZONTAL);
            buttonRow.setBackgroundColor(Color.WHITE);
            // A weight sum of 2 with each button at weight 1 and width 0 gives the two buttons
            // half the row each.
            buttonRow.setWeightSum(2);

            LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            buttonRowParams.setMargins(0, 30, 0, 30);
            buttonRow.setLayoutParams(buttonRowParams);

            // "Not Now" button
            TextView notNowButton = new TextView(activity);
            notNowButton.setText("Not Now");
            notNowButton.setTextSize(20f);
            LinearLayout.LayoutParams notNowParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            notNowButton.setLayoutParams(notNowParams);
            notNowButton.setTextColor(Color.parseColor("#009688"));
            notNowButton.setGravity(Gravity.CENTER);
            notNowButton.setTypeface(Typeface.DEFAULT_BOLD);
            buttonRow.addView(notNowButton);

            // "Continue" button
            TextView continueButton = new TextView(activity);
            continueButton.setText("Continue");
            continueButton.setTextSize(20f);
            continueButton.setTypeface(Typeface.DEFAULT_BOLD);
            continueButton.setGravity(Gravity.CENTER);
            continueButton.setTextColor(Color.parseColor("#009688"));

            LinearLayout.LayoutParams continueParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

            continueButton.setLayoutParams(continueParams);
            buttonRow.addView(continueButton);

            contentLayout.addView(buttonRow);

            // add the linear layout to the dialog
            dialog.setContentView(contentLayout);


            messageView.setText(msg);

            // Not Now makes no request, so no result reaches onPermissionResult; only the refusal
            // message is shown.
            notNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Toast.makeText(activity, noToastMessage, Toast.LENGTH_SHORT).show();
                }

            });

            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        dialog.dismiss();

                    } finally {

                        // The finally block sends the request even if dismiss throws; the
                        // no-argument Handler posts to this thread's looper and runs the request
                        // 100 ms after dismissal.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ActivityCompat.requestPermissions(activity,
                                        new String[]{permission}, PERMISSION_REQUEST);

                            }
                        }, 100);
                    }
                }
            });

            dialog.show();

        } else {
            // No explanation needed, we can request the permission.

            ActivityCompat.requestPermissions(activity,
                    new String[]{permission},
                    PERMISSION_REQUEST);

        }
    }

    /**
     * Returns true when the code is one of this class's two request codes, so the caller can pass
     * other codes on. For the batched code, result i is matched with pendingTypes entry i, so
     * initialize must have run and sent that batch. A storage grant starts ExitDataLoader.load
     * unless the data is already saved.
     */
    public static boolean onPermissionResult(Activity activity, int requestCode,
                                             String permissions[], int[] grantResults,
                                             PermissionCallback callback) {
        boolean handled = false;
        if (requestCode == PERMISSION_REQUEST_ALL) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                PermissionType type = pendingTypes.get(i);
                // A denial shows a toast only while Android would still show a rationale; after
                // "don't ask again" the batched path stays silent.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(activity,
                            permission);
                    if (shouldShow) {
                        switch (type) {
                            case READ:
                                Toast.makeText(activity, "Sorry.. images cannot be retrieved, please allow storage permission in app settings, to see images", Toast.LENGTH_LONG).show();
                                break;
                            case WRITE:
                                Toast.makeText(activity, "Sorry.. images can not be stored, please allow storage permission in app settings", Toast.LENGTH_LONG).show();
                                break;
                            case CAMERA:
                                Toast.makeText(activity, "Sorry.. Camera can not be Accessed, please allow Camera permission in app settings", Toast.LENGTH_LONG).show();
                                break;
                        }
                    }
                } else if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (type == PermissionType.READ || type == PermissionType.WRITE) {
                        if (!ExitDataLoader.dataSaved)
                            ExitDataLoader.load(activity);
                    }
                }
            }
            handled = true;
        } else if (requestCode == PERMISSION_REQUEST) {
            // Single requests carry one permission, so only index 0 is read.
            String permission = permissions[0];
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (requestKind == PERMISSION_REQUEST_READ || requestKind == PERMISSION_REQUEST_WRITE) {
                    // The callback runs before the load, and callback must be non-null on this
                    // path.
                    callback.onGranted();
                    if (!ExitDataLoader.dataSaved)
                        ExitDataLoader.load(activity);
                } else if (requestKind == PERMISSION_REQUEST_CAMERA) {
                    callback.onDenied();
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        permission);
                if (shouldShow) {
                    String msg = null;
                    switch (requestKind) {
                        case PERMISSION_REQUEST_READ:
                            msg = "Sorry.. images cannot be retrieved, please allow storage permission in app settings, to see images";
                            break;
                        case PERMISSION_REQUEST_WRITE:
                            msg = "Sorry.. images can not be stored, please allow storage permission in app settings";
                            break;
                        case PERMISSION_REQUEST_CAMERA:
                            msg = "Sorry.. Camera can not be Accessed, please allow Camera permission in app settings";
                            break;
                    }
                    if (msg != null) {
                        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Denied with no rationale means the user chose not to be asked again, so only
                    // the app settings can grant it now; a dialog offers to open them.
                    switch (requestKind) {
                        case PERMISSION_REQUEST_READ:
                            showSettingsDialog(activity, "You need to allow Access to Storage to use your images in this App");
                            break;
                        case PERMISSION_REQUEST_WRITE:
                            showSettingsDialog(activity ,"You need to allow Access to Storage for Store images");
                            break;
                        case PERMISSION_REQUEST_CAMERA:
                            showSettingsDialog(activity ,"You need to allow Access to Camera to capture images in this App ");
                            break;
                    }
                }
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Opens this app's page in system settings through a package: URI; NEW_TASK, NO_HISTORY and
     * EXCLUDE_FROM_RECENTS keep that page out of the back stack and recents once left. Does
     * nothing on a null activity.
     */
    private static void openAppSettings(Activity activity) {
        if (activity != null) {
            Intent i = new Intent();
            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            i.setData(Uri.parse("package:" + activity.getPackageName()));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            activity.startActivity(i);
            // The toast points the user to the Permissions entry on that page.
            Toast.makeText(activity, "Click on Permissions", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * OK opens the app settings page; Cancel only closes the dialog, as its listener is null.
     */
    private static void showSettingsDialog(final Activity context, String msg) {
        new AlertDialog.Builder(context).setMessage(msg).setTitle(appName).setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings(context);
            }
        }).setNegativeButton("Cancel", null).create().show();
    }
}
