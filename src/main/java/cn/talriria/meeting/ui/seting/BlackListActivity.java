/*
 * Shows the signed-in user's blacklist from a server and lets the user remove one entry or clear
 * the whole list. getData, postcancelSingle and postcancelAll each post a JSON body holding the
 * user id through OkHttp, asynchronously. Their callbacks touch no views; they only send integer
 * codes to the shared handler, which applies UI changes on the main thread. A successful removal
 * or clear triggers getData again, and a fetched list reaches the screen through initData and
 * BlackAdapter. Each request shows the loading overlay when it starts, and code 88 hides it once
 * the request ends.
 */
package cn.talriria.meeting.ui.seting;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.talriria.meeting.R;
import cn.talriria.meeting.adapter.BlackAdapter;
import cn.talriria.meeting.base.BaseActivity;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.BlackEntity;
import cn.talriria.meeting.ui.personal.UserInfoActivity;
import cn.talriria.meeting.utils.DataHelper;
import cn.talriria.meeting.utils.JsonHelper;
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

public class BlackListActivity extends BaseActivity {

    @BindView(R.id.img_back)
    ImageView img_back;

    @BindView(R.id.img_clear) ImageView img_clear;

    @BindView(R.id.list)
    ListView list;
    /**
     * Dimming layer behind the clear-confirmation popup: popTrade shows it and the popup's dismiss
     * listener hides it.
     */
    @BindView(R.id.bgaphla) View      bgaphla;
    /**
     * Loading overlay, visible while a request is in flight; click also checks it to block a clear
     * during a request.
     */
    @BindView(R.id.loading) RelativeLayout loading;
    /**
     * Shown in place of the list when a fetch fails or returns no entries.
     */
    @BindView(R.id.rela_nodata) RelativeLayout rela_nodata;
    @BindView(R.id.ln_empty) LinearLayout ln_empty;

    /**
     * Created on the first non-empty load and reused afterwards, so later loads only swap its
     * data.
     */
    BlackAdapter adapter;
    @BindView(R.id.page_title) TextView page_title;
    public Context context;
    public String TAG = "BlackListActivity黑名单";
    /**
     * Written on the OkHttp callback thread in getData and read on the main thread. getData sets
     * it to null first, so row clicks and the clear button do nothing while a fetch is pending.
     */
    BlackEntity blackEntity;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, the main
     * thread, so network callbacks reach the views safely through these codes.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://请求数据失败，提示吐司，显示无数据
                    T.show(context, "获取数据失败，请重试");
                    rela_nodata.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                    break;
                case 1://请求数据成功，显示列表
                    initData();
                    break;
                case 2://无数据时显示
                    rela_nodata.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                    break;
                case 44://list菜单列表 取消
                    // arg1 is a row index into the same response list the adapter shows.
                    int position = msg.arg1;
                    String uid = blackEntity.getResponse().get(position).getBlacklistId();
                    postcancelSingle(uid);
                    break;
                // Every callback path sends 88 last, so the overlay hides on success, on a server
                // error and on a network failure.
                case 88:
                    loading.setVisibility(RelativeLayout.GONE);
                    break;


                case 45://点击清空黑名单
                    postcancelAll();
                    break;
                case 42://清空全部成功
                    T.show(context, "清空黑名单成功");
                    // Reloads from the server so the list matches the cleared state.
                    getData();
                    break;
                case 43://清空全部失败
                    T.show(context, "清空黑名单失败");
                    break;

                case 11://移除单个成功
                    T.show(context, "移除黑名单成功");
                    // Fetches the list again instead of dropping the row locally.
                    getData();
                    break;
                case 13://移除单个失败
                    T.show(context, "移除黑名单失败");
                    break;

            }
        }

        ;
    };
    /**
     * Both stay empty when no stored user is found, and requests send whatever mId holds.
     */
    String mName = "", mId = "";

    @Override protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setTopBackground(getWindow(), this);
        setContentView(R.layout.blacklist);
        ButterKnife.bind(this);
        context = this;
        page_title.setText("黑名单");
        // The stored login map supplies the user id that every request body carries.
        HashMap<String, Object> authenticatedUser =
                DataHelper.getPreferencesData("authenticatedUser", context);
        if (authenticatedUser != null && !authenticatedUser.isEmpty()) {
            mName = (String) authenticatedUser.get("userName");
            mId = (String) authenticatedUser.get("userId");
        }


        // Runs after mId is read, because the request body needs it.
        getData();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                              long id) {
                // A row tapped before any data has arrived, or during a reload, is ignored.
                if (blackEntity == null) {
                    return;
                }
                String uid = blackEntity.getResponse().get(position).getBlacklistId();
                // A row holding the user's own id shows a hint instead of opening a profile.
                if (uid.equals(mId)) {
                    T.show(context, "本人信息请到个人中心查看");
                } else {

                    Intent intent = new Intent(context, UserInfoActivity.class);
                    intent.putExtra("uId", uid);
                    intent.putExtra("uName", blackEntity.getResponse().get(position).getName());
                    // Passes the row's id and name to the profile screen, started with request
                    // code 1.
                    startActivityForResult(intent, 1);
                    overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                }
            }
        });
    }

    /**
     * Chooses between the list and the no-data view. For example, the first load with three
     * entries creates the adapter. A reload after a single removal (code 11, then getData, then
     * code 1) lands here again and reuses the adapter through setdata and notifyDataSetChanged.
     */
    public void initData() {
        if (blackEntity != null && blackEntity.getResponse().size() > 0) {
            list.setVisibility(View.VISIBLE);
            rela_nodata.setVisibility(View.GONE);
            if (adapter != null) {
                adapter.setdata(blackEntity.getResponse());
                adapter.notifyDataSetChanged();
            } else {
                adapter = new BlackAdapter(blackEntity.getResponse(), context, handler);
                list.setAdapter(adapter);
            }
        } else {
            list.setVisibility(View.GONE);
            rela_nodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the back and clear icons bound by ButterKnife.
     */
    @OnClick({ R.id.img_back, R.id.img_clear }) public void click(View view) {
        switch (view.getId()) {
            case R.id.img_back://返回
                backThActivity();
                break;

            case R.id.img_clear://清空黑名单
                // Offers the clear prompt only when no request is running and there is at least
                // one entry to clear.
                if (loading.getVisibility() == RelativeLayout.GONE) {
                    if (blackEntity != null && blackEntity.getResponse().size() > 0) {
                        popTrade(view);
                    }
                }

                break;
        }
    }

    /**
     * Null whenever no popup exists; the dismiss listener sets it back to null, so each open
     * builds a new popup.
     */
    private PopupWindow tPopupWindow;

    /**
     * Shows a centred confirmation dialog over a dimmed background; confirming sends code 45,
     * which starts the clear-all request.
     */
    private void popTrade( View pview) {

        // Alpha runs from 0 to 255, so 160 gives a partial dim.
        bgaphla.getBackground().setAlpha(160);
        bgaphla.setVisibility(View.VISIBLE);
        if (tPopupWindow == null) {
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View myview = inflater.inflate(R.layout.popu_clear, null);
            tPopupWindow = new PopupWindow(myview, ActionBar.LayoutParams.WRAP_CONTENT,
                    ActionBar.LayoutParams.WRAP_CONTENT, false);
            TextView txt_popu_title = (TextView) myview.findViewById(R.id.txt_popu_title);
            TextView txt_popu_content = (TextView) myview.findViewById(R.id.txt_popu_content);
            Button ok = (Button) myview.findViewById(R.id.ok);
            Button cancel = (Button) myview.findViewById(R.id.cancel);
            txt_popu_title.setText("清空黑名单");
            txt_popu_content.setText("黑名单将被清空，是否确认");
            myview.setFocusable(true);
            myview.setFocusableInTouchMode(true);
            // The popup takes focus, so the back key reaches this content view and closes the
            // popup here rather than the activity.
            myview.setOnKeyListener(tbacklistener);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    dismisstPopupWindow();
                    // The popup closes first; the clear then starts from the handler on the main
                    // thread.
                    handler.sendEmptyMessage(45);
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    dismisstPopupWindow();
                }
            });
            tPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    bgaphla.setVisibility(View.GONE);
                    tPopupWindow = null;
                }
            });
        }

        tPopupWindow.setTouchable(true);
        tPopupWindow.setFocusable(true);
        // A non-null background lets outside touches close the popup once it is shown; after
        // showing, it is replaced with a transparent colour whose alpha is zero.
        tPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        tPopupWindow.setOutsideTouchable(true);
        tPopupWindow.showAtLocation(pview, Gravity.CENTER, 0, 0);
        ColorDrawable dw = new ColorDrawable(0x0000000);
        tPopupWindow.setBackgroundDrawable(dw);
    }

    /**
     * Safe to call when the popup is absent or already hidden.
     */
    private void dismisstPopupWindow() {
        if (tPopupWindow != null && tPopupWindow.isShowing()) {
            tPopupWindow.dismiss();
        }
    }

    /**
     * Returns false, so the key event still goes on to other handlers after the popup closes.
     */
    private View.OnKeyListener tbacklistener = new View.OnKeyListener() {
        @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                if (tPopupWindow != null && tPopupWindow.isShowing()) {
                    tPopupWindow.dismiss();
                }
            }
            return false;
        }
    };

    /**
     * Asks the server to clear every entry for mId. A "result" of "1" sends 42. Any other result,
     * a body that does not parse or a network failure sends 43. Code 88 follows in each case.
     */
    public void postcancelAll() {
        // Called from the handler, so the overlay is shown on the main thread.
        loading.setVisibility(RelativeLayout.VISIBLE);
        JSONObject obj = new JSONObject();
        try {
            obj.put("userId", mId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i(TAG, "post数据  --: " + obj.toString());
        // Each request builds its own client.
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, obj.toString());
        Request request = new Request.Builder().url(
                "http://203.0.113.10:8260/discussion/ws/user_blacklist/clean_all").post(body)
                .build();
        Call call = client.newCall(request);
        // Callbacks run off the main thread, which is why they only send handler messages.
        call.enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException e) {
                Log.i(TAG, "用户 eee: " + e);
                handler.sendEmptyMessage(43);
                handler.sendEmptyMessage(88);
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                // The response body can be read only once, so it is kept in re for both logging
                // and parsing.
                String re = response.body().string();
                Log.i(TAG, "用户 458 OK: " + re);
                JSONObject jsonlogin;
                try {
                    jsonlogin = new JSONObject(re);
                    String result = jsonlogin.getString("result");
                    if (result.equals("1")) {
                        handler.sendEmptyMessage(42);
                    } else {
                        handler.sendEmptyMessage(43);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(43);
                }

                handler.sendEmptyMessage(88);
            }
        });
    }

    /**
     * Removes one entry by posting the user id, the entry's blacklist id and status "1" to an
     * endpoint other than the fetch. "result" "1" sends 11; anything else, a parse error or a
     * network failure sends 13; then 88.
     */
    public void postcancelSingle(String uid) {
        loading.setVisibility(RelativeLayout.VISIBLE);
        JSONObject obj = new JSONObject();
        try {
            obj.put("userId", mId);
            obj.put("blacklistId", uid);
            obj.put("status", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "post数据  --: " + obj.toString());
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, obj.toString());
        Request request = new Request.Builder().url(
                "http://203.0.113.10:8260/discussion/ws/user_blacklist/add_blacklist").post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException e) {
                Log.i(TAG, "取消 240 eee: " + e);
                handler.sendEmptyMessage(13);
                handler.sendEmptyMessage(88);
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                String re = response.body().string();
                Log.i(TAG, "取消 248 OK: " + re);
                JSONObject jsonlogin;
                try {
                    jsonlogin = new JSONObject(re);
                    String result = jsonlogin.getString("result");
                    if (result.equals("1")) {
                        handler.sendEmptyMessage(11);
                    } else {
                        handler.sendEmptyMessage(13);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(13);
                }

                handler.sendEmptyMessage(88);
            }
        });
    }

    /**
     * Fetches the blacklist. A "result" of "1" parses the entries and sends 1. "2" sends 2, which
     * shows the no-data view without a toast. Any other value, a parse error or a network failure
     * sends 0, which toasts and shows the no-data view. Code 88 ends each path.
     */
    public void getData() {
        // Clearing first means stale entries cannot be clicked or cleared while the reload is
        // pending.
        blackEntity = null;
        loading.setVisibility(RelativeLayout.VISIBLE);
        JSONObject obj = new JSONObject();
        try {
            obj.put("userId", mId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "  post数据   --: " + obj.toString());
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, obj.toString());
        Request request = new Request.Builder().url(
                "http://203.0.113.10:8260/discussion/ws/user_blacklist/get_blacklist").post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
                handler.sendEmptyMessage(88);
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                String re = response.body().string();
                Log.i(TAG, "293---httpGet1 OK:  " + re);
                JSONObject jsonlogin;
                try {
                    jsonlogin = new JSONObject(re);
                    String result = jsonlogin.getString("result");
                    if (result.equals("1")) {//找到数据，进行解析和展示
                        // Assigned before code 1 is sent, so initData on the main thread sees the
                        // new entries.
                        blackEntity = JsonHelper.getblacklist(re);
                        handler.sendEmptyMessage(1);
                    } else if (result.equals("2")) {
                        handler.sendEmptyMessage(2);

                    } else {
                        handler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
                handler.sendEmptyMessage(88);
            }
        });
    }

    /**
     * Back runs backThActivity and still passes the event to the superclass.
     */
    @Override public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backThActivity();
        }

        return super.onKeyDown(keyCode, event);
    }
}
