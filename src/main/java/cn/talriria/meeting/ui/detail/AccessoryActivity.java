/*
 * Screen that lists a topic's attachments. It reads an AccessoryEntity passed in the launching
 * intent and hands that entity's response list to an AccessoryAdapter shown in a ListView.
 */
package cn.talriria.meeting.ui.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.talriria.meeting.R;
import cn.talriria.meeting.adapter.AccessoryAdapter;
import cn.talriria.meeting.base.BaseActivity;
import cn.talriria.meeting.entity.AccessoryEntity;
import cn.talriria.meeting.utils.SystemUtil;

/**
 * 议题的附件列表
 */
public class AccessoryActivity extends BaseActivity {
    String TAG = "AccessoryActivity";
    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the status bar color before the layout is inflated; it only has an effect on API 21
        // and up.
        SystemUtil.setTopBackground(getWindow(), this);
        setContentView(R.layout.accessory);
        context = this;
        // The launching intent must carry extras holding a Serializable AccessoryEntity under
        // "body". A missing bundle or key makes this line or the next call fail.
        AccessoryEntity accessory = (AccessoryEntity) getIntent().getExtras().getSerializable("body");
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new AccessoryAdapter(accessory.getResponse(), context));
        ImageView backIcon = (ImageView) findViewById(R.id.img_back);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backThActivity();
            }
        });
    }
}
