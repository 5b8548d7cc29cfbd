/*
 * TextView that starts collapsed to three lines and, on each tap, switches between that limit and
 * no limit.
 */
package cn.talriria.meeting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 可折叠的文字：默认显示前三行，点击展开或收起
 */
public class CollapsedTextView extends TextView implements View.OnClickListener {

    private static final int COLLAPSED_LINES = 3;
    private boolean collapsed = true;

    public CollapsedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        setOnClickListener(this);
    }

    public void setShowText(String text) {
        // Setting new text leaves the current collapsed or expanded state unchanged.
        setText(text);
    }

    @Override
    public void onClick(View v) {
        collapsed = !collapsed;
        // Integer.MAX_VALUE effectively removes the line limit.
        setMaxLines(collapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
    }
}
