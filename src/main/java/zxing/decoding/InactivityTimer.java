/*
 * Posts a finish of the activity to the main looper, five minutes out. Each onActivity call
 * removes the pending finish and posts a new one, so the countdown restarts. After shutdown,
 * onActivity only removes callbacks and never posts again.
 */
package zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 无操作计时：界面在INACTIVITY_DELAY_MS内没有onActivity()时关闭，避免相机长时间空开耗电
 */
public class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private boolean shutdown;

    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            // The isFinishing check keeps an activity that is already closing from being finished
            // a second time.
            if (!activity.isFinishing())
                activity.finish();
        }
    };

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    /**
     * 有操作时重新计时
     */
    public void onActivity() {
        handler.removeCallbacks(finishRunnable);
        if (!shutdown)
            handler.postDelayed(finishRunnable, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        shutdown = true;
        handler.removeCallbacks(finishRunnable);
    }
}
