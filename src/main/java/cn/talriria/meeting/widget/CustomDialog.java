/*
 * Dialog whose content is a single fixed loading TextView, built with the given theme.
 */
package cn.talriria.meeting.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * 加载中对话框
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
        TextView text = new TextView(context);
        text.setText("加载中…");
        // setPadding takes raw pixels, not dp.
        text.setPadding(48, 32, 48, 32);
        setContentView(text);
    }
}
