/*
 * Lists the opinions a user has posted, lets them open one in detail, and lets them delete the
 * whole list after confirming in a popup. onCreate takes the user id from the launching intent's
 * extras or from stored authenticated-user preferences, then getData posts that id asynchronously.
 * OkHttp callbacks never touch views; they send numbered messages to handler, which switches the
 * loading, no-data and list views on the main thread. The field mySuggSend holds the last parsed
 * reply and is cleared at the start of each fetch; initData, the clear button and delAllsugg all
 * read it. Deleting runs popTrade, then message 44, then delAllsugg, then message 11, then
 * getData, so a successful delete always reloads the list.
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
import cn.talriria.meeting.adapter.MySuggAdapter;
import cn.talriria.meeting.base.BaseActivity;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.Dynamic;
import cn.talriria.meeting.entity.MySugg;
import cn.talriria.meeting.entity.MySuggDelEntity;
import cn.talriria.meeting.entity.PeopleMessageEntity;
import cn.talriria.meeting.ui.detail.OpinionWillActivity;
import cn.talriria.meeting.utils.DataHelper;
import cn.talriria.meeting.utils.JsonHelper;
import cn.talriria.meeting.utils.StringUtils;
import cn.talriria.meeting.utils.SystemUtil;
import cn.talriria.meeting.utils.T;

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

import org.json.JSONException;
import org.json.JSONObject;

public class MySuggActivity extends BaseActivity {
    public Context context;
    public String TAG = "MySuggActivity 发表的意见";
    @BindView(R.id.page_title)
    TextView page_title;
    @BindView(R.id.list)
    ListView list;
    @BindView(R.id.img_back)
    ImageView img_back;
    @BindView(R.id.loading)
    RelativeLayout loading;
    @BindView(R.id.rela_nodata)
    RelativeLayout rela_nodata;
    MySuggAdapter adapter;
    @BindView(R.id.img_clear)
    ImageView img_clear;
    /**
     * mId is posted as userId when fetching; mName is copied into each opened entry, because a
     * list item supplies only its own userId.
     */
    String mId, mName;
    @BindView(R.id.bgaphla)
    View bgaphla;

    List<String> tradelist;
    /**
     * Null until a fetch returns result "1" and parses; reset at the start of every getData, so a
     * failed or non-"1" reply leaves it null.
     */
    MySugg mySuggSend;
    List<Dynamic> listsdy;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setTopBackground(getWindow(), this);
        setContentView(R.layout.mysugg);
        ButterKnife.bind(this);
        context = this;

        Bundle bundle = getIntent().getExtras();
        // With extras the ids come from them and the clear button is hidden, so deletion is
        // offered only when the ids come from stored preferences.
        if (bundle != null) {
            mId = bundle.getString("uId");
            mName = bundle.getString("uName");
            img_clear.setVisibility(View.GONE);
        } else {
            HashMap<String, Object> map = (HashMap<String, Object>) DataHelper.getPreferencesData("authenticatedUser", context);
            // If the stored map is null or empty, mId stays null; JSONObject.put with a null value
            // removes the key, so the request then posts an empty object.
            if (map != null && !map.isEmpty()) {
                mName = (String) map.get("userName");
                mId = (String) map.get("userId");
            }
        }
        getData();
        initclick();
    }

    public void initclick() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items come from the adapter, whose data is the response list of mySuggSend.
                MySugg.ResponseBean rEntr = (MySugg.ResponseBean) parent.getAdapter().getItem(position);
                PeopleMessageEntity.ResponseBean entry = new PeopleMessageEntity.ResponseBean();
                entry.setUsername(mName);
                // Job is blank because a list item carries no job to copy.
                entry.setJob("");
                entry.setUserId(rEntr.getUserId());
                entry.setConten(rEntr.getConten());
                entry.setId(rEntr.getId());
                entry.setPhoto(rEntr.getPhoto());
                entry.setLikesNum(rEntr.getLikesNum());
                Bundle bundle = new Bundle();
                bundle.putSerializable("entry", entry);
                Intent intent = new Intent(context, OpinionWillActivity.class);
                intent.putExtras(bundle);
                // Title and id also travel as plain extras, alongside the serialized entry in the
                // bundle.
                intent.putExtra("title", rEntr.getTitile());
                intent.putExtra("id", rEntr.getId());
                startActivity(intent);
                // 入场动画
                overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
            }
        });
        rela_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the no-data view retries the fetch with the loading view shown.
                loading.setVisibility(View.VISIBLE);
                rela_nodata.setVisibility(View.GONE);
                getData();
            }
        });
    }


    public void initData() {
        //初始数据
        if (mySuggSend != null && mySuggSend.getResponse().size() > 0) {

            // 判断是否加载过信息，有则更新数据，没有则创建数据加载
            if (adapter == null) {
                // The first successful load creates the adapter; later loads, after a retry or a
                // delete, reuse it and swap in the new data.
                adapter = new MySuggAdapter(mySuggSend.getResponse(), context);
                list.setAdapter(adapter);
            } else {
                adapter.setdata(mySuggSend.getResponse());
                adapter.notifyDataSetInvalidated();
            }
            list.setVisibility(View.VISIBLE);
        } else {
            // This branch hides loading itself, so the no-data view shows even when initData is
            // reached with nothing to list.
            list.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
            rela_nodata.setVisibility(View.VISIBLE);
        }
    }

    public void getData() {
        mySuggSend = null;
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
        Request request = new Request.Builder().url("http://203.0.113.10:8260/discussion/ws/subject_message/find_by_userid").post(body).build();
        Call call = client.newCall(request);
        // enqueue runs the callbacks on an OkHttp worker thread, which is why they only send
        // handler messages.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String result = response.body().string();
                Log.i(TAG, "httpGet1 OK: " + result);
                JSONObject obj = null;
                try {
                    obj = new JSONObject(result);
                    String str = obj.getString("result");
                    // A result other than "1" still reaches message 1, where initData finds
                    // mySuggSend null and shows the no-data view. A reply that is not JSON or
                    // lacks "result" throws and sends 0 instead, which also shows a toast.
                    if (str.equals("1")) {
                        mySuggSend = JsonHelper.getMySugg(result);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                    return;
                }
                handler.sendEmptyMessage(1);
            }
        });
    }

    @OnClick({R.id.img_clear, R.id.img_back})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.img_clear://清除当前页

                // The confirm popup opens only when a non-empty list is loaded; otherwise a short
                // toast says there is nothing to delete.
                if (mySuggSend != null && mySuggSend.getResponse().size() > 0) {
                    popTrade(v);
                } else {
                    T.showShort(context, "暂无发表的意见可删除");
                }
                break;
            case R.id.img_back://返回键
                // Result code 1 is set before leaving so the caller receives it; the hardware back
                // key in onKeyDown does the same.
                setResult(1);
                backThActivity();
                break;
        }
    }


    public void delAllsugg() {
        JSONObject json = new JSONObject();
        List<MySuggDelEntity.MsgIdBean> msglist = new ArrayList<>();
        MySuggDelEntity mySuggDelEntity = new MySuggDelEntity();
        // Gathers the id of every loaded item and skips empty ones. For example, items with ids
        // "a", "" and "c" give a list of two beans, "a" and "c".
        for (int i = 0; i < mySuggSend.getResponse().size(); i++) {
            // This local mId shadows the field, so the user id used by getData is left unchanged.
            String mId = mySuggSend.getResponse().get(i).getId();
            if (!StringUtils.isEmpty(mId)) {
                MySuggDelEntity.MsgIdBean msgIdBean = new MySuggDelEntity.MsgIdBean();
                msgIdBean.setId(mId);
                msglist.add(msgIdBean);
            }
        }
        mySuggDelEntity.setMsgId(msglist);
        Log.i(TAG, "post数据  --: " + com.alibaba.fastjson.JSON.toJSON(mySuggDelEntity).toString());
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, com.alibaba.fastjson.JSON.toJSON(mySuggDelEntity).toString());
        Request request = new Request.Builder().url("http://203.0.113.10:8260/discussion/ws/user_stan/delete_msg_record").post(body).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(10);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String result = response.body().string();
                Log.i(TAG, "httpGet1 OK: " + result);
                JSONObject obj = null;
                try {
                    obj = new JSONObject(result);
                    String str = obj.getString("result");
                    // Only result "1" counts as success and triggers a reload through message 11;
                    // any other result, a bad body or a network failure sends 10.
                    if (str.equals("1")) {//删除成功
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


    /**
     * Created without a Looper argument while the activity is being constructed on the main
     * thread, so handleMessage runs there. Codes: 0 fetch failed, 1 fetch done, 10 delete failed,
     * 11 delete succeeded, 44 delete confirmed.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loading.setVisibility(View.GONE);
                    rela_nodata.setVisibility(View.VISIBLE);
                    T.show(context, "获取数据失败,请重试");
                    break;
                case 1:
                    rela_nodata.setVisibility(View.GONE);
                    // initData runs between hiding the no-data view and hiding loading, and it may
                    // show the no-data view again.
                    initData();
                    loading.setVisibility(View.GONE);
                    break;
                case 2:
                    T.show(context, "暂无意见");
                    loading.setVisibility(View.GONE);
                    list.setVisibility(View.GONE);
                    rela_nodata.setVisibility(View.VISIBLE);
                    break;
                case 10:
                    loading.setVisibility(View.GONE);
                    T.show(context, "删除数据失败");
                    break;
                case 11:
                    // getData shows the loading view again, so it stays visible from the delete
                    // request until the reload finishes.
                    getData();
                    break;
                case 44://删除当前页
                    // Loading is shown before the delete request; it is hidden by message 10 on
                    // failure or by the reload after message 11.
                    loading.setVisibility(View.VISIBLE);
                    delAllsugg();
                    break;
            }
        }
    };


    //弹出框布局
    private PopupWindow tPopupWindow;

    //弹出框显示
    private void popTrade(View pview) {
        // Dims the page behind the popup with a background alpha of 160 out of 255.
        bgaphla.getBackground().setAlpha(160);
        bgaphla.setVisibility(View.VISIBLE);
        // Built only when null; onDismiss resets it to null, so every showing inflates a fresh
        // layout and listeners.
        if (tPopupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            final View view = inflater.inflate(R.layout.popu_clear, null);

            // Created non-focusable; focus is turned on below before it is shown.
            tPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            TextView txtTitle = (TextView) view.findViewById(R.id.txt_popu_title);
            TextView txtContent = (TextView) view.findViewById(R.id.txt_popu_content);

            Button btnPopuOk = (Button) view.findViewById(R.id.ok);
            Button btnPopuCancel = (Button) view.findViewById(R.id.cancel);
            txtTitle.setText("清空意见");
            txtContent.setText("当前页意见将被清空，是否确认");

            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            // The popup view takes focus so that the back key reaches tbacklistener and closes the
            // popup.
            view.setOnKeyListener(tbacklistener);
            btnPopuOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion is queued through the handler; it runs on a later main-thread pass,
                    // after the popup is dismissed.
                    handler.sendEmptyMessage(44);
                    dismisstPopupWindow();
                }
            });

            btnPopuCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismisstPopupWindow();
                }
            });

            tPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Every dismissal, by a button, the back key or an outside touch, removes the
                    // dim overlay and drops the cached popup.
                    bgaphla.setVisibility(View.GONE);
                    tPopupWindow = null;
                }
            });
        }

        tPopupWindow.setTouchable(true);
        tPopupWindow.setFocusable(true);
        // A background drawable is set before showing so outside touches can dismiss the popup.
        tPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        tPopupWindow.setOutsideTouchable(true);
        //居中展示弹出框
        tPopupWindow.showAtLocation(pview, Gravity.CENTER, 0, 0);
        ColorDrawable dw = new ColorDrawable(0000000000);
        tPopupWindow.setBackgroundDrawable(dw);
    }

    private void dismisstPopupWindow() {
        // The isShowing check lets both buttons and the back key call this without dismissing
        // twice.
        if (tPopupWindow != null && tPopupWindow.isShowing()) {
            tPopupWindow.dismiss();
        }
    }

    private View.OnKeyListener tbacklistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && keyCode == KeyEvent.KEYCODE_BACK) {
                if (tPopupWindow != null && tPopupWindow.isShowing()) {
                    tPopupWindow.dismiss();
                }
            }
            // Returns false so the key event is not consumed and default handling still runs.
            return false;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            setResult(1);
            backThActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

}
