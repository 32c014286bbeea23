/*
 * Adds even spacing around RecyclerView items arranged in spanCount columns, with 1 column for
 * plain lists. Each constructor converts the dp spacing to pixels once through the application
 * context. getItemOffsets splits that spacing between neighbouring columns so that every gap comes
 * out equal, and includeEdge also pads the outer border.
 */
package net.brarinia.courier.utils;

import android.graphics.Rect;
import android.support.annotation.IntRange;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import kelvin.framework.utils.UnitsUtils;

import net.brarinia.courier.base.IApplication;

/**
 * RecyclerView ItemDecoration 间距设置
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration
{
    private int space;
    private boolean includeEdge;
    private int spanCount = 1;

    public SpaceItemDecoration(int space) {
        this.space = UnitsUtils.dip2px(IApplication.getInstance(), space);
    }

    public SpaceItemDecoration(int space, @IntRange(from = 1) int spanCount) {
        this.space = UnitsUtils.dip2px(IApplication.getInstance(), space);
        this.spanCount = spanCount;
    }

    public SpaceItemDecoration(int space, @IntRange(from = 1) int spanCount, boolean includeEdge) {
        this.space = UnitsUtils.dip2px(IApplication.getInstance(), space);
        this.spanCount = spanCount;
        this.includeEdge = includeEdge;
    }

    public SpaceItemDecoration(int space, boolean includeEdge) {
        this.space = UnitsUtils.dip2px(IApplication.getInstance(), space);
        this.spanCount = 1;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The column is derived from the adapter position, so items are assumed to fill the grid
        // in order and take one span each.
        int column = position % spanCount;

        if (includeEdge) {
            // An item's right share plus the next item's left share always add up to space. With
            // space 30 and 3 columns, left/right come out as 30/10, 20/20, 10/30. Without edges
            // the same split gives 0/20, 10/10, 20/0.
            outRect.left = space - column * space / spanCount;
            outRect.right = (column + 1) * space / spanCount;
            if (position < spanCount) {
                outRect.top = space;
            }
            outRect.bottom = space;
        } else {
            outRect.left = column * space / spanCount;
            outRect.right = space - (column + 1) * space / spanCount;
            if (position >= spanCount) {
                outRect.top = space;
            }
        }
    }

}
