/*
 * Holds one exit-screen entry: its name, link, package name, local and remote icon paths, and
 * version.
 */
package galsavio.my_photo_clock_wallpaper.exitpage;

class AppItem {
    String appName;
    String localUrl;
    String link;
    String packageName;
    String iconUrl;
    int version = 0;
}
