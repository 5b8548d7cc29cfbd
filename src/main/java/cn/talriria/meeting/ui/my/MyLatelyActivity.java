/*
 * Shows the signed-in user's recently viewed records in a list and lets the user open a record or
 * clear the whole history. The list is loaded by posting the user id to a remote service. Network
 * callbacks run off the main thread and only post numbered messages to the handler, which switches
 * between the loading, empty and list views and chains further steps: a successful clear sends 11,
 * which reloads through getData. The field latelyEntity is shared state: getData clears it, the
 * response callback fills it, and initData and the clear button read it. Tapping a row opens a
 * different screen for each record type.
 */
package cn.talriria.meeting.ui.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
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
import cn.talriria.meeting.adapter.MyLatelyAdapter;
import cn.talriria.meeting.base.BaseActivity;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.LatelyEntity;
import cn.talriria.meeting.entity.PeopleMessageEntity;
import cn.talriria.meeting.entity.ProfessorMessageEntity;
import cn.talriria.meeting.ui.detail.DiscussionTempActivity;
import cn.talriria.meeting.ui.detail.OpinionActivity;
import cn.talriria.meeting.ui.detail.OpinionWillActivity;
import cn.talriria.meeting.ui.personal.UserInfoActivity;
import cn.talriria.meeting.utils.DataHelper;
import cn.talriria.meeting.utils.JsonHelper;
import cn.talriria.meeting.utils.SystemUtil;
import cn.talriria.meeting.utils.T;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLatelyActivity extends BaseActivity {
    private static final String TAG = "MyLatelyActivity 最近浏览";
    String id="";
    String mName="";
    /**
     * Filled from stored login data in onCreate and stays empty when none is stored; it is sent as
     * userId by both requests and compared with row owners.
     */
    String mId="";
    @BindView(R.id.list)
    ListView list;

    @BindView(R.id.img_back)
    ImageView img_back;
    @BindView(R.id.img_clear)
    ImageView img_clear;

    @BindView(R.id.page_title)
    TextView page_title;

    @BindView(R.id.loading)
    RelativeLayout loading;

    @BindView(R.id.rela_nodata)
    RelativeLayout rela_nodata;

    @BindView(R.id.bgaphla)
    View bgaphla;

    MyLatelyAdapter adapter;
    List<String> tradelist;

    public Context context;

    /**
     * The last parsed history. It is null while a load is running and after a failed or rejected
     * load, and the clear button relies on that.
     */
    LatelyEntity latelyEntity;

    /**
     * Created while the activity is constructed, so handleMessage runs on the main thread and may
     * touch views. Background callbacks reach the UI only through these message codes.
     */
    public Handler handler=new Handler()
    {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                // Failure or empty result: hide the spinner and show the no-data panel, which can
                // be tapped to retry.
                case 0:
                    loading.setVisibility(View.GONE);
                    rela_nodata.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                    break;
                // Load succeeded; latelyEntity was assigned before this message was sent, so
                // initData sees the new data.
                case 1:
                    rela_nodata.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);

                    initData();
                    break;
                case 2:
                    T.show(context,"暂无数据");
                    rela_nodata.setVisibility(View.VISIBLE);
                    break;


                // Sent right after 10 when a clear fails, so the spinner shown by delAll is hidden
                // once the failure is reported.
                case 88:
                    loading.setVisibility(View.GONE);
                    break;
                case 11:
                    //从新加载数据
                    list.setVisibility(View.GONE);
                    // Sent after a successful clear. The spinner delAll showed stays up, because
                    // getData shows it again and that load's own message hides it.
                    getData();
                    break;
                case 10:
                    //删除失败
                    T.show(context,"清空失败，请重试");
                    break;
                case 44:
                    //清空浏览记录
                    delAll();
                    break;
                default:loading.setVisibility(View.GONE);
                    break;
            }

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setTopBackground(getWindow(), this);
        setContentView(R.layout.mylately);
        // Binding must run before any bound view is used. context is set next because the
        // listeners and handler cases read it.
        ButterKnife.bind(this);
        context=this;
        page_title.setText("最近浏览");
        // A missing or empty stored map leaves mName and mId empty, and the load still runs with
        // an empty userId.
        HashMap<String, Object> authenticatedUser = DataHelper.getPreferencesData ("authenticatedUser",context);
        if( authenticatedUser !=null &&  !authenticatedUser.isEmpty()){
            mName = ( String )authenticatedUser.get ( "userName" );
            mId = ( String )authenticatedUser.get ( "userId" );
        }
        // Listeners are attached before the first load, so the retry panel already works if that
        // load fails.
        initclick();
        getData();
    }

    public void  initclick()
    {

        rela_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新加载
                rela_nodata.setVisibility(View.GONE);
                getData();
            }
        });

        //item点击事件
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter supplies the tapped row's record, and its record type picks the
                // target screen; any value other than the four handled does nothing.
                LatelyEntity.ResponseBean responseBean= (LatelyEntity.ResponseBean) adapterView.getAdapter().getItem(i);
                String type=responseBean.getRecordType();

                //recordType  1:用户信息, 2:组织, 3:讨论, 4:观点
                if(type.equals("1"))
                {

                    String uid=responseBean.getParentId();
                    // A user record that points at the signed-in user is not opened; only a
                    // message is shown.
                    if(uid.equals(mId))
                    {
                        T.show(context,"本人信息请到个人中心查看");
                    }
                    else {

                        Intent intent = new Intent(context, UserInfoActivity.class);
                        intent.putExtra("uId", uid);
                        intent.putExtra("uName",responseBean.getName());
                        startActivityForResult(intent, 1);
                        overridePendingTransition(R.anim.trans_next_in,R.anim.trans_next_out);
                    }
                }

                else if(type.equals("2"))
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", responseBean.getParentId());
                    bundle.putString("title", responseBean.getOrgaName());
                    Intent intent = new Intent(context, MyOrganizationActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.trans_next_in,R.anim.trans_next_out);
                }
                else if(type.equals("3"))
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", responseBean.getParentId());
                    bundle.putString("title", responseBean.getSubTitle());
                    Intent intent = new Intent(context, DiscussionTempActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.trans_next_in,R.anim.trans_next_out);
                }
                else if(type.equals("4"))
                {

                    // An opinion record is repacked into two entry types, one per possible target
                    // screen, with likes reset to 0 and job left blank. Only the entry that
                    // matches the poster type is sent.
                    PeopleMessageEntity.ResponseBean entry=new PeopleMessageEntity.ResponseBean();
                    ProfessorMessageEntity.ResponseBean entryprofesser=new ProfessorMessageEntity.ResponseBean();

                    entry.setJob("");
                    entry.setId(responseBean.getParentId());
                    entry.setConten(responseBean.getMsgContent());
                    entry.setUserId(responseBean.getSubjectUserId());
                    entry.setPhoto(responseBean.getPhoto());
                    entry.setUsername(""+responseBean.getMsgUser());
                    entry.setLikesNum(0);

                    entryprofesser.setId(responseBean.getParentId());
                    entryprofesser.setConten(responseBean.getMsgContent());
                    entryprofesser.setUserId(responseBean.getSubjectUserId());
                    entryprofesser.setPhoto(responseBean.getPhoto());
                    entryprofesser.setMavinName(responseBean.getMsgUser());
                    entryprofesser.setLikesNum(0);
                    Bundle bundle=new Bundle();
                    Intent intent;
                    // User type "0" opens OpinionWillActivity with the PeopleMessageEntity entry;
                    // any other value opens OpinionActivity with the ProfessorMessageEntity entry,
                    // both under the key "entry".
                    if(responseBean.getUserTyepe().equals("0"))
                    {
                        intent = new Intent(context, OpinionWillActivity.class);
                        bundle.putSerializable("entry",entry);
                    }
                    else
                    {
                        bundle.putSerializable("entry",entryprofesser);
                        intent = new Intent(context, OpinionActivity.class);
                    }
                    intent.putExtras(bundle );//将bundle传入意图
                    // The title and id also go in as plain extras alongside the bundle.
                    intent.putExtra("title", responseBean.getMsgSubTitle());
                    intent.putExtra("id",  responseBean.getParentId());
                    intent.putExtra("have","0");
                    startActivity(intent);
                    overridePendingTransition(R.anim.trans_next_in,R.anim.trans_next_out);
                }
            }
        });
    }

    /**
     * Builds the adapter on the first successful load and reuses it afterwards, replacing its rows
     * and notifying the list. With no data or an empty response it shows the no-data panel
     * instead.
     */
    public void initData()
    {

        if(latelyEntity!=null&&latelyEntity.getResponse().size()>0)
        {

            if(adapter==null)
            {
                // The adapter is given this same handler, so any message it sends goes through the
                // switch above.
                adapter=new MyLatelyAdapter(latelyEntity.getResponse(),context,handler );
                list.setAdapter(adapter);
            }
            else
            {
                adapter.setdata(latelyEntity.getResponse());
                adapter.notifyDataSetChanged();
            }
            list.setVisibility(View.VISIBLE);
            rela_nodata.setVisibility(View.GONE);
        }
        else
        {
            list.setVisibility(View.GONE);
            rela_nodata.setVisibility(View.VISIBLE);
        }
    }


    public void getData()
    {
        // Cleared first so that a failed or rejected load leaves null rather than the previous
        // list, which makes the clear button report that there is no data.
        latelyEntity=null;
        loading.setVisibility(View.VISIBLE);
        JSONObject json = new JSONObject();

        try {
            json.put("userId",mId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i(TAG, "  post数据   --: " + json.toString());
        Log.i(TAG, "  post数据   --: http://203.0.113.10:8260/discussion/ws/user_log/find_by_userid");
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create ( Constants.JSON,json.toString() );
        Request request = new Request.Builder ().url ( "http://203.0.113.10:8260/discussion/ws/user_log/find_by_userid" ).post ( body ).build ();
        final Call call = client.newCall(request);
        // enqueue runs these callbacks on an OkHttp worker thread, which is why they post handler
        // messages instead of changing views.
        call.enqueue ( new Callback () {
            @Override
            public void onFailure(Call call, IOException e) {

                handler.sendEmptyMessage(0);

                Log.i(TAG, "  get  ffff数据   --: " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String  re= response.body().string();
                Log.i(TAG, "  get  sss数据   --: " +re );
                try {
                    JSONObject json=new JSONObject(re);
                    // Only a body whose "result" is "1" is parsed. For example {"result":"0"}
                    // leaves latelyEntity null and ends in message 0. A body that is not JSON, or
                    // that lacks "result", throws JSONException, which is caught with the same
                    // outcome.
                    if(json.getString("result").equals("1"))
                        latelyEntity=JsonHelper.getLately(re);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The parsed entity's own result must also equal 1 before the list is shown.
                if(latelyEntity!=null&&latelyEntity.getResult()==1)
                {
                    handler.sendEmptyMessage(1);
                }
                else
                {
                    handler.sendEmptyMessage(0);
                }
            }
        } );

    }


    /**
     * Asks the server to clear this user's history and reports through the handler. It sends 11 to
     * reload when "result" is "1"; otherwise it sends 10 and then 88.
     */
    public void delAll()
    {
        loading.setVisibility(View.VISIBLE);
        JSONObject json = new JSONObject();

        try {
            json.put("userId",mId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i(TAG, "post数据  --: " + json.toString());
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create ( Constants.JSON,json.toString() );
        Request request = new Request.Builder ().url ( "http://203.0.113.10:8260/discussion/ws/user_stan/clean_read_log" ).post ( body ).build ();
        final Call call = client.newCall ( request );
        call.enqueue ( new Callback () {
            @Override
            public void onFailure(Call call, IOException e) {
                // Two messages in this order: the failure notice first, then 88 to hide the
                // spinner.
                handler.sendEmptyMessage(10);
                handler.sendEmptyMessage(88);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String re= response.body().string();
                Log.i(TAG,"httpGet1 OK: "+ re);
                try {
                    JSONObject json=new JSONObject(re);
                    if(json.getString("result").equals("1")) {


                        handler.sendEmptyMessage(11);

                    }
                    else
                    {
                        handler.sendEmptyMessage(10);
                        handler.sendEmptyMessage(88);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply is handled like a rejected one.
                    handler.sendEmptyMessage(10);
                    handler.sendEmptyMessage(88);
                }
            }
        } );

    }


    @OnClick({R.id.img_back,R.id.img_clear} )
    public void click(final View v) {
        switch (v.getId()) {
            case R.id.img_back:

                backThActivity();
                break;
            case R.id.img_clear:
                // The check uses the last loaded data. While a load is running, or after it
                // failed, latelyEntity is null, so no popup appears.
                if(latelyEntity!=null&&latelyEntity.getResponse().size()>0) {
                    //加个popu
                    popTrade(v);
                }
                else
                {
                    T.show(context,"暂无数据可以删除");
                }
                break;
            default:
                break;
        }
    }

    private PopupWindow tPopupWindow;
    /**
     * Shows a centred confirm popup over a dimmed overlay. Confirm dismisses it and posts 44;
     * cancel only dismisses it.
     */
    private void popTrade(View pview) {


        //确认清空的popuwindow
        bgaphla.getBackground ().setAlpha ( 160 );
        // The overlay was just set to alpha 160 of 255, about 63% opaque. It stays visible until
        // the popup's dismiss listener hides it.
        bgaphla.setVisibility ( View.VISIBLE );
        // The popup is built only when absent. The dismiss listener sets it back to null, so each
        // opening after a close inflates a fresh one.
        if (tPopupWindow == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService ( Context.LAYOUT_INFLATER_SERVICE );
            View view = mLayoutInflater.inflate ( R.layout.popu_clear, null);
            tPopupWindow = new PopupWindow ( view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false );

            TextView txt_title = (TextView) view.findViewById ( R.id.txt_popu_title );
            TextView txt_content = (TextView) view.findViewById ( R.id.txt_popu_content );
            Button btn_ok = (Button) view.findViewById ( R.id.ok );
            Button btn_cancel = (Button) view.findViewById ( R.id.cancel );

            txt_title.setText("清空最近浏览");
            txt_content.setText("最近浏览将被清空，是否确认");

            // The content view takes focus so that tbacklistener receives the Back key while the
            // popup is up.
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.setOnKeyListener(tbacklistener);
            btn_ok.setOnClickListener ( new View.OnClickListener () {
                @Override
                public void onClick(View v) {
                    // Dismissing first hides the overlay before the clear request shows its
                    // spinner.
                    dismisstPopupWindow();
                   handler.sendEmptyMessage(44);
                }
            } );
            btn_cancel.setOnClickListener ( new View.OnClickListener () {
                @Override
                public void onClick(View v) {
                    dismisstPopupWindow();
                }
            } );

            tPopupWindow.setOnDismissListener ( new PopupWindow.OnDismissListener () {
                @Override
                public void onDismiss() {
                    bgaphla.setVisibility ( View.GONE );
                    tPopupWindow=null;
                }
            } );

        }
        tPopupWindow.setTouchable ( true );
        tPopupWindow.setFocusable ( true );
        // With a background set and outside touches enabled, a touch outside the popup closes it,
        // which also runs the dismiss listener.
        tPopupWindow.setBackgroundDrawable ( new BitmapDrawable () );
        tPopupWindow.setOutsideTouchable ( true );
        tPopupWindow.showAtLocation ( pview, Gravity.CENTER, 0, 0 );

        ColorDrawable dw = new ColorDrawable(0x00000000);
        tPopupWindow.setBackgroundDrawable(dw);
    }


    /**
     * Closes the popup on a Back key press; returning false leaves the event unconsumed.
     */
    private View.OnKeyListener tbacklistener = new  View.OnKeyListener () {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction () == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                if (tPopupWindow != null) {
                    if ( tPopupWindow.isShowing ()) {
                        tPopupWindow.dismiss ();
                    }
                }
            }
            return false;
        }
    };

    /**
     * Does nothing when the popup is absent or already hidden.
     */
    private void dismisstPopupWindow() {
        if (tPopupWindow != null && tPopupWindow.isShowing ()) {
            tPopupWindow.dismiss ();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Key code 4 is KeyEvent.KEYCODE_BACK; the event is still passed on to the superclass
        // afterwards.
        if(keyCode==4)
        {
            backThActivity();
        }

        return super.onKeyDown(keyCode, event);
    }

}
