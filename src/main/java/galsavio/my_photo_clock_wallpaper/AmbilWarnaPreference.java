/*
 * Keeps one colour int as the preference value. onSetInitialValue loads it from storage, or takes
 * the XML default that onGetDefaultValue parses with Color.parseColor and persists it at once.
 * onBindView paints the row's colour box with it, and the dialog shows a preview strip above three
 * 0–255 bars seeded from its red, green and blue. Each bar move repaints only the preview; value
 * changes only when the dialog closes positively and the change listener accepts the colour, which
 * is then persisted and the row redrawn through notifyChanged.
 */
package galsavio.my_photo_clock_wallpaper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A preference that picks a colour with red, green and blue bars in its dialog, stores it as an
 * int under its key and shows it in its widget.
 */
public class AmbilWarnaPreference extends DialogPreference implements
		SeekBar.OnSeekBarChangeListener {

	/**
	 * Starts as white, so getPersistedInt has a fallback when nothing is stored yet.
	 */
	private int value = Color.WHITE;
	private final SeekBar[] channels = new SeekBar[3];
	private View preview;

	public AmbilWarnaPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWidgetLayoutResource(R.layout.color_pref_widget);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		view.findViewById(R.id.color_box).setBackgroundColor(value);
	}

	@Override
	protected View onCreateDialogView() {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		preview = new View(getContext());
		preview.setBackgroundColor(value);
		layout.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, 120);
		int[] start = { Color.red(value), Color.green(value), Color.blue(value) };
		for (int i = 0; i < channels.length; i++) {
			channels[i] = new SeekBar(getContext());
			channels[i].setMax(255);
			channels[i].setProgress(start[i]);
			channels[i].setOnSeekBarChangeListener(this);
			layout.addView(channels[i]);
		}
		return layout;
	}

	private int pickedColor() {
		return Color.rgb(channels[0].getProgress(), channels[1].getProgress(),
				channels[2].getProgress());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		preview.setBackgroundColor(pickedColor());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// The bars still hold their positions after the dialog closes. For example, bars at 255,
		// 128 and 0 give 0xFFFF8000, which is offered to the listener and, if accepted, stored.
		if (positiveResult && callChangeListener(pickedColor())) {
			value = pickedColor();
			persistInt(value);
			notifyChanged();
		}
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return Color.parseColor(a.getString(index));
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		if (restoreValue) {
			value = getPersistedInt(value);
		} else {
			value = (Integer) defaultValue;
			persistInt(value);
		}
	}
}
