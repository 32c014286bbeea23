/*
 * Passes both constructors to kelvin.views.ProgressWebView and adds nothing else, so all behavior
 * comes from that parent class.
 */
package com.briteria.heberer.ipaikuaidi.express.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 带进度条的 WebView（与新版同一实现）：页面标题写到 setTitleName 给出的 TextView
 */
public class ProgressWebView extends kelvin.views.ProgressWebView {

    public ProgressWebView(Context context) {
        super(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
