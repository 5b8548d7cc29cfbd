/*
 * Lists the replies posted by one user. The user id comes from the intent's uId extra when extras
 * exist, and from stored login data otherwise. getData posts this id, and the OkHttp callback maps
 * the reply to handler codes. Code 1 fills or refreshes the list adapter, and codes 0 and 2 report
 * a failure or no content. Code 88 follows every outcome and hides the loading view.
 */
package cn.talriria.meeting.ui.my;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.talriria.meeting.R;
import cn.talriria.meeting.adapter.MyReplyAdapter;
import cn.talriria.meeting.base.BaseActivity;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.MyreplyEntity;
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

//我的回复
public class MyReplyActivity extends BaseActivity {

    @BindView(R.id.img_back)
    ImageView img_back;
    @BindView(R.id.page_title)
    TextView page_title;
    @BindView(R.id.img_clear)
    ImageView img_clear;
    @BindView(R.id.list)
    ListView list;
    @BindView(R.id.rela_nodata)
    RelativeLayout nodata;
    @BindView(R.id.loading)
    RelativeLayout loading;
    @BindView(R.id.bgaphla)
    View bgaphla;

    public Context context;

    String mName;
    /**
     * Sent as userId. It stays null when there are no extras and no stored login.
     */
    String mId;
    MyReplyAdapter adapter;
    public String TAG = "MyReplyActivity 我的回复";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setTopBackground(getWindow(), MyReplyActivity.this);
        setContentView(R.layout.myreply);
        ButterKnife.bind(this);
        this.context = this;
        page_title.setText("我的回复");
        img_clear.setVisibility(View.GONE);
        // Extras take priority, so this screen can show another user's replies when launched with
        // uId. Any non-null bundle is used, even one without uId.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mId = bundle.getString("uId");
            mName = bundle.getString("uName");
        } else {
            HashMap<String, Object> authenticatedUser = DataHelper.getPreferencesData("authenticatedUser", context);
            if (authenticatedUser != null && !authenticatedUser.isEmpty()) {
                mName = (String) authenticatedUser.get("userName");
                mId = (String) authenticatedUser.get("userId");
            }
        }
        getData();

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
    }
    /**
     * Shows the list when the parsed response holds at least one item. The adapter is created on
     * first use; later calls give it the new list and notify it of the change. An empty list shows
     * the no-data view instead.
     */
    public void initData() {
        if (myreplyEntity != null && myreplyEntity.getResponse().size() > 0) {

            nodata.setVisibility(View.GONE);
            if (adapter == null) {
                adapter = new MyReplyAdapter(myreplyEntity.getResponse(), context);
                list.setAdapter(adapter);
            } else {
                adapter.setmListDatas(myreplyEntity.getResponse());
                adapter.notifyDataSetChanged();
            }

        } else {
            nodata.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Created on the UI thread. Only code 88 and the default branch hide the loading view, which
     * is why getData posts 88 after every outcome code.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //出错
                case 0:
                    T.show(context, "获取数据失败");
                    break;
                //成功
                case 1:
                    initData();
                    break;
                case 2:
                    nodata.setVisibility(View.VISIBLE);
                    break;
                case 88:
                    loading.setVisibility(View.GONE);
                    break;
                default:
                    T.show(context, "获取数据失败，请重试");
                    loading.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @OnClick({R.id.img_back, R.id.img_clear})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // Result 1 is set before leaving, both here and on the back key.
                setResult(1);
                backThActivity();
                break;
            case R.id.img_clear:

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(1);
            backThActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    MyreplyEntity myreplyEntity;


    /**
     * Clears the previous entity and shows the loading view before posting. Result "1" with a
     * parsed entity whose result is 1 gives code 1, and "2" gives code 2. Any other result,
     * including a parse error, gives code 0.
     */
    public void getData() {
        myreplyEntity = null;
        loading.setVisibility(View.VISIBLE);
        JSONObject json = new JSONObject();
        try {
            json.put("userId", mId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "  post数据   --: " + json.toString());
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, json.toString());
        final Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/message_reply/find_by_userid")
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The error toast code is posted first and 88 second, and the handler processes
                // them in that order.
                handler.sendEmptyMessage(0);
                handler.sendEmptyMessage(88);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String re = response.body().string();
                Log.i(TAG, "httpGet1 OK: " + re);
                // The outcome code is posted inside the try and code 88 after it, so the loading
                // view is hidden in every response case, including a parse error.
                try {
                    JSONObject jsonObject = new JSONObject(re);
                    String msg = jsonObject.getString("result");
                    if (msg.equals("1")) {
                        myreplyEntity = JsonHelper.getmyreply(re);
                        if (myreplyEntity != null && myreplyEntity.getResult() == 1) {
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    } else if (msg.equals("2")) {
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
                //结束显示栏
                handler.sendEmptyMessage(88);
            }
        });
    }
}
