/*
 * Collects a display name and password for a new account, validates them and posts them as JSON to
 * the registration endpoint; the mobile number and login type arrive as intent extras. As the user
 * types, the password field is filtered to letters and digits, and an eye icon switches it between
 * masked and visible. The network callback runs off the main thread, so it reports each outcome to
 * the handler as a message code. The handler shows toasts, hides the loading overlay and, on
 * success, saves the login to preferences and opens the personal data screen. A success result
 * from that screen is passed back to this activity's caller as result 2.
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
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.talriria.meeting.R;
import cn.talriria.meeting.base.BaseActivity;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.RegisterResultEntity;
import cn.talriria.meeting.entity.Reply;
import cn.talriria.meeting.utils.DataHelper;
import cn.talriria.meeting.utils.JsonHelper;
import cn.talriria.meeting.utils.T;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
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

public class RegisterActivityPw extends BaseActivity {
    String TAG = "RegisterActivityPw";

    @BindView(R.id.ed_register_name)
    MaterialEditText ed_register_name;
    @BindView(R.id.btn_registerpw_submit)
    Button btn_registerpw_submit;
    @BindView(R.id.tb_toolbar)
    Toolbar tbToolbar;
    @BindView(R.id.loading)
    RelativeLayout loading;

    Context context;

    private GsonBuilder builder;
    private Gson gson;

    /**
     * Mobile number sent as the account username; set from the "number" extra in onCreate, and
     * left empty when the intent has no extras.
     */
    String mobileNo = "";
    @BindView(R.id.ed_register_pw)
    MaterialEditText ed_register_pw;
    @BindView(R.id.img_vision)
    ImageView img_vision;


    /**
     * Login type id, sent as a string in the request; set from the "type" extra, and 0 when there
     * are no extras.
     */
    int type = 0;
    /**
     * True while the password is shown as plain text; flipped by the eye icon in click.
     */
    boolean isvision = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registerpw);
        ButterKnife.bind(this);
        builder = new GsonBuilder();
        gson = builder.create();
        context = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mobileNo = bundle.getString("number");
            type = bundle.getInt("type");
        }
        initToolbar();
        // Starts masked, which matches isvision being false.
        ed_register_pw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        ed_register_pw.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Strips every character that is not an ASCII letter or digit and writes the
                // result back, so typing "ab!c" leaves "abc". setText calls this method again, but
                // the filtered text then equals itself, so it stops after one extra pass.
                if (ed_register_pw.getText().toString().length() > 0) {
                    String editable = ed_register_pw.getText().toString();
                    String str = stringFilterpw(editable.toString());
                    if (!editable.equals(str)) {
                        ed_register_pw.setText(str);
                        // setText leaves the cursor at the start, so it is moved to the end of the
                        // filtered text.
                        ed_register_pw.setSelection(str.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /*
   过滤特殊字符
    */
    public static String stringFilter(String str) throws PatternSyntaxException {
        // Character class of ASCII and full-width punctuation; every match is deleted and outer
        // whitespace trimmed, so "a!b（c）" yields "abc".
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /*
    过滤特殊字符密码
     */
    public static String stringFilterpw(String str) throws PatternSyntaxException {
        // The negated class removes everything except ASCII letters and digits, including spaces
        // and non-Latin characters, so "pa ss_1" becomes "pass1".
        String regEx = "[^a-zA-Z0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }


    /**
     * 初始化 toolbar
     */
    private void initToolbar() {
        setSupportActionBar(tbToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tbToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports result code 0 to the calling activity before leaving; a completed
                // registration reports 2 from onActivityResult instead.
                setResult(0);
                backThActivity();
            }
        });
    }

    @OnClick({R.id.btn_registerpw_submit, R.id.img_vision})
    public void click(View paramView) {
        switch (paramView.getId()) {
            case R.id.img_vision:
                if (isvision) {
                    isvision = false;
                    img_vision.setImageResource(R.mipmap.func_unvisibility);
                    ed_register_pw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    // setKeyListener replaces the input type with the listener's own, so
                    // setRawInputType re-applies the password variation afterwards and keeps the
                    // letters-and-digits restriction.
                    ed_register_pw.setKeyListener(DigitsKeyListener.
                            getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"));
                    ed_register_pw.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable etext = ed_register_pw.getText();
                    // Changing the input type moves the cursor, so it is put back at the end of
                    // the text.
                    Selection.setSelection(etext, etext.length());
                } else {
                    isvision = true;
                    img_vision.setImageResource(R.mipmap.func_visibility);
                    ed_register_pw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    ed_register_pw.setKeyListener(DigitsKeyListener.
                            getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"));
                    ed_register_pw.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    Editable etext = ed_register_pw.getText();
                    Selection.setSelection(etext, etext.length());
                }

                break;
            case R.id.btn_registerpw_submit:
                // A visible loading overlay means a request is in flight, so taps are ignored
                // until message 88 hides it.
                if (loading.getVisibility() == View.GONE) {
                    // The name must be 2 to 12 characters inclusive; a single character is
                    // rejected with a toast.
                    if (ed_register_name.length() >= 2 && ed_register_name.length() <= 12) {
                        if (ed_register_pw != null) {
                            // The password must be 6 to 12 characters. The watcher has already
                            // removed other characters, so only letters and digits are counted;
                            // "abc12" (5) is rejected.
                            if (ed_register_pw.getText().toString().length() < 6) {
                                T.showShort(context, "密码长度小于6");
                                return;
                            }
                            if (ed_register_pw.getText().toString().length() > 12) {
                                T.showShort(context, "密码长度大于12");
                                return;
                            }
                            postregister(ed_register_name.getText().toString(), ed_register_pw.getText().toString());
                        } else {
                            T.showShort(context, "密码不能为空");
                        }
                    } else {
                        T.showShort(context, "姓名为2-12个中英文字符，请修改");
                    }
                }
                break;

        }
    }

    /**
     * Created on the main thread, so handleMessage runs there and may touch views. msg.what is
     * either the server's result code or 88, and 88 only hides the overlay.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 88:
                    loading.setVisibility(View.GONE);
                    break;
                case 0:
                    T.showShort(context, "注册失败，请重试");
                    break;
                case 1:
                    // Code 1 only comes from a parsed reply, so registerResultEntity is non-null
                    // here. Message 88 is still queued behind this one, so the overlay blocks any
                    // new request that would reset the entity.
                    setlogin();
                    T.showShort(context, "注册成功");
                    Intent intent = new Intent(context, PersonalDataActivity.class);
                    intent.putExtra("mId", registerResultEntity.getResponse().getId());
                    intent.putExtra("mName", registerResultEntity.getResponse().getName());
                    // Request code 1; onActivityResult reacts when that screen returns result code
                    // 1.
                    startActivityForResult(intent, 1);
                    break;
                case 5:
                    T.showShort(context, "昵称或密码不匹配，请重试");
                    break;
                case 4:
                    T.showShort(context, "登陆名已存在，请找回密码或重新选择账号");
                    break;
                case 3:
                    T.showShort(context, "昵称或密码输入错误，请重试");
                    break;
                default:
                    T.showShort(context, "注册失败，请重试");
                    break;
            }
        }
    };
    /**
     * Parsed server reply from the latest request; written on the OkHttp callback thread and read
     * by the handler and setlogin.
     */
    RegisterResultEntity registerResultEntity = null;

    public void postregister(String name, String password) {
        loading.setVisibility(View.VISIBLE);
        // Cleared so that a failed parse cannot leave an earlier reply to be reported.
        registerResultEntity = null;
        Reply.RegisterEntity reg = new Reply.RegisterEntity();
        reg.setLoginTypeId(type + "");
        reg.setName(name);
        reg.setPassword(password);
        reg.setUsername(mobileNo);
        String jsonreg = gson.toJson(reg, Reply.RegisterEntity.class);
        // the request body carries the password, so it is not logged
        Log.i(TAG, "getsecurity:--   ");
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, jsonreg);
        Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/user/register")
                .post(body)
                .build();
        final Call call = client.newCall(request);
        // enqueue runs the callback on an OkHttp worker thread, so outcomes go through the handler
        // instead of touching views here.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The handler processes messages in send order: the error toast appears, then 88
                // hides the overlay.
                handler.sendEmptyMessage(0);
                handler.sendEmptyMessage(88);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                Log.i(TAG, "httpGet1 OK: " + result);
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // getString throws JSONException when the body is not a JSON object or has no
                    // "result" key; parsing is then skipped and the entity stays null.
                    String succeed = jsonObj.getString("result");
                    registerResultEntity = JsonHelper.getRegPw(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (registerResultEntity != null) {
                    // The server's result value becomes the message code directly: 1 means
                    // success, 3, 4 and 5 have their own toasts, and any other value gets the
                    // generic failure toast.
                    handler.sendEmptyMessage(registerResultEntity.getResult());
                } else {
                    handler.sendEmptyMessage(0);
                }
                // Sent last in both paths, so the overlay stays up and blocks resubmission until
                // the outcome has been handled.
                handler.sendEmptyMessage(88);
            }
        });
    }

    /**
     * Saves the new account under "authenticatedUser", the key SplashActivity checks at launch to
     * skip the login screen, and saves the login name separately under "logoUser"; userImg is
     * stored empty.
     */
    public void setlogin() {
        HashMap<String, Object> authenticatedUser = new HashMap<>();
        authenticatedUser.put("userName", registerResultEntity.getResponse().getName());
        authenticatedUser.put("userId", registerResultEntity.getResponse().getId());
        authenticatedUser.put("userImg", "");
        authenticatedUser.put("logoName", registerResultEntity.getResponse().getUsername());
        DataHelper.savePreferencesData("authenticatedUser", authenticatedUser, this);
        HashMap<String, Object> LogoUser = new HashMap<>();
        LogoUser.put("logoName", registerResultEntity.getResponse().getUsername());
        DataHelper.savePreferencesData("logoUser", LogoUser, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Passes 0 to backThActivity, then still lets the default back handling run.
            backThActivity(0);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from the personal data screen is handled: this activity then reports
        // 2 to its own caller and closes. Any other code leaves it open.
        switch (resultCode) {
            case 1:
                setResult(2);
                backThActivity();
                break;
        }
    }
}
