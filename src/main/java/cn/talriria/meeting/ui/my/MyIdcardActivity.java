/*
 * Shows an identity-verification screen that starts read-only and changes on taps of an edit
 * button, first to an entry form and then to a filled-in approved panel. ButterKnife binds the
 * layout's views in onCreate and routes taps on the back, phone and edit views to click(View). A
 * tap on the phone link opens the dialer with a number taken from resources.
 */
package cn.talriria.meeting.ui.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.talriria.meeting.R;
import cn.talriria.meeting.base.BaseActivity;
import cn.talriria.meeting.utils.SystemUtil;

public class MyIdcardActivity extends BaseActivity {
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    @BindView(R.id.txt_back)
    TextView txt_back;
    @BindView(R.id.txt_phone)
    TextView txt_phone;
    @BindView(R.id.txt_edit)
    TextView txt_edit;
    @BindView(R.id.ln_isapprove)
    LinearLayout ln_isapprove;
    @BindView(R.id.ln_noapprove)
    LinearLayout ln_noapprove;
    @BindView(R.id.ln_idtips)
    LinearLayout ln_idtips;

    @BindView(R.id.txt_name)
    TextView txt_name;
    @BindView(R.id.txt_idname)
    TextView txt_idname;
    @BindView(R.id.txt_idnumbe)
    TextView txt_idnumbe;

    @BindView(R.id.ed_name)
    EditText ed_name;
    @BindView(R.id.ed_idcardname)
    EditText ed_idcardname;
    @BindView(R.id.ed_idcardnnumber)
    EditText ed_idcardnnumber;

    boolean isapprove = false;
    public Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setTopBackground(getWindow(),this);
        setContentView(R.layout.myidcard);
        // bind must follow setContentView, because it looks each id up in the content view that
        // call inflated; a missing id makes it throw.
        ButterKnife.bind(this);
        context = MyIdcardActivity.this;
        // setFlags replaces all paint flags with just the underline flag, which also clears
        // anti-aliasing, so the next line turns that back on.
        txt_phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        txt_phone.getPaint().setAntiAlias(true);

        txt_edit.setVisibility(View.VISIBLE);
    }

    /**
     * One method serves all three ids: each case matches view.getId(), and any other id passes
     * through with no action.
     */
    @OnClick({R.id.txt_back, R.id.txt_phone, R.id.txt_edit})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.txt_back:
                backThActivity(0);
                break;
            case R.id.txt_edit:
                // The button's own text holds the step. While it reads the first label, a tap
                // reveals the entry form and relabels the button. Any other text means this is the
                // second tap, which fills in fixed masked values, shows the approved panel and
                // hides the button so no further step is possible.
                if (txt_edit.getText().toString().equals("验证")) {
                    txt_edit.setText("确定");

                    ln_isapprove.setVisibility(View.GONE);
                    ln_noapprove.setVisibility(View.VISIBLE);
                    ln_idtips.setVisibility(View.VISIBLE);
                } else {
                    txt_edit.setVisibility(View.GONE);
                    txt_name.setText("王**");
                    txt_idname.setText("身份证");
                    txt_idnumbe.setText("21*************1314");

                    ln_isapprove.setVisibility(View.VISIBLE);
                    ln_noapprove.setVisibility(View.GONE);
                    ln_idtips.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.txt_phone:

                // The dial action only opens the dialer with the number filled in and waits for
                // the user, so it needs no call-phone permission.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.DIAL");
                intent.setData(Uri.parse("tel:" + getResources().getString(R.string.identification_tipphone)));
                startActivity(intent);
                break;
        }
    }


    private void CallPhone() {
        String phonenum = getResources().getString(R.string.identification_tipphone);
        if (TextUtils.isEmpty(phonenum)) {
            Toast.makeText(this, "号码不能为空！", Toast.LENGTH_SHORT).show();
        } else {

            Intent callservice=new Intent();
            callservice.setAction(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + phonenum);
            callservice.setData(data);
            startActivity(callservice);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1)
            if (isapprove)
                backThActivity(0);
            else
                backThActivity(0);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isapprove)
                backThActivity(0);
            else
                backThActivity(0);

        }
        // After the branch above, the back key still reaches super.onKeyDown, so the default back
        // handling also takes place.
        return super.onKeyDown(keyCode, event);
    }
}
