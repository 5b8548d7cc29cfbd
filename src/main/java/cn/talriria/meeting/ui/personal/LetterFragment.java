/*
 * Shows the chat conversation list for a signed-in user and keeps a local user table and the Rong
 * IM user cache in step with profile data from the server. On create it reads the stored login
 * from preferences. With no login it runs in visitor mode, where the new-chat button only shows a
 * sign-in popup. On each resume a signed-in user's conversation list is reloaded and its target
 * ids are posted to the server. The reply goes to the main-thread handler, which updates the
 * in-memory user list, refreshes the IM cache, and updates or inserts each user in the database.
 * The popup's login button goes through the same handler to clear the stored login and open the
 * login screen.
 */
package cn.talriria.meeting.ui.personal;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.talriria.meeting.R;
import cn.talriria.meeting.adapter.LetterEditAdapter;
import cn.talriria.meeting.base.BaseApplication;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.InfoListEntity;
import cn.talriria.meeting.ui.login.LoginActivity;
import cn.talriria.meeting.utils.DBHelperManager;
import cn.talriria.meeting.utils.DataHelper;
import cn.talriria.meeting.utils.JsonHelper;
import cn.talriria.meeting.utils.StringUtils;
import cn.talriria.meeting.utils.SystemUtil;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the IM user-info and list-behavior interfaces, but answers both with fixed values:
 * getUserInfo gives null for any id and every click callback returns false.
 */
public class LetterFragment extends ActionBarActivity implements RongIM.UserInfoProvider, RongIM.ConversationListBehaviorListener {
    public Context context;
    public String TAG = "LetterFragment";
    /**
     * Id of the current IM user, read in onCreate and compared with the stored login id before
     * this user's own profile is pushed into the IM cache.
     */
    String meId = "";
    ConversationListFragment fragment;
    /**
     * Total unread count read once in onCreate; onResume compares it with the count stored under
     * the "unread" preference.
     */
    int unread = 0;
    /**
     * Filled in onCreate and refilled on every resume; getuserinfo reads it to build the list of
     * ids to look up.
     */
    List<Conversation> listconver;
    ListView listfragment;
    LetterEditAdapter adapter;
    /**
     * Created on the main thread as a field initializer, so the no-argument Handler binds to the
     * main looper. The network callback posts here so that list, cache and database work runs on
     * that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 33:
                    goLogin();
                    break;
                case 999:
                    //填充数据
                    if (listconver != null && listconver.size() > 0) {
                        listfragment.setVisibility(View.VISIBLE);
                        // Alpha is on the 0 to 255 scale, so 200 leaves the list background mostly
                        // opaque.
                        listfragment.getBackground().setAlpha(200);
                        adapter = new LetterEditAdapter(listconver, context);
                        listfragment.setAdapter(adapter);
                    }
                    break;

                case 11:
                    // Message 11 is only sent by getuserinfo, and only when the parsed reply has
                    // result 1, so obj is always an InfoListEntity here.
                    InfoListEntity user = (InfoListEntity) msg.obj;
                    List<InfoListEntity.ResponseBean> response = user.getResponse();
                    if (response != null && response.size() > 0) {
                        for (int i = 0; i < response.size(); i++) {
                            String uid = response.get(i).getUserId();
                            String uname = response.get(i).getUsername();
                            String uPath = response.get(i).getPhoto();
                            if (uid != null) {
                                Log.i(TAG, "handleMessage: " + response.get(i).getPhoto());
                                // An empty photo becomes "", so Uri.parse always gets a non-null
                                // string and the database gets an empty path instead of null.
                                if (StringUtils.isEmpty(uPath)) {
                                    uPath = "";
                                }
                                if (StringUtils.isEmpty(uname)) {
                                    // Users without a name get a fixed fallback display name.
                                    uname = "好友";
                                }
                                // The userInfo field is overwritten for each user, so after the
                                // loop it holds the last user of the reply.
                                userInfo = new UserInfo(uid, uname, Uri.parse(uPath));
                                // Updates any entry with the same id in place and appends only
                                // when none matched, so a repeated id in one reply does not add a
                                // second entry.
                                boolean isHave = false;
                                for (int j = 0; j < infoList.size(); j++) {
                                    if (uid.equals(infoList.get(j).getUserId())) {
                                        isHave = true;
                                        infoList.get(j).setName(uname);
                                        infoList.get(j).setPortraitUri(Uri.parse(uPath));
                                    }
                                }
                                if (!isHave) {
                                    infoList.add(userInfo);
                                }
                                if (userInfo != null && RongContext.getInstance() != null) {
                                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                                }
                                // Reads every stored user and scans for a matching user_id. On a
                                // match, k is set to the row count to stop the loop, e.g. with 3
                                // rows and a match at k=1, k becomes 3 and then 4, which ends the
                                // loop.
                                Cursor cursor = dbHelperManager.queryUser(null,null);
                                boolean haveflag = false;
                                if (cursor.getCount() > 0) {
                                    for (int k = 0; k < cursor.getCount(); k++) {
                                        cursor.moveToPosition(k);
                                        String id = cursor.getString(cursor.getColumnIndex("user_id"));
                                        if (id.equals(uid)) {
                                            haveflag = true;
                                            k = cursor.getCount();
                                        }
                                    }
                                }
                                // Closed before the write below, so the query cursor is not held
                                // open during the update or insert.
                                cursor.close();
                                // A known user gets the new name and photo; an unknown one is
                                // inserted with an empty fourth value.
                                if (haveflag) {
                                    dbHelperManager.updateUser(uid, uname, uPath);
                                } else {
                                    dbHelperManager.addUser(uid, uname, uPath, "");
                                }
                                Log.i(TAG, "handleMessage: " + uPath);

                            }
                        }
                    }
                    break;
            }

        }
    };
    /**
     * Created in onCreate only for a signed-in user. Handler case 11 relies on it, and that case
     * is only reached through getuserinfo, which is only called for a signed-in user.
     */
    List<UserInfo> infoList;
    UserInfo userInfo;
    InfoListEntity infoListEntity;
    /**
     * Only created for a signed-in user, which is the only mode in which handler case 11 is
     * reached.
     */
    private DBHelperManager dbHelperManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().addActivity(this);
        setContentView(R.layout.letterfragment2);
        context = this;
        // Any non-empty stored login puts the screen in signed-in mode and fills mName and mId.
        // Otherwise visitorflag makes onResume skip all IM work and the new-chat button show only
        // the sign-in popup.
        HashMap<String, Object> authenticatedUser2 = DataHelper.getPreferencesData("authenticatedUser", context);
        if (authenticatedUser2 != null && !authenticatedUser2.isEmpty()) {
            mName = (String) authenticatedUser2.get("userName");
            mId = (String) authenticatedUser2.get("userId");
            visitorflag = false;
        } else {
            visitorflag = true;
        }
        if (!visitorflag) {
            dbHelperManager = new DBHelperManager(this);
            meId = RongIM.getInstance().getRongIMClient().getCurrentUserId();
            listconver = RongIM.getInstance().getRongIMClient().getConversationList();
            unread = RongIM.getInstance().getRongIMClient().getTotalUnreadCount();
            infoList = new ArrayList<>();
            Log.e(TAG, meId + "  unread:  " + unread);
            fragment = (ConversationListFragment) getSupportFragmentManager().findFragmentById(R.id.conversationlist);
            // The global listener is the inner class instance, not this activity, although both
            // return false from every callback.
            RongIM.setConversationListBehaviorListener(new MyConversationListBehaviorListener());
            listfragment = (ListView) findViewById(R.id.listfragment);
            // Only when the IM user id matches the stored login id is the user's own name and
            // photo pushed into the IM cache, so a leftover IM session for another account is not
            // labelled with this login.
            if (!StringUtils.isEmpty(meId)) {
                HashMap<String, Object> authenticatedUser = DataHelper.getPreferencesData("authenticatedUser", this);
                if (authenticatedUser != null && !authenticatedUser.isEmpty()) {
                    String name = (String) authenticatedUser.get("userName");
                    // This local mId shadows the field of the same name, so the field set earlier
                    // in onCreate is not changed here.
                    String mId = (String) authenticatedUser.get("userId");
                    String mImguri = (String) authenticatedUser.get("userImg");
                    if (StringUtils.isEmpty(mImguri)) {
                        mImguri = "";
                    }
                    if (meId.equals(mId)) {
                        userInfo = new UserInfo(meId, name, Uri.parse(mImguri));
                        if (userInfo != null && RongContext.getInstance() != null) {
                            RongIM.getInstance().refreshUserInfoCache(userInfo);
                        }
                    }
                }
            }
            // Must run after listfragment is found above, because setOnclick attaches a listener
            // to it.
            setOnclick();
        }

        // Looked up in both modes, because the visitor path uses bgaphla as the popup anchor and
        // the dimming overlay.
        btn_img_new = (ImageView) findViewById(R.id.img_new);
        bgaphla = findViewById(R.id.bgaphla);
        btn_img_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (visitorflag) {
                    settips(bgaphla);
                } else {
                    Intent intent = new Intent(context, UserSearchActivity.class);
                    // Whatever the search screen returns, onActivityResult only sends message 0 to
                    // the handler.
                    startActivityForResult(intent, 1);
                    overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                }
            }
        });
    }

    /**
     * Clears the three stored login-related preferences, opens the login screen with visitor set
     * to "0", and finishes so back does not return to this screen.
     */
    public void goLogin() {
        DataHelper.clearPreferencesData("authenticatedUser", this);
        DataHelper.clearPreferencesData("longinTime", this);
        DataHelper.clearPreferencesData("suggpremise", this);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("visitor", "0");
        startActivity(intent);
        finish();
    }

    ImageView btn_img_del, btn_img_new;

    public void setOnclick() {
        btn_img_del = (ImageView) findViewById(R.id.img_del);
        btn_img_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        listfragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
    }

    private PopupWindow vPopupWindow;
    View bgaphla;

    /**
     * Shows the overlay at alpha 160 and then the sign-in popup. The popup is built once and
     * reused while it exists; on dismiss the overlay is hidden and the field is set back to null,
     * so the next call builds a new one.
     */
    public void settips(View pview) {
        bgaphla.getBackground().setAlpha(160);
        bgaphla.setVisibility(View.VISIBLE);
        if (vPopupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.visitor_tips, null);
            vPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            int width = SystemUtil.getWidth(this);
            // Integer division happens first, so the width is 80% rounded down to a multiple of 8,
            // e.g. 1085 px gives 108 * 8 = 864.
            vPopupWindow.setWidth(width / 10 * 8);
            TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
            TextView txt_login = (TextView) view.findViewById(R.id.txt_login);
            // The key listener closes the popup on back-press. It returns false, so the key event
            // is not consumed.
            view.setOnKeyListener(vbacklistener);
            txt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismisstvPopupWindow();
                }
            });
            txt_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through message 33, which the handler turns into goLogin.
                    handler.sendEmptyMessage(33);
                    dismisstvPopupWindow();
                }
            });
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
        vPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        vPopupWindow.setOutsideTouchable(true);
        vPopupWindow.showAtLocation(pview, Gravity.CENTER, 0, 0);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        vPopupWindow.setBackgroundDrawable(dw);

    }

    private View.OnKeyListener vbacklistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            int action = event.getAction();
            if (action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                if (vPopupWindow != null && vPopupWindow.isShowing()) {
                    vPopupWindow.dismiss();
                }
            }
            return false;
        }
    };

    private void dismisstvPopupWindow() {
        // Can be called with no popup, or an already hidden one, without effect.
        if (vPopupWindow != null && vPopupWindow.isShowing()) {
            vPopupWindow.dismiss();
        }
    }

    //httpPost提交数据
    public void getuserinfo() {
        // Reset so that an entity from an earlier call is not sent again when this reply fails to
        // parse.
        infoListEntity = null;
        JSONArray obj = new JSONArray();
        // index only advances after a successful put, so the array has no gaps for skipped or
        // failed ids.
        int index = 0;
        for (int i = 0; i < listconver.size(); i++) {
            String id = listconver.get(i).getTargetId();
            if (!StringUtils.isEmpty(id)) {
                JSONObject job = new JSONObject();
                try {
                    job.put("userId", id);
                    obj.put(index, job);
                    index++;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "idlist  :  " + job.toString());
            }
        }
        Log.i(TAG, "post数据  --: " + obj.toString());
        JSONObject arrlast = new JSONObject();
        try {
            arrlast.put("userinfo", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "post数据  --: " + arrlast.toString());
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, arrlast.toString());
        Request request = new Request.Builder().url("http://203.0.113.10:8260/discussion/ws/user_info/find_in_list").post(body).build();
        Call call = client.newCall(request);
        // 异步请求
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so the string is kept for both the check below
                // and the parse.
                String re = response.body().string();
                Log.i(TAG, "httpGet1 OK: " + re);
                try {
                    JSONObject object = new JSONObject(re);
                    // The raw "result" string must be "1" before the full parse; the parsed result
                    // is checked again below before anything is sent.
                    if (object.getString("result").equals("1")) {
                        infoListEntity = JsonHelper.getUserInfoList(re);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (infoListEntity != null && infoListEntity.getResult() == 1) {
                    Message ms = new Message();
                    ms.what = 11;
                    ms.obj = infoListEntity;
                    handler.sendMessage(ms);
                }
            }
        });

    }

    /**
     * Set from the stored login in onCreate; not refreshed later.
     */
    String mName, mId;

    String uid = "";
    String uName = "";

    @Override
    protected void onResume() {
        super.onResume();
        if (!visitorflag) {

            HashMap<String, Object> unreadmap = DataHelper.getPreferencesData("unread", this);
            if (unreadmap != null && !unreadmap.isEmpty()) {
                // The cast needs the stored value to be an Integer.
                unreadtime = (int) unreadmap.get("unread");
            }
            if (unread != unreadtime) {
                handler.sendEmptyMessage(0);
            }

            Log.i(TAG, "onResume: 111111111111111111111111111111111111111");
            listconver = RongIM.getInstance().getRongIMClient().getConversationList();
            if (listconver != null && listconver.size() > 0) {
                getuserinfo();
                Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                        .appendPath("conversationlist")
                        .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                        .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
                        .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")
                        .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")
                        .build();
                fragment.setUri(uri);
            }
        }
    }


    /**
     * Stays 0 when no "unread" preference is stored.
     */
    int unreadtime = 0;

    boolean visitorflag = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handler.sendEmptyMessage(0);
    }

    @Override
    public UserInfo getUserInfo(String s) {
        return null;
    }

    /**
     * Each callback returns false and does nothing else.
     */
    class MyConversationListBehaviorListener implements RongIM.ConversationListBehaviorListener {

        //头像点击事件。
        @Override
        public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {
            return false;
        }

        //头像长按事件。
        @Override
        public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
            return false;
        }

        //会话列表项长按事件。
        @Override
        public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
            return false;
        }

        //会话列表项点击事件。
        @Override
        public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
            return false;
        }

    }

    @Override
    public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {
        return false;
    }

    @Override
    public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
        return false;
    }

    @Override
    public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
        return false;
    }

    @Override
    public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
        return false;
    }
}
