package kelvin.framework.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 截屏: draws the activity's own window into a bitmap and saves a horizontal band of it as PNG.
 * Drawing the window needs no screen-capture permission, so no activity result is involved.
 */
public class ScreentShot {
    private static final String TAG = "截屏";
    /** Lets the caller's view changes (text swapped, views hidden) be laid out and drawn first. */
    private static final long CAPTURE_DELAY = 300;

    private Activity activity;
    private final File file;
    private final boolean notifyGallery;
    private Runnable pending;

    /**
     * @param file          where the PNG is written (replaced if it exists)
     * @param notifyGallery whether to ask the media scanner to index the saved file
     */
    public ScreentShot(Activity activity, File file, boolean notifyGallery) {
        this.activity = activity;
        this.file = file;
        this.notifyGallery = notifyGallery;
    }

    /**
     * Saves the band from top to bottom, both y coordinates on the screen (as given by
     * View.getLocationOnScreen). A band that is empty or outside the window saves the whole window.
     */
    public void startScreenShot(final int top, final int bottom) {
        if (activity == null) return;
        final View decor = activity.getWindow().getDecorView();
        if (pending != null) decor.removeCallbacks(pending);
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                capture(decor, top, bottom);
            }
        };
        decor.postDelayed(pending, CAPTURE_DELAY);
    }

    private void capture(View decor, int top, int bottom) {
        if (activity == null || decor.getWidth() <= 0 || decor.getHeight() <= 0) {
            Log.w(TAG, "窗口未就绪,无法截屏");
            return;
        }
        int[] location = new int[2];
        decor.getLocationOnScreen(location);
        int y0 = Math.max(0, top - location[1]);
        int y1 = Math.min(decor.getHeight(), bottom - location[1]);
        if (y1 <= y0) {
            y0 = 0;
            y1 = decor.getHeight();
        }
        Bitmap window = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(window));
        final Bitmap band = Bitmap.createBitmap(window, 0, y0, window.getWidth(), y1 - y0);
        if (band != window) window.recycle();
        final Activity context = activity;
        new Thread(new Runnable() {
            @Override
            public void run() {
                save(context, band);
            }
        }, TAG).start();
    }

    private void save(Activity context, Bitmap bitmap) {
        OutputStream out = null;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) dir.mkdirs();
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            Log.i(TAG, "保存截屏\t" + file.getPath());
            if (notifyGallery)
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (Exception e) {
            Log.e(TAG, "保存截屏失败！", e);
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Kept for the activity to forward its results; this capture asks for none, so there is
     * nothing to handle.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Cancels a capture that has not run yet and lets go of the activity.
     */
    public void onDestroy() {
        if (activity != null && pending != null)
            activity.getWindow().getDecorView().removeCallbacks(pending);
        pending = null;
        activity = null;
    }
}
