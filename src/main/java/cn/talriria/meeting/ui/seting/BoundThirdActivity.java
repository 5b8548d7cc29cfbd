/*
 * Collects a new alphanumeric password twice, checks it, and sends it to a server with the account
 * number and login type passed in through the intent extras and the user id read from stored
 * preferences. Watchers on both fields strip any character that is not a letter or digit as it is
 * typed. The submit click runs checknew, which calls postthirdBound only when both entries pass.
 * postthirdBound shows the loading overlay and posts JSON asynchronously. The network callback
 * reports back only through the handler, which shows the outcome and then hides the overlay again.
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
import cn.talriria.meeting.utils.DataHelper;
import cn.talriria.meeting.utils.StringUtils;
import cn.talriria.meeting.utils.SystemUtil;
import cn.talriria.meeting.utils.T;

import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BoundThirdActivity extends BaseActivity {
    public Context context;
    String TAG = "PassWordReActivity";
    /**
     * Filled from the "number" extra and sent as "userName"; stays empty when the activity starts
     * without extras.
     */
    String mobileNo = "";// 手机号或者邮箱账号
    /**
     * Filled from the "type" extra and sent unchanged as "loginTypeId"; stays 0 when there are no
     * extras.
     */
    int type = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setTopBackground(getWindow(), this);
        setContentView(R.layout.boundthird);
        ButterKnife.bind(this);
        context = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mobileNo = bundle.getString("number");
            type = bundle.getInt("type");
        }

        // mId, mName and logoName come from the "authenticatedUser" preferences; if that map is
        // null or empty they stay null, and a null userId is then put into the request.
        HashMap<String, Object> data = DataHelper
                .getPreferencesData("authenticatedUser", context);
        if (data != null && !data.isEmpty()) {
            mName = ((String) data.get("userName"));
            mId = ((String) data.get("userId"));
            logoName = (String) data.get("logoName");
        }

        // Both fields start masked; the eye button later switches only the first field between
        // masked and visible.
        ed_register_num.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        ed_register_numb.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        ed_register_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Replacing the text from inside onTextChanged fires this watcher again, but the
                // second pass finds s1 equal to s2 and stops, so there is no loop.
                if (ed_register_num.getText().toString().length() > 0) {
                    String s1 = ed_register_num.getText().toString();
                    String s2 = stringFilterpw(s1.toString());
                    if (!s1.equals(s2)) {
                        ed_register_num.setText(s2);
                        // setText puts the cursor at the start, so it is moved to the end to let
                        // typing continue where it was.
                        ed_register_num.setSelection(s2.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ed_register_numb.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (ed_register_numb.getText().toString().length() > 0) {
                    String s1 = ed_register_numb.getText().toString();
                    String s2 = stringFilterpw(s1.toString());
                    if (!s1.equals(s2)) {
                        ed_register_numb.setText(s2);
                        ed_register_numb.setSelection(s2.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Removes every character outside a-z, A-Z and 0-9, then trims; for example "ab c#1" becomes
     * "abc1". The trim can never change anything, because spaces are already removed.
     */
    public static String stringFilterpw(String str)
            throws PatternSyntaxException {
        // 只允许字母和数字
        String regEx = "[^a-zA-Z0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    @BindView(R.id.ed_register_num)
    EditText ed_register_num;
    @BindView(R.id.ed_register_numb)
    EditText ed_register_numb;

    @OnClick({R.id.img_back, R.id.img_vision, R.id.btn_registerpw_back, R.id.btn_registerpw_submit}
    )
    public void click(View v) {
        // Both back controls set result code 0 before leaving; only a successful handler message
        // leaves through backThActivity(1).
        switch (v.getId()) {
            case R.id.img_back:
                setResult(0);
                backThActivity();
                break;
            case R.id.img_vision:
                // isvision is the current visibility of the first field; each click flips it and
                // swaps the eye icon to match.
                if (isvision) {
                    isvision = false;
                    img_vision.setImageResource(R.mipmap.func_unvisibility);
                    ed_register_num.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable etext = ed_register_num.getText();
                    // Changing the input type resets the cursor, so it is put back at the end of
                    // the text.
                    Selection.setSelection(etext, etext.length());
                } else {
                    isvision = true;
                    img_vision.setImageResource(R.mipmap.func_visibility);
                    ed_register_num.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    Editable etext = ed_register_num.getText();
                    Selection.setSelection(etext, etext.length());
                }
                break;
            case R.id.btn_registerpw_back:
                setResult(0);
                backThActivity();
                break;
            case R.id.btn_registerpw_submit:
                // The overlay is VISIBLE while a request is in flight, so this check blocks a
                // second submit until message 88 hides it again.
                if (loading.getVisibility() == View.GONE) {
                    checknew();
                }
                break;
            default:
                break;
        }

    }

    boolean isvision = false;

    String logoName;
    String mId;
    String mName;

    @BindView(R.id.img_vision)
    ImageView img_vision;
    @BindView(R.id.loading)
    RelativeLayout loading;

    /**
     * Created with no Looper argument while the activity is being built, so it runs on the UI
     * thread. This lets OkHttp's background callbacks change views and show messages only by
     * sending codes here.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Always sent after the outcome code, so the overlay stays up until the result has
                // been shown.
                case 88: // 网络交互弹框取消
                    loading.setVisibility(View.GONE);
                    break;
                case 0:
                    T.showShort(context,
                            getResources().getString(R.string.getData_fail)
                    );
                    break;
                case 1: //修改密码成功
                    backThActivity(1);
                    T.showShort(context,
                            getResources().getString(R.string.getData_pw_succ));
                    break;
                case 2: //修改密码失败
                    T.showShort(context,
                            "密码修改失败，请稍后再试。");
                    break;
                case 20: //绑定账号失败
                    T.show(context, "设置密码失败，请重试");
                    break;
                // The only code that postthirdBound's callbacks send for success; every failure
                // path sends 20.
                case 21: //绑定账号成功
                    T.show(context, "绑定成功");
                    backThActivity(1);
                    break;
                default:
                    T.showShort(context,
                            getResources().getString(R.string.getData_fail));
                    break;
            }
        }
    };

    /**
     * The checks run in a fixed order, and only the first failing one is reported. For example,
     * "abc12" is stopped at the length check with five characters, before the confirmation field
     * is looked at. The request is sent only when both fields hold at least six characters and
     * match exactly.
     */
    public void checknew() {
        if (StringUtils.isEmpty(ed_register_num.getText().toString())) {
            T.showShort(context, "密码为空");
        } else if (ed_register_num.getText().toString().length() < 6) {
            T.showShort(context, "密码长度小于6");
        } else if (StringUtils.isEmpty(ed_register_numb.getText().toString())) {
            T.showShort(context, "确认密码为空");
        } else if (ed_register_numb.getText().toString().length() < 6) {
            T.showShort(context, "确认密码长度小于6");
        } else if (ed_register_num.getText().toString().equals(ed_register_numb.getText().toString())) {
            //上传服务器绑定
            postthirdBound();
        } else {
            T.showShort(context, "2次密码输入不一致，请重新输入");
        }
    }

    //上传服务器绑定
    public void postthirdBound() {
        // Shown before the request is built, and hidden only through message 88.
        loading.setVisibility(View.VISIBLE);
        JSONObject obj = new JSONObject();
        try {
            obj.put("userName", mobileNo);
            obj.put("userId", mId);
            // Both fields are already filtered to letters and digits, so only alphanumeric text is
            // sent.
            obj.put("passWord", ed_register_num.getText().toString().toString().toString());
            obj.put("loginTypeId", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 日志中不输出密码
        Log.i(TAG, "post数据  --: userName=" + mobileNo + ", userId=" + mId + ", loginTypeId=" + type);
        OkHttpClient client = new OkHttpClient();
        // Constants.JSON supplies the media type, and the body is the JSON object serialized as a
        // string.
        RequestBody body = RequestBody.create(Constants.JSON, obj.toString());
        Request request = new Request.Builder().url("http://203.0.113.10:8260/discussion/ws/user/emailOrPhoneAddressPass").post(body).build();
        Call call = client.newCall(request);

        // enqueue returns at once; these callbacks run on an OkHttp worker thread, which is why
        // they only send handler messages.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call failedCall, IOException e) {
                // A transport failure is reported as 20, the same as a rejected request, and is
                // followed by 88 so the overlay is hidden.
                handler.sendEmptyMessage(20);
                handler.sendEmptyMessage(88);
            }

            @Override
            public void onResponse(Call respondedCall, Response response) throws IOException {
                String msg = response.body().string();
                Log.i(TAG, "httpGet1 OK: " + msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // getString throws when "result" is missing, and that case falls into the
                    // JSONException branch, which reports 20.
                    String result = jsonObject.getString("result");
                    // Only the exact string "1" counts as success; any other value, including "0"
                    // or an empty string, sends 20.
                    if (result.equals("1")) {
                        handler.sendEmptyMessage(21);
                    } else {
                        handler.sendEmptyMessage(20);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(20);
                }
                // Sent on both the parsed and the error paths of onResponse, so a response that
                // arrives always ends with the overlay hidden.
                handler.sendEmptyMessage(88);
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through backThActivity(0) before the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backThActivity(0);
        }
        return super.onKeyDown(keyCode, event);
    }
}
