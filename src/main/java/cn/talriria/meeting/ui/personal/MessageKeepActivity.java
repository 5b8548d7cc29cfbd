/*
 * Lists the users the signed-in user follows and opens a private IM chat with one when chosen. On
 * create it reads the stored login and posts the user id with a fixed user type to the server. The
 * reply is parsed into MyMeKeep, and its result code goes to the main-thread handler: code 1 fills
 * the list, and 0 or any unlisted code shows a failure toast. A chat can start from a row tap or
 * from message 22, which carries a row position in arg1; both refuse a chat with the user's own
 * id. onDestroy cancels the pending request and drops queued messages.
 */
package cn.talriria.meeting.ui.personal;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.talriria.meeting.R;
import cn.talriria.meeting.adapter.InviteAdapter;
import cn.talriria.meeting.base.BaseActivity;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.MyMeKeep;
import cn.talriria.meeting.utils.DataHelper;
import cn.talriria.meeting.utils.JsonHelper;
import cn.talriria.meeting.utils.SystemUtil;
import cn.talriria.meeting.utils.T;

import io.rong.imkit.RongIM;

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

public class MessageKeepActivity extends BaseActivity {
    public Context context;
    @BindView(R.id.list)
    ListView list;

    /**
     * Filled from the stored login; with no login mId stays null, and JSONObject.put with a null
     * value leaves the userId key out of the request.
     */
    String mId, mName;
    String id;
    MyMeKeep myMeKeep;
    InviteAdapter adapter;
    /**
     * Kept so onDestroy can cancel the request and the callbacks can tell a cancelled call apart.
     */
    Call keeperCall;
    String TAG = "MessageKeepActivity 新会话列表";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setTopBackground(getWindow(), this);
        setContentView(R.layout.messagekeep);
        ButterKnife.bind(this);
        context = this;
        HashMap<String, Object> authenticatedUser = DataHelper.getPreferencesData("authenticatedUser", context);
        if (authenticatedUser != null && !authenticatedUser.isEmpty()) {
            mName = (String) authenticatedUser.get("userName");
            mId = (String) authenticatedUser.get("userId");
        }
        getKeeper();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MyMeKeep.ResponseBean bean = (MyMeKeep.ResponseBean) adapterView.getAdapter().getItem(i);
                String uid = bean.getFollowUserId();
                String uName = bean.getName();
                // Compared against the signed-in user's id so a user cannot start a chat with
                // themselves; in that case a toast is shown instead.
                if (!uid.equals(mId)) {
                    RongIM.getInstance().startPrivateChat(context, uid, uName);
                    overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                } else {
                    T.show(context, "本人不能对本人发起会话");
                }

            }
        });
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    T.show(context, "获取数据失败，请重试");
                    break;
                case 1:
                    initData();
                    break;
                case 10:
                    break;
                case 11:

                    break;
                case 22:
                    // arg1 is used as an index into the parsed response list, so it must be a
                    // valid position in that list.
                    int post = msg.arg1;
                    MyMeKeep.ResponseBean bean = myMeKeep.getResponse().get(post);
                    String uid = bean.getFollowUserId();
                    String uName = bean.getName();
                    if (!uid.equals(mId)) {
                        RongIM.getInstance().startPrivateChat(context, uid, uName);
                        overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                    } else {
                        T.show(context, "本人不能对本人发起会话");
                    }
                    break;
                default:
                    T.show(context, "获取数据失败，请重试");
                    break;
            }

        }
    };

    public void initData() {
        // An empty or missing response leaves the list without an adapter.
        if (myMeKeep != null && myMeKeep.getResponse().size() > 0) {
            adapter = new InviteAdapter(myMeKeep.getResponse(), context, false, handler);
            list.setAdapter(adapter);
        }
    }

    /**
     * Posts e.g. {"userId":"42","userType":"1"} and forwards the parsed result code to the
     * handler.
     */
    public void getKeeper() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", mId);
            json.put("userType", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "  post数据   --: " + json.toString());
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, json.toString());
        Request request = new Request.Builder().url("http://203.0.113.10:8260/discussion/ws/user_stan/find_by_userid").post(body).build();
        keeperCall = client.newCall(request);
        keeperCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A call cancelled by onDestroy shows no failure toast.
                if (!call.isCanceled()) {
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String re = response.body().string();
                Log.i(TAG, "httpGet1 OK: " + re);
                try {
                    JSONObject object = new JSONObject(re);
                    if (object.getString("result").equals("1")) {
                        myMeKeep = JsonHelper.getmekeep(re);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Checked after parsing but before any message is sent, so a cancelled call never
                // reaches the handler.
                if (call.isCanceled()) {
                    return;
                }
                if (myMeKeep != null) {
                    // The server result code becomes the message code directly: 1 fills the list,
                    // 0 shows the failure toast, 10 and 11 do nothing, and any other value shows
                    // the same failure toast through the default case.
                    handler.sendEmptyMessage(myMeKeep.getResult());
                } else {
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    @OnClick({R.id.img_back})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                backThActivity();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling first and then clearing the queue means no reply can reach initData after the
        // activity is destroyed.
        if (keeperCall != null) {
            keeperCall.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // backThActivity runs first, then the default key handling still gets the event because
        // the super result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backThActivity();
        }
        return super.onKeyDown(keyCode, event);
    }
}
