/*
 * Opens the device camera through the camera2 API once this view's surface exists, and releases it
 * when the surface goes away. The constructor registers the view as its own SurfaceHolder
 * callback, so surfaceCreated runs initCamera and surfaceDestroyed runs closeDriver. initCamera
 * builds a background handler thread and a JPEG ImageReader, then asks CameraManager to open
 * camera "0". stateCallback receives the CameraDevice and hands control to takePreview. The
 * device, reader and background handler are shared fields: initCamera and stateCallback fill them,
 * and closeDriver closes and nulls them.
 */
package net.brarinia.courier.ui.widget;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.io.File;
import java.nio.ByteBuffer;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.act_camera)
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class Camera2SurfaceView extends SurfaceView implements SurfaceHolder.Callback{

    private String TAG="CameraSurfaceView";

    private Camera mCamera;

    private SurfaceHolder holder;
    private int mScreenWidth;
    private int mScreenHeight;
    private File saveFile;
    private CameraManager mCameraManager;
    private String mCameraID;//摄像头id（通常0代表后置摄像头，1代表前置摄像头）
    /**
     * childHandler runs on the "Camera2" HandlerThread started in initCamera, and closeDriver
     * quits that thread's looper. mainHandler posts to the UI thread and carries both the image
     * callback and the camera-state callbacks.
     */
    private Handler childHandler, mainHandler;
    private ImageReader mImageReader;
    private CameraDevice mCameraDevice;
    private CameraCaptureSession mCameraCaptureSession;
    private Context ctx;

    public Camera2SurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Registering the callback here ties camera open and close to the surface lifecycle rather
     * than to attach or layout.
     */
    public Camera2SurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ctx = context;
        holder = getHolder();
        holder.addCallback(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        initCamera(holder);

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeDriver();
    }

    /**
     * Each call starts a new HandlerThread and ImageReader before the permission check, so a call
     * without CAMERA permission still leaves both for closeDriver to release.
     */
    private void initCamera(SurfaceHolder holder){
        HandlerThread handlerThread = new HandlerThread("Camera2");
        handlerThread.start();
        childHandler = new Handler(handlerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        mCameraID = "0";
        // With maxImages of 1 only one Image can be held at a time, so the listener must close
        // each image before the next acquireNextImage can succeed.
        mImageReader = ImageReader.newInstance(1080, 1920, ImageFormat.JPEG, 1);
        mImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                //通过reader.acquireNextImage()获取最新的图像，取出byteBuffer后解码为Bitmap
                Image image = reader.acquireNextImage();
                // A JPEG Image has a single plane whose buffer holds the compressed bytes, so
                // plane 0 is copied out whole.
                ByteBuffer byteBuffer = image.getPlanes()[0].getBuffer();
                byte[] bytes = new byte[byteBuffer.remaining()];
                byteBuffer.get(bytes);
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                // Closing returns the one slot to the reader; without it, later frames could not
                // be acquired.
                image.close();
            }
        }, mainHandler);
        mCameraManager = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);
        try {
            if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // State callbacks arrive on mainHandler, so mCameraDevice is only written from the UI
            // thread.
            mCameraManager.openCamera(mCameraID, stateCallback, mainHandler);
        } catch (CameraAccessException e) {
            // Failures such as a missing or busy camera are only logged; no toast is shown on this
            // path.
            e.printStackTrace();
        }
    }

    /**
     * onOpened keeps the device for takePreview and closeDriver. onDisconnected closes whichever
     * device is stored, while onError closes the reported device and clears the field only when it
     * is the stored one.
     */
    private CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            //打开摄像头预览
            mCameraDevice = camera;
            takePreview();
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            if (null != mCameraDevice) {
                mCameraDevice.close();
                mCameraDevice = null;
            }
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            camera.close();
            if (camera == mCameraDevice) {
                mCameraDevice = null;
            }
            Toast.makeText(getContext(), "摄像头开启失败", Toast.LENGTH_SHORT).show();
        }
    };

    private void takePreview() {

    }

    private void startPreview() {

    }

    /**
     * Every resource is null-checked and nulled after release, so repeated calls, or a call after
     * a failed open, do nothing extra. quitSafely lets messages already due on the background
     * looper finish before it stops.
     */
    private void closeDriver(){
        if (null != mCameraDevice) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
        if (null != mImageReader) {
            mImageReader.close();
            mImageReader = null;
        }
        if (null != childHandler) {
            childHandler.getLooper().quitSafely();
            childHandler = null;
        }
    }

    private boolean isShowShade;
    private boolean openFlashlight;
}
