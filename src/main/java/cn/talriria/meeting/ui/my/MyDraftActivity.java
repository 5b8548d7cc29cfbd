/*
 * Shows the signed-in user's saved drafts in a list and lets the user clear them all at once.
 * onCreate reads the user id from stored preferences, wires the list click, then getData posts
 * that id to the server on an OkHttp background thread. The network callbacks never touch views
 * themselves; they post numbered messages to handler, which updates the list, the empty view and
 * the loading spinner on the main thread. Clearing runs img_clear, then the popTrade confirmation,
 * then message 44, then delData, whose outcome returns as message 11 or 12. Tapping a draft opens
 * SendMessageActivity for a result, and a returned code of 1 or 11 reloads the list.
 */
package cn.talriria.meeting.ui.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.talriria.meeting.R;
import cn.talriria.meeting.adapter.MyDraftAdapter;
import cn.talriria.meeting.base.BaseActivity;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.Dynamic;
import cn.talriria.meeting.entity.MydraftEntity;
import cn.talriria.meeting.ui.detail.SendMessageActivity;
import cn.talriria.meeting.utils.DataHelper;
import cn.talriria.meeting.utils.JsonHelper;
import cn.talriria.meeting.utils.SystemUtil;
import cn.talriria.meeting.utils.T;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDraftActivity extends BaseActivity {

    String id = "";
    private static final String TAG = "MyDraftActivity 草稿";
    @BindView(R.id.list)
    ListView list;
    /**
     * Holds the last fetched draft list; getData clears it before each request, handler case 1
     * sets it and initView reads it.
     */
    MydraftEntity mydraftEntity;
    List<Dynamic> listsdy;
    MyDraftAdapter adapter;
    /**
     * Set to this in onCreate and used for the adapter, toasts, preferences and the layout
     * inflater.
     */
    public Context context;
    @BindView(R.id.loading)
    RelativeLayout loading;
    @BindView(R.id.rela_nodata)
    RelativeLayout nodata;
    @BindView(R.id.page_title)
    TextView page_title;
    @BindView(R.id.img_clear)
    ImageView img_clear;
    @BindView(R.id.bgaphla)
    View bgaphla;
    @BindView(R.id.img_back)
    ImageView img_back;
    /**
     * Null whenever no confirmation dialog is showing; popTrade creates it and its dismiss
     * listener sets it back to null.
     */
    private PopupWindow tPopupWindow;
    /**
     * Both stay empty strings when no stored user is found, in which case getData and delData post
     * an empty userId.
     */
    String mName = "";
    String mId = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setTopBackground(getWindow(), this);
        setContentView(R.layout.mydraft);
        ButterKnife.bind(this);
        context = this;
        page_title.setText("我的草稿");

        // The stored user map may be null or empty; the id read here is the only request parameter
        // of both server calls.
        HashMap<String, Object> muser = DataHelper.getPreferencesData("authenticatedUser", context);
        if (muser != null && !muser.isEmpty()) {
            mName = (String) muser.get("userName");
            mId = (String) muser.get("userId");
        }
        // The item listener is attached before the first load so rows are clickable as soon as the
        // adapter fills them.
        initclick();

        getData();
    }

    public void initclick() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The row is read back from the adapter itself, so position i always matches the
                // list currently shown; its parent id and content let the editor reopen this
                // draft.
                MydraftEntity.ResponseBean entity = (MydraftEntity.ResponseBean) adapterView.getAdapter().getItem(i);

                Intent intent = new Intent(MyDraftActivity.this.context, SendMessageActivity.class);
                intent.putExtra("id", entity.getParentId());
                intent.putExtra("content", entity.getContent());
                // Request code 0 is not checked later; onActivityResult reacts only to the result
                // code.
                startThActivityResultIntent(intent, 0);
                overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
            }
        });


    }

    /**
     * Created on the main thread, so every case runs on the UI thread: 1 shows data, 2 shows the
     * empty view, 88 hides the spinner, 0 reports a load failure, 11 and 12 report the clear
     * result, and 44 starts clearing.
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // Reached only when the server answered result "1" and the parsed entity also
                    // carries result 1.
                    mydraftEntity = (MydraftEntity) msg.obj;
                    initView();
                    break;
                case 2:
                    nodata.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                    break;
                // Each callback sends 88 after its outcome message from the same thread, so the
                // spinner hides only after the outcome has been applied.
                case 88:
                    loading.setVisibility(View.GONE);
                    break;
                case 0:
                    T.show(context, "获取数据失败，请重试");
                    break;
                case 11:
                    T.show(context, "清空成功");
                    list.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                    break;
                case 12:
                    T.show(context, "清空失败");
                    break;
                case 44:
                    delData();
                    break;
                // Any unknown code is treated as a failed load and also hides the spinner.
                default:
                    T.show(context, "获取数据失败，请重试");
                    loading.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private View.OnKeyListener tbacklistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // 按下返回键时关闭弹窗
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
                    && tPopupWindow != null && tPopupWindow.isShowing()) {
                tPopupWindow.dismiss();
            }
            // Returning false leaves the back key event free for other handlers after the popup is
            // closed.
            return false;
        }
    };

    public void initView() {
        // A null entity or an empty response both show the empty view, which also disables the
        // clear button through the check in click.
        if (mydraftEntity == null || mydraftEntity.getResponse().size() <= 0) {
            nodata.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        } else {
            list.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
            // The adapter is created once; later loads hand it the new list and refresh it in
            // place.
            if (adapter == null) {
                adapter = new MyDraftAdapter(mydraftEntity.getResponse(), context);
                list.setAdapter(adapter);
            } else {
                adapter.setdata(mydraftEntity.getResponse());
                adapter.notifyDataSetChanged();
            }

        }
    }


    public void getData() {
        // Cleared before the request; it is only filled again when case 1 arrives.
        mydraftEntity = null;
        loading.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", mId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "  post数据   --: " + jsonObject.toString());
        OkHttpClient okHttpClient = new OkHttpClient();
        MediaType JSON = Constants.JSON;
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        //定义请求的参数
        Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/subject_message_deaft/find_by_user")
                .post(body)
                .build();
        //创建一个Call
        final Call call = okHttpClient.newCall(request);

        // enqueue runs the request off the main thread, which is why both callbacks go through
        // handler instead of touching views.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
                handler.sendEmptyMessage(88);
                Log.i(TAG, "  get  ffff数据   --: " + e.toString());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body can be read only once, so it is kept as a string for logging and both
                // parses.
                final String mresult = response.body().string();
                Log.i(TAG, "  get  sss数据   --: " + mresult);
                try {
                    JSONObject jsonobject = new JSONObject(mresult);
                    // A missing result key throws JSONException and is reported as failure; "1"
                    // means drafts exist, "2" means none, anything else is a failure.
                    String result = jsonobject.getString("result");
                    if (result.equals("1")) {
                        MydraftEntity entity = JsonHelper.getMydraft(mresult);
                        // The parsed entity is checked again, so a reply whose top level says "1"
                        // but fails to parse still ends as message 0.
                        if (entity == null || entity.getResult() != 1) {
                            handler.sendEmptyMessage(0);
                        } else {
                            handler.obtainMessage(1, entity).sendToTarget();
                        }


                    } else if (result.equals("2")) {
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
                // Sent on every onResponse path, including after a parse error, so the spinner
                // never stays up after a reply.
                handler.sendEmptyMessage(88);

            }
        });
    }


    /**
     * Same request shape as getData but sent to the delete-all endpoint; it is only started from
     * handler case 44 after the user confirms.
     */
    public void delData() {
        loading.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", mId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "  post数据   --: " + jsonObject.toString());
        OkHttpClient okHttpClient = new OkHttpClient();
        MediaType JSON = Constants.JSON;
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        //定义请求的参数
        Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/subject_message_deaft/delete_all")
                .post(body)
                .build();
        //创建一个Call
        final Call call = okHttpClient.newCall(request);

        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(12);
                handler.sendEmptyMessage(88);
                Log.i(TAG, "  get  ffff数据   --: " + e.toString());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String mresult = response.body().string();
                Log.i(TAG, "  get  sss数据   --: " + mresult);
                try {
                    JSONObject jsonobject = new JSONObject(mresult);
                    String result = jsonobject.getString("result");
                    if (result.equals("1")) {
                        // A successful clear hides the list and shows the empty view directly
                        // without fetching again.
                        handler.sendEmptyMessage(11);
                    } else {
                        handler.sendEmptyMessage(12);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(12);
                }
                handler.sendEmptyMessage(88);

            }
        });
    }

    @OnClick({R.id.img_back, R.id.img_clear})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // Result code 1 is handed back to the calling screen both here and on the hardware
                // back key.
                setResult(1);
                backThActivity();
                break;
            case R.id.img_clear:
                // Clearing is offered only when no request is running and drafts are on screen, so
                // it cannot overlap a load or act on an empty list.
                if (loading.getVisibility() == View.GONE && nodata.getVisibility() == View.GONE) //不在加载中且有数据
                    popTrade(view);
                break;
        }
    }

    /**
     * 清空草稿确认弹窗
     */
    private void popTrade(View pview) {
        // Alpha 160 out of 255 dims the screen behind the dialog; the popup's dismiss listener
        // hides this overlay again.
        bgaphla.getBackground().setAlpha(160);
        bgaphla.setVisibility(View.VISIBLE);
        if (tPopupWindow == null) {
            // 一个自定义的布局，作为显示的内容
            LayoutInflater mLY = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = mLY.inflate(R.layout.popu_clear, null);
            // Created non-focusable and made focusable below before it is shown.
            tPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    false);

            Button ok = (Button) view.findViewById(R.id.ok);
            Button cancel = (Button) view.findViewById(R.id.cancel);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing goes through message 44 so delData runs on a later handler turn,
                    // after this dialog has been dismissed.
                    handler.sendEmptyMessage(44);
                    dismisstPopupWindow();
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismisstPopupWindow();
                }
            });

            tPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    bgaphla.setVisibility(View.GONE);
                    // Dropping the reference makes the next popTrade inflate a fresh layout with
                    // fresh listeners.
                    tPopupWindow = null;
                }
            });

        }
        tPopupWindow.setTouchable(true);
        tPopupWindow.setFocusable(true);
        // A background drawable is set before showing because PopupWindow needs one for outside
        // touches and back presses to dismiss it.
        tPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        tPopupWindow.setOutsideTouchable(true);
        tPopupWindow.showAtLocation(pview, Gravity.CENTER, 0, 0);

        // 背景
        ColorDrawable colorDrawable = new ColorDrawable(0);
        // After showing, the background is swapped for a fully transparent colour so only the
        // dialog layout is visible.
        tPopupWindow.setBackgroundDrawable(colorDrawable);

    }

    /**
     * 消失tPopupWindow
     */
    private void dismisstPopupWindow() {
        // Guarded so ok and cancel do nothing when the popup is already gone or hidden.
        if (tPopupWindow != null && tPopupWindow.isShowing()) {
            tPopupWindow.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听back键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Matches the img_back path so either way of leaving returns result code 1.
            setResult(1);
            backThActivity();// 触发返回Activity事件

        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editor returning 11 or 1 means the drafts may have changed, so the list is fetched
        // again; other codes leave it as shown.
        if (resultCode == 11 || resultCode == 1) {
            getData();
        }
    }
}
