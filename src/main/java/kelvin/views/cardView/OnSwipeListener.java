package kelvin.views.cardView;

import android.support.v7.widget.RecyclerView;

/**
 * 卡片滑动回调, T being the type of the items in the swiped list.
 */
public interface OnSwipeListener<T> {

    /** direction: no side yet */
    int SWIPING_NONE = 0;
    /** direction: to the left */
    int SWIPED_LEFT = 1;
    /** direction: to the right */
    int SWIPED_RIGHT = 4;

    /**
     * While the top card is dragged. ratio runs from -1 (far enough left to be swiped away)
     * through 0 to 1 (far enough right).
     */
    void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction);

    /**
     * The card was swiped away; item is the entry taken out of the list (null if the list had none
     * at that position).
     */
    void onSwiped(RecyclerView.ViewHolder viewHolder, T item, int direction);

    /**
     * The last card is gone.
     */
    void onSwipedClear();
}
