/*
 * Compose screen for a review under a subject id taken from the "id" extra. It uses the same
 * layout as the message screen but has no draft prefill, no loading overlay and no save prompt.
 * Leaving by img_back or the back key starts a background draft save and leaves at once; a failed
 * save only shows a toast through handler code 0. Submitting hands the text and id to
 * LabelActivity, and a result code of 1 from it closes this screen too.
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

public class SendReviewActivity extends BaseActivity {

    private static final String TAG = "SendMessageActivity";
    @BindView(R.id.img_back)
    ImageView img_back;
    @BindView(R.id.txt_submit)
    TextView txt_submit;
    @BindView(R.id.page_title)
    TextView page_title;
    @BindView(R.id.sugg_content)
    EditText sugg_content;

    public Context context;
    SendMessageEntity sendMessageEntity;

    String id = "";
    String mName = "";
    String mId = "";

    /**
     * Bound to the main thread's Looper; code 1 does nothing, while 0 and any unknown code show
     * the failure toast.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://提交失败
                    T.show(context, "提交数据失败，请重试");
                    break;
                case 1://提交成功
                    break;
                default:
                    T.show(context, "提交数据失败，请重试");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setTopBackground(getWindow(), this);
        setContentView(R.layout.setmessage);
        butterknife.ButterKnife.bind(this);
        context = this;

        id = getIntent().getStringExtra("id");
        // Same user lookup as the message screen; an empty map leaves mId as "", so requests carry
        // an empty userId.
        HashMap<String, Object> userHolderMap = DataHelper.getPreferencesData("authenticatedUser", context);
        if (null != userHolderMap && !userHolderMap.isEmpty()) {
            mName = (String) userHolderMap.get("userName");
            mId = (String) userHolderMap.get("userId");
        }
        initData();
    }

    @OnClick({R.id.txt_submit, R.id.img_back})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.img_back://返回
                // postdraft only enqueues the request, and backThActivity runs right away, so the
                // save's outcome arrives after leaving.
                postdraft();
                backThActivity();

                break;
            case R.id.txt_submit://提交
                // Only empty text is rejected; a single character passes.
                if (sugg_content.getText().toString().length() < 1) {
                    T.showShort(context, "意见请输入10字符以上");
                } else {
                    Intent intent = new Intent(this, LabelActivity.class);
                    intent.putExtra("content", sugg_content.getText().toString());
                    intent.putExtra("id", id);
                    startActivityForResult(intent, 1);
                    overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                }
                break;
        }

    }

    /**
     * Posts the review with subjectId, the user, the text and a timestamp in milliseconds.
     * sendMessageEntity is nulled first, so any failure path sends 0.
     */
    public void postMessage() {
        sendMessageEntity = null;
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        JSONObject json = new JSONObject();
        try {
            json.put("subjectId", id);
            json.put("userId", mId);
            json.put("content", sugg_content.getText().toString());
            json.put("createDate", curDate.getTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "  post数据   --: " + json.toString());
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, json.toString());

        Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/subject_record/insert")
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException ffff) {
                handler.sendEmptyMessage(0);
                Log.i(TAG, "  get  ffff数据   --: " + ffff.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on the OkHttp thread; the result reaches the UI only through handler.
                String re = response.body().string();
                Log.i(TAG, "  get  sss数据   --: " + re.toString());
                try {
                    JSONObject resultobj = new JSONObject(re);
                    String s = resultobj.getString("result");
                    if (s.equals("1")) {
                        sendMessageEntity = JsonHelper.getSendMessage(re);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Code 1 requires a parsed entity whose result is 1; anything else sends 0.
                if (sendMessageEntity != null && sendMessageEntity.getResult() == 1) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Unlike the message screen's draft save, this sends no createDate and shows no loading
     * overlay; empty text sends nothing.
     */
    public void postdraft() {
        if (sugg_content.getText().toString().length() > 0) {
            JSONObject json = new JSONObject();
            try {
                json.put("subjectId", id);
                json.put("userId", mId);
                json.put("content", sugg_content.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "  post数据   --: " + json.toString());
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(Constants.JSON, json.toString());

            Request request = new Request.Builder()
                    .url("http://203.0.113.10:8260/discussion/ws/subject_message_deaft/insert")
                    .post(body)
                    .build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException ffff) {
                    handler.sendEmptyMessage(0);
                    Log.i(TAG, "保存草稿失败" + "   --: " + ffff.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String re = response.body().string();
                    try {
                        // On success it returns early with only a log line and posts nothing to
                        // handler, so the user sees no confirmation.
                        if ("1".equals(new JSONObject(re).getString("result"))) {
                            Log.i(TAG, " 保存草稿成功" + "数据   --: " + re.toString());
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached when "result" is not "1" or the JSON fails to parse, and sends 0 for
                    // the failure toast.
                    handler.sendEmptyMessage(0);
                    Log.i(TAG, "保存草稿失败" + "   --: " + re);
                }
            });
        }
    }


    public void initData() {
        sugg_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The limit here is 500 characters; going over only shows a warning and the text
                // is not truncated.
                if (sugg_content.getText().toString().length() > 500) {
                    T.show(context, "已超出字数限制，请精简输入的内容");
                }

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back saves whatever text is present and leaves; with empty text postdraft sends nothing.
        // super.onKeyDown still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            postdraft();
            backThActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from LabelActivity closes this screen, and unlike the message screen
        // it sets no result of its own.
        switch (resultCode) {
            case 1:
                backThActivity();
                break;

        }
    }
}
