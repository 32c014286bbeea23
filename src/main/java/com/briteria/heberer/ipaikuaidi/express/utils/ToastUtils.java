/*
 * Wraps android.widget.Toast.makeText and show in one call, passing the duration through
 * unchanged.
 */
package com.briteria.heberer.ipaikuaidi.express.utils;

import android.content.Context;

/**
 * 系统Toast，duration 为 Toast.LENGTH_SHORT(0) / LENGTH_LONG(1)
 */
public class ToastUtils {

    public static void show(Context context, CharSequence text, int duration) {
        android.widget.Toast.makeText(context, text, duration).show();
    }
}
