/*
 * A ViewPager subclass with no behaviour of its own; its one constructor passes the XML attributes
 * on for inflation.
 */
package cn.talriria.meeting.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 搜索结果的分页
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
