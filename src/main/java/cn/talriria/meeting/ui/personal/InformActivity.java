/*
 * Lets the signed-in user report another user by picking one or more reasons from a list and
 * submitting them. The reasons come from Constants.INFORM and are shown by InformAdapter, which
 * tracks per-position selection. Submitting posts JSON naming the reporter, the reported user and
 * the chosen indices. The OkHttp callbacks answer through a main-thread Handler with codes 0 for
 * failure, 1 for success and 88 to hide the loading view.
 */
package cn.talriria.meeting.ui.personal;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.talriria.meeting.R;
import cn.talriria.meeting.adapter.InformAdapter;
import cn.talriria.meeting.base.BaseActivity;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.utils.DataHelper;
import cn.talriria.meeting.utils.SystemUtil;
import cn.talriria.meeting.utils.T;
import cn.talriria.meeting.widget.MyListView;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人举报页
 */
public class InformActivity extends BaseActivity {
    String TAG="InformActivity 举报";
    @BindView(R.id.img_back)
    ImageView img_back;
    @BindView(R.id.btn_submit)
    Button btn_submit;
    @BindView(R.id.list)
    MyListView list;
    @BindView(R.id.loading)
    RelativeLayout loading;
    public Context context;
    private View view;
    String uid,uName,mName,mId;
    InformAdapter adapter;
    /**
     * The submitted reasons are the positions of rows in this map as shown by the adapter, not the
     * map's keys or values.
     */
    HashMap<String, String> INFORM= Constants.INFORM;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setTopBackground(getWindow(), this);
        setContentView(R.layout.inform);
        context=this;
        ButterKnife.bind(this);
        // uid, the reported user, comes from the uId extra and stays null when the activity is
        // started without extras.
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null){
            uid=bundle.getString("uId");
            uName=bundle.getString("uName");
        }
        // The reporter's identity is read from preferences saved under authenticatedUser; mId
        // becomes the userId in the request and stays null if nothing is stored.
        HashMap<String, Object> mSaveUserMap = DataHelper.getPreferencesData("authenticatedUser", context);
        if (mSaveUserMap!=null&&!mSaveUserMap.isEmpty()) {
            mName=(String) mSaveUserMap.get("userName");
            mId=(String) mSaveUserMap.get("userId");
        }
        initView(); initclick();
    }
    public void initclick(){
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row flips its flag in the adapter's isSelected, and
                // notifyDataSetChanged redraws the rows so they show the new state.
                if (adapter.isSelected.get(position)) {
                    adapter.isSelected.put(position, false);
                }else
                    adapter.isSelected.put(position, true);
                adapter.notifyDataSetChanged();
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading view also serves as an in-flight flag: it is visible from postinform
                // until message 88 hides it, so taps made during a request are ignored.
                if (loading.getVisibility()==View.GONE){
                    postinform();
                }
            }
        });
    }

    public void initView() {
        adapter=new InformAdapter(INFORM,context);
        list.setAdapter(adapter);
    }
    @OnClick(R.id.img_back)
    public void click(View v){
        switch (v.getId()){
            case R.id.img_back:
                backThActivity();
                break;
        }
    }

    public void postinform() {
        // The loading view is shown before the selection is checked, so every path below must end
        // by sending 88.
        loading.setVisibility(View.VISIBLE);
        String jString="";
        // The selected indices are joined with commas; picking rows 0 and 2 gives "0,2,", which
        // the trailing cut turns into "0,2". Any selection yields at least two characters, so
        // length > 1 means something was picked.
        for (int i = 0; i < Constants.INFORM.size(); i++) {
            if (adapter.isSelected.get(i))
                jString=jString+i+",";
        }
        if(jString.length()>1){
            jString=jString.substring(0,jString.length()-1);
            JSONObject json = new JSONObject();
            try {
                json.put("userId", mId);
                json.put("reportUserId", uid);
                json.put("reportReason", jString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "举报 post数据   --: " + json.toString());
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(Constants.JSON, json.toString());
            Request request = new Request.Builder()
                    .url("http://203.0.113.10:8260/discussion/ws/user_report/add_report")
                    .post(body)
                    .build();
            Call call = client.newCall(request);
            // enqueue runs the request on an OkHttp worker thread, so the callbacks touch no views
            // and only post codes to the handler.
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    handler.sendEmptyMessage(0);
                    handler.sendEmptyMessage(88);

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result;
                    try {
                        result = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(0);
                        handler.sendEmptyMessage(88);
                        return;
                    }
                    Log.i(TAG, "httpGet1 OK: " + result);
                    JSONObject mResult = null;//得到服务端返回的Json
                    try {
                        mResult = new JSONObject(result);
                        String state = mResult.getString("result");//得到服务端的状态码
                        // The server's result field equal to "1" counts as success; any other
                        // value or an unparsable body sends 0, and 88 follows in every case.
                        if (state.equals("1")) {
                            handler.sendEmptyMessage(1);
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
        }else {
            T.show(context,"请选择后提交");
            handler.sendEmptyMessage(88);
        }
    }
    /**
     * Built with the no-argument constructor on the main thread, so messages are handled on the
     * main looper, where the views may be touched.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    T.showShort(context, "举报失败");
                    break;
                case 1:
                    T.showShort(context, "举报成功");
                    // Result code 1 is set before leaving through backThActivity, so the calling
                    // screen can tell that the report went through.
                    setResult(1);
                    backThActivity();
                    break;
                case 88:
                    loading.setVisibility(View.GONE);
                    break;
            }
        }
    };



}
