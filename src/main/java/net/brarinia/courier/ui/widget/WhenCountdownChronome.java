/*
 * Shows a countdown as a Chronometer whose text is HTML with enlarged minute and second figures.
 * assignExpireTime sets the target from a number of seconds and starts ticking. Each tick
 * recomputes remain and rewrites the text; once less than a second is left, it stops and calls
 * MyOnTickListener.stop. assignExpireTime has to run before the first tick, since updateTimeText
 * uses the formatter that method creates.
 */
package net.brarinia.courier.ui.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.Chronometer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import kelvin.framework.utils.TimeUtils;

public class WhenCountdownChronome extends Chronometer implements Chronometer.OnChronometerTickListener {

    private long assignExpireTime;
    /**
     * Time left until assignExpireTime, recomputed every tick; it can drop below zero.
     */
    private long remain;
    private MyOnTickListener listener;
    private SimpleDateFormat mTimeFormat;

    public WhenCountdownChronome(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnChronometerTickListener(this);
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {
        remain = assignExpireTime - TimeUtils.currentTime();
        updateTimeText();
    }

    public void addMyOnTickListener(MyOnTickListener listener) {
        this.listener = listener;
    }

    public void assignExpireTime(long remainTime) {
        // Multiplies seconds by 1000: for 90, the expiry is 90000 past TimeUtils.currentTime(),
        // the same clock each tick subtracts from.
        assignExpireTime = TimeUtils.currentTime() + remainTime * 1000;
        mTimeFormat = new SimpleDateFormat("m:ss", Locale.getDefault());
        // GMT+0 makes the formatter read remain as a plain duration, so 75000 formats as 1:15 with
        // no device offset. The m field wraps after 59 minutes.
        mTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        start();
    }

    private void updateTimeText() {

        // 999 and below counts as finished. For example, remain 800 stops the chronometer and
        // notifies the listener, and Math.max then makes the text show 0:00 rather than a negative
        // time.
        if (remain > 999) {
            postInvalidate();
        } else {
            stop();
            if (listener != null) {
                listener.stop();
            }
        }
        // minutes and seconds fill the two placeholders
        String[] timeText = mTimeFormat.format(new Date(Math.max(0L, remain))).split(":");
        String remainSec = String.format("您还有<font><big><big><big>%s</big></big></big></font>分<font><big><big><big>%s</big></big></big></font>秒来处理此单", (Object[]) timeText);
        setText(Html.fromHtml(remainSec));
    }

    public interface MyOnTickListener {
        void stop();
    }
}
