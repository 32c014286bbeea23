/*
 * Lays out a header row and one content view, moving both down together by offset, with the header
 * sitting just above the content. Touches that pull down while the content cannot scroll up are
 * intercepted. onTouchEvent then sets offset to half the finger's travel and switches between
 * pulling and release-to-refresh by comparing offset with the header height. On release, the state
 * decides whether the layout animates to the header height and calls the listeners, or animates
 * back to zero. refreshComplete() returns to idle and hides the header again, and updateHeader()
 * keeps the progress bar and text in step with state.
 */
package kelvin.views.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kelvin.views.R;
import kelvin.views.UnitsUtils;

/**
 * 下拉刷新布局: wraps one content view (its first child from XML). Pulling down while the
 * content is at its top shows a header; letting go past the header's height starts a refresh,
 * which calls every OnRefreshListener and keeps the header until refreshComplete().
 */
public class VRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * These are the header states. STATE_REFRESHING also blocks all touch handling until
     * refreshComplete().
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;
    /** The header follows the finger at half its speed. */
    private static final float DRAG_RATE = 0.5f;

    private final List<OnRefreshListener> listeners = new ArrayList<>();
    private final LinearLayout header;
    private final ProgressBar headerProgress;
    private final TextView headerText;
    /**
     * 56 dp is both the header's height and the offset a pull must reach to refresh.
     */
    private final int headerHeight;
    private final int touchSlop;
    private int state = STATE_IDLE;
    /** How far header and content are moved down, in px. */
    private int offset;
    private float downY;
    private int downOffset;
    private boolean beingDragged;
    /**
     * The running offset animation is kept so that a new one can cancel it.
     */
    private ValueAnimator animator;

    public VRefreshLayout(Context context) {
        this(context, null);
    }

    public VRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = UnitsUtils.dip2px(context, 56);
        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerProgress.setVisibility(GONE);
        header.addView(headerProgress);
        headerText = new TextView(context);
        headerText.setTextColor(context.getResources().getColor(R.color.textLight));
        headerText.setPadding(UnitsUtils.dip2px(context, 8), 0, 0, 0);
        header.addView(headerText);
        // The header is added before any XML children, so it is the first child and content()
        // skips it.
        addView(header);
        updateHeader();
    }

    public void addOnRefreshListener(OnRefreshListener listener) {
        // Null and duplicate listeners are ignored, so each listener is called once per refresh.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Ends a refresh: the header slides away. Safe to call when no refresh runs.
     */
    public void refreshComplete() {
        state = STATE_IDLE;
        updateHeader();
        animateOffsetTo(0);
    }

    /**
     * Besides the header, only this child is measured and laid out.
     */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // ViewGroup's default measuring sizes this layout from the specs; both children are then
        // given exact sizes inside the padding.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
        View content = content();
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + offset;
        // The header ends where the content starts, so at offset 0 it lies just above the top
        // padding.
        header.layout(left, top - headerHeight, left + header.getMeasuredWidth(), top);
        View content = content();
        if (content != null) {
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
    }

    private boolean canContentScrollUp() {
        View content = content();
        // A negative direction asks whether the content can still scroll towards its top.
        return content != null && content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the content is not at its top, or while a refresh runs, every gesture is left to
        // the content.
        if (!isEnabled() || state == STATE_REFRESHING || canContentScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downOffset = offset;
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move beyond the slop starts a pull; upward moves stay with the
                // content.
                if (ev.getY() - downY > touchSlop) {
                    beingDragged = true;
                    // Starts from the finger's place now, so the header does not jump by the slop.
                    downY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
            default:
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || state == STATE_REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downOffset = offset;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: a finger 200 px below downY, starting from offset 0, gives offset 100.
                // offset is never below 0, so pushing up cannot lift the content above its place.
                setOffset(Math.max(0, downOffset + (int) ((event.getY() - downY) * DRAG_RATE)));
                // Reaching the header height switches the text to release-to-refresh, and dropping
                // back below it switches the text back.
                state = offset >= headerHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULLING;
                updateHeader();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                // Refreshing keeps the header fully shown by animating to its height.
                if (state == STATE_RELEASE_TO_REFRESH) {
                    state = STATE_REFRESHING;
                    updateHeader();
                    animateOffsetTo(headerHeight);
                    // A copy is iterated, so a listener may add listeners during onRefresh.
                    for (OnRefreshListener listener : new ArrayList<>(listeners)) {
                        listener.onRefresh();
                    }
                } else {
                    // Idle and pulling share the header text, so no updateHeader is needed here.
                    state = STATE_IDLE;
                    animateOffsetTo(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void setOffset(int newOffset) {
        // Children are shifted by the difference instead of being laid out again. onLayout also
        // adds offset, so a later layout puts them in the same place.
        int delta = newOffset - offset;
        if (delta == 0) {
            return;
        }
        offset = newOffset;
        header.offsetTopAndBottom(delta);
        View content = content();
        if (content != null) {
            content.offsetTopAndBottom(delta);
        }
        invalidate();
    }

    private void animateOffsetTo(int target) {
        // Cancelling first stops an older animation from also setting offset.
        if (animator != null) {
            animator.cancel();
        }
        // The animation starts from wherever offset is now, e.g. 80 px after a short pull, and
        // runs 200 ms.
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void updateHeader() {
        switch (state) {
            case STATE_REFRESHING:
                headerProgress.setVisibility(VISIBLE);
                headerText.setText(R.string.kviews_refreshing);
                break;
            case STATE_RELEASE_TO_REFRESH:
                headerProgress.setVisibility(GONE);
                headerText.setText(R.string.kviews_release_to_refresh);
                break;
            default:
                headerProgress.setVisibility(GONE);
                headerText.setText(R.string.kviews_pull_to_refresh);
                break;
        }
    }
}
