/*
 * Lets the user choose a new password, typed twice, and sends it to the server. Both fields drop
 * any character that is not an ASCII letter or digit as it is typed. On submit, checknew checks
 * length and equality, then postPassWord posts the stored user id and the new password as JSON on
 * an OkHttp background thread. The network callback only sends message codes to the handler, which
 * shows the outcome on the UI thread, hides the loading overlay and, on success, returns result 5
 * to the caller.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.talriria.meeting.R;
import cn.talriria.meeting.base.BaseActivity;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.RegisterReturnEntity;
import cn.talriria.meeting.utils.DataHelper;
import cn.talriria.meeting.utils.JsonHelper;
import cn.talriria.meeting.utils.StringUtils;
import cn.talriria.meeting.utils.SystemUtil;
import cn.talriria.meeting.utils.T;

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

/**          类说明   输入新密码的界面
 */
public class PassWordNewActivity extends BaseActivity {
    /**
     * Log tag used by the request and response log lines.
     */
    String TAG = "PassWordReActivity";

    /**
     * Set to this activity in onCreate and used for the preference read and every toast.
     */
    public Context context;

    @BindView(R.id.img_back) ImageView img_back;             //  后退按钮
    @BindView(R.id.img_vision) ImageView img_vision;         //  看密码的按钮
    @BindView(R.id.ed_register_num) MaterialEditText ed_register_num;   //  新密码输入框
    @BindView(R.id.ed_register_numb) MaterialEditText ed_register_numb; //  重复输入
    @BindView(R.id.loading) RelativeLayout loading;         //  加载的动画蒙板


    /**
     * These three stay null when the "authenticatedUser" preference map is null or empty; only mId
     * is read later, by postPassWord.
     */
    String mName;//用户名
    String mId;//用户的id
    String logoName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setTopBackground(this.getWindow(), this);
        setContentView(R.layout.password);

        ButterKnife.bind(this);
        context = this;

        HashMap<String, Object> dataMap = DataHelper.getPreferencesData("authenticatedUser", context);      //  读取SharedPreferences中存储的用户信息
        if (dataMap != null && !dataMap.isEmpty()) {
            mName = (String) dataMap.get("userName");
            mId = (String) dataMap.get("userId");
            logoName = (String) dataMap.get("logoName");
        }

        // Text class plus password variation hides the characters; the eye button later toggles
        // only this first field.
        ed_register_num.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);// 密码隐藏

        ed_register_numb.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);// 密码隐藏

        ed_register_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // When filtering changes the text, setText replaces it, which fires this listener
                // again; on that second pass the text is already clean, so nothing is replaced and
                // the loop stops. Example: "ab#1" becomes "ab1" and the cursor moves to position
                // 3.
                if (ed_register_num.getText().toString().length() > 0) {
                    String registerpw = ed_register_num.getText().toString();
                    String pw = stringFilterpw(registerpw.toString());
                    if (!registerpw.equals(pw)) {//字符串不等，说明有非字母数字的字符，过滤一次后，覆盖掉之前的输入
                        ed_register_num.setText(pw);
                        // 设置新的光标所在位置

                        ed_register_num.setSelection(pw.length());

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Same filter for the confirmation field, so both values hold only letters and digits
        // before checknew compares them.
        ed_register_numb.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (ed_register_numb.getText().toString().length() > 0) {
                    String registerpw = ed_register_numb.getText().toString();
                    String pw = stringFilterpw(registerpw.toString());
                    if (!registerpw.equals(pw)) {//字符串不等，说明有非字母数字的字符，过滤一次后，覆盖掉之前的输入
                        ed_register_numb.setText(pw);
                        // 设置新的光标所在位置

                        ed_register_numb.setSelection(pw.length());

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     *  方法描述  过滤掉非数字、字母的内容
     */
    public static String stringFilterpw(String str) throws PatternSyntaxException {
        // 清除掉所有特殊字符
        String regEx = "[^a-zA-Z0-9]"; // 要过滤掉的
        // The class matches any character outside a-z, A-Z and 0-9, and replaceAll removes every
        // match before the trim. Example: "a b-9" gives "ab9".
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();

    }

    /**
     * Four views share this handler, which branches on the view id.
     */
    @OnClick({R.id.img_back, R.id.btn_registerpw_submit, R.id.btn_registerpw_back, R.id.img_vision})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // Result 0 tells the caller that no password was changed; only a successful update
                // returns 5.
                setResult(0);

                backThActivity();
                break;

            case R.id.btn_registerpw_back:
                setResult(0);
                backThActivity();
                break;
            case R.id.btn_registerpw_submit:
                checknew();
                break;
            case R.id.img_vision:   //  看密码
                // isvision holds the current state, and each press flips it, swaps the icon and
                // switches the input type. The cursor is then put after the last character so
                // typing continues at the end.
                if (isvision) {
                    isvision = false;
                    img_vision.setImageResource(R.mipmap.func_unvisibility);
                    ed_register_num.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);// 密码隐藏
                    //设置光标设于文本只尾部
                    Editable etext = ed_register_num.getText();
                    Selection.setSelection(etext, etext.length());
                } else {
                    isvision = true;
                    img_vision.setImageResource(R.mipmap.func_visibility);
                    ed_register_num.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);// 密码可见
                    //设置光标设于文本只尾部
                    Editable etext = ed_register_num.getText();
                    Selection.setSelection(etext, etext.length());
                }
                break;

        }

    }

    /**
     * Starts false to match the hidden input type set in onCreate.
     */
    boolean isvision = false;//密码是否可见

    /**
     *  方法描述  检查新密码输入是否满足要求
     */
    public void checknew() {
        // Checks run in order; the first one that fails shows its toast and stops. Because the
        // watchers strip other characters, the lengths count only letters and digits. Example: 5
        // characters fail the minimum, 6 to 12 pass, and 13 fail the maximum.
        if (StringUtils.isEmpty(ed_register_num.getText().toString())) {
            T.showShort(context, "新密码为空");
        } else if (ed_register_num.getText().toString().length() < 6) {
            T.showShort(context, "新密码长度小于6");
        } else if (ed_register_num.getText().toString().length() > 12) {
            T.showShort(context, "新密码长度大于" + 12);
        } else if (!ed_register_num.getText().toString().equals(ed_register_numb.getText().toString())) {
            T.showShort(context, "2次密码输入不一致，请重新输入");
        } else {
            postPassWord();
        }

    }

    /**
     *  方法描述  发起请求，将新密码的信息发送给服务器
     */
    public void postPassWord() {
        // The overlay is shown before mId is checked; the else branch hides it again if no request
        // is sent.
        loading.setVisibility(View.VISIBLE);
        if(!StringUtils.isEmpty(mId)) {
            JSONObject json2 = new JSONObject();
            // A JSONException here is only printed, so the body holds whatever fields were added
            // before it.
            try {
                json2.put("id", mId);
                json2.put("password", ed_register_num.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only the id is logged, not the password.
            Log.i(TAG, "post数据  --: id=" + mId);

            // 第一步,创建OkHttpClient对象
            OkHttpClient okHttpClient = new OkHttpClient();
            // 第二步,创建requestBody
            RequestBody requestBody = RequestBody.create(Constants.JSON, json2.toString());
            //创建Request
            Request request = new Request.Builder().url("http://203.0.113.10:8260/discussion/ws/user/update_password").post(requestBody).build();
            //3.创建call对象
            Call call = okHttpClient.newCall(request);
            //异步任务(使用回调的方式来返回结果)
            call.enqueue(new Callback() {
                // Both callbacks run on an OkHttp thread, so they post codes to the handler
                // instead of touching views: 0 reports failure, then 88 hides the overlay.
                @Override
                public void onFailure(Call call, IOException e) {
                    handler.sendEmptyMessage(0);
                    handler.sendEmptyMessage(88);

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    //得到从网上获取资源，转换成我们想要的类型
                    String resultData = response.body().string();
                    Log.i(TAG, "httpGet1 OK: " + resultData);

                    // cc is set only when the "result" field equals "1". A missing field or bad
                    // JSON throws, is caught, and leaves cc null, so message 0 is sent. Otherwise
                    // cc.getResult() becomes the message code.
                    RegisterReturnEntity cc = null;
                    try {
                        JSONObject responseJL = new JSONObject(resultData);
                        if (responseJL.getString("result").equals("1")) {
                            cc = JsonHelper.getReg(resultData);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (cc != null) {
                        handler.sendEmptyMessage(cc.getResult());
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                    // 88 is sent last on every path, so the overlay is hidden after the outcome
                    // message has been handled.
                    handler.sendEmptyMessage(88);

                }
            });
        }else{
            T.show(context, "用户id读取错误，请重新打开应用重试");
            loading.setVisibility(View.GONE);

        }
    }

    //设置handler
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Result 5 tells the caller that the password was changed before this screen
                    // closes.
                    setResult(5);
                    backThActivity();
                    T.showShort(context, getResources().getString(R.string.getData_pw_succ));
                    break;

                case 0:
                    T.showShort(context, "修改密码失败，请重试");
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key leaves through backThActivity(0), and the event is still passed on to the
        // base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backThActivity(0);
        }
        return super.onKeyDown(keyCode, event);
    }
}
