/*
 * Shows the detail screen for one discussion subject received in the "body" intent extra: a
 * ViewPager of four fragments under a tab strip, plus invite, post-opinion, share and back
 * actions. onCreate reads the subject and the stored authenticated user, which decides visitor
 * mode. It then calls initView to bind views, initData to build the fragments and adapter, and
 * initOnclick to wire the buttons; for signed-in users, postSee sends a view record. Visitors get
 * a login prompt popup instead of the invite, post and share actions. Three popups share the
 * dimming overlay bgaphla and are built lazily; a Handler maps codes 33, 44 and 99 to finishing,
 * opening the profile editor, or refreshing pager fragments.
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
import android.view.WindowManager;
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
import cn.talriria.meeting.utils.SystemUtil;
import cn.talriria.meeting.utils.T;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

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

public class DiscussionActivity extends FragmentActivity {

    /**
     * Tab strip tied to viewPager by setupWithViewPager in initData, which also makes the tabs
     * follow page swipes.
     */
    public TabLayout tab_FindFragment_title;
    private ViewPager viewPager;
    public String TAG = "DiscussionActivity 议题详情页";
    public ImageView back;
    public ImageView share;
    public Context context;
    /**
     * Per-position flags read by MainPagerAdapter.instantiateItem; a true entry makes that page's
     * fragment be removed and re-added with "refresh" set to true, then the entry goes back to
     * false. All entries start false.
     */
    boolean[] fragmentsUpdateFlag = {false, false, false, false};
    /**
     * Tab titles, indexed like fragments; getPageTitle reads them by position, so both arrays must
     * keep the same length (4).
     */
    String[] listtitle = {"议题",  "正文","专家", "民意"};
    /**
     * initData overwrites every slot with a fresh instance that carries the subject arguments, so
     * these first instances never reach the adapter.
     */
    Fragment[] fragments = {new DetailDiscussionFragment(),  new DetailBodyFragment(),new DetailProfessorFragment(), new DetailWillFragment()};
    public MainPagerAdapter ddadapter;

    LinearLayout ln_invite, ln_edit;
    int i = 0;
    TextView page_title;
    View bgaphla;

    /**
     * mName and mId come from the stored "authenticatedUser" map and stay empty strings for
     * visitors.
     */
    String mName = "";
    String mId = "";
    /**
     * True when no stored user exists; the invite, post and share actions check it and show the
     * visitor login popup instead.
     */
    boolean visitorflag = false;
    /**
     * The subject shown on this screen; it is handed to ShareActivity, to every fragment's
     * arguments and to the share link builder.
     */
    DisHotEntity.ResponseBean.SubjectSetBean obj;
    UMShareAPI mShareAPI;

    RelativeLayout loading;
    /**
     * Subject id copied in onCreate; postSee sends it as parentId and sharego appends it to the
     * shared link.
     */
    String id;
    String title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window's top background is set before setContentView, so the layout is inflated into
        // an already styled window.
        SystemUtil.setTopBackground(getWindow(), this);
        setContentView(R.layout.discussion);
        context = this;

        mShareAPI = UMShareAPI.get(this);

        // The subject is read first, and its id is taken right away, because everything after it
        // (fragments, title, view record) needs the subject.
        obj = (DisHotEntity.ResponseBean.SubjectSetBean) getIntent().getSerializableExtra("body");
        id = obj.getId();
        // A non-null, non-empty map counts as a signed-in user; an empty or missing map switches
        // the screen to visitor mode.
        HashMap<String, Object> authenticatedUser = DataHelper.getPreferencesData("authenticatedUser", context);
        if (authenticatedUser != null && !authenticatedUser.isEmpty()) {
            mName = (String) authenticatedUser.get("userName");
            mId = (String) authenticatedUser.get("userId");
            visitorflag = false;
        } else {
            visitorflag = true;
        }


        // initView must run before initData and initOnclick, since both use the view fields it
        // fills; calling them first would dereference null views.
        initView();

        if (obj != null) {
            // The loading overlay is shown here and hidden again at the end of initData, which
            // runs synchronously on this thread.
            loading.setVisibility(View.VISIBLE);
            page_title.setText("" + obj.getTitle());

            initData();

        }

        initOnclick();
        // Only signed-in users send a view record, because a visitor has no userId to report.
        if (!visitorflag) {
            postSee();
        }

    }

    /**
     * 初始化组件
     */
    public void initView() {

        // Binds every view field from R.layout.discussion; later code assumes none of these
        // lookups return null.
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


    private PopupWindow vPopupWindow;

    /**
     * 访客提示层
     */
    public void settips(View pview) {
        // The overlay's background alpha is set to 160 out of 255 (about 63% opaque) to dim the
        // screen behind the popup; the dismiss listener hides it again.
        bgaphla = findViewById(R.id.bgaphla);
        bgaphla.getBackground().setAlpha(160);
        bgaphla.setVisibility(View.VISIBLE);

        // The popup is built once and reused while it exists; the dismiss listener sets the field
        // back to null, so the next call inflates fresh views.
        if (vPopupWindow == null) {
            View view = ((LayoutInflater) (getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))).inflate(
                    R.layout.visitor_tips, null);
            vPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, false);
            int width = SystemUtil.getWidth(this);
            // Integer division runs before the multiply, so the width is 80% rounded down to a
            // multiple of 8: a 1080-pixel screen gives 108 * 8 = 864, and 1085 also gives 864.
            vPopupWindow.setWidth(width / 10 * 8);
            TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);

            TextView txt_login = (TextView) view.findViewById(R.id.txt_login);

            // Back-key handling for the popup's content view; vbacklistener closes this popup on a
            // back press.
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
                    // Message 33 makes the handler call setResult(33) and finish, so the calling
                    // screen learns the visitor asked to sign in.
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
        // A focusable, outside-touchable popup takes the back key and taps outside it; both end in
        // dismiss, which runs the listener that hides the overlay.
        vPopupWindow.setTouchable(true);
        vPopupWindow.setFocusable(true);
        // On older Android versions PopupWindow only handles outside touches when it has a
        // background drawable, so one is set before showAtLocation. Afterwards it is replaced by a
        // fully transparent ColorDrawable (alpha 0).
        vPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        vPopupWindow.setOutsideTouchable(true);
        vPopupWindow.showAtLocation(pview, Gravity.CENTER, 0, 0);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        vPopupWindow.setBackgroundDrawable(dw);
    }

    /**
     * Dismisses only a popup that is showing; dismiss fires the listener, which hides the overlay
     * and clears vPopupWindow.
     */
    private void dismisstvPopupWindow() {
        if (vPopupWindow != null && vPopupWindow.isShowing()) {
            vPopupWindow.dismiss();
        }
    }


    /**
     * 初始化点击事件
     */
    public void initOnclick() {
        // Invite: a signed-in user opens ShareActivity with the subject id and the subject itself,
        // using request code 0, so its result reaches onActivityResult. A visitor gets the login
        // popup anchored at the share icon.
        ln_invite.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (!visitorflag) {
                    String id = obj.getId();
                    Intent intent = new Intent(context, ShareActivity.class);
                    intent.putExtra("id", id);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("body", obj);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 0);
                    overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                } else {
                    settips(share);
                }
            }
        });

        ln_edit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!visitorflag) {
                    // A pushType of "0" blocks posting and shows a toast instead of opening the
                    // editor.
                    if(obj.getPushType().equals("0")){
                        T.show(context,"已对议题发表意见，不能再次发表");
                    } else {
                        // BaseApplication.getLabel() gates posting. When it is true,
                        // SendMessageActivity opens with the subject id and empty content. When it
                        // is false, the info_tips popup appears, and its confirm button opens
                        // MyInformatEditActivity.
                        if (BaseApplication.getLabel()) {
                            String id = obj.getId();
                            Intent intent = new Intent(context, SendMessageActivity.class);
                            intent.putExtra("id", id);
                            intent.putExtra("content", "");
                            startActivityForResult(intent, 0);

                            overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                        }else {
                            setinfotips(bgaphla);

                        }
                    }
                } else {
                    settips(share);
                }
            }
        });
        // Share: signed-in users get the share sheet from popushare; visitors get the login popup.
        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!visitorflag) {
                    popushare(v);
                } else {
                    settips(share);
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                exit();
            }
        });

        // Only onPageSelected does work. It stores the page index in ispost, which getItemPosition
        // later passes to the expert and opinion fragments.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ispost = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private PopupWindow iPopupWindow;

    /**
     * 完善资料提示层
     */
    public void setinfotips(View pview) {
        // Same dim-overlay and lazy-build pattern as settips, but the popup is inflated from
        // R.layout.info_tips and centered over the view passed in.
        bgaphla.getBackground().setAlpha(160);
        bgaphla.setVisibility(View.VISIBLE);

        if (iPopupWindow == null) {
            View view = ((LayoutInflater) (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))).inflate(
                    R.layout.info_tips, null);
            iPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, false);
            int width = SystemUtil.getWidth(this);
            // Same 80% width rule as the visitor popup, rounded down to a multiple of 8 by integer
            // division.
            iPopupWindow.setWidth(width / 10 * 8);
            TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);

            TextView txt_login = (TextView) view.findViewById(R.id.txt_login);

            view.setOnKeyListener(ibacklistener);

            txt_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismisstiPopupWindow();
                }
            });
            txt_login.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Message 44 opens MyInformatEditActivity with request code 0; the popup is
                    // dismissed right after sending.
                    handler.sendEmptyMessage(44);
                    dismisstiPopupWindow();
                }
            });


            // Clearing iPopupWindow on dismiss lets the next setinfotips call build a new popup
            // rather than reuse a detached one.
            iPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    bgaphla.setVisibility(View.GONE);
                    iPopupWindow = null;
                }
            });
        }
        iPopupWindow.setTouchable(true);
        iPopupWindow.setFocusable(true);
        iPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        iPopupWindow.setOutsideTouchable(true);
        iPopupWindow.showAtLocation(pview, Gravity.CENTER, 0, 0);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        iPopupWindow.setBackgroundDrawable(dw);
    }

    private void dismisstiPopupWindow() {
        if (iPopupWindow != null && iPopupWindow.isShowing()) {
            iPopupWindow.dismiss();
        }
    }

    /**
     * Closes the visitor popup on a back key press. It returns false, so the event is not consumed
     * and other key handling still receives it.
     */
    private View.OnKeyListener vbacklistener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && keyCode == KeyEvent.KEYCODE_BACK) {
                if (vPopupWindow != null && vPopupWindow.isShowing()) {
                    vPopupWindow.dismiss();
                }
            }
            return false;
        }
    };
    /**
     * Same as vbacklistener, but it closes only the info popup.
     */
    private View.OnKeyListener ibacklistener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && keyCode == KeyEvent.KEYCODE_BACK) {
                if (iPopupWindow != null && iPopupWindow.isShowing()) {
                    iPopupWindow.dismiss();
                }
            }
            return false;
        }
    };
    private View.OnKeyListener tbacklistener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && keyCode == KeyEvent.KEYCODE_BACK) {
                if (tPopupWindow != null && tPopupWindow.isShowing()) {
                    tPopupWindow.dismiss();
                }
            }
            return false;
        }
    };

    /**
     * 发送浏览记录
     */
    public void postSee() {
        // The view record is a JSON object holding parentId (subject id), userId, recordType "3"
        // and createDate as epoch milliseconds; a JSONException at any put is only printed.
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
        // A new OkHttpClient is made per call, and enqueue sends the POST asynchronously. Both
        // callbacks run off the main thread and only write to the log, so they touch no views.
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, json.toString());
        Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/user_log/insert")
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "保存浏览记录失败   --: " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole response body into memory and closes it; the result is
                // only logged.
                String re = response.body().string();
                Log.i(TAG, " 保存浏览记录成功   --: " + re);

            }
        });
    }


    /**
     * Builds a web share for the chosen platform, linking to the subject page by id, with the
     * app's share logo as thumbnail.
     */
    public void sharego(SHARE_MEDIA platform) {
        // SHARE_MEDIA.SINA skips the install check and sets a description. The description is the
        // first 100 characters of the content, or all of it when shorter: 250 characters give 100,
        // 40 give 40.
        if (platform.equals(SHARE_MEDIA.SINA)) {
            UMWeb web = new UMWeb("http://203.0.113.10:8260/discussion/subject?id=" + id);
            UMImage thumb = new UMImage(this, R.drawable.logo_share);
            web.setThumb(thumb);  //缩略图
            web.setTitle(obj.getTitle());//标题
            web.setDescription(obj.getContent().substring(0, Math.min(100, obj.getContent().length())));//内容

            new ShareAction(this).withText(" ")
                    .withMedia(web)
                    .setPlatform(platform)
                    .setCallback(umShareListener).share();
        } else {
            // Every other platform needs its app installed, as reported by UMShareAPI.isInstall;
            // otherwise a short install prompt toast is shown.
            if (mShareAPI.isInstall(this, platform)) {


                UMWeb web = new UMWeb("http://203.0.113.10:8260/discussion/subject?id=" + id);
                UMImage thumb = new UMImage(this, R.drawable.logo_share);
                web.setThumb(thumb);  //缩略图

                // WEIXIN_CIRCLE gets the type name in brackets before the title and no
                // description. Other platforms get a fixed title and "[type]title" as the
                // description.
                if (platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                    web.setTitle("【" + obj.getTypeName() + "】 " + obj.getTitle());//标题
                } else {
                    web.setTitle("议起来");//标题
                    if (obj != null) {
                        web.setDescription("[" + obj.getTypeName() + "]" + obj.getTitle());//内容
                    } else {
                        web.setDescription("议起来APP——是一款基于内容分析、用户分析，对结果进行数字化表达、图像化呈现，提供完整的议题阅读体验和评论的报告，可多项多人交流和互动的移动平台。适用于团体多人内部交流，和一个议题多人参与评论与互动分享，可实时得出精准的数字统计、图像化的呈现，便捷、友好的操作界面，提交供平台多方参考的统计报告。");//内容
                    }

                }

                // The share result reaches umShareListener, which shows a toast for success, error
                // or cancel.
                new ShareAction(this)
                        .withMedia(web)
                        .setPlatform(platform)
                        .setCallback(umShareListener)
                        .share();
            } else {
                // Each platform has its own toast asking the user to install the matching app; a
                // platform not listed gets no message.
                if (platform.equals(SHARE_MEDIA.QQ)) {
                    T.showShort(context, "请先安装QQ");
                } else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                    T.showShort(context, "请先安装微信");
                } else if (platform.equals(SHARE_MEDIA.SINA)) {
                    T.showShort(context, "请先安装微博");
                } else if (platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                    T.showShort(context, "请先安装微信");
                }
            }
        }
    }

    //分享界面
    private PopupWindow tPopupWindow;

    private void popushare(View pview) {
        // Same dim-overlay pattern as the other popups, with the share sheet set to full width and
        // wrap-content height.
        bgaphla.getBackground().setAlpha(160);
        bgaphla.setVisibility(View.VISIBLE);

        if (tPopupWindow == null) {
            View view = ((LayoutInflater) (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))).inflate(
                    R.layout.share, null);
            tPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.FILL_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, false);
            TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
            LinearLayout ln_share_weix = (LinearLayout) view.findViewById(R.id.ln_share_weix);
            LinearLayout ln_share_weixfr = (LinearLayout) view.findViewById(R.id.ln_share_weixfr);
            LinearLayout ln_share_qq = (LinearLayout) view.findViewById(R.id.ln_share_qq);
            LinearLayout ln_share_sina = (LinearLayout) view.findViewById(R.id.ln_share_sina);
            // Each of the four rows calls sharego with its own SHARE_MEDIA value, and only when a
            // subject is loaded; the sheet stays open after a platform is picked.
            ln_share_weix.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (obj != null) {
                        sharego(SHARE_MEDIA.WEIXIN);
                    }
                }
            });
            ln_share_weixfr.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (obj != null) {
                        sharego(SHARE_MEDIA.WEIXIN_CIRCLE);
                    }
                }
            });
            ln_share_qq.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (obj != null) {
                        sharego(SHARE_MEDIA.QQ);
                    }
                }
            });
            ln_share_sina.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (obj != null) {
                        sharego(SHARE_MEDIA.SINA);
                    }
                }
            });

            txt_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismisstPopupWindow();
                }
            });

            // Clearing tPopupWindow on dismiss makes the next popushare call inflate the sheet and
            // its listeners again.
            tPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    bgaphla.setVisibility(View.GONE);
                    tPopupWindow = null;
                }
            });
        }
        tPopupWindow.setTouchable(true);
        tPopupWindow.setFocusable(true);
        tPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        tPopupWindow.setOutsideTouchable(true);
        // The sheet is placed at the bottom of the window, anchored to the ln_bottommenu view
        // looked up by id.
        tPopupWindow.showAtLocation((View) findViewById(R.id.ln_bottommenu), Gravity.BOTTOM, 0, 0);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        tPopupWindow.setBackgroundDrawable(dw);
    }

    private void dismisstPopupWindow() {
        if (tPopupWindow != null && tPopupWindow.isShowing()) {
            tPopupWindow.dismiss();
        }
    }

    public void initData() {

        // Each slot gets a new fragment chosen by index (0 subject, 1 body, 2 experts, 3
        // opinions). Its Bundle holds the subject and "refresh" false, so these first views load
        // without the refresh path.
        for (int i = 0; i < fragments.length; i++) {
            Fragment fragment;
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
                case  3:
                    fragment = new DetailWillFragment();
                    break;
                default:
                    fragment = new DetailWillFragment();
                    break;
            }
            Bundle b = new Bundle();
            b.putSerializable("body", obj);
            b.putBoolean("refresh", false);
            fragment.setArguments(b);
            fragments[i] = fragment;
        }
        // MODE_FIXED shares the strip width equally among tabs. setupWithViewPager then rebuilds
        // the tabs from the adapter's getPageTitle, so the strip ends up with one tab per
        // listtitle entry.
        tab_FindFragment_title.setTabMode(TabLayout.MODE_FIXED);
        tab_FindFragment_title.addTab(tab_FindFragment_title.newTab().setText(listtitle[0]));
        tab_FindFragment_title.addTab(tab_FindFragment_title.newTab().setText(listtitle[1]));
        tab_FindFragment_title.addTab(tab_FindFragment_title.newTab().setText(listtitle[2]));
        ddadapter = new MainPagerAdapter(getSupportFragmentManager(), fragments, listtitle);
        viewPager.setAdapter(ddadapter);
        tab_FindFragment_title.setupWithViewPager(viewPager);
        // The screen opens on index 1, the second listtitle entry, and ispost is set to match,
        // because onPageSelected may not fire for a page set before the user swipes.
        ispost = 1;
        viewPager.setCurrentItem(1);
        loading.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        // RESULT_OK is -1 and RESULT_CANCELED is 0, so only positive custom codes get through. A
        // refresh is requested only when pages 2 or 3 are showing. Example: a child returns 1
        // while page 3 is current, so ispost becomes 3 and message 99 makes getItemPosition call
        // updateData(3).
        if (resultCode >= 1) {
            int post = viewPager.getCurrentItem();
            if (post >= 2) {
                ispost = post;
                handler.sendEmptyMessage(99);
            }
        }
    }

    /**
     * The onStart callback does nothing; the other three only show a toast, and onError also logs
     * the throwable's message when there is one.
     */
    public UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);

            Toast.makeText(DiscussionActivity.this, "分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(DiscussionActivity.this, "分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(DiscussionActivity.this, "分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * FragmentPagerAdapter over the activity's fixed fragment array. It keeps the FragmentManager
     * so instantiateItem can run its own transaction for pages flagged in fragmentsUpdateFlag.
     */
    class MainPagerAdapter extends FragmentPagerAdapter {

        private Fragment[] fragments;
        private String[] list_Title;
        FragmentManager fm;


        public MainPagerAdapter(FragmentManager fragmentManager, Fragment[] fragmentList, String[] list_Title) {
            super(fragmentManager);
            fragments = fragmentList;
            this.fm = fragmentManager;

            this.list_Title = list_Title;

        }

        /**
         * Public hook for the handler's message 99. notifyDataSetChanged makes the ViewPager call
         * getItemPosition for every fragment it holds.
         */
        public void setnotif() {
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // The modulo keeps the index inside the array; with 4 fragments, positions 0 to 3 map
            // to themselves.
            return fragments[position % fragments.length];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No modulo here, so every position must be below listtitle's length; getCount returns
            // fragments.length, and both arrays have 4 entries.
            return list_Title[position];
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment already registered in the FragmentManager under this
            // page's tag when there is one, and calls getItem only otherwise.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            String fragmentTag = fragment.getTag();
            // For a flagged page, the current fragment is removed and the array's fragment is
            // added under the same tag with "refresh" true. The transaction is committed and the
            // flag is cleared, so the swap happens once per flag.
            if (fragmentsUpdateFlag[position % fragmentsUpdateFlag.length]) {
                //如果这个Fragment需要更新

                FragmentTransaction ft = fm.beginTransaction();
                // 以下是删除该Fragment的语句
                ft.remove(fragment);
                // 以下是创建并添加该Fragment的语句
                fragment = fragments[position % fragments.length];
                // setArguments is applied to the array entry again on each refresh, replacing its
                // earlier Bundle with one where "refresh" is true.
                Bundle b = new Bundle();
                b.putSerializable("body", obj);
                b.putBoolean("refresh", true);
                fragment.setArguments(b);

                ft.add(container.getId(), fragment, fragmentTag);
                // 以下是显示的语句(隐藏/显示)
                ft.attach(fragment);
                // 这里需要提交fragment事务
                ft.commit();
                // 以上过程将移除这个Fragment对象，并重新创建、添加
                fragmentsUpdateFlag[position % fragmentsUpdateFlag.length] = false;
            }

            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {//notifyDataSetChanged()之后会调用这个
            // Called once per held fragment after notifyDataSetChanged; it passes the current
            // ispost to the expert and opinion fragments.
            Log.d(TAG, "getItemPosition(" + object.getClass().getSimpleName() + ")");

            if (object instanceof DetailProfessorFragment) {
                ((DetailProfessorFragment) object).updateData(ispost);
            } else if (object instanceof DetailWillFragment) {
                ((DetailWillFragment) object).updateData(ispost);
            }
            // The default PagerAdapter result is POSITION_UNCHANGED, so the pages stay in place
            // and are updated through updateData rather than rebuilt.
            return super.getItemPosition(object);
        }
    }

    /**
     * Last page index recorded by onPageSelected, initData and onActivityResult; getItemPosition
     * reads it when message 99 triggers a refresh.
     */
    int ispost = 0;
    /**
     * Created during activity construction on the main thread, so it binds to that thread's
     * Looper, and its messages run on the UI thread where views may be touched.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Message 99 refreshes through the adapter only after initData has created it;
                // before that, the message is ignored.
                case 99:
                    if (ddadapter != null) {
                        ddadapter.setnotif();
                    }
                    break;
                case 33:
                    // Result code 33 is set before finish, so the calling screen receives it in
                    // its own onActivityResult.
                    setResult(33);
                    finish();
                    break;
                case 44:
                    Intent intented = new Intent(context, MyInformatEditActivity.class);
                    // Request code 0 matches the other child screens, so the editor's result comes
                    // back through the same onActivityResult check.
                    startActivityForResult(intented, 0);
                    overridePendingTransition(R.anim.trans_next_in,
                            R.anim.trans_next_out);

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * exit
     */
    public void exit() {
        // finish is called before overridePendingTransition, and this pair gives the screen its
        // reverse slide animation.
        finish();
        overridePendingTransition(R.anim.trans_pre_in, R.anim.trans_pre_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through exit, so the reverse animation is applied; super.onKeyDown
        // still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        }
        return super.onKeyDown(keyCode, event);
    }

}
