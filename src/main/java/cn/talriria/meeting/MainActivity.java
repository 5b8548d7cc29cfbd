package cn.talriria.meeting;

import android.app.TabActivity;
import android.os.Bundle;

/**
 * 主界面：各一级界面（首页、动态、消息、私信、我的）作为标签页
 */
public class MainActivity extends TabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
