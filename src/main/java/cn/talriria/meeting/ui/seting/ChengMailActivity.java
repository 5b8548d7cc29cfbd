/*
 * Lets the signed-in user bind an email address by confirming a six-digit code. Tapping the
 * countdown view runs checkInfo, which validates the address and calls getId. getId makes a fresh
 * code and asks the server whether the address already belongs to an account; if it does not,
 * getsecurityEmail mails the code and a ten-minute expiry is armed. Network callbacks run off the
 * main thread and only post numeric codes to handler, which updates views and starts the next
 * step. The bind button checks the typed address and code against txtmail and captcha, then calls
 * postBound or opens BoundThirdActivity, depending on type.
 */
package cn.talriria.meeting.ui.seting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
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
import cn.talriria.meeting.entity.RegisterReturnEntity;
import cn.talriria.meeting.entity.UserInfoEntity;
import cn.talriria.meeting.utils.DataHelper;
import cn.talriria.meeting.utils.JsonHelper;
import cn.talriria.meeting.utils.StringUtils;
import cn.talriria.meeting.utils.SystemUtil;
import cn.talriria.meeting.utils.T;
import cn.talriria.meeting.widget.TimerTextView;

import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ChengMailActivity  extends BaseActivity {
    String TAG="ChengMailActivity邮箱设置修改";
    @BindView(R.id.page_title)
    TextView page_title;
    @BindView(R.id.bgaphla)
    View bgaphla;
    @BindView(R.id.img_back)
    ImageView img_back;

    @BindView(R.id.img_clear)
    ImageView img_clear;

    @BindView(R.id.tv_timertextview)
    TimerTextView tvTimertextview;
    @BindView(R.id.ed_register_num)
    MaterialEditText edRegisterNum;
    @BindView(R.id.ed_register_captcha)
    EditText edRegisterCaptcha;
    @BindView(R.id.loading)
    RelativeLayout loading;

    public Context context;
    /**
     * Set true when the expiry runnable fires and reset to false on each new code request; while
     * true, the bind button rejects any code.
     */
    boolean timeOver=false;
    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setTopBackground(getWindow(), this);
        setContentView(R.layout.chengmail);
        ButterKnife.bind(this);
        context=this;
        page_title.setText("邮箱");
        img_clear.setVisibility(View.GONE);
        // type decides what the bind button does: "1" binds here through postBound, and any other
        // value forwards the address to BoundThirdActivity.
        type=getIntent().getStringExtra("type");

        // Only mId is read later, as the userId sent by postBound; the map fields stay null if no
        // stored user exists.
        HashMap<String, Object> authenticatedUser = DataHelper.getPreferencesData("authenticatedUser", context);
        if (authenticatedUser != null && !authenticatedUser.isEmpty()) {
            mName = (String) authenticatedUser.get("userName");
            mId = (String) authenticatedUser.get("userId");
            logoName = (String) authenticatedUser.get("logoName");

        }
    }
    /**
     * Created on the main thread, so each message is handled there; OkHttp callbacks send only the
     * what codes below so that views are touched from this thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by postBound when the server answers result "0".
                case 20:
                    loading.setVisibility(View.GONE);
                    T.showShort(context,"该邮箱已经绑定，请重新输入");
                    break;

                // Sent when the lookup or send-email request fails at the network level.
                case 0:
                    loading.setVisibility(View.GONE);
                    T.showShort(context, getResources().getString(R.string.getData_fail));
                    break;
                // Sent when the send-email response has no result "1" or cannot be parsed into an
                // entity.
                case 11:
                    loading.setVisibility(View.GONE);
                    T.showShort(context, "发送失败，请重试");
                    break;
                // Code 1 comes from the send-email entity's result. Any pending expiry is removed
                // before posting a new one, so repeated sends never stack timers; 600000 ms is ten
                // minutes.
                case 1:
                    loading.setVisibility(View.GONE);
                    mHandler.removeCallbacks(r);
                    mHandler.postDelayed(r, 600000);//10分钟后 失去效果
                    T.showShort(context, getResources().getString(R.string.getData_sendEMAIL));
                    break;
                case 19:
                    loading.setVisibility(View.GONE);
                    T.showShort(context,"绑定失败，请重试");
                    break;
                // A new code replaces the used one so it cannot bind again; setResult(1) reports
                // success to the caller before closing.
                case 21:
                    captcha =  getRandNum(6);
                    T.showShort(context,"绑定成功");
                    setResult(1);
                    backThActivity();
                    break;

                // The lookup found no existing account, so the code email is sent next.
                case 66:
                    getsecurityEmail();
                    break;
                case 88:
                    T.showShort(context, "该账号已存在");
                    loading.setVisibility(View.GONE);
                    break;
                // Expiry: the code is blanked and timeOver blocks binding until a new code is
                // requested.
                case 100:
                    loading.setVisibility(View.GONE);
                  timeOver=true;
                    captcha="";
                    mHandler.removeCallbacks(r);
                    Log.i(TAG, "handleMessage: 验证码失效");
                    break;
                // Catches any other result value the send-email entity returns.
                default:
                    loading.setVisibility(View.GONE);
                    T.showShort(context, getResources().getString(R.string.getData_fail));
                    break;
            }

        }
    };
    Handler mHandler = new Handler();
    /**
     * Posted on mHandler ten minutes after a successful send; it forwards expiry to handler as
     * code 100.
     */
    Runnable r = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(100);
        }
    };
    String mId, mName, logoName ,type="1";
    /**
     * Address captured when a code is requested; binding is refused if the field no longer matches
     * it.
     */
    String txtmail="";
    /**
     * Expects captcha to be set already by getId. It starts the countdown before the request
     * completes, and the entity's own result becomes the handler code, so result 1 reaches case 1.
     */
    public void getsecurityEmail() {
        txtmail=edRegisterNum.getText().toString();

        tvTimertextview.start();
        JSONObject obj = new JSONObject();
        try {
            obj.put("subject", "注册议起来验证码");

            obj.put("Addressee", edRegisterNum.getText().toString());
            obj.put("content", "【示例科技】验证码: " + captcha + "，请在10分钟内填写，欢迎使用议起来APP");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 不记录邮件内容，避免验证码写入日志
        Log.i(TAG, "post数据  --: " + obj.optString("Addressee"));
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, obj
                .toString());
        Request request = new Request.Builder()
                .url("http://203.0.113.1:8260/discussion/ws/base/send_email")
                .post(body)
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String re = response.body().string();

                Log.i(TAG, "httpGet1 OK: " + re);

                RegisterReturnEntity returnEntity = null;

                try {
                    JSONObject jsonObject1 = new JSONObject(re);
                    if (jsonObject1.getString("result").equals("1")) {
                        returnEntity = JsonHelper.getReg(re);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (returnEntity != null) {
                    handler.sendEmptyMessage(returnEntity.getResult());
                } else {
                    handler.sendEmptyMessage(11);
                }
            }
        });
    }

    /**
     * For the bind button, checks run in order: no request in flight, non-empty address, code not
     * expired, address unchanged since the request, code typed, code equal to captcha.
     */
    @OnClick({R.id.btn_sendphone, R.id.img_back, R.id.tv_timertextview})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                backThActivity(0);
                break;
            case R.id.tv_timertextview://获取邮箱验证码
                // A fresh request clears the expired state before validation starts.
                timeOver=false;
                checkInfo();
                break;
            case R.id.btn_sendphone:///立即绑定
                // Ignores taps while a lookup, send or bind is still showing the loading view.
                if (loading.getVisibility() == View.VISIBLE) {
                    T.showShort(context, "读取数据中");

                    return;
                }
                if(edRegisterNum.getText().toString()==null||edRegisterNum.getText().toString().length()<=0){
                    T.showShort(context, "请先输入账号后，以便获取验证码");
                    break;
                }
                if (timeOver){
                    T.showShort(context, "验证码已失效，请重新获取");
                    return;
                }
                if(captcha==null){
                    T.showShort(context, "请重新获取验证码");
                    break;
                }


                // Stops a code sent to one address from binding a different one typed afterwards.
                if(!txtmail.equals(edRegisterNum.getText().toString())){
                    T.showShort(context, "邮箱与获取验证码的邮箱不匹配");
                    break;
                }




                Editable no = edRegisterCaptcha.getText();
                if (no == null) {
                    T.showShort(context, "请输入验证码");
                }
                // Codes are six digits, so shorter input is rejected before comparison; only an
                // exact match with captcha passes the next check.
                if (no.toString().length() < 6) {
                    T.showShort(context, "请输入验证码");
                    break;
                }
                if (!captcha.equals(no.toString())) {

                    T.showShort(context, getResources().getString(R.string.getData_security_fail));
                    return;
                }



                // In the non-"1" path the result comes back through onActivityResult, where code 1
                // closes this screen too.
                if(type.equals("1")){
                    postBound();
                }else {
                    Intent intent = new Intent(this, BoundThirdActivity.class);
                    intent.putExtra("number", edRegisterNum.getText().toString());
                    intent.putExtra("type", 2);
                    startThActivityResultIntent(intent, 0);
                }



                break;
            default:
                break;
        }
    }
    public void checkInfo() {
        txtmail=edRegisterNum.getText().toString();
        Editable Mobileed = edRegisterNum.getText();
        if (Mobileed == null || Mobileed.toString().length() <= 4) {
            T.showShort(this, "账号不合符规则，请重新输入");
            return;

        }

        if(StringUtils.isEmail(Mobileed.toString())){
            loading.setVisibility(View.VISIBLE);
            getId();
        }else {
            loading.setVisibility(View.GONE);
            T.showShort(this, "账号不合符规则，请重新输入");
        }

    }

    /**
     * Cleared at the start of each lookup so an earlier result cannot decide the new one.
     */
    UserInfoEntity userInfoEntity = null;
    //验证账号是否已存在
    public void getId() {

        userInfoEntity = null;
        // The code is generated before the lookup so that getsecurityEmail, reached through
        // message 66, mails this value.
        captcha =  getRandNum(6);
        JSONObject obj = new JSONObject();
        try {
            obj.put("thirdId", edRegisterNum.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "post数据  --: " + obj.toString());
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, obj
                .toString());
        Request request = new Request.Builder()
                .url("http://203.0.113.1:8260/discussion/ws/user/find_all")
                .post(body)
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String re = response.body().string();

                Log.i(TAG, "httpGet1 OK: " + re);

                try {
                    JSONObject jsonObject1 = new JSONObject(re);
                    if (jsonObject1.getString("result").equals("1")) {
                        userInfoEntity = JsonHelper.getUserInfo(re);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only a parsed entity with result 1 counts as an existing account; a parse
                // failure or any other answer sends 66, so the email is still sent.
                if (userInfoEntity != null && userInfoEntity.getResult() == 1) {
                    handler.sendEmptyMessage(88);

                } else {
                    handler.sendEmptyMessage(66);
                }
            }
        });
    }
    //绑定账号
    public void postBound() {
        // Sends the address as userName with loginTypeId "2" for the stored mId. Result "1" maps
        // to 21 (bound), "0" to 20 (already bound), and anything else, including unparsable JSON
        // or a network failure, maps to 19.
        loading.setVisibility(View.VISIBLE);
        JSONObject obj = new JSONObject();
        try {
            obj.put("userName", edRegisterNum.getText().toString());
            obj.put("userId", mId);
            obj.put("loginTypeId", "2");


        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "post数据  --: " + obj.toString());
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, obj
                .toString());
        Request request = new Request.Builder()
                .url("http://203.0.113.1:8260/discussion/ws/user/emailOrPhoneAddress")
                .post(body)
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(19);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String re = response.body().string();

                Log.i(TAG, "httpGet1 OK: " + re);
                try {
                    JSONObject jsonObject1 = new JSONObject(re);
                    String flag="";
                    flag=jsonObject1.getString("result");
                    if (flag.equals("1")) {
                        handler.sendEmptyMessage(21);
                    }else if(flag.equals("0")){
                        handler.sendEmptyMessage(20);
                    } else {
                        handler.sendEmptyMessage(19);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(19);
                }
            }
        });
    }
    /**
     * Empty until getId runs; emptied again on expiry and replaced after a successful bind.
     */
    private String captcha = "";

    /**
     * Builds charCount characters by adding randomInt(0, 10), a value from 0 to 9, to '0'; for
     * example, 6 gives a six-digit string such as "048213", and leading zeros are kept.
     */
    public String getRandNum(int charCount) {
        String charValue = "";
        for (int i = 0; i < charCount; i++) {
            char c = (char) (randomInt(0, 10) + '0');
            charValue += String.valueOf(c);
        }
        return charValue;
    }

    /**
     * Returns a value from from up to to - 1; to must exceed from, or nextInt throws. A new
     * SecureRandom is made on each call.
     */
    public int randomInt(int from, int to) {
        Random r = new SecureRandom();
        return from + r.nextInt(to - from);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backThActivity(0);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Result code 1 from BoundThirdActivity means binding finished there, so this screen closes
     * with 1 as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            backThActivity(1);
        }

    }

    @Override
    protected void onDestroy() {
        // Removes any pending expiry so that r cannot post to handler after the screen is gone.
        mHandler.removeCallbacks(r);
        super.onDestroy();
    }

}
