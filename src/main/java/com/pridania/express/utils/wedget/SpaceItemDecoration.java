/*
 * Gives each RecyclerView item a bottom offset equal to a spacing converted once from dp to
 * pixels.
 */
package com.pridania.express.utils.wedget;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 条目间距（dp）：每个条目下方留出间距。
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration(int space) {
        // Rounds dp times density to the nearest pixel; 1 dp at density 2.75 gives 3.25, so 3 px.
        // The system display metrics are used, not a context's.
        this.space = (int) (space * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is set; the other three offsets keep the values RecyclerView passes in.
        outRect.bottom = space;
    }
}
