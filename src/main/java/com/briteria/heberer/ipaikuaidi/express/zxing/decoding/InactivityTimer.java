/*
 * Passes the activity to zxing.decoding.InactivityTimer and adds nothing, so all timing comes from
 * that parent.
 */
package com.briteria.heberer.ipaikuaidi.express.zxing.decoding;

import android.app.Activity;

/**
 * 扫码界面长时间无操作时自动关闭（与新版同一实现）
 */
public class InactivityTimer extends zxing.decoding.InactivityTimer {

    public InactivityTimer(Activity activity) {
        super(activity);
    }
}
