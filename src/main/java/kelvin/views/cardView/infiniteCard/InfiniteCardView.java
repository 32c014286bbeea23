/*
 * Shows a BaseAdapter's items as a stack of at most three cards, each lower card smaller and
 * shifted down by CardLayoutManager's gaps. order holds adapter positions with the top card first,
 * and rebuild() turns its first three entries into child views, adding the top card as the last
 * child. A horizontal drag on the top card moves and tilts it, whether onInterceptTouchEvent
 * catches the drag or onTouchEvent gets it directly. Letting go beyond a third of the width flies
 * the card out, then moves its position to the end of order and rebuilds. Adapter data changes and
 * setAdapter reset order to 0..count-1, cutting short any fly-out.
 */
package kelvin.views.cardView.infiniteCard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import kelvin.views.CardLayoutManager;

/**
 * 无限循环卡片: shows the adapter's items as a stack of cards (up to three visible). Dragging the
 * top card sideways past a third of the width sends it to the back of the stack, so the cards go
 * round without end; a shorter drag lets it spring back.
 */
public class InfiniteCardView extends FrameLayout {

    private static final int VISIBLE_CARDS = 3;
    private static final long ANIM_DURATION = 300;

    public interface CardAnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    private BaseAdapter adapter;
    private CardAnimationListener animationListener;
    /** Adapter positions in stack order, the top card first. */
    private final List<Integer> order = new ArrayList<>();
    /**
     * Any data change restarts the stack from position 0, as setAdapter does.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetOrder();
        }

        @Override
        public void onInvalidated() {
            resetOrder();
        }
    };
    private final int touchSlop;
    private float downX;
    private boolean dragging;
    /**
     * True from the start of a fly-out until its end or a reset; all touches are ignored
     * meanwhile.
     */
    private boolean animating;

    public InfiniteCardView(Context context) {
        this(context, null);
    }

    public InfiniteCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The old adapter's observer is dropped first, so the old adapter's later changes no longer
     * reset this view.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        resetOrder();
    }

    public void setCardAnimationListener(CardAnimationListener listener) {
        this.animationListener = listener;
    }

    private void resetOrder() {
        View top = topCard();
        // A running fly-out is stopped with its listener removed, so its end callback cannot
        // rotate the freshly reset order. The outside listener is still told the animation ended,
        // keeping start and end calls paired.
        if (animating && top != null) {
            top.animate().setListener(null).cancel();
            animating = false;
            if (animationListener != null) {
                animationListener.onAnimationEnd();
            }
        }
        order.clear();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            order.add(i);
        }
        rebuild();
    }

    /**
     * Builds the visible cards from the current order; the lowest card is added first so the top
     * card is drawn last.
     */
    private void rebuild() {
        List<View> old = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        removeAllViews();
        // With no adapter, order is empty, so shown is 0 and getView is never called.
        int shown = Math.min(order.size(), VISIBLE_CARDS);
        float transGap = CardLayoutManager.transYGap();
        for (int level = shown - 1; level >= 0; level--) {
            int position = order.get(level);
            // Views are handed back to the adapter for reuse when one is there.
            View convert = level < old.size() ? old.get(old.size() - 1 - level) : null;
            View card = adapter.getView(position, convert, this);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            // A reused view may still carry drag or fly-out transforms, so they are reset before
            // the level's scale and drop are set.
            card.setTranslationX(0);
            card.setRotation(0);
            card.setAlpha(1f);
            // Example: level 2 gets scale 1 - 2 * SCALE_GAP and sits 2 * transYGap lower than the
            // top card.
            card.setScaleX(1 - level * CardLayoutManager.SCALE_GAP);
            card.setScaleY(1 - level * CardLayoutManager.SCALE_GAP);
            card.setTranslationY(level * transGap);
            addView(card, lp);
        }
    }

    private View topCard() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A single card has nowhere to go, so no drag starts.
        if (animating || order.size() < 2) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal travel counts. Once it passes the slop, the gesture is taken
                // from the children and the parent is told not to intercept.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View top = topCard();
        if (top == null || animating || order.size() < 2) {
            return false;
        }
        // This is computed before the switch; on ACTION_DOWN it is stale but unused.
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                top.setTranslationX(dx);
                // The tilt grows with the drag: half the width gives 5 degrees and a full width
                // gives 10. max guards against a zero width.
                top.setRotation(10f * dx / Math.max(1, getWidth()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Example: with width 900, a release at dx = -320 passes 300 and flies left, while
                // dx = 250 springs back in half the fly-out time.
                if (Math.abs(dx) > getWidth() / 3f) {
                    sendTopToBack(top, dx > 0);
                } else {
                    top.animate().translationX(0).rotation(0).setDuration(ANIM_DURATION / 2).setListener(null).start();
                }
                return true;
            default:
                return true;
        }
    }

    private void sendTopToBack(View top, boolean toRight) {
        animating = true;
        if (animationListener != null) {
            animationListener.onAnimationStart();
        }
        // The card travels one full width in the drag's direction while fading out.
        float out = toRight ? getWidth() : -getWidth();
        top.animate().translationX(out).alpha(0f).setDuration(ANIM_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Example: order [0, 1, 2, 3] becomes [1, 2, 3, 0], so card 1 is on top
                        // after rebuild.
                        order.add(order.remove(0));
                        rebuild();
                        animating = false;
                        if (animationListener != null) {
                            animationListener.onAnimationEnd();
                        }
                    }
                }).start();
    }
}
