/*
 * ItemTouchHelper asks getMovementFlags which holders may move, feeds drag offsets to onChildDraw,
 * and then calls onSwiped and clearView. Only position 0 gets swipe flags. onChildDraw turns the
 * offset into a ratio clamped to -1..1 that tilts the top card and eases each lower card one level
 * up. It uses CardLayoutManager's SCALE_GAP and transYGap, so a card ends where the next layout
 * pass puts it.
 */
package kelvin.views.cardView;

import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import java.util.List;

/**
 * Lets the top card of a stack laid out by CardLayoutManager be swiped away left or right. The
 * swiped entry is taken out of the list (the adapter's data), the adapter is told, and the cards
 * below move up while the top one is dragged.
 */
public class CardItemTouchHelperCallback<T> extends ItemTouchHelper.Callback {

    /** Degrees the top card turns at a full swipe. */
    private static final float MAX_ROTATION = 15f;

    /**
     * The adapter must read its items from dataList, because onSwiped removes from the list and
     * only then notifies the adapter.
     */
    private final RecyclerView.Adapter adapter;
    private final List<T> dataList;
    private OnSwipeListener<T> listener;

    public CardItemTouchHelperCallback(@NonNull RecyclerView.Adapter adapter, @NonNull List<T> dataList) {
        this.adapter = adapter;
        this.dataList = dataList;
    }

    public void setOnSwipedListener(OnSwipeListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Only the top card (item 0) moves.
        int swipeFlags = viewHolder.getLayoutPosition() == 0 ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0;
        // No drag flags are given, so onMove is never used to reorder.
        return makeMovementFlags(0, swipeFlags);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // getAdapterPosition can be NO_POSITION (-1); the bounds check then skips the removal and
        // item stays null.
        int position = viewHolder.getAdapterPosition();
        T item = null;
        if (position >= 0 && position < dataList.size()) {
            item = dataList.remove(position);
        }
        // The full refresh makes the layout manager lay the stack out again from the new item 0,
        // resetting scale, translation and rotation.
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onSwiped(viewHolder, item,
                    direction == ItemTouchHelper.LEFT ? OnSwipeListener.SWIPED_LEFT : OnSwipeListener.SWIPED_RIGHT);
            // Checked after the notify, so onSwipedClear comes right after the onSwiped of the
            // last card.
            if (adapter.getItemCount() == 0) {
                listener.onSwipedClear();
            }
        }
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE) {
            return;
        }
        View itemView = viewHolder.itemView;
        // Example: with the default 0.5 threshold, a 1000 px wide list gives 500, so dX -250 makes
        // ratio -0.5 and a rotation of -7.5 degrees.
        float threshold = recyclerView.getWidth() * getSwipeThreshold(viewHolder);
        float ratio = threshold > 0 ? dX / threshold : 0;
        ratio = Math.max(-1f, Math.min(1f, ratio));
        itemView.setRotation(ratio * MAX_ROTATION);

        // The cards below grow towards the place of the one above them.
        float transGap = kelvin.views.CardLayoutManager.transYGap();
        float gap = kelvin.views.CardLayoutManager.SCALE_GAP;
        int childCount = recyclerView.getChildCount();
        // Children follow add order, lowest card first, so the last child is the dragged top card
        // and is skipped; level is each card's depth.
        for (int i = 0; i < childCount - 1; i++) {
            View child = recyclerView.getChildAt(i);
            int level = childCount - 1 - i;
            // Example: three children, i 0 gives level 2, scale 0.90 at ratio 0 and 0.95 with
            // translation 1 × transGap at ratio ±1, exactly the place of level 1.
            float scale = 1 - level * gap + Math.abs(ratio) * gap;
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setTranslationY((level - Math.abs(ratio)) * transGap);
        }
        if (listener != null) {
            // A ratio of exactly 0 reports SWIPING_NONE.
            int direction = ratio < 0 ? OnSwipeListener.SWIPED_LEFT
                    : ratio > 0 ? OnSwipeListener.SWIPED_RIGHT : OnSwipeListener.SWIPING_NONE;
            listener.onSwiping(viewHolder, ratio, direction);
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Rotation set in onChildDraw is cleared here, so a view that comes back to rest or is
        // recycled is not left tilted.
        viewHolder.itemView.setRotation(0f);
    }
}
