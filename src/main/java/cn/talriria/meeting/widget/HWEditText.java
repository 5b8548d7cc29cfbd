/*
 * An EditText subclass with no behaviour of its own; its one constructor passes the XML attributes
 * on so layouts can inflate it.
 */
package cn.talriria.meeting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 搜索输入框
 */
public class HWEditText extends EditText {

    public HWEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
