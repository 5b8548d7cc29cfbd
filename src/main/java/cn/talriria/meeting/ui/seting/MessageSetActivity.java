/*
 * Shows eight push-notification switches for the signed-in user, loads their states from the
 * server and sends them back when the screen is left. onCreate reads the user id from preferences,
 * turns every switch on as a default and calls getData, which posts the id and parses the reply on
 * an OkHttp thread. A successful reply goes through handler to the main thread, where initData
 * sets each switch and raises settingsLoaded. postData runs from the back arrow or the Back key.
 * It turns each switch into "0" for on or "1" for off and posts the set, but only once
 * settingsLoaded is true.
 */
package cn.talriria.meeting.ui.seting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.talriria.meeting.R;
import cn.talriria.meeting.base.BaseActivity;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.MessageSetEntity;
import cn.talriria.meeting.utils.DataHelper;
import cn.talriria.meeting.utils.JsonHelper;
import cn.talriria.meeting.utils.SystemUtil;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageSetActivity extends BaseActivity {
    public String TAG = "MessageSetActivity通知开关";
    public Context context;
    /**
     * User id from the stored login. It stays null when none is stored, and it is the only field
     * the requests send to identify the user.
     */
    String mId;
    String mName;
    /**
     * Parsed reply of the last getData. It is written on the OkHttp thread and read by initData on
     * the main thread after handler passes control over.
     */
    MessageSetEntity messageSetEntity;
    /**
     * False until initData has applied the server values. postData sends nothing before then, so
     * the on-by-default switches never overwrite the stored settings.
     */
    boolean settingsLoaded;
    @BindView(R.id.img_back)
    ImageView img_back;
    @BindView(R.id.page_title)
    TextView page_title;
    @BindView(R.id.img_clear)
    ImageView img_clear;
    @BindView(R.id.bgaphla)
    View bgaphla;
    @BindView(R.id.TogBtn_professor)
    ToggleButton TogBtn_professor;
    @BindView(R.id.TogBtn_people)
    ToggleButton TogBtn_people;
    @BindView(R.id.TogBtn_mekeepsugg)
    ToggleButton TogBtn_mekeepsugg;
    @BindView(R.id.TogBtn_mekeep)
    ToggleButton TogBtn_mekeep;
    @BindView(R.id.TogBtn_mezan)
    ToggleButton TogBtn_mezan;
    @BindView(R.id.TogBtn_meprivate)
    ToggleButton TogBtn_meprivate;
    @BindView(R.id.TogBtn_meping)
    ToggleButton TogBtn_meping;
    @BindView(R.id.TogBtn_meinvite)
    ToggleButton TogBtn_meinvite;

    @OnClick({R.id.img_back})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // Sends the current switches before leaving, while the views are still bound.
                postData();
                backThActivity();
                break;
        }
    }
    /**
     * Created with the activity on the main thread, so its messages run there and may touch views.
     * Only what == 1 acts. A 0, sent on any failure, is ignored, which leaves the defaults showing
     * and settingsLoaded false.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    initData();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setTopBackground(getWindow(),this);
        setContentView(R.layout.messageset);
        ButterKnife.bind(this);
        context = this;
        page_title.setText("消息通知");
        img_clear.setVisibility(View.GONE);
        HashMap<String, Object> authenticatedUser = DataHelper.getPreferencesData("authenticatedUser", context);
        if (authenticatedUser != null && !authenticatedUser.isEmpty()) {
            mName = (String) authenticatedUser.get("userName");
            mId = (String) authenticatedUser.get("userId");
        }
        // Every switch starts on until the server reply arrives. If no good reply comes, these
        // stay on screen but are never sent.
        TogBtn_professor.setChecked(true);
        TogBtn_people.setChecked(true);
        TogBtn_mekeepsugg.setChecked(true);
        TogBtn_mekeep.setChecked(true);
        TogBtn_mezan.setChecked(true);
        TogBtn_meprivate.setChecked(true);
        TogBtn_meping.setChecked(true);
        TogBtn_meinvite.setChecked(true);
        initclick();
        getData();
    }

    public void getData() {
        // Cleared first, so a failed or rejected reply leaves it null and leads to message 0
        // instead of reusing an older entity.
        messageSetEntity = null;
        JSONObject obj = new JSONObject();
        try {
            // If mId is null, org.json's put removes the key, so the body becomes {}.
            obj.put("userId", mId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "  getData   --: " + obj.toString());
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, obj.toString());
        final Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/user/get_push_by_uid")
                .post(body)
                .build();
        Call call = client.newCall(request);
        // The call is asynchronous, and both callbacks run on an OkHttp worker thread, so no view
        // is touched inside them.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String re = response.body().string();
                Log.i(TAG, "---httpGet1 OK:  " + re);
                try {
                    JSONObject jsonObject = new JSONObject(re);
                    // Only a "result" of "1" is parsed into an entity. A missing key or malformed
                    // body throws JSONException, which is caught and leaves the entity null.
                    if (jsonObject.getString("result").equals("1")) {
                        messageSetEntity = JsonHelper.getMessageSet(re);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (messageSetEntity != null) {
                    // The entity's own result code becomes the message, so initData runs only when
                    // that code is 1.
                    handler.sendEmptyMessage(messageSetEntity.getResult());
                } else {
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }
    public void postData() {
        // Skipped until a load has succeeded.
        if (!settingsLoaded) {
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("userId", mId);
            String profess = "";
            if (TogBtn_professor.isChecked()) {
                // Each switch maps checked to "0" and unchecked to "1", the same code that
                // initData reads as on.
                profess = "0";
            } else {
                profess = "1";
            }
            obj.put("subNewExpert", profess);
            String peopl = "";
            if (TogBtn_people.isChecked()) {
                peopl = "0";
            } else {
                peopl = "1";
            }
            obj.put("subNewPeople", peopl);
            String sugg = "";
            if (TogBtn_mekeepsugg.isChecked()) {
                sugg = "0";
            } else {
                sugg = "1";
            }
            obj.put("followNewMsg", sugg);
            String mekeep = "";
            if (TogBtn_mekeep.isChecked()) {
                mekeep = "0";
            } else {
                mekeep = "1";
            }
            obj.put("followMe", mekeep);
            String mezan = "";
            if (TogBtn_mezan.isChecked()) {
                mezan = "0";
            } else {
                mezan = "1";
            }
            obj.put("praiseMe", mezan);
            String meprivate = "";
            if (TogBtn_meprivate.isChecked()) {
                meprivate = "0";
            } else {
                meprivate = "1";
            }
            obj.put("privateMsg", meprivate);
            String meping = "";
            if (TogBtn_meping.isChecked()) {
                meping = "0";
            } else {
                meping = "1";
            }
            obj.put("commentMe", meping);
            String meinvite = "";
            if (TogBtn_meinvite.isChecked()) {
                meinvite = "0";
            } else {
                meinvite = "1";
            }
            obj.put("inventMsg", meinvite);
            // Always sent as "0"; no switch on this screen sets it.
            obj.put("spareMe", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "  postData   --: " + obj.toString());
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, obj.toString());
        final Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/user/update_push")
                .post(body)
                .build();
        Call call = client.newCall(request);
        // A failure is ignored and a reply is only logged, so the screen neither waits for nor
        // reports the result.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String re = response.body().string();
                Log.i(TAG, "---httpGet1 OK:  " + re);
            }
        });
    }

    /**
     * Runs only from handler on what == 1, which getData sends only with a non-null entity. So
     * messageSetEntity is set here; a null field in its response would throw on equals.
     */
    public void initData() {
        if (messageSetEntity.getResponse().getSubNewExpert().equals("0")) {
            TogBtn_professor.setChecked(true);
        } else {
            TogBtn_professor.setChecked(false);
        }
        if (messageSetEntity.getResponse().getSubNewPeople().equals("0")) {
            TogBtn_people.setChecked(true);
        } else {
            TogBtn_people.setChecked(false);
        }
        if (messageSetEntity.getResponse().getFollowNewMsg().equals("0")) {
            TogBtn_mekeepsugg.setChecked(true);
        } else {
            TogBtn_mekeepsugg.setChecked(false);
        }
        if (messageSetEntity.getResponse().getFollowMe().equals("0")) {
            TogBtn_mekeep.setChecked(true);
        } else {
            TogBtn_mekeep.setChecked(false);
        }
        if (messageSetEntity.getResponse().getPraiseMe().equals("0")) {
            TogBtn_mezan.setChecked(true);
        } else {
            TogBtn_mezan.setChecked(false);
        }
        if (messageSetEntity.getResponse().getPrivateMsg().equals("0")) {
            TogBtn_meprivate.setChecked(true);
        } else {
            TogBtn_meprivate.setChecked(false);
        }
        if (messageSetEntity.getResponse().getCommentMe().equals("0")) {
            TogBtn_meping.setChecked(true);
        } else {
            TogBtn_meping.setChecked(false);
        }
        if (messageSetEntity.getResponse().getInventMsg().equals("0")) {
            TogBtn_meinvite.setChecked(true);
        } else {
            TogBtn_meinvite.setChecked(false);
        }
        // Set last, after every switch reflects the server, so from here on postData sends what
        // the user sees.
        settingsLoaded = true;

    }
    public void initclick() {
        TogBtn_professor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        TogBtn_people.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        TogBtn_mekeepsugg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        TogBtn_mekeep.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        TogBtn_mezan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        TogBtn_meprivate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        TogBtn_meping.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        TogBtn_meinvite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下BACK
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back posts the switches, leaves through backThActivity, and the key is still passed
            // to the superclass.
            postData();
            backThActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

}
