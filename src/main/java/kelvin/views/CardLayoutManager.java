package kelvin.views;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 卡片堆叠布局: lays the first items of the adapter out as a stack of cards, item 0 on top and
 * each card below it a little smaller and lower. Only maxCount cards are laid out at a time.
 */
public class CardLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Scale lost per level of the stack.
     */
    public static final float SCALE_GAP = 0.05f;
    /**
     * Vertical offset per level of the stack, in dp.
     */
    public static final int TRANS_Y_GAP_DP = 14;

    private final int maxCount;

    public CardLayoutManager(int maxCount) {
        this.maxCount = Math.max(1, maxCount);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = Math.min(getItemCount(), maxCount);
        if (count == 0) {
            return;
        }
        float transGap = transYGap();
        // The lowest card is added first, so item 0 is drawn last, on top.
        for (int position = count - 1; position >= 0; position--) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);
            int left = (getWidth() - width) / 2;
            int top = (getHeight() - height) / 2;
            layoutDecoratedWithMargins(view, left, top, left + width, top + height);
            view.setScaleX(1 - position * SCALE_GAP);
            view.setScaleY(1 - position * SCALE_GAP);
            view.setTranslationY(position * transGap);
            view.setRotation(0);
            view.setTranslationX(0);
        }
    }

    /**
     * The offset between two levels of the stack, in px.
     */
    public static float transYGap() {
        return TRANS_Y_GAP_DP * Resources.getSystem().getDisplayMetrics().density;
    }
}
