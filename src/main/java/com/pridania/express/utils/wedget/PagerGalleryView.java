/*
 * Extends the kelvin gallery with a start overload that accepts image URLs as a List. It converts
 * the list to an array and calls the array-based start with the other arguments unchanged.
 */
package com.pridania.express.utils.wedget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 自动轮播的图片画廊，同 kelvin.views.PagerGalleryView，另可直接传图片地址列表
 */
public class PagerGalleryView extends kelvin.views.PagerGalleryView {

    public PagerGalleryView(Context context) {
        super(context);
    }

    public PagerGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(Context context, List<String> urls, int switchTime, LinearLayout ovalLayout,
                      int focusedId, int normalId, TextView titleView, String[] titles) {
        // A null list is passed on as a null array and an empty list as an empty array, so the
        // array version decides how either case behaves.
        start(context, urls == null ? null : urls.toArray(new String[0]), switchTime, ovalLayout,
                focusedId, normalId, titleView, titles);
    }
}
