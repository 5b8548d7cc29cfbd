/*
 * A TextView that start() turns into a 60-second countdown. While counting it is not clickable and
 * shows the seconds left. When the countdown ends, or the view leaves its window, its first text
 * and clickability come back.
 */
package cn.talriria.meeting.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 获取验证码按钮：start() 后倒计时 60 秒，倒计时中不可点击
 */
public class TimerTextView extends TextView {

    /**
     * The text shown before the first countdown, restored when a countdown ends.
     */
    private CharSequence label;
    private CountDownTimer timer;

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // The label is captured only once, so a later start() does not capture the countdown text
        // in its place.
        if (label == null) {
            label = getText();
        }
        setClickable(false);
        // Ticks come every second for 60 000 ms, and the timer is kept so the view can cancel it
        // on detach.
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time up to whole seconds. For example, 59 400 ms shows 60
                // and 400 ms shows 1, so the text never shows 0 before onFinish.
                setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                setText(label);
                setClickable(true);
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops a countdown from updating a view that has left its window, and the
        // button is reset for when it is shown again.
        if (timer != null) {
            timer.cancel();
            timer = null;
            setText(label);
            setClickable(true);
        }
    }
}
