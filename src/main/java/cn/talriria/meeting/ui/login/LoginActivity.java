/*
 * Drives a login screen with three routes: a phone number plus a six-digit code that the screen
 * generates, sends by SMS and checks itself; an account (phone or email) plus password posted to a
 * login service; and WeChat, QQ or Weibo sign-in through the Umeng share SDK, followed by a post
 * to the same service. Click handlers validate input, show the loading overlay and start an
 * asynchronous request. The network callbacks report back by sending numbered messages to handler,
 * which runs on the main thread and shows toasts, hides the overlay, saves the user to preferences
 * and opens the main screen. Fields such as phoneoremail, captcha, txtmail, uid, photo and the
 * parsed result entities carry state from the request step to the handler step, so a result field
 * is written before its message is sent. A second handler posts a runnable ten minutes after a
 * code is sent, which expires that code.
 */
package cn.talriria.meeting.ui.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.talriria.meeting.MainActivity;
import cn.talriria.meeting.R;
import cn.talriria.meeting.base.BaseActivity;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.SMSEntity;
import cn.talriria.meeting.entity.ThirdLoginResult;
import cn.talriria.meeting.entity.TopMenuEntity;
import cn.talriria.meeting.entity.UserInfoEntity;
import cn.talriria.meeting.ui.seting.PassWordRActivity;
import cn.talriria.meeting.utils.CheckPhone;
import cn.talriria.meeting.utils.DataHelper;
import cn.talriria.meeting.utils.JsonHelper;
import cn.talriria.meeting.utils.StringUtils;
import cn.talriria.meeting.utils.SystemUtil;
import cn.talriria.meeting.utils.T;
import cn.talriria.meeting.widget.TimerTextView;

import com.guyj.permissions.CheckPermissionsForAPI23;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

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
 * Screen state lives in plain fields; only the share SDK's own state is forwarded in
 * onSaveInstanceState, so typed input, the local code and the chosen route are not restored by
 * this class.
 */
public class LoginActivity extends BaseActivity {
    String TAG = "LoginActivity";
    @BindView(R.id.img_vision)
    ImageView img_vision;
    @BindView(R.id.v_login_1)
    View v_login_1;
    @BindView(R.id.v_login_2)
    View v_login_2;
    @BindView(R.id.tv_login_phone_toggle)
    TextView tv_login_phone_toggle;
    @BindView(R.id.tv_login_submitcaptcha)
    TimerTextView tv_login_submitcaptcha;
    @BindView(R.id.tv_login_account_toggle)
    TextView tv_login_account_toggle;
    @BindView(R.id.loading)
    RelativeLayout loading;
    @BindView(R.id.ed_login_password)
    MaterialEditText edLoginPassword;
    @BindView(R.id.ed_login_account)
    MaterialEditText edLoginAccount;
    @BindView(R.id.btn_login_submit)
    Button btnLoginSubmit;
    @BindView(R.id.tv_login_forget)
    TextView tvLoginForget;
    @BindView(R.id.tv_login_youke)
    TextView tv_login_youke;
    @BindView(R.id.tv_login_register)
    TextView tvLoginRegister;
    @BindView(R.id.ln_qq)
    LinearLayout lnQq;
    @BindView(R.id.ln_weixin)
    LinearLayout lnWeixin;
    @BindView(R.id.ln_bo)
    LinearLayout lnBo;
    /**
     * Dimming overlay behind the register/bind popup; settips looks it up again and makes it
     * visible, and the popup's dismiss listener hides it.
     */
    @BindView(R.id.bgaphla)
    View bgaphla;

    Context context;
    /**
     * Whether the password is shown in clear text; img_vision toggles it, and switching to account
     * mode resets it to false.
     */
    boolean isvision = false;
    /**
     * Set when a password login starts; failure, completion and cancel paths and onActivityResult
     * clear it.
     */
    boolean click = false;
    /**
     * Replaced in onCreate by the "visitor" intent extra, which may be null. After a successful
     * password login, "0" opens the main screen, "4" only sets result 4, and null or any other
     * value sets result 5 and opens the main screen.
     */
    String visitor="0";
    /**
     * true 为手机快捷登录（数字输入模式），false 为账号密码登录
     */
    boolean fastFlag = true;
    /**
     * 验证码是否超时
     */
    boolean timeOver = false;
    /**
     * 本地验证码
     */
    private String captcha = "";
    /**
     * Requested together at start-up, on API 23 and above only.
     */
    private String[] permissions = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.VIBRATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_WIFI_STATE};

    /**
     * Main-thread dispatcher for results from background callbacks. When a callback sends two
     * codes they are handled in send order, so 0 shows the failure toast before 88 hides the
     * overlay.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Generic failure of a network or SDK step; the senders follow it with 88 to hide
                // the overlay.
                case 0:
                    click = false;
                    T.showShort(context, "登录失败，请重试");
                    break;
                // Phone-code login found an existing user: getId stored userInfoEntity before
                // sending this, and setloginInfofast reads its first entry.
                case 188:
                    //登录成功
                    loading.setVisibility(View.GONE);
                    setloginInfofast();
                    T.showShort(context, "快速登录成功");
                    startThActivity(MainActivity.class);
                    finish();
                    break;
                // No user matched the phone. The password-registration screen opens with the typed
                // number and the current route type (1 for phone). The overlay is hidden here
                // because getId sends no 88 on this path.
                case 66:
                    //跳转到注册页面
                    Intent it = new Intent(context, RegisterActivityPw.class);
                    it.putExtra("number",edLoginAccount.getText().toString());
                    it.putExtra("type",phoneoremail);
                    startThActivityResultIntent(it, 0);
                    loading.setVisibility(View.GONE);
                    break;
                // Third-party login accepted; postUserInfo set thirdLoginResult before sending
                // this message.
                case 30:
                    click = false;
                    //第三方登录成功
                    setloginInfoThird();
                    loading.setVisibility(View.GONE);
                    T.showShort(context, "登录成功");
                    startThActivity(MainActivity.class);
                    finish();
                    break;
                case 2:
                    T.showShort(context, "用户不存在，请重新输入");
                    break;
                // Reads the binding count from the login response after stripping all whitespace,
                // so " 2 " parses to 2, and an empty value leaves -1. A count of zero or less
                // shows the register/bind popup and returns without logging in.
                case 1:
                    click = false;
                    int bbb = -1;
                    String bind = mLogin.getResponse().getBinding();
                    if (!StringUtils.isEmpty(bind)) {
                        String bbbb = bind.replaceAll("\\s*", "");
                        bbb = Integer.valueOf(bbbb);
                    }
                    if (mLogin == null || mLogin.getResponse() == null || bbb <= 0) {
                        settips(bgaphla);
                        return;
                    } else {
                        // Persists the user, then routes by visitor in the same way as code 11.
                        setlogin();
                        T.showShort(context, "登录成功");
                        if(visitor!=null){
                            if (visitor.equals("0")){
                                Log.e(TAG, "handleMessage:   正常登录" );
                                startThActivity(MainActivity.class);
                            }else if(visitor.equals("4")){
                             // Only the result code is set here; the finish below returns to the
                             // caller without opening the main screen.
                             setResult(4);
                            }else {
                                Log.e(TAG, "handleMessage: 退出后" );
                                setResult(5);
                                startThActivity(MainActivity.class);
                            }
                        }else {
                            Log.e(TAG, "handleMessage: 设置界面判断" );
                            setResult(5);
                            startThActivity(MainActivity.class);
                        }
                        finish();
                    }
                    break;
                // Password login accepted; setloginpost stored mLogin and saw its inner result
                // equal 1 before sending this.
                case 11:
                    click = false;
                    if (mLogin == null || mLogin.getResponse() == null) {
                        T.showShort(context, "登录失败，请重试");
                    } else {
                        setlogin();
                        T.showShort(context, "登录成功");
                        if(visitor!=null){
                            if (visitor.equals("0")){
                                Log.e(TAG, "handleMessage:   正常登录" );
                                startThActivity(MainActivity.class);
                            }else if(visitor.equals("4")){
                                setResult(4);
                            }else {
                                Log.e(TAG, "handleMessage: 退出后" );
                                setResult(5);
                                startThActivity(MainActivity.class);
                            }
                        }else {
                            Log.e(TAG, "handleMessage: 设置界面判断" );
                            setResult(5);
                            startThActivity(MainActivity.class);
                        }
                        finish();
                    }
                    break;
                // Acknowledged with no action.
                case 99:
                    break;
                // setloginpost sends 3 for a rejected login or an unreadable reply; 4, 5 and any
                // unknown code show the same toast.
                case 3:
                    T.showShort(context, "账号或密码不正确，请重新输入");
                    break;
                case 4:
                    T.showShort(context, "账号或密码不正确，请重新输入");
                    break;
                case 5:
                    T.showShort(context, "账号或密码不正确，请重新输入");
                    break;
                // Hides the loading overlay; network callbacks send this after their outcome
                // message.
                case 88:
                    loading.setVisibility(View.GONE);
                    break;
                // Sent by r ten minutes after a successful send. timeOver blocks checkfast, and
                // clearing captcha stops a later match with the old code.
                case 100: //验证码过期，失效
                    timeOver = true;
                    captcha = "";//验证码清空
                    mHandler.removeCallbacks(r);//清除run进程
                    Log.i(TAG, "handleMessage: 验证码失效");
                    break;
                // Starts the countdown on the code button and restarts the expiry timer. Removing
                // r first means a resend gives the new code a full 10 * 60 * 1000 = 600000 ms,
                // instead of an earlier timer expiring it early. The toast wording depends on
                // phoneoremail, which checkInfo set to 1.
                case 101://发送成功
                    timeOver = false;//验证码获取成功，计时后可以失效
                    tv_login_submitcaptcha.start();
                    mHandler.removeCallbacks(r);
                    mHandler.postDelayed(r, 10 * 60 * 1000);
                    if(phoneoremail==1){
                        T.showShort(context,getResources().getString(R.string.getData_sendSMS));
                    }else if(phoneoremail==2){
                        T.showShort(context,getResources().getString(R.string.getData_sendEMAIL));
                    }
                    break;
                case 110://发送失败，短信或邮箱
                    T.showShort(context, "获取验证码失败");
                    break;
                default:
                    T.showShort(context, "账号或密码不正确，请重新输入");
                    break;

            }
        }
    };

    /**
     * Plain handler used only to schedule and cancel r.
     */
    Handler mHandler = new Handler();
    /**
     * Expiry task; it only posts message 100, so the reset itself happens in handler.
     */
    Runnable r = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(100);
        }
    };


    /**
     * Umeng share API obtained in onCreate and released in onDestroy; activity results and saved
     * state are forwarded to it.
     */
    UMShareAPI mShareAPI;
    //查询到的用户信息
    UserInfoEntity userInfoEntity = null;
    /**
     * Phone number the last code was sent to. checkfast requires the account field to still equal
     * it, so editing the number after sending makes the code fail.
     */
    String txtmail = "";
    //第三方登陆的 相关信息
    String uid = "";
    String name = "";
    String photo = "";
    String gender = "";

    /**
     * Set only when the third-party login reply has result "1"; postUserInfo resets it to null at
     * the start of each post.
     */
    ThirdLoginResult thirdLoginResult;

    /**
     * Parsed password-login reply; cleared before each request so handler codes 1 and 11 never
     * read an earlier reply.
     */
    TopMenuEntity.LogoinEntity mLogin=null;
    /**
     * 当前选项 1手机2邮箱3微信4QQ5微博
     */
    int phoneoremail = 0;// 1手机2邮箱3微信4QQ5微博

    /**
     * Dismisses the popup when back is pressed while it is showing; returns false so the key event
     * still reaches other handlers.
     */
    private View.OnKeyListener tbacklistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
                    && tPopupWindow != null && tPopupWindow.isShowing()) {
                tPopupWindow.dismiss();
            }
            return false;
        }
    };

    /**
     * The layout must be set before ButterKnife binds the fields, and context must be set before
     * anything shows a toast.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setTopBackground(getWindow(), LoginActivity.this);
        setContentView(R.layout.login_temp);
        ButterKnife.bind(this);
        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        context = this;
        Log.i(TAG, "onCreate: -----------------------------------------------------------");
        // getStringExtra returns null when the extra is absent, and handler treats null like the
        // settings route (result 5).
        visitor=getIntent().getStringExtra("visitor");
        mShareAPI = UMShareAPI.get(this);
        // Both fields start numeric because fastFlag starts true, which matches the phone-and-code
        // mode.
        edLoginAccount.setInputType(InputType.TYPE_CLASS_NUMBER);
        edLoginPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Runtime permission requests exist only from API 23; earlier versions grant at install
        // time.
        if (Build.VERSION.SDK_INT >= 23) {
            new CheckPermissionsForAPI23(this, permissions);
        }
        // Filters the password as it changes: anything other than ASCII letters and digits is
        // dropped, the field is rewritten and the cursor moves to the end. The rewrite fires this
        // watcher again, but the filtered text then equals itself, so the loop stops after one
        // extra pass.
        edLoginPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (edLoginPassword.getText().toString().length() > 0) {

                    String editable = edLoginPassword.getText().toString();
                    String str = stringFilterpw(editable.toString());
                    if (!editable.equals(str)) {

                        edLoginPassword.setText(str);
                        //设置新的光标所在位置
                        edLoginPassword.setSelection(str.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        edLoginAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (edLoginAccount.getText().toString().length() > 0) {

                    String editable = edLoginAccount.getText().toString();
                    String str = stringFilter(editable.toString());
                    if (!editable.equals(str)) {

                        edLoginAccount.setText(str);
                        //设置新的光标所在位置
                        edLoginAccount.setSelection(str.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }


    /**
     * 字符过滤，仅保留汉字、大小写字母、数字和@.
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        // 只允许字母和数字 汉字 @ .符号
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5@.]";
        // Each character outside the allowed class is removed one by one; the string as a whole is
        // never rejected.
        Pattern p = Pattern.compile(regEx);
        return p.matcher(str).replaceAll("").trim();

    }


    /**
     * 字符过滤，仅保留字母和数字
     */
    public static String stringFilterpw(String str) throws PatternSyntaxException {
        // 只允许字母和数字
        String regEx = "[^a-zA-Z0-9]";
        // Example: "ab_12 cd!" becomes "ab12cd".
        Pattern p = Pattern.compile(regEx);
        return p.matcher(str).replaceAll("").trim();

    }

    /**
     * One handler serves every button on the screen. The loading overlay's visibility acts as a
     * busy flag, so most actions are ignored while a request is running.
     */
    @OnClick({R.id.ln_weixin, R.id.ln_qq, R.id.ln_bo, R.id.tv_login_phone_toggle, R.id.tv_login_submitcaptcha,
            R.id.img_vision, R.id.btn_login_submit, R.id.tv_login_account_toggle, R.id.tv_login_youke, R.id.tv_login_register,
            R.id.tv_login_forget})
    public void click(View view) {
        switch (view.getId()) {
            // WeChat and QQ must be installed before sign-in starts; Weibo below skips that check.
            case R.id.ln_weixin:
                if (mShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN)) {
                    if (loading.getVisibility() == View.GONE) {
                        login(SHARE_MEDIA.WEIXIN);
                    }
                } else {
                    T.showShort(context, "请先安装微信");
                }
                break;
            case R.id.ln_qq:
                if (mShareAPI.isInstall(this, SHARE_MEDIA.QQ)) {
                    if (loading.getVisibility() == View.GONE) {
                        login(SHARE_MEDIA.QQ);
                    }
                } else {
                    T.showShort(context, "请先安装QQ");
                }
                break;
            case R.id.ln_bo:
                if (loading.getVisibility() == View.GONE) {
                    login(SHARE_MEDIA.SINA);
                }
                break;
            // Switches to phone-and-code mode: limits of 11 for the number and 6 for the code,
            // numeric input, the code button shown, the visibility toggle hidden and both fields
            // cleared.
            case R.id.tv_login_phone_toggle:
                fastFlag = true;
                tv_login_phone_toggle.setTextColor(context.getResources().getColor(R.color.main_color));
                tv_login_account_toggle.setTextColor(context.getResources().getColor(R.color.text_warm_grey));
                edLoginAccount.setMaxCharacters(11);
                edLoginAccount.setInputType(InputType.TYPE_CLASS_NUMBER);
                edLoginPassword.setMaxCharacters(6);
                edLoginAccount.setHint(R.string.login_phone_hint);
                edLoginPassword.setHint(R.string.login_yanzheng);
                edLoginAccount.setFloatingLabelText(getResources().getString(R.string.login_phone_hint));
                edLoginPassword.setFloatingLabelText(getResources().getString(R.string.login_yanzheng));
                edLoginPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
                v_login_1.setBackgroundColor(context.getResources().getColor(R.color.main_color));
                v_login_2.setBackgroundColor(context.getResources().getColor(R.color.underline));
                tv_login_submitcaptcha.setVisibility(View.VISIBLE);
                img_vision.setVisibility(View.GONE);
                edLoginAccount.setText("");
                edLoginPassword.setText("");
                break;
            // A code is sent only in phone mode; the button is hidden in account mode.
            case R.id.tv_login_submitcaptcha:
                if (fastFlag) {
                    checkInfo();
                }
                break;
            // Switches to account-and-password mode: account up to 32 characters of letters,
            // digits, '@' and '.', password up to 12 letters and digits, and both fields cleared
            // first.
            case R.id.tv_login_account_toggle:
                edLoginAccount.setText("");
                edLoginPassword.setText("");
                fastFlag = false;
                tv_login_account_toggle.setTextColor(context.getResources().getColor(R.color.main_color));
                tv_login_phone_toggle.setTextColor(context.getResources().getColor(R.color.text_warm_grey));
                edLoginAccount.setMaxCharacters(32);
                edLoginPassword.setMaxCharacters(12);
                edLoginAccount.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                edLoginAccount.setKeyListener(DigitsKeyListener
                        .getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ@."));
                edLoginAccount.setHint(R.string.login_accout_hint);
                edLoginPassword.setHint(R.string.login_password);
                edLoginAccount.setFloatingLabelText(getResources().getString(R.string.login_accout_hint));
                edLoginPassword.setFloatingLabelText(getResources().getString(R.string.login_password));
                edLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                edLoginPassword.setKeyListener(DigitsKeyListener
                        .getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"));
                v_login_1.setBackgroundColor(context.getResources().getColor(R.color.underline));
                v_login_2.setBackgroundColor(context.getResources().getColor(R.color.main_color));
                tv_login_submitcaptcha.setVisibility(View.GONE);
                img_vision.setVisibility(View.VISIBLE);
                // Each switch starts with the password masked, in step with the eye icon.
                isvision = false;
                img_vision.setImageResource(R.mipmap.func_unvisibility);
                edLoginPassword.setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // Puts the cursor back at the end after the input type change.
                Editable etextt = edLoginPassword.getText();
                Selection.setSelection(etextt, etextt.length());
                break;
            // Toggles between clear and masked password and keeps the cursor at the end each time.
            case R.id.img_vision:
                if (isvision) {
                    isvision = false;

                    img_vision.setImageResource(R.mipmap.func_unvisibility);
                    edLoginPassword.setInputType(
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable etext = edLoginPassword.getText();
                    Selection.setSelection(etext, etext.length());

                } else {
                    isvision = true;
                    img_vision.setImageResource(R.mipmap.func_visibility);
                    edLoginPassword.setInputType(
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    Editable etext = edLoginPassword.getText();
                    Selection.setSelection(etext, etext.length());
                }
                break;
            // Runs the local code check in phone mode or the password request in account mode;
            // does nothing while the overlay is showing.
            case R.id.btn_login_submit:
                if (loading.getVisibility() == View.GONE) {
                    if (fastFlag) {
                        checkfast();
                    } else {
                        setloginpost();
                    }
                }
                break;
            // Continues to the main screen without logging in.
            case R.id.tv_login_youke:
                startThActivity(MainActivity.class);
                finish();
                break;
            case R.id.tv_login_register:
                //跳转到注册
                if (loading.getVisibility() == View.GONE) {
                    //跳转到注册页面
                    Intent it = new Intent(context, RegisterActivity.class);
                    // Plain registration: an empty uid and type 0, unlike the popup, which passes
                    // the third-party uid and phoneoremail.
                    it.putExtra("uid", "");
                    it.putExtra("type", 0);
                    startThActivityResultIntent(it, 0);
                }
                break;
            case R.id.tv_login_forget:
                if (loading.getVisibility() == View.GONE) {
                    // Opens password recovery for a result; any return clears click in
                    // onActivityResult.
                    startThActivityResult(PassWordRActivity.class, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Validates the number before sending a code: it must be exactly 11 characters and pass
     * CheckPhone.isPhone. On success it records phoneoremail = 1 and shows the overlay, which
     * message 88 hides once the SMS reply arrives.
     */
    public void checkInfo() {
        Editable Mobileed = edLoginAccount.getText();
        if (Mobileed.toString().length() == 11) {
            if (CheckPhone.isPhone(Mobileed.toString())) {
                phoneoremail = 1;
                loading.setVisibility(View.VISIBLE);
                //发送信息
                getsecurityPhone();
            } else {//提示手机号码有误，请重新输入
                phoneoremail = 0;
                T.showShort(this, "手机号码不符合规则，请重新输入");
            }
        } else {
            T.showShort(this, "请输入手机号码");
        }

    }


    /**
     * 根据手机号查询用户信息
     */
    public void getId() {
        // 创建okHttpClient对象
        userInfoEntity = null;
        // Looks up a user by the verified phone, sent as thirdId. Resetting userInfoEntity first
        // means a reply without result "1" leaves it null and routes to registration (66); a
        // parsed entity routes to 188. Unparseable JSON or a network failure sends 0, then 88.
        JSONObject obj = new JSONObject();
        try {
            obj.put("thirdId", edLoginAccount.getText().toString());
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
        // OkHttp runs these callbacks off the main thread, so UI work goes through handler
        // messages.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
                handler.sendEmptyMessage(88);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String re = response.body().string();
                Log.i(TAG, "httpGet1 OK: " + re);
                try {
                    JSONObject object3 = new JSONObject(re);
                    if (object3.getString("result").equals("1")) {
                        userInfoEntity = JsonHelper.getUserInfo(re);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                    handler.sendEmptyMessage(88);
                    return;
                }
                // No 88 on this path; messages 188 and 66 hide the overlay themselves.
                if (userInfoEntity != null) {
                    handler.sendEmptyMessage(188);
                } else {
                    handler.sendEmptyMessage(66);
                }
            }


        });

    }

    /**
     * Generates the six-digit code locally and keeps it in captcha, records the target number in
     * txtmail, then asks the SMS service to deliver a text containing the code. The service's XML
     * reply alone picks 101 (sent) or 110 (failed), and 88 follows either way.
     */
    public void getsecurityPhone() {
        captcha = getRandNum(6);
        //初始化客户端
        txtmail = edLoginAccount.getText().toString();
        // The ten minutes stated in the text match the expiry scheduled on message 101.
        String content = "【示例科技】验证码:" + captcha + "，请在10分钟内填写，欢迎使用议起来APP";
        String action = "action=sendOnce";
        String ac = "ac=YOUR_SMS_ACCOUNT";
        String authkey = "authkey=YOUR_SMS_AUTHKEY";
        String cgid = "cgid=871";
        content = "c=" + content;
        String phone = txtmail;
        phone = "m=" + phone;
        String csid = "csid=7681";
        Log.i(TAG, "getsecurityPhone:    -");
        // Parameters are joined as key=value pairs separated by '&' after the '?'.
        String url = "http://smsapi.c123.cn/OpenPlatform/OpenApi?" + action + "&" + ac + "&" + authkey + "&" + cgid + "&" + content + "&" + phone + "&" + csid;
        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        SMSEntity sms = null;
                        //使用Pull解析器解析 并得到 短信发送结果对象
                        try {
                            // A parse exception leaves sms null, which counts as a failed send.
                            sms = getPersons(s);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //返回不为null且无错误
                        if (sms != null && "1".equals(sms.getResult())) {
                            handler.sendEmptyMessage(101);
                        } else {
                            handler.sendEmptyMessage(110);
                        }
                        handler.sendEmptyMessage(88);
                        Log.i(TAG, "sms onSuccess: ");
                    }
                });
    }

    /**
     * Parses the SMS reply with a pull parser. START_DOCUMENT creates the entity, and the element
     * named "xml" supplies name and result from attribute positions 0 and 1, so attribute order in
     * the reply matters. Parser and IO errors are printed, and whatever was built so far is
     * returned, possibly null.
     */
    public SMSEntity getPersons(String xml) throws Exception {
        SMSEntity sms = null;
        ByteArrayInputStream tInputStringStream = null;
        if (xml != null && !xml.trim().equals("")) {
            try {
                tInputStringStream = new ByteArrayInputStream(xml.getBytes());
            } catch (Exception e) {
                return sms;
            }
        }
        // 得到parser解析器对象
        XmlPullParser parser = Xml.newPullParser();
        try {

            parser.setInput(tInputStringStream, "UTF-8");
            int eventType = parser.getEventType();
            // Walks events until END_DOCUMENT; only start tags carry data.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        sms = new SMSEntity();
                        break;
                    case XmlPullParser.START_TAG:
                        if ("xml".equals(parser.getName())) {
                            sms.setName(parser.getAttributeValue(0));
                            sms.setResult(parser.getAttributeValue(1));
                        }
                        break;
                    case XmlPullParser.END_TAG:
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
     * Builds charCount decimal digits, each drawn independently, so leading zeros are kept and the
     * length is always charCount: draws 0, 4, 7, 1, 9, 2 give "047192".
     */
    public String getRandNum(int charCount) {
        String charValue = "";
        for (int i = 0; i < charCount; i++) {
            // randomInt(0, 10) yields 0 to 9, and adding '0' turns it into the matching digit
            // character.
            char c = (char) (randomInt(0, 10) + '0');
            charValue += String.valueOf(c);
        }
        return charValue;
    }

    /**
     * Returns a value in [from, to): nextInt(to - from) gives 0 to to - from - 1, then from is
     * added. to must exceed from, because nextInt throws for a bound that is not positive.
     */
    public int randomInt(int from, int to) {
        SecureRandom r = new SecureRandom();
        return from + r.nextInt(to - from);

    }


    /**
     * 第三方登录信息提交到后台
     */
    public void postUserInfo() {
        // Sends the third-party profile to the login service with the loginTypeId (3, 4 or 5) that
        // getuserinfo set. Clearing thirdLoginResult first makes any reply without result "1" fall
        // to message 0, while a parsed result sends 30; 88 follows in every outcome.
        thirdLoginResult = null;
        loading.setVisibility(View.VISIBLE);
        //   创建okHttpClient对象
        JSONObject obj = new JSONObject();
        try {
            obj.put("loginTypeId", "" + phoneoremail);
            obj.put("userId", uid);
            obj.put("thirdName", name);
            // Backslashes are stripped from the avatar URL, so an escaped "\/" becomes "/".
            obj.put("photo", photo.replace("\\", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "post数据  --: " + obj.toString());
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, obj.toString());
        final Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/user/login")
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
                handler.sendEmptyMessage(88);
                click = false;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String re = response.body().string();
                click = false;
                Log.i(TAG, "httpGet1 OK: " + re);
                try {
                    JSONObject object3 = new JSONObject(re);
                    if (object3.getString("result").equals("1")) {
                        thirdLoginResult = JsonHelper.getThirdlogoin(re);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (thirdLoginResult != null) {
                    handler.sendEmptyMessage(30);
                } else {
                    handler.sendEmptyMessage(0);
                }
                handler.sendEmptyMessage(88);
            }


        });

    }


    /**
     * Fetches the profile of the account just authorised and copies iconurl, name, uid and gender
     * into fields, setting phoneoremail to 3 for WeChat, 4 for QQ or 5 for Weibo. A non-empty uid
     * continues to postUserInfo; otherwise 0 and 88 report failure.
     */
    public void getuserinfo(final SHARE_MEDIA platform) {
        loading.setVisibility(View.VISIBLE);
        mShareAPI.getPlatformInfo(LoginActivity.this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
                Log.i(TAG, "=========userinfo : " + map.toString());

                // The platform check runs once per key but sets the same code each time, so the
                // result does not depend on map order.
                for (String key : map.keySet()) {
                    if (platform.equals(SHARE_MEDIA.QQ)) {
                        phoneoremail = 4;
                        if (key.equals("iconurl")) {
                            photo = map.get(key);
                        }
                        if (key.equals("name")) {
                            name = map.get(key);
                        }
                        if (key.equals("uid")) {
                            uid = map.get(key);
                        }
                        if (key.equals("gender")) {
                            gender = map.get(key);
                        }
                    }
                    if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                        phoneoremail = 3;
                        if (key.equals("iconurl")) {
                            photo = map.get(key);
                        }
                        if (key.equals("name")) {
                            name = map.get(key);
                        }
                        if (key.equals("uid")) {
                            uid = map.get(key);
                        }
                        if (key.equals("gender")) {
                            gender = map.get(key);
                        }
                    }
                    if (platform.equals(SHARE_MEDIA.SINA)) {
                        phoneoremail = 5;
                        if (key.equals("iconurl")) {
                            photo = map.get(key);
                        }
                        if (key.equals("name")) {
                            name = map.get(key);
                        }
                        if (key.equals("uid")) {
                            uid = map.get(key);
                        }
                        if (key.equals("gender")) {
                            gender = map.get(key);
                        }
                    }

                }
                if (!StringUtils.isEmpty(uid)) {
                    //上传数据到后台
                    postUserInfo();
                } else {
                    click = false;
                    handler.sendEmptyMessage(0);
                    handler.sendEmptyMessage(88);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                // Error and cancel hide the overlay through 88 and show their toast directly.
                click = false;
                handler.sendEmptyMessage(88);
                T.showShort(context, "获取用户信息失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                click = false;
                handler.sendEmptyMessage(88);
                T.showShort(context, "获取用户信息取消");
            }
        });

    }

    /**
     * First step of third-party sign-in: asks the SDK to authorise the platform, and on success
     * shows the overlay and continues to getuserinfo for the profile. onActivityResult forwards
     * activity results to mShareAPI for this flow.
     */
    public void login(SHARE_MEDIA platform) {
        mShareAPI.doOauthVerify(LoginActivity.this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
                T.showShort(context, "授权成功，登录中...");
                loading.setVisibility(View.VISIBLE);
                getuserinfo(platform);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                click = false;
                T.showShort(context, "授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                click = false;
                T.showShort(context, "授权取消");
            }
        });
        click = false;
    }


    /**
     * Verifies the typed code entirely on the device. The code must not have expired, it must be
     * six characters and equal captcha, and the account must still equal txtmail; only then does
     * it show the overlay and call getId. A shorter entry asks for the code again, and a wrong
     * six-character entry shows the mismatch message.
     */
    public void checkfast() {
        if (edLoginAccount.getText().toString().length() > 0) {//有发送验证码
            if (timeOver) {//超时了
                T.showShort(context, "验证码已失效，请重新获取");
            } else {
                Editable no = edLoginPassword.getText();
                if (no != null && no.toString().length() == 6 && captcha.equals(no.toString())) {
                    // Stops a code requested for one number from logging in another number typed
                    // afterwards.
                    if (txtmail.equals(edLoginAccount.getText().toString())) {
                        loading.setVisibility(View.VISIBLE);
                        getId();
                    } else {
                        T.show(context, "验证码与手机不符");
                    }
                } else {
                    if (no == null) {
                        T.showShort(context, "请输入验证码");
                    }
                    if (no.toString().length() < 6) {
                        T.showShort(context, "请输入验证码");
                    } else {
                        T.showShort(context, getResources().getString(R.string.getData_security_fail));
                    }
                }

            }
        } else {
            T.showShort(context, "请先输入账号后，以便获取验证码");
        }

    }


    /**
     * 账号密码登录
     */
    public void setloginpost() {

        // Classifies the account first: 11 characters passing CheckPhone gives 1 (phone),
        // otherwise StringUtils.isEmail gives 2 (email), else 0, with a toast and no request. The
        // type goes to the service as loginTypeId, together with username, password and the
        // current photo.
        Editable Acc = edLoginAccount.getText();

        if (Acc.toString().length() == 11 && CheckPhone.isPhone(Acc.toString())) {
            phoneoremail = 1;
        } else {
            if (StringUtils.isEmail(Acc.toString())) {
                phoneoremail = 2;
            } else {
                phoneoremail = 0;
                if (Acc.toString().length() < 1) {
                    T.showShort(context, "请输入账号");
                } else {
                    T.showShort(this, "账号不合符规则，请重新输入");
                }
            }

        }
        if (phoneoremail > 0) {
            click = true;
            // The fields are checked again before the request; an empty password stops here with a
            // toast and clears click.
            if (edLoginAccount.getText() != null && edLoginAccount.getText().toString().length() > 0) {
                if (edLoginPassword.getText() != null && edLoginPassword.getText().toString().length() > 0) {

                    loading.setVisibility(View.VISIBLE);
                    //   创建okHttpClient对象
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("loginTypeId", "" + phoneoremail);
                        obj.put("photo", photo);
                        obj.put("username", edLoginAccount.getText().toString());
                        obj.put("password", edLoginPassword.getText().toString());
                    } catch (JSONException e) {
                        click = false;
                        e.printStackTrace();
                    }
                    Log.i(TAG, "post数据  --: " + obj.optString("username"));
                    // Cleared before the request so handler codes 1 and 11 only see this reply's
                    // result.
                    mLogin = null;
                    OkHttpClient client = new OkHttpClient();
                    RequestBody body = RequestBody.create(Constants.JSON, obj.toString());
                    final Request request = new Request.Builder()
                            .url("http://203.0.113.10:8260/discussion/ws/user/login")
                            .post(body)
                            .build();
                    Call call = client.newCall(request);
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

                            String re = response.body().string();
                            Log.i(TAG, "httpGet1 OK: " + re);
                            click = false;
                            try {
                                JSONObject object3 = new JSONObject(re);
                                String msg = object3.getString("result");
                                // Outcome mapping: result "1" with a parsed entity whose own
                                // result is 1 sends 11; result "1" otherwise sends 3; result "0"
                                // sends 2 (no such user); any other value or bad JSON sends 3. 88
                                // follows in every case.
                                if (msg.equals("1")) {
                                    mLogin = JsonHelper.getlogoin(re);
                                    //判断登录信息
                                    if (mLogin != null && mLogin.getResult() == 1) {
                                        handler.sendEmptyMessage(11);
                                    } else {
                                        handler.sendEmptyMessage(3);
                                    }
                                } else if (msg.equals("0")) {
                                    handler.sendEmptyMessage(2);
                                } else {
                                    handler.sendEmptyMessage(3);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(3);
                            }
                            handler.sendEmptyMessage(88);
                        }


                    });
                } else {
                    click = false;
                    T.showShort(context, "请输入密码");
                }

            } else {
                click = false;
                T.showShort(context, "请输入账号");
            }
        }


    }

    /**
     * Saves the logged-in user under "authenticatedUser" (display name, login name, id, avatar)
     * and the login name alone under "logoUser". Callers check mLogin and its response before
     * calling.
     */
    public void setlogin() {
        HashMap<String, Object> authenticatedUser = new HashMap<>();
        authenticatedUser.put("userName", mLogin.getResponse().getName());
        authenticatedUser.put("logoName",mLogin.getResponse().getUsername());
        authenticatedUser.put("userId", mLogin.getResponse().getId());
        authenticatedUser.put("userImg", photo);

        DataHelper.savePreferencesData("authenticatedUser", authenticatedUser, this);
        //登陆成功保存 的账号
        HashMap<String, Object> LogoUser = new HashMap<>();
        LogoUser.put("logoName", mLogin.getResponse().getUsername());
        DataHelper.savePreferencesData("logoUser", LogoUser, this);
    }


    /**
     * Writes the same two preference entries as setlogin, taken from the third-party result.
     */
    public void setloginInfoThird() {

        HashMap<String, Object> authenticatedUser = new HashMap<>();
        authenticatedUser.put("userName", thirdLoginResult.getResponse().getName());
        authenticatedUser.put("logoName",thirdLoginResult.getResponse().getUsername());
        authenticatedUser.put("userId", thirdLoginResult.getResponse().getId());
        authenticatedUser.put("userImg", photo);

        DataHelper.savePreferencesData("authenticatedUser", authenticatedUser, this);
        //登陆成功保存 的账号
        HashMap<String, Object> LogoUser = new HashMap<>();
        LogoUser.put("logoName", thirdLoginResult.getResponse().getUsername());
        DataHelper.savePreferencesData("logoUser", LogoUser, this);
    }

    /**
     * Writes the same entries for the phone-code route; the first entry's thirdId serves as both
     * display name and login name.
     */
    public void setloginInfofast() {
        HashMap<String, Object> authenticatedUser = new HashMap<>();
        authenticatedUser.put("userName", userInfoEntity.getResponse().get(0).getThirdId());
        authenticatedUser.put("logoName",userInfoEntity.getResponse().get(0).getThirdId());
        authenticatedUser.put("userId", userInfoEntity.getResponse().get(0).getUserId());
        authenticatedUser.put("userImg", photo);

        DataHelper.savePreferencesData("authenticatedUser", authenticatedUser, this);
        //登陆成功保存 的账号
        HashMap<String, Object> LogoUser = new HashMap<>();
        LogoUser.put("logoName", userInfoEntity.getResponse().get(0).getThirdId());
        DataHelper.savePreferencesData("logoUser", LogoUser, this);
    }

    /**
     * settips creates it lazily and its dismiss listener sets it back to null, so each showing
     * after a dismiss builds a fresh window.
     */
    private PopupWindow tPopupWindow;

    /**
     * Shows a centred popup over the dimmed overlay with three choices: cancel opens the main
     * screen, register opens registration, bind opens binding; the last two pass uid and
     * phoneoremail.
     */
    public void settips(View pview) {

        bgaphla = (View) findViewById(R.id.bgaphla);
        // Alpha 160 of 255 leaves the overlay about 63% opaque.
        bgaphla.getBackground().setAlpha(160);
        bgaphla.setVisibility(View.VISIBLE);

        if (tPopupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.login_tips, null);
            tPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);

            int width = SystemUtil.getWidth(this);
            // 80% of the screen width in integer steps: 1080 gives 108 * 8 = 864 pixels, and 1085
            // also gives 864 because the division truncates first.
            tPopupWindow.setWidth(width / 10 * 8);
            TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
            TextView txt_register = (TextView) view.findViewById(R.id.txt_register);
            TextView txt_bind = (TextView) view.findViewById(R.id.txt_bind);

            txt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 回到首页
                    startThActivity(MainActivity.class);
                    finish();
                    dismisstPopupWindow();
                }
            });
            txt_register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 跳转到注册页面
                    Intent it = new Intent(context, RegisterActivity.class);
                    it.putExtra("uid", uid);
                    it.putExtra("type", phoneoremail);
                    startThActivityResultIntent(it, 0);
                    dismisstPopupWindow();
                }
            });
            txt_bind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 跳转到绑定页面
                    Intent it = new Intent(context, BindLoginActivity.class);
                    it.putExtra("uid", uid);
                    it.putExtra("type", phoneoremail);
                    startThActivityResultIntent(it, 0);
                    dismisstPopupWindow();
                }
            });

            tPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    bgaphla.setVisibility(View.GONE);
                    tPopupWindow = null;
                }
            });
        }

        // These settings come before showAtLocation so they apply to this showing.
        tPopupWindow.setTouchable(true);
        tPopupWindow.setFocusable(true);
        tPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        tPopupWindow.setOutsideTouchable(true);
        tPopupWindow.showAtLocation(pview, Gravity.CENTER, 0, 0);

        // After showing, the background is replaced with a fully transparent colour.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        tPopupWindow.setBackgroundDrawable(dw);
    }

    /**
     * 隐藏popupWindow
     */
    private void dismisstPopupWindow() {
        // Checks for null and for showing, so calling it with no popup or a hidden one does
        // nothing.
        if (tPopupWindow != null) {
            if (tPopupWindow.isShowing()) {
                tPopupWindow.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending expiry so r cannot post message 100 after the screen is gone.
        mHandler.removeCallbacks(r);
        mShareAPI.release();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the SDK keep its authorisation state across recreation.
        mShareAPI.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from a child screen clears click. Result code 2 from a child also opens the
        // main screen and closes this one.
        click = false;
        mShareAPI.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2) {
            startThActivity(MainActivity.class);
            finish();
        }
    }

    //监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed here: it sets result 1, finishes and returns true. Other keys go to the
        // default handling.
        boolean flag = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setResult(1);
                finish();
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }

}
