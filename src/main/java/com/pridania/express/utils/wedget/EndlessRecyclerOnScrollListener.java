/*
 * An abstract subclass that adds nothing to the kelvin listener. Its constructor hands the
 * LinearLayoutManager to the parent, and concrete subclasses are still required.
 */
package com.pridania.express.utils.wedget;

import android.support.v7.widget.LinearLayoutManager;

/**
 * RecyclerView 滑到底部时加载下一页（onLoadMore），同 kelvin.views.EndlessRecyclerOnScrollListener
 */
public abstract class EndlessRecyclerOnScrollListener extends kelvin.views.EndlessRecyclerOnScrollListener {

    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager) {
        super(layoutManager);
    }
}
