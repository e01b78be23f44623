/*
 * Acts as the surface holder for a wallpaper engine. start places the host in the engine's private
 * mSurfaceHolder field by reflection, then calls onCreate and onSurfaceCreated in that order.
 * Every lockCanvas returns a new canvas over the current bitmap and ignores any dirty rect, and
 * every unlockCanvasAndPost only counts a frame. Tests therefore read drawing from bitmap and
 * progress from frames.
 */
package galsavio.my_photo_clock_wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;

import com.android.internal.view.BaseSurfaceHolder;

import java.lang.reflect.Field;

/** Plays the wallpaper host for an engine: its surface is a bitmap that each frame draws into. */
class WallpaperHost extends BaseSurfaceHolder {

    /**
     * Tests may replace it, for example with 800×480 to act as a rotation; getSurfaceFrame follows
     * whichever bitmap is current.
     */
    Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
    int frames;
    WallpaperService.Engine engine;

    /** Creates the engine's surface and starts it as the host does: onCreate, onSurfaceCreated. */
    static WallpaperHost start(WallpaperService.Engine engine) throws Exception {
        WallpaperHost host = new WallpaperHost();
        host.engine = engine;
        Field field = WallpaperService.Engine.class.getDeclaredField("mSurfaceHolder");
        field.setAccessible(true);
        field.set(engine, host);
        engine.onCreate(host);
        engine.onSurfaceCreated(host);
        return host;
    }

    @Override
    public Canvas lockCanvas() {
        return new Canvas(bitmap);
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        return lockCanvas();
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
        frames++;
    }

    @Override
    public Rect getSurfaceFrame() {
        return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    public void onUpdateSurface() {
    }

    @Override
    public void onRelayoutContainer() {
    }

    @Override
    public boolean onAllowLockCanvas() {
        return true;
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }

    @Override
    public boolean isCreating() {
        return false;
    }
}
