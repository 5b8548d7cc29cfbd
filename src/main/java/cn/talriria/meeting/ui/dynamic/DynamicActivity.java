/*
 * Shows a pull-to-refresh list of activity entries for the signed-in user and opens detail screens
 * from it. getData posts the user id to the server; its OkHttp callback parses the reply into
 * dynamicEntity, then posts the result code and 1985 to the main-thread handler. For 0 or 1 the
 * handler hides the loading view and calls initView, which fills or reuses the adapter or shows
 * the no-data panel. Pulling to refresh posts 1984 after 200 ms, which calls getData again.
 * Tapping a row opens OpinionWillActivity, and codes 66 and 55 with a row position in arg1 open
 * the discussion or user-info screen. Every item action is refused with a toast while refreshing,
 * because getData clears dynamicEntity.
 */
package cn.talriria.meeting.ui.dynamic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.talriria.meeting.R;
import cn.talriria.meeting.adapter.DynamicAdapter;
import cn.talriria.meeting.base.BaseActivity;
import cn.talriria.meeting.base.BaseApplication;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.DynamicEntity;
import cn.talriria.meeting.entity.PeopleMessageEntity;
import cn.talriria.meeting.ui.detail.DiscussionTempActivity;
import cn.talriria.meeting.ui.detail.OpinionWillActivity;
import cn.talriria.meeting.ui.personal.UserInfoActivity;
import cn.talriria.meeting.utils.DataHelper;
import cn.talriria.meeting.utils.JsonHelper;
import cn.talriria.meeting.utils.StringUtils;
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
 * 动态界面
 */
public class DynamicActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    public String TAG = "DynamicActivity动态界面";
    public Context context;
    @BindView(R.id.list)
    ListView list;
    DynamicEntity dynamicEntity;
    DynamicAdapter adapter;
    @BindView(R.id.swipe)
    SwipeRefreshLayout swipe;// 下拉刷新区域
    @BindView(R.id.loading)
    RelativeLayout loading;
    @BindView(R.id.rela_nodata)
    RelativeLayout nodata;

    /**
     * Start empty; mId stays empty only when no user is stored at all.
     */
    String id = "";
    String mName = "";
    String mId = "";

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().addActivity(this);// 把当前界面添加到Application中
        setContentView(R.layout.dynamic);
        context = this;
        ButterKnife.bind(this);


        HashMap<String, Object> hashmap = DataHelper.getPreferencesData(
                "authenticatedUser", context);
        if (hashmap != null && !hashmap.isEmpty()) {
            mName = (String) hashmap.get("userName");
            mId = (String) hashmap.get("userId");
        }

        // Stays visible until the handler receives a result code from the load.
        loading.setVisibility(View.VISIBLE);// 加载动画可见
        swipe.setOnRefreshListener(this);
        swipe.setColorSchemeColors(getResources().getColor(R.color.main_color));

        // 获取要加载的数据
        getData();
        // 点击事件
        initOnclick();
    }

    // 下拉刷新监听
    @Override
    public void onRefresh() {
        // 延迟后重新加载数据
        handler.sendEmptyMessageDelayed(1984, 200);
    }

    /**
     * Wires row taps and the no-data retry tap; call only after ButterKnife.bind so that list and
     * nodata are set.
     */
    public void initOnclick() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long itemId) {
                // During a refresh getData has set dynamicEntity to null, so indexing into it here
                // would fail.
                if (swipe.isRefreshing()) {
                    T.show(context, "刷新中");
                } else {
                    // The position indexes the same response list the adapter was given in
                    // initView.
                    DynamicEntity.ResponseBean responseBean = dynamicEntity.getResponse().get(position);
                    PeopleMessageEntity.ResponseBean pre = new PeopleMessageEntity.ResponseBean();
                    pre.setUsername(responseBean.getMsgUserName());
                    pre.setUserId(responseBean.getMsgUserId());
                    pre.setJob("");
                    pre.setConten(responseBean.getMsgName());
                    pre.setPhoto(responseBean.getMsgUserPhoto());
                    String likesNum = responseBean.getMsgPraiseCount();

                    // Whitespace anywhere is removed before parsing, so " 1 2" becomes 12; when
                    // StringUtils.isEmpty reports the count empty, likes are set to 0.
                    if (!StringUtils.isEmpty(likesNum)) {
                        pre.setLikesNum(Integer.valueOf(likesNum.replaceAll("\\s*", "")));
                    } else {
                        pre.setLikesNum(0);
                    }


                    // The built entry travels as a Serializable extra, with the subject name as
                    // title and the message id as id.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("entry", pre);
                    Intent it = new Intent(context, OpinionWillActivity.class);
                    it.putExtras(bundle);
                    it.putExtra("title", responseBean.getSubName());
                    it.putExtra("id", responseBean.getMsgId());
                    startActivity(it);
                    DynamicActivity.this.overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);

                }

            }
        });



        // 加载错误界面的点击后调用
        nodata.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The no-data panel doubles as a retry button: it swaps back to the loading view
                // and reloads.
                nodata.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
                getData();
            }
        });

    }

    // 更新ui
    public void initView() {
        // Stops the spinner for both outcomes, whether data arrived or not.
        swipe.setRefreshing(false);// 下拉刷新区域停止刷新
        if (dynamicEntity != null && dynamicEntity.getResponse().size() > 0) {
            list.setVisibility(View.VISIBLE);
            // The adapter is created on the first load; later loads pass the new list through
            // setdata and notifyDataSetChanged.
            if (adapter == null) {
                adapter = new DynamicAdapter(dynamicEntity.getResponse(),context,handler);
                list.setAdapter(adapter);
            } else {
                adapter.setdata(dynamicEntity.getResponse());
                adapter.notifyDataSetChanged();
            }
            nodata.setVisibility(View.GONE);
        } else {
            // An empty or failed load hides the list and shows the no-data panel.
            list.setVisibility(View.GONE);
            nodata.setVisibility(View.VISIBLE);

        }

    }

    // 获取数据
    public void getData() {
        // Cleared first so that a failure, a result other than "1" or bad JSON leaves it null, and
        // initView then shows the no-data panel.
        dynamicEntity = null;
        final JSONObject obj = new JSONObject();
        try {
            obj.put("userId", mId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "  post数据   --: " + obj.toString());
        OkHttpClient client = new OkHttpClient();
        RequestBody formBody = RequestBody.create(Constants.JSON, obj.toString());
        // 1、创建一个请求链接
        Request request = new Request.Builder().url("http://203.0.113.10:8260/discussion/ws/user_stan/find_dynamic_by_userId").post(formBody).build();
        // 2、创建一个用于执行Request请求的Call对象
        final Call call = client.newCall(request);
        // 3、通过调用execute()方法发送同步请求，也可以调用enqueue（）方法发送异步请求
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 0 hides the loading view and shows no-data; 1985 stops the refresh spinner.
                handler.sendEmptyMessage(0);
                handler.sendEmptyMessage(1985);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String re = response.body().string();
                Log.i(TAG, "113---httpGet1 OK:  " + re);
                try {
                    JSONObject jsonObject = new JSONObject(re);
                    String result = jsonObject.getString("result");
                    if (result.equals("1")) {
                        dynamicEntity = JsonHelper.getDynamic(re);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (dynamicEntity != null) {
                    // The entity's own code decides the case: 0 and 1 both run initView, and any
                    // other value only hides the loading view.
                    handler.sendEmptyMessage(dynamicEntity.getResult());
                } else {
                    handler.sendEmptyMessage(0);
                }

                // Sent after every reply so the spinner stops even when the result code hits the
                // default case.
                handler.sendEmptyMessage(1985);
            }

        });

    }


    /**
     * Created while the activity is constructed on the main thread, so UI work here is safe to do
     * from network callbacks. Codes: 66 and 55 are row actions with the position in arg1, 0 and 1
     * load results, 1984 reload, 1985 stop spinner.
     */
    public Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            Bundle bundle;
            int post;
            switch (msg.what) {

                // Opens the discussion screen for the row's subject id and name.
                case 66:
                    // 每一个item点击
                    if (swipe.isRefreshing()) {
                        T.show(context, "刷新中");
                    } else {

                        post = msg.arg1;


                        bundle = new Bundle();
                        bundle.putString("id", dynamicEntity.getResponse().get(post).getSubId());
                        bundle.putString("title", dynamicEntity.getResponse().get(post).getSubName());
                        Intent it = new Intent(context, DiscussionTempActivity.class);
                        it.putExtras(bundle);
                        startActivity(it);
                        DynamicActivity.this.overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                    }

                    break;
                case 55:
                    if (swipe.isRefreshing()) {
                        T.show(context, "刷新中");
                    } else {
                        post = msg.arg1;
                        String uid = dynamicEntity.getResponse().get(post).getUserId();
                        // Tapping your own entry only shows a toast pointing to the personal
                        // center instead of opening a profile.
                        if (uid.equals(mId)) {
                            T.show(context, "本人信息请到个人中心查看");
                        } else {
                            bundle = new Bundle();
                            bundle.putString("uId", uid);
                            bundle.putString("uName", dynamicEntity.getResponse().get(post).getName());
                            Intent in = new Intent(context, UserInfoActivity.class);
                            in.putExtras(bundle);
                            startActivity(in);
                            DynamicActivity.this.overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                        }
                    }

                    break;
                case 0:
                    loading.setVisibility(View.GONE);
                    initView();
                    break;
                case 1:
                    loading.setVisibility(View.GONE);
                    initView();
                    break;
                // Posted by onRefresh 200 ms after the pull gesture.
                case 1984:
                    // 下拉刷新
                    getData();
                    break;
                case 1985:// 停止刷新
                    swipe.setRefreshing(false);
                    break;
                // Any other result code only hides the loading view; the list and the no-data
                // panel are left as they were.
                default:
                    loading.setVisibility(View.GONE);
                    break;
            }
        }

        ;

    };




}
