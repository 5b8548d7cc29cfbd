/*
 * Shows the experts attached to one discussion subject in a pull-to-refresh list, fetched by
 * posting the subject id to a web service. getdata runs the request on OkHttp's background thread
 * and reports back only through handler messages, so every view change happens in handleMessage on
 * the handler's thread. The response is stored in professorMessageEntity, which initView, the item
 * listener and the 77 and 88 messages all index by list position. Whether a user is stored in
 * preferences decides visitor mode, in which taps open a login prompt popup over a dimmed overlay
 * instead of navigating.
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
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talriria.meeting.R;
import cn.talriria.meeting.adapter.DetailProfessorAdapter;
import cn.talriria.meeting.base.BaseApplication;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.DisHotEntity;
import cn.talriria.meeting.entity.ProfessorMessageEntity;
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

/**
 * Implements the refresh listener itself, so a pull on swipe calls onRefresh, which schedules a
 * reload through the handler.
 */
public class DetailProfessorFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public String TAG = "DetailProfessorFragment专家";
    /**
     * Dim overlay shown behind the visitor popup; settips makes it visible and the popup's dismiss
     * listener hides it again.
     */
    View bgaphla;
    public Context context;
    String mName = "";
    String mId = "";
    public ListView list_pub;
    RelativeLayout loading;
    RelativeLayout nodata;
    SwipeRefreshLayout swipe;
    private PopupWindow vPopupWindow;
    private DetailProfessorAdapter mContentAdapter;
    /**
     * Subject whose experts are listed, taken from the "body" argument; its id is the request key
     * and its title is passed on to OpinionActivity.
     */
    DisHotEntity.ResponseBean.SubjectSetBean obj;
    /**
     * Last successful response; it is replaced only when a parsed entity has a non-null response
     * list, so a failed reload keeps the old list in place for position lookups.
     */
    ProfessorMessageEntity professorMessageEntity;
    public View view;
    /**
     * Created without a looper argument, so it binds to the thread that constructs the fragment;
     * the network callbacks post here so UI work leaves OkHttp's thread. The same handler is also
     * handed to the adapter.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Code 1 shows the list and 0 shows the empty view; the response's own result value is
            // sent as the code, so any result other than 0 or 1 lands in default and reports a
            // load failure.
            switch (msg.what) {
                case 1:
                    loading.setVisibility(View.GONE);
                    initView();
                    break;
                case 0:
                    loading.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                    list_pub.setVisibility(View.GONE);
                    break;
                // arg1 is an index into the current response list; taps are refused while
                // refreshing because a finishing reload may swap professorMessageEntity under that
                // index.
                case 77:
                    if (!visitorflag) {
                        if(swipe.isRefreshing()){
                            T.show(context,"刷新数据中");
                            break;
                        }
                        int position = msg.arg1;
                        String uid = professorMessageEntity.getResponse().get(position).getUserId();
                        // The signed-in user's own entry is not opened here; mId comes from the
                        // stored authenticatedUser record.
                        if (uid.equals(mId)) {
                            T.show(context, "本人信息请到个人中心查看");
                            break;
                        }
                        Intent intent = new Intent(context, UserInfoActivity.class);
                        intent.putExtra("uId", uid);
                        intent.putExtra("uName", professorMessageEntity.getResponse().get(position).getMavinName());
                        startActivityForResult(intent, 1);
                        getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                    } else {
                        settips(bgaphla);
                    }
                    break;
                // Records the tapped expert's user id in BaseApplication before ReviewActivity
                // starts, and passes both the entry id and the user id in the bundle.
                case 88:
                    if (!visitorflag) {
                        if(swipe.isRefreshing()){
                            T.show(context,"刷新数据中");
                            break;
                        }
                        int position = (int) msg.arg1;
                        BaseApplication.setUserid(professorMessageEntity.getResponse().get(position).getUserId());
                        Bundle bundle = new Bundle();
                        bundle.putString("id", professorMessageEntity.getResponse().get(position).getId());
                        bundle.putString("uid", professorMessageEntity.getResponse().get(position).getUserId());
                        Intent intent = new Intent(context, ReviewActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);
                        getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                    } else {
                        settips(bgaphla);
                    }
                    break;
                // 1984 is the delayed reload scheduled by onRefresh; 1985 follows every request,
                // on success or failure, to stop the swipe spinner.
                case 1984:
                    getdata();
                    break;
                case 1985:
                    swipe.setRefreshing(false);
                    break;
                // Sent by the popup's login button: the host activity finishes with result code 33
                // for its caller to act on.
                case 33:
                    getActivity().setResult(33);
                    getActivity().finish();
                    break;
                default:
                    loading.setVisibility(View.GONE);
                    T.showShort(context, getResources().getString(R.string.getData_fail));
                    break;
            }
        }

        ;
    };
    boolean refresh = false;
    boolean visitorflag = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field and reused if the fragment's view is created again,
        // so the lookups below find the same widgets.
        if (view == null) {
            //所要加载fragment的布局
            view = inflater.inflate(R.layout.list_public_nodata, container, false);
        }
        context = getActivity();
        // An absent or empty stored user means visitor mode; visitorflag gates every tap path in
        // handleMessage and initClick.
        HashMap<String, Object> authenticatedUser = DataHelper.getPreferencesData("authenticatedUser", context);
        if (authenticatedUser != null && !authenticatedUser.isEmpty()) {
            mName = (String) authenticatedUser.get("userName");
            mId = (String) authenticatedUser.get("userId");
            visitorflag = false;
        } else {
            visitorflag = true;
        }
        bgaphla = view.findViewById(R.id.bgaphla);
        loading = (RelativeLayout) view.findViewById(R.id.loading);
        list_pub = (ListView) view.findViewById(R.id.list_pub);
        nodata = (RelativeLayout) view.findViewById(R.id.rela_nodata);
        swipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        swipe.setOnRefreshListener(this);
        swipe.setColorSchemeColors(getResources().getColor(R.color.main_color));
        if (getArguments() != null) {
            obj = (DisHotEntity.ResponseBean.SubjectSetBean) getArguments().getSerializable("body");
            refresh = getArguments().getBoolean("refresh");
        }
        // Loading stays visible until the handler's case 1, case 0 or default hides it.
        loading.setVisibility(View.VISIBLE);
        getdata();
        initClick();
        return view;
    }

    @Override
    public void onRefresh() {
        // The reload runs 200 ms later through message 1984 rather than directly.
        handler.sendEmptyMessageDelayed(1984, 200);
    }

    public void initView() {
        // An empty response list takes the same path as a missing entity: only the no-data view is
        // shown.
        if (professorMessageEntity != null && professorMessageEntity.getResponse().size() > 0) {
            // First data builds the adapter; later loads hand it the new list and call
            // notifyDataSetInvalidated so the rows are rebuilt.
            if (mContentAdapter == null) {
                mContentAdapter = new DetailProfessorAdapter(professorMessageEntity.getResponse(), getActivity(), handler);
                nodata.setVisibility(View.GONE);
                list_pub.setAdapter(mContentAdapter);
            } else {
                mContentAdapter.setmListDatas(professorMessageEntity.getResponse());
                mContentAdapter.notifyDataSetInvalidated();
            }
            nodata.setVisibility(View.GONE);
            list_pub.setVisibility(View.VISIBLE);
        } else {
            nodata.setVisibility(View.VISIBLE);
        }
    }

    public void getdata() {
        // Falls back to the arguments when obj is still unset at the time of the call.
        if(obj == null) {
            if (getArguments() != null) {
                obj = (DisHotEntity.ResponseBean.SubjectSetBean) getArguments().getSerializable("body");
                refresh = getArguments().getBoolean("refresh");
            }
        }
        // The request body holds only subjectId, taken from obj.getId().
        JSONObject json = new JSONObject();
        try {
            json.put("subjectId", obj.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "  post数据   --: " + json.toString());

        // A new client is built per call; enqueue runs the request asynchronously and the Callback
        // methods run off the main thread, hence the handler messages.
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, json.toString());
        Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/subject_message/find_mavin_by_subject")
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failure shows the empty view and stops the spinner; professorMessageEntity keeps
                // its previous value.
                handler.sendEmptyMessage(0);
                handler.sendEmptyMessage(1985);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read fully as text once, then parsed twice: first to check result,
                // then by JsonHelper.
                String re = response.body().string();
                Log.i(TAG, "httpGet1 OK: " + re);
                ProfessorMessageEntity entity = null;
                try {
                    JSONObject jsonObject = new JSONObject(re);
                    // Only a string result of "1" is converted; any other result, or a
                    // JSONException, leaves entity null and ends in message 0.
                    if (jsonObject.getString("result").equals("1")) {
                        entity = JsonHelper.getProfessMessage(re);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(entity != null && entity.getResponse() != null){
                    professorMessageEntity = entity;
                    // The entity's result becomes the message code, so a result of 1 routes to
                    // initView.
                    handler.sendEmptyMessage(professorMessageEntity.getResult());
                }else{
                    handler.sendEmptyMessage(0);
                }
                handler.sendEmptyMessage(1985);
            }
        });
    }

    /**
     * Only isshow equal to 2 reloads, showing the loading view first; any other value does
     * nothing.
     */
    public void updateData(int isshow) {
        if (isshow == 2) {
            loading.setVisibility(View.VISIBLE);
            getdata();
        }
    }

    public void settips(View pview) {
        // Alpha 160 of 255 dims the overlay to roughly 63% opacity.
        bgaphla.getBackground().setAlpha(160);
        bgaphla.setVisibility(View.VISIBLE);
        // The popup is built once and reused; onDismiss sets vPopupWindow to null, so the next
        // call builds it afresh.
        if (vPopupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.visitor_tips, null);
            vPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            int width = SystemUtil.getWidth(getActivity());
            // Width is 80% of the screen in integer steps, e.g. 1080 gives 1080/10*8 = 864; the
            // division comes first, so 1085 also gives 864.
            vPopupWindow.setWidth(width / 10 * 8);
            TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
            TextView txt_login = (TextView) view.findViewById(R.id.txt_login);
            // A key listener on the content view lets Back close the popup while it holds focus.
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
        // A background drawable is set before showing so outside touches can dismiss the popup;
        // afterwards it is swapped for a ColorDrawable whose 0x000000 value has zero alpha, which
        // is fully transparent.
        vPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        vPopupWindow.setOutsideTouchable(true);
        vPopupWindow.showAtLocation(pview, Gravity.CENTER, 0, 0);
        ColorDrawable cd = new ColorDrawable(0x000000);
        vPopupWindow.setBackgroundDrawable(cd);
    }

    private void dismisstvPopupWindow() {
        // Guards against a popup that is already dismissed and nulled by onDismiss.
        if (vPopupWindow != null) {
            if ((vPopupWindow.isShowing())) {
                vPopupWindow.dismiss();
            }
        }
    }

    private View.OnKeyListener vbacklistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                if (vPopupWindow != null)
                    if (vPopupWindow.isShowing()) vPopupWindow.dismiss();
            }
            // Returns false even after dismissing, so the Back event is not consumed.
            return false;
        }
    };

    public void initClick() {
        list_pub.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Signed-in taps open OpinionActivity with the whole entry serialized plus its id,
                // the subject title and a fixed have value of "1"; visitors get the login popup
                // instead.
                if (!visitorflag) {
                    if(swipe.isRefreshing()){
                        T.show(context,"刷新数据中");
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("entry", professorMessageEntity.getResponse().get(position));
                    Intent intent = new Intent(context, OpinionActivity.class);
                    intent.putExtras(bundle);
                    intent.putExtra("title", obj.getTitle());
                    intent.putExtra("id", professorMessageEntity.getResponse().get(position).getId());
                    intent.putExtra("have", "1");
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                } else {
                    settips(bgaphla);
                }
            }

        });
    }
}
