/*
 * A LinearLayout subclass with no behaviour of its own; its one constructor passes the XML
 * attributes on for inflation.
 */
package cn.talriria.meeting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 标签列表
 */
public class TagListView extends LinearLayout {

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
