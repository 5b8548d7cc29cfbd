/*
 * Stand-in for the UMeng social SDK (sign-in and share service): the Weibo callback screen, which the SDK opens and
 * which closes at once here.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
