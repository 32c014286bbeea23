/*
 * makeText builds a framework Toast whose view is a padded, centred TextView on a
 * GradientDrawable, and the resId variant resolves the text first. The seconds variant of show
 * picks a duration, shows the toast, then posts a cancel on a main-looper Handler.
 */
package kelvin.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 自定义样式的 Toast: white text on a rounded dark background.
 */
public class Toast extends android.widget.Toast {

    /**
     * Tied to the main looper, so the delayed cancel runs on the UI thread whichever thread calls
     * show.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public Toast(Context context) {
        super(context);
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = new Toast(context);
        TextView textView = new TextView(context);
        // 16 dp of padding left and right and 10 dp top and bottom; setTextSize(14) below is in
        // sp.
        int h = UnitsUtils.dip2px(context, 16);
        int v = UnitsUtils.dip2px(context, 10);
        textView.setPadding(h, v, h, v);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC333333);
        background.setCornerRadius(UnitsUtils.dip2px(context, 6));
        textView.setBackground(background);
        textView.setText(text);
        toast.setView(textView);
        toast.setDuration(duration);
        return toast;
    }

    public static Toast makeText(Context context, @StringRes int resId, int duration) {
        return makeText(context, context.getResources().getText(resId), duration);
    }

    public static void show(Context context, CharSequence text) {
        makeText(context, text, LENGTH_SHORT).show();
    }

    /**
     * Shows the text for about the given number of seconds. A toast cannot stay longer than
     * LENGTH_LONG (3.5 s), so longer values are capped there;
     * 0 or less keeps the plain LENGTH_SHORT.
     */
    public static void show(Context context, CharSequence text, int seconds) {
        // Example: 2 seconds picks LENGTH_SHORT and cancels after 2000 ms; 5 seconds picks
        // LENGTH_LONG and posts a cancel at 5000 ms, later than LENGTH_LONG lasts.
        final Toast toast = makeText(context, text, seconds > 2 ? LENGTH_LONG : LENGTH_SHORT);
        toast.show();
        if (seconds > 0) {
            // The delay is computed as seconds * 1000L in long arithmetic, so a large seconds
            // value does not overflow int.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The runnable holds the toast, so it cancels the same instance that was
                    // shown.
                    toast.cancel();
                }
            }, seconds * 1000L);
        }
    }
}
