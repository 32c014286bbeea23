/*
 * Shows a back-camera preview on its surface and takes ID-card photos. The camera opens when the
 * surface is created or when the window regains focus, and is released when the surface is
 * destroyed; camera and previewing are the state that startPreview, takePicture and the flash
 * methods share. takePicture ends the preview, and its callback decodes, downsamples and rotates
 * the JPEG, then writes it, cropped to Mask.frameRect if the shade was on when the picture was
 * taken. startPreview must be called again to retake.
 */
package net.brarinia.courier.cammer;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import net.brarinia.courier.utils.Log;

import zxing.camera.CameraManager;

/**
 * 拍身份证/手持照的相机预览（后置摄像头）。
 * surface创建时打开相机并预览，销毁时释放；拍照后把照片转正保存，显示遮罩时按证件框裁剪。
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "CameraSurfaceView";
    /** 保存照片的最长边 */
    private static final int MAX_PICTURE_SIDE = 2048;

    private Camera camera;
    private boolean surfaceReady;
    /**
     * True from a successful camera.startPreview until the picture callback or release;
     * takePicture does nothing while it is false.
     */
    private boolean previewing;
    private boolean flashOn;
    private boolean shade;
    /** 画面需顺时针旋转的角度 */
    private int orientation;

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getHolder().addCallback(this);
    }

    /**
     * true：照片按遮罩的证件框（Mask.frameRect）裁剪
     */
    public void showShade(boolean shade) {
        this.shade = shade;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        releaseCamera();
    }

    /**
     * 相机权限对话框关闭后窗口重新获得焦点，此时补开相机
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Acts only when no camera is open, so ordinary focus changes during preview do not reopen
        // it; startPreview still returns early if the surface is not ready.
        if (hasWindowFocus && camera == null)
            startPreview();
    }

    /**
     * 开始（或拍照后重新开始）预览；相机未打开时先打开
     */
    public void startPreview() {
        if (!surfaceReady)
            return;
        // If opening fails, camera stays null and the next surface creation or focus gain tries
        // again.
        if (camera == null && !openCamera())
            return;
        if (!previewing) {
            try {
                camera.startPreview();
                previewing = true;
                // A single autofocus pass after the preview starts; no continuous focusing is
                // configured.
                autoFocus();
            } catch (RuntimeException e) {
                Log.e(TAG, "预览失败" + e);
            }
        }
    }

    private boolean openCamera() {
        // Without the camera permission it returns false without logging or asking for the
        // permission.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            return false;
        try {
            camera = Camera.open();
            if (camera == null)
                return false;
            camera.setPreviewDisplay(getHolder());
            configure();
            return true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "打开相机失败" + e);
            // Releases a half-opened camera so camera is null again and the next attempt opens it
            // from scratch.
            releaseCamera();
            return false;
        }
    }

    private void configure() {
        orientation = CameraManager.displayOrientation(getContext());
        camera.setDisplayOrientation(orientation);

        Camera.Parameters parameters = camera.getParameters();
        // 预览比例尽量与控件一致（相机尺寸是横向的）
        int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int h = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        // Camera sizes are landscape, so a rotated view's ratio is inverted: with orientation 90
        // and a 1080x1920 view, ratio = 1920/1080 ≈ 1.78, which matches sizes such as 1920x1080.
        float ratio = orientation % 180 == 0 ? (float) w / h : (float) h / w;
        Camera.Size preview = closest(parameters.getSupportedPreviewSizes(), ratio);
        if (preview != null) {
            parameters.setPreviewSize(preview.width, preview.height);
            // The picture uses the preview's ratio so that mapping the view's frame onto the photo
            // matches what the preview showed.
            Camera.Size picture = closest(parameters.getSupportedPictureSizes(), (float) preview.width / preview.height);
            if (picture != null)
                parameters.setPictureSize(picture.width, picture.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        // JPEG output is what savePicture decodes with BitmapFactory.
        parameters.setPictureFormat(android.graphics.ImageFormat.JPEG);
        camera.setParameters(parameters);
    }

    /**
     * 比例最接近ratio的尺寸中最大的一个
     */
    private static Camera.Size closest(List<Camera.Size> sizes, float ratio) {
        // A size whose ratio differs from the target by more than 0.01 less than the best so far
        // replaces it; within 0.01 the larger area wins. For ratio 1.78, 1920x1080 beats 1280x720
        // (same ratio, smaller area) and 640x480 (1.33). A null or empty list gives null.
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        if (sizes == null)
            return null;
        for (Camera.Size s : sizes) {
            float diff = Math.abs((float) s.width / s.height - ratio);
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && s.width * s.height > best.width * best.height)) {
                best = s;
                // Math.min keeps bestDiff from rising when a larger size with a slightly worse
                // ratio wins a tie.
                bestDiff = Math.min(diff, bestDiff);
            }
        }
        return best;
    }

    private void autoFocus() {
        try {
            // The null callback means the focus result is not used.
            camera.autoFocus(null);
        } catch (RuntimeException ignored) {
            // 不支持对焦
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException ignored) {
            }
            camera.release();
            camera = null;
        }
        // Reset even when no camera was open, so the state always matches a closed camera and the
        // next setFlash(true) is applied to a newly opened one.
        previewing = false;
        flashOn = false;
    }

    /**
     * 拍照并保存到file。显示遮罩时file为证件框内的部分，整张照片另存为同目录的data.jpg。
     * 拍照后预览停止，重拍时调用startPreview
     */
    public void takePicture(final File file) {
        if (camera == null || !previewing)
            return;
        // Captured now because the callback runs later, when shade or the view size may have
        // changed.
        final boolean crop = shade;
        final int viewWidth = getWidth();
        final int viewHeight = getHeight();
        try {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    // The camera stops its preview after a capture, so the flag is cleared and
                    // startPreview will restart it.
                    previewing = false;
                    savePicture(data, file, crop, viewWidth, viewHeight);
                }
            });
        } catch (RuntimeException e) {
            Log.e(TAG, "拍照失败" + e);
        }
    }

    private void savePicture(byte[] data, File file, boolean crop, int viewWidth, int viewHeight) {
        if (data == null || data.length == 0) {
            Log.e(TAG, "拍照没有数据");
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        // Halves until the longest side fits: a 4000x3000 photo gives 4000 > 2048, then 4000/2 =
        // 2000, so the sample is 2.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_PICTURE_SIDE)
            sample *= 2;
        // A fresh Options object, so inJustDecodeBounds is off and pixels are actually decoded.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            Log.e(TAG, "照片无法解码");
            return;
        }
        if (orientation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can return its source unchanged, so only a distinct source is recycled.
            if (rotated != bitmap)
                bitmap.recycle();
            bitmap = rotated;
        }
        File parent = file.getParentFile();
        // The result of mkdirs is not checked; a failure shows up as the error logged by
        // writeJpeg.
        if (parent != null && !parent.exists())
            parent.mkdirs();
        // Zero view sizes would make the scaling below divide by zero, so they fall back to the
        // whole photo.
        if (crop && viewWidth > 0 && viewHeight > 0) {
            // The full photo goes to a fixed name in the same folder and overwrites the previous
            // one each time.
            writeJpeg(bitmap, new File(parent, "data.jpg"));
            // 控件中的证件框按比例换算到照片上
            Rect frame = Mask.frameRect(viewWidth, viewHeight);
            // Scales view coordinates onto the photo by multiplying before dividing: with a
            // 1080-wide view the frame left is 81, and on a 1536-wide photo that gives
            // 81*1536/1080 = 115.
            int left = frame.left * bitmap.getWidth() / viewWidth;
            int top = frame.top * bitmap.getHeight() / viewHeight;
            // Clamped so createBitmap never reads past the photo's edge.
            int right = Math.min(bitmap.getWidth(), frame.right * bitmap.getWidth() / viewWidth);
            int bottom = Math.min(bitmap.getHeight(), frame.bottom * bitmap.getHeight() / viewHeight);
            // If the mapped box is empty, the uncropped photo is written instead.
            if (right > left && bottom > top) {
                Bitmap card = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
                writeJpeg(card, file);
                if (card != bitmap)
                    card.recycle();
            } else {
                writeJpeg(bitmap, file);
            }
        } else {
            writeJpeg(bitmap, file);
        }
        // The decoded or rotated bitmap is recycled only after every write has finished.
        bitmap.recycle();
    }

    private void writeJpeg(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "保存照片失败" + e);
        }
    }

    /**
     * 打开闪光灯（常亮）；已打开时再调用则关闭
     */
    public void openFlashlight() {
        // Toggles, because the requested state is the opposite of the current one.
        setFlash(!flashOn);
    }

    public void closeFlashlight() {
        setFlash(false);
    }

    private void setFlash(boolean on) {
        // Does nothing with no camera or when already in the requested state; flashOn changes only
        // after the mode is applied, so an unsupported mode leaves it as it was.
        if (camera == null || on == flashOn)
            return;
        try {
            Camera.Parameters parameters = camera.getParameters();
            String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            List<String> modes = parameters.getSupportedFlashModes();
            if (modes == null || !modes.contains(mode))
                return;
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
            flashOn = on;
        } catch (RuntimeException e) {
            Log.e(TAG, "闪光灯切换失败" + e);
        }
    }
}
