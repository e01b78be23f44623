/*
 * Builds a list preference whose dialog shows an image beside each entry. The constructor reads a
 * string array of file paths from a styled attribute and turns each path into a resource id once.
 * Those ids are then handed, with the entries and the currently stored index, to a custom adapter
 * each time the dialog is built.
 */
package galsavio.my_photo_clock_wallpaper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class ImageListPreference extends ListPreference {

	private int[] resourceIds = null;

	public ImageListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ImageListPreference);
		// Takes the array resource from the last attribute index present; if that attribute is
		// missing, -1 reaches getStringArray.
		int arrayRes = a.getResourceId(a.getIndexCount() - 1, -1);
		String[] resources = context.getResources().getStringArray(arrayRes);
		resourceIds = new int[resources.length];
		for (int i = 0; i < resources.length; ++i) {
			// Strip the folder prefix and the file extension to get the resource name
			String res = resources[i].substring(
					resources[i].indexOf('/') + 1,
					resources[i].lastIndexOf('.'));
			// With a null type, getIdentifier needs "type/name": "res/drawable/clock1.png" becomes
			// "drawable/clock1". An unmatched name yields 0.
			resourceIds[i] = context.getResources().getIdentifier(res, null,
					context.getPackageName());
		}
		a.recycle();

	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		SharedPreferences sp = getSharedPreferences();
		// Uses "1" when nothing is stored yet; findIndexOfValue gives -1 when the value is not
		// among the entry values.
		int index = findIndexOfValue(sp.getString(getKey(), "1"));
		ImageArrayAdapter adapter = new ImageArrayAdapter(
				getContext(), R.layout.listitem, getEntries(), resourceIds,
				index);
		// This preference is passed as the row click listener, so taps on the adapter's rows reach
		// the preference's own dialog handling.
		builder.setAdapter(adapter, this);

		super.onPrepareDialogBuilder(builder);
	}

}
