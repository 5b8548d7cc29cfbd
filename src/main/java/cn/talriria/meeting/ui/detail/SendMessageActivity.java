/*
 * Lets the user write a message under a parent item whose id arrives in the "id" intent extra. The
 * text box is prefilled from the "content" extra, or else from a draft fetched from the server.
 * The network calls (draft fetch, draft save, message insert) run on OkHttp background threads and
 * report back only by sending what-codes to handler, which does the UI work on the main thread.
 * Leaving by img_back or the back key with text present opens a popup asking whether to save a
 * draft; a successful save then leaves through backThActivity. Submitting hands the text and id to
 * LabelActivity, and a result code of 1 from it is passed on as this activity's result before
 * leaving.
 */
package cn.talriria.meeting.ui.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.talriria.meeting.R;
import cn.talriria.meeting.base.BaseActivity;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.MydraftEntity;
import cn.talriria.meeting.entity.SendMessageEntity;
import cn.talriria.meeting.utils.DataHelper;
import cn.talriria.meeting.utils.JsonHelper;
import cn.talriria.meeting.utils.StringUtils;
import cn.talriria.meeting.utils.SystemUtil;
import cn.talriria.meeting.utils.T;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMessageActivity extends BaseActivity {

    private static final String TAG = "SendMessageAct发表新意见";
    @BindView(R.id.img_back)
    ImageView img_back;
    @BindView(R.id.txt_submit)
    TextView txt_submit;
    @BindView(R.id.page_title)
    TextView page_title;
    @BindView(R.id.sugg_content)
    EditText sugg_content;
    @BindView(R.id.loading)
    RelativeLayout   loading;
    /**
     * Dimming overlay shown behind the draft popup at alpha 160; the popup's dismiss listener
     * hides it again.
     */
    @BindView(R.id.bgaphla)
    View bgaphla;


    /**
     * Set to this in onCreate; handler and the listeners use it for toasts, so they depend on
     * onCreate having run.
     */
    public Context context;
    SendMessageEntity sendMessageEntity;

    /**
     * Parent id from the intent, sent as parentId in every request and forwarded to LabelActivity;
     * getStringExtra replaces the "" default with null when the extra is missing.
     */
    String id = "";
    String content = "";
    String mName = "";
    String mId = "";
    /**
     * Created lazily by settips and reset to null by its dismiss listener, so each prompt after a
     * dismissal builds a new popup.
     */
    private PopupWindow vPopupWindow;//退出确认
    /**
     * Written on an OkHttp thread by getDraf and read on the main thread in handler case 21.
     */
    MydraftEntity mydraftEntity;


    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, the main
     * thread, so the network callbacks post here to touch views. Codes: 0 and unknown codes mean
     * the save failed, 1 means saved, 20 means no draft, 21 means a draft exists, 88 hides
     * loading.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://保存草稿失败
                    T.show(context, "保存草稿失败，请重试");
                    break;
                case 1://保存草稿成功
                    T.show(context, "保存草稿成功");
                    // Passes 11 instead of the 0 used by the plain exits, so the exit that follows
                    // a successful save carries a different value.
                    isChange = 11;
                    backThActivity(isChange);
                    break;
                case 20://没有草稿

                    break;
                case 21://有草稿数据
                    // Takes the first draft in the response list; getDraf sends 21 only after it
                    // has checked that mydraftEntity is non-null and its result is 1.
                    String content = mydraftEntity.getResponse().get(0).getContent();
                    sugg_content.setText(content);
                    // Moves the cursor to the end so typing continues after the restored text.
                    sugg_content.setSelection(content.length());
                    break;
                case 88://隐藏加载
                    loading.setVisibility(View.GONE);
                    break;
                default:
                    T.show(context, "保存草稿失败，请重试");
                    break;
            }
        }
    };
    /**
     * Attached to the popup's content view: on a back key-down it dismisses the popup and returns
     * false, so the event is not consumed.
     */
    private View.OnKeyListener vbacklistener = new View.OnKeyListener() {
        //监听back键退出
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if (vPopupWindow != null && vPopupWindow.isShowing()) {
                            vPopupWindow.dismiss();
                        }
                }
            }
            return false;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setTopBackground(getWindow(),this);
        setContentView(R.layout.setmessage);
        butterknife.ButterKnife.bind(this);
        context = this;

        // Either extra can be absent, leaving the field null.
        id = getIntent().getStringExtra("id");
        content = getIntent().getStringExtra("content");


        // Reads the logged-in user from saved preferences; with a null or empty map, mName and mId
        // keep "" and requests go out with an empty userId.
        HashMap<String, Object> userHolderMap = DataHelper.getPreferencesData("authenticatedUser", context);
        if (null != userHolderMap && !userHolderMap.isEmpty()) {
            mName = (String) userHolderMap.get("userName");
            mId = (String) userHolderMap.get("userId");
        }
        initData();

        // Text passed in by the caller takes precedence; the server draft is fetched only when no
        // content was given.
        if (!StringUtils.isEmpty(content)) {
            sugg_content.setText(content);
            sugg_content.setSelection(content.length());
        } else {
            getDraf();
        }
    }

    /**
     * 0 until a draft save succeeds, then set to 11 by handler case 1.
     */
    int isChange = 0;


    @OnClick({R.id.txt_submit, R.id.img_back})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.img_back://返回
                // Non-empty text opens the save-draft prompt instead of leaving; empty text leaves
                // at once with 0.
                if (sugg_content.getText().toString().length() > 0) {
                    settips(loading);
                } else {
                    backThActivity(0);
                }
                break;
            case R.id.txt_submit://提交
                // Only empty text is rejected; the 1500-character limit in initData warns but does
                // not block submission.
                if (sugg_content.getText().toString().length() < 1) {
                    T.showShort(context, "请输入您的意见");
                } else {
                    Intent intent = new Intent(this, LabelActivity.class);
                    intent.putExtra("content", sugg_content.getText().toString());
                    intent.putExtra("id", id);
                    // Request code 1; onActivityResult reads only resultCode, not requestCode.
                    startActivityForResult(intent, 1);
                    overridePendingTransition(R.anim.trans_next_in,R.anim.trans_next_out);
                }

                break;
        }
    }

    /**
     * Posts the text as a new record under parentId. sendMessageEntity is nulled first, so a
     * network error, a parse error or a result other than "1" leaves it null and the handler
     * receives 0.
     */
    public void postMessage() {
        sendMessageEntity = null;
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        JSONObject json = new JSONObject();
        try {
            json.put("parentId", id);
            json.put("userId", mId);
            json.put("content", sugg_content.getText().toString());
            // Timestamp in epoch milliseconds, taken from Date.getTime.
            json.put("createDate", curDate.getTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "  post数据   --: " + json.toString());
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, json.toString());

        Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/subject_record/insert")
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException ffff) {
                handler.sendEmptyMessage(0);
                Log.i(TAG, "  get  ffff数据   --: " + ffff.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on the OkHttp thread, so every UI effect goes through handler instead of
                // touching views here.
                String re = response.body().string();
                Log.i(TAG, "  get  sss数据   --: " + re.toString());
                try {
                    JSONObject resultobj = new JSONObject(re);
                    // getString throws JSONException when "result" is missing; that is caught, the
                    // entity stays null and code 0 follows.
                    String s = resultobj.getString("result");
                    if (s.equals("1")) {
                        sendMessageEntity = JsonHelper.getSendMessage(re);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Success needs both the raw "result" string "1" and a parsed entity whose
                // getResult() is 1.
                if (sendMessageEntity != null && sendMessageEntity.getResult() == 1) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * 保存草稿
     */
    public void postdraft() {
        // Empty text sends nothing. Otherwise the loading overlay is shown and later hidden by
        // code 88.
        if (sugg_content.getText().toString().length() > 0) {
            loading.setVisibility(View.VISIBLE);
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            JSONObject json = new JSONObject();
            try {
                json.put("parentId", id);
                json.put("userId", mId);
                json.put("content", sugg_content.getText().toString());
                json.put("createDate", curDate.getTime());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "  post数据   --: " + json.toString());
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(Constants.JSON, json.toString());

            Request request = new Request.Builder()
                    .url("http://203.0.113.10:8260/discussion/ws/subject_message_deaft/insert")
                    .post(body)
                    .build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException ffff) {
                    handler.sendEmptyMessage(0);
                    // Both codes are queued in order, so the failure toast appears and the loading
                    // overlay is hidden.
                    handler.sendEmptyMessage(88);
                    Log.i(TAG, "保存草稿失败" + "   --: " + ffff.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String re = response.body().string();
                    Log.i(TAG, "save draft OK: " + re);
                    try {
                        JSONObject resultobj = new JSONObject(re);
                        String s = resultobj.getString("result");
                        if (s.equals("1")) {
                            // Code 1 shows the success toast and leaves via backThActivity(11), so
                            // a saved draft ends the screen.
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(0);
                    }
                    // Sent after the result code in both callbacks once the body has been read,
                    // including the JSON-error path, so loading is hidden whatever the outcome.
                    handler.sendEmptyMessage(88);

                }
            });
        }
    }

    /**
     * 获取草稿
     */
    public void getDraf() {
        // Looks up this user's draft under parentId. The entity is cleared first so that case 21
        // can only see this call's result.
        mydraftEntity = null;
        JSONObject json = new JSONObject();
        try {
            json.put("parentId", id);
            json.put("userId", mId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "  post数据   --: " + json.toString());
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, json.toString());

        Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/subject_message_deaft/find_by_userAndParentId")
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException ffff) {
                // A network failure is treated the same as having no draft, and the field stays
                // empty.
                handler.sendEmptyMessage(20);
                Log.i(TAG, "  get  ffff数据   --: " + ffff.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String re = response.body().string();
                Log.i(TAG, "  get  sss数据   --: " + re.toString());
                try {
                    JSONObject resultobj = new JSONObject(re);
                    String s = resultobj.getString("result");
                    if (s.equals("1")) {
                        mydraftEntity = JsonHelper.getMydraft(re);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 21 is sent only when "result" is "1" and the parsed entity's result is 1;
                // anything else sends 20.
                if (mydraftEntity != null && mydraftEntity.getResult() == 1) {
                    handler.sendEmptyMessage(21);
                } else {
                    handler.sendEmptyMessage(20);
                }
            }
        });
    }

    public void initData() {
        // Only afterTextChanged does anything; the other two callbacks are required by
        // TextWatcher.
        sugg_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Warns on every edit while the text is over 1500 characters, without truncating
                // it; for example, typing the 1501st character shows the toast, and deleting back
                // to 1500 stops it.
                if (sugg_content.getText().toString().length() > 1500) {
                    T.show(context, "已超出字数限制，请精简输入的内容");
                }

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back behaves like img_back: it prompts when there is text and leaves with 0 otherwise;
        // super.onKeyDown still runs for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (sugg_content.getText().toString().length() > 0) {
                settips(loading);
            } else {
                backThActivity(0);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 提示是否保存草稿
     */
    public void settips(View pview) {
        // Drawable alpha runs from 0 to 255, so 160 dims the screen behind the popup partway.
        bgaphla.getBackground().setAlpha(160);
        bgaphla.setVisibility(View.VISIBLE);
        if (vPopupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getApplicationContext().
                    getSystemService("layout_inflater");
            View vPopupWindows = inflater.inflate(R.layout.draft_tips, null);
            vPopupWindow = new PopupWindow(vPopupWindows, LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, false);
            int width = SystemUtil.getWidth(this);
            // The integer division happens first, so the width is 80% rounded down to a tenth; for
            // example 1080 becomes 108 * 8 = 864, and 1085 gives 864 as well.
            vPopupWindow.setWidth(width / 10 * 8);
            TextView txt_cancel = (TextView) vPopupWindows.findViewById(R.id.txt_cancel);
            TextView txt_login = (TextView) vPopupWindows.findViewById(R.id.txt_login);
            vPopupWindows.setOnKeyListener(vbacklistener);
            txt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel leaves without saving, passing 0.
                    backThActivity(0);
                    dismisstvPopupWindow();
                }
            });
            txt_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm starts the save and closes the popup at once; leaving happens later,
                    // only if handler receives code 1.
                    postdraft();
                    dismisstvPopupWindow();
                }
            });
            // Runs however the popup closes (buttons, back key, outside touch): it hides the
            // overlay and drops the reference.
            vPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    bgaphla.setVisibility(View.GONE);
                    vPopupWindow = null;
                }
            });
        }
        vPopupWindow.setTouchable(true);
        vPopupWindow.setFocusable(true);
        vPopupWindow.setBackgroundDrawable(new BitmapDrawable());//要为popWindow设置一个背景才有效
        vPopupWindow.setOutsideTouchable(true);
        vPopupWindow.showAtLocation(pview, Gravity.CENTER, 0, 0);
        // Once the popup is shown, its background is replaced with a fully transparent colour.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        vPopupWindow.setBackgroundDrawable(dw);
    }

    private void dismisstvPopupWindow() {
        if (vPopupWindow != null && vPopupWindow.isShowing()) {
            vPopupWindow.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from LabelActivity is handled: it is forwarded as this activity's
        // result 1 before leaving. Other codes keep the user on this screen.
        switch (resultCode) {
            case 1:
                setResult(1);
                backThActivity();
                break;

        }
    }
}
