/*
 * Settings screen. It shows the Glide cache size and clears it, persists an image on/off flag
 * under the "imgflag" preference, and opens the sub-setting screens. It also confirms logout in a
 * centred popup. Logout from the popup, or a result 5 coming back from AccountActivity, finishes
 * this activity with result 5; the back key finishes it with result 0.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.talriria.meeting.R;
import cn.talriria.meeting.base.BaseActivity;
import cn.talriria.meeting.base.BaseApplication;
import cn.talriria.meeting.utils.DataHelper;
import cn.talriria.meeting.utils.GlideCatchUtil;
import cn.talriria.meeting.utils.SystemUtil;

import java.util.HashMap;

public class SetingActivity extends BaseActivity {
    public Context context;
    @BindView(R.id.btn_exit)
    Button btn_exit;
    @BindView(R.id.bgaphla)
    View bgaphla;
    @BindView(R.id.page_title)
    TextView page_title;
    @BindView(R.id.img_clear)
    ImageView img_clear;
    @BindView(R.id.img_back)
    ImageView img_back;
    @BindView(R.id.txt_cachesize)
    TextView txt_cachesize;
    @BindView(R.id.ln_font)
    LinearLayout ln_font;
    @BindView(R.id.ln_img)
    LinearLayout ln_img;

    @BindView(R.id.ln_cacher)
    LinearLayout ln_cacher;
    @BindView(R.id.ln_blacklist)
    LinearLayout ln_blacklist;
    @BindView(R.id.ln_feedback)
    LinearLayout ln_feedback;
    @BindView(R.id.ln_aboutus)
    LinearLayout ln_aboutus;
    @BindView(R.id.ln_accountpw)
    LinearLayout ln_accountpw;
    @BindView(R.id.ln_message)
    LinearLayout ln_message;
    @BindView(R.id.mTogBtn)
    ToggleButton mTogBtn;

    /**
     * Restored once in onCreate from preferences; the map itself is kept so the toggle listener
     * can update and save it.
     */
    boolean imgvisibility = false;
    HashMap<String, Object> imgflag;//图片开关

    /**
     * Message 1 clears the memory cache, then the disk cache, and then reads the size again, so
     * the label shows the size after clearing.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://清除缓存
                    GlideCatchUtil.getInstance().clearCacheMemory();
                    GlideCatchUtil.getInstance().cleanCatchDisk();
                    String tcacher = GlideCatchUtil.getInstance().getCacheSize();
                    txt_cachesize.setText(tcacher + "");
                    break;

                default:
                    break;
            }
        }
    };
    private PopupWindow tPopupWindow;

    /**
     * Dismisses the logout popup on back key-down; returning false lets the key event continue to
     * other handlers.
     */
    private View.OnKeyListener tbacklistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (tPopupWindow != null && tPopupWindow.isShowing()) {
                        tPopupWindow.dismiss();
                    }
                }
            }
            return false;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().addActivity(this);

        SystemUtil.setTopBackground(getWindow(), this);//设置状态栏的颜色
        setContentView(R.layout.seting);
        ButterKnife.bind(this);
        context = this;
        page_title.setText("设置");
        img_clear.setVisibility(View.GONE);
        // When the map is null or empty, imgvisibility keeps its default of false and the toggle
        // starts unchecked.
        imgflag = DataHelper.getPreferencesData("imgflag", this);
        if (imgflag != null && !imgflag.isEmpty() && imgflag.size() > 0)
            imgvisibility = (boolean) imgflag.get("imgflag");


        if (imgvisibility) {
            mTogBtn.setChecked(true);
        } else {
            mTogBtn.setChecked(false);
        }

        initData();

        // Attached after setChecked, so restoring the saved state does not trigger a redundant
        // save.
        mTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    imgflag.put("imgflag", true);
                } else {
                    imgflag.put("imgflag", false);
                }
                DataHelper.savePreferencesData("imgflag", imgflag, context);
            }
        });


    }

    @OnClick({R.id.img_back, R.id.ln_accountpw, R.id.ln_message, R.id.ln_font, R.id.ln_img, R.id.ln_cacher,
            R.id.ln_blacklist, R.id.ln_feedback, R.id.ln_aboutus, R.id.btn_exit,})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                backThActivity();
                break;

            case R.id.ln_accountpw:
                // Started for a result so that logout inside AccountActivity (result 5) reaches
                // onActivityResult here.
                startActivityForResult(new Intent(this, AccountActivity.class), 0);
                break;
            case R.id.ln_message:
                startThActivity(MessageSetActivity.class);
                break;
            case R.id.ln_font:
                startThActivity(FontSizeActivity.class);
                break;
            case R.id.ln_cacher:  //清除缓存
                // Cache clearing goes through handler message 1 rather than running inline in the
                // click.
                handler.sendEmptyMessage(1);
                break;
            case R.id.ln_blacklist:
                startThActivity(BlackListActivity.class);
                break;
            case R.id.ln_feedback:
                startThActivity(FeedBackActivity.class);
                break;
            case R.id.ln_aboutus:
                startThActivity(AboutUsActivity.class);
                break;
            case R.id.btn_exit:
                popu_exit(view);
                break;

        }
    }


    public void initData() {
        String cachersiz = GlideCatchUtil.getInstance().getCacheSize();
        txt_cachesize.setText(cachersiz + "");
    }


    /**
     * Dims the screen with bgaphla at alpha 160 of 255 and shows the confirmation popup centred.
     * The popup is built only while tPopupWindow is null. Its dismiss listener hides the dim and
     * nulls the field, so each opening builds a fresh one. Its width is 80% of the screen in
     * integer steps: 1080 / 10 * 8 = 864.
     */
    private void popu_exit(View pview) {
        bgaphla = findViewById(R.id.bgaphla);
        bgaphla.getBackground().setAlpha(160);
        bgaphla.setVisibility(View.VISIBLE);
        if (tPopupWindow == null) {
            LayoutInflater tlayoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = tlayoutInflater.inflate(R.layout.popu_exit, null);
            tPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            int width = SystemUtil.getWidth(this);
            tPopupWindow.setWidth(width / 10 * 8);


            TextView txt_exit = (TextView) view.findViewById(R.id.txt_exit);
            TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
            view.setOnKeyListener(tbacklistener);

            txt_exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing also fires the dismiss listener, which hides the dim view and
                    // clears the field; result 5 then tells the caller to log out.
                    dismisstPopupWindow();

                    bgaphla.setVisibility(View.GONE);
                    tPopupWindow = null;

                    setResult(5);
                    backThActivity();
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
                    tPopupWindow = null;
                }
            });
        }
        //使其聚集 ，要想监听菜单里控件的事件就必须要调用此方法
        tPopupWindow.setTouchable(true);
        //设置可以获取焦点
        tPopupWindow.setFocusable(true);
        //设置可以触摸弹出框以外的区域
        tPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        //点击外部消失,这个也得设置为true
        tPopupWindow.setOutsideTouchable(true);
        //设置popupwindow显示的位置，参数依次是参照View，x轴的偏移量，y轴的偏移量
        tPopupWindow.showAtLocation(pview, Gravity.CENTER, 0, 0);
        //设置透明背景
        ColorDrawable dw = new ColorDrawable(0x00);
        // Set after showing, so the shown popup keeps a fully transparent background.
        tPopupWindow.setBackgroundDrawable(dw);
    }


    private void dismisstPopupWindow() {
        // Calling this when the popup is absent or already hidden does nothing.
        if (tPopupWindow != null && tPopupWindow.isShowing()) {
            tPopupWindow.dismiss();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Result 0 tells the caller that nothing changed before this screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(0);
            backThActivity();
        }


        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the logout result is forwarded; other results from child screens leave this screen
        // open.
        if (resultCode == 5) {
            setResult(resultCode);
            backThActivity();
        }
    }
}
