/*
 * Lets the signed-in user write a new comment on a message, or a reply to an earlier comment when
 * the intent's "type" extra is "1", and posts it as JSON to the reply insert service. onCreate
 * reads the stored user and the intent extras into fields that postReply later puts into the
 * request. The OkHttp callback runs off the main thread and reports back only through handler
 * messages 0 and 1. Those messages update the UI and, on success, return result code 1 to the
 * caller.
 */
package cn.talriria.meeting.ui.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.talriria.meeting.R;
import cn.talriria.meeting.base.BaseActivity;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.SendMessageEntity;
import cn.talriria.meeting.utils.DataHelper;
import cn.talriria.meeting.utils.JsonHelper;
import cn.talriria.meeting.utils.StringUtils;
import cn.talriria.meeting.utils.SystemUtil;
import cn.talriria.meeting.utils.T;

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

public class EditReviwActivity extends BaseActivity {

    @BindView(R.id.img_back)
    ImageView img_back;
    @BindView(R.id.page_title)
    TextView page_title;
    @BindView(R.id.sugg_content)
    EditText sugg_content;
    @BindView(R.id.txt_submit)
    TextView txt_submit;
    @BindView(R.id.loading)
    RelativeLayout loading;
    @BindView(R.id.rela_nodata)
    RelativeLayout rela_nodata;
    /**
     * Filled from the "authenticatedUser" preferences entry in onCreate; only mId is sent, as the
     * request's userId, and both stay null if that entry is missing or empty.
     */
    String mName, mId;

    String messageId;
    /**
     * parentId and name are read only when type is "1", so they stay null for a new comment.
     */
    String type, name, parentId;
    private static final String TAG = "EditReviwActivity 写评论";
    public Context context;
    /**
     * Holds the parsed server reply of the latest submission; postReply clears it before each
     * request so an earlier success cannot be counted again.
     */
    SendMessageEntity sendMessageEntity;

    /**
     * Built while the activity is constructed on the main thread, so messages sent from the OkHttp
     * callbacks run handleMessage there, where views may be touched; 0 means failure and 1
     * success, and these are the only codes sent in this file.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    T.show(context, "提交失败，请重试");
                    loading.setVisibility(View.GONE);
                    break;
                case 1:
                    loading.setVisibility(View.GONE);
                    T.show(context, "提交成功");
                    // Result code 1 tells the launching screen the comment was stored; the back
                    // paths return 0 instead.
                    setResult(1);
                    backThActivity();
                    break;
                default:
                    T.show(context, "提交失败，请重试");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setTopBackground(getWindow(),this);
        setContentView(R.layout.editreview);
        ButterKnife.bind(this);
        context = this;
        HashMap<String, Object> user = DataHelper.getPreferencesData("authenticatedUser", context);
        if (user != null && !user.isEmpty()) {
            mName = (String) user.get("userName");
            mId = (String) user.get("userId");
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString("type");
            messageId = bundle.getString("messageId");
            // A missing type or any value other than "1" is treated as a new comment; only "1"
            // reads parentId and the reply target's name for the title.
            if (StringUtils.isEmpty(type) || !type.equals("1")) {
                page_title.setText("新评论");
            } else {
                parentId = bundle.getString("parentId");
                name = bundle.getString("name");
                page_title.setText("回复 " + name);
            }

        }
        // Needs sugg_content to be bound, so it must run after ButterKnife.bind.
        initclick();
    }

    /**
     * Posts the entered comment, or a reply when type is "1".
     */
    public void postReply() {

        // Any non-empty text is accepted, including text made only of spaces; the 1500-character
        // warning from initclick is not enforced here.
        if (sugg_content.getText().toString().length() > 0) {
            sendMessageEntity = null;
            // Showing loading also blocks repeat submissions, because click calls postReply only
            // while loading is GONE; the handler hides it again on both outcomes.
            loading.setVisibility(View.VISIBLE);
            Date curDate = new Date(System.currentTimeMillis());
            // createDate is sent as the epoch millisecond count in string form, unlike
            // LabelActivity, which sends it as a number.
            String time = String.valueOf(curDate.getTime());

            JSONObject obj = new JSONObject();
            try {
                // parentId is added only for replies, so a new comment's body carries just
                // content, userId, messageId and createDate.
                if ("1".equals(type)) {
                    obj.put("parentId", parentId);
                }
                obj.put("content", sugg_content.getText().toString());
                obj.put("userId", mId);
                obj.put("messageId", messageId);
                obj.put("createDate", time);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "  post数据   --: " + obj.toString());
            OkHttpClient okHttpClient = new OkHttpClient();
            RequestBody body = RequestBody.create(Constants.JSON, obj.toString());
            Request request = new Request.Builder()
                    .url("http://203.0.113.10:8260/discussion/ws/message_reply/insert")
                    .post(body)
                    .build();
            final Call call = okHttpClient.newCall(request);
            // enqueue returns at once and runs the request on OkHttp's own threads, so the
            // callbacks touch no views and only send handler messages.
            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    handler.sendEmptyMessage(0);
                    Log.i(TAG, "  get  ffff数据   --: " + e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    String repTest = response.body().string();
                    Log.i(TAG, "  get  sss数据   --: " + repTest);
                    JSONObject lastObj = null;
                    try {
                        lastObj = new JSONObject(repTest);
                        String resultState = lastObj.getString("result");
                        // Success needs the top-level result to be the string "1" and then the
                        // entity parsed by JsonHelper to report result 1; a missing result key or
                        // bad JSON throws JSONException, leaves sendMessageEntity null and ends in
                        // message 0.
                        if (resultState.equals("1")) {
                            sendMessageEntity = JsonHelper.getSendMessage(repTest);
                        }

                    } catch (JSONException e) {

                        e.printStackTrace();

                    }

                    if (sendMessageEntity != null && sendMessageEntity.getResult() == 1) {
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                }

            });
        } else {
            T.show(context, "请输入内容");
        }
    }

    @OnClick({R.id.img_back, R.id.txt_submit})
    public void click(View view) {
        switch (view.getId()) {

            case R.id.img_back:
                setResult(0);
                backThActivity();

                break;

            case R.id.txt_submit:
                // A visible loading view means a request is in flight, so taps are ignored until
                // the handler hides it.
                if(loading.getVisibility()==View.GONE) {
                    postReply();
                }
                break;
            default:
                break;
        }
    }

    public void initclick() {
        sugg_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only warns: the text is neither trimmed nor blocked, and the toast repeats on
                // every edit while the text stays over 1500 characters.
                if (sugg_content.getText().toString().length() > 1500) {
                    T.show(context, "已超出字数限制，请精简输入的内容");
                }
            }
        });

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            // 4 is Android's back-key code; the result is set to 0 before closing, and the event
            // still goes on to the default handling.
            case 4:
                setResult(0);
                backThActivity();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A screen started from here that returns code 1 also closes this one.
        if (resultCode == 1) {
            backThActivity();
        }
    }
}
