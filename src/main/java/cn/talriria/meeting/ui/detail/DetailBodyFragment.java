/*
 * Shows the body of one discussion subject passed in the fragment arguments, then fetches its
 * attachment list over HTTP and lets logged-in users open it. onCreateView reads the stored login
 * and text-size preferences, and initData fills the text views. getAccessory posts the subject id
 * with OkHttp; its callback runs off the main thread, so it stores the parsed result in the
 * accessory field and reports through handler, which updates the views. Visitors who tap the
 * attachment row get a popup instead, and its login button sends message 33, which closes the
 * hosting activity with result 33.
 */
package cn.talriria.meeting.ui.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talriria.meeting.R;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.AccessoryEntity;
import cn.talriria.meeting.entity.DisHotEntity;
import cn.talriria.meeting.utils.DataHelper;
import cn.talriria.meeting.utils.JsonHelper;
import cn.talriria.meeting.utils.StringUtils;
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

public class DetailBodyFragment extends Fragment {
    public View view;
    public String TAG = "DetailBodyFragment正文";
    public TextView test;
    RelativeLayout loading;
    LinearLayout ln_accessory, ln_all, ln_top;
    TextView txt_contenttitle, txt_content, txt_referencenum;
    AccessoryEntity accessory;
    public int positionlast = -1;
    public Context context;
    public String key = "";
    public ListView list_pub;
    DisHotEntity.ResponseBean.SubjectSetBean obj;
    TextView txt_organization, txt_accessorynum;
    /**
     * Runs on the thread that created the fragment, so view changes are made here. Message 1 comes
     * from a parsed reply whose result code is 1: it hides the spinner and shows the attachment
     * row with its count, capped in display, so 120 files shows 99+ and 5 shows 5. An empty list
     * hides the row. Any other code, including 0 sent on failure, only hides the spinner.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    loading.setVisibility(View.GONE);
                    if (accessory != null && accessory.getResponse().size() > 0) {
                        ln_accessory.setVisibility(View.VISIBLE);
                        if (accessory.getResponse().size() > 99) {
                            txt_accessorynum.setText("附件99+个");
                        } else {
                            txt_accessorynum.setText("附件" + accessory.getResponse().size() + "个");
                        }
                    } else {
                        ln_accessory.setVisibility(View.GONE);
                    }

                    break;
                // Sent by the popup's login button; the activity finishes with result code 33, so
                // the caller that started it sees 33 as its result.
                case 33:
                    getActivity().setResult(33);
                    getActivity().finish();
                    break;

                default:
                    loading.setVisibility(View.GONE);
                    break;
            }

        }

    };

    View bgaphla;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is kept in the field and reused if onCreateView runs again, so
        // initView and the click setup are applied again to the same views.
        if (view == null) {
            view = inflater.inflate(R.layout.detailbody, container, false);
        }
        context = getActivity();
        initView();
        // A non-empty stored user map means logged in; otherwise the fragment is in visitor mode,
        // and attachment taps show the login prompt.
        HashMap<String, Object> authenticatedUser = (HashMap<String, Object>) DataHelper.getPreferencesData("authenticatedUser", context);
        if (authenticatedUser != null && !authenticatedUser.isEmpty()) {
            mName = (String) authenticatedUser.get("userName");
            mId = (String) authenticatedUser.get("userId");
            visitorflag = false;
        } else {
            visitorflag = true;
        }
        HashMap<String, Object> textsizez = (HashMap<String, Object>) DataHelper.getPreferencesData("textsize", getActivity());

        // sizeno indexes Constants.txtsize in initData; without a saved choice, index 1 is used.
        if (textsizez != null && !textsizez.isEmpty() && textsizez.size() > 0) {
            sizeno = (int) textsizez.get("size");

        } else {
            sizeno = 1;
        }


        // Without arguments no subject is loaded, the views keep their layout defaults and the
        // spinner is not shown.
        if (getArguments() != null) {

            loading.setVisibility(View.VISIBLE);
            obj = (DisHotEntity.ResponseBean.SubjectSetBean) getArguments().getSerializable("body");
            initData();
        }
        initClick();
        return view;
    }

    String mName = "";
    String mId = "";
    boolean visitorflag = false;
    int sizeno = 0;
    int seeprogess = 0;
    int txtsize[] = Constants.txtsize;

    /**
     * Binds the view fields, so view must already be inflated; onCreateView calls it only after
     * the inflate step.
     */
    public void initView() {

        loading = (RelativeLayout) view.findViewById(R.id.loading);
        ln_accessory = (LinearLayout) view.findViewById(R.id.ln_accessory); //附件
        ln_all = (LinearLayout) view.findViewById(R.id.ln_all);
        txt_contenttitle = (TextView) view.findViewById(R.id.txt_contenttitle);
        txt_content = (TextView) view.findViewById(R.id.txt_content);
        txt_organization = (TextView) view.findViewById(R.id.txt_organization);//机构
        txt_referencenum = (TextView) view.findViewById(R.id.txt_referencenum);
        txt_accessorynum = (TextView) view.findViewById(R.id.txt_accessorynum);
        bgaphla = (View) view.findViewById(R.id.bgaphla);
    }

    TextView txt_tradename;
    TextView txt_trade;
    TextView txt_tradedtime;
    TextView txt_tradeid;

    /**
     * Requires obj to be set from the arguments. The reference number line is filled only when the
     * code is non-empty. The spinner is shown again because the attachment request started next
     * hides it when it finishes.
     */
    public void initData() {


        txt_organization.setText("机构:" + obj.getPushUser());
        Long.valueOf(obj.getPushDate());

        if (!StringUtils.isEmpty(obj.getCode())) {
            txt_referencenum.setText("文号:" + obj.getCode());
        }

        txt_contenttitle.setText(obj.getTitle());


        txt_content.setText(obj.getContent());

        txt_content.setTextSize(txtsize[sizeno]);
        ln_all.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        getAccessory();

    }

    public void getAccessory() {
        // Cleared first, so a tap during the request sees no attachments and reports loading
        // rather than showing earlier data.
        accessory = null;
        JSONObject json = new JSONObject();
        // If put throws, the body is sent as an empty object and the request still goes out.
        try {
            json.put("parentId", obj.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "  post数据   --: " + json.toString());
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, json.toString());
        Request request = new Request.Builder().url("http://203.0.113.10:8260/discussion/ws/subject_file/find_all").post(body).build();
        Call call = client.newCall(request);
        // enqueue runs the callbacks on an OkHttp worker thread, so every UI change goes through
        // handler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "附件 httpGet1 OK:fffffffff " + e);
                handler.sendEmptyMessage(0);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a reply whose result field is the string 1 is parsed into accessory; other
                // results or malformed JSON leave it null.
                String re = response.body().string();
                Log.i(TAG, "附件 httpGet1 ssssss OK: " + re);
                try {
                    JSONObject json = new JSONObject(re);
                    String result = json.getString("result");
                    if (result.equals("1")) {
                        accessory = JsonHelper.getAccessory(re);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }

                // The reply's numeric result becomes the message code, so only a result of 1
                // reaches the branch that shows the attachment row; a null parse or a missing list
                // sends 0, which only hides the spinner.
                if (accessory != null && accessory.getResponse() != null) {
                    handler.sendEmptyMessage(accessory.getResult());
                } else {
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }


    /*
点击事件
     */
    public void initClick() {
        ln_accessory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-in users with at least one attachment open AccessoryActivity with the
                // whole entity. With none, a visible spinner means the request is still running;
                // otherwise the subject has no files.
                if (!visitorflag) {
                    if (accessory != null && accessory.getResponse().size() > 0) {
                        Intent intent = new Intent(context, AccessoryActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("body", accessory);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                    } else {
                        if (loading.getVisibility() == View.VISIBLE) {
                            T.show(context, "正在读取，请稍后");
                        } else {
                            T.showShort(context, "暂无附件");
                        }
                    }
                } else {
                    settips(bgaphla);
                }
            }
        });
    }


    private PopupWindow vPopupWindow;

    /**
     * Dims the page with the overlay and shows a centred login prompt 80 percent of screen width.
     * For example, 1080 px gives 1080/10*8 = 864, and because the integer division comes first,
     * 1085 also gives 864. The popup is built once and reused until dismissed. The dismiss
     * listener then hides the overlay and clears the field, so the next call builds it again.
     */
    public void settips(View pview) {
        // An alpha of 160 out of 255 leaves the overlay partly transparent over the content.
        bgaphla.getBackground().setAlpha(160);
        bgaphla.setVisibility(View.VISIBLE);
        if (vPopupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.visitor_tips, null);
            vPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            int width = SystemUtil.getWidth(getActivity());
            vPopupWindow.setWidth(width / 10 * 8);
            TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
            TextView txt_login = (TextView) view.findViewById(R.id.txt_login);
            view.setOnKeyListener(vbacklistener);
            txt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dismisstvPopupWindow();
                }
            });

            txt_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Message 33 is queued before the dismiss call; the handler processes it later
                    // on the main thread and finishes the activity.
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
        // A background is set before showing, with outside touches enabled, so tapping outside
        // dismisses the popup and runs the dismiss listener; after showAtLocation it is replaced
        // by a transparent colour.
        vPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        vPopupWindow.setOutsideTouchable(true);
        vPopupWindow.showAtLocation(pview, Gravity.CENTER, 0, 0);
        ColorDrawable dw = new ColorDrawable(0);
        vPopupWindow.setBackgroundDrawable(dw);
    }


    /**
     * Checks for both null and isShowing, so a call after the dismiss listener has cleared the
     * field does nothing.
     */
    private void dismisstvPopupWindow() {
        if (vPopupWindow != null) {
            if (vPopupWindow.isShowing()) {
                vPopupWindow.dismiss();
            }
        }
    }

    /**
     * Attached to the popup's content view. On key-down of code 4, Android's back key, it
     * dismisses the popup; returning false leaves the event unconsumed for other handlers.
     */
    private View.OnKeyListener vbacklistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == 4) {
                    if (vPopupWindow != null) {
                        if (vPopupWindow.isShowing()) {
                            vPopupWindow.dismiss();
                        }
                    }
                }
            }
            return false;
        }
    };
}
