/*
 * Draws a horizontal bar showing currentCount as a share of maxCount. The full view is filled with
 * the underline colour, and the share is painted from the left edge in the main colour. Both
 * setters redraw the view at once.
 */
package cn.talriria.meeting.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.talriria.meeting.R;

/**
 * 横向比例条：当前值占最大值的比例
 */
public class ProgressBarView extends View {

    private final Paint paint = new Paint();
    /**
     * Defaults to 100, so a bare setCurrentCount reads as a percentage.
     */
    private int maxCount = 100;
    /**
     * Starts at 0, so only the background shows until a value is set.
     */
    private int currentCount;

    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        // invalidate schedules onDraw, so the bar follows each new value without any other call.
        invalidate();
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(getResources().getColor(R.color.underline));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        // When maxCount is zero or negative, only the background is drawn and the division below
        // is never reached.
        if (maxCount > 0) {
            paint.setColor(getResources().getColor(R.color.main_color));
            // Values above the maximum are clamped to it. Example: width 200, current 30, max 120
            // gives 200*30/120 = 50 px; current 150 with max 100 fills the whole width.
            canvas.drawRect(0, 0, getWidth() * Math.min(currentCount, maxCount) / (float) maxCount, getHeight(), paint);
        }
    }
}
