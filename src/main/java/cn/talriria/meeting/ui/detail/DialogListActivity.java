/*
 * Shows one conversation thread under a parent comment and lets the user open replies, sub-threads
 * and edits from it. onCreate reads the parent comment's ids from the Intent extras and the
 * signed-in user from stored preferences, then getData posts them with OkHttp. The network
 * callback runs off the UI thread, so it hands the parsed PingListEntity or a failure code to
 * handler, and handler updates the views. handler is also given to DialogAdapter, and row actions
 * come back through it as messages. Each screen opened from here uses request code 0; a result
 * code of 1 makes onActivityResult reload the thread.
 */
package cn.talriria.meeting.ui.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.talriria.meeting.R;
import cn.talriria.meeting.adapter.DialogAdapter;
import cn.talriria.meeting.base.BaseActivity;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.PingListEntity;
import cn.talriria.meeting.utils.DataHelper;
import cn.talriria.meeting.utils.JsonHelper;
import cn.talriria.meeting.utils.StringUtils;
import cn.talriria.meeting.utils.SystemUtil;
import cn.talriria.meeting.utils.T;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogListActivity extends BaseActivity {

    /**
     * Log tag used by getData for the request and the response.
     */
    String TAG = "DialogListActivity 对话列表";
    String id;//父评论id
    String userId;//父评论人id
    String reUserId;
    String messageId;//消息id
    String  type;
    @BindView(R.id.list)
    ListView list;
    DialogAdapter adapter;

    public Context context;

    @BindView(R.id.page_title)
    TextView page_title;
    @BindView(R.id.rela_nodata)
    RelativeLayout rela_nodata;
    @BindView(R.id.loading)
    RelativeLayout loading;

    /**
     * Holds the last loaded thread. getData sets it to null before each reload, and handler drops
     * row messages while it is null.
     */
    PingListEntity pingListEntity;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, which
     * is the UI thread. That lets the OkHttp callback change views only through this handler.
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Messages 77, 88 and 99 carry a row index in arg1 that is looked up in
            // pingListEntity. If one arrives while a reload has cleared the entity, it is dropped
            // instead of throwing a NullPointerException.
            if ((msg.what == 77 || msg.what == 88 || msg.what == 99) && pingListEntity == null) return;
            switch (msg.what) {
                case 1:
                    // rela_nodata is hidden here, but initData shows it again when the response
                    // list is empty.
                    pingListEntity = (PingListEntity) msg.obj;
                    rela_nodata.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    initData();
                    break;
                case 0:
                    T.showShort(context, "暂无数据，请稍后再试!");
                    loading.setVisibility(View.GONE);
                    rela_nodata.setVisibility(View.VISIBLE);
                    break;
                // What 10 is accepted and does nothing.
                case 10:
                    break;
                case 77:
                    int position = (int) msg.arg1;
                    // Users may not comment on their own entry. The row's userId is compared with
                    // mId, and mId starts as "" so the call has a string to work on even when no
                    // user is stored.
                    if(mId.equals( pingListEntity.getResponse().get(position).getUserId())){
                        T.showShort(context, "不能对自己的意见发表评论");
                    }else {
                        Intent editintent = new Intent(context, EditReviwActivity.class);
                        editintent.putExtra("type", "1");
                        editintent.putExtra("parentId",pingListEntity.getResponse().get(position).getId()); //父评论id
                        editintent.putExtra("messageId",messageId);//消息id
                        editintent.putExtra("name",pingListEntity.getResponse().get(position).getName());
                        startThActivityResultIntent(editintent, 0);
                    }
                    break;
                case 88:
                    int position1 = (int) msg.arg1;
                    // Opens another instance of this activity with the row as the new parent, so
                    // threads can nest. When the child returns with result 1, this screen reloads.
                    Intent intent = new Intent(context, DialogListActivity.class);
                    intent.putExtra("id", pingListEntity.getResponse().get(position1).getId()); //父评论id
                    intent.putExtra("userId", pingListEntity.getResponse().get(position1).getUserId());//父评论人id
                    intent.putExtra("reUserId",pingListEntity.getResponse().get(position1).getReUserId());
                    intent.putExtra("messageId",messageId);
                    intent.putExtra("type", "1");
                    startThActivityResultIntent(intent, 0);
                    break;
                case 99://回复
                    int postion1 = (int) msg.arg1 ;
                    Intent reply = new Intent(context, ReplyActivity.class);
                    reply.putExtra("id", pingListEntity.getResponse().get(postion1).getId());//父评论id
                    reply.putExtra("uid", pingListEntity.getResponse().get(postion1).getUserId());
                    reply.putExtra("messageId", messageId);
                    startThActivityResultIntent(reply, 0);
                    break;
                // Any code not listed, such as a stray what value, hides the spinner and shows the
                // generic failure message.
                default:
                    loading.setVisibility(View.GONE);
                    T.showShort(context, getResources().getString(R.string.getData_fail));
                    break;
            }
        }
    };
    String mName = "";
    String mId ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setTopBackground(getWindow(),this);
        setContentView(R.layout.dialoglist);
        ButterKnife.bind(this);
        context = this;
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            id = bundle.getString("id"); //父评论id
            userId = bundle.getString("userId"); //父评论人id
            reUserId = bundle.getString("reUserId");
            messageId = bundle.getString("messageId");
            type = bundle.getString("type");

        }
        // Reads the signed-in user from stored preferences. If nothing is stored, mName and mId
        // keep "".
        HashMap<String, Object> data = (HashMap<String, Object>) DataHelper.getPreferencesData("authenticatedUser", context);
        if (data != null && !data.isEmpty()) {
            mName = (String) data.get("userName");
            mId = (String) data.get("userId");
        }
        page_title.setText("对话列表");

        initClick();
        // Without a parent "id" extra no request is made, and the list stays empty.
        if (!StringUtils.isEmpty(id)) {
            getData();
        }
    }


    public void initClick() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    /**
     * Both toolbar buttons share this handler, which switches on the view id.
     */
    @OnClick({R.id.img_back, R.id.img_edit})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // Result 1 tells a parent DialogListActivity, through its onActivityResult, to
                // reload its own thread.
                setResult(1);
                backThActivity();
                break;
            case R.id.img_edit:
                // This uses the parent commenter from the extras, not a row, so the owner of the
                // thread cannot comment on it here.
                if(mId.equals(userId)){
                    T.showShort(context, "不能对自己的意见发表评论");
                }else {
                    // The edit screen needs a name, taken from the first row, so the button does
                    // nothing until a non-empty thread has loaded.
                    if(pingListEntity!=null&&pingListEntity.getResponse().size()>0) {
                        Intent editintent = new Intent(context, EditReviwActivity.class);
                        editintent.putExtra("type", "1");
                        editintent.putExtra("parentId", id);
                        editintent.putExtra("messageId", messageId);
                        editintent.putExtra("name", pingListEntity.getResponse().get(0).getName());
                        startThActivityResultIntent(editintent, 0);
                    }
                }
                break;
        }
    }

    /**
     * The adapter is created once with the handler and the user id. Later loads swap in the new
     * list and call notifyDataSetChanged, so the ListView keeps the same adapter.
     */
    public void initData() {
        if(pingListEntity!=null&&pingListEntity.getResponse().size()>0) {
            if (adapter == null) {
                adapter = new DialogAdapter(pingListEntity.getResponse(), context, handler,mId,type);
                list.setAdapter(adapter);
            } else {
                adapter.setdata(pingListEntity.getResponse());
                adapter.notifyDataSetChanged();
            }
        }else {
            rela_nodata.setVisibility(View.VISIBLE);
        }
    }

    public void getData() {
        // Clearing the entity first makes the guard in handleMessage ignore taps on rows until the
        // new data arrives.
        pingListEntity=null;
        loading.setVisibility(View.VISIBLE);
        //获取对话列表接口 PingListEntity
        JSONObject json = new JSONObject();
        // JSONObject.put only throws for non-finite numbers or a null key, so with these string
        // fields the catch does not run.
        try {
            json.put("id", id);
            json.put("userId", userId);
            json.put("messageId",messageId);
            json.put("reUserId",reUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "  post数据   --: " + json.toString());
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, json.toString());
        Request request = new Request.Builder()
                .url("http://203.0.113.1:8260/discussion/ws/message_reply/find_session_by_user")
                .post(body)
                .build();
        Call call = client.newCall(request);
        // enqueue runs the request on OkHttp's own threads. Both callbacks therefore report back
        // only through handler messages.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                Log.i(TAG, "  get  sss数据   --: " + res);
                PingListEntity entity = null;
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // A reply without a "result" field, or a body that is not JSON, throws
                    // JSONException. entity then stays null, and the code falls through to message
                    // 0.
                    String result = jsonObject.getString("result");
                    if (result.equals("1")) {
                        entity = JsonHelper.getPinglist(res);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Both the raw "result" string and the parsed entity's result must equal 1. For
                // example, {"result":"0"} skips parsing and sends message 0.
                if (entity != null && entity.getResult() == 1) {
                    handler.obtainMessage(1, entity).sendToTarget();
                } else {
                    handler.sendEmptyMessage(0);
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key sends the same result 1 as the back button, so a parent thread
        // reloads either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(1);
            backThActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Child screens signal a change with result code 1. Any other code, such as a plain
        // cancel, leaves the list as it is.
        if (resultCode == 1) {
            if (!StringUtils.isEmpty(id)) {
                getData();
            }
        }
    }
}
