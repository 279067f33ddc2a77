package com.game;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadow.api.Shadow;

/**
 * Does the host's part for a SurfaceView, which Robolectric leaves out: its holder gives a canvas
 * over a screen-sized bitmap, and createSurface tells the view's callbacks that the surface exists.
 * Use with @Config(shadows = SurfaceHost.class) and @GraphicsMode(NATIVE).
 */
@Implements(SurfaceView.class)
public class SurfaceHost extends ShadowSurfaceView {

    private final Holder holder = new Holder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return holder;
    }

    /** The bitmap that the view's holder draws on. */
    public static Bitmap screen(SurfaceView view) {
        return ((SurfaceHost) Shadow.extract(view)).holder.screen(view);
    }

    /** Calls surfaceCreated on the view's callbacks, on the main thread, as Android does. */
    public static void createSurface(SurfaceView view) {
        Holder holder = ((SurfaceHost) Shadow.extract(view)).holder;
        holder.screen(view);
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /** Saves what the view shows as a PNG file. */
    public static void save(SurfaceView view, String path) throws IOException {
        Bitmap copy;
        synchronized (((SurfaceHost) Shadow.extract(view)).holder) {
            copy = screen(view).copy(Bitmap.Config.ARGB_8888, false);
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            copy.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Runs the main looper, as the host would, until the condition holds or the time is up. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    static class Holder extends FakeSurfaceHolder {
        private Bitmap bitmap;

        synchronized Bitmap screen(SurfaceView view) {
            if (bitmap == null) {
                DisplayMetrics metrics = view.getResources().getDisplayMetrics();
                bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
            }
            return bitmap;
        }

        @Override
        public Canvas lockCanvas() {
            return new Canvas(bitmap);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }
    }
}
