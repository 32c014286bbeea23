package com.pridania.express.utils.wedget;

/**
 * RecyclerView 条目间距，同 net.brarinia.courier.utils.SpaceItemDecoration
 */
public class SpaceItemDecoration extends net.brarinia.courier.utils.SpaceItemDecoration {

    public SpaceItemDecoration(int space) {
        super(space);
    }
}
