/*
 * Builds one row per entry for a list dialog, pairing entries[i] with imageResourceIds[i] by
 * position and checking only the row at selectedIndex. A row is inflated from layoutResource when
 * no recycled view is given and reused otherwise, so every field a row shows is set on each call.
 */
package galsavio.my_photo_clock_wallpaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

/**
 * List rows of an ImageListPreference dialog: each entry with its image, the selected one
 * checked.
 */
public class ImageArrayAdapter extends ArrayAdapter<CharSequence> {

	private final int layoutResource;
	private final int[] imageResourceIds;
	/**
	 * Fixed at construction; a value outside the entry range leaves every row unchecked.
	 */
	private final int selectedIndex;

	public ImageArrayAdapter(Context context, int layoutResource,
			CharSequence[] entries, int[] imageResourceIds, int selectedIndex) {
		super(context, layoutResource, entries);
		this.layoutResource = layoutResource;
		this.imageResourceIds = imageResourceIds;
		this.selectedIndex = selectedIndex;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(layoutResource, parent, false);
		}
		((ImageView) row.findViewById(R.id.image))
				.setImageResource(imageResourceIds[position]);
		CheckedTextView text = row.findViewById(R.id.check);
		text.setText(getItem(position));
		text.setChecked(position == selectedIndex);
		return row;
	}
}
