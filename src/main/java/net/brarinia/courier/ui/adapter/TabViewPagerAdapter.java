/*
 * Adds page titles to ViewPagerAdapter. The pages and the Activity go to the parent, and each
 * page's title is the string at the same index in tagName, so both lists must be in matching
 * order.
 */
package net.brarinia.courier.ui.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import java.util.List;

public class TabViewPagerAdapter extends ViewPagerAdapter {
    private List<String> tagName;

    /**
     * 构造方法
     *
     * @param pagers    所有view的集合
     * @param tagName   tag 名字
     * @param activity  上下文
     */
    public TabViewPagerAdapter(List<View> pagers, @NonNull List<String> tagName, Activity activity) {
        super(pagers, activity);
        this.tagName = tagName;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return tagName.get(position);
    }
}
