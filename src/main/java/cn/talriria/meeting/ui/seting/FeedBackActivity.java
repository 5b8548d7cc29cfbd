/*
 * Collects feedback text from the signed-in user and posts it to the server under that user's id.
 * A text watcher limits input to 200 characters, and submit sends only more than ten characters
 * while no request is in flight. The request callback posts an outcome code, then code 88, to
 * handler, which shows a toast, closes on success and hides the loading view.
 */
package cn.talriria.meeting.ui.seting;

import android.content.Context;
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
import cn.talriria.meeting.utils.DataHelper;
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

public class FeedBackActivity extends BaseActivity{
    public String TAG="FeedBackActivity反馈";
    @BindView(R.id.page_title)
    TextView page_title;
    @BindView(R.id.img_back)
    ImageView img_back;
    @BindView(R.id.sugg_content)
    EditText sugg_content;
    @BindView(R.id.loading)
    RelativeLayout loading;
    @BindView(R.id.txt_submit)
    TextView txt_submit;

    public Context context;
    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setTopBackground(getWindow(), this);
        setContentView(R.layout.feedback);
        ButterKnife.bind(this);
        context=this;
        // Only userId is sent later, as createBy; without a stored user it stays "".
        HashMap<String, Object> authenticatedUser = DataHelper.getPreferencesData("authenticatedUser", context);
        if (authenticatedUser != null && !authenticatedUser.isEmpty()) {
            mName = (String) authenticatedUser.get("userName");
            mId = (String) authenticatedUser.get("userId");

        }
        initData();
    }

    public void initData(){
        sugg_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Pasting 205 characters keeps the first 200. The setText call fires this watcher
                // again, but the text is then exactly 200, so it stops there.
                if(sugg_content.getText().toString().length()>200){
                    sugg_content.setText(sugg_content.getText().toString().substring(0,200));
                    T.show(context, "已超出字数限制，请精简输入的内容");
                }

            }
        });

    }

    @OnClick({ R.id.img_back,R.id.txt_submit})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                backThActivity();
                break;
            case R.id.txt_submit://提交反馈
                // A visible loading view means a submission is in progress, so taps are ignored.
                if(loading.getVisibility()==View.GONE){
                    // The check is strictly greater than 10, so ten characters are rejected and
                    // eleven are accepted.
                    if(sugg_content.getText().toString().length()>10){
                        postfeedback();
                    }else {
                        T.show(context, "请输入10字符以上的意见");
                    }

                }

                break;
            default:
                break;
        }
    }

    String mId="" ,mName="";
    public void postfeedback() {

        loading.setVisibility(View.VISIBLE);
        JSONObject obj = new JSONObject();
        try {
            obj.put("title",  "反馈");
            obj.put("content",  sugg_content.getText().toString());
            obj.put("createBy",  mId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "post数据  --: " + obj.toString());
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, obj
                .toString());
        Request request = new Request.Builder()
                .url("http://203.0.113.1:8260/discussion/ws/subject_feedback/insert")
                .post(body)
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failure is reported as 0, then 88 hides the loading view; the handler processes
                // the two codes in the order they were sent.
                Log.i(TAG, "取消 240 eee: " + e);
                handler.sendEmptyMessage(0);
                handler.sendEmptyMessage(88);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String re = response.body().string();

                Log.i(TAG, "取消 248 OK: " + re);

                String info = "";
                try {
                    JSONObject jsonObject1 = new JSONObject(re);
                    info = jsonObject1.getString("result");
                    if (info.equals("1")) {
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
                // Sent on every response path after the outcome code, so the loading view is
                // hidden whatever the result.
                handler.sendEmptyMessage(88);

            }

        });

    }

    /**
     * Runs on the main thread; only codes 0, 1 and 88 are acted on, and other codes do nothing.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 88:
                    loading.setVisibility(View.GONE);
                    break;
                case 0:
                    T.show(context, "提交反馈失败，请重试");

                    break;
                case 1:
                    T.show(context, "提交反馈成功");
                    backThActivity();
                    break;
            }
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The superclass still receives the key after backThActivity runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backThActivity();
        }
        return super.onKeyDown(keyCode, event);
    }
}
