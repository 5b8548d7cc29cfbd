/*
 * Shows which phone, email and third-party identities (SHARE_MEDIA WEIXIN, QQ, SINA) are bound to
 * the stored user, and lets the user bind, unbind or change the password. getStatus posts the
 * userId, stores the parsed list in boundAllEntity, and setView redraws the labels and toggles
 * from it. Toggles, row clicks and popup buttons set the shared clicktype and isunbound fields and
 * post message 111. The main-thread handler then runs setunpost, the OAuth login followed by
 * getuserinfo and setBoundpost, or opens the password activity. OkHttp callbacks report their
 * outcomes through handler messages, and message 88 hides the loading overlay.
 */
package cn.talriria.meeting.ui.seting;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.talriria.meeting.R;
import cn.talriria.meeting.base.BaseActivity;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.BoundAllEntity;
import cn.talriria.meeting.entity.TopMenuEntity;
import cn.talriria.meeting.utils.CheckPhone;
import cn.talriria.meeting.utils.DataHelper;
import cn.talriria.meeting.utils.JsonHelper;
import cn.talriria.meeting.utils.StringUtils;
import cn.talriria.meeting.utils.SystemUtil;
import cn.talriria.meeting.utils.T;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Navigation goes through BaseActivity's startThActivityResult and backThActivity. Result code 5
 * is handed back to the caller when the account has no bindings left, or when a child activity
 * returns 5.
 */
public class AccountActivity extends BaseActivity {
    String TAG = "AccountActivity账号和密码";

    @BindView(R.id.img_back)
    ImageView img_back;

    @BindView(R.id.img_clear)
    ImageView img_clear;

    @BindView(R.id.page_title)
    TextView page_title;


    /**
     * The visibility of this overlay doubles as a busy flag. The toggle listeners and the row
     * clicks start work only while it is not VISIBLE, and message 88 is what hides it again.
     */
    @BindView(R.id.loading)
    RelativeLayout loading;

    @BindView(R.id.txt_phonebind)
    TextView txt_phonebind;

    @BindView(R.id.txt_mailbind)
    TextView txt_mailbind;

    @BindView(R.id.bound_winxin)
    TextView bound_winxin;

    @BindView(R.id.bound_qq)
    TextView bound_qq;

    @BindView(R.id.bound_sina)
    TextView bound_sina;


    /**
     * Dimming layer shown behind every popup at alpha 160 of 255. Each popup's dismiss listener
     * hides it, so it disappears however the popup is closed.
     */
    @BindView(R.id.bgaphla)
    View bgaphla;


    /**
     * Checked means the platform is bound. The listeners in initClicklistener flip any user change
     * straight back, so the final state comes only from message 31, message 41 or a setView
     * refresh.
     */
    @BindView(R.id.weixinTogBtn)
    ToggleButton weixinTogBtn;

    @BindView(R.id.qqTogBtn)
    ToggleButton qqTogBtn;

    @BindView(R.id.boTogBtn)
    ToggleButton boTogBtn;

    public Context context;

    /**
     * Password check popup. Like tPopupWindow (unbind confirmation) and bPopupWindow (bind
     * confirmation), it is null whenever it is not showing, because its dismiss listener nulls it.
     */
    private PopupWindow lPopupWindow;
    private PopupWindow tPopupWindow;
    private PopupWindow bPopupWindow;

    /**
     * Shared UMShareAPI instance used by login and getuserinfo, and fed activity results in
     * onActivityResult.
     */
    UMShareAPI mShareAPI;

    /**
     * These are read from the "authenticatedUser" preferences in onCreate. mId is the userId sent
     * in every request. logoName is the phone or email used for the password check, and setView
     * overwrites it with the current binding.
     */
    String mName;
    String mId;
    String logoName;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind has to follow setContentView so the @BindView fields resolve against
        // the inflated layout; every method below relies on those fields.
        SystemUtil.setTopBackground(getWindow(),this);
        setContentView(R.layout.account);
        ButterKnife.bind(this);
        context=this;


        page_title.setText("账号和密码");

        img_clear.setVisibility(View.GONE);

        mShareAPI = UMShareAPI.get(this);


        // If the preference map is missing or empty, mName, mId and logoName stay null and
        // getStatus posts a null userId.
        HashMap<String, Object> info1 = (HashMap<String, Object>) DataHelper.getPreferencesData("authenticatedUser", context);
        if(info1!=null && ! info1.isEmpty()){
            mName=(String) info1.get("userName");
            mId=(String)  info1.get("userId");
            logoName=(String)  info1.get("logoName");

        }


        // Start from the unbound state. The listeners are attached only afterwards in
        // initClicklistener, so none of these setChecked calls reaches them.
        weixinTogBtn.setChecked(false);
        qqTogBtn.setChecked(false);
        boTogBtn.setChecked(false);
        bound_winxin.setText("未绑定");
        bound_qq.setText("未绑定");
        bound_sina.setText("未绑定");

        // getStatus makes the overlay VISIBLE before the listeners exist. The later setView call
        // from message 21 runs before message 88 hides the overlay, so its setChecked calls are
        // ignored by the listeners.
        getStatus();
        initClicklistener();


    }

    /**
     * Wires the three toggles to clicktype 3, 4 and 5. These match the binding type ids that
     * setView maps to WEIXIN, QQ and SINA.
     */
    public void initClicklistener(){
        weixinTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // While a request is running, changes are ignored. This also covers the
                // programmatic setChecked calls made from setView and from messages 31 and 41.
                if(loading.getVisibility()!=View.VISIBLE){
                    clicktype=3;
                    // Checking the toggle asks to bind and unchecking asks to unbind; isunbound
                    // records which, for message 111 to read.
                    if(isChecked){
                        isunbound=false;
                    }else{
                        isunbound=true;
                    }
                    // The message is queued rather than handled now. The handler processes 111
                    // after this callback returns, using the clicktype and isunbound just set.
                    handler.sendEmptyMessage(111);
                    // Puts the toggle back to its state before the tap. It changes again only when
                    // an operation succeeds or a status refresh redraws it.
                    if (weixinTogBtn.isChecked()) {
                        weixinTogBtn.setChecked(false);
                    } else {
                        weixinTogBtn.setChecked(true);
                    }

                }

            }
        });

        // Same flow as the WEIXIN toggle, with clicktype 4.
        qqTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(loading.getVisibility()!=View.VISIBLE){
                    clicktype=4;
                    if(isChecked){
                        isunbound=false;
                    }else{
                        isunbound=true;
                    }
                    handler.sendEmptyMessage(111);
                    if (qqTogBtn.isChecked()) {
                        qqTogBtn.setChecked(false);
                    } else {
                        qqTogBtn.setChecked(true);
                    }
                }
            }
        });

        // Same flow as the WEIXIN toggle, with clicktype 5.
        boTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(loading.getVisibility()!=View.VISIBLE){
                    clicktype=5;
                    if(isChecked){
                        isunbound=false;
                    }else{
                        isunbound=true;
                    }
                    handler.sendEmptyMessage(111);
                    if (boTogBtn.isChecked()) {
                        boTogBtn.setChecked(false);
                    } else {
                        boTogBtn.setChecked(true);
                    }
                }
            }
        });
    }


    /**
     * A bound phone or email row opens the unbind confirmation, and an unbound one opens the
     * matching edit activity. The password row goes through the password check popup first.
     */
    @OnClick({R.id.img_back,R.id.ln_mail,R.id.ln_phone,R.id.ln_repw})
    public void click(View view){
        switch (view.getId()){
            case R.id.img_back:
                backThActivity();
                break;
            case R.id.ln_mail:
                // Nothing happens before the first successful getStatus. getStatus sets
                // boundAllEntity to null while it runs.
                if(boundAllEntity!=null){
                    if(loading.getVisibility()==View.GONE){
                        // The label text decides bound versus unbound. setView writes the literal
                        // 未绑定 for a missing binding and a masked address otherwise.
                        if(!txt_mailbind.getText().toString().equals("未绑定")){
                            // 解绑 弹框
                            if(boundAllEntity.getCode().size()>1){
                                isunbound=true;
                                clicktype=2;
                                popu_un(view);
                            }else{
                                T.show(context,"只有一个账号，不可进行解除绑定操作");
                            }
                        }else{
                            // 绑定 跳转
                            boolean haveaccent=false;
                            // Looks for any entry whose type id, with whitespace stripped, is
                            // below 3, meaning phone (1) or email (2) in setView's switch. Setting
                            // i past the size ends the loop at the first hit. Example: ids "3" and
                            // " 2" give 2 on the second entry, so haveaccent becomes true.
                            for(int i=0;i<boundAllEntity.getCode().size();i++){
                                String type=boundAllEntity.getCode().get(i).getCodeTypeId();
                                if(!StringUtils.isEmpty(type)&&Integer.valueOf(type.replaceAll("\\s*", ""))<3){
                                    haveaccent=true;
                                    i=boundAllEntity.getCode().size()+1;
                                }
                            }
                            // Extra type "1" tells the edit activity that the account already has
                            // a phone or email binding, and "0" that it has neither. A result code
                            // of 1 from request 1 triggers a refresh in onActivityResult.
                            Intent intent = new Intent(context, ChengMailActivity.class);
                            if (haveaccent) {
                                intent.putExtra("type", "1");
                            } else {
                                intent.putExtra("type", "0");
                            }
                            startActivityForResult(intent, 1);
                        }

                    }else{
                        T.show(context,"数据获取中");
                    }
                }
                break;
            // Same flow as the email row, with clicktype 1 and PhoneActivity.
            case R.id.ln_phone:
                if(boundAllEntity!=null){
                    if(loading.getVisibility()==View.GONE){
                        if(!txt_phonebind.getText().toString().equals("未绑定")){
                            //解绑 弹框
                            if(boundAllEntity.getCode().size()>1){
                                isunbound=true;
                                clicktype=1;
                                popu_un(view);
                            }else{
                                T.show(context,"只有一个账号，不可进行解除绑定操作");
                            }
                        }else{
                            // 绑定 跳转
                            boolean haveaccent=false;
                            for(int i=0;i<boundAllEntity.getCode().size();i++){
                                String type=boundAllEntity.getCode().get(i).getCodeTypeId();
                                if(!StringUtils.isEmpty(type)&&Integer.valueOf(type.replaceAll("\\s*", ""))<3){
                                    haveaccent=true;
                                    i=boundAllEntity.getCode().size()+1;
                                }
                            }
                            Intent intent = new Intent(context, PhoneActivity.class);
                            if (haveaccent) {
                                intent.putExtra("type", "1");
                            } else {
                                intent.putExtra("type", "0");
                            }


                            startActivityForResult(intent,1);
                        }
                    }else{
                        T.show(context,"数据获取中");
                    }
                }
                break;

            // Only accounts with a phone or email binding can change the password. With clicktype
            // 6 and isunbound false, a successful password check (message 11) opens
            // PassWordNewActivity. An empty or null list does nothing at all.
            case R.id.ln_repw:

                if(loading.getVisibility()==View.GONE){
                    if(boundAllEntity!=null&&boundAllEntity.getCode()!=null&&boundAllEntity.getCode().size()>0){
                        boolean haveaccent=false;
                        for(int i=0;i<boundAllEntity.getCode().size();i++){
                            String type=boundAllEntity.getCode().get(i).getCodeTypeId();
                            if(!StringUtils.isEmpty(type)&&Integer.valueOf(type.replaceAll("\\s*", ""))<3){
                                haveaccent=true;
                                i=boundAllEntity.getCode().size()+1;
                            }
                        }

                        if(haveaccent){
                            isunbound=false;
                            clicktype=6;
                            popu_logoin(bgaphla,1);
                        }else{
                            T.show(context,"第三方登录，请先绑定手机或邮箱，再设置");
                        }

                    }
                }else{
                    T.show(context,"数据获取中");
                }


                break;
            default: break;
        }
    }

    //绑定数据
    BoundAllEntity boundAllEntity;
    /**
     * Redraws every label and toggle from boundAllEntity. It is called from message 21 while the
     * loading overlay is still VISIBLE, so its setChecked calls do not reach the toggle listeners.
     * It does nothing once the activity is finishing.
     */
    public void setView(){
        if(!isFinishing()){
            if(boundAllEntity!=null){
                if(boundAllEntity.getCode()!=null&&boundAllEntity.getCode().size()>0){
                    // Labels are reset first so that bindings removed on the server show as
                    // unbound. The toggles are not reset in this branch; they keep their current
                    // state unless an entry checks them.
                    txt_phonebind.setText("未绑定");
                    txt_mailbind.setText("未绑定");
                    bound_winxin.setText("未绑定");
                    bound_qq.setText("未绑定");
                    bound_sina.setText("未绑定");
                    // A later entry of the same type overwrites an earlier one. logoName ends up
                    // as the thirdId of the last phone or email entry in the list.
                    for(int i=0;i<boundAllEntity.getCode().size();i++){
                        String typestr=boundAllEntity.getCode().get(i).getCodeTypeId();
                        if(!StringUtils.isEmpty(typestr)){
                            int type=Integer.valueOf(typestr.replaceAll("\\s*", ""));
                            switch (type){
                                case 1://手机
                                    // The phone number is masked. Example: 13812345678 is shown as
                                    // 138****5678.
                                    String no=setGoneStr(boundAllEntity.getCode().get(i).getThirdId(),1);
                                    txt_phonebind.setText(no);
                                    logoName=boundAllEntity.getCode().get(i).getThirdId();
                                    break;
                                case 2://邮箱
                                    String noo=setGoneStr(boundAllEntity.getCode().get(i).getThirdId(),2);
                                    txt_mailbind.setText(noo);
                                    logoName=boundAllEntity.getCode().get(i).getThirdId();
                                    break;

                                case 3://微信

                                    weixinTogBtn.setChecked(true);
                                    // Concatenating with the empty string turns a null thirdName
                                    // into the text "null" instead of throwing.
                                    bound_winxin.setText(""+boundAllEntity.getCode().get(i).getThirdName());
                                    break;
                                case 4://qq
                                    qqTogBtn.setChecked(true);
                                    bound_qq.setText(""+boundAllEntity.getCode().get(i).getThirdName());
                                    break;
                                case 5://微博
                                    boTogBtn.setChecked(true);
                                    bound_sina.setText(""+boundAllEntity.getCode().get(i).getThirdName());
                                    break;
                                default: break;

                            }
                        }

                    }
                }else{
                    // With a null or empty list, the toggles are unchecked, but the three platform
                    // labels keep whatever text they had.
                    txt_phonebind.setText("未绑定");
                    txt_mailbind.setText("未绑定");
                    weixinTogBtn.setChecked(false);
                    qqTogBtn.setChecked(false);
                    boTogBtn.setChecked(false);

                }

            }
        }

    }

    //默认显示隐藏方式  1 手机号  2 邮箱
    public String setGoneStr(String pNumber,int type) {
        // Copies pNumber character by character, replacing each character whose index lies
        // strictly between strs and stre with '*'. For type 1 that masks indices 3 to 6. The email
        // branch resets both bounds.
        StringBuilder sb = new StringBuilder();
        int strs=2;
        int stre=7;

        if(type==1){
            // A phone string that is empty or 6 characters or fewer produces an empty result, so
            // the label shows nothing.
            if (!TextUtils.isEmpty(pNumber) && pNumber.length() > 6) {

                for (int i = 0; i < pNumber.length(); i++) {
                    char c = pNumber.charAt(i);
                    if (i >strs && i<stre) {
                        sb.append('*');
                    } else {
                        sb.append(c);
                    }
                }
            }
        }else {
            String s=pNumber.substring(0,pNumber.indexOf("@"));
            if(s.length()>3){
                strs=1;
                stre=s.length();
                for (int i = 0; i < pNumber.length(); i++) {
                    char c = pNumber.charAt(i);
                    if (i >strs && i<stre) {
                        sb.append('*');
                    } else {
                        sb.append(c);
                    }
                }
            }else{
                strs=0;
                stre=s.length();
                for (int i = 0; i < pNumber.length(); i++) {
                    char c = pNumber.charAt(i);
                    if (i >strs && i<stre) {
                        sb.append('*');
                    } else {
                        sb.append(c);
                    }
                }
            }

        }

        return sb.toString();
    }


    /**
     * 解除绑定 登录验证
     * @param pview
     * @param type
     */
    private void popu_logoin(View pview,int type){
        // The dialog and its listeners are built only when lPopupWindow is null. Because the
        // dismiss listener nulls the field, each call builds a fresh dialog. It is used before a
        // password change and, through message 101, before binding a platform.
        bgaphla=findViewById(R.id.bgaphla);
        bgaphla.getBackground().setAlpha(160);
        bgaphla.setVisibility(View.VISIBLE);
        if(lPopupWindow==null){
            LayoutInflater mLayoutInflater =(LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
            View view=null;
            view=mLayoutInflater.inflate(R.layout.bound_logoin, null);
            // The window is created non-focusable. setFocusable(true), applied below before it is
            // shown, lets the password EditText take keyboard input.
            lPopupWindow=new PopupWindow(view,  ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            int width= SystemUtil.getWidth(this);
            // Width is 80% of the screen width, using integer math. Example: 1080 gives 1080/10*8
            // = 864.
            lPopupWindow.setWidth(width/10*8);


            TextView txt_exit= (TextView) view.findViewById(R.id.txt_exit);
            TextView txt_cancel= (TextView) view.findViewById(R.id.txt_cancel);

            EditText txt_pw=(EditText) view.findViewById(R.id.ed_login_password);
            //监听菜单的关闭事件
            view.setOnKeyListener(lPopupWindowlistener);

            txt_exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The password must have at least 6 characters. The popup is dismissed before
                    // posting, which also hides the dim layer through the dismiss listener.
                    if (txt_pw.getText().toString().length() > 5) {
                        dismisslPopupWindow();
                        setloginpost(txt_pw.getText().toString());

                    } else {
                        T.show(context,"密码长度小于6");
                    }
                }
            });



            txt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancelling checks the toggle again for platform operations 3 to 5 and clears
                    // clicktype. Messages 111 and 11 both skip their work when clicktype is 0.
                    switch (clicktype){
                        case 3:
                            weixinTogBtn.setChecked(true);
                            break;
                        case 4:
                            qqTogBtn.setChecked(true);
                            break;
                        case 5:
                            boTogBtn.setChecked(true);
                            break;
                    }

                    clicktype=0;
                    dismisslPopupWindow();

                }
            });

            // Runs on every dismissal, including the back key and outside touches. Nulling the
            // field makes the next popu_logoin call rebuild the dialog.
            lPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    bgaphla.setVisibility(View.GONE);
                    //菜单关闭的时候把相关对象置为null
                    lPopupWindow=null;
                }
            });



        }
        lPopupWindow.setTouchable(true);
        lPopupWindow.setFocusable(true);
        // A background is set before showAtLocation so outside touches can dismiss the popup. Once
        // shown, it is replaced with a fully transparent ColorDrawable.
        lPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        lPopupWindow.setOutsideTouchable(true);
        lPopupWindow.showAtLocation(pview, Gravity.CENTER, 0, 0);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        lPopupWindow.setBackgroundDrawable(dw);
    }

    /**
     * 关闭弹出框
     */
    private void dismisslPopupWindow(){
        if(lPopupWindow!=null&&lPopupWindow.isShowing()){
            lPopupWindow.dismiss();
        }
    }

    /**
     * Dismisses the password popup on a back key press. Returning false leaves the event
     * unconsumed, so other handlers still see it.
     */
    private View.OnKeyListener lPopupWindowlistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) { //监听返回键
                if (i == KeyEvent.KEYCODE_BACK) {
                    //调用关闭PopuWindow 的方法
                    if (lPopupWindow != null) {
                        if (lPopupWindow.isShowing()) {
                            lPopupWindow.dismiss();
                        }
                    }
                }
            }
            return false;
        }

    };



    /**
     * 解除绑定弹框
     * @param pview
     */
    private void popu_un(View pview){
        // Builds the unbind confirmation. Its text is chosen from clicktype (1 phone, 2 email, 3
        // to 5 platforms) and from whether the binding list has a single entry, which gets an
        // extra warning title.
        bgaphla=findViewById(R.id.bgaphla);
        bgaphla.getBackground().setAlpha(160);
        bgaphla.setVisibility(View.VISIBLE);
        if(tPopupWindow==null){
            LayoutInflater mLayoutInflater =(LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
            View view=null;
            view=mLayoutInflater.inflate(R.layout.bound_un, null);
            tPopupWindow=new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            int width= SystemUtil.getWidth(this);
            tPopupWindow.setWidth(width/10*8);



            TextView txt_remove = (TextView) view.findViewById(R.id.txt_remove);
            TextView txt_title = (TextView) view.findViewById(R.id.txt_title);

            TextView txt_exit= (TextView) view.findViewById(R.id.txt_exit);
            TextView  txt_cancel= (TextView) view.findViewById(R.id.txt_cancel);

            // clicktype and boundAllEntity are read at build time, so both must be set before
            // popu_un is called, as the phone and email row clicks do.
            if(clicktype==1){//手机号解绑
                if(boundAllEntity.getCode().size()==1){//只有一个 手机
                    //弹框文字
                    txt_title.setVisibility(View.VISIBLE);
                    txt_title.setText("解除绑定并弃用账号");
                    txt_remove.setText("此操作不可撤销，你将无法再登录此账号；此账号的信息仍会保留；解绑后此手机账号可与其他议起来账号绑定。");
                }else{
                    txt_title.setVisibility(View.GONE);
                    //弹框文字
                    txt_remove.setText("解除绑定后将不能使用手机登录，你确定要解绑吗？");
                }
            } else  if(clicktype==2){
                if(boundAllEntity.getCode().size()==1){//只有一个 邮箱
                    //弹框文字
                    txt_title.setVisibility(View.VISIBLE);
                    txt_title.setText("解除绑定并弃用账号");
                    txt_remove.setText("此操作不可撤销，你将无法再登录此账号；此账号的信息仍会保留；解绑后此邮箱账号可与其他议起来账号绑定。");
                }else{
                    txt_title.setVisibility(View.GONE);
                    //弹框文字
                    txt_remove.setText("解除绑定后将不能使用邮箱登录，你确定要解绑吗？");
                }
            } else  if(clicktype==3){
                if(boundAllEntity.getCode().size()==1){//只有一个 微信
                    //弹框文字
                    txt_title.setVisibility(View.VISIBLE);
                    txt_title.setText("解除绑定并弃用账号");
                    txt_remove.setText("此操作不可撤销，你将无法再使用微信登录；此账号的信息仍会保留；解绑后此微信账号可与其他议起来账号绑定。");
                }else{
                    txt_title.setVisibility(View.GONE);
                    //弹框文字
                    txt_remove.setText("解除绑定后将不能使用微信登录，你确定要解绑吗？");
                }
            } else  if(clicktype==4){
                if(boundAllEntity.getCode().size()==1){//只有一个 qq
                    //弹框文字
                    txt_title.setVisibility(View.VISIBLE);
                    txt_title.setText("解除绑定并弃用账号");
                    txt_remove.setText("此操作不可撤销，你将无法再使用QQ登录；此账号的信息仍会保留；解绑后此QQ账号可与其他议起来账号绑定。");
                }else{
                    txt_title.setVisibility(View.GONE);
                    //弹框文字
                    txt_remove.setText("解除绑定后将不能使用QQ登录，你确定要解绑吗？");
                }
            }  else  if(clicktype==5){
                if(boundAllEntity.getCode().size()==1){//只有一个 微博
                    //弹框文字
                    txt_title.setVisibility(View.VISIBLE);
                    txt_title.setText("解除绑定并弃用账号");
                    txt_remove.setText("此操作不可撤销，你将无法再使用微博登录；此账号的信息仍会保留；解绑后此微博账号可与其他议起来账号绑定。");
                }else{
                    txt_title.setVisibility(View.GONE);
                    //弹框文字
                    txt_remove.setText("解除绑定后将不能使用微博登录，你确定要解绑吗？");
                }

            }


            //监听菜单的关闭事件
            view.setOnKeyListener(tPopupWindowlistener);

            // Confirming posts 88, then 111. The handler hides the overlay, then message 111 sees
            // isunbound true and calls setunpost(clicktype), which shows the overlay again.
            txt_exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismisstPopupWindow();
                    tPopupWindow=null;
                    //请求解绑接口
                    handler.sendEmptyMessage(88);
                    handler.sendEmptyMessage(111);

                }
            });



            // Same cancel handling as the password popup: the platform toggle is checked again and
            // clicktype is cleared.
            txt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (clicktype){
                        case 3:
                            weixinTogBtn.setChecked(true);
                            break;
                        case 4:
                            qqTogBtn.setChecked(true);
                            break;
                        case 5:
                            boTogBtn.setChecked(true);
                            break;
                    }

                    clicktype=0;
                    dismisstPopupWindow();

                }
            });

            tPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    bgaphla.setVisibility(View.GONE);
                    //菜单关闭的时候把相关对象置为null
                    tPopupWindow=null;
                }
            });



        }
        tPopupWindow.setTouchable(true);
        tPopupWindow.setFocusable(true);
        tPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        tPopupWindow.setOutsideTouchable(true);
        tPopupWindow.showAtLocation(pview, Gravity.CENTER, 0, 0);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        tPopupWindow.setBackgroundDrawable(dw);
    }

    /**
     * Does nothing when the popup is null or already hidden.
     */
    private void dismisstPopupWindow(){
        if(tPopupWindow!=null&&tPopupWindow.isShowing()){
            tPopupWindow.dismiss();
        }
    }

    /**
     * Back key handling for the unbind popup; it returns false so the event is not consumed.
     */
    private View.OnKeyListener tPopupWindowlistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) { //监听返回键
                if (i == KeyEvent.KEYCODE_BACK) {
                    //调用关闭PopuWindow 的方法
                    if (tPopupWindow != null) {
                        if (tPopupWindow.isShowing()) {
                            tPopupWindow.dismiss();
                        }
                    }
                }
            }
            return false;
        }

    };

    /**
     * 弹框 绑定
     * @param pview
     */
    private void popu_bound(View pview){
        // Builds a bind confirmation from the bound_un layout and relabels the confirm button.
        // Text is set only for clicktype 3 to 5. Confirming posts 101, which opens the password
        // check, and message 11 then starts the OAuth login.
        bgaphla=findViewById(R.id.bgaphla);
        bgaphla.getBackground().setAlpha(160);
        bgaphla.setVisibility(View.VISIBLE);
        if(bPopupWindow==null){
            LayoutInflater mLayoutInflater =(LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
            View view=null;
            view=mLayoutInflater.inflate(R.layout.bound_un, null);
            bPopupWindow=new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            int width= SystemUtil.getWidth(this);
            bPopupWindow.setWidth(width/10*8);



            TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
            TextView txt_remove = (TextView) view.findViewById(R.id.txt_remove);

            TextView txt_exit= (TextView) view.findViewById(R.id.txt_exit);
            TextView  txt_cancel= (TextView) view.findViewById(R.id.txt_cancel);

            txt_exit.setText("绑定");
            // 绑定 弹框
            if(clicktype==3){
                txt_title.setVisibility(View.GONE);
                txt_remove.setText("绑定使用微信登录，你确定要绑定吗？");
            } else  if(clicktype==4){
                txt_title.setVisibility(View.GONE);
                txt_remove.setText("绑定使用QQ登录，你确定要绑定吗？");
            }   else if(clicktype==5){
                txt_title.setVisibility(View.GONE);
                txt_remove.setText("绑定后使用微博登录，你确定要绑定吗？");
            }

            //监听菜单的关闭事件
            view.setOnKeyListener(bPopupWindowlistener);

            txt_exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The field is nulled here as well as in the dismiss listener, so popu_bound
                    // rebuilds the dialog next time.
                    dismissbPopupWindow();
                    bPopupWindow=null;

                    //弹出输入密码框
                   handler.sendEmptyMessage(101);

                }
            });



            txt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same cancel handling as the other popups.
                    switch (clicktype){
                        case 3:
                            weixinTogBtn.setChecked(true);
                            break;
                        case 4:
                            qqTogBtn.setChecked(true);
                            break;
                        case 5:
                            boTogBtn.setChecked(true);
                            break;
                    }

                    clicktype=0;
                    dismissbPopupWindow();

                }
            });

            bPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    bgaphla.setVisibility(View.GONE);
                    //菜单关闭的时候把相关对象置为null
                    bPopupWindow=null;
                }
            });



        }
        bPopupWindow.setTouchable(true);
        bPopupWindow.setFocusable(true);
        bPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        bPopupWindow.setOutsideTouchable(true);
        bPopupWindow.showAtLocation(pview, Gravity.CENTER, 0, 0);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        bPopupWindow.setBackgroundDrawable(dw);
    }

    /**
     * Does nothing when the bind popup is null or already hidden.
     */
    private void dismissbPopupWindow(){
        if(bPopupWindow!=null&&bPopupWindow.isShowing()){
            bPopupWindow.dismiss();
        }
    }

    /**
     * Back key handling for the bind popup; it returns false so the event is not consumed.
     */
    private View.OnKeyListener bPopupWindowlistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) { //监听返回键
                if (i == KeyEvent.KEYCODE_BACK) {
                    //调用关闭PopuWindow 的方法
                    if (bPopupWindow != null) {
                        if (bPopupWindow.isShowing()) {
                            bPopupWindow.dismiss();
                        }
                    }
                }
            }
            return false;
        }

    };

    /**
     * mLogin is the parsed response of the last password check. It is reset at the start of
     * setloginpost and written on the OkHttp thread before message 11 reads it. phoneoremail is
     * the login type id sent with that check (1 phone, 2 email, 0 invalid); getuserinfo overwrites
     * it with 3, 4 or 5.
     */
    TopMenuEntity.LogoinEntity mLogin=null;
    int phoneoremail=0;

    /**
     * Checks the entered password against logoName by posting to the login service. On success it
     * posts message 11, which continues the operation stored in clicktype.
     */
    public void setloginpost(String paw){
        mLogin=null;

        //1 手机登录  2 邮箱登录   3 微信登录  4 QQ登录  5 微博登录
        if(logoName.length()==11&&CheckPhone.isPhone(logoName)){
            phoneoremail=1;
        }else if(StringUtils.isEmail(logoName)){
            phoneoremail=2;
        }else{
            phoneoremail=0;
            T.showShort(AccountActivity.this,"账号不合符规则不能操作");
            return;
        }
        loading.setVisibility(View.VISIBLE);
        JSONObject obj=new JSONObject();
        try {
            obj.put("loginTypeId",""+phoneoremail);
            obj.put("photo","");
            obj.put("username",logoName);
            obj.put("password",paw);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 不记录密码
        Log.i(TAG, "post数据  --: loginTypeId=" + phoneoremail + ", username=" + logoName);
        OkHttpClient client=new OkHttpClient();

        RequestBody body=RequestBody.create(Constants.JSON,obj.toString());
        Request request=new Request.Builder().url("http://203.0.113.10:8260/discussion/ws/user/login").post(body).build();
        Call call=client.newCall(request);
        // enqueue runs these callbacks on an OkHttp worker thread, so all UI work is handed to the
        // main-thread handler through messages.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure, 10 toasts before 88 hides the overlay. The success-path failure
                // below sends them in the opposite order.
                handler.sendEmptyMessage(10);
                handler.sendEmptyMessage(88);
                Log.i(TAG, "登陆验证 eeee: " +e );
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String re=response.body().string();
                Log.i(TAG, "登陆验证 OK: " + re);
                try {
                    // If the body has no "result" key, getString throws before getlogoin runs.
                    // mLogin then stays null from the reset above, so the failure branch is taken.
                    JSONObject object=new JSONObject(re);
                    String result=object.getString("result");
                    mLogin= JsonHelper.getlogoin(re);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Success needs a parsed object with a response and result 1. On success the
                // overlay stays visible, and the follow-up step hides it.
                if(mLogin!=null&&mLogin.getResponse()!=null&&mLogin.getResult() == 1){

                    handler.sendEmptyMessage(11);
                }else{
                    handler.sendEmptyMessage(88);
                    handler.sendEmptyMessage(10);
                }
            }
        });


    }


    //解除绑定
    public void setunpost(int flag){
        // Posts the unbind request for binding type flag, which is the current clicktype. On
        // success no 88 is sent here; message 31 calls getStatus, whose response sends 88 and
        // hides the overlay.
        loading.setVisibility(View.VISIBLE);

        String unid="";
        //获取要解除绑定的id
        if(boundAllEntity!=null){
            if(boundAllEntity.getCode()!=null&&boundAllEntity.getCode().size()>0){
                // unid becomes the thirdId of the last entry whose stripped type id equals flag.
                // With no match it stays empty and is sent as such.
                for(int i=0;i<boundAllEntity.getCode().size();i++){
                    String typestr=boundAllEntity.getCode().get(i).getCodeTypeId();
                    if(!StringUtils.isEmpty(typestr)){
                        int type=Integer.valueOf(typestr.replaceAll("\\s*", ""));
                        if(flag==type){
                            unid=boundAllEntity.getCode().get(i).getThirdId();
                        }
                    }
                }
            }
        }

        JSONObject obj=new JSONObject();
        try {
            obj.put("loginTypeId",""+flag);
            obj.put("userName",unid);
            obj.put("userId",mId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "post数据  --: " +obj.toString());

        OkHttpClient client=new OkHttpClient();

        RequestBody body=RequestBody.create(Constants.JSON,obj.toString());
        Request request=new Request.Builder().url("http://203.0.113.10:8260/discussion/ws/user/removeBindingAddress").post(body).build();
        Call call=client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(30);
                handler.sendEmptyMessage(88);
                Log.i(TAG, "解绑 eeee: " +e );
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String re=response.body().string();
                Log.i(TAG, "解绑 OK: " + re);
                try {
                    JSONObject object=new JSONObject(re);
                    String result=object.getString("result");
                    // Only "1" counts as success. Any other value, or a parse error, sends 30
                    // followed by 88.
                    if(result.equals("1")){
                        handler.sendEmptyMessage(31);
                    }else{
                        handler.sendEmptyMessage(30);
                        handler.sendEmptyMessage(88);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(30);
                    handler.sendEmptyMessage(88);
                }


            }
        });


    }


    //绑定
    public void setBoundpost(String tid,String tname){
        // Posts the third-party identity returned by getuserinfo. loginTypeId comes from the
        // clicktype field, not a parameter, so clicktype must still be 3, 4 or 5 when this runs.
        loading.setVisibility(View.VISIBLE);
        JSONObject obj=new JSONObject();
        try {
            obj.put("loginTypeId",""+clicktype);
            obj.put("thirdId",tid);
            obj.put("thirdName",tname);
            obj.put("userId",mId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "post数据  --: " +obj.toString());

        OkHttpClient client=new OkHttpClient();

        RequestBody body=RequestBody.create(Constants.JSON,obj.toString());
        Request request=new Request.Builder().url("http://203.0.113.10:8260/discussion/ws/user/binding").post(body).build();
        Call call=client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(40);
                handler.sendEmptyMessage(88);
                Log.i(TAG, "绑定 eeee: " +e );
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String re=response.body().string();
                Log.i(TAG, "绑定 OK: " + re);
                try {
                    JSONObject object=new JSONObject(re);
                    String msg=object.getString("result");
                    // "1" means bound and "2" means the identity is already tied to another
                    // account (message 42); anything else fails. 88 follows every parsed or
                    // unparsed response.
                    if(msg.equals("1")){
                        handler.sendEmptyMessage(41);
                    }else if(msg.equals("2")){
                        handler.sendEmptyMessage(42);
                    }else {
                        handler.sendEmptyMessage(40);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(40);
                }
                handler.sendEmptyMessage(88);

            }
        });


    }

    /**
     * Fetches every binding for mId. boundAllEntity is cleared first, so row clicks and message
     * 111 do nothing until the new list arrives.
     */
    public void getStatus(){

        boundAllEntity=null;
        loading.setVisibility(View.VISIBLE);
        JSONObject obj=new JSONObject();
        try {
            obj.put("userId",mId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "post数据  --: " +obj.toString());

        OkHttpClient client=new OkHttpClient();

        RequestBody body=RequestBody.create(Constants.JSON,obj.toString());
        Request request=new Request.Builder().url("http://203.0.113.10:8260/discussion/ws/user/allBinding").post(body).build();
        Call call=client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(20);
                handler.sendEmptyMessage(88);
                Log.i(TAG, "所有绑定 fail: " +e );
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String re=response.body().string();
                Log.i(TAG, "所有绑定 OK: " + re);
                try {
                    JSONObject object=new JSONObject(re);
                    String msg=object.getString("result");
                    if(msg.equals("1")){
                        // Assigned on the OkHttp thread before 21 is posted. The handler reads it
                        // on the main thread only after that message arrives.
                        boundAllEntity= JsonHelper.getbindAll(re);
                        handler.sendEmptyMessage(21);

                    }else if(msg.equals("2")){
                        // "2" leads to message 22, which clears stored login data and closes the
                        // activity with result 5.
                        handler.sendEmptyMessage(22);
                    }else {
                        handler.sendEmptyMessage(20);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(20);
                }
                handler.sendEmptyMessage(88);

            }
        });
    }

    /**
     * Created while the activity is constructed on the main thread, so messages are handled on the
     * main looper. Codes: 111 start the stored operation, 101 open the password check, 10/11
     * password check, 20/21/22 status fetch, 30/31 unbind, 40/41/42 bind, 88 hide the overlay, 0
     * missing uid.
     */
    public Handler handler=new Handler(){
        public void handleMessage(Message msg){
            switch (msg.what){
                case 111:
                    // Ignored when clicktype is 0 (cancelled or finished) or while no status list
                    // is loaded.
                    if(clicktype!=0&&boundAllEntity!=null){
                        // Unbinding reached through message 111 goes straight to setunpost, with
                        // no password check, unless only one binding remains.
                        if(isunbound){//解绑

                            //只有一个账号时不可解绑

                            if(boundAllEntity.getCode().size()==1){
                                T.show(context,"只有一个账号，不可进行解除绑定操作");
                            }else{
                                setunpost(clicktype);
                            }



                        }else{//绑定
                            //走绑定
                            boolean haveaccent=false;
                            // Binding a platform requires an existing phone or email binding,
                            // meaning a type id below 3.
                            for(int i=0;i<boundAllEntity.getCode().size();i++){
                                String type=boundAllEntity.getCode().get(i).getCodeTypeId();
                                if(!StringUtils.isEmpty(type)&&Integer.valueOf(type.replaceAll("\\s*", ""))<3){
                                    haveaccent=true;
                                    i=boundAllEntity.getCode().size()+1;
                                }
                            }
                            switch (clicktype){
                                case 3:
                                    if(haveaccent) {

                                        login(SHARE_MEDIA.WEIXIN);
                                    }else{
                                        T.show(context,"未添加手机号码/邮箱绑定，不可绑定其他平台账号");
                                    }
                                    break;
                                case 4:
                                    if(haveaccent) {

                                        login(SHARE_MEDIA.QQ);
                                    }else{
                                        T.show(context,"未添加手机号码/邮箱绑定，不可绑定其他平台账号");
                                    }
                                    break;
                                case 5:
                                    if(haveaccent) {

                                        login(SHARE_MEDIA.SINA);
                                    }else{
                                        T.show(context,"未添加手机号码/邮箱绑定，不可绑定其他平台账号");
                                    }
                                    break;
                                case 6:
                                    // Opens PassWordNewActivity with request code 1 without a
                                    // password check; a result of 1 refreshes the bindings.
                                    startThActivityResult(PassWordNewActivity.class, 1);
                                    break;

                            }
                        }


                    }
                    break;
                case 101://弹出框

                    // Opens the password check that must pass before binding continues in message
                    // 11.
                    popu_logoin(bgaphla,1);
                    break;
                case 10:
                    T.showShort(AccountActivity.this,"验证失败");
                    break;
                // The password was verified, so the operation in clicktype continues. Unbinding
                // goes to setunpost, 6 opens PassWordNewActivity, and 3 to 5 start the OAuth
                // login.
                case 11:
                    if(mLogin!=null&&mLogin.getResponse()!=null){

                        T.showShort(AccountActivity.this,"验证成功");
                        if(clicktype!=0){
                            if(isunbound){
                                setunpost(clicktype);
                            }else{
                                switch (clicktype){

                                    case 6:
                                        //修改密码
                                            loading.setVisibility(View.GONE);
                                            startThActivityResult(PassWordNewActivity.class, 1);
                                        break;

                                    case 3:
                                        login(SHARE_MEDIA.WEIXIN);
                                        break;
                                    case 4:
                                        login(SHARE_MEDIA.QQ);
                                        break;
                                    case 5:
                                        login(SHARE_MEDIA.SINA);
                                        break;

                                }
                            }
                        }

                    }else{
                        T.showShort(AccountActivity.this,"登录失败，请重试");
                    }



                    break;
                case 20:
                    T.showShort(AccountActivity.this,"获取绑定信息失败");
                    break;
                case 21:

                    // An empty binding list is treated like a missing account. Stored login data
                    // is cleared and the activity closes with result 5.
                    if(boundAllEntity!=null&&boundAllEntity.getCode().size()>0){
                        setView();
                    }else{

                        clearLogoname();
                        setResult(5);
                        backThActivity();
                    }

                    break;
                case 22:
                    // The server reported result "2" for the status fetch; it gets the same
                    // handling as an empty list.
                    clearLogoname();
                    setResult(5);
                    backThActivity();
                    break;
                case 30://解绑
                    // Unbind failed: clicktype is cleared so later messages do nothing, and the
                    // overlay is hidden.
                    clicktype=0;
                    T.showShort(AccountActivity.this,"解绑失败");
                    loading.setVisibility(View.GONE);
                    break;
                case 31:

                    // For platforms, the toggle and label are updated at once. Phone and email (1
                    // and 2) rely on the getStatus refresh alone. The overlay from setunpost is
                    // still up, so the toggle listener ignores this change.
                    if(clicktype>2){
                        switch (clicktype){
                            case 3:
                                weixinTogBtn.setChecked(false);
                                bound_winxin.setText("绑定");
                                break;
                            case 4:
                                qqTogBtn.setChecked(false);
                                bound_qq.setText("绑定");
                                break;
                            case 5:
                                boTogBtn.setChecked(false);
                                bound_sina.setText("绑定");
                                break;

                        }
                    }
                    T.showShort(AccountActivity.this,"解绑成功");
                    getStatus();
                    clicktype=0;
                    break;
                case 40://绑定
                    // Bind failed: clicktype is cleared and the overlay hidden.
                    clicktype=0;
                    T.showShort(AccountActivity.this,"绑定失败");
                    loading.setVisibility(View.GONE);
                    break;
                case 41:

                    // Marks the platform as bound right away, then getStatus replaces the label
                    // with the thirdName from the server.
                    if(clicktype>2){
                        switch (clicktype){
                            case 3:
                                weixinTogBtn.setChecked(true);
                                bound_winxin.setText("已绑定");
                                break;
                            case 4:
                                qqTogBtn.setChecked(true);
                                bound_qq.setText("已绑定");
                                break;
                            case 5:
                                boTogBtn.setChecked(true);
                                bound_sina.setText("已绑定");
                                break;

                        }
                    }
                    T.showShort(AccountActivity.this,"绑定成功");
                    getStatus();
                    clicktype=0;
                    break;
                case 42:
                    // The identity belongs to another account. The toggle keeps the state it was
                    // flipped back to.
                    clicktype=0;
                    T.showShort(AccountActivity.this,"已绑定其他账号,请使用其登陆或切换其它账号");
                    loading.setVisibility(View.GONE);
                    break;
                case 88:
                    // Sent after almost every request and SDK callback, often right after a result
                    // code, so the result toast appears before the overlay is hidden.
                    loading.setVisibility(View.GONE);
                    break;
                case 0:
                    // Sent by getuserinfo when the platform returned no uid.
                    T.showShort(AccountActivity.this,"获取数据失败");
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                    T.showShort(AccountActivity.this,"账号或密码不正确，请重新输入");

                    break;

            }
        }
    };
    /**
     * Shared operation state. It is set by the toggles, row clicks and popups, and read by the
     * handler, the popups and setBoundpost, all on the main thread. The clicktype codes match the
     * binding type ids used in setView.
     */
    boolean isunbound=false;
    int clicktype=0;//0 不操作  1手机解绑  2邮箱解绑  3 微信   4 QQ   5微博  6 密码




    /**
     * Filled by getuserinfo from the platform's user info map. They are not reset between calls,
     * so a key missing from a later map leaves the earlier value in place.
     */
    String name="";
    String uid="";
    String photo="";
    String gender="";
    /**
     * Runs platform OAuth through UMShareAPI and, once authorized, calls getuserinfo, which ends
     * in setBoundpost. The SINA branch skips the installed-app check; other platforms need their
     * app installed.
     */
    public void login(SHARE_MEDIA platform){
        if (platform.equals(SHARE_MEDIA.SINA)) {
            mShareAPI.doOauthVerify(AccountActivity.this, platform, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA platform) {
                    //授权开始的回调
                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                    T.showShort(AccountActivity.this,"授权成功，验证中...");
                    getuserinfo(platform);
                }

                @Override
                public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                    T.showShort(AccountActivity.this,"授权失败");
                }

                @Override
                public void onCancel(SHARE_MEDIA platform, int action) {
                    T.showShort(AccountActivity.this,"授权取消");

                }
            });

        }else{
            if (mShareAPI.isInstall(this, platform)) {
                if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                    // For WEIXIN, any cached authorization is deleted first. The callbacks are
                    // empty, and doOauthVerify below is called without waiting for them.
                    mShareAPI.deleteOauth(this, platform, new UMAuthListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media, int i) {

                        }
                    });
                }

                mShareAPI.doOauthVerify(this, platform, new UMAuthListener() {

                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                        //授权开始的回调
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                        T.showShort(AccountActivity.this,"授权成功，验证中...");
                        getuserinfo(platform);
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                        T.showShort(AccountActivity.this,"授权失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int action) {
                        T.showShort(AccountActivity.this,"授权取消");

                    }
                });
            } else {
                // No request is made when the platform app is missing; only a toast names the app
                // to install.
                if (platform.equals(SHARE_MEDIA.QQ)) {
                    T.showShort(context, "请先安装QQ");
                } else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                    T.showShort(context, "请先安装微信");
                } else if (platform.equals(SHARE_MEDIA.SINA)) {
                    T.showShort(context, "请先安装微博");
                } else if (platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                    T.showShort(context, "请先安装微信");
                }
            }

        }
    }

    public void getuserinfo(SHARE_MEDIA platform){

        // Reads the platform profile after authorization. phoneoremail is set per platform (3
        // WEIXIN, 4 QQ, 5 SINA) for each key visited, and only iconurl, name, uid and gender are
        // kept.
        mShareAPI.getPlatformInfo(AccountActivity.this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                //授权开始的回调
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Log.i(TAG, "=========userinfo : "+data.toString());

                for(String key:data.keySet()){

                    if(platform.equals(SHARE_MEDIA.QQ)){
                        phoneoremail=4;
                        if(key.equals("iconurl")) photo=data.get(key);
                        if(key.equals("name")) name=data.get(key);
                        if(key.equals("uid")) uid=data.get(key);
                        if(key.equals("gender")) gender=data.get(key);
                    }
                    if(platform.equals(SHARE_MEDIA.WEIXIN)){
                        phoneoremail=3;
                        if(key.equals("iconurl")) photo=data.get(key);
                        if(key.equals("name")) name=data.get(key);
                        if(key.equals("uid")) uid=data.get(key);
                        if(key.equals("gender")) gender=data.get(key);
                    }
                    if(platform.equals(SHARE_MEDIA.SINA)){
                        phoneoremail=5;
                        if(key.equals("iconurl")) photo=data.get(key);
                        if(key.equals("name")) name=data.get(key);
                        if(key.equals("uid")) uid=data.get(key);
                        if(key.equals("gender")) gender=data.get(key);
                    }
                }
                // A non-empty uid is required to bind. Without it, message 0 shows a toast and 88
                // hides the overlay.
                if(!StringUtils.isEmpty(uid)){

                    setBoundpost(uid,name);
                }else{
                    handler.sendEmptyMessage(0);
                    handler.sendEmptyMessage(88);
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                T.showShort(AccountActivity.this,"获取用户信息失败");
                handler.sendEmptyMessage(88);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                T.showShort(AccountActivity.this,"获取用户信息取消");
                handler.sendEmptyMessage(88);

            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding to mShareAPI lets the OAuth flow started in login deliver its callbacks.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
        // Result 1 from the edit or password activities refreshes the bindings. Result 5 is passed
        // on to this activity's caller before closing.
        if(resultCode==1){
            getStatus();
        }else if(resultCode==5){
            setResult(5);
            backThActivity();
        }
    }

    /**
     * Clears the "logoUser" preferences. It is called when the account has no bindings left, just
     * before closing with result 5.
     */
    public void clearLogoname(){
        DataHelper.clearPreferencesData("logoUser", this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs backThActivity, and the event is still passed on to the default
        // onKeyDown handling.
        if(keyCode == event.KEYCODE_BACK) {
            backThActivity();
        }
        return super.onKeyDown(keyCode, event);
    }
}
