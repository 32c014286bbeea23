/*
 * Wraps zxing.view.ViewfinderView as a full-size child of this FrameLayout. It forwards redraw
 * requests and candidate result points to that child unchanged.
 */
package com.briteria.heberer.ipaikuaidi.express.zxing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.ResultPoint;

/**
 * 扫描框：遮罩、扫描线和可能的识别点。绘制交给内嵌的 zxing.view.ViewfinderView。
 */
public class ViewfinderView extends FrameLayout {

    private final zxing.view.ViewfinderView viewfinder;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inner view gets the same attrs, so settings written in XML for this view reach it.
        viewfinder = new zxing.view.ViewfinderView(context, attrs);
        addView(viewfinder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void drawViewfinder() {
        viewfinder.drawViewfinder();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        viewfinder.addPossibleResultPoint(point);
    }
}
