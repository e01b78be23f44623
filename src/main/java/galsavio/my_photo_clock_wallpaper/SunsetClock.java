/*
 * Draws an analog clock live wallpaper: a background, a tinted clock face, optional text, and
 * hour, minute and second hands rotated to the local time. The engine reads its settings from the
 * default shared preferences in onCreate and reloads bitmaps, colors, alphas and text settings
 * whenever one of them changes. onSurfaceCreated loads the clock and background bitmaps, records
 * the surface size and sends message 0, which starts a loop where drawFrame paints a frame and
 * schedules the next one 30 ms later. Text, font, alpha and user background path live in static
 * fields, so every engine instance and other classes in the package share them.
 */
package galsavio.my_photo_clock_wallpaper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.util.Calendar;

public class SunsetClock extends WallpaperService {
	private ClockEngine engine;
	/**
	 * Static, so it outlives a single engine; it is cleared when a built-in background style is
	 * chosen.
	 */
	static public Bitmap cachedBitmap;

	/**
	 * Alpha from 0 to 255 applied to the face and all three hands; read from the "clockrate"
	 * preference.
	 */
	public static int clockAlpha;
	/**
	 * Alpha from 0 to 255 for the overlay text; read from the "textrate" preference.
	 */
	public static int textAlpha;
	/**
	 * Text drawn under the clock center; onCreate and the "text_enable" listener replace it with
	 * the stored name, or with an empty string when text is disabled.
	 */
	static String displayName = " ENTER TEXT";
	static Typeface fontTypeface = null;
	static int textSize = 26;
	/**
	 * File path of a user-chosen background image; when non-null, drawBackground prefers the
	 * scaled user image over the built-in background.
	 */
	static String backgroundPath = null;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public Engine onCreateEngine() {
		engine = new ClockEngine();
		return engine;
	}

	@Override
	public void onDestroy() {
		engine = null;
		super.onDestroy();
	}

	/**
	 * Owns all bitmaps and drawing state for one wallpaper surface and listens for preference
	 * changes so the next frame picks them up.
	 */
	private class ClockEngine extends WallpaperService.Engine
			implements SharedPreferences.OnSharedPreferenceChangeListener {

		private Bitmap background;
		private Bitmap hourHand;
		private Bitmap minuteHand;
		private Bitmap secondHand;
		private Bitmap clockFace;
		private String foregroundStyle;
		private String backgroundStyle;
		private String bgImagePath; // user defined background image path
		/**
		 * Vertical pixel offset applied to the whole clock, chosen from the screen density in the
		 * constructor.
		 */
		private int topMargin;
		/**
		 * Pivot size shared by all three hands in createRotationMatrix; set once in onCreate.
		 */
		private Integer handWidth;
		private Integer handHeight;
		private SharedPreferences prefs;
		private int surfaceWidth;
		private int surfaceHeight;
		private int screenWidth;
		private int screenHeight;
		/**
		 * Copies the launcher's horizontal page offset; only scrollX and bgX are used for drawing.
		 */
		float offsetX;
		private int frameDelay = 30; // redraw delay in ms
		/**
		 * ARGB colors used as multipliers in LightingColorFilter, so white leaves a bitmap
		 * unchanged and red keeps only its red channel.
		 */
		int clockColor, hourColor, minuteColor, secondColor;
		private ColorFilter clockFilter, hourFilter, minuteFilter, secondFilter;
		int textColor;
		private String bgImagePrefKey = "bgImagePref";
		/**
		 * User image sized to the surface height and at least the surface width; null means the
		 * built-in background is drawn.
		 */
		private Bitmap scaledBackground = null; // scaled background for
												// scrolling effect
		private float scrollX = 0; // current x wallpaper offset
		private float scrollY = 0; // current y wallpaper offset
		/**
		 * Top-left drawing position of scaledBackground; it is zero or negative when the image is
		 * larger than the surface, so it scrolls with the page offset.
		 */
		private int bgX = 0; // current x position
		private int bgY = 0; // current y position

		// set up redraw handler
		@SuppressLint("HandlerLeak")
		private Handler redrawHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// Only message 0 draws; drawFrame reposts message 0 itself, so each frame
				// schedules the next and the loop keeps going until the message is removed or no
				// canvas is available.
				switch (msg.what) {
				case 0:
					try {
						drawFrame();
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				}
			}
		};

		/**
		 * Milliseconds in a day, used to reduce the current time to milliseconds since local
		 * midnight.
		 */
		private long dayMillis = 24 * 60 * 60 * 1000;
		private Float degreesPerHour = 360f / 12;
		private Float degreesPerMinute = 360f / 60;

		/**
		 * Loads the first clock style unscaled so onCreate can read hand sizes before any surface
		 * exists, and fills screenWidth and screenHeight from the display metrics.
		 */
		ClockEngine() {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
			this.clockFace = BitmapFactory.decodeResource(getResources(),
					R.drawable.clock_1);
			this.hourHand = BitmapFactory.decodeResource(getResources(),
					R.drawable.clock_1_hrs);
			this.minuteHand = BitmapFactory.decodeResource(getResources(),
					R.drawable.clock_1_mins);
			this.secondHand = BitmapFactory.decodeResource(getResources(),
					R.drawable.clock_1_secs);
			// Densities other than low and high, such as extra-high, fall back to the medium
			// margin of 25 px.
			switch (dm.densityDpi) {
			case DisplayMetrics.DENSITY_HIGH: // 240dpi
				topMargin = 38;
				break;

			case DisplayMetrics.DENSITY_LOW: // 120dpi
				topMargin = 19;
				break;

			case DisplayMetrics.DENSITY_MEDIUM:
				topMargin = 25;
				break;
			default:
				topMargin = 25;
			}
		}

		/**
		 * Returns a scale factor that makes the image at least twice the screen width. Example:
		 * screenWidth 720 and a 1080x1920 image give 720/1920 = 0.375, and 1080 * 0.375 = 405 is
		 * below 1440, so it returns 1440/1080 ≈ 1.33; only wide images keep the height-based
		 * factor.
		 */
		private float computeSampleScale(BitmapFactory.Options options, int width, int height) {
			float scale = (float) screenWidth / height;

			Log.i("IL", width + " " + height + " " + scale);
			if (width * scale < screenWidth * 2)
				return (float) (screenWidth * 2) / width;
			else
				return scale;

		}

		/**
		 * Scales the image to exactly the surface height while keeping its aspect ratio, then
		 * widens it to the surface width if it is still too narrow. Example: 1000x2000 onto a
		 * 720x1280 surface gives sf 0.64 and width 640, which is raised to 720, so the image is
		 * stretched horizontally.
		 */
		private Bitmap scaleToSurface(Bitmap bmp) {
			int currWidth = bmp.getWidth();
			int currHeight = bmp.getHeight();
			int newHeight = surfaceHeight;
			double sf = (double) newHeight / currHeight;
			int newWidth = (int) (currWidth * sf);

			if (newWidth < surfaceWidth)
				newWidth = surfaceWidth; // make sure the image is wide enough

			return Bitmap.createScaledBitmap(bmp, newWidth, newHeight, false);
		}

		/**
		 * Rebuilds scaledBackground from backgroundPath and recomputes its scroll position; it
		 * needs surfaceWidth and surfaceHeight to be set first, which onSurfaceCreated and
		 * onSurfaceChanged do before calling it.
		 */
		private void loadUserBackground() {
			if (backgroundPath == null) {
				System.out.println("bmp path nulll");
				scaledBackground = null;
				return;
			}
			Bitmap bmp = null;

			try {
				// The larger surface dimension is passed as the target size, so the decoded image
				// is large enough for either orientation before scaleToSurface sizes it.
				bmp = BitmapLoader.decodeSampledBitmap(getApplicationContext(), backgroundPath,
						Math.max(surfaceWidth, surfaceHeight));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If decoding fails, scaledBackground keeps its previous value, so an older user image
			// can stay on screen.
			if (bmp != null) {
				scaledBackground = scaleToSurface(bmp);
				System.out.println("user defined background selected");
			} else {
				System.out.println("bmp null");
			}

			// update bg coordinates as well
			if (scaledBackground != null) {
				// Maps the 0..1 wallpaper offset onto the overflow. Example: surface width 720 and
				// image width 1440 at offset 0.5 give bgX = 0.5 * -720 = -360, centering the
				// image.
				bgX = (int) (scrollX * (surfaceWidth - scaledBackground
						.getWidth()));
				bgY = (int) (scrollY * (surfaceHeight - scaledBackground
						.getHeight()));
			}

		}

		/**
		 * Tries to build the user image lazily whenever a path is set but no scaled copy exists,
		 * so a failed load is retried on every frame.
		 */
		private void drawBackground(Canvas c) {
			if (backgroundPath != null && scaledBackground == null) {
				// attempt to create scaled background
				loadUserBackground();
			}
			if (scaledBackground != null) {
				c.drawBitmap(scaledBackground, bgX, bgY, null);
			}

			else {
				c.save();
				// The built-in background is stretched to fill the whole surface, whatever its own
				// size.
				c.drawBitmap(background, new Rect(0, 0, background.getWidth(),
						background.getHeight()),
						new Rect(0, 0, surfaceWidth, surfaceHeight), null);
				c.restore();
			}
		}

		/**
		 * Maps style ids "0" to "15" onto the clock_1 to clock_16 drawable sets, then keeps copies
		 * shrunk by 100 px in each dimension; the hand pivot in onCreate subtracts the same 100 px
		 * so rotation stays centered.
		 */
		private void loadClockStyle(String styleId) {
			Bitmap clockFace = null, hourHand = null, minuteHand = null, secondHand = null;
			if (styleId.equals("0")) {
				clockFace = BitmapFactory.decodeResource(getResources(),
						R.drawable.clock_1);
				hourHand = BitmapFactory.decodeResource(getResources(),
						R.drawable.clock_1_hrs);
				minuteHand = BitmapFactory.decodeResource(getResources(),
						R.drawable.clock_1_mins);
				secondHand = BitmapFactory.decodeResource(getResources(),
						R.drawable.clock_1_secs);

			} else {
				if (styleId.equals("1")) {
					clockFace = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_2);
					hourHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_2_hrs);
					minuteHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_2_mins);
					secondHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_2_secs);
				} else if (styleId.equals("2")) {
					clockFace = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_3);
					hourHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_3_hrs);
					minuteHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_3_mins);
					secondHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_3_secs);
				} else if (styleId.equals("3")) {
					clockFace = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_4);
					hourHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_4_hrs);
					minuteHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_4_mins);
					secondHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_4_secs);
				} else if (styleId.equals("4")) {
					clockFace = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_5);
					hourHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_5_hrs);
					minuteHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_5_mins);
					secondHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_5_secs);
				} else if (styleId.equals("5")) {
					clockFace = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_6);
					hourHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_6_hrs);
					minuteHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_6_mins);
					secondHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_6_secs);
				} else if (styleId.equals("6")) {
					clockFace = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_7);
					hourHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_7_hrs);
					minuteHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_7_mins);
					secondHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_7_secs);
				} else if (styleId.equals("7")) {
					clockFace = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_8);
					hourHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_8_hrs);
					minuteHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_8_mins);
					secondHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_8_secs);
				} else if (styleId.equals("8")) {
					clockFace = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_9);
					hourHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_9_hrs);
					minuteHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_9_mins);
					secondHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_9_secs);
				} else if (styleId.equals("9")) {
					clockFace = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_10);
					hourHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_10_hrs);
					minuteHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_10_mins);
					secondHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_10_secs);
				} else if (styleId.equals("10")) {
					clockFace = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_11);
					hourHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_11_hrs);
					minuteHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_11_mins);
					secondHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_11_secs);
				} else if (styleId.equals("11")) {
					clockFace = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_12);
					hourHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_12_hrs);
					minuteHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_12_mins);
					secondHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_12_secs);
				} else if (styleId.equals("12")) {
					clockFace = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_13);
					hourHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_13_hrs);
					minuteHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_13_mins);
					secondHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_13_secs);
				} else if (styleId.equals("13")) {
					clockFace = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_14);
					hourHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_14_hrs);
					minuteHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_14_mins);
					secondHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_14_secs);
				} else if (styleId.equals("14")) {
					clockFace = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_15);
					hourHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_15_hrs);
					minuteHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_15_mins);
					secondHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_15_secs);
				} else if (styleId.equals("15")) {
					clockFace = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_16);
					hourHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_16_hrs);
					minuteHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_16_mins);
					secondHand = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_16_secs);
				}
			}

			// Each source image must be larger than 100 px in both dimensions, or
			// createScaledBitmap is given a zero or negative size.
			this.clockFace = Bitmap.createScaledBitmap(clockFace,
					clockFace.getWidth() - 100, clockFace.getHeight() - 100,
					true);
			this.hourHand = Bitmap.createScaledBitmap(hourHand,
					hourHand.getWidth() - 100, hourHand.getHeight() - 100, true);
			this.minuteHand = Bitmap.createScaledBitmap(minuteHand,
					minuteHand.getWidth() - 100, minuteHand.getHeight() - 100,
					true);
			this.secondHand = Bitmap
					.createScaledBitmap(secondHand,
							secondHand.getWidth() - 100,
							secondHand.getHeight() - 100, true);
			System.gc();
		}

		/**
		 * Maps ids "0" to "7" onto bg_1 to bg_8 and then scales the result to exactly screenWidth
		 * by screenHeight.
		 */
		private void loadBackgroundStyle(String bgId) {
			Bitmap background = null;
			if (bgId.equals("0")) {
				background = decodeScaledResource(getResources(),
						R.drawable.bg_1);
			} else {
				if (bgId.equals("1")) {
					background = decodeScaledResource(getResources(),
							R.drawable.bg_2);
				} else if (bgId.equals("2")) {
					background = decodeScaledResource(getResources(),
							R.drawable.bg_3);
				} else if (bgId.equals("3")) {
					background = decodeScaledResource(getResources(),
							R.drawable.bg_4);
				} else if (bgId.equals("4")) {
					background = decodeScaledResource(getResources(),
							R.drawable.bg_5);
				} else if (bgId.equals("5")) {
					background = decodeScaledResource(getResources(),
							R.drawable.bg_6);
				} else if (bgId.equals("6")) {
					background = decodeScaledResource(getResources(),
							R.drawable.bg_7);
				} else if (bgId.equals("7")) {
					background = decodeScaledResource(getResources(),
							R.drawable.bg_8);
				}
			}

			this.background = Bitmap.createScaledBitmap(background,
					screenWidth, screenHeight, true);
		}

		/**
		 * Stores the path in the shared static field and immediately rebuilds scaledBackground; a
		 * null path clears the user image.
		 */
		private void setBackgroundImage(String path) {
			backgroundPath = path;
			System.gc();
			loadUserBackground(); // call this here to set the scaledBackground
									// image
		}

		/**
		 * Decodes a drawable in two passes: the first reads only its bounds, which
		 * computeSampleScale turns into a target size, and the second decodes the full bitmap
		 * before making the scaled copy.
		 */
		Bitmap decodeScaledResource(Resources res, int id) {

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(res, id, opts);
			final int outHeight = opts.outHeight;
			final int outWidth = opts.outWidth;

			float sampleScale = computeSampleScale(opts, outWidth, outHeight);
			int scaledW = (int) (outWidth * sampleScale);
			int scaledH = (int) (outHeight * sampleScale);
			opts = new BitmapFactory.Options();
			opts.inDither = false;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			// inPurgeable and inInputShareable let the system discard and redecode the pixel data;
			// both are deprecated but still accepted by the API.
			Bitmap bmp = BitmapFactory.decodeResource(res, id, opts);
			// retry a few times for enough memory for the scaled copy, then keep the full
			// bitmap, which the caller scales to the screen anyway
			for (int tries = 0; tries < 3; tries++) {
				try {
					Bitmap b = Bitmap.createScaledBitmap(bmp, scaledW, scaledH,
							false);
					return b;
				} catch (OutOfMemoryError e) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e1) {
						e.printStackTrace();
					}
				}
			}
			return bmp;

		}

		/**
		 * Rotates the bitmap about its own center and then shifts it left and up by half its size,
		 * so that center lands on the canvas origin, which drawClock has already moved to the
		 * clock center; integer division means a 101 px width pivots at 50.
		 */
		Matrix createRotationMatrix(Float angle, int bitmapWidth,
				int bitmapHeight) {
			Matrix matrix = new Matrix();

			// Calculate the pivot point of rotation to be the center of bitmap
			
			int pivotX = bitmapWidth / 2;
			int pivotY = bitmapHeight / 2;
			// Create transformation matrix.
			matrix.postRotate(angle, pivotX, pivotY);
			matrix.postTranslate(-bitmapWidth / 2, -bitmapHeight / 2);
			return matrix;
		}

		/**
		 * Locks the surface, paints background then clock, and in the finally block schedules the
		 * next frame before posting; when lockCanvas returns null, no next frame is scheduled and
		 * the loop stops.
		 */
		public void drawFrame() {
			SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;
			try {
				c = holder.lockCanvas();
				if (c != null) {
					drawBackground(c);
					drawClock(c);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					try {
						redrawHandler.sendEmptyMessageDelayed(0, frameDelay);
						holder.unlockCanvasAndPost(c);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * Draws the face centered at half the display width and a third of its height, optional
		 * text below it, then the three hands around that center; the save and restore pair undoes
		 * both translations.
		 */
		void drawClock(Canvas c) {

			c.save();
			c.translate(0, topMargin);

			// Get times
			Calendar cal = Calendar.getInstance();
			// Adds the zone and daylight offsets so the modulo yields milliseconds since local
			// midnight rather than UTC midnight.
			long tz = cal.get(Calendar.ZONE_OFFSET)
					+ cal.get(Calendar.DST_OFFSET);
			long now = (cal.getTimeInMillis() + tz) % dayMillis;
			Float minutesPerHour = 60f;
			Float secondsPerMinute = 60f;
			// Example at 03:30:15 local: now = 12,615,000 ms, so seconds = 12615 % 60 = 15 (90°),
			// minutes = 210.25 % 60 = 30.25 (181.5°), hours = 3.504 (about 105.1°); from 12:00 on
			// the hour angle exceeds 360°, which a rotation treats as the same position.
			Float seconds = (now / 1000f) % secondsPerMinute;
			Float minutes = (now / (1000 * 60f)) % minutesPerHour;
			Float hours = now / (1000 * 60 * 60f);

			// Figure out where the hands should be pointing
			Float secondAngle = seconds * degreesPerMinute;
			Float minuteAngle = minutes * degreesPerMinute;
			Float hourAngle = hours * degreesPerHour;
			WindowManager windowManager = (WindowManager) getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			@SuppressWarnings("deprecation")
			Point size = new Point();

			// Uses the full display size rather than the surface size, so the clock position
			// follows the display even when the surface differs.
			size.x = display.getWidth();
			size.y = display.getHeight();
			int actualHeight = size.y / 3;
			int actualWidth = size.x / 2;

			clockFilter = new LightingColorFilter(clockColor, 0);
			Paint paintClockFace = new Paint();
			paintClockFace.setAlpha(clockAlpha);
			paintClockFace.setStyle(Paint.Style.FILL);
			paintClockFace.setAntiAlias(true);
			paintClockFace.setDither(true);
			paintClockFace.setFilterBitmap(true);
			paintClockFace.setColorFilter(clockFilter);
			
			c.drawBitmap(clockFace, actualWidth - clockFace.getWidth() / 2,
					actualHeight - clockFace.getHeight() / 2, paintClockFace);
			Paint paint = new Paint();
			paint.setAlpha(clockAlpha);
			paint.setColor(Color.TRANSPARENT);
			c.drawCircle(actualWidth - clockFace.getWidth() / 2
					+ clockFace.getWidth() / 4, actualHeight
					- clockFace.getHeight() / 2 + clockFace.getHeight() / 4,
					180, paint);

			// text
			if (prefs.getBoolean("text_enable", true)) {
				Paint paint1 = new Paint();
				paint1.setAntiAlias(true);
				paint1.setColor(textColor);
				paint1.setTextSize(textSize);
				paint1.setTypeface(fontTypeface);
				paint1.setTextAlign(Paint.Align.CENTER);
				paint1.setAlpha(textAlpha);
				// Text is centered horizontally on the clock and placed at 1.25 times the center
				// height, for example at y = 400 when actualHeight is 320, before the topMargin
				// shift.
				c.drawText(displayName, actualWidth, actualHeight
						+ actualHeight / 4, paint1);
			}

			// Draw the hands around the clock center.
			c.translate(actualWidth, actualHeight - 5);
			
			hourFilter = new LightingColorFilter(hourColor, 0);
			Paint paintHour = new Paint();
			paintHour.setAlpha(clockAlpha);
			paintHour.setStyle(Paint.Style.FILL);
			paintHour.setAntiAlias(true);
			paintHour.setColorFilter(hourFilter);
			paintHour.setDither(true);
			paintHour.setFilterBitmap(true);
			// Hands use the same pivot from handWidth and handHeight, which matches each hand's
			// center only when all hand images share the hour hand's size.
			c.drawBitmap(
					hourHand,
					createRotationMatrix(hourAngle, handWidth, handHeight),
					paintHour);
			minuteFilter = new LightingColorFilter(minuteColor, 0);
			Paint paintMinute = new Paint();
			paintMinute.setAlpha(clockAlpha);
			paintMinute.setStyle(Paint.Style.FILL);
			paintMinute.setAntiAlias(true);
			paintMinute.setColorFilter(minuteFilter);
			paintMinute.setDither(true);
			paintMinute.setFilterBitmap(true);

			c.drawBitmap(minuteHand,
					createRotationMatrix(minuteAngle, handWidth, handHeight),
					paintMinute);
			secondFilter = new LightingColorFilter(secondColor, 0);
			Paint paintSecond = new Paint();
			paintSecond.setAlpha(clockAlpha);
			paintSecond.setStyle(Paint.Style.FILL);
			paintSecond.setAntiAlias(true);
			paintSecond.setColorFilter(secondFilter);
			paintSecond.setDither(true);
			paintSecond.setFilterBitmap(true);
			c.drawBitmap(secondHand,
					createRotationMatrix(secondAngle, handWidth, handHeight),
					paintSecond);
			c.restore();
		}

		/**
		 * Ids "0", "1" and "2" select 18, 26 and 32 px; any other id keeps the current size but is
		 * still saved. It writes under "textsize", which the listener does not handle, so the
		 * write does not call this method again.
		 */
		public void setTextSize(String id) {
			if (id.equals("0")) {
				textSize = 18;
			} else if (id.equals("1")) {
				textSize = 26;
			} else if (id.equals("2")) {
				textSize = 32;
			}
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("textsize", id);
			editor.apply();
		}

		/**
		 * Ids "0" to "9" load a bundled font from assets; any other id keeps the current typeface.
		 * Saving under "font" does not retrigger the listener, which watches "text_font".
		 */
		void setTextFont(String id, Context context) {
			if (id.equals("0")) {
				fontTypeface = Typeface.createFromAsset(context.getAssets(),
						"fonts/AgentOrange.ttf");
			} else if (id.equals("1")) {
				fontTypeface = Typeface.createFromAsset(context.getAssets(),
						"fonts/Angles Octagon.ttf");
			} else if (id.equals("2")) {
				fontTypeface = Typeface.createFromAsset(context.getAssets(),
						"fonts/IMissedYou.ttf");
			} else if (id.equals("3")) {
				fontTypeface = Typeface.createFromAsset(context.getAssets(),
						"fonts/MagicSchoolOne.ttf");
			} else if (id.equals("4")) {
				fontTypeface = Typeface.createFromAsset(context.getAssets(),
						"fonts/Wizards Magic.ttf");
			} else if (id.equals("5")) {
				fontTypeface = Typeface.createFromAsset(context.getAssets(),
						"fonts/MaroonedOnMarsBB.ttf");
			} else if (id.equals("6")) {
				fontTypeface = Typeface.createFromAsset(context.getAssets(),
						"fonts/Achafont.ttf");
			} else if (id.equals("7")) {
				fontTypeface = Typeface.createFromAsset(context.getAssets(),
						"fonts/dark roast.ttf");
			} else if (id.equals("8")) {
				fontTypeface = Typeface.createFromAsset(context.getAssets(),
						"fonts/ChocolateDropsNF.ttf");
			} else if (id.equals("9")) {
				fontTypeface = Typeface.createFromAsset(context.getAssets(),
						"fonts/molten.ttf");
			}
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("font", id);
			editor.apply();
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);

			// show the interstitial ad if allowed
			if (((LunchSettings.adTimerFinished == false && LunchSettings.interstitialCount == 0) || (LunchSettings.adTimerFinished == true && LunchSettings.interstitialCount > 0))
					&& LunchSettings.interstitialAd != null) {
				if (LunchSettings.interstitialAd.isLoaded()) {
					LunchSettings.interstitialAd.show();
				}
			}

			// The hour hand here is still the constructor's unscaled bitmap, which is why 100 is
			// subtracted to match loadClockStyle.
			handWidth = hourHand.getWidth() - 100; // scaled hands are 100 px
													// smaller
			handHeight = hourHand.getHeight() - 100;

			// Setup preferences and background
			prefs = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			// Registering here means every later preference write, including ones made by this
			// engine, reaches onSharedPreferenceChanged.
			prefs.registerOnSharedPreferenceChangeListener(this);
			// Placeholder background from bg_1 so drawBackground has a bitmap before
			// onSurfaceCreated loads the chosen style.
			background = decodeScaledResource(getResources(), R.drawable.bg_1);
			background = Bitmap.createScaledBitmap(background,
					background.getWidth(), background.getHeight(), true);

			foregroundStyle = prefs.getString("foreground", "0");
			backgroundStyle = prefs.getString("back_ground", "0");
			clockColor = prefs.getInt("clockcolors", 0xFFFF0000);
			hourColor = prefs.getInt("hourscolors", 0xFF00FF00);
			minuteColor = prefs.getInt("minutescolors", 0xFF0000FF);
			secondColor = prefs.getInt("secondscolors", 0xFFFFFFFF);
			textColor = prefs.getInt("text_color", 0xFFFFFFFF);
			// The user image path is only remembered here; it is decoded once the surface size is
			// known in onSurfaceCreated.
			bgImagePath = prefs.getString(bgImagePrefKey, null);
			clockAlpha = prefs.getInt("clockrate", 255);
			textAlpha = prefs.getInt("textrate", 255);

			// get user text size and font style
			setTextSize(prefs.getString("textsize", "1"));
			setTextFont(prefs.getString("font", "0"), getApplicationContext());

			// get user text
			if (prefs.getBoolean("text_enable", true)) {
				displayName = prefs.getString("name", "ENTER TEXT");
			} else {
				displayName = "";
			}
			System.out.println("name=" + displayName);

			// listen to touch events
			setTouchEventsEnabled(true);
		}

		@Override
		public void onDestroy() {
			System.out.println("Engine: onDestroy");

			// Removing message 0 stops the self-rescheduling draw loop; without it drawFrame would
			// keep being called for a destroyed engine.
			redrawHandler.removeMessages(0);

			// Unregister listener for changes to preferences
			PreferenceManager.getDefaultSharedPreferences(SunsetClock.this)
					.unregisterOnSharedPreferenceChangeListener(this);

			super.onDestroy();
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {

			// Offsets run from 0 to 1 across the launcher pages; bgX and bgY are recomputed here
			// so the next frame shows the shifted user image without reloading it.
			offsetX = xOffset;
			scrollX = xOffset;
			scrollY = yOffset;
			if (scaledBackground != null) {
				bgX = (int) (xOffset * (surfaceWidth - scaledBackground
						.getWidth()));
				bgY = (int) (scrollY * (surfaceHeight - scaledBackground
						.getHeight()));
			}

			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
					xPixelOffset, yPixelOffset);

		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs,
				String pref) {
			// Each key reloads only the state it affects; keys that match no branch, such as
			// "textsize" and "font", are ignored.
			if (pref.equals("foreground")) {
				foregroundStyle = prefs.getString("foreground", "0");
				// A style change replaces all four clock bitmaps but not handWidth and handHeight,
				// which stay as computed in onCreate.
				loadClockStyle(foregroundStyle);
			} else {
				if (pref.equals("clockcolors")) {
					clockColor = prefs.getInt("clockcolors", 0xFFFF0000);
					System.out.println("clockcol=" + clockColor);
				} else if (pref.equals("hourscolors")) {
					hourColor = prefs.getInt("hourscolors", 0xFF00FF00);
				} else if (pref.equals("minutescolors")) {
					minuteColor = prefs.getInt("minutescolors", 0xFF0000FF);
				} else if (pref.equals("secondscolors")) {
					secondColor = prefs.getInt("secondscolors", 0xFFFFFFFF);
				} else if (pref.equals("text_color")) {
					textColor = prefs.getInt("text_color", 0xFFFFFFFF);
					System.out.println("textcol=" + textColor);
				} else {
					if (pref.equals(bgImagePrefKey)) {
						bgImagePath = prefs.getString(bgImagePrefKey, null);
						setBackgroundImage(bgImagePath);
					} else
						if (pref.equals("back_ground")) {
						backgroundStyle = prefs.getString("back_ground", "0");
						// set value in shared preferences to null
						SharedPreferences.Editor editor = this.prefs.edit();
						editor.putString(bgImagePrefKey, null);
						// commit writes synchronously, so the cleared path is stored before the
						// built-in style is loaded.
						editor.commit();

						// reset user background variables including cached
						// bitmap
						backgroundPath = null;
						System.out
								.println("user image removed from preference");
						cachedBitmap = null;
						PhotoSettings.imageStatus = 1;

						loadBackgroundStyle(backgroundStyle);
					} else if (pref.equals("clockrate")) {

						clockAlpha = prefs.getInt(pref, 255);

					} else if (pref.equals("textrate")) {

						textAlpha = prefs.getInt(pref, 255);
						System.out.println("text rate=" + textAlpha);

					} else if (pref.equals("text_enable")) {
						// Reads through the engine's own prefs field rather than the callback
						// argument; both refer to the default preferences registered in onCreate.
						if (this.prefs.getBoolean("text_enable", true)) {
							displayName = this.prefs.getString("name", "ENTER TEXT");
						} else {
							displayName = "";
						}
					}

					else if (pref.equals("text_size")) {
						setTextSize(prefs.getString("text_size", "1"));
					}

					else if (pref.equals("text_font")) {
						setTextFont(prefs.getString("text_font", "0"),
								getApplicationContext());
					}
				}
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			System.gc();

			// Stores the smaller dimension as width and the larger as height, so screenWidth and
			// screenHeight always describe portrait orientation whatever the current rotation.
			if (width < height) {
				screenHeight = height;
				screenWidth = width;
			} else {
				screenHeight = width;
				screenWidth = height;
			}
			surfaceWidth = width;
			surfaceHeight = height;
			// user image may need to be reloaded to match new dimensions
			setBackgroundImage(bgImagePath);
			loadUserBackground();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			System.out.println("Engine: onSurfaceCreate");

			Canvas c = null;
			// Loads the bitmaps chosen in preferences before drawing starts; this also restores
			// the background and face that onSurfaceDestroyed recycled.
			loadClockStyle(foregroundStyle);
			loadBackgroundStyle(backgroundStyle);

			try {
				c = holder.lockCanvas();
				// The surface size is taken from the locked canvas and must be set before
				// setBackgroundImage, because scaleToSurface sizes the user image from it.
				surfaceHeight = c.getHeight();
				surfaceWidth = c.getWidth();
				System.out.println("Width = " + surfaceWidth + ", Height = "
						+ surfaceHeight);
				setBackgroundImage(bgImagePath);// use the stored value of path
												// from preferences

				loadUserBackground(); // render if the background needed

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					try {
						holder.unlockCanvasAndPost(c);
						// The draw loop starts only after a canvas was obtained and posted; if
						// lockCanvas returns null, the NullPointerException is caught above and no
						// frame is scheduled.
						redrawHandler.sendEmptyMessage(0);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {

			// Recycling frees pixel memory at once; the fields are nulled so onSurfaceCreated's
			// reloads replace them before the next frame draws.
			if (background != null) {
				background.recycle();
				background = null;
			}
			if (clockFace != null) {
				clockFace.recycle();
				clockFace = null;
			}
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);

		}
	}

}
