/*
 * Lists the signed-in user's contacts and, when one is picked, sends that contact an invitation
 * for the subject whose id came in the launching intent. onCreate reads the user id from stored
 * preferences, then getKeeper posts it to the server on an OkHttp worker thread. The callback
 * stores the parsed list in myMeKeep and posts a code to the handler, which runs on the main
 * thread and builds the adapter for code 1. postInvite sends subject, user and invited-user ids
 * and reports the outcome through codes 11 and 10. The WeChat and QQ entries only show a toast.
 */
package cn.talriria.meeting.ui.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import com.umeng.socialize.UMShareAPI;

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

public class ShareActivity extends BaseActivity {
    String TAG = "ShareActivity分享界面";
    public Context context;
    String id;
    @BindView(R.id.list)
    ListView list;
    MyMeKeep myMeKeep;
    InviteAdapter adapter;
    @BindView(R.id.img_back)
    ImageView img_back;
    @BindView(R.id.ln_invweixin)
    LinearLayout ln_invweixin;
    @BindView(R.id.ln_invqq)
    LinearLayout ln_invqq;
    @BindView(R.id.ed_clear)
    ImageView ed_clear;

    /**
     * Both stay null when no authenticated user is stored in preferences.
     */
    String mName, mId;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setTopBackground(getWindow(), this);
        setContentView(R.layout.invite);
        ButterKnife.bind(this);
        context = this;
        ed_clear.setVisibility(View.GONE);

        // Subject id, sent as subjectId with every invitation.
        id = getIntent().getStringExtra("id");

        HashMap<String, Object> hashmap = DataHelper.getPreferencesData("authenticatedUser", context);
        if (hashmap != null && !hashmap.isEmpty()) {
            mName = (String) hashmap.get("userName");
            mId = (String) hashmap.get("userId");
        }

        // The request runs asynchronously, so the list stays without an adapter until the handler
        // receives code 1.
        getKeeper();

        // item 跳转
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long itemId) {
                // The row is read from the adapter, so the position indexes the same list the
                // adapter shows.
                MyMeKeep.ResponseBean re = (MyMeKeep.ResponseBean) parent.getAdapter().getItem(position);
                String uid= re.getFollowUserId();
                postInvite(uid);
            }
        });

    }

    public void initData() {
        // An adapter is built only when at least one contact came back; with none, the ListView is
        // left without an adapter.
        if (myMeKeep != null && myMeKeep.getResponse().size() > 0) {

            adapter = new InviteAdapter(myMeKeep.getResponse(), context,true, handler);
            list.setAdapter(adapter);
        }
    }

    // 获取联系人
    public void getKeeper() {
        // Cleared first so that a failed parse or a result other than "1" leaves it null, and the
        // callback then sends 0.
        myMeKeep = null;
        final JSONObject obj = new JSONObject();
        try {
            obj.put("userId", mId);
            obj.put("userType", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "  post数据   --: " + obj.toString());
        OkHttpClient client = new OkHttpClient();
        RequestBody formBody = RequestBody.create(Constants.JSON, obj.toString());
        // 1、创建一个请求链接
        Request request = new Request.Builder().url("http://203.0.113.10:8260/discussion/ws/user_stan/find_by_userid").post(formBody).build();
        // 2、创建一个用于执行Request请求的Call对象
        final Call call = client.newCall(request);
        // 3、通过调用execute()方法发送同步请求，也可以调用enqueue（）方法发送异步请求
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // -1 matches no case and reaches the default branch, which shows the fetch-failure
                // toast.
                handler.sendEmptyMessage(-1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on an OkHttp worker thread, so all view work is passed to the handler.
                String re = response.body().string();
                Log.i(TAG, "httpGet1 OK: " + re);
                try {
                    JSONObject jsonObject = new JSONObject(re);
                    String result = jsonObject.getString("result");
                    // The result is compared as a string; a missing key throws JSONException and
                    // also leaves myMeKeep null.
                    if (result.equals("1")) {
                        myMeKeep = JsonHelper.getmekeep(re);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (myMeKeep != null) {
                    // Forwards the entity's own result code: 1 fills the list, 0 is ignored, and
                    // any other value shows the failure toast.
                    handler.sendEmptyMessage(myMeKeep.getResult());
                } else {
                    // Code 0 is ignored by the handler, so a refused or unreadable reply shows
                    // nothing to the user.
                    handler.sendEmptyMessage(0);
                }

            }

        });
    }


    /**
     * Created while the activity is constructed on the main thread, so every message is handled on
     * the UI thread. Codes: 1 list loaded, 11 and 10 invite outcome, 0 no-op, 22 invite by row
     * index, anything else fetch failure.
     */
    public Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case 1:
                    initData();
                    break;
                case 11:
                    //邀请成功
                    T.show(context,"邀请成功");
                    break;
                case 10:
                    T.show(context,"邀请失败，请重试");
                    break;
                case 0:
                    break;
                case 22:
                    // arg1 is an index into myMeKeep's response list, so this needs the contact
                    // list to be loaded.
                    postInvite(myMeKeep.getResponse().get(msg.arg1).getFollowUserId());
                    break;
                default:
                    T.show(context,"获取数据失败，请重试");
                    break;
            }
        }

        ;

    };

    /**
     * Builds the invitation from the subject id, the current user id and the picked contact's id,
     * then posts it asynchronously.
     */
    public void postInvite(String uid){
            //邀请该用户
        JSONObject json = new JSONObject();
        try {
            json.put("subjectId",id);//主题id
            json.put("userId",mId);//当前用户id
            json.put("inventUserId", uid);//受邀请用户id
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i(TAG, "  post数据   --: "+ json.toString());
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, json.toString());
        Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/user_stan/save_invite")
                .post(body)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is reported with the same code as a refusal from the server.
                handler.sendEmptyMessage(10);
                Log.i(TAG, "  get  ffff数据   --: "+e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String re=response.body().string();
                Log.i(TAG, "  get  sss数据   --: "+re);
                try {
                    JSONObject jsonObject = new JSONObject(re);
                    String result=jsonObject.getString("result");
                    // Only a result of "1" counts as success; any other value, or a JSONException,
                    // sends 10.
                    if(result.equals("1")){
                        handler.sendEmptyMessage(11);
                    }else
                        handler.sendEmptyMessage(10);
                } catch (JSONException e) {
                    handler.sendEmptyMessage(10);
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * ed_clear is bound here but has no case below, and onCreate hides it.
     */
    @OnClick({R.id.img_back, R.id.ln_invweixin, R.id.ln_invqq, R.id.ed_clear})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.img_back: {
                // 回退方法
                backThActivity();
                break;
            }
            // 分享给微信好友
            case R.id.ln_invweixin: {
                // Only shows a toast; no share is started.
                T.showShort(context, "分享给微信好友");
                break;
            }
            // 分享给QQ好友
            case R.id.ln_invqq: {
                T.showShort(context, "分享给QQ好友");
                break;
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //友盟的必有
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to UMShareAPI so the Umeng share SDK can finish its callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // backThActivity runs first, and the key event is still passed to super afterwards, so
        // default back handling also happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backThActivity();
        }
        return super.onKeyDown(keyCode, event);
    }
}
