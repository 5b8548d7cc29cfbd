/*
 * Shows an About screen with the app's version name and a row that opens the agreement screen. The
 * back icon and the hardware back key both call backThActivity(0).
 */
package cn.talriria.meeting.ui.seting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talriria.meeting.R;
import cn.talriria.meeting.base.BaseActivity;
import cn.talriria.meeting.utils.StringUtils;
import cn.talriria.meeting.utils.SystemUtil;

public class AboutUsActivity extends BaseActivity {
    public Context context;

    public LinearLayout ln_deal;
    public ImageView backIcon;
    String TAG = "AboutUsActivity ";
    TextView vname;
    /**
     * Starts as an empty string, so a failed version lookup leaves it empty and the label is
     * hidden.
     */
    String vName = "";
    public LinearLayout wronglineardo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setTopBackground(getWindow(),this);
        setContentView(R.layout.aboutus);
        context = this;
        initListener();
        // This must run before the label is filled, because it sets vName.
        getmyVersion();
        vname = (TextView) findViewById(R.id.vname);
        // For example, a vName of "1.2.0" gives the label "当前版本:V 1.2.0", meaning "Current
        // version: V 1.2.0".
        if (vName != null && !StringUtils.isEmpty(vName)) {
            vname.setVisibility(View.VISIBLE);
            vname.setText("当前版本:V " + vName);
        } else {
            vname.setText("");
            vname.setVisibility(View.GONE);
        }
    }

    public void initListener() {
        ln_deal = (LinearLayout) findViewById(R.id.ln_deal);
        ln_deal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DealActivity.class);
                startActivity(intent);
            }
        });

        backIcon = (ImageView) findViewById(R.id.img_back);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backThActivity(0);
            }
        });
    }

    public void getmyVersion() {
        try {
            // Any exception is caught and printed, so the screen still opens when the version
            // cannot be read.
            vName = StringUtils.getVersionName(this);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.i("launch screen version", "------------------" + vName);
    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {

        // After backThActivity(0) runs, the event still goes to super, so the default back
        // handling also runs.
        if (keyCoder == KeyEvent.KEYCODE_BACK) {
            backThActivity(0);
        }
        return super.onKeyDown(keyCoder, event);
    }
}
