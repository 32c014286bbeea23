/*
 * Counts down in a TextView: the CountDownTimer built in the constructor, run by start(), shows
 * the remaining whole seconds through the format string and the view's tag, then shows "0" and
 * calls the finish listener if one is set.
 */
package com.briteria.heberer.ipaikuaidi.express.listener;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * <p>
 * 倒计时辅助类
 * </p>
 *
 */

public class CountDownTextViewHelper {

    private TextView  textView;        //文本控件
    private CountDownTimer countDownTimer;
    private Context context;
    private OnFinishListener listener;

    public CountDownTextViewHelper(final Context context, final TextView  textView, final int tmpStringId, int max, int interval){
        this.textView = textView;
        this.context = context;

        // Total time is max seconds; the tick period is 10 ms short of interval seconds, e.g. 990
        // ms for interval 1.
        countDownTimer = new CountDownTimer(max * 1000, interval * 1000 - 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 15 ms before the integer division keeps a slightly late tick from
                // dropping a second: 59990 ms shows 60, not 59.
                textView.setText(context.getString(tmpStringId, "" + (millisUntilFinished + 15) / 1000));
                // The tag holds the same seconds as a boxed Long.
                textView.setTag((millisUntilFinished + 15) / 1000);
            }

            @Override
            public void onFinish() {
                textView.setText(context.getString(tmpStringId, "0"));
                if(listener != null){
                    listener.finish();
                }
            }
        };
    }

    public void start(){
        countDownTimer.start();
    }

    public void setOnFinishListener(OnFinishListener listener){
        this.listener = listener;
    }
    public interface OnFinishListener{
        void finish();
    }
}
