/*
 * Runs the launcher screen: a banner ad, an interstitial ad that reloads itself, promotion image
 * buttons, and buttons for settings, rating, more apps and applying the live wallpaper. The
 * interstitial, its counter and a 60-second timer sit in static fields, so code outside this
 * activity can read them. Each time an interstitial closes, the counter rises, the timer restarts,
 * and a new ad is requested if the network is up. The timer clears the ready flag on every tick
 * and sets it when it finishes. Pressing back opens an exit screen for a result, and this activity
 * finishes only if that screen returns OK.
 */
package galsavio.my_photo_clock_wallpaper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import galsavio.my_photo_clock_wallpaper.permissions.PermissionHelper;
import galsavio.my_photo_clock_wallpaper.exitpage.ExitActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class LunchSettings extends Activity {
	/**
	 * Static so that one loaded interstitial can be reached through the class; onCreate replaces
	 * it on every new instance.
	 */
	public static InterstitialAd interstitialAd;
	public static CountDownTimer adTimer;
	/**
	 * Counts closed interstitials; only onAdClosed increments it.
	 */
	public static int interstitialCount = 0;
	/**
	 * Starts false and becomes true only after the timer has run its full minute since the last
	 * close.
	 */
	public static boolean adTimerFinished = false;
	AdRequest adRequest;
	private Uri storeUri;
	private ImageButton promo1Button, promo2Button, promo3Button,
			promo4Button;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 40 pairs with onBackPressed; every other result, including the wallpaper
		// request's 0, is ignored.
		if (requestCode == 40) {
			if (resultCode == RESULT_OK) {
				finish();
			}
		}
	}

	public void onBackPressed() {
		Intent intent = new Intent(this, ExitActivity.class);
		startActivityForResult(intent, 40);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Initialize permission helper
		PermissionHelper.initialize(this, getString(R.string.app_name));
		
		setContentView(R.layout.lunchsettings);

		// Ticks every 50 ms for 60 s. The timer is not started here, only after an interstitial
		// closes.
		adTimer = new CountDownTimer(60000, 50) {

			@Override
			public void onTick(long millisUntilFinished) {
				adTimerFinished = false;

			}

			@Override
			public void onFinish() {
				adTimerFinished = true;

			}
		};

		AdView adView = this.findViewById(R.id.adView);
		// Request for Ads
		adRequest = new AdRequest.Builder().addTestDevice(
				getString(R.string.test_device)).build();
		// Load ads into Banner Ads
		adView.loadAd(adRequest);

		interstitialAd = new InterstitialAd(this);
		interstitialAd
				.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		// The first interstitial request reuses the banner's request object.
		interstitialAd.loadAd(adRequest);

		// Set an AdListener.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {

			}

			@Override
			public void onAdFailedToLoad(int i) {
				// Retries the load at once, but only while a network is reachable; otherwise no
				// further load is tried until the activity is created again.
				if (NetworkUtils.isNetworkAvailable(LunchSettings.this)) {
					adRequest = new AdRequest.Builder()
							.addTestDevice(getString(R.string.test_device))
							.build();

					interstitialAd.loadAd(adRequest);
				}
			}

			@Override
			public void onAdClosed() {
				// Increments the count, restarts the minute, and preloads the next ad, so one is
				// ready for the next show.
				interstitialCount++;
				adTimer.start();

				if (NetworkUtils.isNetworkAvailable(LunchSettings.this)) {

					adRequest = new AdRequest.Builder()
							.addTestDevice(getString(R.string.test_device))
							.build();

					interstitialAd.loadAd(adRequest);
				}
			}
		});

		Button setting = this.findViewById(R.id.settings);

		Button rate = this.findViewById(R.id.rate);
		promo1Button = this.findViewById(R.id.promo_1);
		promo2Button = this.findViewById(R.id.promo_2);
		promo3Button = this.findViewById(R.id.promo_3);
		promo4Button = this.findViewById(R.id.promo_4);
		
		// Consumes every touch by returning true. DOWN lays a semi-transparent black tint over the
		// image, CANCEL removes it, and UP opens a store page and removes the tint. Other actions
		// such as MOVE leave the tint as it is.
		this.promo1Button.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					promo1Button.getDrawable().setColorFilter(0x77000000,
							PorterDuff.Mode.SRC_ATOP);
					break;
				case MotionEvent.ACTION_CANCEL:
					promo1Button.getDrawable().clearColorFilter();
					promo1Button.invalidate();
					break;
				case MotionEvent.ACTION_UP:
					// storeUri is a shared field that each promo button overwrites just before
					// use.
					storeUri = Uri
							.parse("https://play.google.com/store/apps/details?id=galsavio.flower_photo_frames");
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(storeUri);
					startActivity(intent);
					promo1Button.invalidate();
					promo1Button.getDrawable().clearColorFilter();
					promo1Button.invalidate();

					break;
				}

				return true;
			}

		});
		
		// Follows the promo 1 pattern but opens a different store page.
		this.promo2Button.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					promo2Button.getDrawable().setColorFilter(0x77000000,PorterDuff.Mode.SRC_ATOP);
					break;
				case MotionEvent.ACTION_CANCEL:
					promo2Button.getDrawable().clearColorFilter();
					promo2Button.invalidate();
					break;
				case MotionEvent.ACTION_UP:
					storeUri = Uri
							.parse("https://play.google.com/store/apps/details?id=galsavio.my_photo_aquarium_wallpaper");
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(storeUri);
					startActivity(intent);
					promo2Button.invalidate();
					promo2Button.getDrawable().clearColorFilter();
					promo2Button.invalidate();

					break;
				}

				return true;
			}

		});
		
		// Follows the promo 1 pattern with its own store page.
		this.promo3Button.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					promo3Button.getDrawable().setColorFilter(0x77000000,PorterDuff.Mode.SRC_ATOP);
					break;
				case MotionEvent.ACTION_CANCEL:
					promo3Button.getDrawable().clearColorFilter();
					promo3Button.invalidate();
					break;
				case MotionEvent.ACTION_UP:
					storeUri = Uri
							.parse("https://play.google.com/store/apps/details?id=galsavio.photo_album_maker");
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(storeUri);
					startActivity(intent);
					promo3Button.invalidate();
					promo3Button.getDrawable().clearColorFilter();
					promo3Button.invalidate();

					break;
				}

				return true;
			}

		});
		
		// Follows the promo 1 pattern with its own store page.
		this.promo4Button.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					promo4Button.getDrawable().setColorFilter(0x77000000,PorterDuff.Mode.SRC_ATOP);
					break;
				case MotionEvent.ACTION_CANCEL:
					promo4Button.getDrawable().clearColorFilter();
					promo4Button.invalidate();
					break;
				case MotionEvent.ACTION_UP:
					storeUri = Uri
							.parse("https://play.google.com/store/apps/details?id=galsavio.background_changer_photos");
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(storeUri);
					startActivity(intent);
					promo4Button.invalidate();
					promo4Button.getDrawable().clearColorFilter();
					promo4Button.invalidate();

					break;
				}

				return true;
			}

		});

		// Opens PhotoSettings as a separate screen on top of this one.
		setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent myintent = new Intent(LunchSettings.this,
						PhotoSettings.class);
				startActivity(myintent);

			}
		});

		// Opens this app's own store page so the user can rate it.
		rate.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				Uri uri = Uri
						.parse("https://play.google.com/store/apps/details?id=galsavio.my_photo_clock_wallpaper");
				Intent intentb = new Intent(Intent.ACTION_VIEW);
				intentb.setData(uri);
				startActivity(intentb);
			}
		});

		Button set = this.findViewById(R.id.setwall);
		set.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On Jelly Bean and later, goes straight to the preview of the SunsetClock
				// wallpaper service named by its component; older systems only offer the general
				// live-wallpaper chooser.
				Intent intent = new Intent();

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					intent.setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
					String packageName = SunsetClock.class.getPackage()
							.getName();
					String className = SunsetClock.class.getCanonicalName();
					ComponentName componentName = new ComponentName(
							packageName, className);
					intent.putExtra(
							WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
							componentName);
				} else {
					intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
				}
				// Request code 0 is not handled in onActivityResult, so whatever the wallpaper
				// screen returns has no effect here.
				startActivityForResult(intent, 0);
			}
		});

		Button morebut = this.findViewById(R.id.more);

		morebut.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Opens the developer's store listing.
				Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer");
				Intent intentb = new Intent(Intent.ACTION_VIEW);
				intentb.setData(uri);
				startActivity(intentb);
			}
		});

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Forwards permission results to PermissionHelper; both callbacks here do nothing.
		PermissionHelper.onPermissionResult(this, requestCode, permissions, grantResults,
				new PermissionHelper.PermissionCallback() {
					@Override
					public void onGranted() {
						// Permission granted
					}

					@Override
					public void onDenied() {
						// Permission denied
					}
				});
	}
}
