/*
 * Shows a private chat screen with the Rong IM library, opened by an intent whose data URI carries
 * the partner's id in targetId and the header text in title. The header's clear icon opens a
 * centered confirmation popup. Confirming first removes the private conversation on the Rong
 * client, then clears its stored messages, and on success closes the screen through exit(). Both
 * popups dim the screen with the bgaphla overlay, are built lazily, and are dropped to null on
 * dismiss so that each opening rebuilds them. Every way out goes through exit() so that the custom
 * close animation plays.
 */
package cn.talriria.meeting.ui.personal;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.talriria.meeting.R;
import cn.talriria.meeting.utils.DBHelperManager;
import cn.talriria.meeting.utils.SystemUtil;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public class ConversationActivity extends AppCompatActivity {
    public String TAG="ConversationActivity";
    private DBHelperManager dbHelperManager;
     String frientid,fname;
    ImageView back,del;
    TextView title;
    /**
     * Overlay that dims the screen behind either popup: it is shown with background alpha 160 when
     * a popup opens and hidden again by the popups' dismiss listeners.
     */
    View bgaphla;

    Context mContext;
    String meId="";
    UserInfo userInfo=null;
    List<String> tradelist;
    /**
     * Both windows are created on first open and set back to null in their dismiss listeners, so a
     * null field means no popup is currently built.
     */
    private PopupWindow tPopupWindow ;//清空对话弹出框
    private PopupWindow cPopupWindow ;//删除对话弹出框
    @TargetApi(21)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setTopBackground(getWindow(), this);
        setContentView(R.layout.activity_conversation);
       dbHelperManager = new DBHelperManager(this);
        mContext = this;
        Intent  intent = getIntent();
        // initView must run before getIntentDate, because getIntentDate writes to the title view
        // that initView looks up; swapped, title would still be null.
        initView();
        getIntentDate(intent);
        // The current user's id is read from the connected Rong client and is only logged here.
        meId=RongIM.getInstance().getRongIMClient().getCurrentUserId();
        Log.e("ssssssssss", "My Id is ："+meId+"  --  ");
        RongIM.getInstance().setMessageAttachedUserInfo(true);
        if (userInfo != null && RongContext.getInstance() != null)
            RongIM.getInstance().refreshUserInfoCache(userInfo);
        RongIM.getInstance().setMessageAttachedUserInfo(true);

    }
    private void getIntentDate(Intent intent) {
        // The launching intent must carry a data URI, since getData() is used without a check;
        // frientid read here is the target of every delete action in the popups.
        frientid = intent.getData().getQueryParameter("targetId");
        fname=intent.getData().getQueryParameter("title");
        title.setText(fname+"");
        Log.e("ssssssssss", "frientid  is ："+frientid+"  --  ");
    }
    public void initView() {
        bgaphla=findViewById(R.id.bgaphla);
        back=(ImageView)findViewById(R.id.img_back);
        del=(ImageView)findViewById(R.id.img_clear);
        title=(TextView)findViewById(R.id.page_title);
        title.setText("");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popudel(v);
            }
        });
    }
    /**
     * Works in two chained asynchronous steps: removeConversation drops the private conversation
     * from the list, and only its success callback starts clearMessages for the same id. A failure
     * stops the chain after a retry toast, so messages are not cleared.
     */
    public void deleteMessages(String targetId) {
        RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                Toast.makeText(mContext,"对话已删除",Toast.LENGTH_SHORT).show();
                clearMessages(targetId);
            }
            @Override
            public void onError(RongIMClient.ErrorCode e) {
                Toast.makeText(mContext,"对话删除失败，请重试",Toast.LENGTH_SHORT).show();
            }
        });
    }
    public void addtoblack(String id) {
    }
    public void  removefromblack(String id) {
        RongIMClient.getInstance().removeFromBlacklist(id, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(mContext,"添加黑名单成功",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Toast.makeText(mContext,"添加黑名单失败，请重试",Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Clears the stored message history of the private conversation; only a true result closes the
     * screen through exit(), while false or an error code is logged and shown to the user as a toast.
     */
    private void clearMessages(String targetId) {
        RongIMClient.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean bool) {

                if (bool) {
                    Log.d(TAG, "执行清空消息成功\n");
                    exit();
                } else {
                    Log.d(TAG, "执行清空消息失败\n");
                    Toast.makeText(mContext,"消息清空失败，请重试",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.d(TAG, "执行清空消息失败，错误码: " + errorCode.getValue() + "\n");
                Toast.makeText(mContext,"消息清空失败，请重试",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 清空对话弹出窗口
     */
    private void popuclear(View v) {
        // Alpha 160 of 255 leaves the overlay's background about 63% opaque while the popup is up.
        bgaphla.getBackground().setAlpha(160);
        bgaphla.setVisibility(View.VISIBLE);
        if (tPopupWindow == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = mLayoutInflater.inflate(R.layout.chartclear, null);
            tPopupWindow = new PopupWindow(view, ListPopupWindow.MATCH_PARENT,
                    ListPopupWindow.WRAP_CONTENT,false);

            // The width is nine tenths of the screen, with the integer division done first: 1080
            // pixels gives 1080 / 10 * 9 = 972, and 1085 also gives 972.
            int pwidth= SystemUtil.getWidth(this);
            tPopupWindow.setWidth(pwidth / 10 * 9);
            TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
            TextView txt_del = (TextView) view.findViewById(R.id.txt_del);
            TextView txt_delandreport = (TextView) view.findViewById(R.id.txt_delandreport);
            // A key listener on the content view lets the back key close this popup while it holds
            // focus.
            view.setOnKeyListener(tbacklistener);
            txt_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete runs asynchronously while the popup closes at once; the screen
                    // only closes later, if clearing the messages succeeds.
                    deleteMessages(frientid);
                    dismisstPopupWindow();

                }
            });
            txt_delandreport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteMessages(frientid);
                    addtoblack(frientid);
                    dismisstPopupWindow();
                }
            });

            txt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismisstPopupWindow();
                }
            });
            tPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    bgaphla.setVisibility(View.GONE);
                    // Dropping the reference makes the next popuclear call build a new window and
                    // wire its listeners again, instead of reusing a dismissed one.
                    tPopupWindow = null;

                }
            });
        }
        tPopupWindow.setTouchable(true);
        tPopupWindow.setFocusable(true);
        tPopupWindow.setBackgroundDrawable(new BitmapDrawable());//响应返回键必须的语句
        tPopupWindow.setOutsideTouchable(true);
        // The popup is anchored to the R.id.fragment view and sits against the bottom edge.
        tPopupWindow.showAtLocation(findViewById(R.id.fragment), Gravity.BOTTOM, 0, 0);
        // The placeholder background is needed only while showing; afterwards it is swapped for a
        // ColorDrawable whose alpha is zero, so the popup draws no frame of its own.
        ColorDrawable dw = new ColorDrawable(0x0000);
        tPopupWindow .setBackgroundDrawable(dw);
    }

    private View.OnKeyListener tbacklistener=new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Reacts only to the back key's ACTION_DOWN, and returns false so the event is not
            // consumed. Dismissing fires onDismiss, which hides the overlay and nulls the field.
            if(event.getAction() == KeyEvent.ACTION_DOWN){
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    if(tPopupWindow !=null &&tPopupWindow .isShowing()){
                        tPopupWindow.dismiss();
                    }
                }
            }
            return false;
        }
    };

    /**
     * The guard makes the call do nothing when the window is null or already hidden.
     */
    private void dismisstPopupWindow(){
        if(tPopupWindow !=null &&tPopupWindow .isShowing()){
            tPopupWindow .dismiss();

        }
    }
    /**
     * 删除窗口
     */
    private void popudel(View v) {
        bgaphla.getBackground().setAlpha(160);
        bgaphla.setVisibility(View.VISIBLE);
        if (cPopupWindow == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = mLayoutInflater.inflate(R.layout.letter_del_tips, null);
            // Unlike the clear popup, this one wraps its content and is shown centered over the
            // fragment view.
            cPopupWindow = new PopupWindow(view, ListPopupWindow.WRAP_CONTENT,
                    ListPopupWindow.WRAP_CONTENT,false);
            TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
            TextView txt_del = (TextView) view.findViewById(R.id.txt_del);
            view.setOnKeyListener(cbacklistener);
            txt_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed and exit() called right away, without waiting for the
                    // Rong callbacks that deleteMessages starts.
                    deleteMessages(frientid);
                    dismisscPopupWindow();
                    exit();



                }
            });
            txt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismisscPopupWindow();
                }
            });
            cPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    bgaphla.setVisibility(View.GONE);
                    // As with the clear popup, nulling the field makes popudel rebuild the window
                    // the next time.
                    cPopupWindow = null;

                }
            });
        }
        cPopupWindow.setTouchable(true);
        cPopupWindow.setFocusable(true);
        cPopupWindow.setBackgroundDrawable(new BitmapDrawable());//响应返回键必须的语句
        cPopupWindow.setOutsideTouchable(true);
        cPopupWindow.showAtLocation(findViewById(R.id.fragment), Gravity.CENTER, 0, 0);
        ColorDrawable dw = new ColorDrawable(0x0000);
        cPopupWindow .setBackgroundDrawable(dw);
    }
    private View.OnKeyListener cbacklistener=new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if(event.getAction() == KeyEvent.ACTION_DOWN){
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    if(cPopupWindow !=null &&cPopupWindow .isShowing()){
                        cPopupWindow.dismiss();
                    }
                }
            }
            return false;
        }
    };

    private void dismisscPopupWindow(){
        if(cPopupWindow !=null &&cPopupWindow .isShowing()){
            cPopupWindow.dismiss();

        }
    }
    /**
     * finish() comes first and overridePendingTransition right after it, so the close uses the
     * trans_pre_in and trans_pre_out animations instead of the default.
     */
    public void exit(){
        //结束自己
        finish();
        this.overridePendingTransition(R.anim.trans_pre_in, R.anim.trans_pre_out);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            // The back key is routed through exit() so the custom transition plays; the event is
            // still passed on to the superclass, whose result is returned.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                exit();
            }

        return super.onKeyDown(keyCode, event);
    }
}
