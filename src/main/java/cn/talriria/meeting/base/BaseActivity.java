/*
 * Base screen that pairs every forward navigation with the forward slide animation and every
 * finish with the backward one.
 */
package cn.talriria.meeting.base;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import cn.talriria.meeting.R;

/**
 * 所有界面的基类：带切换动画的跳转与返回
 */
public class BaseActivity extends AppCompatActivity {

    public void startThActivity(Class<?> cls) {
        startThActivityByIntent(new Intent(this, cls));
    }

    public void startThActivityByIntent(Intent intent) {
        startActivity(intent);
        // The transition override must come right after startActivity to apply to that switch.
        overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
    }

    public void startThActivityResult(Class<?> cls, int requestCode) {
        startThActivityResultIntent(new Intent(this, cls), requestCode);
    }

    public void startThActivityResultIntent(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
    }

    public void backThActivity() {
        finish();
        overridePendingTransition(R.anim.trans_pre_in, R.anim.trans_pre_out);
    }

    public void backThActivity(int resultCode) {
        // Sets the result before finishing so the caller's onActivityResult receives this code.
        setResult(resultCode);
        backThActivity();
    }
}
