package kelvin.framework.utils;

import android.content.Context;

/**
 * 单位换算
 */
public class UnitsUtils {

    /**
     * dp转px, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
