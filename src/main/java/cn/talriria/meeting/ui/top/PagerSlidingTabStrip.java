/*
 * Subclass of the astuetz tab strip that adds no behavior and only passes each constructor through
 * to the library.
 */
package cn.talriria.meeting.ui.top;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页分类标签条
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this constructor when the strip is declared in XML.
     */
    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
