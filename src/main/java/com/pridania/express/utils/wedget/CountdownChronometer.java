/*
 * A subclass of kelvin.views.CountdownChronometer with no added behaviour. Its two constructors
 * cover creation in code and inflation from XML.
 */
package com.pridania.express.utils.wedget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 倒计时控件，同 kelvin.views.CountdownChronometer（initTime、setTimeFormat、监听器）
 */
public class CountdownChronometer extends kelvin.views.CountdownChronometer {

    public CountdownChronometer(Context context) {
        super(context);
    }

    public CountdownChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
