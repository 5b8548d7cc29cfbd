/*
 * Shows a user's collected opinions as a list loaded from a server, and lets the signed-in user
 * clear them all. onCreate takes the user id from intent extras or from stored preferences, then
 * getData posts it with OkHttp. The network callbacks run off the main thread, so they store the
 * parsed result in suggCollEntity and post integer codes to handler, which does all view work.
 * Clearing runs: clear button, then confirmation popup, then code 44 into delAllsugg, then code 11
 * back into getData. suggCollEntity is shared by the callbacks, the handler and the click logic.
 */
package cn.talriria.meeting.ui.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.talriria.meeting.R;
import cn.talriria.meeting.adapter.MyCollectAdapter;
import cn.talriria.meeting.base.BaseActivity;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.Dynamic;
import cn.talriria.meeting.entity.MySuggDelEntity;
import cn.talriria.meeting.entity.PeopleMessageEntity;
import cn.talriria.meeting.entity.SuggCollEntity;
import cn.talriria.meeting.ui.detail.OpinionWillActivity;
import cn.talriria.meeting.utils.DataHelper;
import cn.talriria.meeting.utils.JsonHelper;
import cn.talriria.meeting.utils.StringUtils;
import cn.talriria.meeting.utils.SystemUtil;
import cn.talriria.meeting.utils.T;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.ArrayList;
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
 * des:    收藏的意见
 */

public class MyCollectActivity extends BaseActivity {
    /**
     * Assigned in onCreate and used by the handler and listeners, so it is null before onCreate
     * runs.
     */
    public Context context;
    public String TAG = "MyCollectActivity 收藏的意见";
    @BindView(R.id.page_title)
    TextView page_title;
    @BindView(R.id.loading)
    RelativeLayout loading;
    @BindView(R.id.img_back)
    ImageView img_back;
    @BindView(R.id.img_clear)
    ImageView img_clear;
    @BindView(R.id.list)
    ListView list;
    /**
     * mId is sent as userId. If neither extras nor preferences supply it, it stays null and
     * json.put removes the key, so the request carries no userId.
     */
    String mId, mName;
    /**
     * Written on the OkHttp callback thread and read on the main thread when the handler message
     * arrives. It is null before the first result and after a result of "2".
     */
    SuggCollEntity suggCollEntity;
    @BindView(R.id.rela_nodata)
    RelativeLayout nodata;
    /**
     * Dimming overlay shown behind the clear popup and hidden again by the popup's dismiss
     * listener.
     */
    @BindView(R.id.bgaphla)
    View bgaphla;
    List<String> tradelist;
    /**
     * Null whenever no popup is open, because the dismiss listener resets it, so each popTrade
     * call builds a new popup.
     */
    private PopupWindow tPopupWindow;
    List<Dynamic> listsdy;

    MyCollectAdapter adapter;

    /**
     * Codes: 0 and 10 show failure toasts, 1 binds data, 2 shows the empty state, 88 hides the
     * loader, 44 starts the clear and 11 reloads after a clear. The handler is created with the
     * activity on the main thread, so its messages run there.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    T.show(context, "获取数据失败，请重试");
                    break;
                case 1:
                    initData();
                    break;
                case 2:
                    list.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                    break;
                // A fetch that reaches its parse step always ends with 88, so the loader hides
                // after success, empty or failure. Because the queue is in order, a failure toast
                // (0) comes before 88.
                case 88:
                    loading.setVisibility(View.GONE);
                    break;
                // The loader shown here is hidden by 10 if the delete fails, or by the 88 at the
                // end of the reload triggered by 11.
                case 44:
                    loading.setVisibility(View.VISIBLE);
                    delAllsugg();
                    break;
                case 11:
                    getData();
                    break;
                case 10:
                    loading.setVisibility(View.GONE);
                    T.show(context, "删除数据失败");
                    break;
                default:
                    T.show(context, "获取数据失败，请重试");
                    loading.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setTopBackground(getWindow(), this);
        setContentView(R.layout.mycollect);
        ButterKnife.bind(this);
        context = this;

        page_title.setText("收藏的意见");
        // Any extras bundle is treated as viewing another user's collection, so the clear button
        // is hidden and only the own list can be cleared.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            mId = bundle.getString("uId");
            mName = bundle.getString("uName");
            img_clear.setVisibility(View.GONE);
        } else {
            HashMap<String, Object> authenticatedUser = DataHelper.getPreferencesData("authenticatedUser", context);
            if (null != authenticatedUser && !authenticatedUser.isEmpty()) {
                mName = (String) authenticatedUser.get("userName");
                mId = (String) authenticatedUser.get("userId");


            }
        }

        // Listeners are attached before the first fetch so the list is clickable as soon as data
        // arrives.
        initclick();
        getData();
    }

    public void initclick() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast assumes MyCollectAdapter returns SuggCollEntity.ResponseBean items. The
                // collected item is copied onto a PeopleMessageEntity.ResponseBean passed as
                // serializable "entry". Job is left blank and the message id is used both as the
                // entry id and as the "id" extra.
                SuggCollEntity.ResponseBean bean = (SuggCollEntity.ResponseBean) parent.getAdapter().getItem(position);

                //传对象
                PeopleMessageEntity.ResponseBean entry = new PeopleMessageEntity.ResponseBean();

                entry.setUsername(bean.getUsername());
                entry.setJob("");
                entry.setUserId(bean.getSubjectUserId());
                entry.setConten(bean.getConten());
                entry.setId(bean.getMessageId());
                entry.setPhoto(bean.getPhoto());
                entry.setLikesNum(bean.getLikesNum());

                Bundle bundle = new Bundle();

                bundle.putSerializable("entry", entry);

                Intent intent = new Intent(context, OpinionWillActivity.class);
                intent.putExtras(bundle);
                intent.putExtra("title", bean.getTitle());
                intent.putExtra("id", bean.getMessageId());

                startActivity(intent);
                overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
            }
        });
    }


    public void initData() {

        // The null check runs first so an empty result cannot cause a call on null. An empty
        // response only hides the list; it does not show the no-data view.
        if (null == suggCollEntity || suggCollEntity.getResponse().size() <= 0) {
            list.setVisibility(View.GONE);
        } else {
            // The adapter is created once. Later loads, such as the reload after a clear, swap its
            // data and notify it, so the same ListView refreshes in place.
            if (adapter == null) {
                adapter = new MyCollectAdapter(suggCollEntity.getResponse(), context);
                list.setAdapter(adapter);
            } else {
                adapter.setdata(suggCollEntity.getResponse());
                adapter.notifyDataSetChanged();
            }
            list.setVisibility(View.VISIBLE);
        }
    }

    public void getData() {

        // Called only on the main thread, from onCreate and from handler code 11, so touching the
        // view here is allowed.
        loading.setVisibility(View.VISIBLE);

        JSONObject json = new JSONObject();

        try {
            json.put("userId", mId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i(TAG, "  post数据   --: " + json.toString());

        OkHttpClient client = new OkHttpClient();

        RequestBody body = RequestBody.create(Constants.JSON, json.toString());

        Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/subject_message/find_collection_by_user")
                .post(body)
                .build();

        Call call = client.newCall(request);
        // enqueue runs the callback on an OkHttp worker thread. That is why results reach the
        // views only through handler messages.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                handler.sendEmptyMessage(0);
                handler.sendEmptyMessage(88);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String re = response.body().string();
                Log.i(TAG, "httpGet1 OK: " + re);
                try {

                    // "result" selects the outcome: "1" means data, "2" means nothing collected,
                    // and anything else is a failure. A body that is not JSON, or has no "result",
                    // throws JSONException and is handled as code 0.
                    String msg = new JSONObject(re).getString("result");

                    if (msg.equals("1")) {
                        suggCollEntity = JsonHelper.getSuggcoll(re);

                        handler.sendEmptyMessage(1);

                    } else if (msg.equals("2")) {
                        // Setting this to null makes the clear button report there is nothing to
                        // delete.
                        suggCollEntity = null;
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(0);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }

                handler.sendEmptyMessage(88);


            }
        });
    }

    /**
     * Reached only through code 44, which is sent from the popup that click opens only when
     * suggCollEntity is non-empty. Each record's getId (not its message id) is sent. For example,
     * items with ids "a", "" and "c" produce a msgId list of two entries.
     */
    public void delAllsugg() {

        List<MySuggDelEntity.MsgIdBean> msglist = new ArrayList<>();

        MySuggDelEntity mySuggDelEntity = new MySuggDelEntity();


        for (int i = 0; i < suggCollEntity.getResponse().size(); i++) {
            String id = suggCollEntity.getResponse().get(i).getId();
            // Blank ids are skipped rather than sent, so the list can be shorter than the response
            // or even empty.
            if (!StringUtils.isEmpty(id)) {
                MySuggDelEntity.MsgIdBean bean = new MySuggDelEntity.MsgIdBean();
                bean.setId(id);
                msglist.add(bean);
            }
        }

        mySuggDelEntity.setMsgId(msglist);

        Log.i(TAG, "post数据  --: " + JSON.toJSON(mySuggDelEntity).toString());

        OkHttpClient client = new OkHttpClient();

        RequestBody body = RequestBody.create(Constants.JSON, JSON.toJSON(mySuggDelEntity).toString());

        Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/user_stan/delete_msg_record_col")
                .post(body)
                .build();

        Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                handler.sendEmptyMessage(10);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String re = response.body().string();
                Log.i(TAG, "httpGet1 OK: " + re);
                try {

                    String msg = new JSONObject(re).getString("result");

                    if (msg.equals("1")) {

                        // Code 11 does not send 88. The loader stays visible until getData's own
                        // 88 arrives, and the list then refreshes through code 1 or code 2.
                        handler.sendEmptyMessage(11);

                    } else {

                        handler.sendEmptyMessage(10);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    handler.sendEmptyMessage(10);
                }


            }
        });
    }

    @OnClick({R.id.img_back, R.id.img_clear})
    public void click(View view) {

        switch (view.getId()) {

            case R.id.img_back:
                backThActivity();
                break;
            case R.id.img_clear://清空

                // Guards the popup so delAllsugg never runs against a null or empty
                // suggCollEntity.
                if (suggCollEntity == null || suggCollEntity.getResponse().size() <= 0) {
                    T.showShort(context, "暂无收藏可删除");
                } else {
                    popTrade(view);
                }

                break;
        }
    }

    private void popTrade(View pview) {

        // An alpha of 160 out of 255 dims the overlay's background drawable. This changes the
        // drawable itself, not the view's alpha.
        bgaphla.getBackground().setAlpha(160);
        bgaphla.setVisibility(View.VISIBLE);
        // Rebuilt on every call, because the dismiss listener nulls tPopupWindow after each close.
        if (tPopupWindow == null) {
            LayoutInflater termInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = termInflater.inflate(R.layout.popu_clear,
                    null);

            tPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            TextView title = (TextView) view.findViewById(R.id.txt_popu_title);
            TextView content = (TextView) view.findViewById(R.id.txt_popu_content);
            Button ok = (Button) view.findViewById(R.id.ok);
            Button cancel = (Button) view.findViewById(R.id.cancel);
            title.setText("清空收藏");
            content.setText("当前页收藏将被清空，是否确认");

            // The content view is made focusable so tbacklistener receives the back key while the
            // popup holds focus.
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.setOnKeyListener(tbacklistener);
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The popup is dismissed before code 44 is posted, so the clear starts on a
                    // later loop pass, after the overlay is hidden.
                    dismisstPopupWindow();

                    handler.sendEmptyMessage(44);

                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismisstPopupWindow();
                }
            });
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
        // A background drawable is set before showAtLocation so that outside touches can dismiss
        // the popup on PopupWindow. After showing, it is swapped for a transparent
        // ColorDrawable(0).
        tPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        tPopupWindow.setOutsideTouchable(true);
        tPopupWindow.showAtLocation(pview,
                Gravity.CENTER, 0, 0);

        ColorDrawable dw = new ColorDrawable(0);
        tPopupWindow.setBackgroundDrawable(dw);

    }

    /**
     * Closes the popup on back-key down. It returns false, so the event is not consumed and still
     * passes to other handlers.
     */
    private View.OnKeyListener tbacklistener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && keyCode == KeyEvent.KEYCODE_BACK) {

                if (tPopupWindow != null && tPopupWindow.isShowing()) {
                    tPopupWindow.dismiss();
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
     * Back calls the base class's backThActivity, and the key event is then still passed to
     * super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                backThActivity();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


}
