/*
 * Chronometer subclass repurposed to count down. Its tick listener subtracts 1000 ms from
 * mNextTime on each tick and shows the remaining time through a SimpleDateFormat set to GMT, so
 * milliseconds print as a duration; for example, 90500 shows 00:01:30. mTime keeps the starting
 * value so reStart() can rewind to it. Once the remaining time is 999 ms or less, the next tick
 * shows zero, stops, and calls the completion listener.
 */
package kelvin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Chronometer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CountdownChronometer extends Chronometer {
    private SimpleDateFormat mTimeFormat;
    private long mNextTime;
    private long mTime;
    private OnTimeCompleteListener mListener;
    Chronometer.OnChronometerTickListener listener = new OnChronometerTickListener() {
        @Override
        public void onChronometerTick(Chronometer chronometer) {
            // Anything under a full second counts as finished. Starting from 1500, one tick leaves
            // 500 and the next tick ends at zero.
            if (mNextTime <= 999) {
                mNextTime = 0;
                updateTimeText();
                stop();
                if (mListener != null) {
                    mListener.onTimeComplete();
                }
            } else {
                if(countDownTimer!=null){
                    // The progress listener receives the value from before this tick's 1000 ms is
                    // subtracted.
                    countDownTimer.countDownTimer(mNextTime);
                }
                mNextTime -= 1000;
                updateTimeText();
            }
        }
    };

    public CountdownChronometer(Context context) {
        super(context);
        setTimeFormat("HH:mm:ss");
        setOnChronometerTickListener(listener);
    }

    public CountdownChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTimeFormat("HH:mm:ss");
        setOnChronometerTickListener(listener);
    }

    /**
     * 此方法是时钟重新开始或者开始
     * @param time 如果time==-1，执行时钟重新开始的方法，否则执行时钟开始的方法
     */
    public void reStart(long time){
        // -1 rewinds to the last starting time; any other value becomes both the new remaining
        // time and the new starting time.
        if(time==-1){
            mNextTime = mTime;
        }else{
            mNextTime = time;
            mTime = time;
        }
        start();
    }

    public void reStart() {
        reStart(-1);
    }

    public interface OnTimeCompleteListener {
        void onTimeComplete();
    }

    public void onResume(){
        start();
    }
    public void onPause(){
        stop();
    }

    /**
     * 时间格式化显示
     * @param format 时间格式
     */
    public void setTimeFormat(String format) {
        mTimeFormat = new SimpleDateFormat(format,Locale.getDefault());
        // GMT+0 formats the millisecond count as elapsed time without a local offset; with
        // HH:mm:ss, the hours wrap after 24.
        mTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
    }

    public void setOnTimeCompleteListener(OnTimeCompleteListener listener) {
        mListener = listener;
    }

    /**
     * 初始化倒计时时间
     * @param time 时间
     */
    public void initTime(long time) {
        // Sets and shows the starting value without starting the ticks; reStart, or onResume
        // through start, begins counting.
        mNextTime = time;
        mTime = time;
        updateTimeText();
    }

    private void updateTimeText() {
        setText(mTimeFormat.format(new Date(mNextTime)));
    }

    public interface CountDownTimerListener{
        void countDownTimer(long nextTime);
    }

    private CountDownTimerListener countDownTimer;

    public void setCountDownTimer(CountDownTimerListener countDownTimer){
        this.countDownTimer = countDownTimer;
    }
}
