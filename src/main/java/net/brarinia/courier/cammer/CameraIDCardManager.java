/*
 * Wraps a legacy Camera and starts its preview only when a camera is present and not already
 * previewing, recording that state.
 */
package net.brarinia.courier.cammer;

import android.graphics.Rect;
import android.hardware.Camera;

/**
 * 包含预览控制
 */
public class CameraIDCardManager {


    private Camera camera;
    private boolean initialized;
    private boolean previewing;

    private Rect framingRect;
    private Rect framingRectInPreview;

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }


}
