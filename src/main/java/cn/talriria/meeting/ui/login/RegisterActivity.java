/*
 * Registers a new account by phone number or email, using a six-digit code that is generated on
 * the device and sent to the account. Tapping the timer view classifies the account in checkInfo,
 * then getId looks it up on the server. If the account is not found, getsecurityPhone or
 * getsecurityEmail sends the code. Network callbacks only post numbered messages to handler, which
 * updates the UI and starts a ten-minute expiry via mHandler and r. The submit button compares the
 * typed code with captcha and opens RegisterActivityPw with the number and its type.
 */
package cn.talriria.meeting.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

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
import cn.talriria.meeting.utils.T;
import cn.talriria.meeting.widget.TimerTextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 注册
 */

public class RegisterActivity extends BaseActivity {

    String TAG = "RegisterActivity";
    @BindView(R.id.tb_toolbar)
    Toolbar tbToolbar;
    @BindView(R.id.ed_register_num)
    MaterialEditText edRegisterNum;
    @BindView(R.id.ed_register_captcha)
    MaterialEditText edRegisterCaptcha;
    @BindView(R.id.tv_timertextview)
    TimerTextView tvTimertextview;//验证码按钮
    @BindView(R.id.btn_register_submit)
    Button btnRegisterSubmit;

    @BindView(R.id.loading)
    RelativeLayout loading;
    /**
     * Six-digit code created by getId before each send. It is cleared to empty when the expiry
     * message 100 arrives, so an expired code can no longer match.
     */
    private String captcha = "";
    public Context context;
    /**
     * Set by checkInfo. 0 means the account was rejected, and no lookup or send happens while it
     * is 0.
     */
    int phoneoremail = 0;//1 phone  2 email
    /**
     * Cleared on each new code request and set by message 100; submit refuses any code while it is
     * true.
     */
    boolean timeOver = false;//验证码是否过期

    RegisterReturnEntity returnEntity;


    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * messages posted from OkHttp's background callbacks are handled on the UI thread. Message 11
     * has no case of its own and falls into default.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                //发送短信 或邮件
                case 0://失败
                    T.showShort(context, getResources().getString(R.string.getData_fail));

                    break;
                // The send succeeded: start the countdown and replace any pending expiry with a
                // new one.
                case 1://发送验证码


                    tvTimertextview.start();
                    mHandler.removeCallbacks(r);
                    // 60 * 10 * 1000 = 600000 ms, or ten minutes, which matches the limit stated
                    // in the sent text.
                    mHandler.postDelayed(r, 60 * 10 * 1000);// 打开定时器，执行操作

                    if (phoneoremail == 1) {
                        T.showShort(context, getResources().getString(R.string.getData_sendSMS));
                    } else if (phoneoremail == 2) {
                        T.showShort(context, getResources().getString(R.string.getData_sendEMAIL));
                    }




                    break;

                //是否注册
                case 88://注册
                    T.showShort(context, "该账号已存在");
                    break;
                // The lookup found no existing account, so the code can be sent. The loading view
                // stays visible until message 188 arrives from the send callback.
                case 66://没注册

                    if (phoneoremail != 0) {
                        loading.setVisibility(View.VISIBLE);
                        if (phoneoremail == 1) {
                            getsecurityPhone();
                        } else {
                        getsecurityEmail();
                        }
                    }


                    break;
                // Every send path posts 188 after its result, on both success and failure, to hide
                // the loading view.
                case 188:
                    loading.setVisibility(View.GONE);
                    break;
                case 100://验证码过期

                    timeOver = true;
                    captcha = "";
                    mHandler.removeCallbacks(r);
                    Log.i(TAG, "handleMessage: 验证码失效");
                    break;
                default:

                    T.showShort(context, getResources().getString(R.string.getData_fail));
                    break;
            }

        }
    };
    Handler mHandler = new Handler();
    /**
     * Runs on the main thread after the delay and posts 100, which invalidates the current code.
     */
    Runnable r = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(100);
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        this.context = this;

        initToolbar();
    }


    private void initToolbar() {
        setSupportActionBar(tbToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tbToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backThActivity();
            }
        });
    }

    /**
     * 发送短信
     */
    public void getsecurityPhone() {
        // Records which account the code is sent to; submit later requires the typed account to
        // equal it.
        txtmail = edRegisterNum.getText().toString();

        String content = "【示例公司】验证码:" + captcha + "，请在10分钟内填写，欢迎使用议起来APP";
        Log.i(TAG, "getsecurityPhone: " + txtmail);
        String phone = edRegisterNum.getText().toString();
        String url = "http://smsapi.c123.cn/OpenPlatform/OpenApi?action=sendOnce&ac=YOUR_ACCOUNT&authkey=YOUR_AUTH_KEY&cgid=YOUR_CGID&c=" + content + "&m=" + phone + "&csid=YOUR_CSID";

        // A GET request whose query string carries the content and the phone number. The reply is
        // XML and is parsed by getPersons.
        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        SMSEntity sms = null;
                        try {
                            sms = getPersons(s);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only a parsed reply whose result is "1" counts as sent. A parse
                        // exception leaves sms null, which counts as failure (message 11, the
                        // default case).
                        if (sms != null && "1".equals(sms.getResult())) {
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(11);
                        }
                        handler.sendEmptyMessage(188);
                        Log.i(TAG, "sms onSuccess: ");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        handler.sendEmptyMessage(11);
                        handler.sendEmptyMessage(188);
                    }
                });
    }

    /**
     * Pull-parses the SMS reply. The entity is created on START_DOCUMENT and filled from the first
     * and second attributes of each tag named xml. Parser and IO errors are caught, so the caller
     * may get null or an entity with no result.
     */
    public SMSEntity getPersons(String xml) throws Exception {


        SMSEntity sms = null;

        ByteArrayInputStream tInputStringStream = null;
        if (xml != null && !xml.trim().equals("")) {
            tInputStringStream = new ByteArrayInputStream(xml.getBytes());
        }
        XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例

        //如下，我们就利用XmlPullParser来解析XML数据了

        try {
            parser.setInput(tInputStringStream, "UTF-8"); // 设置输入流 并指明编码方式
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {

                    case XmlPullParser.START_DOCUMENT:
                        sms = new SMSEntity();
                        break;

                    case XmlPullParser.START_TAG:

                        // Attribute positions are fixed: index 0 goes to name and index 1 to
                        // result, whatever the attribute names are.
                        if ("xml".equals(parser.getName())) {
                            sms.setName(parser.getAttributeValue(0));
                            sms.setResult(parser.getAttributeValue(1));
                        }
                        break;


                }

                eventType = parser.next();
            }

            tInputStringStream.close();

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();

        }
        return sms;
    }

    /**
     * 发送邮件
     */
    public void getsecurityEmail() {

        txtmail = edRegisterNum.getText().toString();
        // Reset before sending, so that an entity left from an earlier send cannot make this
        // response look successful.
        returnEntity = null;

        JSONObject obj = new JSONObject();
        try {
            obj.put("subject", "注册议起来验证码");
            obj.put("Addressee", edRegisterNum.getText().toString());
            obj.put("content", "【示例公司】验证码: " + captcha + "，请在10分钟内填写，欢迎使用议起来APP");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "post数据  --: " + txtmail);

        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, obj.toString());
        final Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/base/send_email")
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
                handler.sendEmptyMessage(188);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String re = response.body().string();
                Log.i(TAG, "httpGet1 OK: " + re);

                try {
                    JSONObject obj = new JSONObject(re);
                    String result = obj.getString("result");
                    if (result.equals("1")) {
                        returnEntity = JsonHelper.getReg(re);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // returnEntity is set only when the JSON "result" is "1". A malformed body is
                // logged and reported as failure (message 0).
                if (returnEntity != null) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(0);
                }

                handler.sendEmptyMessage(188);
            }
        });
    }

    /**
     * Handles three views: the code request, the submit button and visitor mode.
     */
    @OnClick({R.id.tv_timertextview, R.id.btn_register_submit, R.id.txt_visitor})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.tv_timertextview:


                // A visible loading view means a lookup or send is still running, so repeated taps
                // are ignored until message 188 hides it.
                if (loading.getVisibility() == View.GONE) {
                    timeOver = false;
                    checkInfo();
                }
                break;
            case R.id.btn_register_submit:

                if (edRegisterNum.getText().toString().length() > 0) {


                    // Changing the account after requesting a code is caught here. If no code was
                    // ever sent, txtmail is still empty, so any typed account fails this check.
                    if (edRegisterNum.getText().toString().equals(txtmail)) {
                        if (timeOver) {
                            T.showShort(context, "验证码已失效，请重新获取");
                        } else {
                            // The code must be exactly six characters and equal captcha. Both
                            // match and mismatch are checked only after the expiry flag.
                            if (edRegisterCaptcha.getText() != null && edRegisterCaptcha.getText().toString().length() == 6) {


                                if (captcha.equals(edRegisterCaptcha.getText().toString())) {
                                    Intent intent = new Intent(this, RegisterActivityPw.class);
                                    intent.putExtra("number", edRegisterNum.getText().toString());
                                    intent.putExtra("type", phoneoremail);
                                    startThActivityResultIntent(intent, 0);
                                } else {
                                    T.showShort(context, getResources().getString(R.string.getData_security_fail));
                                }
                            } else {
                                // Reached when the length is not six. A shorter entry gets the
                                // input prompt and a longer one gets the failure message.
                                if (edRegisterCaptcha.getText() == null) {
                                    T.showShort(context, "请输入验证码");
                                }
                                if (edRegisterCaptcha.getText().toString().length() < 6) {
                                    T.showShort(context, "请输入验证码");

                                } else {
                                    T.showShort(context, getResources().getString(R.string.getData_security_fail));
                                }

                            }
                        }
                    } else {
                        T.showShort(context, "账号与获取验证码账号不符");
                    }
                } else {
                    T.showShort(context, "请先输入账号后，以便获取验证码");
                }

                break;
            // Returns result code 1 to the caller without registering.
            case R.id.txt_visitor://游客模式
                setResult(1);
                finish();
                break;
        }
    }

    UserInfoEntity userInfoEntity = null;
    String txtmail = "";

    /**
     * Creates the code first, then posts the account as thirdId to the user lookup. The reply
     * decides between message 88 (account exists) and 66 (go on and send). A network failure posts
     * only message 0; the loading view is not shown yet at this point, so no 188 is needed.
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
        Log.i(TAG, "post数据  --: " + obj.toString());

        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, obj.toString());
        final Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/user/find_all")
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
                    JSONObject obj = new JSONObject(re);
                    String result = obj.getString("result");
                    if (result.equals("1")) {
                        userInfoEntity = JsonHelper.getUserInfo(re);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The account counts as existing only when both the outer JSON result is "1" and
                // the parsed entity's result is 1. Any other reply, including malformed JSON, is
                // treated as not registered.
                if (userInfoEntity != null && userInfoEntity.getResult() == 1) {
                    handler.sendEmptyMessage(88);
                } else {
                    handler.sendEmptyMessage(66);
                }

            }
        });
    }

    /**
     * Requires more than five characters. An 11-character string that passes CheckPhone.isPhone is
     * a phone number; otherwise StringUtils.isEmail is tried. For example, a 12-digit number fails
     * the phone test and, failing the email test too, is rejected with type 0.
     */
    public void checkInfo() {

        Editable Mobileed = edRegisterNum.getText();

        if (Mobileed != null && Mobileed.toString().length() > 5) {


            if (Mobileed.toString().length() == 11 && CheckPhone.isPhone(Mobileed.toString())) {
                phoneoremail = 1;
            } else if (StringUtils.isEmail(Mobileed.toString())) {
                phoneoremail = 2;
            } else {
                phoneoremail = 0;
                T.showShort(this, "账号不合符规则，请重新输入");
            }

        } else {
            phoneoremail = 0;
            T.showShort(this, "账号不合符规则，请重新输入");
        }

        // Only a classified account goes on to the server lookup.
        if (phoneoremail != 0) {
            getId();
        }
    }

    /**
     * Builds the code digit by digit. Each randomInt(0, 10) gives 0 to 9, and adding '0' turns it
     * into the matching digit character, so charCount 6 gives a string such as "048213", with
     * leading zeros kept.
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
     * Returns a value in the half-open range [from, to), for example 0 to 9 for (0, 10). nextInt
     * throws if to is not greater than from.
     */
    public int randomInt(int from, int to) {
        Random r = new SecureRandom();
        return from + r.nextInt(to - from);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key calls backThActivity(0) and still passes the event on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backThActivity(0);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 from RegisterActivityPw is passed up to this activity's caller before
        // leaving.
        if (resultCode == 2) {
            setResult(2);
            backThActivity();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes any pending expiry, so r does not post message 100 after the activity is
        // destroyed.
        mHandler.removeCallbacks(r);
        super.onDestroy();
    }
}
