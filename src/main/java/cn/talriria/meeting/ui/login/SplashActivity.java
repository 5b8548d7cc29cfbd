/*
 * Shows a splash screen for three seconds, then opens the main screen if a non-empty
 * "authenticatedUser" map is saved in preferences, and the login screen otherwise.
 */
package cn.talriria.meeting.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.talriria.meeting.MainActivity;
import cn.talriria.meeting.R;
import cn.talriria.meeting.base.BaseActivity;
import cn.talriria.meeting.utils.DataHelper;
import cn.talriria.meeting.utils.SystemUtil;

import java.util.HashMap;

public class SplashActivity extends BaseActivity {

    boolean firstTime;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setTopBackground(getWindow(), this);
        setContentView(R.layout.activity_splash_southcn);
        context = this;
        initView();
    }

    protected void initView() {

        // The Handler is created on the main thread, so the runnable runs there after 3000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> User = DataHelper.getPreferencesData("authenticatedUser", context);
                // A missing or empty map means nobody is logged in.
                if (User != null && User.size() > 0) {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("visitor", "0");
                    startActivity(intent);
                }
                // Finishing in both branches removes the splash from the back stack, so pressing
                // back does not return to it.
                finish();
            }
        }, 3000);
    }

}
