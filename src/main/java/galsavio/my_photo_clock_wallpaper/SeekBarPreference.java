package galsavio.my_photo_clock_wallpaper;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * 
 * A preference that lets the user pick an integer value with a seek bar.
 */

public class SeekBarPreference extends Preference implements
		SeekBar.OnSeekBarChangeListener {
	/**
	 * Stores an int in the range min..max. The SeekBar itself runs from 0 to max-min, so values
	 * are shifted by minValue both ways.
	 */
	private final String tag = this.getClass().getName();
	private SeekBar seekBar;
	private int maxValue = 100;
	private int minValue = 0;

	private int interval = 1;
	private int currentValue;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With this set, disabling the preference also disables its bound views.
		setShouldDisableView(true);
		initSeekBar(context, attrs);
	}

	public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setShouldDisableView(true);
		initSeekBar(context, attrs);
	}

	@Override
	public void onBindView(View view) {
		super.onBindView(view);

		// The one SeekBar is created in the constructor and moved into whichever row view the list
		// binds. A view can have only one parent, so it is first removed from the old one.
		try {
			// move our seekbar to the new view we've been given
			ViewParent oldContainer = seekBar.getParent();
			ViewGroup newContainer = view.findViewById(R.id.seekBarPrefBarContainer);

			if (oldContainer != newContainer) {
				// remove the seekbar from the old view
				if (oldContainer != null) {
					((ViewGroup) oldContainer).removeView(seekBar);
				}
				// remove the existing seekbar (there may not be one) and add
				// ours
				newContainer.removeAllViews();
				newContainer.addView(seekBar, ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}

			// Grey out the seekbar and text if the preference is disabled
			view.findViewById(android.R.id.title).setEnabled(isEnabled());
			view.findViewById(android.R.id.summary).setEnabled(isEnabled());
			seekBar.setEnabled(isEnabled());
		} catch (Exception ex) {
			// catch nullpointer exceptions which may occur on some
			// unconventional platforms and log the message
			// for development
			Log.e(tag, "Error binding view", ex);
		}
		updateSeekBarProgress(view);
	}

	/**
	 * Update a SeekBarPreference view's progress bar with the current value
	 * 
	 */
	protected void updateSeekBarProgress(View view) {
		try {
			// update the seekbar position
			// Progress is offset from minValue. For example, with min 10 and current value 30,
			// progress is 20.
			seekBar.setProgress(currentValue - minValue);
		} catch (Exception ex) {
			Log.e(tag, "Error updating seek bar preference", ex);
		}
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		LinearLayout layout = null;
		try {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout) inflater.inflate(
					R.layout.seek_bar_preference, parent, false);
		} catch (Exception e) {
			Log.e(tag, "Error creating seek bar preference", e);
		}
		return layout;
	}

	@SuppressWarnings({ "unused" })
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Clamps the value to min..max, then rounds to the nearest multiple of interval. For
		// example, with interval 5, a value of 23 becomes 25.
		int newValue = progress + minValue;

		// round the value to interval
		if (newValue > maxValue)
			newValue = maxValue;
		else if (newValue < minValue)
			newValue = minValue;
		else if (interval != 1 && newValue % interval != 0)
			newValue = Math.round(((float) newValue) / interval) * interval;

		// change rejected, revert to the previous value
		if (!callChangeListener(newValue)) {
			// A rejected change moves the bar back to the last accepted value.
			seekBar.setProgress(currentValue - minValue);
			return;
		}

		// change accepted, store it
		currentValue = newValue;
		// Every accepted move is saved at once. Listeners hear of the change through the
		// preference store, while notifyChanged waits for the touch to end.
		persistInt(newValue);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		if (restoreValue) {
			// The current value, still 0 at this point, is the fallback when nothing is stored.
			currentValue = this.getPersistedInt(currentValue);
		} else {
			// Falls back to 0 if the default is missing or not an Integer.
			int temp = 0;
			try {
				temp = (Integer) defaultValue;
			} catch (Exception ex) {
				Log.e(tag,
						"Invalid default value: " + defaultValue.toString(), ex);
			}

			persistInt(temp);
			currentValue = temp;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seek) {

		// Not used
	}

	@Override
	public void onStopTrackingTouch(SeekBar seek) {

        /*notify that the value has changed.
		 */
		notifyChanged();

	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// If the XML gives no android:defaultValue, the default is 50.
		int defaultValue = a.getInt(index, 50);
		return defaultValue;
	}

	private void initSeekBar(Context context, AttributeSet attrs) {
		readAttributes(attrs);
		seekBar = new SeekBar(context, attrs);
		// Attributes must be read first, because the bar's range is max minus min.
		seekBar.setMax(maxValue - minValue);
		seekBar.setOnSeekBarChangeListener(this);
	}

	private void readAttributes(AttributeSet attrs) {
		final String maxName = "max";
		final String minName = "min";
		final String intervalName = "interval";

		final String androidns = "http://schemas.android.com/apk/res/android";
		// min and interval come from this custom namespace, while max uses the android one.
		final String floatns = "http://flatworld.eu";

		maxValue = attrs.getAttributeIntValue(androidns, maxName, 100);
		minValue = attrs.getAttributeIntValue(floatns, minName, 0);
		try {
			String intervalValue = attrs.getAttributeValue(floatns,
					intervalName);
			if (intervalValue != null)
				interval = Integer.parseInt(intervalValue);
		} catch (Exception ex) {
			Log.e(tag, "Invalid interval value", ex);
		}
	}
}
