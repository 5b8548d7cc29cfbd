/*
 * Shows one discussion subject in four tabbed pages fetched from the server, and allows inviting,
 * commenting and sharing only when a logged-in user is stored in preferences. onCreate binds
 * views, calls getData and wires the listeners. The network callback runs off the UI thread and
 * reports only through handler messages; message 1 runs initData, which builds the fragments and
 * pager from the first subject bean. disHotEntity is the shared state read by the click handlers,
 * the sharing code and the adapter. When a started activity returns a positive result on page
 * three or four, ispost is updated and the adapter notified, which pushes the value into that
 * fragment through getItemPosition.
 */
package cn.talriria.meeting.ui.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.Toast;

import cn.talriria.meeting.R;
import cn.talriria.meeting.base.BaseApplication;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.DisHotEntity;
import cn.talriria.meeting.ui.my.MyInformatEditActivity;
import cn.talriria.meeting.utils.DataHelper;
import cn.talriria.meeting.utils.JsonHelper;
import cn.talriria.meeting.utils.SystemUtil;
import cn.talriria.meeting.utils.T;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内容请求数据，根据返回的数据动态加载所有fragment
 */

public class DiscussionTempActivity extends FragmentActivity {


    /**
     * Log tag shared by the activity's and the adapter's Log calls; the share callbacks log under
     * their own tags.
     */
    public String TAG = "DiscussionTempActivity议题详情";

    /**
     * Assigned to this activity in onCreate; the handler, popups and toasts use it, so it is null
     * before onCreate runs.
     */
    public Context context;

    public ImageView back, share;

    public TabLayout tab_FindFragment_title;
    private ViewPager viewPager;
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Per-page flags read in instantiateItem by position modulo 4; a true entry makes the adapter
     * swap in the array's fragment with refresh set to true, and the flag is then cleared.
     */
    boolean[] fragmentsUpdateFlag = {false, false, false, false};
    public MainPagerAdapter ddadapter;

    TextView page_title;

    /**
     * Tab titles in page order; getPageTitle indexes this array with the pager position, so it
     * must stay parallel to fragments.
     */
    String[] listtitle = {"议题", "正文", "专家", "民意"};
    /**
     * These initial instances never reach the adapter: initData replaces all four entries with new
     * fragments carrying the fetched subject before the adapter is created.
     */
    Fragment[] fragments = new Fragment[]{new DetailDiscussionFragment(),
            new DetailBodyFragment(),
            new DetailProfessorFragment(),
            new DetailWillFragment(),};


    /**
     * Loading overlay, shown when a subject id is present and hidden on fetch failure or at the
     * end of initData.
     */
    RelativeLayout loading;

    LinearLayout ln_invite, ln_edit;

    int i = 0;

    /**
     * Created as an activity field, so it is bound to the main thread; background network
     * callbacks and popup buttons reach the views through it. Codes: 0 failure toast, 1 build
     * pages, 99 refresh adapter, 44 open profile editing, 33 return to the caller.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    T.show(context, "获取数据失败");
                    loading.setVisibility(View.GONE);
                    break;
                case 1:
                    // The callback sends 1 only after setting disHotEntity to a parsed entity
                    // whose result is 1, so initData can read it here.
                    initData();
                    break;
                case 99:
                    // Message 99 can come from onActivityResult before initData has created the
                    // adapter, for example after a failed fetch.
                    if (ddadapter != null) {
                        ddadapter.setnotif();
                    }
                    break;
                case 44://编辑个人信息
                    Intent intented = new Intent(context, MyInformatEditActivity.class);

                    // Uses request code 0 like the other launched screens; onActivityResult
                    // separates outcomes only by result code and current page.
                    startActivityForResult(intented, 0);
                    overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                    break;
                case 33://登录
                    // Sent by the login prompt's button: the starting activity receives result
                    // code 33 and this screen closes.
                    setResult(33);
                    finish();
                    break;
                default:
                    T.show(context, "获取数据失败");
                    break;
            }


        }
    };


    /**
     * Subject id and title from the launching intent; a null id skips the fetch entirely and the
     * pages are never built.
     */
    String id, title;

    /**
     * Parsed server response; null until a fetch succeeds, and reset to null at the start of each
     * getData call.
     */
    DisHotEntity disHotEntity;

    /**
     * Share library instance used by sharego to check whether a target app is installed.
     */
    UMShareAPI mShareAPI;


    //我的信息
    String mName = "";
    /**
     * mId stays empty for visitors, so getData then posts an empty uId.
     */
    String mId = "";
    //是否是游客
    boolean visitorflag = false;

    /**
     * Dimming overlay behind every popup; each popup shows it when opening and hides it in its
     * dismiss listener.
     */
    View bgaphla;

    /**
     * initView must run before the id check because loading and page_title are used there, and
     * before initOnclick, which attaches listeners to the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setTopBackground(getWindow(), this);
        setContentView(R.layout.discussion);
        context = DiscussionTempActivity.this;

        mShareAPI = UMShareAPI.get(this);

        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        HashMap<String, Object> map = DataHelper.getPreferencesData("authenticatedUser", context);

        // A null or empty stored user map marks the viewer as a visitor; otherwise the name and id
        // are read from it.
        if (null == map || map.isEmpty() || map.size() <= 0) {
            visitorflag = true;
        } else {

            mName = (String) map.get("userName");
            mId = (String) map.get("userId");
            visitorflag = false;
        }


        initView();

        if (id != null) {

            loading.setVisibility(View.VISIBLE);

            // Concatenating with an empty string turns a null title into the text "null" instead
            // of throwing.
            page_title.setText("" + title);
            getData();
        }


        initOnclick();


        // Browsing is recorded only for logged-in users, since the record carries mId.
        if (!visitorflag) {
            postSee();
        }

    }

    /**
     * Posts uId and id as JSON asynchronously; the outcome returns only as handler message 1 or 0.
     */
    public void getData() {
        // Clearing first makes the click handlers treat the subject as not loaded while this
        // request is in flight.
        disHotEntity = null;

        JSONObject json = new JSONObject();
        try {
            json.put("uId", mId);
            json.put("id", id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "  post数据   --: " + json.toString());
        OkHttpClient client = new OkHttpClient();

        RequestBody body = RequestBody.create(Constants.JSON, json.toString());
        Request request = new Request.Builder()
                .url("http://203.0.113.1:8260/discussion/ws/subject/find_by_recommend")
                .post(body)
                .build();

        Call call = client.newCall(request);
        // enqueue runs the callback on an OkHttp worker thread, so neither branch touches views
        // directly.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // Network failures end in the failure toast and a hidden loading overlay through
                // message 0.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body into a string; a response body can only be consumed once.
                String re = response.body().string();
                Log.i(TAG, "httpGet1 OK: " + re);
                try {
                    JSONObject jo = new JSONObject(re);
                    // Only a "result" field equal to the string "1" triggers parsing; a missing
                    // field or non-JSON text throws JSONException, which is caught and leaves
                    // disHotEntity null.
                    if (jo.getString("result").equals("1")) {
                        disHotEntity = JsonHelper.getDisHot(re);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The parsed entity must also report result 1; every other outcome sends message
                // 0.
                if (disHotEntity != null
                        && disHotEntity.getResult() == 1) {

                    handler.sendEmptyMessage(1);


                } else {
                    handler.sendEmptyMessage(0);
                }

            }
        });


    }

    /**
     * Binds the views later steps depend on; getData and initOnclick both touch these fields, so
     * this must run first.
     */
    public void initView() {


        tab_FindFragment_title = (TabLayout) findViewById(R.id.tab_FindFragment_title);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        back = (ImageView) findViewById(R.id.img_back);
        share = (ImageView) findViewById(R.id.img_share);
        page_title = (TextView) findViewById(R.id.page_title);

        bgaphla = findViewById(R.id.bgaphla);
        ln_invite = (LinearLayout) findViewById(R.id.ln_invite);
        ln_edit = (LinearLayout) findViewById(R.id.ln_edit);
        loading = (RelativeLayout) findViewById(R.id.loading);


    }

//    弹出提示文字
    public void settips(View pview) {
        // Login prompt centered on pview's window; the popup is built once and cached in
        // vPopupWindow until it is dismissed.
        bgaphla = (View) findViewById(R.id.bgaphla);
        // The overlay's alpha is set on its background drawable before it is shown, as in every
        // popup method here.
        bgaphla.getBackground().setAlpha(160);

        bgaphla.setVisibility(View.VISIBLE);
        // The cached popup is reused while it exists; onDismiss nulls the field, so the next call
        // inflates fresh views and listeners.
        if (null == vPopupWindow) {
            View view = ((LayoutInflater) getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.visitor_tips, null);

            vPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    false);

            // Width is 80% of the screen width, with integer division first: a width of 1080 gives
            // 1080/10*8 = 864, and 1085 also gives 864.
            int i = SystemUtil.getWidth(DiscussionTempActivity.this);

            vPopupWindow.setWidth((i / 10) * 8);
            TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
            TextView txt_login = (TextView) view.findViewById(R.id.txt_login);

            // Back key handling is attached to the content view so a back press closes the prompt.
            view.setOnKeyListener(vbacklistener);
            txt_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dismisstvPopupWindow();
                }
            });


            txt_login.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Message 33 closes this activity with result 33; the popup is dismissed as
                    // well.
                    handler.sendEmptyMessage(33);
                    dismisstvPopupWindow();
                }
            });

            // Dismissal by any route, whether button, back key or outside touch, hides the overlay
            // and drops the cached popup.
            vPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {

                    bgaphla.setVisibility(View.GONE);
                    vPopupWindow = null;
                }
            });
        }

        // The BitmapDrawable background is set before showAtLocation because PopupWindow wraps its
        // content in a view that handles outside touches and back presses only when a background
        // exists at show time.
        vPopupWindow.setTouchable(true);
        vPopupWindow.setFocusable(true);
        vPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        vPopupWindow.setOutsideTouchable(true);


        vPopupWindow.showAtLocation(pview, Gravity.CENTER, 0, 0);


        // After showing, the background is replaced by ARGB 0, a fully transparent color.
        ColorDrawable dw = new ColorDrawable(0x00);

        vPopupWindow.setBackgroundDrawable(dw);

    }

    private PopupWindow vPopupWindow;
    /**
     * Dismisses the prompt on back key down while it is showing; returning false lets the event
     * continue to other handlers.
     */
    private View.OnKeyListener vbacklistener = new View.OnKeyListener() {

        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)
                    && (vPopupWindow != null && vPopupWindow.isShowing())) {
                vPopupWindow.dismiss();
            }
            return false;
        }
    };

    /**
     * Dismisses only when the popup exists and is showing, so a repeated tap does nothing more.
     */
    private void dismisstvPopupWindow() {

        if (null != vPopupWindow && vPopupWindow.isShowing()) {
            vPopupWindow.dismiss();
        }

    }

//    编辑个人信息提示

    public void setinfotips(View pview) {
        // Profile prompt built the same way as settips but with its own cached popup,
        // iPopupWindow; it uses the bgaphla bound in initView.
        bgaphla.getBackground().setAlpha(160);

        bgaphla.setVisibility(View.VISIBLE);
        if (null == iPopupWindow) {
            View view = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.info_tips, null);

            iPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    false);

            int i = SystemUtil.getWidth(DiscussionTempActivity.this);

            // Same 80% width rule as the login prompt, e.g. 720 gives 72*8 = 576.
            iPopupWindow.setWidth((i / 10) * 8);
            TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
            TextView txt_login = (TextView) view.findViewById(R.id.txt_login);

            view.setOnKeyListener(ibacklistener);
            txt_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dismisstiPopupWindow();
                }
            });


            txt_login.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The confirm button sends 44, which opens MyInformatEditActivity for a
                    // result, then closes the prompt.
                    handler.sendEmptyMessage(44);
                    dismisstiPopupWindow();
                }
            });

            // Clearing iPopupWindow on dismiss lets setinfotips build a new popup next time.
            iPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {

                    bgaphla.setVisibility(View.GONE);
                    iPopupWindow = null;
                }
            });
        }

        // Background before showing and transparent color after, for the same outside-touch reason
        // as settips.
        iPopupWindow.setTouchable(true);
        iPopupWindow.setFocusable(true);
        iPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        iPopupWindow.setOutsideTouchable(true);


        iPopupWindow.showAtLocation(pview, Gravity.CENTER, 0, 0);


        ColorDrawable dw = new ColorDrawable(0x00);

        iPopupWindow.setBackgroundDrawable(dw);

    }

    private PopupWindow iPopupWindow;
    /**
     * Back key down dismisses the profile prompt; returning false keeps the event propagating.
     */
    private View.OnKeyListener ibacklistener = new View.OnKeyListener() {

        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)
                    && (iPopupWindow !=
                    null && iPopupWindow.isShowing())) {
                iPopupWindow.dismiss();
            }
            return false;
        }
    };

    /**
     * Dismisses the profile prompt only when it exists and is showing.
     */
    private void dismisstiPopupWindow() {

        if (null != iPopupWindow && iPopupWindow.isShowing()) {
            iPopupWindow.dismiss();
        }

    }


    /**
     * Every action here checks visitorflag first; visitors get the login prompt anchored at the
     * share icon.
     */
    public void initOnclick() {
        ln_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!visitorflag) {

                    // Nothing happens until the subject has loaded; get(0) assumes the subject set
                    // has at least one bean.
                    if (disHotEntity != null) {
                        Intent intent = new Intent(DiscussionTempActivity.this.context, ShareActivity.class);
                        intent.putExtra("id", id);
                        DisHotEntity.ResponseBean.SubjectSetBean obj = disHotEntity.getResponse().
                                getSubjectSet().get(0);
                        Bundle bundle = new Bundle();
                        // The first subject bean is passed under "body", so the bean class must be
                        // Serializable.
                        bundle.putSerializable("body", obj);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 0);
                        overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                    }
                } else {
                    //提示去登录
                    settips(share);
                }
            }
        });
        ln_edit.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {


                                           if (!visitorflag) {

                                               // Needs a loaded subject with at least one bean;
                                               // otherwise the tap is ignored for logged-in users.
                                               if (disHotEntity != null && disHotEntity.getResponse().
                                                       getSubjectSet().size() > 0) {

                                                   // A pushType of "0" blocks a second opinion with a
                                                   // toast; any other value continues to the comment
                                                   // screen or the profile prompt.
                                                   if (disHotEntity.getResponse().
                                                           getSubjectSet().get(0).getPushType().equals("0")) {

                                                       T.show(DiscussionTempActivity.this.context, "已对议题发表意见，不能再次发表");


                                                   } else {
                                                       // BaseApplication.getLabel() decides between opening
                                                       // SendMessageActivity with empty content and showing
                                                       // the profile prompt.
                                                       if (BaseApplication.getLabel()) {
                                                           Intent intent = new Intent(DiscussionTempActivity.this.context, SendMessageActivity.class);
                                                           intent.putExtra("id", id);
                                                           intent.putExtra("content", "");
                                                           startActivityForResult(intent, 0);
                                                           overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);

                                                       } else {
                                                           //提示编辑个人信息

                                                           setinfotips(bgaphla);
                                                       }
                                                   }

                                               }

                                           } else {
                                               //提示去登录
                                               settips(share);
                                           }


                                       }
                                   }
        );


        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logged-in users get the bottom share sheet.
                if (!visitorflag) {

                    popushare(v);
                } else {
                    //提示去登录
                    settips(share);
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                exit();

            }
        });
        // 界面切换监听器
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // The selected page index goes into ispost, which getItemPosition later passes to the
            // professor and will fragments.
            @Override
            public void onPageSelected(int currentPosition) {
                //当前选中的页面变化后会响应此方法，参数为当前选择的页面的位置

                ispost = currentPosition;


            }

            @Override
            public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {
                //正在滚动 参数分别是:
                //当前页面  ,当前位置的偏移量的百分比 ,当前位置的偏移量
            }

            @Override
            public void onPageScrollStateChanged(int paramInt) {
            }
        });

    }

    //    浏览记录
    public void postSee() {
        // Posts a browsing record for this subject and user, with the current epoch milliseconds
        // as createDate; the result is only logged and nothing waits for it.
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        JSONObject json = new JSONObject();
        try {
            json.put("parentId", id);
            json.put("userId", mId);
            json.put("recordType", "3");
            json.put("createDate", curDate.getTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "  post数据   --: " + json.toString());
        OkHttpClient client = new OkHttpClient();

        RequestBody body = RequestBody.create(Constants.JSON, json.toString());
        Request request = new Request.Builder()
                .url("http://203.0.113.1:8260/discussion/ws/user_log/insert")
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "保存浏览记录失败   --: " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String re = response.body().string();
                Log.i(TAG, " 保存浏览记录成功   --: " + re);
            }
        });


    }

    /**
     * Shares a web link to the subject through the share library; every caller checks disHotEntity
     * first. The SINA branch runs before any install check, and its description is the first 100
     * characters of the content: 250 characters become 100, while 40 stay 40.
     */
    public void sharego(SHARE_MEDIA platform) {
        if (platform.equals(SHARE_MEDIA.SINA)) {
            UMWeb web = new UMWeb("http://203.0.113.1:8260/discussion/subject?id=" + id);
            web.setThumb(new UMImage(this, R.drawable.logo_share));
            // get(0) assumes a non-empty subject set, and the content must be non-null for its
            // length to be taken.
            web.setTitle(disHotEntity.getResponse().
                    getSubjectSet().get(0).getTitle());//标题
            String content = disHotEntity.getResponse().
                    getSubjectSet().get(0).getContent();
            web.setDescription(content.substring(0, Math.min(100, content.length())));//描述


            new ShareAction(this).withText(" ").withMedia(web).setPlatform(platform).setCallback(umShareListener).share();
        } else if (mShareAPI.isInstall(this, platform)) {
            UMWeb web = new UMWeb("http://203.0.113.1:8260/discussion/subject?id=" + id);
            web.setThumb(new UMImage(this, R.drawable.logo_share));

            // For WEIXIN_CIRCLE the title gets the type name in brackets and no description is
            // set, e.g. type name A and title B give "【A】 B"; other installed platforms get the
            // title and the full content as description.
            if (platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                web.setTitle("【" + disHotEntity.getResponse().
                        getSubjectSet().
                        get(0).getTypeName() + "】 " + disHotEntity.getResponse().
                        getSubjectSet().get(0).getTitle());//标题
            } else {
                web.setTitle(disHotEntity.getResponse().
                        getSubjectSet().get(0).getTitle());//标题
                web.setDescription(disHotEntity.getResponse().
                        getSubjectSet().get(0).getContent());//描述
            }

            new ShareAction(this).withMedia(web).setPlatform(platform).setCallback(umShareListener).share();
        } else if (platform.equals(SHARE_MEDIA.QQ)) {
            T.showShort(context, "请先安装QQ");

        } else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
            T.showShort(context, "请先安装微信");
        } else if (platform.equals(SHARE_MEDIA.SINA)) {
            T.showShort(context, "请先安装微博");
        } else if (platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {

            T.showShort(context, "请先安装微信");
        }
    }

    /**
     * Share outcomes are reported as toasts; onStart does nothing.
     */
    public UMShareListener umShareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);

            Toast.makeText(DiscussionTempActivity.this, "分享成功啦", Toast.LENGTH_SHORT).show();


        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(DiscussionTempActivity.this, "分享失败啦", Toast.LENGTH_SHORT).show();
            // The throwable may be null, so its message is logged only when one is present.
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {

            Toast.makeText(DiscussionTempActivity.this, "分享取消了", Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * Full-width bottom share sheet, built once and cached in tPopupWindow like the prompts; each
     * platform button calls sharego only after the subject has loaded.
     */
    @SuppressWarnings("deprecation")
    private void popushare(View pview) {

        bgaphla.getBackground().setAlpha(160);

        bgaphla.setVisibility(View.VISIBLE);
        if (null == tPopupWindow) {
            View view = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.share, null);

            // MATCH_PARENT width, unlike the prompts, which take 80% of the screen width.
            tPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    false);
            TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
            LinearLayout ln_share_weix = (LinearLayout) view.findViewById(R.id.ln_share_weix);
            LinearLayout ln_share_weixfr = (LinearLayout) view.findViewById(R.id.ln_share_weixfr);
            LinearLayout ln_share_qq = (LinearLayout) view.findViewById(R.id.ln_share_qq);
            LinearLayout ln_share_sina = (LinearLayout) view.findViewById(R.id.ln_share_sina);
            view.setOnKeyListener(tbacklistener);
            //分享微信
            ln_share_weix.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if (disHotEntity != null) {
                        sharego(SHARE_MEDIA.WEIXIN);

                    }
                }
            });
            //分享朋友圈
            ln_share_weixfr.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {


                    if (disHotEntity != null) {
                        sharego(SHARE_MEDIA.WEIXIN_CIRCLE);

                    }
                }
            });
//        分享到QQ
            ln_share_qq.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if (disHotEntity != null) {
                        sharego(SHARE_MEDIA.QQ);

                    }
                }
            });
//        分享到微博
            ln_share_sina.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if (disHotEntity != null) {
                        sharego(SHARE_MEDIA.SINA);

                    }
                }
            });


            txt_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dismisstPopupWindow();
                }
            });

            // Dismissal hides the overlay and clears tPopupWindow so the sheet is rebuilt on the
            // next share tap.
            tPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {

                    bgaphla.setVisibility(View.GONE);
                    tPopupWindow = null;
                }
            });
        }


//         使其聚集
        tPopupWindow.setTouchable(true);
        tPopupWindow.setFocusable(true);
        tPopupWindow.setBackgroundDrawable(new BitmapDrawable());
//         设置允许在外点击消失
        tPopupWindow.setOutsideTouchable(true);

        // Placement uses the window of ln_bottommenu with bottom gravity.
        tPopupWindow.showAtLocation((View) findViewById(R.id.ln_bottommenu), Gravity.BOTTOM, 0, 0);

        ColorDrawable dw = new ColorDrawable(0x00);

        tPopupWindow.setBackgroundDrawable(dw);

    }

    //    分享弹窗
    private PopupWindow tPopupWindow;
    /**
     * Back key down dismisses the share sheet; returning false keeps the event propagating.
     */
    private View.OnKeyListener tbacklistener = new View.OnKeyListener() {

        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)
                    && (tPopupWindow !=
                    null && tPopupWindow.isShowing())) {
                tPopupWindow.dismiss();
            }
            return false;
        }
    };
    /**
     * Dismisses the sheet only when it exists and is showing.
     */
    private void dismisstPopupWindow() {

        if (null != tPopupWindow && tPopupWindow.isShowing()) {
            tPopupWindow.dismiss();
        }

    }

    /**
     * Runs from handler message 1 after a successful fetch. It creates four fresh fragments by
     * index, each given the first subject bean under "body" with refresh false, then adds the
     * tabs, attaches the adapter and opens on page 1.
     */
    public void initData() {
        for (int i = 0; i < fragments.length; i++) {
            Fragment fragment = null;
            switch (i) {

                case 0:

                    fragment = new DetailDiscussionFragment();

                    break;
                case 1:

                    fragment = new DetailBodyFragment();
                    break;
                case 2:

                    fragment = new DetailProfessorFragment();
                    break;
                case 3:

                    fragment = new DetailWillFragment();
                    break;

                default:

                    fragment = new DetailWillFragment();
                    break;


            }


            Bundle b = new Bundle();
            // Every page receives the same bean; get(0) assumes the subject set is non-empty.
            DisHotEntity.ResponseBean.SubjectSetBean obj = disHotEntity.getResponse().
                    getSubjectSet().get(0);
            b.putSerializable("body", obj);
            b.putBoolean("refresh", false);
            fragment.setArguments(b);

            fragments[i] = fragment;

        }


        // Fixed mode lays all four tabs across the width without scrolling.
        tab_FindFragment_title.setTabMode(TabLayout.MODE_FIXED);
        tab_FindFragment_title.addTab(tab_FindFragment_title.newTab().setText(listtitle[0]));
        tab_FindFragment_title.addTab(tab_FindFragment_title.newTab().setText(listtitle[1]));
        tab_FindFragment_title.addTab(tab_FindFragment_title.newTab().setText(listtitle[2]));
        tab_FindFragment_title.addTab(tab_FindFragment_title.newTab().setText(listtitle[3]));

        ddadapter = new MainPagerAdapter(getSupportFragmentManager(), fragments, listtitle);
        viewPager.setAdapter(ddadapter);
        // Links tab taps to page swipes; the tab text comes from the adapter's getPageTitle.
        tab_FindFragment_title.setupWithViewPager(viewPager);
        // Matches the setCurrentItem(1) below, so ispost agrees with the body page that opens
        // first.
        ispost = 1;
        loading.setVisibility(View.GONE);
        viewPager.setCurrentItem(1);
    }

    /**
     * Serves the fixed fragment array to the ViewPager. FragmentPagerAdapter keeps fragments it
     * has created in the fragment manager and reuses them by tag, so replacing a page needs the
     * manual transaction in instantiateItem.
     */
    class MainPagerAdapter extends FragmentPagerAdapter {

        FragmentManager fm;
        private Fragment[] fragments;
        private String[] list_Title;

        /**
         * Hook for message 99: notifyDataSetChanged makes the pager call getItemPosition for each
         * live page.
         */
        public void setnotif() {
            notifyDataSetChanged();
        }

        public MainPagerAdapter(FragmentManager fragmentManager, Fragment[] fragmentList, String[] list_Title) {
            super(fragmentManager);
            this.fragments = fragmentList;
            this.fm = fragmentManager;


            this.list_Title = list_Title;
        }

        @Override
        public Fragment getItem(int position) {
            // getCount returns the array length, so positions run 0 to 3 and the modulo leaves
            // them unchanged.
            return fragments[position % fragments.length];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Indexes list_Title directly, so it needs at least as many titles as there are
            // fragments.
            return list_Title[position];
        }


        /**
         * super returns the fragment the manager already holds for this position, or one from
         * getItem. When the position's update flag is set, that fragment is removed, the array's
         * fragment is added under the same tag with refresh true in a committed transaction, and
         * the flag is cleared so this happens only once.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // The old tag is kept so FragmentPagerAdapter finds the replacement under the same
            // name on later lookups.
            String fagmentTag = fragment.getTag();

            if (fragmentsUpdateFlag[position
                    % fragmentsUpdateFlag.length]) {

                FragmentTransaction ft = fm.beginTransaction();

                ft.remove(fragment);
                fragment = fragments[position % fragments.length];
                DisHotEntity.ResponseBean.SubjectSetBean obj = disHotEntity.getResponse().
                        getSubjectSet().get(0);
                Bundle b = new Bundle();
                b.putSerializable("body", obj);
                b.putBoolean("refresh", true);
                fragment.setArguments(b);
                ft.add(container.getId(), fragment, fagmentTag);

                ft.attach(fragment);

                ft.commit();

                fragmentsUpdateFlag[position
                        % fragmentsUpdateFlag.length] = false;

            }


            return fragment;
        }

        /**
         * After notifyDataSetChanged this is called once per live page. Any professor or will
         * fragment receives ispost through updateData, and the default result keeps every page in
         * place. Example: returning on page 3 sets ispost to 3, and each live fragment of those
         * two types gets updateData(3).
         */
        @Override
        public int getItemPosition(Object object) {
            Log.d(TAG, "getItemPosition(" + object.getClass().getSimpleName() + ")");

            if (object instanceof DetailProfessorFragment) {

                ((DetailProfessorFragment) object).updateData(ispost);

            } else if (object instanceof DetailWillFragment) {
                ((DetailWillFragment) object).updateData(ispost);


            }
            return super.getItemPosition(object);

        }

    }

    /**
     * Forwards the result to the share library first so share callbacks arrive. Then, for a
     * positive result code, it refreshes only when page 2 or 3 is current: result 1 on page 3 sets
     * ispost to 3 and sends 99. Pages 0 and 1 and non-positive codes change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        if (resultCode >= 1) {
            int post = viewPager.getCurrentItem();
            Log.i(TAG, "onActivityResult: " + post);
            if (post >= 2) {
                if (post == 2) {
                    ispost = 2;
                    handler.sendEmptyMessage(99);
                } else if (post == 3) {
                    ispost = 3;
                    handler.sendEmptyMessage(99);
                }
            }
        }
    }

    /**
     * Page index handed to fragments through getItemPosition; 0 until initData sets it to 1.
     */
    int ispost = 0;

    /**
     * The pending transition is set right after finish so the backward animation applies to this
     * close.
     */
    public void exit() {
        finish();
        overridePendingTransition(R.anim.trans_pre_in, R.anim.trans_pre_out);
    }

    /**
     * Back closes through exit to get the matching animation; the key event is still passed to
     * super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exit();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
