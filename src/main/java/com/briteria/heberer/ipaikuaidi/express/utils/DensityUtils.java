/*
 * Returns the current display width in pixels, read from the context's resources.
 */
package com.briteria.heberer.ipaikuaidi.express.utils;

import android.content.Context;

/**
 * 屏幕尺寸工具
 */
public class DensityUtils {

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
