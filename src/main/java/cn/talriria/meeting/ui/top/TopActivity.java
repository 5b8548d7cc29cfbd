/*
 * Shows a discussion screen. At start it fetches two topic lists in parallel over HTTP, one marked
 * hot and one not, merges them into one tab list, and builds one discussion fragment per tab in a
 * ViewPager with a sliding tab strip. The network callbacks only set shared fields (hotMenuEntity,
 * topMenuEntity, hotFlag, menuFlag) and post message codes to handler, which does the UI work once
 * both requests have answered. For a stored logged-in user it also fetches the profile, requests
 * an IM token with a signed request, and connects RongIM. Three popups over a dimmed overlay give
 * a visitor login tip, a drag-to-reorder tab grid whose new order is applied when it closes, and a
 * city picker.
 */
package cn.talriria.meeting.ui.top;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.talriria.meeting.R;
import cn.talriria.meeting.adapter.DiscAdapter;
import cn.talriria.meeting.adapter.DiscItemAdapter;
import cn.talriria.meeting.adapter.TopTabMenuAdapter;
import cn.talriria.meeting.base.BaseApplication;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.HotMenuEntity;
import cn.talriria.meeting.entity.MenuEntity;
import cn.talriria.meeting.entity.MyInfoEntity;
import cn.talriria.meeting.entity.TopMenuEntity;
import cn.talriria.meeting.ui.login.LoginActivity;
import cn.talriria.meeting.ui.my.MyInformatEditActivity;
import cn.talriria.meeting.ui.search.SearchActivity;
import cn.talriria.meeting.utils.DataHelper;
import cn.talriria.meeting.utils.JsonHelper;
import cn.talriria.meeting.utils.StringUtils;
import cn.talriria.meeting.utils.SystemUtil;
import cn.talriria.meeting.utils.T;
import cn.talriria.meeting.utils.Utils;
import cn.talriria.meeting.widget.CustomDialog;
import cn.talriria.meeting.widget.DragGridView;
import cn.talriria.meeting.widget.SHA1Tool;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//讨论专区
public class TopActivity extends FragmentActivity {
    private static final String TAG = "TopActivity";
    /**
     * Message codes for handler. The list callbacks post the response's result value as the
     * message code, so result 1 lands on GET_SUCCESS and 0 on NO_DATA_OR_NO_MORE.
     */
    private static final int NO_DATA_OR_NO_MORE = 0;
    private static final int GET_SUCCESS = 1;
    /**
     * Carries a page index in arg1 for the pager to select.
     */
    private static final int TOP_PAGER = 20;
    /**
     * Also compared with resultCode in onActivityResult: a child screen that finishes with 33 logs
     * the user out.
     */
    private static final int GOTO_LOGIN = 33;
    private static final int GOTO_USERINFO = 44;
    private static final int SET_VIEW_PAGER = 99;
    private static final int HOR_TO_MERGE = 100;
    private static final int GET_TOKEN = 123;

    @BindView(R.id.tabs)
    PagerSlidingTabStrip tabs;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.rela_nodata)
    RelativeLayout rela_nodata;
    @BindView(R.id.meet_city)
    TextView meet_city;
    @BindView(R.id.category_layout)
    LinearLayout category_layout;
    @BindView(R.id.btn_top_title_back)
    LinearLayout btnTopTitleBack;
    @BindView(R.id.text_top_title)
    TextView textTopTitle;
    @BindView(R.id.btn_top_title_right)
    ImageButton btnTopTitleRight;
    @BindView(R.id.bgaphla)
    RelativeLayout bgaphla;
    @BindView(R.id.txt_nonet)
    TextView txt_nonet;
    @BindView(R.id.icon_category)
    ImageView icon_category;

    private Context context;
    /**
     * Passed to TopTabMenuAdapter. fragmentManager below holds the same activity FragmentManager
     * and is used for transactions.
     */
    private FragmentManager fm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity in BaseApplication's activity list.
        BaseApplication.getInstance().addActivity(this);
        setContentView(R.layout.fragment_top);
        ButterKnife.bind(this);
        fm = getFragmentManager();
        context = TopActivity.this;
        textTopTitle.setText(""+getResources().getString(R.string.app_name));

        // Shown while the two list requests run. handler dismisses it only when both have
        // answered.
        loading = new CustomDialog(TopActivity.this, R.style.CustomDialog);
        // A non-empty stored authenticatedUser map means a logged-in user. Its userId drives the
        // profile and IM token requests; without it visitor mode is on and search is blocked.
        HashMap<String, Object> authenticatedUser = (HashMap<String, Object>) DataHelper.getPreferencesData("authenticatedUser", context);
        if (null != authenticatedUser && !authenticatedUser.isEmpty() && authenticatedUser.size() > 0) {
            mName = (String) authenticatedUser.get("userName");
            mId = (String) authenticatedUser.get("userId");
            visitorflag = false;
        }else {
            visitorflag = true;
        }
        // Offline, the overlay is made partly opaque (alpha 180 of 255) and the no-network text is
        // shown. Tapping the overlay calls reGetData.
        if (Utils.isConnecting(context)) {
            getTopMenuData();
            getHotData();
            loading.show();
            // The profile-then-token chain starts only when the application holds no IM token yet.
            if (StringUtils.isEmpty(BaseApplication.getToken())) {
                getPhoto(); //获取融云token
            }
        } else {
            bgaphla.getBackground().setAlpha(180);
            bgaphla.setVisibility(View.VISIBLE);
            txt_nonet.setVisibility(View.VISIBLE);
        }
        fragmentManager = this.getFragmentManager();
        initclick();
    }
    /**
     * Retries loading after the no-data view or the overlay is tapped. Both flags are cleared
     * first so handler waits for the two new replies. With old flags still true, the first reply
     * would pass the both-finished test while the other list had just been set to null.
     */
    public void reGetData(int type){
        rela_nodata.setVisibility(View.GONE);
        bgaphla.setVisibility(View.GONE);
        if (Utils.isConnecting(context)) {
            hotFlag = false;
            menuFlag = false;
            getTopMenuData();
            getHotData();
            if (StringUtils.isEmpty(BaseApplication.getToken())) {
                getPhoto(); //获取融云token
            }
        } else {
            bgaphla.getBackground().setAlpha(180);
            bgaphla.setVisibility(View.VISIBLE);
            txt_nonet.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Identity for the IM token. mId and mName come from the stored login data; getToken may
     * replace mName and mImguri with values from the fetched profile.
     */
    MyInfoEntity myInfoEntity ;
    String mName = "";
    String mId = "";
    /**
     * True when no logged-in user is stored. The search button then shows the login tip instead of
     * opening search.
     */
    boolean visitorflag = false ;
    String mImguri = "" ;
    /**
     * Runs on the main thread through GET_TOKEN after getPhoto has stored a profile. It copies the
     * photo and name from the profile, then posts the identity to the IM token service and
     * connects once a token arrives.
     */
    private void getToken() {
        if (myInfoEntity.getResponse()!=null) {
            if (myInfoEntity.getResponse() != null) {
                mImguri = myInfoEntity.getResponse().getUser().getPhoto();
                mName = myInfoEntity.getResponse().getUser().getName();
            }

        }
        // The Signature header is SHA1Tool.SHA1 of the app secret, a random nonce in 0..999 and
        // the millisecond timestamp. Nonce and timestamp are sent beside it, so the service can
        // recompute it without the secret being sent.
        String nonce = Integer.toString(new Random().nextInt(1000));
        String timeStamp = Long.toString(System.currentTimeMillis());
        String sign = SHA1Tool.SHA1(Constants.APP_SECRET + nonce + timeStamp);
        OkGo.post("https://api.cn.ronghub.com/user/getToken.json")
                .tag(this)
                .headers("App-Key", Constants.APP_KEY)
                .headers("Nonce", nonce)
                .headers("Timestamp", timeStamp)
                .headers("Signature", sign)
                .headers("Constants-Type", "application/x-www-form-urlencoded")
                .params("userId", mId)
                .params("name", mName)
                .params("portraitUri", mImguri)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.e("TopActivity", "onSuccess");
                        try {
                            // A reply without a token key throws JSONException, which is caught
                            // below, so no connect is attempted. An empty token also skips
                            // initConnect.
                            JSONObject obj = new JSONObject(s);
                            token = obj.getString("token");
                            if (!StringUtils.isEmpty(token)) {
                                initConnect();
                            }

                            Log.e("TopActivity", "onSuccess:111111");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Log.e("TopActivity", "onError:  " + e);
                    }
                });
    }

    /**
     * Last IM token received. initConnect reads it.
     */
    String token = "" ;

    /**
     * Connects RongIM with the fetched token. Each callback only logs, so a wrong token or a
     * connect error leaves the IM disconnected and the user is not told.
     */
    private void initConnect() {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.e("TopActivity", "token 错误");
            }

            @Override
            public void onSuccess(String s) {
                Log.e("TopActivity", "用户id---  " + s);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e("TopActivity", "连接错误--   " + errorCode);
            }
        });
    }

    /**
     * Clears any earlier profile, then posts the userId as a JSON body to fetch the profile. Does
     * nothing when no user id is stored, as in visitor mode.
     */
    public void getPhoto() {
        myInfoEntity = null;
        if (!StringUtils.isEmpty(mId)) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("userId", mId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("TopActivity", "my info post数据  --: " + obj.toString());
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(Constants.JSON, obj.toString());
            Request request = new Request.Builder()
                    .url("http://203.0.113.10:8260/discussion/ws/user_info/find_source_by_id")
                    .post(body)
                    .build();
            Call call = client.newCall(request);
            // OkHttp runs this callback on a worker thread, so the token request is handed to
            // handler instead of being started here.
            call.enqueue(new okhttp3.Callback() {
                // A network failure is ignored. No token is requested until getPhoto runs again,
                // for example from reGetData.
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String re = response.body().string();
                    Log.i(TAG, "my info httpGet1 OK: " + re);
                    try {
                        JSONObject json = new JSONObject(re);
                        // Only result "1" is parsed into myInfoEntity. Any other value or
                        // malformed JSON leaves it null, and GET_TOKEN is not posted.
                        if (json.getString("result").equals("1")) {
                            myInfoEntity = JsonHelper.getMyInfo(re);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (myInfoEntity != null && myInfoEntity.getResult() == 1) {
                        handler.sendEmptyMessage(GET_TOKEN);
                    }

                }
            });
        }
    }



    private TopTabMenuAdapter adapter;
    /**
     * Created while the activity's fields are initialized on the main thread, so its messages run
     * there. The network callbacks reach the UI only through this handler.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NO_DATA_OR_NO_MORE:
                    // Shows the no-data state only when both requests have finished and neither
                    // returned result 1. While one is still pending, or when the other succeeded,
                    // control falls through to GET_SUCCESS.
                    if(hotFlag&&menuFlag
                            &&(hotMenuEntity==null||hotMenuEntity.getResult()!=GET_SUCCESS)
                            &&(topMenuEntity==null||topMenuEntity.getResult()!=GET_SUCCESS)){
                        if (loading.isShowing()) loading.dismiss();
                        T.showShort(context, getResources().getString(R.string.getData_fail));
                        rela_nodata.setVisibility(View.VISIBLE);
                        break;
                    }
                    // one of the two lists loaded: it is shown as on GET_SUCCESS
                case GET_SUCCESS:
                   // Tabs are built only once both flags are set, by whichever reply arrives
                   // second. Example: the subject list returns 1 first while hotFlag is still
                   // false, so nothing happens. Then the hot request fails; NO_DATA_OR_NO_MORE
                   // sees the subject result is 1 and falls through here, and setnewdata builds
                   // tabs from the subject list alone.
                   if(hotFlag&&menuFlag){
                       if (loading.isShowing()) loading.dismiss();
                       setnewdata();//新建数据
                       rela_nodata.setVisibility(View.GONE);
                   }
                    break;
                // Posted by setnewdata once allMenu is complete.
                case SET_VIEW_PAGER:
                    setView();
                    break;
                // Posted when the reorder popup closes; applies the new tab order.
                case HOR_TO_MERGE:
                    changView();
                    break;
                case GOTO_LOGIN:
                    goLogin();
                    break;
                case GOTO_USERINFO:
                    Intent intented = new Intent(context, MyInformatEditActivity.class);
                    startActivityForResult(intented, 0);
                    overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                    break;
                case GET_TOKEN:
                    getToken();
                    break;
                case TOP_PAGER: //获取顶部刷新的index
                    int post = msg.arg1;
                    // A negative index leaves the current page unchanged.
                    if(post>=0){
                        viewpager.setCurrentItem(post);
                    }
                    break;
                default:
                    // Any other result value from a list reply lands here. getData_fail is passed
                    // to T.showShort only after both requests have finished.
                    if(hotFlag&&menuFlag){
                        T.showShort(context, getResources().getString(R.string.getData_fail));
                    }
                    break;
            }
        }
    };

    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragmentList;
    /**
     * Adapter of the reorder grid, built over allMenu in popTrade.
     */
    DiscItemAdapter tAdapter;

    private CustomDialog loading;

    /**
     * Merged tab list used by the pager adapter, the reorder grid and fragment building. Hot
     * entries come first, then subject entries.
     */
    private List<MenuEntity> allMenu;
    private List<MenuEntity> allMenutemp;
    HotMenuEntity hotMenuEntity;
    TopMenuEntity topMenuEntity = null;
    /**
     * Each flag is set true when its request finishes, by success or failure. handler acts on the
     * lists only when both are true.
     */
    boolean menuFlag = false;
    boolean hotFlag = false;
    /**
     * Creates one fragment per allMenu entry and passes position, id, name and hot flag as
     * arguments. The first tab gets DiscussionHotFragment when the hot list has entries; every
     * other tab gets DiscussionFragment.
     */
    public void setView(){

        // Keeps every page alive off screen, so swiping does not recreate a tab's fragment. With 5
        // tabs the limit is 5.
        viewpager.setOffscreenPageLimit(allMenu.size());
        if (fragmentList != null) {
            fragmentList.clear();
        }
        fragmentList = new ArrayList<>();
        for (int i = 0; i < allMenu.size(); i++) {
            if (i == 0 && hotMenuEntity != null && hotMenuEntity.getResponse().size() > 0) {
                Bundle b = new Bundle();
                b.putInt("position", i);
                b.putString("id", allMenu.get(i).getId());
                b.putString("name", allMenu.get(i).getName());
                b.putBoolean("hot", allMenu.get(i).ishot());
                Fragment f = new DiscussionHotFragment();
                f.setArguments(b);
                fragmentList.add(f);
            } else {
                Bundle b = new Bundle();
                b.putInt("position", i);
                b.putString("id", allMenu.get(i).getId());
                b.putString("name", allMenu.get(i).getName());
                b.putBoolean("hot", allMenu.get(i).ishot());
                Fragment f = new DiscussionFragment();
                f.setArguments(b);
                fragmentList.add(f);
            }
        }
        Log.i(TAG, "size: " + fragmentList.size());
        // The adapter and tab strip are attached only on the first build. Later calls only replace
        // fragmentList.
        if (adapter == null) {
            adapter = new TopTabMenuAdapter(fm, fragmentList, allMenu);
            viewpager.setAdapter(adapter);
            tabs.setViewPager(viewpager);
            viewpager.setCurrentItem(0);
        }
    }
    /**
     * Builds a fresh allMenu when at least one reply has entries, hot entries first, each marked
     * with its hot flag. Example: 2 hot and 3 subject entries give 5 tabs; indices 0 and 1 are
     * hot, 2 to 4 are not. When neither list has entries, allMenu keeps its old value and no pager
     * update is posted.
     */
    public void setnewdata(){   //集合新增或减少数据

        boolean hothave = false ;
        boolean tophave = false ;
        if(hotMenuEntity!=null&&hotMenuEntity.getResponse()!=null&&hotMenuEntity.getResponse().size()>0){
            if(topMenuEntity!=null&&topMenuEntity.getResponse()!=null&&topMenuEntity.getResponse().size()>0){
                hothave = true ;
                tophave = true ;
            }else {
                hothave = true ;
            }
        }else {
            if(topMenuEntity!=null&&topMenuEntity.getResponse()!=null&&topMenuEntity.getResponse().size()>0){
                tophave = true ;
            }
        }
        if(hothave||tophave){
            allMenu = new ArrayList<>();
        }
        if(hothave&&tophave){
            for(int h = 0 ;h<hotMenuEntity.getResponse().size();h++){
                MenuEntity menuEntity = new MenuEntity();
                menuEntity.setId(hotMenuEntity.getResponse().get(h).getId());
                menuEntity.setName(hotMenuEntity.getResponse().get(h).getName());
                menuEntity.setIshot(true);
                allMenu.add(menuEntity);
            }
            for(int t = 0 ;t<topMenuEntity.getResponse().size();t++){
                MenuEntity menuEntity = new MenuEntity();
                menuEntity.setId(topMenuEntity.getResponse().get(t).getId());
                menuEntity.setName(topMenuEntity.getResponse().get(t).getName());
                menuEntity.setIshot(false);
                allMenu.add(menuEntity);
                // The post is made on the last pass of the loop, so the pager is built only from
                // the complete list. The guards above ensure the loop runs at least once.
                if(t==topMenuEntity.getResponse().size()-1){
                    handler.sendEmptyMessage(SET_VIEW_PAGER);
                }
            }
        }else if(hothave){
            for(int h = 0 ;h<hotMenuEntity.getResponse().size();h++){
                MenuEntity menuEntity = new MenuEntity();
                menuEntity.setId(hotMenuEntity.getResponse().get(h).getId());
                menuEntity.setName(hotMenuEntity.getResponse().get(h).getName());
                menuEntity.setIshot(true);
                allMenu.add(menuEntity);
                if(h==hotMenuEntity.getResponse().size()-1){
                    handler.sendEmptyMessage(SET_VIEW_PAGER);
                }
            }
        }else if(tophave){
            for(int t = 0 ;t<topMenuEntity.getResponse().size();t++){
                MenuEntity menuEntity = new MenuEntity();
                menuEntity.setId(topMenuEntity.getResponse().get(t).getId());
                menuEntity.setName(topMenuEntity.getResponse().get(t).getName());
                menuEntity.setIshot(false);
                allMenu.add(menuEntity);
                if(t==topMenuEntity.getResponse().size()-1){
                    handler.sendEmptyMessage(SET_VIEW_PAGER);
                }
            }
        }

    }
    /**
     * Clears the old subject list and posts an empty JSON object. A reply with result "1" becomes
     * topMenuEntity, and its result value is posted to handler as the message code.
     */
    public void getTopMenuData() {

        topMenuEntity = null;
        Log.i(TAG, "url: http://203.0.113.10:8260/discussion/ws/subject_type/find_all");
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, "{}");
        Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/subject_type/find_all")
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The flag is set before posting so handler counts this request as finished.
                menuFlag = true ;
                handler.sendEmptyMessage(NO_DATA_OR_NO_MORE);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String re = response.body().string();
                Log.i(TAG, "menu OK: ");
                JSONObject json = null;
                try {
                    json = new JSONObject(re);
                    if (json.getString("result").equals("1")) {
                        topMenuEntity = JsonHelper.getDisMenu(re);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                menuFlag = true ;
                // A null entity means a result other than "1" or unparsable JSON; it is reported
                // as NO_DATA_OR_NO_MORE.
                if (topMenuEntity != null ) {
                    handler.sendEmptyMessage(topMenuEntity.getResult());
                } else {
                    handler.sendEmptyMessage(NO_DATA_OR_NO_MORE);
                }
            }
        });

    }
    /**
     * Same flow as getTopMenuData for the hot list, using hotMenuEntity and hotFlag.
     */
    public void getHotData() {
        hotMenuEntity = null;
        Log.i(TAG, "url: http://203.0.113.10:8260/discussion/ws/subject_recommend_tag/find_all");
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, "{}");
        Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/subject_recommend_tag/find_all")
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                hotFlag = true ;
                handler.sendEmptyMessage(NO_DATA_OR_NO_MORE);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String re = response.body().string();
                Log.i(TAG, "hot OK: " + re);
                JSONObject json = null;
                try {
                    json = new JSONObject(re);
                    if (json.getString("result").equals("1")) {
                        hotMenuEntity = JsonHelper.getHotMenu(re);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hotFlag = true ;
                if (hotMenuEntity!= null) {
                    handler.sendEmptyMessage(hotMenuEntity.getResult());
                } else {
                    handler.sendEmptyMessage(NO_DATA_OR_NO_MORE);
                }
            }
        });
    }
    /**
     * Tapping the no-data view or the overlay retries loading. The category icon opens the reorder
     * grid and the left title button opens the city picker. The right button opens search for a
     * logged-in user or the login tip for a visitor.
     */
    public void initclick() {

        rela_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reGetData(1);
            }
        });
        bgaphla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reGetData(2);
            }
        });
        icon_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popTrade(v);
            }
        });

        btnTopTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popCity(v);
            }
        });

        btnTopTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(visitorflag){
                    settips(bgaphla);
                }else {
                    Intent intent = new Intent(context, SearchActivity.class);
                    startActivityForResult(intent, 0);
                    overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                }
            }
        });
    }
    private PopupWindow vPopupWindow;

    /**
     * Shows the visitor login tip centred over a dimmed overlay. The popup is built once and
     * reused while it exists. On dismissal its listener hides the overlay and clears the field, so
     * the next call builds it again.
     */
    public void settips(View pview) {
        bgaphla.getBackground().setAlpha(160);
        bgaphla.setVisibility(View.VISIBLE);
        if (vPopupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.visitor_tips,
                    null);
            vPopupWindow = new PopupWindow(view,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, false);
            int width = SystemUtil.getWidth(TopActivity.this);
            // 80% of the screen width in integer steps: for 1080 pixels, 1080/10*8 = 864.
            vPopupWindow.setWidth((width/10*8));
            TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
            TextView txt_login = (TextView) view.findViewById(R.id.txt_login);
            view.setOnKeyListener(vbacklistener);
            txt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismisstvPopupWindow();

                }
            });
            txt_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The login message is posted before dismissing. The dismiss listener
                    // therefore hides the overlay at once, and goLogin runs later from the queue.
                    handler.sendEmptyMessage(GOTO_LOGIN);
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
        // A background drawable is set before showing so that outside touches can dismiss the
        // popup. After showing it is swapped for a ColorDrawable.
        vPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        vPopupWindow.setOutsideTouchable(true);
        vPopupWindow.showAtLocation(pview, Gravity.CENTER, 0, 0);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        vPopupWindow.setBackgroundDrawable(dw);
    }

    private void dismisstvPopupWindow() {
        if (vPopupWindow != null && vPopupWindow.isShowing()) {
            vPopupWindow.dismiss();
        }
    }
    /**
     * Set by a drag in the reorder grid. It tells hideFragments that allMenu's order changed and
     * the pager must be rebuilt.
     */
    boolean chengeflag = false ;


    /**
     * Does nothing unless the order changed. Otherwise it hides the current fragments in the given
     * transaction, creates fragments for the new order, reloads the adapter and reselects the tab
     * the user was on.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (chengeflag) {
            for (int j = 0; j < fragmentList.size(); j++) {
                if (null != fragmentList.get(j))
                    transaction.hide(fragmentList.get(j));
                Log.i(TAG, "hideFragments:--- " + j);
            }
            chengeflag = false;
            int gochenge = clicktip;
            // Finds where the tab that was current before reordering now sits, matched by title.
            // The first match at an index other than clicktip wins, and i = size ends the loop.
            // Example: the user was on tab 3, named A, and dragged it to 1, so gochenge becomes 1.
            // If it did not move, gochenge stays 3.
            for (int i = 0; i < allMenu.size(); i++) {
                if (allMenu.get(i).getName().equals(clickname.toString())) {
                    if (i != clicktip) {
                        gochenge = i;
                        i = allMenu.size();
                    }
                }
            }
            if (fragmentList != null) {
                fragmentList.clear();
            }
            fragmentList = new ArrayList<>();
            for (int i = 0; i < allMenu.size(); i++) {
                if (i == 0 && hotMenuEntity != null && hotMenuEntity.getResponse().size() > 0) {
                    Bundle b = new Bundle();
                    b.putInt("position", i);
                    b.putString("id", allMenu.get(i).getId());
                    b.putString("name", allMenu.get(i).getName());
                    b.putBoolean("hot", allMenu.get(i).ishot());
                    Fragment f = new DiscussionHotFragment();
                    f.setArguments(b);
                    fragmentList.add(f);
                } else {
                    Bundle b = new Bundle();
                    b.putInt("position", i);
                    b.putString("id", allMenu.get(i).getId());
                    b.putString("name", allMenu.get(i).getName());
                    b.putBoolean("hot", allMenu.get(i).ishot());
                    Fragment f = new DiscussionFragment();
                    f.setArguments(b);
                    fragmentList.add(f);
                }
                // Every tab after the first is marked true in the adapter's isSelected map.
                if (i > 0)
                    adapter.isSelected.put(i, true);
            }
            // Gives the adapter the new fragments and order before it is set on the pager again.
            adapter.setdata(fragmentList, allMenu);
            adapter.notifyDataSetChanged();

            // Setting the adapter again makes the pager and tab strip drop their pages and titles
            // and rebuild them from the new order.
            viewpager.setAdapter(adapter);
            tabs.setViewPager(viewpager);
            viewpager.setCurrentItem(gochenge);
            // Remembers the selected index for the next reorder.
            clicktip = viewpager.getCurrentItem();
        }
    }
    /**
     * Runs from HOR_TO_MERGE once the reorder popup has closed.
     */
    public void changView() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
    }


    private PopupWindow tPopupWindow;

    /**
     * Index and title of the current tab when the reorder grid opened. hideFragments uses them to
     * find that tab after a drag.
     */
    int clicktip = 0;
    CharSequence clickname = "";

    /**
     * Opens the reorder grid below the top bar. Does nothing before the first tab build, because
     * it needs the adapter to read the current title.
     */
    private void popTrade(final View pview) {
        if (adapter == null) {
            return;
        }
        clicktip = viewpager.getCurrentItem();
        clickname = adapter.getPageTitle(clicktip);
        bgaphla.getBackground().setAlpha(160);
        bgaphla.setVisibility(View.VISIBLE);
        txt_nonet.setVisibility(View.GONE);
        if (tPopupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.popu_gridmenu,
                    null);
            tPopupWindow = new PopupWindow(view,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, false);
            final DragGridView listView = (DragGridView) view.findViewById(R.id.glist);
            ImageView imgback = (ImageView) view.findViewById(R.id.img_scroll);
            // The grid shows allMenu, the same list the drag handler below reorders.
            tAdapter = new DiscItemAdapter(allMenu, context);
            listView.setAdapter(tAdapter);
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.setOnKeyListener(tbacklistener);

            listView.setOnChangeListener(new DragGridView.OnChanageListener() {
                @Override
                public void onChange(int from, int to) {
                    // Moves the dragged entry within allMenu. A move from or to position 0 is
                    // ignored, so the first tab keeps its place. Example: [H, A, B, C] dragged
                    // from 1 to 3 swaps (1,2), then (2,3), giving [H, B, C, A]; set(to, temp)
                    // writes A at 3 again.
                    if(from!=0&&to!=0){
                        MenuEntity temp = allMenu.get(from);//获取起始位置的值临时保存
                        if (from < to) {
                            for (int i = from; i < to; i++) {
                                Collections.swap(allMenu, i, i + 1);
                            }
                        } else if (from > to) {
                            for (int i = from; i > to; i--) {
                                Collections.swap(allMenu, i, i - 1);
                            }
                        }
                        allMenu.set(to, temp);//排序
                        tAdapter.notifyDataSetChanged();
                        chengeflag = true ;
                    }

                }
            });
            imgback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismisstPopupWindow();
                }
            });
            // Whatever closes the popup, this calls onStopDrag on the grid and posts HOR_TO_MERGE,
            // so the new order is applied after the popup closes.
            tPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    listView.onStopDrag();
                    handler.sendEmptyMessage(HOR_TO_MERGE);
                    bgaphla.setVisibility(View.GONE);
                    tPopupWindow = null;
                }
            });
        }
        tPopupWindow.setTouchable(true);
        tPopupWindow.setFocusable(true);
        tPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        tPopupWindow.setOutsideTouchable(true);
        tPopupWindow.showAsDropDown(findViewById(R.id.top_bar));
        ColorDrawable dw = new ColorDrawable(0x00000000);
        tPopupWindow.setBackgroundDrawable(dw);
    }

    private void dismisstPopupWindow() {
        if (tPopupWindow != null && tPopupWindow.isShowing()) {
            tPopupWindow.dismiss();
        }
    }

    private PopupWindow mPopupWindow;
    DiscAdapter mAdapter;
    /**
     * Dismisses the city popup on back-key down. It returns false so the key still gets default
     * handling.
     */
    private View.OnKeyListener backlistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                if (null != mPopupWindow && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
            return false;
        }

    };
    /**
     * Arrays.asList gives a fixed-size list backed by the Constants array; it supplies the city
     * picker's items.
     */
    String[] array = Constants.citylist;
    List<String> citylist = Arrays.asList(array);


    /**
     * City picker dropped below the tapped view, a quarter of the screen wide. Picking an item
     * writes its text to meet_city and closes the popup, whose listener hides the overlay and
     * clears the field.
     */
    private void popCity(View pview) {
        bgaphla.getBackground().setAlpha(160);
        bgaphla.setVisibility(View.VISIBLE);
        txt_nonet.setVisibility(View.GONE);
        if (mPopupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.mpopuwindmore,
                    null);
            mPopupWindow = new PopupWindow(view,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, false);
            int width = SystemUtil.getWidth(TopActivity.this);
            mPopupWindow.setWidth((width / 4));

            ListView listView = (ListView) view.findViewById(R.id.list);
            mAdapter = new DiscAdapter(citylist, context);
            listView.setAdapter(mAdapter);
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.setOnKeyListener(backlistener);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    meet_city.setText("" + citylist.get(position).toString());
                    dismissmPopupWindow();
                }
            });
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    bgaphla.setVisibility(View.GONE);
                    mPopupWindow = null;

                }
            });
        }
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAsDropDown(pview);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPopupWindow.setBackgroundDrawable(dw);
    }

    private void dismissmPopupWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
    /**
     * Logs out by clearing the stored user, login time and suggpremise data. It then opens
     * LoginActivity with visitor "0" and finishes this activity, so back does not return here.
     */
    public void goLogin(){
        DataHelper.clearPreferencesData("authenticatedUser", this);
        DataHelper.clearPreferencesData("longinTime", this);
        DataHelper.clearPreferencesData("suggpremise", this);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("visitor", "0");
        startActivity(intent);
        finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == GOTO_LOGIN) {
             goLogin();

        }else if(resultCode == 1){
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Back key for the visitor tip. It dismisses the popup on key down and returns false.
     */
    private View.OnKeyListener vbacklistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                if (null != vPopupWindow && vPopupWindow.isShowing()) {
                    vPopupWindow.dismiss();
                }
            }
            return false;
        }

    };
    /**
     * Back key for the reorder grid. Dismissing it triggers the same reorder apply as any other
     * close.
     */
    private View.OnKeyListener tbacklistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                if (null != tPopupWindow && tPopupWindow.isShowing()) {
                    tPopupWindow.dismiss();
                }
            }
            return false;
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Pager adapter over a fragment list and a menu list. Titles and the count come from the menu
     * list, so the fragment list needs at least as many slots.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        List<Fragment> fragments;
        List<MenuEntity> allMenu ;
        public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments ,  List<MenuEntity> allMenu) {
            super(fm);
            this.fragments = fragments;
            this.allMenu = allMenu ;
        }
        /**
         * Replaces only the source of titles and count; the fragment list stays as given to the
         * constructor.
         */
        public void setdata(List<MenuEntity> allMenu){
            this.allMenu = allMenu ;
        }
        @Override
        public CharSequence getPageTitle(int position) {   // 此方法用来显示tab上的名字
            return allMenu.get(position).getName();
        }

        @Override
        public int getCount() {
            return allMenu.size();
        }

        /**
         * Returns the fragment stored at position, or builds one when that slot is null:
         * DiscussionFragment at 0 and DiscussionHotFragment elsewhere, with the same argument keys
         * as setView. It stores the new fragment back into the list so later calls reuse it.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment page = fragments.get(position);
            if (page == null) {
                Fragment f ;
                if(position == 0){
                    f = new DiscussionFragment();
                }else {
                    f  = new DiscussionHotFragment();
                }
                Bundle b = new Bundle();
                b.putInt("position", position);
                b.putString("id", allMenu.get(position).getId());
                b.putString("name", allMenu.get(position).getName());
                b.putBoolean("hot", allMenu.get(position).ishot());
                f.setArguments(b);
                fragments.set(position, f);
                page = f;
                Log.i(TAG, "new 525  item: " + allMenu.get(position).getName());
            }
            return page;
        }

    }
}
