/*
 * Binds a phone number to the current account through a code sent by SMS. Tapping the timer text
 * validates the number, and getId asks the server whether it is already registered. If it is free,
 * the activity generates a six-digit code locally, and getsecurityPhone sends it through an SMS
 * HTTP gateway. Tapping bind compares the typed code with the stored captcha, then either posts
 * the binding (type "1") or hands the number to BoundThirdActivity. Network callbacks report back
 * only through the integer-coded `handler`, and a ten-minute runnable on mHandler expires the
 * code.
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
import android.util.Xml;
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
import cn.talriria.meeting.entity.SMSEntity;
import cn.talriria.meeting.entity.UserInfoEntity;
import cn.talriria.meeting.utils.CheckPhone;
import cn.talriria.meeting.utils.DataHelper;
import cn.talriria.meeting.utils.JsonHelper;
import cn.talriria.meeting.utils.SystemUtil;
import cn.talriria.meeting.utils.T;
import cn.talriria.meeting.widget.TimerTextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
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

//绑定手机
public class PhoneActivity extends BaseActivity {
    public Context context;
    @BindView(R.id.loading)
    RelativeLayout loading;
    @BindView(R.id.bgaphla)
    View bgaphla;
    @BindView(R.id.page_title)
    TextView page_title;
    @BindView(R.id.img_clear)
    ImageView img_clear;
    @BindView(R.id.img_back)
    ImageView img_back;
    @BindView(R.id.ed_register_num)
    EditText ed_register_num;
    @BindView(R.id.ed_register_captcha)
    EditText ed_register_captcha;
    @BindView(R.id.tv_timertextview)
    TimerTextView tv_timertextview;
    String TAG = "PhoneActivity手机号";

    /**
     * Number the code was last sent to, recorded in getsecurityPhone; the bind click refuses if
     * the field no longer equals it.
     */
    String txtphone = "";

    /**
     * Filled from the "authenticatedUser" preferences in onCreate and left null when that map is
     * null or empty; of the three, only mId is sent, in postBound.
     */
    String mName;
    String mId;
    String logoName;

    /**
     * Overwritten in onCreate by the Intent's "type" string extra, so this initial "1" does not
     * survive creation.
     */
    String  type ="1";


    /**
     * Set true when the code expires (message 100) and reset to false on each new code request;
     * while true, the bind click stops with an expiry message.
     */
    boolean  timeOver=false;

    /**
     * Runs on the main thread and turns codes posted from network callbacks into UI changes: 1
     * sent, 11 send failed, 0 request failed, 66 number free so send SMS, 20 number already bound,
     * 88 hide loading, 19 bind failed, 21 bound, 100 code expired.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://发送成功
                    loading.setVisibility(View.GONE);
                    mHandler.removeCallbacks(r);
                    // 1000 * 60 * 10 = 600000 ms, the ten minutes promised in the SMS text;
                    // removing first means a re-send restarts the countdown instead of leaving an
                    // older one pending.
                    mHandler.postDelayed(r, 1000 * 60 * 10);
                    T.showShort(context, "验证码已发送");
                    break;
                case 11://发送失败
                    loading.setVisibility(View.GONE);
                    T.showShort(context, "发送失败，请重试");
                    break;

                case 0:
                    loading.setVisibility(View.GONE);
                    T.showShort(context, getResources().getString(R.string.getData_fail));
                    break;
                case 66://发送验证码
                    // Posted by getId when the number is not yet registered; handling it here runs
                    // getsecurityPhone on the main thread, where it can read the EditText and
                    // start the timer view.
                    getsecurityPhone();
                    break;
                case 88:
                    loading.setVisibility(View.GONE);
                    break;
                case 19:
                    loading.setVisibility(View.GONE);
                    T.showShort(context, "绑定失败，请重试");
                    break;
                case 20:
                    loading.setVisibility(View.GONE);
                    T.showShort(context, "该手机已经绑定，请重新输入");
                    break;

                case 21:
                    // Replaces the code just used with a fresh random one, so the same digits can
                    // no longer match.
                    captcha = getRandNum(6);
                    T.showShort(context, "绑定成功");
                    // Result 1 is the same value this activity forwards from BoundThirdActivity in
                    // onActivityResult.
                    setResult(1);
                    backThActivity();
                    break;
                case 100:
                    loading.setVisibility(View.GONE);
                    timeOver=true;
                    // With captcha empty, the bind check (length 6 and equal to captcha) cannot
                    // pass until a new code is requested.
                    captcha="";
                    mHandler.removeCallbacks(r);
                    Log.i(TAG, "handleMessage: 验证码失效");
                    break;

                default:
                    loading.setVisibility(View.GONE);
                    T.showShort(context,getResources().getString(R.string.getData_fail) );
                    break;
            }
        }
    };


    Handler mHandler = new Handler();
    /**
     * Fires once, after the delay set in case 1, and hands expiry to handler as message 100.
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
        SystemUtil.setTopBackground(getWindow(),this);//设置状态栏的颜色
        setContentView(R.layout.phone);
        ButterKnife.bind(this);
        context = this;
        page_title.setText("绑定手机");
        img_clear.setVisibility(View.GONE);
        type = getIntent().getStringExtra("type");


        // Preferences saved under "authenticatedUser" hold the third-party login's userName,
        // userId and logoName.
        HashMap<String, Object> map = DataHelper.getPreferencesData("authenticatedUser", context);//第三方登录数据
        if (map != null && !map.isEmpty()) {
            mName = (String) map.get("userName");
            mId = (String) map.get("userId");
            logoName = (String) map.get("logoName");
        }
    }

    @OnClick({R.id.img_back, R.id.tv_timertextview, R.id.btn_sendphone,})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                backThActivity(0);
                break;

            case R.id.tv_timertextview://验证码
                // Clears the expired state before validation, so a new request makes the bind
                // button usable again.
                timeOver=false;
                checkPhone();
                break;

            case R.id.btn_sendphone://绑定
                // A visible loading overlay means a request is still running, so binding waits.
                if (loading.getVisibility() == View.VISIBLE) {
                    T.show(context, "读取数据中");
                } else {

                    if(ed_register_num.getText().toString()!=null&&ed_register_num.getText().toString().length()>0) {

                        if(timeOver){
                            T.showShort(context, "验证码已失效，请重新获取");
                        }else {


                            // Guards against editing the number after the code was sent: a code
                            // sent to one number cannot bind a different one.
                            if (txtphone.equals(ed_register_num.getText().toString())) {
                                Editable editcaptcha = ed_register_captcha.getText();
                                // Needs exactly six characters equal to captcha; before any
                                // request, or after expiry, captcha is "", so no input matches.
                                if (editcaptcha != null && editcaptcha.toString().length() == 6 && captcha.equals(editcaptcha.toString())) {
                                    // Type "1" binds directly; any other type passes the number
                                    // with an int extra type 1 to BoundThirdActivity, whose result
                                    // 1 returns through onActivityResult.
                                    if (type.equals("1")) {


                                        postBound();
                                    } else {
                                        Intent lIntent = new Intent(this, BoundThirdActivity.class);
                                        lIntent.putExtra("number", ed_register_num.getText().toString());
                                        lIntent.putExtra("type", 1);
                                        startThActivityResultIntent(lIntent,0);
                                    }
                                } else {
                                    if (editcaptcha == null) {
                                        T.showShort(context, "请输入验证码");
                                    }
                                    // Fewer than six characters gets an "enter the code" prompt;
                                    // six characters that do not match get the security-fail
                                    // string.
                                    if (editcaptcha.toString().length() < 6) {
                                        T.showShort(context, "请输入验证码");
                                    } else {
                                        T.showShort(context, getResources().getString(R.string.getData_security_fail));
                                    }
                                }
                            } else {
                                T.showShort(context, "手机与获取验证码的手机不匹配");
                            }
                        }
                    }else{
                        T.showShort(context, "请先输入账号后，以便获取验证码");

                    }
                }
                break;

        }
    }

    public void getsecurityPhone() {
        // Records the number at send time for the later match check.
        txtphone = ed_register_num.getText().toString();
        tv_timertextview.start();

        // Embeds the captcha that getId generated before posting message 66.
        String content = "【示例公司】验证码:" + captcha + "，请在10分钟内填写，欢迎使用议起来APP";

        Log.i(TAG, "getsecurityPhone: ");

        String phone = ed_register_num.getText().toString();

        // The gateway takes the message text in c and the target number in m; its reply is XML,
        // parsed by getPersons.
        String url = "http://smsapi.c123.cn/OpenPlatform/OpenApi?action=sendOnce&ac=YOUR_ACCOUNT&authkey=YOUR_AUTH_KEY&cgid=871&c=" + content + "&m=" + phone + "&csid=7681";
        OkGo.get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                SMSEntity mSMSEntity = null;
                try {
                    mSMSEntity = getPersons(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Success only when the parsed result attribute is exactly "1"; a null entity from
                // a parse failure counts as a send failure (11).
                if (mSMSEntity != null && "1".equals(mSMSEntity.getResult())) {//成功获取
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(11);
                }
                Log.i(TAG, "sms onSuccess: ");
            }
        });
    }

    //解析SMS返回的数据
    public SMSEntity getPersons(String xml) throws Exception {
        // Walks the XML with a pull parser. It creates the entity at START_DOCUMENT and copies
        // attributes from the element named "xml". On XmlPullParserException or IOException it
        // prints the stack trace and returns whatever it has built so far.
        SMSEntity person = null;
        ByteArrayInputStream tInputStringStream = null;
        if (xml != null) {
            try {
                if (!xml.trim().equals("")) {
                    tInputStringStream = new ByteArrayInputStream(xml.getBytes());
                }
            } catch (Exception e) {
                return person;
            }
        }

        XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
        try {
            parser.setInput(tInputStringStream, "UTF-8");  // 设置输入流 并指明编码方式
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        person = new SMSEntity();
                        break;
                    case XmlPullParser.START_TAG:
                        if ("xml".equals(parser.getName())) {
                            // Attributes are read by position, not by name: index 0 becomes the
                            // name and index 1 the result.
                            person.setName(parser.getAttributeValue(0));
                            person.setResult(parser.getAttributeValue(1));
                        }
                        break;
                    default:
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
        return person;
    }

    public void checkPhone() {

        // The overlay is shown before validation and hidden again right away if the number is
        // rejected.
        loading.setVisibility(View.VISIBLE);

        // The number must be exactly 11 characters and pass CheckPhone.isPhone.
        if (ed_register_num.getText().toString().length() == 11 && CheckPhone.isPhone(ed_register_num.getText().toString())) {
            getId();
        } else {
            T.show(context, "手机号码不符，请重新输入");
            loading.setVisibility(View.GONE);//隐藏加载框

        }
    }

    UserInfoEntity userInfoEntity = null;
    /**
     * Generates the captcha first, so it is ready when message 66 sends the SMS. It then posts the
     * number as thirdId to find_all. When the reply's result is "1" and the parsed entity's
     * getResult() is 1, the number is taken (20, then 88). In every other case, including
     * malformed JSON, it posts 66 and sends the code.
     */
    public void getId() {
        // Cleared so an entity from an earlier lookup cannot decide this one.
        userInfoEntity = null;
        captcha = getRandNum(6);
        JSONObject jsonObjectwt = new JSONObject();
        try {
            jsonObjectwt.put("thirdId", ed_register_num.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "post数据  --: " + jsonObjectwt.toString());
        OkHttpClient jokHttpClient = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, jsonObjectwt.toString());
        Request jrequest = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/user/find_all")
                .post(body)
                .build();
        Call call = jokHttpClient.newCall(jrequest);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, final okhttp3.Response response) throws IOException {
                // Runs on an OkHttp background thread, which is why every outcome is passed to
                // handler instead of touching views.
                String re = response.body().string();
                Log.i(TAG, "httpGet1 OK: " + re);
                try {
                     JSONObject object = new JSONObject(re);
                    String logresult = object.getString("result");
                    if (logresult.equals("1")) {
                        userInfoEntity = JsonHelper.getUserInfo(re);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (userInfoEntity != null && userInfoEntity.getResult() == 1) {
                    handler.sendEmptyMessage(20);
                    handler.sendEmptyMessage(88);
                } else {
                    handler.sendEmptyMessage(66);
                }
            }
        });
    }




    //  绑定手机
    public void postBound() {
        // Posts userName (the number), userId (mId) and loginTypeId "1". A result of "1" maps to
        // 21 (bound), "0" to 20 (already bound), and anything else or unparseable JSON to 19.
        loading.setVisibility(View.VISIBLE);
        JSONObject jsonObjectwt = new JSONObject();
        try {
            jsonObjectwt.put("userName", ed_register_num.getText().toString());
            jsonObjectwt.put("userId", mId);
            jsonObjectwt.put("loginTypeId", "1");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i(TAG, "post数据  --: " + jsonObjectwt.toString());
        OkHttpClient jokHttpClient = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, jsonObjectwt.toString());
        Request jrequest = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/user/emailOrPhoneAddress")// 绑定邮箱或手机
                .post(body)
                .build();
        Call call = jokHttpClient.newCall(jrequest);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, final okhttp3.Response response) throws IOException {
                String re = response.body().string();
                Log.i(TAG, "httpGet1 OK: " + re);
                try {
                    JSONObject object = new JSONObject(re);
                    String logresult = object.getString("result");
                    if (logresult.equals("1")) {
                        handler.sendEmptyMessage(21);
                    } else if (logresult.equals("0")) {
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
     * Empty until getId fills it, compared in the bind click, cleared on expiry and regenerated
     * after a successful bind.
     */
    private String captcha = "";
    //生成验证码
    public String getRandNum(int charCount) {
        // Builds charCount digits by adding randomInt(0, 10) to '0'; for example, draws 3, 0, 7
        // give "307", and charCount 0 gives "".
        String charValue = "";
        for (int i = 0; i < charCount; i++) {
            char c = (char) (randomInt(0, 10) + '0');
            charValue += String.valueOf(c);
        }
        return charValue;
    }

    //生成指定范围的随机数
    public int randomInt(int from, int to) {
        // Returns a value in [from, to): for (0, 10) that is 0 to 9; if to is not greater than
        // from, nextInt throws IllegalArgumentException.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
         // Result 1 from BoundThirdActivity means the binding finished there, so it is passed up
         // and this screen closes.
         if (resultCode == 1) {
            setResult(1);
            backThActivity();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the pending expiry runnable and any queued messages, so nothing touches views
        // after destruction.
        mHandler.removeCallbacks(r);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
