package kelvin.views.floaview.view;

import android.view.View;

/**
 * What a FloatFrameLayout floats: the view itself, how far it keeps from the side it sticks to,
 * and what a tap on it does.
 */
public abstract class FloatViewImpl {

    /**
     * Default gap between the floating view and the side, in dp.
     */
    public static final int DEFAULT_SIDE_OFFSET = 10;

    /**
     * Creates the floating view; called once by FloatFrameLayout.setmFloatView.
     */
    public abstract View createFloatView();

    /**
     * Gap in dp kept between the floating view and the side it sticks to.
     */
    public int setFloatViewSideOffset() {
        return DEFAULT_SIDE_OFFSET;
    }

    /**
     * A tap (not a drag) on the floating view.
     */
    public void onClick() {
    }
}
