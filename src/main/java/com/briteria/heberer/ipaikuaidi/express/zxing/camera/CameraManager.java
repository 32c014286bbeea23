/*
 * Keeps a single instance that forwards camera work to zxing.camera.CameraManager. init must run
 * before get, since get returns null until then. openDriver looks up the open ScanBarcodeActivity
 * through AppManager and passes it on with the holder. It throws IOException when that activity is
 * not open.
 */
package com.briteria.heberer.ipaikuaidi.express.zxing.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.briteria.heberer.ipaikuaidi.express.activity.ScanBarcodeActivity;
import com.briteria.heberer.ipaikuaidi.library.Util.AppManager;

import java.io.IOException;

/**
 * 扫码相机管理（旧版入口）：相机的打开、预览、取帧、对焦和闪光灯都交给 zxing.camera.CameraManager，
 * 预览方向按正在显示的扫码界面计算。
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    public static void init(Context context) {
        // The shared manager is initialized on every call, while this wrapper is created only
        // once.
        zxing.camera.CameraManager.init(context);
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager() {
    }

    /**
     * The camera shared with the scanning code.
     */
    static zxing.camera.CameraManager camera() {
        return zxing.camera.CameraManager.get();
    }

    public Camera getCamera() {
        return camera().getCamera();
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        Activity activity = AppManager.getInstance().getActivityByClass(ScanBarcodeActivity.class);
        if (activity == null) {
            throw new IOException("扫码界面未打开");
        }
        camera().openDriver(holder, activity);
    }

    public void closeDriver() {
        camera().closeDriver();
    }

    /**
     * 切换闪光灯，返回切换后是否打开
     */
    public boolean flashHandler() {
        return camera().flashHandler();
    }
}
