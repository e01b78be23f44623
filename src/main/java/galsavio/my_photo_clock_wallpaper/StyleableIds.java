package galsavio.my_photo_clock_wallpaper;

/**
 * The styleables of the app's custom attributes, as generated in R from res/values/attrs.xml.
 */
public class StyleableIds {

	public static class Styleable {
		public static final int[] ImageListPreference = R.styleable.ImageListPreference;
	}
}
