/*
 * Lists the users who follow a given user, fetched from a web service, and opens a tapped user's
 * profile. onCreate sets the title from whether any extras came in (another user's followers) or
 * not (the signed-in user's). It then reads the signed-in user's id and name from stored
 * preferences, wires list taps and starts the request. getData posts a JSON body with
 * followUserId, and OkHttp runs the call off the main thread. Its callback parses the reply into
 * myKeepMeEntity and sends message codes to handler, which updates the screen. The failure
 * callback and the end of the response callback both send 88, which hides the loading view.
 */
package cn.talriria.meeting.ui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.talriria.meeting.R;
import cn.talriria.meeting.adapter.MyMeKeepAdapter;
import cn.talriria.meeting.base.BaseActivity;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.MyKeepMeEntity;
import cn.talriria.meeting.ui.personal.UserInfoActivity;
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

/**
 * 关注我的人
 */
public class MyKeepMeActivity extends BaseActivity {
    public Context context;

    public String TAG = "MyKeepMeActivity 关注我的人";
    @BindView(R.id.page_title)
    TextView page_title;
    @BindView(R.id.rela_nodata)
    RelativeLayout nodata;
    @BindView(R.id.img_clear)
    ImageView img_clear;
    @BindView(R.id.img_back)
    ImageView img_back;
    /**
     * Signed-in user from the authenticatedUser preferences. mId is the followUserId sent when no
     * uId came in, and it marks the user's own entry in the list.
     */
    String mId, mName;

    @BindView(R.id.list)
    ListView list;

    /**
     * Written on OkHttp's callback thread and read on the main thread by initData and the item
     * click listener.
     */
    MyKeepMeEntity myKeepMeEntity;
    MyMeKeepAdapter adapter;
    @BindView(R.id.loading)
    RelativeLayout loading;
    /**
     * User whose followers are shown when the activity is opened with extras.
     */
    String uId, uName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setTopBackground(this.getWindow(), this);// 设置顶部状态栏
        setContentView(R.layout.mykeepme);
        ButterKnife.bind(this);

        context = this;
        img_clear.setVisibility(View.GONE);
        // Any extras switch the title to another user's followers, even if uId is missing. getData
        // then falls back to mId when uId is empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            page_title.setText("关注他的人");
            uId = bundle.getString("uId");
            uName = bundle.getString("uName");
        } else {
            page_title.setText("关注我的人");
        }

        // If the preferences are missing or empty, mId stays null.
        HashMap<String, Object> map = DataHelper.getPreferencesData("authenticatedUser", context);
        if (map != null && !map.isEmpty()) {
            mName = (String) map.get("userName");
            mId = (String) map.get("userId");
        }
        initclick();
        getData();
    }

    public void initclick() {
        // The position indexes the response list, which is the list the adapter shows. Tapping
        // one's own entry shows a hint instead of opening a profile. equals is called on the
        // entry's userId, so that id must not be null.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String uid = myKeepMeEntity.getResponse().get(position).getUserId();
                if (uid.equals(mId)) {
                    T.show(context, "本人信息请到个人中心查看");
                } else {
                    Intent intent = new Intent(context, UserInfoActivity.class);
                    intent.putExtra("uId", uid);
                    intent.putExtra("uName", myKeepMeEntity.getResponse().get(position).getName());
                    // Started with request code 1, then the forward slide animation is applied.
                    startActivityForResult(intent, 1);
                    overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                }
            }
        });
    }

    /**
     * Runs on the main thread. Code 0 and any unlisted code show a retry hint, and unlisted codes
     * also hide loading. Code 1 fills the list, 2 shows the no-data view, and 88 hides loading.
     * Because onResponse sends the entity's own result as the code, a result of 1 fills the list
     * and 2 reports no followers.
     */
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
                case 2:
                    T.show(context, "暂无任何人关注");
                    nodata.setVisibility(View.VISIBLE);
                    break;
                case 88:
                    loading.setVisibility(View.GONE);
                    break;
                default:
                    T.show(context, "获取数据失败，请重试");
                    loading.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Creates the adapter on the first call and after that gives it the new list and refreshes it.
     * An empty response shows the no-data view instead. Requires myKeepMeEntity and its response
     * list to be non-null.
     */
    public void initData() {
        //处理数据显示
        //数据显示
        if (myKeepMeEntity.getResponse().size() > 0) {
            if (adapter == null) {
                adapter = new MyMeKeepAdapter(myKeepMeEntity.getResponse(), context);
                list.setAdapter(adapter);
            } else {
                adapter.setdata(myKeepMeEntity.getResponse());
                adapter.notifyDataSetChanged();
            }
            nodata.setVisibility(View.GONE);
        } else {
            nodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Back sets result code 1 before leaving, the same as the hardware back key. The clear image
     * is hidden, and a click on it does nothing.
     */
    @OnClick({R.id.img_back, R.id.img_clear})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                setResult(1);
                backThActivity();
                break;
            case R.id.img_clear:
                break;
        }
    }

    public void getData() {
        loading.setVisibility(View.VISIBLE);
        JSONObject json = new JSONObject();
        try {
            // uId is used when present, otherwise the signed-in user's id. org.json's put removes
            // the key when the value is null, so if mId is null too, followUserId is not sent.
            if (!StringUtils.isEmpty(uId)) {
                json.put("followUserId", uId);
            } else {
                json.put("followUserId", mId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "  post数据   --: " + json.toString());
        // A new client is built for each request. enqueue runs the call on OkHttp's own thread, so
        // the callbacks below reach the UI only through handler.
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, json.toString());
        Request request = new Request.Builder().url("http://203.0.113.10:8260/discussion/ws/user_stan/find_by_followuserid").post(body).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
                handler.sendEmptyMessage(88);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole reply is read as text. A result of "1" means data was returned, "2"
                // means nobody follows the user, and anything else counts as an error.
                String re = response.body().string();
                Log.i(TAG, "httpGet1 OK: " + re);

                try {
                    JSONObject jo = new JSONObject(re);
                    String msg = jo.getString("result");

                    if (msg.equals("1")) {
                        // The entity is stored before its code is sent, so the main thread reads
                        // it only after the message arrives.
                        myKeepMeEntity = JsonHelper.getkeepme(re);

                        if (myKeepMeEntity != null) {
                            //数据判空
                            handler.sendEmptyMessage(myKeepMeEntity.getResult());
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    } else if (msg.equals("2")) {
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(0);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not JSON, or that has no result field, ends up here and
                    // shows the retry hint.
                    handler.sendEmptyMessage(0);
                }

                // Queued after whichever code was sent above, so loading hides after that message
                // has been handled.
                handler.sendEmptyMessage(88);
            }
        });
    }

    /**
     * 系统的返回监听采用此方法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same exit as the back image (result code 1, then backThActivity). The key event is still
        // passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(1);
            backThActivity();
        }
        return super.onKeyDown(keyCode, event);
    }
}
