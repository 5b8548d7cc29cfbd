/*
 * Lets a user prove control of a phone number or email address before resetting a password.
 * Tapping the timer view validates the account text, sets phoneoremail, and asks the server
 * whether the account exists. That lookup also creates a local six-digit code. A success reply
 * leads the handler to send the code by SMS or email, and a later submit compares it with what the
 * user typed. Network callbacks only post message codes to handler, which owns all toasts. The
 * code itself is cleared ten minutes after a confirmed send.
 */
package cn.talriria.meeting.ui.seting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.talriria.meeting.R;
import cn.talriria.meeting.base.BaseActivity;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.RegisterReturnEntity;
import cn.talriria.meeting.entity.SMSEntity;
import cn.talriria.meeting.entity.UserInfoEntity;
import cn.talriria.meeting.utils.CheckPhone;
import cn.talriria.meeting.utils.JsonHelper;
import cn.talriria.meeting.utils.StringUtils;
import cn.talriria.meeting.utils.SystemUtil;
import cn.talriria.meeting.utils.T;
import cn.talriria.meeting.widget.TimerTextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 找回密码：通过手机或邮箱获取验证码
 */
public class PassWordRActivity extends BaseActivity {

    public Context context;

    String TAG = "PassWordRActivity";

    /**
     * Holds the six digits made in getId; an empty value means no code is live, and the submit
     * check then always fails because it needs six matching characters.
     */
    private String captcha = "";//验证码

    @BindView(R.id.ed_register_num)
    EditText edRegisterNum;

    @BindView(R.id.ed_register_captcha)
    EditText edRegisterCaptcha;//验证码


    @BindView(R.id.tv_timertextview)
    TimerTextView tvTimertextview;


    /**
     * Written by checkInfo and read later, when message 66 arrives, to choose between
     * getsecurityPhone and getsecurityEmail.
     */
    int phoneoremail = 0;//1电话2邮箱


    /**
     * Reset to false on each code request and set to true when the expiry message arrives.
     */
    boolean timeOver = false;

    /**
     * Built with the no-argument constructor while the activity is constructed, so it is bound to
     * that thread's looper. The OkHttp callbacks run elsewhere and post message codes here instead
     * of touching views. Codes used: 1 code sent, 66 account found, 88 account not found, 100 code
     * expired, 0 failure.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://获取数据成功
                    if (phoneoremail == 1){
                        T.showShort(context, getResources().getString(R.string.getData_sendSMS));
                    }else if (phoneoremail == 2){
                        T.showShort(context, getResources().getString(R.string.getData_sendEMAIL));
                    }

                    // Removing any pending expiry first means a resend restarts the clock instead
                    // of leaving an older timer to clear the new code early; 10 * 60 * 1000 is
                    // 600000 ms.
                    mHandler.removeCallbacks(captchaExpiry);
                    mHandler.postDelayed(captchaExpiry, 10 * 60 * 1000);
                    break;
                case 88://该账号不存在
                    T.showShort(context, "该账号不存在");
                    break;
                case 100://验证码失效
                    timeOver = true;
                    // Clearing the code makes any later submit fail the equality check until a new
                    // code is requested.
                    captcha = "";
                    mHandler.removeCallbacks(captchaExpiry);
                    android.util.Log.i(TAG, "handleMessage: 验证码失效");
                    break;
                case 66://账号存在，发送验证码
                    // A value of 0 means checkInfo rejected the account, so nothing is sent.
                    if (phoneoremail == 0){
                        break;
                    }else if (phoneoremail == 1){
                        getsecurityPhone();
                    }else {
                        getsecurityEmail();
                    }

                    break;

                // Code 0 falls through to default, so a failure and any unrecognised code show the
                // same message.
                case 0://获取数据失败

                default:
                    T.showShort(context, getResources().getString(R.string.getData_fail));
            }
        }

    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setTopBackground(getWindow(), this);
        setContentView(R.layout.passwordrecode);
        ButterKnife.bind(this);

        // The handler shows its messages through context, so it must be set before any request can
        // answer.
        context = this;
        initTop();

    }


    /**
     * Separate handler used only to schedule captchaExpiry; onDestroy removes the pending
     * callback.
     */
    Handler mHandler = new Handler();
    Runnable captchaExpiry = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(100);
        }
    };

    /**
     * Account the code was last sent to; submit refuses to continue if the field no longer equals
     * it.
     */
    String txtmail = "";

    /**
     * Captures the account and starts the countdown before the request returns, then sends captcha
     * in the SMS text through a GET request with the message and number as query parameters.
     */
    public void getsecurityPhone() {
        txtmail = edRegisterNum.getText().toString();
        tvTimertextview.start();
        String smss = "【示例科技】验证码:" + captcha + "，请在10分钟内填写，欢迎使用议起来APP";
        android.util.Log.i(TAG, "getsecurityPhone");
        String tt = edRegisterNum.getText().toString();
        String url = "http://smsapi.c123.cn/OpenPlatform/OpenApi?action=sendOnce&ac=YOUR_ACCOUNT&authkey=YOUR_AUTH_KEY&cgid=871&c=" + smss + "&m=" + tt + "&csid=7681";
        OkGo.get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        SMSEntity smss = null;
                        try {

                            smss = getPersons(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The SMS reply counts as sent only when the parsed result attribute is
                        // exactly "1"; a null entity from a parse failure also reports failure.
                        if (smss != null && "1".equals(smss.getResult())) {
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(0);
                        }

                        android.util.Log.i(TAG, "sms onSuccess: ");
                    }
                });
    }

    /**
     * Reads the SMS reply as XML. An entity is created at the document start, and on an element
     * named xml attribute 0 becomes the name and attribute 1 the result. Parser errors are caught,
     * so the entity built so far, or null, is returned.
     */
    public SMSEntity getPersons(String xml) throws Exception {
        SMSEntity perSMSEntity = null;
        ByteArrayInputStream tInputStringStream = null;
        try {

            if (xml != null && !xml.trim().equals("")) {
                tInputStringStream = new ByteArrayInputStream(xml
                        .getBytes());
            }
            // The parser works on events: each next() call moves to the next tag or text item
            // until END_DOCUMENT ends the loop.
            XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
            parser.setInput(tInputStringStream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT: // 判断当前事件是否为文档开始事件
                        perSMSEntity = new SMSEntity();
                        break;
                    case XmlPullParser.START_TAG: // 判断当前事件是否为标签元素开始事件
                        if ("xml".equals(parser.getName())) {
                            perSMSEntity.setName(parser.getAttributeValue(0));
                            perSMSEntity.setResult(parser.getAttributeValue(1));
                        }

                        break;

                }

                eventType = parser.next(); // 进入下一个元素并触发相应事件
            }

            tInputStringStream.close();

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return perSMSEntity;
    }


    /**
     * Email counterpart of getsecurityPhone: posts a JSON body with subject, Addressee and content
     * to the mail service, with the code placed in the content.
     */
    public void getsecurityEmail() {

        txtmail = edRegisterNum.getText().toString();
        tvTimertextview.start();
        JSONObject obj = new JSONObject();
        try {
            obj.put("subject", "议起来验证码");
            obj.put("Addressee", edRegisterNum.getText().toString());//email

            obj.put("content", "【议起来注册验证码】 " + captcha);

        } catch (JSONException e) {
            e.printStackTrace();

        }
        android.util.Log.i(TAG, "post数据  --: send_email");
        OkHttpClient client = new OkHttpClient();

        RequestBody body = RequestBody.create(Constants.JSON, obj.toString());
        Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/base/send_email")
                .post(body)
                .build();

        Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String re = response.body().string();
                android.util.Log.i(TAG, "httpGet1 OK: " + re);
                RegisterReturnEntity userInfoEntityl = null;
                try {
                    JSONObject obj = new JSONObject(re);
                    String stempaction = obj.getString("result");
                    // The body is passed to JsonHelper.getReg only when its result field is "1";
                    // otherwise the entity stays null and failure is reported.
                    if (stempaction.equals("1")) {
                        userInfoEntityl = JsonHelper.getReg(re);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (userInfoEntityl != null) {
                    // The entity's own result is used as the message code, so a result of 1
                    // reaches the success case and any other value lands in default.
                    handler.sendEmptyMessage(userInfoEntityl.getResult());
                } else {
                    handler.sendEmptyMessage(0);
                }
            }
        });


    }


    @OnClick({R.id.tv_timertextview, R.id.btn_re_back, R.id.btn_re_submit})
    public void click(View view) {
        switch (view.getId()) {

            case R.id.tv_timertextview://获取验证码
                // Each new request clears the expiry flag before the account is validated again.
                timeOver = false;
                checkInfo();

                break;

            case R.id.btn_re_back:

                setResult(0);
                backThActivity();

                break;
            case R.id.btn_re_submit:

                String stringtx = edRegisterNum.getText().toString();
                if (stringtx == null || stringtx.length() <= 0){
                    T.showShort(context, "请先输入账号后，以便获取验证码");
                    break;
                }

                Editable editablecaptcha = edRegisterCaptcha.getText();


                // Passes only when the typed code has six characters and equals the generated one,
                // so an expired (empty) code never matches.
                if (editablecaptcha != null && editablecaptcha.toString().length() == 6 && captcha.equals(editablecaptcha.toString())) {//验证码不为空 ,并且为6位数，并且验证码匹配正确

                    String phonetxt = edRegisterNum.getText().toString();
                    // Also requires the account field to still equal the account the code was sent
                    // to, so editing the number after sending blocks the step.
                    if (phonetxt.length() > 0 && phonetxt.equals(txtmail)) {
                        Intent intent = new Intent(this, PassWordReActivity.class);
                        intent.putExtra("number", phonetxt);
                        // Request code 0; onActivityResult closes this screen when the next one
                        // returns result 1.
                        startThActivityResultIntent(intent, 0);
                    }else {
                        T.showShort(context, "账号不符，请重新输入");
                    }
                } else {//验证码为空或不匹配

                    if (editablecaptcha == null) {
                        T.showShort(context, "请输入验证码");
                    }
                    // Fewer than six characters is treated as no code entered, and a full-length
                    // wrong code gets the verification-failed message.
                    if (editablecaptcha.toString().length() < 6) {//验证码未填写
                        T.showShort(context, "请输入验证码");
                    } else {
                        T.showShort(context, getResources().getString(R.string.getData_security_fail));
                    }


                }

                break;

        }
    }

    public void checkInfo() {


        Editable phoneoremailed = edRegisterNum.getText();
        if (phoneoremailed == null || phoneoremailed.toString().length() <= 5) {
            phoneoremail = 0;
            T.showShort(this, "账号不合符规则，请重新输入");
        } else {
            if (phoneoremailed.toString().length() == 11 && CheckPhone.isPhone(phoneoremailed.toString())) {
                phoneoremail = 1;
            } else if (StringUtils.isEmail(phoneoremailed.toString())) {
                phoneoremail = 2;
            } else {
                phoneoremail = 0;
                T.showShort(this, "账号不合符规则，请重新输入");
            }
        }

        if (phoneoremail != 0) {
            getId();
        } else {
            T.showShort(context, "账号不合符规则，请重新输入");
        }
    }

    UserInfoEntity userInfoEntity = null;

    /**
     * Makes a fresh code before the lookup, so every request replaces the previous code even when
     * sending later fails. The account text is posted as thirdId, and the reply becomes message 66
     * or 88, or 0 on a network failure.
     */
    public void getId() {
        userInfoEntity = null;
        captcha = getRandNum(6);
        JSONObject obj = new JSONObject();
        try {
            obj.put("thirdId", edRegisterNum.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();

        }
        android.util.Log.i(TAG, "post数据  --: " + obj.toString());
        OkHttpClient client = new OkHttpClient();

        RequestBody body = RequestBody.create(Constants.JSON, obj.toString());
        Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/user/find_all")
                .post(body)
                .build();

        Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String re = response.body().string();
                android.util.Log.i(TAG, "httpGet1 OK: " + re);
                try {
                    JSONObject obj = new JSONObject(re);
                    String stempaction = obj.getString("result");
                    if (stempaction.equals("1")) {
                        userInfoEntity = JsonHelper.getUserInfo(re);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // An existing account needs both a result field of "1" in the JSON and a result of
                // 1 on the parsed entity; anything else, including a parse error, is reported as
                // not found.
                if (userInfoEntity != null && userInfoEntity.getResult() == 1) {
                    handler.sendEmptyMessage(66);
                } else {
                    handler.sendEmptyMessage(88);
                }
            }
        });
    }

    /**
     * Builds the code one decimal digit at a time, so leading zeros are kept: draws of 0, 4, 8, 2,
     * 1, 3 give "048213".
     */
    public String getRandNum(int charCount) {                   //生成随机数的方法
        String charValue = "";
        for (int i = 0; i < charCount; i++) {
            // randomInt(0, 10) yields 0 to 9, and adding the char '0' maps 7 to '7'.
            char c = (char) (randomInt(0, 10) + '0');                //生成10以内的随机数,转换为char, 为什么是0，因为ASCII码中48才是字符'0'
            charValue += String.valueOf(c);                        //把char转为指定位数的String
        }
        return charValue;
    }

    /**
     * Returns a value in [from, to): nextInt(to - from) gives 0 to to-from-1, which is then
     * shifted by from; to must be greater than from or nextInt throws.
     */
    public int randomInt(int from, int to) {                    //生成出来的数在范围内内
        Random r = new SecureRandom();
        return from + r.nextInt(to - from);
    }

    private void initTop() {

        edRegisterNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first runs backThActivity(0), and super.onKeyDown still handles the event
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backThActivity(0);
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of 1 from the next screen means the flow is complete, so this screen also
        // closes and reports 0 to its caller.
        if (resultCode == 1) {
            setResult(0);
            finish();
        }


    }

    @Override
    protected void onDestroy() {
        // Stops a pending expiry from posting to handler after the activity is gone.
        mHandler.removeCallbacks(captchaExpiry);
        super.onDestroy();
    }

}
