/*
 * Stand-in for the UMeng social SDK (sign-in and share service): the WeChat callback screen, which the SDK opens and
 * which closes at once here.
 */
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
