/*
 * Shows three tabbed pages of kept items (topics, organizations and users), each page a fragment
 * in a ViewPager linked to a TabLayout. onCreate reads an optional user id and name from the
 * intent extras. initView then finds the views, initOnclick wires the back and page listeners, and
 * initData builds the fragments, passing the id and name to each one when the id is not empty. The
 * adapter shares the activity's fragments array. The handler can replace one element of that array
 * and then tell the adapter to refresh. Back, from the image or the hardware key, finishes the
 * activity with a slide animation.
 */
package cn.talriria.meeting.ui.my;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.talriria.meeting.R;
import cn.talriria.meeting.utils.StringUtils;
import cn.talriria.meeting.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class MyKeepActivity extends FragmentActivity {
    public String TAG = "MyKeepActivity";

    public TabLayout tab_FindFragment_title;
    private ViewPager viewPager;
    public ImageView back;
    public ImageView img_clear;

    private List<Fragment> fragmentList = new ArrayList<>();


    /**
     * One flag per page index, set to true whenever the fragment at that index is replaced.
     */
    boolean fragmentsUpdateFlag[] = {false, false, false};
    public MainPagerAdapter ddadapter;
    /**
     * Tab titles for topic, organization and user. The index matches fragments and
     * fragmentsUpdateFlag.
     */
    String[] listtitle = {"议题", "机构", "用户"};

    /**
     * Initial instances. initData replaces all three before the adapter is created, so these are
     * not the fragments the pager receives.
     */
    Fragment[] fragments = new Fragment[]{
            new KeepTopicFragment(),
            new KeepOrganizationFragment(),
            new KeepUsersFragment()
    };

    int i = 0;

    /**
     * Key used by the last rebuild. A message that arrives while key still equals it is ignored.
     */
    String keytemp = "";
    /**
     * Message 1 puts a new fragment of the page's type at index arg1, with no arguments unlike
     * initData, but only when key differs from keytemp. For example, with key "x" and keytemp "y",
     * arg1 = 1 installs a new KeepOrganizationFragment and sets keytemp to "x". An identical
     * second message then changes nothing.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int tt = msg.arg1;
                    Fragment fragment = null;

                    if (!key.equals(keytemp)) {
                        keytemp = key;
                        switch (tt) {
                            case 0:
                                fragment = new KeepTopicFragment();
                                break;// 议题
                            case 1:
                                fragment = new KeepOrganizationFragment();
                                break;// 机构
                            case 2:
                                fragment = new KeepUsersFragment();
                                break;// 用户
                            default:
                                fragment = new KeepUsersFragment();
                        }

                        fragments[msg.arg1] = fragment;
                        fragmentsUpdateFlag[msg.arg1] = true;
                        // getItemPosition answers POSITION_NONE for every page, so this removes
                        // each page and instantiates it again.
                        ddadapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * The handler calls equals on this value, so it must not be null.
     */
    public String key = "";

    public Context context;

    /**
     * Taken from the intent extras. Both stay null when there are no extras.
     */
    String mId, mName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setTopBackground(this.getWindow(), this);// 设置顶部状态栏

        setContentView(R.layout.mykeep);
        context = this;
        // Extras are optional. Without them mId stays null, and initData attaches no arguments to
        // the fragments.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            //数据的注释，从上个页面传递过来
            mId = bundle.getString("uId");
            mName = bundle.getString("uName");
        }

        // initView must run first, because initOnclick and initData use the views it looks up.
        initView();//布局赋值
        initOnclick();//按钮监听
        initData();//数据初始
    }

    public void initView() {

        tab_FindFragment_title = (TabLayout) findViewById(R.id.tab_FindFragment_title);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        back = (ImageView) findViewById(R.id.img_back);
        img_clear = (ImageView) findViewById(R.id.img_clear);
        img_clear.setVisibility(View.GONE);
    }

    public void initOnclick() {

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                exit();
            }
        });
        // All three callbacks are empty, so this listener does not change paging.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int currentPosition) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Builds one fragment per index (0 topics, 1 organizations, 2 users), stores it in the shared
     * array and flags it. It then adds the tabs, creates the adapter over that same array and
     * links the tabs to the pager.
     */
    public void initData() {
        Fragment fragment = null;
        for (int i = 0; i < fragments.length; i++) {
            if (i == 0) {
                fragment = new KeepTopicFragment();

            } else if (i == 1) {
                fragment = new KeepOrganizationFragment();

            } else if (i == 2) {
                fragment = new KeepUsersFragment();

            } else {
                fragment = new KeepUsersFragment();
            }

            if (!StringUtils.isEmpty(mId)) {
                // Each fragment gets its own Bundle. A null mName is still stored under the uName
                // key.
                Bundle b = new Bundle();
                b.putString("uId", mId);
                b.putString("uName", mName);
                fragment.setArguments(b);
            }

            fragments[i] = fragment;
            fragmentsUpdateFlag[i] = true;
        }

        tab_FindFragment_title.setTabMode(TabLayout.MODE_FIXED); // 设置tab模式，当前为系统默认模式
        tab_FindFragment_title.addTab(tab_FindFragment_title.newTab().setText(listtitle[0])); // 添加tab选项卡
        tab_FindFragment_title.addTab(tab_FindFragment_title.newTab().setText(listtitle[1]));
        tab_FindFragment_title.addTab(tab_FindFragment_title.newTab().setText(listtitle[2]));

        // With three pages, a limit of 3 keeps every page instantiated while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(3);

        // The adapter receives the array itself, so later element replacements by the handler are
        // visible to it.
        ddadapter = new MainPagerAdapter(getSupportFragmentManager(), fragments, listtitle);

        viewPager.setAdapter(ddadapter);
        // setupWithViewPager rebuilds the tabs from the adapter's getPageTitle, so the visible
        // titles come from listtitle through the adapter.
        tab_FindFragment_title.setupWithViewPager(viewPager); // 将TabLayout和ViewPager关联起来
    }

    /**
     * 通用的返回上一级监听
     */
    public void exit() {
        this.finish();
        // The transition is set right after finish so that it applies to this exit.
        overridePendingTransition(R.anim.trans_pre_in, R.anim.trans_pre_out);
    }

    /**
     * 系统的返回监听采用此方法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Serves fragments and titles from the arrays passed to it. Here these are the activity's own
     * fragments array and listtitle.
     */
    class MainPagerAdapter extends FragmentPagerAdapter {
        private Fragment[] fragments;
        FragmentManager fm;
        private String[] list_Title;

        public MainPagerAdapter(FragmentManager fragmentManager, Fragment[] fragmentList, String[] list_Title) {
            super(fragmentManager);
            this.fragments = fragmentList;
            fm = fragmentManager;
            this.list_Title = list_Title;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 2 map to themselves. The modulo would turn 4 into 1, for example.
            return fragments[position % fragments.length];
        }

        @Override
        public int getItemPosition(Object object) {
            // 返回POSITION_NONE，使notifyDataSetChanged后页面重新创建
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexed directly, so list_Title needs at least getCount() entries.
            return list_Title[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem reattaches the fragment that the FragmentManager already holds
            // for this position, and calls getItem only when it finds none.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);

            return fragment;
        }
    }
}
