/*
 * Shows the opinion list for one discussion subject, lets the user narrow it by tags, and sends
 * taps on to the detail, review and user-profile screens. onCreateView reads the subject from the
 * arguments and the signed-in user from preferences, then starts two OkHttp POSTs: getdata for the
 * opinion list and getdataLabel for the tag tree. The network callbacks do not touch views; they
 * post numbered messages to handler, which updates the screen and handles taps. The tag popup
 * built in popTrade flattens parent/child tags into templist, and its adapter records selections
 * by flat index. labenum and labelinfo turn those selections into arrlast, which getdata sends as
 * the tagSet filter.
 */
package cn.talriria.meeting.ui.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talriria.meeting.R;
import cn.talriria.meeting.adapter.DetailWillAdapter;
import cn.talriria.meeting.adapter.FiltrateLabelAdapter;
import cn.talriria.meeting.base.BaseApplication;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.DisHotEntity;
import cn.talriria.meeting.entity.LabelSuggEntity;
import cn.talriria.meeting.entity.PeopleMessageEntity;
import cn.talriria.meeting.ui.personal.UserInfoActivity;
import cn.talriria.meeting.utils.DataHelper;
import cn.talriria.meeting.utils.JsonHelper;
import cn.talriria.meeting.utils.StringUtils;
import cn.talriria.meeting.utils.SystemUtil;
import cn.talriria.meeting.utils.T;
import cn.talriria.meeting.widget.MyListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门议题意见
 */

public class DetailWillFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public String TAG = "DetailWillFragment民意";
    public Context context;
    public View view;
    public TextView test, txt_num, txt_filtrateword;
    /**
     * Three display states share one area: loading spinner, the "no data" panel (tapping it
     * retries) and the list itself.
     */
    RelativeLayout loading, nodata;
    /**
     * id is the subject id taken from the "body" argument; mName and mId come from the stored
     * authenticatedUser map and stay null for visitors.
     */
    String id, mName, mId;
    SwipeRefreshLayout swipe;
    /**
     * Last successfully parsed opinion list; the tap handlers index into its response list by the
     * position the list or adapter reports.
     */
    PeopleMessageEntity peopleMessageEntity;
    TextView txt_chose;
    View bgaphla;
    public ListView list_pub;
    LinearLayout ln_chose;
    public int positionlast = -1;
    LabelSuggEntity labelSuggEntity;
    /**
     * Tag groups built by popTrade: each entry holds one parent tag's name in msg and its child
     * tags in response, so every selectable tag has a flat index across all groups in order.
     */
    List<LabelSuggEntity> templist;
    private DetailWillAdapter mContentAdapter;
    FiltrateLabelAdapter adapter;
    /**
     * Selected tag ids as objects of the form {"id": ...}; getdata sends it as tagSet, or an empty
     * array when it is null or empty.
     */
    JSONArray arrlast;
    DisHotEntity.ResponseBean.SubjectSetBean obj;
    public String key = "";

    /**
     * A Handler built with no Looper argument runs on the thread that creates the fragment, so the
     * OkHttp callbacks post here instead of changing views on their own worker threads.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // No data or request failure: hide the spinner and list and show the "no data"
                // panel.
                case 0:
                    loading.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                    list_pub.setVisibility(View.GONE);
                    break;
                // getdata posts the parsed entity's result code as the message code, so a result
                // of 1 lands here and draws the list; any code with no case falls to default and
                // shows the failure toast.
                case 1:
                    loading.setVisibility(View.GONE);
                    initView();
                    break;
                // Sent when a silent tag prefetch (flag 0) fails; nothing needs to be shown.
                case 99:
                    break;
                // Tag data arrived after the user tapped the filter bar, so the popup opens now.
                case 11:
                    popTrade(view);
                    break;
                // Sent by the popup's OK button: apply or clear the tag filter from the current
                // selection.
                case 22:
                    loading.setVisibility(View.GONE);
                    labenum();
                    break;
                case 10:
                    T.showShort(context, "暂无标签筛选");
                    break;
                case 23:
                    T.showShort(context, "请选择标签后提交");
                    break;
                // The adapter reports a tap on an item's review control with the row position in
                // arg1.
                case 88:
                    if (!visitorflag) {
                        // Taps are ignored while a pull-to-refresh runs, because
                        // peopleMessageEntity may be replaced under the given position.
                        if (swipe.isRefreshing()) {
                            T.show(context, "刷新数据中");
                        } else {
                            int position = (int) msg.arg1;
                            // The item author's id is stored app-wide before ReviewActivity opens;
                            // request code 1 together with a result of 1 or more makes
                            // onActivityResult reload the list.
                            BaseApplication.setUserid(peopleMessageEntity.getResponse().get(position).getUserId());
                            Bundle bundle = new Bundle();
                            bundle.putString("id", peopleMessageEntity.getResponse().get(position).getId());
                            bundle.putString("uid", peopleMessageEntity.getResponse().get(position).getUserId());
                            Intent intent = new Intent(context, ReviewActivity.class);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 1);
                            getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                        }
                    } else {
                        settips(bgaphla);
                    }
                    break;
                // Tap on an item's author, with the row position in arg1.
                case 77:
                    if (!visitorflag) {
                        if (swipe.isRefreshing()) {
                            T.show(context, "刷新数据中");
                        } else {

                            int post = msg.arg1;
                            String uid = peopleMessageEntity.getResponse().get(post).getUserId();
                            // The signed-in user's own entry is not opened here; a toast points to
                            // the personal center instead.
                            if (uid.equals(mId)) {
                                T.show(context, "本人信息请到个人中心查看");
                            } else {
                                Intent intent = new Intent(context, UserInfoActivity.class);
                                intent.putExtra("uId", uid);
                                intent.putExtra("uName", peopleMessageEntity.getResponse().get(post).getUsername());
                                startActivityForResult(intent, 1);
                                getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                            }
                        }
                    } else {
                        settips(bgaphla);
                    }
                    break;
                // Posted by onRefresh after a short delay to start the reload.
                case 1984:
                    getdata();
                    break;
                // Sent after every finished list request, on success or failure, to stop the
                // pull-to-refresh spinner.
                case 1985:
                    swipe.setRefreshing(false);
                    break;
                // Login chosen in the visitor prompt: the host activity finishes with result 33 so
                // its caller can react.
                case 33:
                    getActivity().setResult(33);
                    getActivity().finish();
                    break;
                // Sent after every finished list request to hide the spinner in the cases where
                // code 1 or 0 did not.
                case 188:
                    loading.setVisibility(View.GONE);
                    break;
                default:
                    loading.setVisibility(View.GONE);
                    T.showShort(context, getResources().getString(R.string.getData_fail));
                    break;

            }
        }
    };

    /**
     * Set from the "refresh" argument; nothing in this class reads it afterwards.
     */
    boolean refresh = false;
    /**
     * True when no authenticated user is stored; visitors can browse the list, but every item or
     * author tap shows the login prompt instead.
     */
    boolean visitorflag = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field and reused if the fragment's view is created again,
        // so widgets and their listeners are looked up again on the same tree.
        if (view == null) {
            view = inflater.inflate(R.layout.detailwill, container, false);
        }
        context = getActivity();
        HashMap<String, Object> authenticatedUser = DataHelper.getPreferencesData("authenticatedUser", context);
        if (authenticatedUser == null || authenticatedUser.isEmpty()) {
            visitorflag = true;
        } else {
            mName = (String) authenticatedUser.get("userName");
            mId = (String) authenticatedUser.get("userId");
            visitorflag = false;
        }
        // Without arguments, id stays null; getdata then only stops the refresh spinner.
        if (getArguments() != null) {
            obj = (DisHotEntity.ResponseBean.SubjectSetBean) getArguments().getSerializable("body");
            refresh = getArguments().getBoolean("refresh");
            id = obj.getId();
        }
        txt_num = (TextView) view.findViewById(R.id.txt_num);
        txt_filtrateword = (TextView) view.findViewById(R.id.txt_filtrateword);
        bgaphla = view.findViewById(R.id.bgaphla);
        loading = (RelativeLayout) view.findViewById(R.id.loading);
        list_pub = (ListView) view.findViewById(R.id.list_pub);
        list_pub.setClickable(true);
        ln_chose = (LinearLayout) view.findViewById(R.id.ln_chose);
        nodata = (RelativeLayout) view.findViewById(R.id.rela_nodata);
        // The spinner is shown before the first request; handler messages 1, 0/188 or the default
        // case hide it.
        loading.setVisibility(View.VISIBLE);
        swipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        swipe.setOnRefreshListener(this);
        swipe.setColorSchemeColors(getResources().getColor(R.color.main_color));
        getdata();
        // Flag 0 prefetches the tag tree silently so the filter popup can open at once later.
        getdataLabel(0);
        initClick();
        return view;
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // The reload is not run inline; message 1984 calls getdata about 200 ms later on the
        // handler's thread.
        handler.sendEmptyMessageDelayed(1984, 200);

    }

    /**
     * 初始化视图
     */
    public void initView() {
        // Requires a parsed entity; an empty response list shows the "no data" panel and leaves
        // the old list's visibility as it was.
        if (peopleMessageEntity != null && peopleMessageEntity.getResponse().size() > 0) {
            txt_num.setText(peopleMessageEntity.getResponse().size() + "条意见");
            if (mContentAdapter == null) {
                // The adapter gets the handler so its row controls can post messages 88 and 77
                // with the row position.
                mContentAdapter = new DetailWillAdapter(peopleMessageEntity.getResponse(), getActivity(), handler);
                list_pub.setAdapter(mContentAdapter);
            } else {
                // Later loads reuse the adapter: new data is swapped in and the list is fully
                // invalidated so rows rebind.
                mContentAdapter.setmListDatas(peopleMessageEntity.getResponse());
                mContentAdapter.notifyDataSetInvalidated();
            }
            nodata.setVisibility(View.GONE);
            list_pub.setVisibility(View.VISIBLE);
        } else {
            nodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the "please log in" prompt for visitors over a dimmed overlay; the popup is built once
     * and kept until it is dismissed.
     */
    public void settips(View pview) {
        // Alpha 160 of 255 leaves the background visible but dimmed behind the prompt.
        bgaphla.getBackground().setAlpha(160);
        bgaphla.setVisibility(View.VISIBLE);
        if (vPopupWindow == null) {
            LayoutInflater layoutInflater
                    = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.visitor_tips, null);
            vPopupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
            int width = SystemUtil.getWidth(getActivity());
            // Integer arithmetic gives about 80% of the screen width, e.g. 1080 / 10 * 8 = 864
            // pixels.
            vPopupWindow.setWidth(width / 10 * 8);
            TextView txt_cancel = (TextView) popupView.findViewById(R.id.txt_cancel);
            TextView txt_login = (TextView) popupView.findViewById(R.id.txt_login);
            popupView.setOnKeyListener(vbacklistener);
            txt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismisstvPopupWindow();
                }
            });
            txt_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handler.sendEmptyMessage(33);
                    dismisstvPopupWindow();
                }
            });
            // Dismissal by any route hides the overlay and clears the field, so the next call
            // builds a fresh popup with fresh listeners.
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
        // A background is set before showing so that outside touches can dismiss the window; after
        // showing it is swapped for a transparent ColorDrawable.
        vPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        vPopupWindow.setOutsideTouchable(true);
        vPopupWindow.showAtLocation(pview, Gravity.CENTER, 0, 0);
        ColorDrawable dw = new ColorDrawable(0);
        //點back外部掉
        vPopupWindow.setBackgroundDrawable(dw);
    }

    /**
     * Guarded so that calling it when the prompt is already gone does nothing.
     */
    private void dismisstvPopupWindow() {
        if (vPopupWindow != null && vPopupWindow.isShowing()) {
            vPopupWindow.dismiss();
        }
    }

    /**
     * item的点击事件
     */
    public void initClick() {
        // Retry from the "no data" panel runs only when no load is in progress, judged by the
        // spinner being hidden, so repeated taps do not stack requests.
        nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (loading.getVisibility() == View.GONE) {
                    loading.setVisibility(View.VISIBLE);
                    getdata();
                }
            }
        });
        list_pub.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Like messages 88 and 77: visitors get the login prompt and taps during a refresh
                // only get a toast.
                if (!visitorflag) {
                    if (swipe.isRefreshing()) {
                        T.show(context, "刷新数据中");
                    } else {
                        Bundle bundle = new Bundle();
                        // The whole opinion entry goes to OpinionWillActivity as a Serializable,
                        // along with the subject title and the entry id.
                        bundle.putSerializable("entry", peopleMessageEntity.getResponse().get(position));
                        Intent intent = new Intent(context, OpinionWillActivity.class);
                        intent.putExtras(bundle);
                        intent.putExtra("title", obj.getTitle());
                        intent.putExtra("id",peopleMessageEntity.getResponse().get(position).getId() );
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                    }
                } else {
                    settips(bgaphla);
                }
            }
        });
        /**
         * 标签筛选
         */
        ln_chose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cached tags open the popup directly; otherwise they are fetched with flag 1,
                // which opens the popup (message 11) or shows "no tags" (message 10) when the
                // reply arrives.
                if (labelSuggEntity != null && labelSuggEntity.getResponse() != null && labelSuggEntity.getResponse().size() > 0) {
                    popTrade(view);
                } else {
                    getdataLabel(1);
                }
            }
        });

    }

    /**
     * Total number of child tags across all groups in templist, recomputed by labenum and getCnum
     * before each use as the upper bound of flat indexes.
     */
    int maxitem = 0;

    /**
     * Runs after the popup's OK: counts the selected flat indexes, builds a new filter when any
     * are selected, and otherwise reloads without a filter, but only when a filter was applied
     * before.
     */
    public void labenum() {
        maxitem = 0;
        for (int i = 0; i < templist.size(); i++) {
            if (templist.get(i).getResponse().size() > 0) {
                maxitem += templist.get(i).getResponse().size();
            }
        }
        int isclick = 0;
        for (int a = 0; a < maxitem; a++) {
            // The adapter's selection map is read by flat index from 0 to maxitem - 1, so it must
            // hold an entry for each of them.
            if (adapter.isSelected.get(a)) {
                isclick++;
            }
        }
        if (isclick > 0) {
            labelinfo(maxitem);
        } else {

            // labelNames holds at least "x/" once a filter has been applied, so a length above 1
            // means an earlier filter exists and must be cleared.
            if (!StringUtils.isEmpty(labelNames) && labelNames.length() > 1) {
                arrlast = new JSONArray();
                txt_filtrateword.setText("");
                loading.setVisibility(View.VISIBLE);
                getdata();
            }
        }

    }

    /**
     * Names of the tags in the last applied filter, each followed by "/"; labelinfo rebuilds it
     * and labenum checks it.
     */
    String labelNames = "";

    /**
     * Turns each selected flat index below max into its group and offset, collects the tag ids
     * into arrlast and the names into labelNames, shows the names, then reloads the list with the
     * filter.
     */
    public void labelinfo(int max) {
        labelNames = "";
        arrlast = new JSONArray();
        int ishave = 0;
        for (int i = 0; i < max; i++) {
            if (adapter.isSelected.get(i)) {
                //判断类型
                JSONObject job = new JSONObject();
                int tempmax = 0;
                // Walks the groups with a running total until the index falls inside one. Example
                // with group sizes 3 and 2 and index 4: after group 0 the total is 3, so it goes
                // on; after group 1 the total is 5, so the offset is 4 - (5 - 2) = 1, the second
                // tag of group 1.
                for (int a = 0; a < templist.size(); a++) {
                    tempmax += templist.get(a).getResponse().size();
                    if (i < tempmax) {
                        int clicknum = 0;
                        // Indexes inside the first group are already offsets, which the general
                        // formula would also give, since that formula subtracts zero there.
                        if (i < templist.get(0).getResponse().size()) {
                            clicknum = i;
                        } else {
                            clicknum = i - (tempmax - templist.get(a).getResponse().size());
                        }
                        try {
                            job.put("id", templist.get(a).getResponse().get(clicknum).getId());
                            labelNames = labelNames + templist.get(a).getResponse().get(clicknum).getName() + "/";
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Setting the counter past any group count ends the group loop after the
                        // first match.
                        a = 1000;
                    }

                }
                try {
                    // ishave counts only the selected tags, so the array is filled densely from 0.
                    arrlast.put(ishave, job);
                    ishave++;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.i(TAG, "post数据  --: " + arrlast.toString());
        String ss = "";
        // Drops the trailing "/"; with nothing collected the label text becomes empty.
        if (labelNames.length() > 1) {
            ss = labelNames.substring(0, labelNames.length() - 1);
        }
        txt_filtrateword.setText(ss);
        loading.setVisibility(View.VISIBLE);
        getdata();
    }

    /**
     * flag 1 means the user is waiting on the filter popup, so the result must be reported; flag 0
     * is a silent prefetch whose outcome is only cached in labelSuggEntity.
     */
    public void getdataLabel(final int flag/*1 按下弹窗*/) {
        // Cleared before the request so that old tags are never shown if this fetch fails or
        // returns a result other than "1".
        labelSuggEntity = null;
        JSONObject json = new JSONObject();
        try {
            json.put("subjectId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "label  post数据   --: " + json.toString());
        final OkHttpClient client = new OkHttpClient();
        final RequestBody body = RequestBody.create(Constants.JSON, json.toString());
        Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/subject_tag/find_all")
                .post(body)
                .build();
        final Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 在这里对异常情况进行处理
                handler.sendEmptyMessage(flag == 1 ? 10 : 99);
                Log.i(TAG, "  get  ffff数据   --: " + e.toString());

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String re = response.body().string();
                Log.i(TAG, "  get  sss数据   --: " + re);
                try {
                    JSONObject object = new JSONObject(re);
                    // Only a result of "1" is parsed; anything else, including JSON that cannot be
                    // parsed, leaves labelSuggEntity null.
                    if (object.getString("result").equals("1")) {
                        labelSuggEntity = JsonHelper.getLabelSugg(re);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (flag == 1) {
                    if (labelSuggEntity != null && labelSuggEntity.getResponse() != null && labelSuggEntity.getResult() == 1) {
                        // A valid but empty tag list sends no message, so the tap on the filter
                        // bar has no visible effect.
                        if (labelSuggEntity.getResponse().size() > 0) {
                            handler.sendEmptyMessage(11);
                        }
                    } else {
                        handler.sendEmptyMessage(10);
                    }
                }

            }
        });

    }

    /**
     * Posts the subject id and the current tag filter, then reports through the handler: the
     * parsed result code or 0 first, then 188 and 1985 in every case.
     */
    public void getdata() {
        // Arguments are read again here in case this runs before onCreateView has filled obj, for
        // example from updateData or onActivityResult.
        if (obj == null && getArguments() != null) {
            obj = (DisHotEntity.ResponseBean.SubjectSetBean) getArguments().getSerializable("body");
            refresh = getArguments().getBoolean("refresh");
            id = obj.getId();
        }
        if (!StringUtils.isEmpty(id)) {
            JSONObject json = new JSONObject();
            try {
                json.put("subjectId", obj.getId());
                if (arrlast != null && arrlast.length() > 0) {
                    // An empty array is sent when no filter is active, so the server always
                    // receives a tagSet field.
                    json.put("tagSet", arrlast);
                } else {
                    json.put("tagSet", new JSONArray());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "民意列表 post数据   --: " + json.toString());
            final OkHttpClient client = new OkHttpClient();
            final RequestBody body = RequestBody.create(Constants.JSON, json.toString());
            Request request = new Request.Builder()
                    .url("http://203.0.113.10:8260/discussion/ws/subject_message/find_user_by_subject")
                    .post(body)
                    .build();
            final Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // 在这里对异常情况进行处理
                    handler.sendEmptyMessage(0);
                    handler.sendEmptyMessage(188);
                    handler.sendEmptyMessage(1985);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String re = response.body().string();
                    Log.i(TAG, "httpGet1 OK: " + re);
                    PeopleMessageEntity entity = null;
                    try {
                        JSONObject object = new JSONObject(re);
                        // A result of "1" is required before parsing; failure, bad JSON and other
                        // results all end in message 0 and the "no data" panel.
                        if (object.getString("result").equals("1")) {
                            entity = JsonHelper.getPeopleMessage(re);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (entity != null) {
                        // The shared entity is replaced only on success, so a failed reload leaves
                        // the tap handlers on the previous list.
                        peopleMessageEntity = entity;
                        handler.sendEmptyMessage(entity.getResult());
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                    handler.sendEmptyMessage(188);
                    handler.sendEmptyMessage(1985);
                }
            });
        } else {
            // No subject id means no request; only the refresh spinner is stopped.
            handler.sendEmptyMessage(1985);
        }
    }

    /**
     * Back pressed while the visitor prompt has focus closes it; returning false still lets other
     * handlers see the key.
     */
    private View.OnKeyListener vbacklistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                int keyCode = i;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (vPopupWindow != null && vPopupWindow.isShowing()) {
                        vPopupWindow.dismiss();

                    }
                }
            }
            return false;
        }
    };
    private PopupWindow vPopupWindow;


    /**
     * 获得选中的文字
     */
    public String getCnum() {
        // Same flat-index walk as labelinfo, but it only reads the names of the current selections
        // for the popup's live preview.
        maxitem = 0;
        for (int i = 0; i < templist.size(); i++) {
            if (templist.get(i).getResponse().size() > 0) {
                maxitem += templist.get(i).getResponse().size();
            }
        }
        String ss = "";
        for (int i = 0; i < maxitem; i++) {
            if (adapter.isSelected.get(i)) {
                int tempmax = 0;
                for (int a = 0; a < templist.size(); a++) {
                    tempmax += templist.get(a).getResponse().size();
                    if (i < tempmax) {
                        // Offset inside the matched group is the flat index minus the count of
                        // tags in earlier groups, e.g. 4 - (5 - 2) = 1.
                        ss = ss + templist.get(a).getResponse().get(i - (tempmax - templist.get(a).getResponse().size())).getName() + "/";
                        a = 1000;
                    }
                }
            }

        }
        // Strips the trailing "/", turning "A/B/" into "A/B".
        if (ss.length() > 1) {
            ss = ss.substring(0, ss.length() - 1);
        }
        return ss;
    }

    private PopupWindow tPopupWindow;

    //筛选弹窗
    private void popTrade(View pview) {
        // The label adapter posts message 1 on a selection change, and this handler refreshes the
        // "chosen" line from getCnum.
        Handler popHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: {
                        String chosen = getCnum();
                        txt_chose.setText("" + chosen);
                    }
                    break;
                    default:
                        break;
                }
            }
        };
        if (tPopupWindow == null) {
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = inflater.inflate(R.layout.filtrate, null);
            tPopupWindow = new PopupWindow(view,
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, false);
            TextView txt_tips = (TextView) view.findViewById(R.id.txt_tips);
            txt_chose = (TextView) view.findViewById(R.id.txt_chose);
            TextView txt_sunum = (TextView) view.findViewById(R.id.txt_sunum);
            if (peopleMessageEntity != null && peopleMessageEntity.getResponse().size() > 0) {
                txt_sunum.setText("共" + peopleMessageEntity.getResponse().size() + "条民意");
            } else {
                txt_sunum.setText("");
            }
            final Button ok = (Button) view.findViewById(R.id.ok);
            final MyListView list = (MyListView) view.findViewById(R.id.list);
            LinearLayout ln_bg = (LinearLayout) view.findViewById(R.id.ln_bg);
            ln_bg.getBackground().setAlpha(180);
            Button cancel = (Button) view.findViewById(R.id.cancel);
            // templist is rebuilt each time the popup is created, so the flat indexes always
            // follow the current labelSuggEntity.
            templist = new ArrayList<>();
            List<LabelSuggEntity.ResponseBean> conuntlist = new ArrayList<>();
            if (labelSuggEntity != null && labelSuggEntity.getResponse().size() > 0) {
                for (int a = 0; a < labelSuggEntity.getResponse().size(); a++) {
                    boolean mark = false;
                    LabelSuggEntity.ResponseBean bean = labelSuggEntity.getResponse().get(a);
                    conuntlist = new ArrayList<>();
                    Log.i(TAG, bean.getId() + "  name -  " + bean.getName());
                    // Each tag is paired with all tags whose parent equals its id; only tags with
                    // at least one child become groups, so childless tags that are not a child of
                    // any tag are never shown.
                    for (int b = 0; b < labelSuggEntity.getResponse().size(); b++) {
                        LabelSuggEntity.ResponseBean child = labelSuggEntity.getResponse().get(b);

                        if (bean.getId() != null && bean.getId().equals(child.getParent())) {
                            mark = true;
                            conuntlist.add(child);
                            Log.i(TAG, child.getParent() + "  label --" + child.getName());
                        }
                    }
                    if (mark) {
                        LabelSuggEntity tagBean = new LabelSuggEntity();
                        // The group's title is carried in the msg field of a new LabelSuggEntity,
                        // whose response holds the children.
                        tagBean.setMsg(bean.getName());
                        tagBean.setResponse(conuntlist);
                        templist.add(tagBean);
                    }
                }
            }
            adapter = new FiltrateLabelAdapter(templist, context, popHandler);
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                }
            });
            // The translucent area around the content closes the popup without applying anything.
            ln_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismisstPopupWindow();
                }
            });
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int isclick = 0;
                    for (int a = 0; a < adapter.isSelected.size(); a++) {
                        if (adapter.isSelected.get(a)) {
                            isclick++;
                        }
                    }
                    dismisstPopupWindow();
                    // The selection is applied through message 22 and labenum after the popup
                    // closes.
                    handler.sendEmptyMessage(22);

                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    txt_chose.setText("");
                    // A fresh adapter built from the same groups replaces the old one, throwing
                    // away the selection it held.
                    adapter = new FiltrateLabelAdapter(templist, context, popHandler);
                    list.setAdapter(adapter);
                }
            });
            tPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing the field lets the next popTrade call build the popup again.
                    tPopupWindow = null;
                }
            });
            view.setOnKeyListener(tbacklistener);
            tPopupWindow.setTouchable(true);
            tPopupWindow.setFocusable(true);
            tPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            tPopupWindow.setOutsideTouchable(true);
            // Anchored to the right edge; the layout fills the screen, so ln_bg covers the area
            // outside the content.
            tPopupWindow.showAtLocation(pview, Gravity.RIGHT, 0, 0);
            ColorDrawable dw = new ColorDrawable(0);

            //點back外部掉
            tPopupWindow.setBackgroundDrawable(dw);

        }
    }

    /**
     * Back pressed inside the filter popup closes it without applying the selection; returning
     * false lets the key go on.
     */
    private View.OnKeyListener tbacklistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                int keyCode = i;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (tPopupWindow != null && tPopupWindow.isShowing()) {
                        tPopupWindow.dismiss();
                    }
                }
            }
            return false;
        }
    };

    private void dismisstPopupWindow() {
        if (tPopupWindow != null && tPopupWindow.isShowing()) {
            tPopupWindow.dismiss();
        }
    }

    /**
     * Called from outside this class; only code 3 triggers a reload.
     */
    public void updateData(int isshow) {
        if (isshow == 3) {
            getdata();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 or more from the screens opened with startActivityForResult reloads
        // the list; 0 and negative codes, which include the platform's canceled (0) and OK (-1)
        // values, do not.
        if (resultCode >= 1) {
            getdata();
        }
    }
}
