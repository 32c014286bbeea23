/*
 * A Button subclass with no added behaviour. Its three constructors pass straight to Button, so it
 * can be built in code or inflated from XML with or without a style attribute.
 */
package com.pridania.express.utils.wedget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 抢单按钮（列表条目里的 await_vieForOrder_LL）
 */
public class ButtonCustom extends Button {

    public ButtonCustom(Context context) {
        super(context);
    }

    public ButtonCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
