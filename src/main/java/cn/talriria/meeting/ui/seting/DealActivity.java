/*
 * Shows a static screen loaded from the deal layout; the on-screen back icon and the hardware back
 * key both leave through backThActivity(0).
 */
package cn.talriria.meeting.ui.seting;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cn.talriria.meeting.R;
import cn.talriria.meeting.base.BaseActivity;
import cn.talriria.meeting.utils.SystemUtil;

public class DealActivity extends BaseActivity {
    String TAG="DealActivity ";
    public Context context;
    public ImageView backIcon;
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setTopBackground(getWindow(), this);
        setContentView(R.layout.deal);
        context=this;
        initListener();


    }
    public void initListener(){
        // Found by id without ButterKnife; the layout must contain img_back, or setting the
        // listener fails.
        backIcon=(ImageView)findViewById(R.id.img_back);

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backThActivity(0);
            }
        });

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key event still goes to the superclass after backThActivity(0) runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backThActivity(0);
        }
        return super.onKeyDown(keyCode, event);
    }
}
