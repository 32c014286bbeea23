/*
 * The same pager adapter as its superclass under this package name; the constructor only passes
 * the views and activity on.
 */
package com.pridania.express.adapter;

import android.app.Activity;
import android.view.View;

import java.util.List;

/**
 * 以View列表作为页面的ViewPager适配器（与新版同一实现）
 */
public class ViewPagerAdapter extends net.brarinia.courier.ui.adapter.ViewPagerAdapter {

    public ViewPagerAdapter(List<View> pagers, Activity activity) {
        super(pagers, activity);
    }
}
