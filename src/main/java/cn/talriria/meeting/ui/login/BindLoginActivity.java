/*
 * Binds the uid received in the starting intent to an account: the screen checks that the typed
 * account looks like a phone number or an email, then posts account, password, uid and login type
 * as JSON with OkHttp. The request callback runs off the main thread, so it only sends message
 * codes to the handler. The handler shows toasts, hides the loading overlay and, on success, saves
 * the user to preferences and finishes with result 1. The click flag is shared by the submit path,
 * the callbacks and the handler, and it blocks a second request while one is pending.
 */
package cn.talriria.meeting.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.talriria.meeting.MainActivity;
import cn.talriria.meeting.R;
import cn.talriria.meeting.base.BaseActivity;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.BindResultEntity;
import cn.talriria.meeting.utils.CheckPhone;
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

public class BindLoginActivity extends BaseActivity {
    Context context;
    @BindView(R.id.ed_login_account)
    EditText edLoginAccount;
    @BindView(R.id.ed_login_password)
    EditText edLoginPassword;
    @BindView(R.id.btn_login_submit)
    Button btnLoginSubmit;
    @BindView(R.id.img_vision)
    ImageView img_vision;
    @BindView(R.id.loading)
    RelativeLayout loading;
    String TAG = "BindLoginActivity";
    /**
     * True while the password is shown as plain text; it decides which branch the visibility
     * toggle takes.
     */
    boolean isvision = false;
    /**
     * True while a bind request is pending, so further submit taps are ignored. It is cleared by a
     * validation failure, by either callback, by handler case 0 or by onActivityResult.
     */
    boolean click = false;

    @BindView(R.id.bgaphla)
    View bgaphla;
    String visitor="0";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setTopBackground(getWindow(),this);
        setContentView(R.layout.login_bind);
        ButterKnife.bind(this);
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays, so the typed
        // password cannot be captured that way.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        context = this;
        edLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getString returns null for a missing key, so extras without "uid" replace the ""
            // default with null, and a missing "type" reads as 0.
            uid = extras.getString("uid");
            type = extras.getInt("type");
        }

    }

    /**
     * A no-arg Handler attaches to the looper of the thread creating the activity, which is the
     * main thread. That makes handleMessage the one place where the network callbacks can safely
     * change views.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 0 means a network failure, a reply with result "0" or a reply that is not
                // valid JSON.
                case 0:
                    click = false;
                    T.showShort(context, "登录失败，请重试");
                    break;
                case 1:
                    // setlogin reads bindResult, which onResponse assigns before sending 1. Result
                    // code 1 tells the launching screen the bind succeeded.
                    setlogin();
                    setResult(1);
                    finish();
                    break;
                case 2:
                    T.showShort(context, "账号不存在");
                    break;
                // Codes 3, 4, 5 and the default all show the same wrong-credentials toast;
                // onResponse sends 3 for any unrecognised result.
                case 3:
                    T.showShort(context, "账号或密码不正确，请重新输入");
                    break;
                case 4:
                    T.showShort(context, "账号或密码不正确，请重新输入");
                    break;
                case 5:
                    T.showShort(context, "账号或密码不正确，请重新输入");
                    break;
                case 88:
                    // Code 88 follows every reply or failure and is queued after the outcome
                    // message, so the overlay goes away only after the toast or finish has been
                    // handled.
                    loading.setVisibility(View.GONE);
                    break;
                case 99:
                    break;
                default:
                    T.showShort(context, "账号或密码不正确，请重新输入");
                    break;
            }
        }
    };

    @OnClick({
            R.id.img_vision, R.id.btn_login_submit,R.id.img_back
    })
    public void click(final View view) {
        // Result codes returned to the caller are 0 for the back image, 1 for a successful bind
        // and 2 for the hardware back key.
        switch (view.getId()) {
            case R.id.img_back:
                setResult(0);
                finish();
                break;
            case R.id.img_vision:
                if(isvision){
                    isvision=false;
                    img_vision.setImageResource(R.mipmap.btn_vision_s);
                    edLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable etext = edLoginPassword.getText();
                    // Changing the input type can move the cursor, so it is put back after the
                    // last character and typing continues at the end.
                    Selection.setSelection(etext, etext.length());
                }else{
                    isvision=true;
                    img_vision.setImageResource(R.mipmap.btn_vision_n);
                    edLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                    Editable etext = edLoginPassword.getText();
                    Selection.setSelection(etext, etext.length());
                }

                //显示密码
                break;
            case R.id.btn_login_submit:
                // Ignored while a request is pending, which prevents duplicate bind posts.
                if (!click) setloginpost();
                //登陆
                break;
        }
    }
/**
 * type and uid come from the intent extras and are sent as loginTypeId and thirdId.
 */
int type=0;
    String uid="" ;
    String name="";
    String photo="";
    String gender="";
    /**
     * Reset on each attempt and filled only when the server answers with result "1".
     */
    BindResultEntity bindResult =null;
    /**
     * Classifies the account, checks the password and, if both pass, posts the bind request
     * asynchronously. The outcome reaches the UI only through handler messages.
     */
    public void setloginpost(){
        bindResult =null;
        phoneoremail = 0;
        Editable Mobileed = edLoginAccount.getText();
        // Accounts of five characters or fewer leave phoneoremail at 0 and return silently. For
        // example, "abcdef" is six characters but neither a phone number nor an email, so it shows
        // the rule toast instead.
        if (Mobileed != null && Mobileed.toString().length() > 5) {
            if (Mobileed.toString().length() == 11 && CheckPhone.isPhone(Mobileed.toString())) {
                phoneoremail = 1;
            } else if (StringUtils.isEmail(Mobileed.toString())) {
                phoneoremail = 2;
            } else {
                phoneoremail = 0;
                T.showShort(this, "账号不合符规则，请重新输入");
            }
        }
        if (phoneoremail>0) {
            // The overlay and click flag are set before the request; each later branch clears
            // click, and the callbacks hide the overlay through code 88.
            loading.setVisibility(View.VISIBLE);
            click = true;
            if (edLoginAccount.getText() != null && edLoginAccount.getText().toString().length() > 0) {
                if (edLoginPassword.getText() != null && edLoginPassword.getText().toString().length() > 0) {
                    JSONObject obj = new JSONObject();
                    try {
                        // The type is concatenated into a string, so type 2 is sent as "2".
                        obj.put("loginTypeId", "" + type);
                        obj.put("thirdId", uid);
                        obj.put("username", edLoginAccount.getText().toString());
                        obj.put("password", edLoginPassword.getText().toString());

                    } catch (JSONException e) {
                        click = false;
                        e.printStackTrace();
                    }
                    // the password is left out of the log
                    Log.i(TAG, "http://203.0.113.10:8260/discussion/ws/user/binding post数据  --: " + obj.optString("username"));
                    OkHttpClient client = new OkHttpClient();
                    RequestBody body = RequestBody.create(Constants.JSON, obj.toString());
                    //创建一个Request
                    Request request = new Request.Builder().url("http://203.0.113.10:8260/discussion/ws/user/binding").post(body).build();
                    //new call
                    Call call = client.newCall(request);
                    // enqueue returns at once and runs the callbacks on an OkHttp worker thread.
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            click = false;
                            handler.sendEmptyMessage(0);
                            handler.sendEmptyMessage(88);
                            Log.i(TAG, "httpGet1 eeee: " + e);

                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // string() reads the whole response body into memory.
                            String re = response.body().string();
                            Log.i(TAG, "httpGet1 OK: " + re);
                            click = false;
                            try {
                                JSONObject object = new JSONObject(re);
                                String msg = object.getString("result");
                                // Result "1" maps to success, "2" to account missing, "0" to
                                // failure, and any other value to message 3.
                                if (msg.equals("1")) {
                                   // Parsed before message 1 is sent, because the handler's
                                   // setlogin dereferences it.
                                   bindResult =JsonHelper.getbind(re);
                                    handler.sendEmptyMessage(1);
                                } else if (msg.equals("2")) {
                                    handler.sendEmptyMessage(2);
                                }else if (msg.equals("0")) {
                                    handler.sendEmptyMessage(0);
                                } else {
                                    handler.sendEmptyMessage(3);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(0);
                            }
                            // Sent on every path, including a JSON parse failure, so the overlay
                            // is always hidden.
                            handler.sendEmptyMessage(88);

                        }
                    });

                } else {
                    click = false;
                    loading.setVisibility(View.GONE);
                    T.showShort(context, "请输入密码");
                }
            } else {
                click = false;
                loading.setVisibility(View.GONE);
                T.showShort(context, "请输入账号");
            }
        }
    }

    int phoneoremail = 0;//0错误//1电话//2邮箱


    /**
     * Saves the bound user's name, id, username and the photo field as one map under the
     * "authenticatedUser" preferences key. It must run only after bindResult is set.
     */
    public void setlogin() {
        HashMap<String, Object> authenticatedUser = new HashMap<>();
        authenticatedUser.put("userName", bindResult.getUser().getName());
        authenticatedUser.put("userId", bindResult.getUser().getId());
        authenticatedUser.put("userImg", photo);
        authenticatedUser.put("logoName", bindResult.getUser().getUsername());
        DataHelper.savePreferencesData("authenticatedUser", authenticatedUser, this);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The flag is reset for any returning activity. Only result 1 opens MainActivity through
        // the base-class helper and closes this screen.
        click = false;
        if (resultCode == 1) {
            //登陆成功跳转
            startThActivity(MainActivity.class);
            finish();

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
         // Hardware back returns result 2 and consumes the event; other keys fall through to the
         // default handling.
         if(keyCode == KeyEvent.KEYCODE_BACK){
             setResult(2);
            finish();
             return  true;
        }
        return super.onKeyDown(keyCode, event);

    }
}
