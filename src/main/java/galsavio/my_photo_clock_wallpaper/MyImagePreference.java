/*
 * Shows a fixed image and text in a preference row that stores no value. Callers set the public
 * imageResId and text fields, and onBindView copies them into the row's views each time the row is
 * bound.
 */
package galsavio.my_photo_clock_wallpaper;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class MyImagePreference extends Preference {

	public int imageResId;
	public String text;

	private ImageView imageView;
	private TextView textView;

	public MyImagePreference(Context context) {
		super(context);
	}

	public MyImagePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImagePreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Returning false keeps this preference from reading or writing SharedPreferences.
	 */
	@Override
	public boolean isPersistent() {
		return false;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		// The row layout must contain these two ids; if either is missing, the calls below fail.
		imageView = view.findViewById(R.id.recommend_image);
		textView = view.findViewById(R.id.recommend_text);

		// A field left at 0 passes 0 to setImageResource, and a null text is shown as empty.
		imageView.setImageResource(imageResId);
		textView.setText(text);
	}
}
