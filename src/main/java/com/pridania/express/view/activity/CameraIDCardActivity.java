/*
 * Shows a camera preview on a SurfaceView, takes one JPEG with the default back camera and returns
 * its file path to the caller. The camera opens when the surface is created, or in onResume if the
 * surface outlived a pause. It is released on pause or when the surface is destroyed, so camera is
 * non-null only while a preview runs. The taking flag guards each shot. The picture callback
 * writes the file, sets RESULT_OK with type and imagePath, and finishes; on failure it shows a
 * toast and restarts the preview.
 */
package com.pridania.express.view.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.express.utils.SDCardUtlis;
import com.briteria.heberer.ipaikuaidi.express.utils.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 身份证拍照（横屏）：extra "type" 为图片类型（imgInfo/imgFront/imgPeople，可带 "hint"），
 * 照片存为磁盘文件目录下的 type.jpg，以 RESULT_OK 返回 extras "type" 和 "imagePath"。
 */
@ContentView(R.layout.activity_camera_id_card)
public class CameraIDCardActivity extends BaseActivity implements SurfaceHolder.Callback {

    @ViewInject(R.id.cameraIDCard_SV)
    private SurfaceView surfaceView;
    @ViewInject(R.id.cameraIDCard_hint_TV)
    private TextView hintTV;
    @ViewInject(R.id.cameraIDCard_shoot_BT)
    private Button shootBT;

    /**
     * Non-null only between a successful surfaceCreated and releaseCamera; takePicture and
     * onResume test this.
     */
    private Camera camera;
    /**
     * Image type from the intent, defaulting to imgInfo. It also names the output file, so two
     * shots of the same type write to the same file.
     */
    private String type;
    /**
     * Set while a picture is being taken, so a second tap does not call takePicture again.
     */
    private boolean taking;

    @Override
    protected void myOnCreate(Bundle savedInstanceState) {
        TAG = "身份证拍照界面";
    }

    @Override
    protected void initVariable() {
        type = getIntent().getStringExtra("type");
        if (TextUtils.isEmpty(type)) {
            type = "imgInfo";
        }
    }

    @Override
    protected void initLayout() {
        String hint = getIntent().getStringExtra("hint");
        if (!TextUtils.isEmpty(hint)) {
            hintTV.setText(hint);
        }
        // Registering the callback makes surfaceCreated open the camera once the surface exists.
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void myOnClick(View view) {
        switch (view.getId()) {
            case R.id.cameraIDCard_shoot_BT:
                takePicture();
                break;
            case R.id.cameraIDCard_cancel_BT:
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                super.myOnClick(view);
                break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() without an argument opens the first back-facing camera and returns
            // null when there is none, so null is turned into the failure path.
            camera = Camera.open();
            if (camera == null) {
                throw new RuntimeException("没有可用的后置摄像头");
            }
            Camera.Parameters parameters = camera.getParameters();
            // Picks the largest supported size by area; a null list leaves the camera's default
            // size.
            Camera.Size size = largestSize(parameters.getSupportedPictureSizes());
            if (size != null) {
                parameters.setPictureSize(size.width, size.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous picture focus is set only when listed as supported, because setParameters
            // rejects unsupported values.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(parameters);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            // Any failure releases a partly opened camera and disables the shoot button.
            Log.e(TAG, "打开相机失败", e);
            releaseCamera();
            Toast.showLong(context, "无法打开相机，请检查相机权限");
            shootBT.setEnabled(false);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing here frees the camera while the activity is not in front; onResume reopens it.
        releaseCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = surfaceView.getHolder();
        // Reopens only when the camera was released but the surface is still valid. When the
        // surface was destroyed, the callback calls surfaceCreated itself, so the camera is not
        // opened twice.
        if (camera == null && holder.getSurface() != null && holder.getSurface().isValid()) {
            // Clears the guard in case a shot was pending when the camera was released.
            taking = false;
            surfaceCreated(holder);
        }
    }

    private Camera.Size largestSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // Compares pixel area: 4000x3000 (12,000,000) beats 4608x2592 (11,943,936).
                if (best == null || size.width * size.height > best.width * best.height) {
                    best = size;
                }
            }
        }
        return best;
    }

    private void takePicture() {
        if (camera == null || taking) {
            return;
        }
        taking = true;
        // Only the JPEG callback is supplied; the shutter and raw callbacks are null.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                // Saved in the app's disk files directory as type.jpg, replacing any earlier file
                // of that type.
                File file = new File(SDCardUtlis.getDiskFilesDir(context), type + ".jpg");
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    out.write(data);
                    out.flush();
                    Intent intent = new Intent();
                    intent.putExtra("type", type);
                    intent.putExtra("imagePath", file.getPath());
                    // The result is set before finish so that the caller receives it.
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                    Log.e(TAG, "保存照片失败", e);
                    Toast.showLong(context, "保存照片失败，请重试");
                    // Taking a picture stops the preview, so after a failed write the guard is
                    // cleared and the preview restarted, which allows another shot.
                    taking = false;
                    cam.startPreview();
                } finally {
                    // The stream is closed whether or not the write succeeded, and close errors
                    // are ignored.
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        });
    }

    private void releaseCamera() {
        // Stops the preview before release. Setting the field to null marks the camera closed for
        // takePicture and onResume, and makes repeated calls harmless.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
