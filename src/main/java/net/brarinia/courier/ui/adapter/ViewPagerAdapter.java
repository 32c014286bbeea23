/*
 * Pages a caller-owned list of already inflated Views in a ViewPager. Each page's key object is
 * the View itself, so isViewFromObject compares identity. The count follows the list's current
 * size, and a null list counts as empty.
 */
package net.brarinia.courier.ui.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以View列表作为页面的ViewPager适配器
 */
public class ViewPagerAdapter extends PagerAdapter {
    protected List<View> pagers;
    protected Activity activity;

    /**
     * 构造方法
     *
     * @param pagers   所有view的集合
     * @param activity 上下文
     */
    public ViewPagerAdapter(List<View> pagers, Activity activity) {
        this.pagers = pagers;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return pagers == null ? 0 : pagers.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The view may still be attached to a container when the pager instantiates it again.
        // addView throws for a child that already has a parent, so the view is detached first.
        View view = pagers.get(position);
        if (view.getParent() != null)
            ((ViewGroup) view.getParent()).removeView(view);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
