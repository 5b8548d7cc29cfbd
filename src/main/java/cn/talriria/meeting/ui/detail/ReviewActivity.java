/*
 * Shows the replies posted to one message, whose id arrives in the "id" extra, and lets the user
 * add, answer or open them. getData posts the message id with OkHttp. Its background callback
 * stores the parsed PingListEntity and sends a what-code to the handler, so all view changes
 * happen in handleMessage. The same handler is passed to ReviewAdapter; codes 77, 88 and 99 carry
 * a row position in arg1 and open a child screen. When a child returns result code 1 the list is
 * fetched again, and leaving the screen hands the reply count to backThActivity when there is at
 * least one reply.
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

public class ReviewActivity extends BaseActivity {
    /**
     * Log tag used for the request body and the raw response.
     */
    String TAG="ReviewActivity 评论列表";
    @BindView(R.id.page_title)
    TextView page_title;
    @BindView(R.id.loading)
    RelativeLayout loading;
    @BindView(R.id.list)
    ListView list;
    @BindView(R.id.rela_nodata)
    RelativeLayout nodata;
    ReviewAdapter adapter;
    PingListEntity pingListEntity;
    public Context context;
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Row codes read pingListEntity, which getData sets to null while a reload is running,
            // so taps during a reload are dropped here.
            if ((msg.what == 77 || msg.what == 88 || msg.what == 99) && pingListEntity == null) return;
            switch (msg.what) {
                case 0:
                    T.showShort(context, getResources().getString(R.string.getData_fail));
                    loading.setVisibility(View.GONE);
                    break;
                case 1:
                    initData();
                    loading.setVisibility(View.GONE);
                    break;
                case 2:
                    nodata.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    break;
                // reply to a comment
                case 77:
                    int post = msg.arg1;
                    // A user cannot answer their own reply: mId is the logged-in user's id,
                    // compared with the author of row arg1.
                    if(mId.equals(pingListEntity.getResponse().get(post).getUserId())){
                        T.showShort(context, "不能对自己的意见发表评论");
                    }else {
                        Intent intent = new Intent(context, EditReviwActivity.class);
                        // Type "1" together with parentId marks an answer to a reply, while
                        // img_edit sends type "0" with no parentId for a top-level comment.
                        intent.putExtra("type", "1");
                        intent.putExtra("parentId", pingListEntity.getResponse().get(post).getId());
                        intent.putExtra("messageId", id);
                        intent.putExtra("name", pingListEntity.getResponse().get(post).getName());
                        startThActivityResultIntent(intent, 0);
                    }
                    break;
                // open the conversation list
                case 88:
                    int postdd = msg.arg1;
                    Intent intentdd = new Intent(context, DialogListActivity.class);
                    intentdd.putExtra("id", pingListEntity.getResponse().get(postdd).getId());
                    intentdd.putExtra("userId", pingListEntity.getResponse().get(postdd).getUserId());
                    intentdd.putExtra("messageId", id);
                    intentdd.putExtra("reUserId", pingListEntity.getResponse().get(postdd).getReUserId());
                    intentdd.putExtra("type", "0");
                    startThActivityResultIntent(intentdd, 0);
                    break;
                // open the replies
                case 99:
                    int postre = msg.arg1;
                    Intent intentre = new Intent(context, ReplyActivity.class);
                    intentre.putExtra("id", pingListEntity.getResponse().get(postre).getId());
                    intentre.putExtra("uid", pingListEntity.getResponse().get(postre).getUserId());
                    intentre.putExtra("messageId", id);
                    startThActivityResultIntent(intentre, 0);
                    break;

                default:
                    loading.setVisibility(View.GONE);
                    T.showShort(context, context.getResources().getString(R.string.getData_fail));
                    break;

            }
        }
    };
    /**
     * id is the message whose replies are listed and uid is that message's author; both come from
     * the launching intent.
     */
    String id = "";
    String uid = "";
    String mName="";
    /**
     * mName and mId stay empty when no "authenticatedUser" preferences are stored, so the
     * own-comment checks then never match a real id.
     */
    String mId="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setTopBackground(getWindow(), this);
        setContentView(R.layout.review);
        ButterKnife.bind(this);
        context = this;
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        id = bundle.getString("id");
        uid=bundle.getString("uid");
        page_title.setText("评论");
        // Reads the stored login data, which supplies the current user's name and id.
        HashMap<String, Object> hashMapObject = DataHelper.getPreferencesData(
                "authenticatedUser", context);
        if (hashMapObject != null && !hashMapObject.isEmpty()) {
            mName = (String) hashMapObject.get("userName");
            mId = (String) hashMapObject.get("userId");
        }
        // Nothing is fetched without a message id, so pingListEntity stays null and the back paths
        // return without a count.
        if (!StringUtils.isEmpty(id)) {
            getData();
        }
        initClick();
    }
    public void initClick() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
    }
    @OnClick({R.id.img_back, R.id.img_edit})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // The reply count is handed back only when a list is loaded and not empty, for
                // example 3 rows pass 3; otherwise backThActivity gets no argument.
                if(pingListEntity!=null&&pingListEntity.getResponse().size()>0){
                    backThActivity(pingListEntity.getResponse().size());
                }else {
                    backThActivity();
                }
                break;
            case R.id.img_edit:
                // The loading overlay doubles as a busy flag, so composing is refused until the
                // fetch has finished.
                if (loading.getVisibility() == View.VISIBLE) {
                    T.show(context, "读取数据中");
                } else {
                    if(mId.equals(uid)){
                        T.showShort(context, "不能对自己的意见发表评论");
                    }else {
                        Intent intent = new Intent(context, EditReviwActivity.class);
                        intent.putExtra("type", "0");
                        intent.putExtra("messageId", id);
                        // Uses request code 1, while row actions use 0; onActivityResult ignores
                        // the request code and reacts only to result code 1.
                        startActivityForResult(intent, 1);
                    }
                }
                break;
        }
    }

    /**
     * Runs on the main thread after a code-1 message, so pingListEntity holds the freshly parsed
     * list.
     */
    public void initData() {
        if (pingListEntity.getResponse().size()>0) {
            nodata.setVisibility(View.GONE);
            int pingnum=pingListEntity.getResponse().size();
            // Counts above 1000 are shown in whole thousands by integer division: 2500 gives
            // "(2K)", while exactly 1000 still shows "(1000)".
            if(pingnum>1000){
                 pingnum=pingnum/1000;
                page_title.setText("评论("+pingnum+"K)");
            }else {
                page_title.setText("评论("+pingnum+")");
            }
            // On the first load a new adapter is always built. After a reload the existing adapter
            // gets the new rows, unless the first load produced none and no adapter exists yet.
            if(isFirstget){
                if (adapter != null){
                    adapter.setdata(pingListEntity.getResponse());
                    adapter.notifyDataSetInvalidated();
                }else {
                    adapter = new ReviewAdapter(pingListEntity.getResponse(), context, handler,uid);
                    list.setAdapter(adapter);
                }
            }else {
                adapter = new ReviewAdapter(pingListEntity.getResponse(), context, handler,uid);
                list.setAdapter(adapter);
            }

        } else {
            nodata.setVisibility(View.VISIBLE);
        }

    }

    /**
     * False until a child screen returns result code 1, then stays true for every later reload.
     */
    boolean isFirstget=false;
    public void getData() {

        // Clearing the old list first keeps row taps and the back count from using stale rows
        // during the request.
        pingListEntity=null;
        loading.setVisibility(View.VISIBLE);
        JSONObject json = new JSONObject();
        // JSONObject.put declares a checked JSONException, so it is caught and only logged.
        try {
            json.put("messageId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "  post数据   --: " + json.toString());
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, json.toString());
        Request request = new Request.Builder()
                .url("http://203.0.113.1:8260/discussion/ws/message_reply/find_by_messageid")
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on an OkHttp background thread; every outcome is forwarded as a handler
                // message instead of touching views here.
                String re = response.body().string();
                Log.i(TAG, "  get  sss数据   --: " + re);
                try {
                    // A "result" of "1" means data, "2" means no replies, and any other value or
                    // unparsable JSON is reported as a failure with code 0.
                    String msg = new JSONObject(re).getString("result");
                    if (msg.equals("1")) {
                        pingListEntity = JsonHelper.getPinglist(re);
                        // The entity's own result value becomes the message code, so only 1
                        // reaches initData. 0 and 2 take their own cases, and any value without a
                        // case ends in default, which shows the failure toast.
                        handler.sendEmptyMessage(pingListEntity.getResult());
                    } else if (msg.equals("2")) {
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child screen returning result code 1 triggers a full refetch that reuses the
        // adapter.
        if (resultCode == 1) {
            isFirstget=true;
            getData();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The reply count is passed back as with img_back, and the key event still goes on to the
        // superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(pingListEntity!=null&&pingListEntity.getResponse().size()>0){
                backThActivity(pingListEntity.getResponse().size());
            }else {
                backThActivity();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
