/*
 * Password-reset screen: it looks up the user record for the account number passed in the intent,
 * then lets the user type and confirm a new letters-and-digits password and posts it to the
 * server. Both network calls run on OkHttp background threads and report back only by sending
 * numeric codes to handler, which shows toasts, closes the screen, starts the password post, or
 * hides the loading overlay. userInfoEntity is shared state: getId's callback writes it, and
 * checknew and postPassWord read it. The visible loading overlay also acts as a busy flag, and
 * each network callback ends by sending 88 to hide it.
 */
package cn.talriria.meeting.ui.seting;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.talriria.meeting.R;
import cn.talriria.meeting.base.BaseActivity;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.UserInfoEntity;
import cn.talriria.meeting.utils.JsonHelper;
import cn.talriria.meeting.utils.StringUtils;
import cn.talriria.meeting.utils.SystemUtil;
import cn.talriria.meeting.utils.T;

import java.io.IOException;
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

public class PassWordReActivity extends BaseActivity {
    String TAG = PassWordReActivity.class.getSimpleName();

    @BindView(R.id.ed_register_num) EditText ed_register_num;
    @BindView(R.id.ed_register_numb) EditText ed_register_numb;
    @BindView(R.id.img_vision) ImageView img_vision;
    @BindView(R.id.loading) RelativeLayout loading;
    public Context context;
    //账号
    String mobileNo = "";

    /**
     * Codes: 0 is a generic failure, 1 is a saved password (close with result 1), 2 is a rejected
     * update, 44 means the lookup made on submit succeeded so the post can go ahead, 55 is an
     * unknown account (close with result 0), and 88 hides the overlay. Messages are handled in the
     * order they are sent, so a result's toast or navigation runs before the following 88.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    T.showShort(context, getResources().getString(R.string.getData_fail));
                    break;
                case 1:
                    backThActivity(1);
                    T.showShort(context, getResources().getString(R.string.getData_pw_succ));
                    break;
                case 2:
                    T.showShort(context, "密码修改失败，请稍后再试。");
                    break;
                case 44:
                    postPassWord();
                    break;
                case 55:
                    backThActivity(0);
                    T.showShort(context, "账号不存在，请重新输入账号");
                    break;
                case 88:
                    loading.setVisibility(View.GONE);
                    break;
                default:
                    T.showShort(context, getResources().getString(R.string.getData_fail));
                    break;
            }
        }
    };

    /**
     * True while the first password field shows plain text; only that field is toggled.
     */
    boolean isvision = false;
    /**
     * Stays null until a find_all reply has result "1". It is set on an OkHttp thread and read on
     * the main thread.
     */
    UserInfoEntity userInfoEntity = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setTopBackground(getWindow(), this);
        setContentView(R.layout.password);
        ButterKnife.bind(this);
        context = this;
        Bundle bundle = getIntent().getExtras();
        // With no extras, mobileNo stays "" and the else branch closes the screen without any
        // request.
        if (bundle != null) mobileNo = bundle.getString("number");
        if (mobileNo.length() > 0){
            loading.setVisibility(View.VISIBLE);
            // Prefetch with flag false: a successful lookup sends no message except 88, so the
            // user only sees the overlay disappear.
            getId(false);
        }else{
            T.showShort(context, "账号错误，返回重试");
            setResult(0);
            backThActivity();
        }
        ed_register_num.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        ed_register_numb.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        //密码过滤
        ed_register_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-filters the whole text on every change. setText fires this listener again,
                // but the second pass finds nothing to strip, so the loop ends. Example: typing
                // "ab#" becomes "ab", and the caret is moved to the end because setText resets it.
                if (ed_register_num.getText().toString().length() > 0) {
                    String editable = ed_register_num.getText().toString();
                    String str = stringFilterpw(editable.toString());
                    if (!editable.equals(str)) {
                        ed_register_num.setText(str);
                        //设置新的光标所在位置
                        ed_register_num.setSelection(str.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //密码过滤
        ed_register_numb.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (ed_register_numb.getText().toString().length() > 0) {
                    String editable = ed_register_numb.getText().toString();
                    String str = stringFilterpw(editable.toString());
                    if (!editable.equals(str)) {
                        ed_register_numb.setText(str);
                        //设置新的光标所在位置
                        ed_register_numb.setSelection(str.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * @return 过滤密码
     * @throws PatternSyntaxException
     */
    public static String stringFilterpw(String str) throws PatternSyntaxException {
        // Every character outside ASCII letters and digits is removed, so "a b-1" becomes "ab1".
        // The pattern is compiled on each call.
        String regEx = "[^a-zA-Z0-9]"; // 清除掉所有特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    @OnClick({R.id.img_back, R.id.img_vision, R.id.btn_registerpw_back, R.id.btn_registerpw_submit})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.img_vision:
                // setInputType can move the caret, so after each toggle the selection is put back
                // at the end of the text.
                if (isvision) {
                    isvision = false;
                    img_vision.setImageResource(R.mipmap.func_unvisibility);
                    ed_register_num.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    Editable etext = ed_register_num.getText();
                    Selection.setSelection(etext, etext.length());
                } else {
                    isvision = true;
                    img_vision.setImageResource(R.mipmap.func_visibility);
                    ed_register_num.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    Editable etext = ed_register_num.getText();
                    Selection.setSelection(etext, etext.length());
                }
                break;
            case R.id.img_back:
            case R.id.btn_registerpw_back:
                setResult(0);
                backThActivity();
                break;
            case R.id.btn_registerpw_submit:
                // A visible overlay means a request is still in flight, so the submit tap is
                // ignored.
                if (loading.getVisibility() == View.GONE) checknew();
                break;
        }
    }

    /***
     * 校验密码和修改密码
     */
    public void checknew() {
        // Checks run in order and only the first failure is shown. Lengths are measured after
        // filtering, so "abc!!!" counts as 3 characters and is rejected.
        if (StringUtils.isEmpty(ed_register_num.getText().toString())) {
            T.showShort(context, "密码为空");
        } else if (ed_register_num.getText().toString().length() < 6) {
            T.showShort(context, "密码长度小于6");
        } else if (StringUtils.isEmpty(ed_register_numb.getText().toString())) {
            T.showShort(context, "确认密码为空");
        } else if (ed_register_numb.getText().toString().length() < 6) {
            T.showShort(context, "确认密码长度小于6");
        } else if (!ed_register_num.getText().toString().equals(ed_register_numb.getText().toString()) || mobileNo.length() <= 0) {
            T.showShort(context, "2次密码输入不一致，请重新输入");
        } else {
            // If a record with a non-empty id is already loaded, the post starts at once.
            // Otherwise getId(true) fetches it again and its callback sends 44, which calls
            // postPassWord on the main thread.
            if (userInfoEntity != null && userInfoEntity.getResponse().get(0).getId().length() > 0)
                postPassWord();
            else getId(true);
        }
    }

    /**
     * 提交密码
     */
    public void postPassWord() {
        // The overlay is shown here as well, because the 44 path reaches this method without
        // passing through getId's setup.
        loading.setVisibility(View.VISIBLE);
        JSONObject obj = new JSONObject();
        try {
            // The body is {"id": userId of the first response entry, "password": first field's
            // text}. A JSONException here would leave the object partly filled and still send it.
            obj.put("id", userInfoEntity.getResponse().get(0).getUserId());
            obj.put("password", ed_register_num.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the id is logged, so the password never goes to the log.
        Log.i(TAG, "post数据  --: id=" + obj.optString("id"));
        final OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, obj.toString());
        Request request = new Request.Builder()
                .url("http://203.0.113.1:8260/discussion/ws/user/update_password")
                .post(body)
                .build();
        final Call call = client.newCall(request);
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
                    JSONObject object = new JSONObject(re);
                    // A result of "1" counts as success, and the reply is passed to
                    // JsonHelper.getReg before code 1 closes the screen. Any other result, or a
                    // reply that is not JSON, sends 2.
                    if (object.getString("result").equals("1")) {
                        JsonHelper.getReg(re);
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(2);
                }
                // Sent after the outcome code, so the overlay is hidden after the result toast has
                // been queued.
                handler.sendEmptyMessage(88);
            }
        });
    }

    /**
     * 通过账号获取用户Id
     */
    public void getId(boolean flag) {
        // Cleared first so that a failed lookup cannot leave an older record in place for checknew
        // or postPassWord to use.
        userInfoEntity = null;
        JSONObject obj = new JSONObject();
        try {
            // The account number is sent under the key "thirdId".
            obj.put("thirdId", mobileNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "post数据  --: " + obj.toString());
        final OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, obj.toString());
        Request request = new Request.Builder()
                .url("http://203.0.113.1:8260/discussion/ws/user/find_all")
                .post(body)
                .build();
        final Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure sends code 0 whatever flag is, so even on submit it shows the
                // generic toast rather than 55.
                handler.sendEmptyMessage(0);
                handler.sendEmptyMessage(88);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String re = response.body().string();
                Log.i(TAG, "httpGet1 OK: " + re);
                try {
                    JSONObject jsonObject = new JSONObject(re);
                    // Success needs two things: "result" equal to "1" in the raw JSON, and then
                    // getResult() == 1 on the parsed entity.
                    if (jsonObject.getString("result").equals("1")) {
                        userInfoEntity = JsonHelper.getUserInfo(re);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (userInfoEntity != null && userInfoEntity.getResult() == 1) {
                    // flag tells the two callers apart. true (from submit) goes on to posting
                    // through 44. false (the prefetch in onCreate) stops here.
                    if (flag) handler.sendEmptyMessage(44);
                } else {
                    // A failed prefetch only shows the generic toast. A failed lookup on submit
                    // sends 55, which closes the screen with result 0.
                    if (!flag) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(55);
                    }
                }
                handler.sendEmptyMessage(88);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Closes with result 0 and still passes the key event to the superclass.
            backThActivity(0);
        }
        return super.onKeyDown(keyCode, event);
    }
}
