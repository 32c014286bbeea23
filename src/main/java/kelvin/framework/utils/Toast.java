/*
 * Static helpers that show a message through kelvin.views.Toast on the UI thread, from whichever
 * thread calls them. Each public overload fixes a duration and a gravity, either 0 or
 * Gravity.CENTER, and hands off to one of two showMessage variants: one for text and one for
 * string resource ids. Each variant posts a Runnable to a main-looper Handler. Inside it, a lock
 * on synObj covers replacing the shared static toast field and showing it.
 */
package kelvin.framework.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.view.Gravity;

public class Toast {
    /**
     * Bound to the main looper, so every posted Runnable runs on the UI thread whichever thread
     * called showLong or showShort.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Only the most recently created toast is kept; each posted Runnable overwrites it before
     * calling show.
     */
    private static kelvin.views.Toast toast = null;
    private static final Object synObj = new Object();

    // 显示长时间的Toast
    public static void showLong(final Context context, final CharSequence message) {
        showMessage(context, message, android.widget.Toast.LENGTH_LONG,0);
    }

    // 显示短时间的Toast
    public static void showShort(final Context context, final CharSequence message) {
        showMessage(context, message, android.widget.Toast.LENGTH_SHORT,0);
    }

    // 显示长时间的Toast
    public static void showLong(final Context context, final @StringRes int message) {
        showMessage(context, message, android.widget.Toast.LENGTH_LONG,0);
    }

    // 显示短时间的Toast
    public static void showShort(final Context context, final int message) {
        showMessage(context, message, android.widget.Toast.LENGTH_SHORT,0);
    }

    // 显示长时间的Toast
    public static void showLongCenter(final Context context, final CharSequence message) {
        showMessage(context, message, android.widget.Toast.LENGTH_LONG, Gravity.CENTER);
    }

    // 显示短时间的Toast
    public static void showShortCenter(final Context context, final CharSequence message) {
        showMessage(context, message, android.widget.Toast.LENGTH_SHORT,Gravity.CENTER);
    }

    // 显示长时间的Toast
    public static void showLongCenter(final Context context, final @StringRes int message) {
        showMessage(context, message, android.widget.Toast.LENGTH_LONG,Gravity.CENTER);
    }

    // 显示短时间的Toast
    public static void showShortCenter(final Context context, final int message) {
        showMessage(context, message, android.widget.Toast.LENGTH_SHORT,Gravity.CENTER);
    }

    /**
     * Gravity 0 means place the toast at the bottom, offset upward by dip2px(act, 50); any other
     * gravity is applied with zero offsets. For example, showShortCenter passes Gravity.CENTER, so
     * that message is centred with no offset.
     */
    private static void showMessage(final Context act, final CharSequence msg, final int len, final int gravity) {
        handler.post(new Runnable() {
            public void run() {
                synchronized (synObj) {
                    toast = kelvin.views.Toast.makeText(act, msg, len);
                    if (gravity != 0) {
                        toast.setGravity(gravity, 0, 0);
                    }else{
                        toast.setGravity(Gravity.BOTTOM, 0, UnitsUtils.dip2px(act,50));
                    }
                    toast.show();
                }
            }
        });
    }

    /**
     * Resource-id variant: unlike the text variant, gravity 0 sets no gravity at all, so the toast
     * keeps whatever placement makeText gave it.
     */
    private static void showMessage(final Context act, final int msg, final int len, final int gravity) {
        handler.post(new Runnable() {
            public void run() {
                synchronized (synObj) {
                    toast = kelvin.views.Toast.makeText(act, msg, len);
                    if (gravity != 0) {
                        toast.setGravity(gravity, 0, 0);
                    }
                    toast.show();
                }
            }
        });
    }
}
