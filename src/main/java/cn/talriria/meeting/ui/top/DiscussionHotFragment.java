/*
 * Loads the hot discussion topics with an OkHttp POST and shows them as a carousel of up to three
 * banner items above a ListView that holds the rest. The network callback runs off the UI thread
 * and only posts message codes to `handler`, which dismisses the loading dialog, shows the no-data
 * view, builds the list or stops the swipe spinner. Login state read from stored preferences
 * decides whether a tap opens the detail screen, counts against a visitor viewing limit, or shows
 * one of two popups that pass codes 33 or 44 to the host TopActivity's handler. `tuisize` is
 * shared state: the banner takes response indexes 0..tuisize-1, and list rows map back to the
 * response by adding tuisize.
 */
package cn.talriria.meeting.ui.top;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.talriria.meeting.R;
import cn.talriria.meeting.adapter.DiscussHotAdapter;
import cn.talriria.meeting.base.BaseApplication;
import cn.talriria.meeting.base.BaseFragment;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.BannerTip;
import cn.talriria.meeting.entity.TopTuiEntity;
import cn.talriria.meeting.ui.detail.DiscussionTempActivity;
import cn.talriria.meeting.ui.detail.SendMessageActivity;
import cn.talriria.meeting.utils.DataHelper;
import cn.talriria.meeting.utils.JsonHelper;
import cn.talriria.meeting.utils.StringUtils;
import cn.talriria.meeting.utils.SystemUtil;
import cn.talriria.meeting.utils.T;
import cn.talriria.meeting.widget.BGABannerzhy;
import cn.talriria.meeting.widget.CustomDialog;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by TopActivity, because onCreateView casts the activity to it to reach its
 * handler; the fragment is also the banner's click listener and the swipe refresh listener.
 */
public class DiscussionHotFragment extends BaseFragment implements BGABannerzhy.OnItemClickListener,SwipeRefreshLayout.OnRefreshListener {
    private View view;
    private static final String TAG = "DiscussionHotFragment";
    private CustomDialog loading;
    @BindView(R.id.lv_content)
    ListView mlist;
    private String name, id;
    private DiscussHotAdapter adapter;
    public Context context;
    @BindView(R.id.swipe)
    SwipeRefreshLayout swipe;
    @BindView(R.id.rela_nodata)
    RelativeLayout nodata;
    private BGABannerzhy mBanner;
    ViewGroup group;
    private ImageView[] tips;
    public boolean ishot = false;

    /**
     * Raw map read from the "imgflag" preferences; only its "imgflag" boolean is used, to fill
     * imgvisibility.
     */
    private HashMap<String, Object> imgflag;
    private static final String ARG_POSITION = "position";
    private static final String ARG_NAME = "name";
    private static final String ARG_ID = "id";
    private static final String ARG_HOT = "hot";
    TopTuiEntity topTuiEntity;
    /**
     * Taken from the ARG_POSITION argument in onCreateView.
     */
    int position = 0;
    boolean getflag = false;
    //true不显示
    boolean imgvisibility = false;
    /**
     * Set by message 55 when the send screen is opened, so that updateData knows which item to
     * mark once a message has been sent.
     */
    boolean isPush = false;
    /**
     * Index into the full response list, not into the ListView; -1 means no send is pending.
     */
    int pushId = -1;

    public Handler acthandler;

    @BindView(R.id.bgaphla)
    View bgaphla;
    private PopupWindow iPopupWindow, vPopupWindow;
    /**
     * Every UI change that follows a network call goes through this handler, because OkHttp calls
     * back on a worker thread; message order matters, since 1985 always arrives after the 0 or 1
     * for the same load.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 44:
                    break;
                // Load failed or the body could not be parsed: close the dialog and show the
                // tappable no-data view so the user can retry.
                case 0:
                    if (loading != null && loading.isShowing()) {
                        loading.dismiss();
                    }
                    T.showShort(context, context.getString(R.string.getData_fail));
                    nodata.setVisibility(View.VISIBLE);
                    break;
                // Result code 1 means topTuiEntity was filled, so the banner and list can be
                // rebuilt from it.
                case 1:
                    nodata.setVisibility(View.GONE);

                    initListView();
                    if (loading != null && loading.isShowing()) {
                        loading.dismiss();
                    }
                    break;
                // Posted by onRefresh after 200 ms; reloads the data without showing the loading
                // dialog.
                case 1984:
                    getListData();
                    break;
                // Sent after every request ends, success or failure, to stop the pull-to-refresh
                // spinner.
                case 1985:
                    swipe.setRefreshing(false);
                    break;
                case 11:
                    break;
                // Carries a list row index in arg1. Visitors get the login popup, users without a
                // label get the info popup, and labelled users may open the send screen only if
                // the item's pushType is not "0".
                case 55:
                    if (visitorflag) {
                        settips(bgaphla);
                    } else {
                        if (BaseApplication.getLabel()) {
                            if (swipe.isRefreshing()) {
                                T.show(context, "刷新中");
                            } else {
                                // ListView rows start after the banner items, so the row index is
                                // shifted by tuisize; e.g. with 3 banner items, row 2 is response
                                // index 5.
                                int post = msg.arg1;
                                post = post + tuisize;
                                String id = topTuiEntity.getResponse().get(post).getId();
                                if (topTuiEntity.getResponse().get(post).getPushType().equals("0")) {
                                    T.show(context,"已对议题发表意见，不能再次发表");
                                }else {
                                    // Remembers the item so updateData can mark it as commented
                                    // and bump its count after the send screen returns.
                                    isPush = true;
                                    pushId = post;
                                    Intent intent = new Intent(context, SendMessageActivity.class);
                                    intent.putExtra("id", id);
                                    intent.putExtra("content", "");
                                    getActivity().startActivityForResult(intent, 0);
                                    getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                                    }
                            }
                        } else {
                            setinfotips(bgaphla);
                        }
                    }
                    break;
                // onResponse posts the parsed result value as the message code, so any result
                // other than 0 or 1 ends up here and is treated as a failure.
                default:
                    nodata.setVisibility(View.VISIBLE);
                    if (loading != null && loading.isShowing()) {
                        loading.dismiss();
                    }
                    T.showShort(context, getResources().getString(R.string.getData_fail));
                    break;
            }
        }
    };

    String cleckId = "";
    String mName = "", mId = "";
    boolean isInit = false;
    boolean visitorflag = false;//从内存中拿用户数据 true未登录

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Argument keys are read without a null check, so the fragment must be created with an
        // arguments bundle holding position, name, id and hot.
        view = inflater.inflate(R.layout.fragment_training_course, container, false);
        ButterKnife.bind(this, view);
        context = getActivity();
        TopActivity activity = (TopActivity) getActivity();
        acthandler = activity.handler;
        position = getArguments().getInt(ARG_POSITION);
        name = getArguments().getString(ARG_NAME);
        id = getArguments().getString(ARG_ID);
        ishot = getArguments().getBoolean(ARG_HOT);
        loading = new CustomDialog(context, R.style.CustomDialog);
        // An empty or missing "authenticatedUser" preference means a visitor; otherwise the stored
        // user id is sent as uId in every list request.
        HashMap<String, Object> map = DataHelper.getPreferencesData("authenticatedUser", context);
        if (map == null || map.isEmpty() || map.size() <= 0) {
            //数据为空
            visitorflag = true;
        } else {
            mName = (String) map.get("userName");
            mId = (String) map.get("userId");
            visitorflag = false;
        }
        imgflag = DataHelper.getPreferencesData("imgflag", context);
        if (imgflag == null || imgflag.isEmpty() || imgflag.size() <= 0) {
            //数据为空
        } else {
            // Unboxes the stored value directly, so the "imgflag" entry must hold a Boolean
            // whenever the map is not empty.
            imgvisibility = (boolean) imgflag.get("imgflag");
        }
        // Click listeners are set before the first load so the no-data view can retry at once if
        // the request fails.
        isInit = true;
        setClick();
        loading.show();
        getListData();
        swipe.setOnRefreshListener(this);
        // 设置下拉进度的主题颜色
        swipe.setColorSchemeColors(getResources().getColor(R.color.main_color));
        return view;
    }


    @Override
    public void onRefresh() {
        // The delay lets the refresh animation start; the actual reload runs when message 1984 is
        // handled.
        handler.sendEmptyMessageDelayed(1984, 200);
    }

    /**
     * Only acts when isshow is 1 and message 55 left a pending send. The item is marked as
     * commented (pushType "0") and its message total grows by one, then the list is rebuilt from
     * index tuisize so the row reflects the change. Example: pushId 5 with tuisize 3 updates
     * response item 5, which appears as list row 2.
     */
    public void updateData(int isshow) {
        if (isshow ==1){
            if (isPush){
                if (pushId >= 0) {
                    topTuiEntity.getResponse().get(pushId).setPushType("0");
                    int msgnum = topTuiEntity.getResponse().get(pushId).getMessageTotal();
                    msgnum  ++;
                    topTuiEntity.getResponse().get(pushId).setMessageTotal(msgnum);
                    // Clears the pending send so a later call with isshow 1 does not count the
                    // same message twice.
                    isPush = false;
                    pushId = -1;
                    Log.i(TAG, "hhhhhhhhhhhhhhhhhhupd            ateData: 123456789");
                    List<TopTuiEntity.ResponseBean> downlist = new ArrayList<>();
                    for (int i = tuisize; i < topTuiEntity.getResponse().size(); i++) {
                        TopTuiEntity.ResponseBean listobj = topTuiEntity.getResponse().get(i);
                        downlist.add(listobj);
                    }
                    // Reuses the existing adapter when there is one, so the list keeps its scroll
                    // position.
                    if (adapter != null) {
                        adapter.setdata(downlist);
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter = new DiscussHotAdapter(downlist, getActivity(), handler, name);
                        mlist.setAdapter(adapter);
                    }
                }
            }
        }

    }

    /**
     * Shows the visitor login popup centred over pview and dims the screen with the bgaphla
     * overlay at alpha 160 of 255. The popup is built lazily and set to null on dismiss, so every
     * showing after a dismiss builds a fresh one.
     */
    public void settips(View pview) {
        bgaphla.getBackground().setAlpha(160);
        bgaphla.setVisibility(View.VISIBLE);
        if (vPopupWindow == null) {
            LayoutInflater inflanter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = inflanter.inflate(R.layout.visitor_tips, null);
            vPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            int width = SystemUtil.getWidth(getActivity());
            // Integer maths gives about 80% of the screen; e.g. a width of 1080 gives 108 * 8 =
            // 864.
            vPopupWindow.setWidth(width / 10 * 8);
            TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
            TextView txt_login = (TextView) view.findViewById(R.id.txt_login);
            // Back key handling on the content view closes the popup, because the popup is
            // focusable and takes the key events.
            view.setOnKeyListener(vbacklistener);
            //设置对话框的监听事件
            txt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismisstvPopupWindow();
                }
            });
            txt_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Code 33 asks the host activity to start the login flow.
                    acthandler.sendEmptyMessage(33);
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
        // A background must be set before showAtLocation for outside touches to dismiss the popup;
        // it is then swapped for a fully transparent ColorDrawable.
        vPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        vPopupWindow.setOutsideTouchable(true);
        vPopupWindow.showAtLocation(pview, Gravity.CENTER, 0, 0);
        ColorDrawable dw = new ColorDrawable(0);
        vPopupWindow.setBackgroundDrawable(dw);
    }


    /**
     * Guarded so that calling it with no popup shown does nothing.
     */
    private void dismisstvPopupWindow() {
        if (vPopupWindow != null && vPopupWindow.isShowing()) {
            vPopupWindow.dismiss();
        }
    }

    /**
     * Same flow as settips but with the info_tips layout, for logged-in users whose label check
     * fails; its confirm button sends code 44 to the host activity instead of 33.
     */
    public void setinfotips(View pview) {
        bgaphla.getBackground().setAlpha(160);
        bgaphla.setVisibility(View.VISIBLE);
        if (iPopupWindow == null) {
            LayoutInflater inflanter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = inflanter.inflate(R.layout.info_tips, null);
            iPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            int width = SystemUtil.getWidth(getActivity());
            iPopupWindow.setWidth(width / 10 * 8);
            TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
            TextView txt_login = (TextView) view.findViewById(R.id.txt_login);
            view.setOnKeyListener(ibacklistener);
            //设置对话框的监听事件
            txt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismisstiPopupWindow();
                }
            });
            txt_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    acthandler.sendEmptyMessage(44);
                    dismisstiPopupWindow();
                }
            });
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
        ColorDrawable dw = new ColorDrawable(0);
        iPopupWindow.setBackgroundDrawable(dw);
    }

    private void dismisstiPopupWindow() {
        if (iPopupWindow != null && iPopupWindow.isShowing()) {
            iPopupWindow.dismiss();
        }
    }

    /**
     * Wires the retry tap on the no-data view and the row taps on the list.
     */
    public void setClick() {
        nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry hides the no-data view and shows the dialog; the handler's result message
                // will either show it again or build the list.
                nodata.setVisibility(View.GONE);
                loading.show();
                getListData();
            }
        });
        // Taps are ignored while a refresh is running, because topTuiEntity is cleared and
        // replaced during a reload.
        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                if (swipe.isRefreshing()) {
                    T.show(context, "刷新中");
                } else {
                    // Reads the item through the parent's adapter rather than the fragment's
                    // adapter, because once the banner header is added the ListView wraps the
                    // adapter and positions include the header row.
                    TopTuiEntity.ResponseBean clickobj = (TopTuiEntity.ResponseBean) parent.getAdapter().getItem(position);
                    String id = clickobj.getId();
                    if (visitorflag) {
                        // Visitors may open up to Constants.SEE_NUM distinct topics; ids are
                        // recorded in the shared list from BaseApplication. Once the limit is
                        // reached every tap, even on a topic seen before, shows the login popup.
                        List<String> num = BaseApplication.getseeDis();
                        if (num.size() < Constants.SEE_NUM) {
                            Log.i(TAG, "onItemClick: 超过 30  " + num.size());
                            boolean ishave = false;
                            String[] ss = new String[num.size()];
                            ss = num.toArray(ss);
                            for (int i = 0; i < num.size(); i++) {
                                if (ss[i].equals(id)) {
                                    ishave = true;
                                    // Setting i to the size ends the loop at the first match.
                                    i = num.size();
                                }
                            }
                            if (!ishave) {
                                num.add(id);
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("id", id);
                            bundle.putString("title", clickobj.getTitle());
                            Intent intent = new Intent(context, DiscussionTempActivity.class);
                            intent.putExtras(bundle);
                            getActivity().startActivityForResult(intent, 0);
                            getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                        } else {
                            Log.i(TAG, "onItemClick: 超过 30  llllllllllllllllll");
                            settips(bgaphla);
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", id);
                        bundle.putString("title", clickobj.getTitle());
                        Intent intent = new Intent(context, DiscussionTempActivity.class);
                        intent.putExtras(bundle);
                        getActivity().startActivityForResult(intent, 0);
                        getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                    }
                }
            }
        });
    }

    public void getseenum(){

    }

    /**
     * Clears the previous data before each request, so a failed reload leaves topTuiEntity null
     * and the banner click guard stops taps on stale items.
     */
    public void getListData() {
        topTuiEntity = null;
        getflag = true;

        JSONObject obj = new JSONObject();
        try {
            // uId is an empty string for visitors, because mId keeps its initial value when no
            // user is stored.
            obj.put("isHot", "10");
            obj.put("uId", mId);
        } catch (JSONException JSONObject) {
            JSONObject.printStackTrace();
        }
        Log.i(TAG, "name--" + name + "  post数据   --: " + obj.toString());
        // A new client is created for each request; the call is queued, so this method returns
        // before any result is known.
        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(Constants.JSON, obj
                .toString());
        Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/subject/index")
                .post(requestBody)
                .build();
        okhttp3.Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // Failure shows the error state and then stops the refresh spinner.
                handler.sendEmptyMessage(0);
                handler.sendEmptyMessage(1985);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                // Runs on OkHttp's worker thread, so it only parses and posts messages; all view
                // changes happen in the handler.
                final String responseText = response.body().string();
                Log.i(TAG, name + "---httpGet1 OK:  ");
                try {
                    JSONObject obj = new JSONObject(responseText);
                    // Only a "result" of "1" fills topTuiEntity; any other value, or a parse
                    // error, leaves it null and leads to message 0.
                    if (obj.getString("result").equals("1")) {
                        topTuiEntity = JsonHelper.getTopTui(responseText);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (topTuiEntity != null) {
                    handler.sendEmptyMessage(topTuiEntity.getResult());
                } else {
                    handler.sendEmptyMessage(0);
                }
                handler.sendEmptyMessage(1985);

            }
        });

    }

    //top img 
    int tuisize = 0;
    private View bannerHeader;

    /**
     * Splits the response into banner items (indexes below tuisize) and list items (the rest),
     * then rebuilds the header and a new adapter. Skipped when the fragment is detached, since a
     * message can arrive after the activity is gone.
     */
    private void initListView() {
        if (getActivity() != null) {
            if (topTuiEntity != null && topTuiEntity.getResponse() != null && topTuiEntity.getResponse().size() > 0) {
                //广告轮播
                if (topTuiEntity.getResponse().size() >= 3) {
                    tuisize = 3;
                } else {
                    tuisize = topTuiEntity.getResponse().size();
                }
                // When banner images are turned off every item goes to the list.
                if (imgvisibility) {
                    tuisize = 0;
                }
                View layout_header = View.inflate(getActivity(), R.layout.layout_header, null);
                mBanner = (BGABannerzhy) layout_header.findViewById(R.id.banner);
                mBanner.setOnItemClickListener(this);
                group = (ViewGroup) layout_header.findViewById(R.id.lndot);
                final FrameLayout fr_banner = (FrameLayout) layout_header.findViewById(R.id.fr_banner);
                group.removeAllViews();
                // One dot per banner item; setImageBackgroundbann walks this array, so its length
                // must match tuisize.
                tips = new ImageView[tuisize];
                // Dots are dotx by doty pixels (60 by 6), spaced by a 15 px left margin.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotx, doty);

                if (!imgvisibility) {
                    params.setMargins(15, 0, 0, 0);
                    for (int i = 0; i < tuisize; i++) {
                        ImageView imageView = new ImageView(context);
                        imageView.setLayoutParams(params);
                        imageView.setPadding(dotx * 2, 0, dotx * 2, 0);
                        tips[i] = imageView;
                        if (i == 0) {
                            tips[i].setBackgroundResource(R.drawable.ba_select);
                            tips[i].getBackground().setAlpha(80);
                        } else {
                            tips[i].setBackgroundResource(R.drawable.ba_nomal);
                            tips[i].getBackground().setAlpha(165);

                        }

                        group.addView(imageView);
                    }
                    // A single banner item needs no position dots.
                    if (tuisize > 1) {
                        group.setVisibility(View.VISIBLE);
                    } else {
                        group.setVisibility(View.GONE);
                    }
                    mBanner.setAdapter(new BGABannerzhy.Adapter() {
                        @Override
                        public void fillBannerItem(BGABannerzhy banner, View view, Object model, int position) {
                            if (getActivity() != null) {
                                setImageBackgroundbann(position);
                                Glide.with(banner.getContext()).load(model).error(R.drawable.icon_photo_d)
                                        .dontAnimate()
                                        .thumbnail(0.1f)
                                        .into((ImageView) view);
                            }

                        }
                    });
                    List<BannerTip> mTips = new ArrayList<>();
                    List<String> imgs = new ArrayList<>();
                    for (int i = 0; i < tuisize; i++) {
                        BannerTip bt = new BannerTip();
                        String title = topTuiEntity.getResponse().get(i).getTitle();
                        // Titles lose line breaks so they fit the single banner caption; empty or
                        // missing titles become an empty string.
                        if (!StringUtils.isEmpty(title)) {
                            title = title.replace("\n", "");
                        } else {
                            title = "";
                        }
                        bt.setTitle(title);
                        bt.setPath(topTuiEntity.getResponse().get(i).getCovers());
                        mTips.add(bt);
                        imgs.add(topTuiEntity.getResponse().get(i).getCovers());//广告只显示三项
                    }
                    if (!imgvisibility) {
                        if (imgs != null && imgs.size() > 0) {
                            fr_banner.setVisibility(View.VISIBLE);
                            loadBannerData(imgs, mTips);
                            if (imgs == null || imgs.size() < 1) {
                                Toast.makeText(BaseApplication.getInstance(), "加载广告数据失败", Toast.LENGTH_SHORT).show();
                            }
                            setImageBackgroundbann(0);
                            // Each reload makes a new header, so the previous one is removed
                            // first; otherwise repeated refreshes would stack banners above the
                            // list.
                            if (bannerHeader != null) {
                                mlist.removeHeaderView(bannerHeader);
                            }
                            mlist.addHeaderView(layout_header);
                            bannerHeader = layout_header;
                        } else {
                            fr_banner.setVisibility(View.GONE);
                        }
                    } else {
                        fr_banner.setVisibility(View.GONE);
                    }

                    Log.i(TAG, "添加顶部banner-----------------364: ");
                }
                // List rows start at tuisize, which is why message 55 and updateData add tuisize
                // to map rows back to the response.
                List<TopTuiEntity.ResponseBean> downlist = new ArrayList<>();
                for (int i = tuisize; i < topTuiEntity.getResponse().size(); i++) {
                    TopTuiEntity.ResponseBean listobj = topTuiEntity.getResponse().get(i);
                    downlist.add(listobj);
                }
                adapter = new DiscussHotAdapter(downlist, getActivity(), handler, name);
                mlist.setAdapter(adapter);
            } else {
                nodata.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        isInit = true;
    }

    public void setbolean(boolean flag) {
        isInit = flag;
    }

    /**
     * Highlights the dot at selectItems with full opacity and dims the others to alpha 50; an
     * index outside the array leaves all dots dimmed.
     */
    private void setImageBackgroundbann(int selectItems) {
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.ba_select);
                tips[i].getBackground().setAlpha(255);
            } else {
                tips[i].setBackgroundResource(R.drawable.ba_nomal);
                tips[i].getBackground().setAlpha(50);
            }
        }
    }

    private void loadBannerData(List<String> imgs, List<BannerTip> mTips) {
        mBanner.setData(imgs, mTips);
        mBanner.getChildCount();
        Log.i(TAG, "loadBannerData: ");
    }

    /**
     * Banner positions match response indexes directly, because banner items are the first tuisize
     * entries.
     */
    @Override
    public void onBannerItemClick(BGABannerzhy banner, View view, Object model, int position) {
        if (swipe.isRefreshing() || topTuiEntity == null) {
            T.show(context, "刷新中");
            return;
        }
        TopTuiEntity.ResponseBean clickobj = topTuiEntity.getResponse().get(position);
        String id = clickobj.getId();
        // Only visitors count against the viewing limit; logged-in users get a new empty list, so
        // the check always passes and the id is added to a list that is then discarded.
        List<String> num = visitorflag ? BaseApplication.getseeDis() : new ArrayList<String>();
        if (num.size() < Constants.SEE_NUM) {
            Log.i(TAG, "onItemClick: 超过 30  " + num.size());
            boolean ishave = false;
            String[] ss = new String[num.size()];
            ss = num.toArray(ss);
            for (int i = 0; i < num.size(); i++) {
                if (ss[i].equals(id)) {
                    ishave = true;
                    i = num.size();
                }
            }
            if (!ishave) {
                num.add(id);
            }
            Bundle bundle = new Bundle();
            bundle.putString("id", clickobj.getId());
            bundle.putString("title", clickobj.getTitle());
            Intent intent = new Intent(context, DiscussionTempActivity.class);
            intent.putExtras(bundle);
            getActivity().startActivityForResult(intent, 0);
            getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
        } else {
            Log.i(TAG, "onItemClick: 超过 30  llllllllllllllllll");
            settips(bgaphla);
        }
    }

    /**
     * Dot width and height in pixels; the width is also used for the dots' horizontal padding
     * (twice dotx on each side).
     */
    int dotx = 60;
    int doty = 6;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 33 from a started screen is passed on to the host activity, the same code
        // the visitor popup sends for login.
        if (resultCode == 33) {
            acthandler.sendEmptyMessage(33);
        }
    }

    /**
     * Returns false so the back key event keeps going to other handlers after the info popup is
     * closed.
     */
    private View.OnKeyListener ibacklistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                if (iPopupWindow != null && iPopupWindow.isShowing()) {
                    iPopupWindow.dismiss();
                }
            }
            return false;
        }
    };

    /**
     * Same back key handling as ibacklistener, for the visitor popup.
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
}
