/*
 * Builds a popup whose whole content is one centred line of white text on a translucent red
 * background, sized to wrap that text. Tapping the text or touching outside the window closes it.
 * The constructor only configures the window; callers must show it themselves.
 */
package com.pridania.express.utils.wedget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 多单模式下的时效提示气泡：挂在“待完成”标签（anchor）下方，提醒有订单即将超时
 */
public class OrderAgingPopupWindow extends PopupWindow {

    /**
     * @param anchor the tab the hint is meant to point at
     */
    public OrderAgingPopupWindow(Activity activity, View anchor) {
        super(activity);
        TextView hintTV = new TextView(activity);
        hintTV.setText("有订单即将超时，请尽快完成");
        hintTV.setTextColor(Color.WHITE);
        hintTV.setGravity(Gravity.CENTER);
        // The 8 dp padding is converted to pixels using the activity's display density.
        int padding = UnitsUtils.dip2px(activity, 8);
        hintTV.setPadding(padding, padding, padding, padding);
        // The colour is ARGB: alpha CC (204 of 255) makes the red about 80% opaque.
        hintTV.setBackgroundColor(Color.parseColor("#CCFC5F62"));
        // A tap on the hint closes it.
        hintTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(hintTV);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background is set so that outside touches can dismiss the window on older
        // platforms.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
    }
}
