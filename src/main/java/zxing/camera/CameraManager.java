/*
 * Process-wide singleton around the legacy android.hardware.Camera for barcode scanning.
 * openDriver opens the back camera, sets its orientation, preview size and focus mode, and records
 * the view size. startPreview must follow before frame or focus requests do anything. closeDriver
 * stops the preview and releases the camera. Frames come one at a time through
 * requestPreviewFrame, and buildLuminanceSource turns each frame upright and crops it to the scan
 * frame. The two framing rects are computed lazily and cached until the camera is reopened or
 * closed.
 */
package zxing.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * 扫码相机管理：打开/关闭相机、预览、取帧、自动对焦、闪光灯，以及扫描框的位置
 */
public final class CameraManager {

    /**
     * Pause between the end of one focus and the next focus request: 1.5 seconds.
     */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    /**
     * Created only by init and never cleared, so get returns null until init runs.
     */
    private static CameraManager cameraManager;

    private Camera camera;
    /**
     * True between startPreview and stopPreview. This makes both calls idempotent and lets frame
     * and focus requests do nothing while no preview runs.
     */
    private boolean previewing;
    private boolean flashOn;
    /** 预览画面顺时针旋转的角度（0/90/180/270） */
    private int displayOrientation;
    /**
     * Size of the preview frames in the camera's own orientation, before any rotation. These are
     * the values actually accepted by the camera.
     */
    private int previewWidth;
    private int previewHeight;
    /** 预览控件（SurfaceView）的大小 */
    private int viewWidth;
    private int viewHeight;
    /**
     * Cached scan rects, where null means "compute on next use". openDriver and closeDriver reset
     * them, because the view and preview sizes may change.
     */
    private Rect framingRect;
    private Rect framingRectInPreview;

    public static void init(Context context) {
        if (cameraManager == null)
            cameraManager = new CameraManager();
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager() {
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * 打开后置相机并把预览输出到holder
     */
    public void openDriver(SurfaceHolder holder, Activity activity) throws IOException {
        // A second open is a no-op, so the first holder and activity stay in effect until
        // closeDriver.
        if (camera != null)
            return;
        // Camera.open() returns null when the device has no back-facing camera.
        Camera theCamera = Camera.open();
        if (theCamera == null)
            throw new IOException("没有可用的后置摄像头");
        try {
            theCamera.setPreviewDisplay(holder);
            configure(theCamera, activity);
        } catch (IOException | RuntimeException e) {
            // A failed setup releases the camera so the hardware is not left locked. The field
            // stays null, so a later openDriver can try again.
            theCamera.release();
            throw e;
        }
        camera = theCamera;
        // The view size comes from the surface and drives getFramingRect.
        Rect surface = holder.getSurfaceFrame();
        if (surface != null && !surface.isEmpty()) {
            viewWidth = surface.width();
            viewHeight = surface.height();
        } else {
            // 还没有surface尺寸时按屏幕大小
            viewWidth = activity.getResources().getDisplayMetrics().widthPixels;
            viewHeight = activity.getResources().getDisplayMetrics().heightPixels;
        }
        framingRect = null;
        framingRectInPreview = null;
    }

    /**
     * 后置摄像头画面在当前屏幕方向下需顺时针旋转的角度
     */
    public static int displayOrientation(Context context) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            // Camera index 0 is treated as the back camera.
            Camera.getCameraInfo(0, info);
        } catch (RuntimeException e) {
            // 读不到摄像头信息时按常见的后置摄像头（横向安装，90度）处理
            info.orientation = 90;
        }
        int degrees = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            switch (wm.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90: degrees = 90; break;
                case Surface.ROTATION_180: degrees = 180; break;
                case Surface.ROTATION_270: degrees = 270; break;
            }
        }
        // The sensor angle is reduced by the display rotation. With a 90° sensor, portrait (0)
        // gives 90, ROTATION_90 gives (90-90+360)%360 = 0, and ROTATION_270 gives (90-270+360)%360
        // = 180.
        return (info.orientation - degrees + 360) % 360;
    }

    private void configure(Camera theCamera, Activity activity) {
        displayOrientation = displayOrientation(activity);
        // setDisplayOrientation rotates only what is shown on screen. Preview callback bytes stay
        // in sensor orientation, which is why buildLuminanceSource rotates them itself.
        theCamera.setDisplayOrientation(displayOrientation);

        Camera.Parameters parameters = theCamera.getParameters();
        Camera.Size size = bestPreviewSize(parameters.getSupportedPreviewSizes());
        if (size != null)
            parameters.setPreviewSize(size.width, size.height);
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Auto focus is set only when supported. Otherwise the default mode stays, and
        // requestAutoFocus ignores the error autoFocus may raise.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        theCamera.setParameters(parameters);
        // The size is read back after setParameters, so later maths uses what the camera took
        // rather than what was requested.
        Camera.Size previewSize = theCamera.getParameters().getPreviewSize();
        previewWidth = previewSize.width;
        previewHeight = previewSize.height;
    }

    /**
     * 不超过1280x720的最大预览尺寸，识别够用且解码快
     */
    private static Camera.Size bestPreviewSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes == null)
            return null;
        for (Camera.Size s : sizes) {
            // For example, from 1920x1080, 1280x720 and 640x480, the first (2,073,600 pixels) is
            // over the 921,600 limit and skipped, and 1280x720 beats 640x480. Equal areas keep the
            // first seen. The method returns null if the list is null or every size is over the
            // limit.
            if (s.width * s.height > 1280 * 720)
                continue;
            if (best == null || s.width * s.height > best.width * best.height)
                best = s;
        }
        return best;
    }

    public void closeDriver() {
        if (camera != null) {
            // The preview is stopped before release. The flash flag and cached rects reset, so a
            // reopened camera starts with the flash recorded as off.
            stopPreview();
            camera.release();
            camera = null;
            flashOn = false;
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Dropping the one-shot callback keeps a pending frame from arriving after the stop.
            // Any RuntimeException from cancelAutoFocus is ignored, so the preview is always
            // stopped.
            camera.setOneShotPreviewCallback(null);
            try {
                camera.cancelAutoFocus();
            } catch (RuntimeException ignored) {
            }
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * 取下一帧预览数据，以message(what, width, height, data)发给handler
     */
    public void requestPreviewFrame(final Handler handler, final int message) {
        if (camera != null && previewing) {
            // One-shot: each request yields at most one frame, so decoding runs at the pace the
            // handler asks for frames. arg1 and arg2 carry the unrotated preview size, which
            // matches the layout of data.
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    if (handler != null && data != null)
                        handler.obtainMessage(message, previewWidth, previewHeight, data).sendToTarget();
                }
            });
        }
    }

    /**
     * 对焦一次，结束后隔AUTO_FOCUS_INTERVAL_MS把message发给handler（用于循环对焦）
     */
    public void requestAutoFocus(final Handler handler, final int message) {
        if (camera == null || !previewing)
            return;
        try {
            // The delayed message fires whether or not focus succeeded, so a handler that calls
            // back here keeps focusing in a loop.
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    if (handler != null)
                        handler.sendEmptyMessageDelayed(message, AUTO_FOCUS_INTERVAL_MS);
                }
            });
        } catch (RuntimeException ignored) {
            // 不支持对焦的相机
        }
    }

    /**
     * 切换闪光灯
     *
     * @return 切换后闪光灯是否打开
     */
    public boolean flashHandler() {
        if (camera == null)
            return false;
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            // Toggles between torch and off. An unsupported target mode leaves the state
            // unchanged. flashOn flips only after setParameters succeeds, so an exception leaves
            // it as it was.
            String mode = flashOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH;
            if (modes == null || !modes.contains(mode))
                return flashOn;
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
            flashOn = !flashOn;
        } catch (RuntimeException ignored) {
        }
        return flashOn;
    }

    /**
     * 扫描框在预览控件中的位置：居中，宽为控件宽的3/4（最多控件高的3/4）
     */
    public Rect getFramingRect() {
        if (framingRect == null) {
            if (camera == null || viewWidth <= 0 || viewHeight <= 0)
                return null;
            // Example for a 1080x1920 view: width = min(810, 1440) = 810, height = min(607, 1440)
            // = 607, left = 135, top = (1920-607)/2 = 656. The result is Rect(135, 656, 945,
            // 1263). The method returns null with no open camera or no known view size.
            int width = Math.min(viewWidth * 3 / 4, viewHeight * 3 / 4);
            int height = Math.min(width * 3 / 4, viewHeight * 3 / 4);
            int left = (viewWidth - width) / 2;
            int top = (viewHeight - height) / 2;
            framingRect = new Rect(left, top, left + width, top + height);
        }
        return framingRect;
    }

    /**
     * 扫描框在（已转正的）预览帧中的位置
     */
    public Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect frame = getFramingRect();
            if (frame == null)
                return null;
            // At 90 or 270 degrees the upright frame is previewHeight wide, so the sizes swap. For
            // example, preview 1280x720 in the view above gives w=720 and h=1280, mapping
            // (135,656,945,1263) to (90,437,630,842). The mapping assumes the preview fills the
            // view.
            boolean rotated = displayOrientation % 180 != 0;
            int w = rotated ? previewHeight : previewWidth;
            int h = rotated ? previewWidth : previewHeight;
            framingRectInPreview = new Rect(frame.left * w / viewWidth, frame.top * h / viewHeight,
                    frame.right * w / viewWidth, frame.bottom * h / viewHeight);
        }
        return framingRectInPreview;
    }

    /**
     * 把预览帧转正（与屏幕方向一致）并截取扫描框部分，供zxing识别
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        // The luminance plane is the first width*height bytes. A shorter buffer or a missing frame
        // rect returns null, so the caller can skip the frame.
        if (rect == null || data.length < width * height)
            return null;
        byte[] yuv = data;
        int w = width;
        int h = height;
        if (displayOrientation != 0) {
            // Only luminance is rotated and kept, which is all PlanarYUVLuminanceSource reads.
            // After 90 or 270 degrees, the frame's width and height swap.
            yuv = rotateLuminance(data, width, height, displayOrientation);
            if (displayOrientation % 180 != 0) {
                w = height;
                h = width;
            }
        }
        // The cached rect is copied so intersect cannot shrink it. The crop is clipped to the
        // frame, and null is returned when they don't overlap.
        Rect crop = new Rect(rect);
        if (!crop.intersect(0, 0, w, h))
            return null;
        // false means the data is not mirrored horizontally.
        return new PlanarYUVLuminanceSource(yuv, w, h, crop.left, crop.top, crop.width(), crop.height(), false);
    }

    /**
     * 顺时针旋转亮度平面（NV21前width*height字节）
     */
    private static byte[] rotateLuminance(byte[] data, int width, int height, int degrees) {
        // For 90 degrees, (x,y) lands at row x, column height-1-y in a frame height wide. With
        // width 4 and height 2, the top-left pixel goes to out[1], the top-right of the new first
        // row. Any angle other than 90 or 180 is rotated as 270.
        byte[] out = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                byte v = data[y * width + x];
                switch (degrees) {
                    case 90: out[x * height + (height - 1 - y)] = v; break;
                    case 180: out[(height - 1 - y) * width + (width - 1 - x)] = v; break;
                    default: out[(width - 1 - x) * height + y] = v; break;
                }
            }
        }
        return out;
    }
}
