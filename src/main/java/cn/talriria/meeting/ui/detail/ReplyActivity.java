/*
 * Shows the replies under one message entry in a list, fetched by posting the entry's id to the
 * server, and lets the user open a reply's thread, its nested replies or the reply editor.
 * onCreate reads the id, uid and messageId extras and the signed-in user, then getData starts an
 * OkHttp call. Its callback runs off the main thread: it stores the parsed list in pingListEntity
 * and posts a code to handler, which updates views and fills the ReviewAdapter on the main thread.
 * Codes 77, 88 and 99 carry a row position in arg1 and open screens for that reply. Any screen
 * opened here that returns result 1 makes the list reload.
 */
package cn.talriria.meeting.ui.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.talriria.meeting.R;
import cn.talriria.meeting.adapter.ReviewAdapter;
import cn.talriria.meeting.base.BaseActivity;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.PingListEntity;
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

//消息展示下的  回复列表
public class ReplyActivity extends BaseActivity {
    @BindView(R.id.list)
    ListView list;
    @BindView(R.id.page_title)
    TextView page_title;
    @BindView(R.id.rela_nodata)
    RelativeLayout rela_nodata;
    @BindView(R.id.loading)
    RelativeLayout loading;

    public Context context;
    String TAG = "ReplyActivity 回复列表";
    PingListEntity pingListEntity;//回复列表实体类
    ReviewAdapter adapter;
    /**
     * Built with no Looper argument while the activity is constructed, so it is bound to the main
     * thread, and codes posted from the network callback are handled where views may be touched.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 0 is sent when the response did not parse to a result of 1; loading is
                // hidden and the empty-state layout is shown.
                case 0:
                    T.showShort(context, "暂无数据");
                    loading.setVisibility(View.GONE);
                    rela_nodata.setVisibility(View.VISIBLE);
                    break;
                // Code 1 means pingListEntity holds a successful response; initData still shows
                // the empty layout itself when the list is empty.
                case 1:
                    rela_nodata.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    initData();
                    break;
                case 10:

                    break;
                // arg1 is used as an index into the current response list, so arg1 2 opens the
                // thread of the third reply, passing type "0" and both user ids of that reply.
                case 88:
                    int postdd = (int) msg.arg1;
                    Intent intentdd = new Intent(context, DialogListActivity.class);
                    intentdd.putExtra("id", pingListEntity.getResponse().get(postdd).getId());
                    intentdd.putExtra("messageId",messageId);
                    intentdd.putExtra("userId",pingListEntity.getResponse().get(postdd).getUserId());
                    intentdd.putExtra("reUserId",pingListEntity.getResponse().get(postdd).getReUserId());
                    intentdd.putExtra("type", "0");
                    startThActivityResultIntent(intentdd, 0);
                    break;
                // Opens another ReplyActivity for the chosen reply, with its id as that screen's
                // id and its author as uid; because this screen sets result 1 when closed,
                // returning from the nested one reloads this list.
                case 99:
                    int postre = (int) msg.arg1;
                    Intent intentre = new Intent(context, ReplyActivity.class);
                    intentre.putExtra("id", pingListEntity.getResponse().get(postre).getId());
                    intentre.putExtra("uid", pingListEntity.getResponse().get(postre).getUserId());
                    intentre.putExtra("messageId", messageId);
                    startThActivityResultIntent(intentre, 0);
                    break;
                case 77:
                    // Replying to one's own reply is refused by comparing the signed-in user id
                    // with the row's userId; otherwise the editor opens with type "1", the row id
                    // as parentId and the row author's name.
                    int post = (int) msg.arg1;
                    if(mId.equals(pingListEntity.getResponse().get(post).getUserId())) {
                        T.showShort(context, "不能对自己的意见发表评论");
                    }else {
                        Intent intent = new Intent(context, EditReviwActivity.class);
                        intent.putExtra("type", "1");
                        intent.putExtra("parentId", pingListEntity.getResponse().get(post).getId());
                        intent.putExtra("messageId", messageId);
                        intent.putExtra("name", pingListEntity.getResponse().get(post).getName());
                        startThActivityResultIntent(intent, 0);
                    }
                    break;
                // Reached by code 2 from a network failure and by any other unhandled code:
                // loading is hidden and a failure toast is shown, while the empty-state layout is
                // left as it was.
                default:
                    loading.setVisibility(View.GONE);
                    T.showShort(context, getResources().getString(R.string.getData_fail));
                    break;
            }
        }
    };

    /**
     * id, uid and messageId come from the launching intent, and mName and mId from the stored
     * authenticatedUser map; they start as empty strings in case there is no bundle or no stored
     * user.
     */
    String id = "";
    String uid = "";
    String mName = "";
    String mId = "";
    String messageId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setTopBackground(getWindow(),this);
        setContentView(R.layout.review);
        ButterKnife.bind(this);

        context=this;
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // With no extras, id stays empty and getData is skipped below, so the screen shows only
        // its title.
        if (bundle != null) {
            id = bundle.getString("id");
            uid = bundle.getString("uid");
            messageId = bundle.getString("messageId");
        }
        // 获取用户信息
        HashMap<String, Object> authenticatedUser = DataHelper.getPreferencesData(
                "authenticatedUser", context);
        if (authenticatedUser != null && !authenticatedUser.isEmpty()) {
            mName = (String) authenticatedUser.get("userName");
            mId = (String) authenticatedUser.get("userId");
        }

        page_title.setText("回复列表");

        if (!StringUtils.isEmpty(id)) {
            getData();
        }
        initClick();
    }

    public void initClick() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    @OnClick({R.id.img_back, R.id.img_edit})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // Result 1 tells the caller's onActivityResult to reload, the same way this class
                // reloads itself.
                setResult(1);
                backThActivity();
                break;
            case R.id.img_edit:

                    // uid is the author passed in by the launcher, and the signed-in user may not
                    // reply to their own entry.
                    if(mId.equals(uid)) {
                        T.showShort(context, "不能对自己的意见发表评论");
                        return;
                    }
                // The editor opens only when at least one reply is loaded, since the name it shows
                // comes from the first reply.
                if(pingListEntity!=null&&pingListEntity.getResponse().size()>0){
                    Intent intent=new Intent(context,EditReviwActivity.class);
                    intent.putExtra("type","1");
                    intent.putExtra("parentId",id);
                    intent.putExtra("messageId",messageId);
                    intent.putExtra("name",pingListEntity.getResponse().get(0).getName());
                    startThActivityResultIntent(intent,0);
                }

                break;

        }


    }
    public void initData() {
        // The adapter is created once with handler and uid, then reused through setdata and
        // notifyDataSetChanged, so the list keeps the same adapter across reloads.
        if (pingListEntity != null
                && pingListEntity.getResponse().size() > 0) {
            if (adapter == null) {
                adapter = new ReviewAdapter(
                        pingListEntity.getResponse(), context, handler,uid);
                list.setAdapter(adapter);
            } else {
                adapter.setdata(pingListEntity.getResponse());
                adapter.notifyDataSetChanged();
            }

        } else {
            rela_nodata.setVisibility(View.VISIBLE);

        }

    }

    public void getData() {
        // Clearing the old result first means a failed parse or a result other than 1 leaves it
        // null, so the callback reports code 0 instead of showing stale data again.
        pingListEntity = null;
        loading.setVisibility(View.VISIBLE);

        //获取服务器信息
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i(TAG, "  post数据   --: " + json.toString());

        OkHttpClient client = new OkHttpClient();

        RequestBody body = RequestBody.create(Constants.JSON, json.toString());
        Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/message_reply/find_by_parent")
                .post(body)
                .build();
        Call call = client.newCall(request);
        // enqueue returns at once, and both callbacks run on an OkHttp worker thread, which is why
        // they only post codes to handler.
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read as one string; a JSONException leaves pingListEntity
                // null, which leads to code 0.
                String re = response.body().string();
                Log.i(TAG, "  get  sss数据   --: " + re);

                try {
                    JSONObject jo = new JSONObject(re);

                    // The response is parsed twice: here to check that result equals "1", then
                    // fully by JsonHelper, whose getResult must also be 1 before code 1 is sent.
                    if (jo.getString("result").equals("1")) {
                        pingListEntity = JsonHelper.getPinglist(re);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (pingListEntity != null && pingListEntity.getResult() == 1) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(0);
                }

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key acts like the back button in the title bar and sets result 1 before
        // leaving; the key event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(1);
            backThActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every screen here is started with request code 0, so only resultCode is checked, and a 1
        // reloads the list when an id is known.
        if (resultCode == 1&&!StringUtils.isEmpty(id)) {
                getData();
        }
    }
}
