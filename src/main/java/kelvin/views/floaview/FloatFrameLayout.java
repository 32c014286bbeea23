/*
 * Hosts one floating view made by a FloatViewImpl, first placed at the lower right with margins
 * taken from its side offset. A touch listener on that view moves it with the finger while keeping
 * it inside this layout. On release it animates the view to the left or right edge, whichever the
 * view's centre is nearer, inset by the offset. A touch that never passes the touch slop counts as
 * a tap and calls the FloatViewImpl's onClick.
 */
package kelvin.views.floaview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import kelvin.views.UnitsUtils;
import kelvin.views.floaview.view.FloatViewImpl;

/**
 * 悬浮按钮容器: a FrameLayout that holds, above its other children, a view that can be dragged
 * anywhere inside it. When let go the view slides to the nearer left or right side, keeping the
 * FloatViewImpl's side offset; a tap without a drag goes to FloatViewImpl.onClick.
 */
public class FloatFrameLayout extends FrameLayout {

    private static final long STICK_DURATION = 200;

    private FloatViewImpl floatViewImpl;
    private View floatView;
    private int sideOffset;
    private final int touchSlop;

    public FloatFrameLayout(Context context) {
        this(context, null);
    }

    public FloatFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Puts the view made by impl.createFloatView() at the lower right, replacing an earlier one.
     */
    public void setmFloatView(FloatViewImpl impl) {
        if (floatView != null) {
            removeView(floatView);
        }
        floatViewImpl = impl;
        floatView = impl == null ? null : impl.createFloatView();
        if (floatView == null) {
            return;
        }
        // The FloatViewImpl's dp value is turned into px once here and reused by stickToSide.
        sideOffset = UnitsUtils.dip2px(getContext(), impl.setFloatViewSideOffset());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.BOTTOM);
        // The bottom margin is four offsets, so the view starts further from the bottom than from
        // the right edge.
        lp.setMargins(sideOffset, sideOffset, sideOffset, sideOffset * 4);
        addView(floatView, lp);
        floatView.setOnTouchListener(new DragListener());
    }

    private class DragListener implements OnTouchListener {
        private float downRawX, downRawY;
        private float startX, startY;
        private boolean moved;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Screen coordinates are used because the view itself moves under the finger,
                    // which would shift coordinates measured relative to the view.
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    startX = v.getX();
                    startY = v.getY();
                    moved = false;
                    // Stops a running slide to the side, so the drag starts from where the view is
                    // now.
                    v.animate().cancel();
                    // Keeps a scrolling parent from taking the drag away.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                case MotionEvent.ACTION_MOVE: {
                    float dx = event.getRawX() - downRawX;
                    float dy = event.getRawY() - downRawY;
                    // Jitters below the slop leave the view in place and keep the tap possible.
                    if (!moved && Math.hypot(dx, dy) < touchSlop) {
                        return true;
                    }
                    moved = true;
                    // Kept fully inside this layout.
                    float x = clamp(startX + dx, 0, getWidth() - v.getWidth());
                    float y = clamp(startY + dy, 0, getHeight() - v.getHeight());
                    v.setX(x);
                    v.setY(y);
                    return true;
                }
                case MotionEvent.ACTION_UP:
                    if (moved) {
                        stickToSide(v);
                    } else if (floatViewImpl != null) {
                        floatViewImpl.onClick();
                    }
                    return true;
                // A cancelled touch still lands on a side but is never a tap.
                case MotionEvent.ACTION_CANCEL:
                    if (moved) {
                        stickToSide(v);
                    }
                    return true;
                default:
                    return false;
            }
        }
    }

    private void stickToSide(View v) {
        float centerX = v.getX() + v.getWidth() / 2f;
        // Example: with width 1000 and a view 100 wide at x 300, the centre 350 is left of 500, so
        // the view goes to x = sideOffset.
        float targetX = centerX < getWidth() / 2f ? sideOffset : getWidth() - v.getWidth() - sideOffset;
        float targetY = clamp(v.getY(), sideOffset, getHeight() - v.getHeight() - sideOffset);
        v.animate().x(targetX).y(targetY).setDuration(STICK_DURATION).start();
    }

    private static float clamp(float value, float min, float max) {
        // When the range is empty because the view is bigger than the space, min wins, so a drag
        // sets x or y to 0.
        return max < min ? min : Math.max(min, Math.min(max, value));
    }
}
