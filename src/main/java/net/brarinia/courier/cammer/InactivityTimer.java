/*
 * Reuses the zxing inactivity timer unchanged for the camera screen, passing only the activity to
 * its constructor.
 */
package net.brarinia.courier.cammer;

import android.app.Activity;

/**
 * 拍照界面的无操作计时，与扫码界面相同：5分钟无操作关闭界面
 */
public class InactivityTimer extends zxing.decoding.InactivityTimer {

    public InactivityTimer(Activity activity) {
        super(activity);
    }
}
