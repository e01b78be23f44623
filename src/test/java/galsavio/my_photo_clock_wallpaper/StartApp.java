/*
 * Writes the launcher's view tree both as an indented text outline and as a 480×800 image. It then
 * attaches SunsetClock's engine to a WallpaperHost and saves the bitmap the engine drew into.
 * Native graphics mode gives real pixels in both images. The target folder must exist, since the
 * file writer and output stream throw otherwise.
 */
package galsavio.my_photo_clock_wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start under Robolectric, its host here: opens LunchSettings and the SunsetClock
 * engine, lets the engine draw a frame, and writes target/screen.txt, target/screen.png and
 * target/frame.png. Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Writes one line per view, two spaces deeper per level, with class name, id and any TextView
     * text in quotes, then recurses into each child. A view with no id prints -1.
     */
    static void describe(View view, String indent, PrintWriter out) {
        out.println(indent + view.getClass().getSimpleName() + " id=" + view.getId()
                + (view instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) view).getText() + "\"" : ""));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }

    @Test
    public void start() throws Exception {
        LunchSettings launcher = Robolectric.buildActivity(LunchSettings.class).setup().get();
        View root = launcher.getWindow().getDecorView();
        try (PrintWriter out = new PrintWriter(new File("target/screen.txt"))) {
            describe(root, "", out);
        }
        Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // The decor view is measured and laid out at exactly 480×800 before drawing; a view that
        // was never laid out has zero size and would draw nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        root.draw(new Canvas(screen));
        save(screen, "target/screen.png");

        SunsetClock service = Robolectric.setupService(SunsetClock.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        WallpaperHost host = WallpaperHost.start(engine);
        // Runs the frames the engine queued when its surface was created, so host.bitmap holds a
        // drawn frame.
        ShadowLooper.idleMainLooper();
        save(host.bitmap, "target/frame.png");
    }

    static void save(Bitmap bitmap, String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
