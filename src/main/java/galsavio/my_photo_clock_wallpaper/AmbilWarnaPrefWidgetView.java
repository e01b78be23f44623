/*
 * Draws a white square outline one density-scaled pixel thick, inset so that the whole stroke fits
 * inside a square 24 dp on a side.
 */
package galsavio.my_photo_clock_wallpaper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class AmbilWarnaPrefWidgetView extends View {

	float sizePx;
	float strokeWidth;
	Paint paint;

	public AmbilWarnaPrefWidgetView(Context context, AttributeSet attrib) {
		super(context, attrib);

		final DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float density = dm.density;
		// Converts 24 dp to whole pixels, rounding to the nearest: at density 1.5, 24 × 1.5 + 0.5
		// = 36.5, which floors to 36.
		sizePx = (float) Math.floor(24 * density + 0.5f);
		strokeWidth = (float) Math.floor(1 * density + 0.5f);

		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Insets every edge by the stroke width, because a stroke is centred on the rectangle's
		// edge; at density 2 the square runs from 2 to 46 inside 48.
		canvas.drawRect(strokeWidth, strokeWidth, sizePx - strokeWidth,
				sizePx - strokeWidth, paint);
	}
}
