/*
 * Builds the main screen as a tab host with five tabs, each hosting its own screen started by an
 * intent. setContentView must run first, because getTabHost looks up the tab host in that layout.
 * The tabs are added in display order.
 */
package cn.talriria.meeting;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import cn.talriria.meeting.ui.dynamic.DynamicActivity;
import cn.talriria.meeting.ui.message.MessageActivity;
import cn.talriria.meeting.ui.my.MyFragment;
import cn.talriria.meeting.ui.personal.LetterFragment;
import cn.talriria.meeting.ui.top.TopActivity;

/**
 * 主界面：各一级界面（首页、动态、消息、私信、我的）作为标签页
 */
public class MainActivity extends TabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        addTab("首页", TopActivity.class);
        addTab("动态", DynamicActivity.class);
        addTab("消息", MessageActivity.class);
        addTab("私信", LetterFragment.class);
        addTab("我的", MyFragment.class);
    }

    /**
     * Uses the label as both the tab's tag and its indicator text, so two tabs with the same label
     * would share a tag.
     */
    private void addTab(String label, Class<?> screen) {
        TabHost tabHost = getTabHost();
        tabHost.addTab(tabHost.newTabSpec(label).setIndicator(label).setContent(new Intent(this, screen)));
    }
}
