/*
 * Draws a list of strings as a wheel whose position is scrollOffset in px; item i sits on the
 * middle row when scrollOffset is i * itemHeight. onTouchEvent drags the offset with one row of
 * play past each end. On release it either flings with the OverScroller, snaps to the nearest row,
 * or, for a tap, scrolls the tapped row to the middle. computeScroll advances scroller animations
 * each frame and snaps once a fling stops. When the offset rests exactly on a new row, it updates
 * selectedIndex and tells the listener.
 */
package kelvin.views.pickers.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

import kelvin.views.R;
import kelvin.views.UnitsUtils;

/**
 * 滚轮选择器: a vertical list of texts that is dragged or flung and always comes to rest with one
 * item in the middle row, between two lines. That item is drawn in the selected colour, the
 * others fade towards the edges. Each time the wheel settles on another item (and when setItems sets the start
 * item) OnWheelChangeListener gets the middle item. A tap on another row turns the wheel to it.
 */
public class WheelListView extends View {

    public interface OnWheelChangeListener {
        void onItemSelected(int position, Object item);
    }

    /** Rows shown: the middle one and two on each side. */
    private static final int VISIBLE_ROWS = 5;

    private final List<String> items = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final int itemHeight;
    private final float selectedTextSize;
    private final float textSize;
    private int selectedTextColor = Color.BLACK;
    private int unSelectedTextColor = Color.GRAY;
    private OnWheelChangeListener listener;
    private VelocityTracker velocityTracker;

    /** Distance the wheel is turned, in px; item i is in the middle at i * itemHeight. */
    private float scrollOffset;
    /**
     * The item last reported to the listener; computeScroll compares it with where the wheel
     * rests.
     */
    private int selectedIndex;
    private float lastY;
    private float downY;
    private boolean dragged;
    /**
     * True while a fling runs, so computeScroll knows to snap once it stops.
     */
    private boolean settling;

    public WheelListView(Context context) {
        this(context, null);
    }

    public WheelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        // The row height of 40 dp is the unit for scrollOffset and every row calculation.
        itemHeight = UnitsUtils.dip2px(context, 40);
        // Text sizes use scaledDensity, so they follow the user's font size setting.
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        selectedTextSize = 18 * density;
        textSize = 16 * density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(context.getResources().getColor(R.color.line));
        linePaint.setStrokeWidth(Math.max(1, UnitsUtils.dip2px(context, 0.5f)));
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        invalidate();
    }

    public void setUnSelectedTextColor(int color) {
        unSelectedTextColor = color;
        invalidate();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the items and turns the wheel to selected (the first item when it is not among
     * them), reporting that item to the listener.
     */
    public void setItems(List<String> items, String selected) {
        // Stopping the scroller and clearing settling keeps an old animation from moving or
        // snapping the new list.
        scroller.forceFinished(true);
        settling = false;
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        // A missing or null selection gives -1 and then index 0. An empty list also leaves index 0
        // but reports nothing.
        int index = selected == null ? -1 : this.items.indexOf(selected);
        selectedIndex = Math.max(index, 0);
        scrollOffset = selectedIndex * itemHeight;
        invalidate();
        if (!this.items.isEmpty()) {
            notifySelected();
        }
    }

    private void notifySelected() {
        // This guards the empty list, where selectedIndex 0 has no item.
        if (listener != null && selectedIndex < items.size()) {
            listener.onItemSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    private int maxOffset() {
        // The offset of the last item; max keeps it at 0 for an empty list instead of -itemHeight.
        return Math.max(0, (items.size() - 1) * itemHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows plus padding; resolveSize lets an exact or smaller parent size win.
        int height = resolveSize(itemHeight * VISIBLE_ROWS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (items.isEmpty()) {
            return;
        }
        // Example: with itemHeight 100 and scrollOffset 250, middle rounds to 3, so item 2 is
        // drawn 50 px above the centre and item 3 50 px below it.
        int middle = Math.round(scrollOffset / itemHeight);
        // Rows drawn on each side of the middle: a height of 500 with rows of 100 gives 500 / 100
        // / 2 + 1 = 3, one more than fits, so partly shown rows are drawn too.
        int rows = getHeight() / itemHeight / 2 + 1;
        for (int i = Math.max(0, middle - rows); i <= Math.min(items.size() - 1, middle + rows); i++) {
            float y = centerY + i * itemHeight - scrollOffset;
            // This is the distance in rows from the centre line, fractional while moving. Alpha
            // drops by 0.3 per row down to a floor of 0.2, e.g. 178 at one row, 102 at two and 51
            // at three.
            float distance = Math.abs(y - centerY) / itemHeight;
            boolean isMiddle = i == middle;
            textPaint.setColor(isMiddle ? selectedTextColor : unSelectedTextColor);
            textPaint.setTextSize(isMiddle ? selectedTextSize : textSize);
            // Rows further from the middle are paler.
            textPaint.setAlpha((int) (255 * Math.max(0.2f, 1f - distance * 0.3f)));
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Subtracting half of ascent plus descent centres the glyphs vertically on y.
            canvas.drawText(items.get(i), centerX, y - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty wheel takes no touches.
        if (items.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch catches a running scroll or fling where it is.
                scroller.forceFinished(true);
                settling = false;
                lastY = downY = event.getY();
                dragged = false;
                // Keeps a scrolling parent from taking the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = event.getY();
                if (!dragged && Math.abs(y - downY) > touchSlop) {
                    dragged = true;
                }
                if (dragged) {
                    // Moving the finger down lowers the offset. The offset may run one row past
                    // either end, from -itemHeight to maxOffset() + itemHeight.
                    scrollOffset = Math.max(-itemHeight, Math.min(maxOffset() + itemHeight, scrollOffset - (y - lastY)));
                    invalidate();
                }
                lastY = y;
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        // Velocity is negated because a downward fling lowers the offset. The
                        // fling stops between 0 and maxOffset(), with up to one row of overscroll,
                        // and settling makes computeScroll snap afterwards.
                        scroller.fling(0, (int) scrollOffset, 0, -velocity, 0, 0, 0, maxOffset(), 0, itemHeight);
                        settling = true;
                        postInvalidateOnAnimation();
                    } else {
                        snap();
                    }
                } else {
                    // A tap: the tapped row moves to the middle.
                    float centerY = getHeight() / 2f;
                    // Example: with itemHeight 100, a tap 180 px below the centre rounds to 2
                    // rows, so the item two below the middle is scrolled to.
                    int rowsAway = Math.round((event.getY() - centerY) / itemHeight);
                    scrollTo(Math.max(0, Math.min(items.size() - 1, Math.round(scrollOffset / itemHeight) + rowsAway)));
                }
                recycleTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                snap();
                recycleTracker();
                return true;
            default:
                return true;
        }
    }

    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /** Turns to the item nearest the middle. */
    private void snap() {
        // Example: with itemHeight 100, scrollOffset 130 rounds to row 1. The result is clamped to
        // the list, so an overscroll to -80 ends at row 0.
        scrollTo(Math.max(0, Math.min(items.size() - 1, Math.round(scrollOffset / itemHeight))));
    }

    private void scrollTo(int index) {
        int target = index * itemHeight;
        scroller.forceFinished(true);
        // Animates over 250 ms from the current offset to exactly the row's offset. settling is
        // cleared because this scroll already ends on a row.
        scroller.startScroll(0, (int) scrollOffset, 0, target - (int) scrollOffset, 250);
        settling = false;
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, the offset follows it and another frame is requested.
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrY();
            postInvalidateOnAnimation();
            return;
        }
        if (settling) {
            // A fling has ended; it still has to line up with a row.
            settling = false;
            snap();
            return;
        }
        int index = Math.round(scrollOffset / itemHeight);
        // Reports only when the wheel rests exactly on a row that differs from the last one
        // reported, so one settle reports once. The scroller's int positions make the exact
        // comparison hold.
        if (!items.isEmpty() && scrollOffset == index * itemHeight && index != selectedIndex) {
            selectedIndex = index;
            notifySelected();
        }
    }
}
