/*
 * Shows the detail screen for one organization. The id and title come from the launching intent,
 * and getData uses them in a POST that loads the organization. On success, a four-tab pager is
 * built, and each tab's fragment receives the id, title, intro and follower count. Network
 * callbacks run off the UI thread and only post integer codes to the handler, which makes every
 * view change. Logged-in users can toggle follow state with the button and have a browse record
 * posted after each successful load. Visitors get a login prompt popup instead, and its login
 * choice finishes the screen with result 33.
 */
package cn.talriria.meeting.ui.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talriria.meeting.R;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.KeepResultEntity;
import cn.talriria.meeting.entity.OrganInfoEntity;
import cn.talriria.meeting.utils.DataHelper;
import cn.talriria.meeting.utils.JsonHelper;
import cn.talriria.meeting.utils.SystemUtil;
import cn.talriria.meeting.utils.T;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//我的-->机构详细
public class MyOrganizationActivity extends FragmentActivity {


    public Context context;
    public String TAG = "MyOrganizationActivity 机构详情";

    public ImageView back;

    TextView txt_name;
    TextView page_title;
    private ViewPager viewPager;
    TextView btn_keep;//关注按钮
    /**
     * Dimming overlay shown behind the visitor popup. settips looks it up and shows it, and the
     * popup's dismiss listener hides it again.
     */
    View bgaphla;
    LinearLayout ln_all;
    RelativeLayout loading;
    RelativeLayout rela_nodata;

    /**
     * Inflated by settips only when null and reused while shown. The dismiss listener resets it to
     * null, so the next settips call builds a fresh popup.
     */
    private PopupWindow vPopupWindow;

    /**
     * Organization id from the launching intent. It is sent as subId when loading, followUserId
     * when following and parentId when logging a view, and it is passed to every tab.
     */
    String id;
    String title;

    boolean[] fragmentsUpdateFlag = {false, false, false};
    //ddViewpage
    String[] listtitle = new String[]{"机构资料", "动态", "全部议题", "优秀意见者"};
    /**
     * Initial instances. initData replaces every slot with a new fragment that carries arguments
     * before the adapter is created. The order must match listtitle, because the adapter pairs
     * them by index.
     */
    Fragment[] fragments = new Fragment[]{new MyOrganDynamicInfoFragment(), new MyOrganDynamicFragment(), new MyOrganDynamicAllFragment(),
            new MyOrganDynamicGoodFragment()};

    public MyOrganizationActivity.MainPagerAdapter ddadapter;
    /**
     * Parsed follow/unfollow reply, written on the OkHttp thread before code 11 or 10 is posted.
     */
    KeepResultEntity keepResultEntity;
    //org
    OrganInfoEntity organInfoEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setTopBackground(getWindow(), MyOrganizationActivity.this);
        setContentView(R.layout.myorganization);
        this.context = this;
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Requires non-null extras; there is no fallback when they are missing.
        id = bundle.getString("id");
        title = bundle.getString("title");
        // The stored login decides the mode. With a user, mName and mId are filled and following
        // is allowed. Without one, visitorflag is set and mId keeps its empty default, which
        // getData still sends.
        HashMap<String, Object> authenticatedUser = DataHelper.getPreferencesData("authenticatedUser", context);
        if (authenticatedUser != null && !authenticatedUser.isEmpty()) {
            mName = (String) authenticatedUser.get("userName");
            mId = (String) authenticatedUser.get("userId");
            this.visitorflag = false;
        } else {
            visitorflag = true;
        }
        // Views must be bound before listeners are attached and before getData runs, because
        // getData shows the loading view at once.
        initView();
        initOnclick();
        getData();
    }

    //关注或者取消关注
    public void postKeep() {
        // The request direction comes from the button label. The label "关注" (not yet followed)
        // sends status 1 to follow, and any other label sends status 2 to unfollow.
        JSONObject json = new JSONObject();
        try {
            json.put("userId", mId);
            json.put("followUserId", id);
            if (btn_keep.getText().toString().equals("关注")) {
                json.put("status", "1");
            } else {
                json.put("status", "2");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "  post数据   --: " + json.toString());
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, json.toString());
        final Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/user_stan/update_status")
                .post(body)
                .build();
        Call call = client.newCall(request);
        // Callbacks run on an OkHttp worker thread, so they only post code 10 (failed) or 11
        // (succeeded) to the handler, which changes the button.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(10);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String re = response.body().string();
                Log.i(TAG, "httpGet1 OK: " + re);
                keepResultEntity = null;
                try {
                    JSONObject jsonObject = new JSONObject(re);
                    // Success needs the raw result string to be "1" and the parsed entity's result
                    // to be 1. A parse error leaves keepResultEntity null and falls through to
                    // code 10.
                    if (jsonObject.getString("result").equals("1")) {
                        keepResultEntity = JsonHelper.getkeepfriend(re);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (keepResultEntity != null && keepResultEntity.getResult() == 1) {
                    handler.sendEmptyMessage(11);
                } else {
                    handler.sendEmptyMessage(10);
                }
            }
        });
    }

    /**
     * Posts a browse record for this organization by the logged-in user, stamped with the current
     * time in epoch milliseconds. It is called only from handler code 1 for non-visitors, and its
     * outcome is only logged.
     */
    public void postSee() {
        Date curDate = new Date(System.currentTimeMillis());

        JSONObject json = new JSONObject();
        try {
            json.put("parentId", id);
            json.put("userId", mId);
            //公司2 机构的
            json.put("recordType", "2");
            json.put("createDate", curDate.getTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "see post数据   --: " + json.toString());
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, json.toString());
        final Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/user_log/insert")
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "see 保存浏览记录失败   --: " + e.toString());

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String re = response.body().string();
                Log.i(TAG, "see 保存浏览记录成功   --: " + re);
            }
        });
    }

    /**
     * Loads the organization and maps the reply to handler codes. Result "1" with a parsed entity
     * whose result is 1 gives code 1, and result "2" gives code 2. A failure, a parse error or any
     * other result gives code 0. organInfoEntity is cleared first, so a failed reload leaves no
     * stale data for initData.
     */
    public void getData() {
        loading.setVisibility(View.VISIBLE);
        organInfoEntity = null;
        JSONObject json = new JSONObject();
        try {
            json.put("subId", id);
            json.put("userId", mId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "  post数据   --: " + json.toString());
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, json.toString());
        final Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/user_stan/find_org_by_orgid")
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                handler.sendEmptyMessage(0);
                Log.i(TAG, "get失败   --: " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String re = response.body().string();
                Log.i(TAG, " get成功   --: " + re);

                try {
                    JSONObject jsonObject = new JSONObject(re);
                    String msg = jsonObject.getString("result");
                    if (msg.equals("1")) {
                        organInfoEntity = JsonHelper.getOrganInfo(re);
                        if (organInfoEntity != null && organInfoEntity.getResult() == 1) {
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    } else if (msg.equals("2")) {
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });

    }

    /**
     * Binds the views used throughout. It must run before initOnclick and getData, which use
     * btn_keep, back, viewPager and loading.
     */
    public void initView() {
        ln_all = (LinearLayout) findViewById(R.id.ln_all);
        loading = (RelativeLayout) findViewById(R.id.loading);
        rela_nodata = (RelativeLayout)findViewById(R.id.rela_nodata);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        back = (ImageView) findViewById(R.id.img_back);
        page_title = (TextView) findViewById(R.id.page_title);
        txt_name = (TextView) findViewById(R.id.txt_name);
        btn_keep = (TextView) findViewById(R.id.btn_keep);
        page_title.setText(""+title);
        txt_name.setText(""+title);
    }


    /**
     * Shows the visitor prompt centered over pview and dims the overlay to alpha 160 of 255. The
     * login choice posts code 33 and then closes the popup; the cancel choice only closes it.
     */
    public void settips(View pview) {
        //让透明背景显示
        bgaphla = (View) findViewById(R.id.bgaphla);
        bgaphla.getBackground().setAlpha(160);
        bgaphla.setVisibility(View.VISIBLE);
        if (vPopupWindow == null) {
            //缺省pop,载入布局文件即可
            LayoutInflater inflater = (LayoutInflater) getApplicationContext().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.visitor_tips, null);
            vPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            //获取宽度
            int w = (int) (SystemUtil.getWidth(MyOrganizationActivity.this));

            // 设置弹窗的宽是屏幕的80%
            vPopupWindow.setWidth(w / 10 * 8);
            TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
            TextView txt_login = (TextView) view.findViewById(R.id.txt_login);
            // Lets the back key close the popup while the popup holds focus.
            view.setOnKeyListener(vbacklistener);
            txt_cancel.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            dismisstvPopupWindow();
                        }
                    });
            txt_login.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            handler.sendEmptyMessage(33);
                            dismisstvPopupWindow();
                        }
                    });
            vPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    bgaphla.setVisibility(View.GONE);
                    vPopupWindow = null;
                }
            });

        }
        vPopupWindow.setTouchable(true);
        vPopupWindow.setFocusable(true);
        vPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        //要为popWindow设置一个背景才有效
        //设置点击popWindow外屏幕其它地方同样有效，设置方法如下
        vPopupWindow.setOutsideTouchable(true);
        //设置PopupWindow显示的位置
        vPopupWindow.showAtLocation(pview, Gravity.CENTER, 0, 0);
        // After showing, the background is swapped for a fully transparent one.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹窗的背景
        vPopupWindow.setBackgroundDrawable(dw);
    }

    private void dismisstvPopupWindow() {
        if (vPopupWindow != null && vPopupWindow.isShowing()) {
            vPopupWindow.dismiss();
        }
    }

    /**
     * Returns false, so the back key event still propagates after the popup is dismissed.
     */
    private View.OnKeyListener vbacklistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                if (vPopupWindow != null && vPopupWindow.isShowing()) {
                    vPopupWindow.dismiss();
                }
            }
            return false;
        }
    };

    /**
     * On the follow button, logged-in users send the toggle request. Visitors instead get the
     * login prompt, anchored to the page title.
     */
    public void initOnclick() {
        btn_keep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!visitorflag) {
                    //关注或取消关注的操作
                    postKeep();
                } else {
                    settips(page_title);
                }

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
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
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

        });

    }

    /**
     * Runs on the UI thread from handler code 1. A server status of "0" shows the button as
     * already followed, and anything else shows it as not followed; postKeep relies on this label
     * to choose its request. Each tab gets a new fragment whose arguments hold the id, the title,
     * the intro as content and the follow count as num. The adapter is rebuilt on every call.
     * Without a response, the content is hidden and the no-data view is shown.
     */
    public void initData() {


        if (organInfoEntity != null && organInfoEntity.getResponse()!=null) {

            btn_keep.setVisibility(View.VISIBLE);
            if (organInfoEntity.getResponse().getStatus().equals("0")) {
                btn_keep.setText("已关注");
            } else {
                btn_keep.setText("关注");
            }
            for (int i = 0; i < fragments.length; i++) {
                Fragment fragment = null;
                switch (i) {
                    case 0:
                        fragment = new MyOrganDynamicInfoFragment();
                        break;
                    case 1:
                        //动态
                        fragment = new MyOrganDynamicFragment();
                        break;
                    case 2:
                        fragment = new MyOrganDynamicAllFragment();
                        break;
                    case 3:
                        //机构优秀
                        fragment = new MyOrganDynamicGoodFragment();
                        break;

                }
                Bundle b = new Bundle();
                b.putString("id", id);
                b.putString("title", title);
                b.putString("content", organInfoEntity.getResponse().getIntro());
                b.putString("num", organInfoEntity.getResponse().getFollowCount());
                fragment.setArguments(b);
                fragments[i] = fragment;
            }
            ddadapter = new MainPagerAdapter(getSupportFragmentManager(), fragments, listtitle);
            viewPager.setAdapter(ddadapter);
            ln_all.setVisibility(View.VISIBLE);
        } else {
            ln_all.setVisibility(View.INVISIBLE);
            rela_nodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Created with the activity on the UI thread, so every code posted from an OkHttp callback is
     * handled there.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //没有数据
                    rela_nodata.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    ln_all.setVisibility(View.GONE);
                    break;
                case 1:
                    rela_nodata.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    initData();
                    if (!visitorflag) {
                        postSee();
                    }
                    break;
                //2没有内容
                case 2:
                    rela_nodata.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    ln_all.setVisibility(View.GONE);
                    break;
                //跳转登录
                case 33:
                    // Result 33 asks the caller to open login. This case is also reached when
                    // onActivityResult forwards a 33 result from a child screen.
                    setResult(33);
                    finish();
                    break;

                case 10:
                    // The label has not changed since the request was sent. So "关注" here means a
                    // follow attempt failed, and any other label means an unfollow failed.
                    if (btn_keep.getText().toString().equals("关注")) {
                        T.showShort(context, "添加关注失败");
                    } else {
                        T.showShort(context, "取消关注失败");
                    }
                    break;
                case 11:
                    // Flips the label only on confirmed success, which keeps it in step with the
                    // next postKeep choice.
                    if (btn_keep.getText().toString().equals("关注")) {
                        btn_keep.setText("已关注");
                        T.showShort(context, "关注成功");
                    } else {
                        btn_keep.setText("关注");
                        T.showShort(context, "取消关注成功");
                    }

                    break;
            }
        }
    };


    /**
     * Finishes with the reverse slide animation. Both the back icon and the back key use it.
     */
    public void exit() {
        this.finish();
        overridePendingTransition(R.anim.trans_pre_in, R.anim.trans_pre_out);
    }

    /**
     * Serves the fixed fragment array and its titles by index. The two arrays are paired by
     * position, so both must keep the same length (four here).
     */
    class MainPagerAdapter extends FragmentPagerAdapter {
        private Fragment[] fragments;
        FragmentManager fm;
        private String[] list_Title;

        public MainPagerAdapter(FragmentManager fragmentManager, Fragment[] fragmentList, String[] list_Title) {
            super(fragmentManager);
            fragments = fragmentList;
            this.fm = fragmentManager;
            this.list_Title = list_Title;
        }

        @Override
        public Fragment getItem(int location) {
            // The modulo keeps the index inside the array. With four fragments and getCount
            // returning 4, positions 0 to 3 map to themselves.
            Fragment fragment = fragments[location % fragments.length];


            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return list_Title[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);

            return fragment;
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen with the custom animation, then still goes through the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        }
        return super.onKeyDown(keyCode, event);
    }


    //登陆信息
    String mName = "";
    /**
     * Empty for visitors; onCreate fills it from the stored login data.
     */
    String mId = "";
    String keytemp = "";
    int i = 0;
    /**
     * True when no stored login exists. It gates follow requests and browse logging.
     */
    boolean visitorflag = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 33) {
            handler.sendEmptyMessage(33);
        }
    }

}
