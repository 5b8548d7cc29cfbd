/*
 * Runs a live search screen. Each edit of the search box is filtered down to letters, digits and
 * CJK ideographs, then turned into a numbered request on the main-thread handler and posted as
 * JSON over OkHttp. The network callbacks drop any reply whose number is no longer the latest,
 * store the parsed reply in searchResultEntity and post a code back to the handler. On code 1 the
 * handler builds new topic, organization and user fragments and flags each slot; the pager adapter
 * then swaps the flagged fragments in and passes the reply to the existing pages through
 * updateData. Result code 33 from a detail screen closes this screen with the same code.
 */
package cn.talriria.meeting.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talriria.meeting.R;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.SearchResultEntity;
import cn.talriria.meeting.utils.JsonHelper;
import cn.talriria.meeting.utils.SystemUtil;
import cn.talriria.meeting.utils.T;
import cn.talriria.meeting.widget.CustomDialog;
import cn.talriria.meeting.widget.HWEditText;
import cn.talriria.meeting.widget.MyViewPager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends FragmentActivity {
    public HWEditText ed_search;
    public ImageView img_back, ed_clear;
    public TextView back;
    public Context context;
    private RelativeLayout nodata;
    private CustomDialog loading;
    private TextView txt_nodata;
    public TabLayout tab_FindFragment_title;
    private MyViewPager viewPager;
    public String TAG = "SearchActivity搜索界面";
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    /**
     * One flag per pager slot, indexed like fragments. The handler sets a flag when its slot gets
     * a new fragment, and instantiateItem clears it once that fragment has been swapped in.
     */
    boolean fragmentsUpdateFlag[] = {false, false, false};
    private String[] listtitle = new String[]{"议题", "机构", "用户"};
    /**
     * Pages in tab order: topic, organization, user. The handler replaces the entries after each
     * search, and the adapter holds this same array.
     */
    private Fragment[] fragments = {new SearchResultTopicFragment(),
            new SearchResultOrganizationFragment(),
            new SearchResultUsersFragment()};
    /**
     * Latest parsed reply. It is nulled at the start of every request and when the box is emptied.
     * It is written from the OkHttp callback thread and read by the handler and by
     * getItemPosition.
     */
    SearchResultEntity searchResultEntity;
    public MainPagerAdapter ddadapter;
    private String keytemp = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setTopBackground(getWindow(), this);
        setContentView(R.layout.search);
        context = this;
        // The dialog must exist before initOnclick runs, because text events reach the handler,
        // which shows and dismisses it.
        loading = new CustomDialog(context, R.style.CustomDialog);
        // The order matters because initOnclick and initData use the views that initView looks up.
        initView();
        initOnclick();
        initData();
    }

    /**
     * Posts the word as the "param" field and reports back through handler. It posts the reply's
     * result code when the reply parses, and 0 on failure, on a result other than "1", or on bad
     * JSON. times is the request number taken from getTime, and a reply is ignored unless it still
     * matches. For example, after typing "a" and then "ab", request 1 can report only while
     * getTime is still 1.
     */
    public void getSearchResult(String word, final int times) {
        // Cancelling the previous call keeps one request in flight. That call's failure callback
        // then carries an older number and stays silent.
        if (call != null)
            call.cancel();
        // Cleared so that a failed or stale reply cannot leave the previous search's data for the
        // handler to show.
        searchResultEntity = null;
        JSONObject obj = new JSONObject();
        try {
            obj.put("param", word);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Log.i(TAG, "  post数据   --: " + obj.toString());

        RequestBody body = RequestBody.create(Constants.JSON, obj.toString());
        Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/base/"
                        + "serach_by_app")
                .post(body)
                .build();
        call = client.newCall(request);
        // Callbacks run on an OkHttp worker thread, so they only set searchResultEntity and post
        // to handler, which applies the result on the main thread.
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call failedCall, IOException error) {
                // only the latest request may report back
                if (times == getTime) {
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onResponse(Call finishedCall, Response response)
                    throws IOException {
                if (times == getTime) {
                    String re = response.body().string();
                    Log.i(TAG, "---httpGet1 OK:  ");
                    try {
                        JSONObject test = new JSONObject(re);
                        // The entity is parsed only when the result field equals "1". A different
                        // value or a missing field keeps it null, which ends in message 0.
                        if (test.getString("result").equals("1"))
                            searchResultEntity = JsonHelper
                                    .getSearchResult(re);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (searchResultEntity != null) {
                        // The reply's own result code selects the handler branch. Code 1 refreshes
                        // the pages, and codes the handler does not single out show the network
                        // error toast.
                        handler.sendEmptyMessage(searchResultEntity.getResult());
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        });
    }

    public void initView() {

        tab_FindFragment_title = (TabLayout) findViewById(R.id.tab_FindFragment_title);
        viewPager = (MyViewPager) findViewById(R.id.view_pager);

        back = (TextView) findViewById(R.id.back);
        img_back = (ImageView) findViewById(R.id.img_back);


        // A limit of 3 covers all three pages, so no page is destroyed while swiping and each
        // keeps its view for updateData.
        viewPager.setOffscreenPageLimit(3);
        ed_search = (HWEditText) findViewById(R.id.ed_search);
        ed_clear = (ImageView) findViewById(R.id.ed_clear);

        nodata = (RelativeLayout) findViewById(R.id.rela_nodata);
        txt_nodata = (TextView) findViewById(R.id.txt_nodata);
    }

    /**
     * Removes every character outside ASCII letters, digits and the CJK unified ideograph range,
     * then trims. For example, "a b#中" becomes "ab中".
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        // 清除掉所有特殊字符
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    public void initOnclick() {
        ed_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Writing the filtered text back re-enters this watcher. The second pass finds
                // nothing to strip, so the loop stops there. For example, typing "a#" leaves "a"
                // with the cursor at 1.
                if (ed_search.getText().toString().length() > 0) {
                    String editable = ed_search.getText().toString();
                    String str = stringFilter(editable.toString());
                    if (!editable.equals(str)) {
                        ed_search.setText(str);
                        ed_search.setSelection(str.length());
                    }
                    Log.i(TAG, "onTextChanged: " + str);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e(TAG, ed_search.getText().toString() + "");
                if (ed_search.getText().toString().length() > 0) {
                    Message ms = new Message();
                    ms.obj = ed_search.getText().toString();
                    ms.what = 99;
                    handler.sendMessage(ms);
                } else {
                    searchResultEntity = null;
                    handler.sendEmptyMessage(1);
                }
            }
        });
        ed_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Emptying the box passes through the watcher, which clears the reply and empties
                // the pages.
                ed_search.setText("");
                ed_clear.setVisibility(View.GONE);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exit();
            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exit();
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int currentPosition) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * setupWithViewPager rebuilds the tabs from the adapter's getPageTitle, so the labels come
     * from listtitle in both steps.
     */
    public void initData() {
        tab_FindFragment_title.setTabMode(TabLayout.MODE_FIXED);
        tab_FindFragment_title.addTab(tab_FindFragment_title.newTab()
                .setText(listtitle[0]));
        tab_FindFragment_title.addTab(tab_FindFragment_title.newTab()
                .setText(listtitle[1]));
        tab_FindFragment_title.addTab(tab_FindFragment_title.newTab()
                .setText(listtitle[2]));
        ddadapter = new MainPagerAdapter(
                getSupportFragmentManager(), fragments, listtitle);
        viewPager.setAdapter(ddadapter);
        tab_FindFragment_title.setupWithViewPager(viewPager);

    }

    /**
     * Serves pages from the shared fragments array. For slots flagged in fragmentsUpdateFlag it
     * swaps in the newly built fragment; otherwise FragmentPagerAdapter would keep reusing the
     * fragment it already added under that slot's tag.
     */
    class MainPagerAdapter extends FragmentPagerAdapter {

        FragmentManager fm;

        private Fragment[] fragments;
        private String[] list_Title;

        public MainPagerAdapter(FragmentManager fragmentManager,
                                Fragment[] fragmentList, String[] list_Title) {
            super(fragmentManager);
            this.fragments = fragmentList;
            this.fm = fragmentManager;
            this.list_Title = list_Title;
        }

        public void setdata(Fragment[] fragmentList) {
            this.fragments = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            // The modulo keeps the index inside the array. With three pages, positions 0 to 2 map
            // to themselves.
            return fragments[position % fragments.length];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return list_Title[position];
        }




		/* 此处ViewPager 无法更新，需要进行的操作 */

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container,
                    position);
            String fragmentTag = fragment.getTag();
            if (fragmentsUpdateFlag[position % fragmentsUpdateFlag.length]) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(fragment);
                fragment = fragments[position % fragments.length];
                ft.add(container.getId(), fragment, fragmentTag);
                ft.attach(fragment);
                ft.commit();
                fragmentsUpdateFlag[position % fragmentsUpdateFlag.length] = false;
            }
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {

            if (searchResultEntity != null) {
                if (searchResultEntity.getResponse() != null) {
                    if (object instanceof SearchResultTopicFragment) {
                        ((SearchResultTopicFragment) object)
                                .updateData(searchResultEntity.getResponse());
                    } else if (object instanceof SearchResultOrganizationFragment) {
                        ((SearchResultOrganizationFragment) object)
                                .updateData(searchResultEntity.getResponse());
                    } else if (object instanceof SearchResultUsersFragment) {
                        ((SearchResultUsersFragment) object)
                                .updateData(searchResultEntity.getResponse());
                    }
                } else {
                    if (object instanceof SearchResultTopicFragment) {
                        ((SearchResultTopicFragment) object)
                                .updateData(null);
                    } else if (object instanceof SearchResultOrganizationFragment) {
                        ((SearchResultOrganizationFragment) object)
                                .updateData(null);
                    } else if (object instanceof SearchResultUsersFragment) {
                        ((SearchResultUsersFragment) object)
                                .updateData(null);
                    }
                }
            } else {
                if (object instanceof SearchResultTopicFragment) {
                    ((SearchResultTopicFragment) object)
                            .updateData(null);
                } else if (object instanceof SearchResultOrganizationFragment) {
                    ((SearchResultOrganizationFragment) object)
                            .updateData(null);
                } else if (object instanceof SearchResultUsersFragment) {
                    ((SearchResultUsersFragment) object)
                            .updateData(null);
                }
            }
            return super.getItemPosition(object);
        }
    }

    /**
     * Treats the TabLayout's first child as a LinearLayout holding one view per tab, and sets each
     * tab's clickability.
     */
    public void setTabLayoutCanClick(boolean canClick) {
        LinearLayout tabStrip = (LinearLayout) tab_FindFragment_title.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            if (tabView != null) {
                tabView.setClickable(canClick);
            }
        }
    }

    /**
     * Finishes the screen and plays the backward transition. Both back controls and the back key
     * call it.
     */
    public void exit() {
        finish();
        overridePendingTransition(R.anim.trans_pre_in, R.anim.trans_pre_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is the Android back key code.
        if (keyCode == 4) {
            exit();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Request counter. The handler increments it for each search and passes it to getSearchResult,
     * so only the reply carrying the newest number is reported.
     */
    private int getTime = 0;
    /**
     * Main-thread dispatcher. Code 99 starts a search for msg.obj, 33 finishes the screen with
     * result 33, and 1 rebuilds the pages from searchResultEntity. Any other code dismisses the
     * loader and shows the network error toast.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 99) {
                nodata.setVisibility(View.GONE);
                String word = (String) msg.obj;
                loading.show();
                // Incremented before the call, so a reply still pending from an earlier search
                // fails the times check.
                getTime++;
                getSearchResult(word, getTime);
            } else if (msg.what == 33) {
                setResult(33);
                finish();
            } else if (msg.what == 1) {
                if (loading.isShowing())
                    loading.dismiss();
                // Each slot gets a new fragment. It carries the response as its "body" argument
                // only when its own list is non-empty; otherwise it has no arguments and shows its
                // empty panel. All three flags are set so that instantiateItem swaps every page.
                if (searchResultEntity != null && searchResultEntity.getResponse().getSubjects().size() > 0) {
                    Fragment fragment = new SearchResultTopicFragment();
                    Bundle b = new Bundle();
                    b.putSerializable("body",
                            searchResultEntity.getResponse());
                    fragment.setArguments(b);
                    fragments[0] = fragment;
                    fragmentsUpdateFlag[0] = true;

                } else {
                    Fragment fragment = new SearchResultTopicFragment();
                    fragments[0] = fragment;
                    fragmentsUpdateFlag[0] = true;
                }
                if (searchResultEntity != null && searchResultEntity.getResponse().getOrgas().size() > 0) {
                    Fragment fragment = new SearchResultOrganizationFragment();
                    Bundle b = new Bundle();
                    b.putSerializable("body",
                            searchResultEntity.getResponse());
                    fragment.setArguments(b);
                    fragments[1] = fragment;
                    fragmentsUpdateFlag[1] = true;
                } else {
                    Fragment fragment = new SearchResultOrganizationFragment();
                    fragments[1] = fragment;
                    fragmentsUpdateFlag[1] = true;

                }
                if (searchResultEntity != null && searchResultEntity.getResponse().getUsers().size() > 0) {
                    Fragment fragment = new SearchResultUsersFragment();
                    Bundle b = new Bundle();
                    b.putSerializable("body",
                            searchResultEntity.getResponse());
                    fragment.setArguments(b);
                    fragments[2] = fragment;
                    fragmentsUpdateFlag[2] = true;
                } else {
                    Fragment fragment = new SearchResultUsersFragment();
                    fragments[2] = fragment;
                    fragmentsUpdateFlag[2] = true;

                }
                // initData has already set ddadapter, so the else path normally runs. It hands
                // over the array again, and notifyDataSetChanged triggers getItemPosition on every
                // page.
                if (ddadapter == null) {
                    ddadapter = new MainPagerAdapter(getSupportFragmentManager(), fragments, listtitle);
                    viewPager.setAdapter(ddadapter);
                    tab_FindFragment_title.setupWithViewPager(viewPager);
                } else {
                    ddadapter.setdata(fragments);
                    ddadapter.notifyDataSetChanged();
                }
                setTabLayoutCanClick(true);

            } else {
                if (loading.isShowing())
                    loading.dismiss();
                T.show(context, "网络错误请重试");
            }
        }
    };
    OkHttpClient client = new OkHttpClient();
    Call call = null;

    /**
     * A detail screen that finishes with 33 closes this screen with 33 as well, through handler
     * message 33.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 33) {
            handler.sendEmptyMessage(33);
        }
    }
}
