package net.brarinia.courier.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 快递员取件：取件抢单
 */
@SuppressWarnings("unused")
public class PickupAdapter extends PagerAdapter {
    private List<View> views;
    private ImageView[] imageViews;

    public PickupAdapter(List<View> views) {
        this.views = views;
    }

    public PickupAdapter(ImageView[] imageViews) {
        this.imageViews = imageViews;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Pages are keyed by the views themselves, since instantiateItem returns the view it
        // adds.
        return view == o;
    }

    @Override
    public int getCount() {
        // The page count is the array or list length, and each page maps to the view at the same
        // index.
        return imageViews != null ? imageViews.length : views.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = imageViews != null ? imageViews[position] : views.get(position);
        container.addView(page, 0);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
