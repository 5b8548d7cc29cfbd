/*
 * Shows the signed-in user's praise and reply messages in a pull-to-refresh list, with a loading
 * panel and a tappable no-data panel that retries. getMessage posts the user id as JSON through
 * OkHttp, and its background callback parses the reply into messageEntity. The callback then posts
 * codes to handler, which runs on the main thread: 1 builds the list, 0 shows the no-data panel,
 * and 1985 stops the refresh spinner. The list adapter is given the same handler and sends row
 * taps as codes 199, 55, 88, 77, 99 and 66, with the row index in arg1. The handler resolves that
 * index against messageEntity.getResponse() to open detail screens, and it refuses taps while a
 * refresh is running.
 */
package cn.talriria.meeting.ui.message;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.talriria.meeting.R;
import cn.talriria.meeting.adapter.MessageAdapter;
import cn.talriria.meeting.adapter.MessageReplyAdapter;
import cn.talriria.meeting.base.BaseActivity;
import cn.talriria.meeting.base.BaseApplication;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.MessageEntity;
import cn.talriria.meeting.entity.PeopleMessageEntity;
import cn.talriria.meeting.ui.detail.DialogListActivity;
import cn.talriria.meeting.ui.detail.DiscussionTempActivity;
import cn.talriria.meeting.ui.detail.EditReviwActivity;
import cn.talriria.meeting.ui.detail.OpinionWillActivity;
import cn.talriria.meeting.ui.personal.UserInfoActivity;
import cn.talriria.meeting.utils.DataHelper;
import cn.talriria.meeting.utils.JsonHelper;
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

/*消息-回复*/
public class MessageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Activity context, passed to the adapter, the toasts, the preference lookup and every Intent
     * built in the handler.
     */
    public Context context;
    FragmentManager fm;
    @BindView(R.id.lv_content)
    ListView mContentLv;
    @BindView(R.id.swipe)
    SwipeRefreshLayout swipe;
    private List<Fragment> list_fragment;
    private List<String> list_title;
    private ViewPager viewPager;
    private MessageReplyAdapter mContentAdapter;
    private MessageAdapter fAdapter;
    public String TAG = "MessageActivity";
    /**
     * Current user's identity, read from preferences in onCreate; mId is sent as the request's
     * userId and compared with each row's userId to block actions on the user's own messages.
     */
    String id, mId, userImg, mName;
    RelativeLayout loading, nodata;
    /**
     * Latest parsed server reply; getMessage sets it to null before each request and it stays null
     * after a failure or a result other than "1".
     */
    MessageEntity messageEntity;
    boolean clickflag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().addActivity(this);
        setContentView(R.layout.message);
        context = MessageActivity.this;
        fm = getFragmentManager();
        ButterKnife.bind(this);
        // If the "authenticatedUser" map is null or empty, mName, mId and userImg stay null.
        HashMap<String, Object> user = DataHelper.getPreferencesData("authenticatedUser", context);
        if (user != null && !user.isEmpty()) {
            mName = (String) user.get("userName");
            mId = (String) user.get("userId");
            userImg = (String) user.get("userImg");
        }
        loading = (RelativeLayout) findViewById(R.id.loading);
        nodata = (RelativeLayout) findViewById(R.id.rela_nodata);
        loading.setVisibility(View.VISIBLE);
        swipe.setOnRefreshListener(this);
        swipe.setColorSchemeColors(getResources().getColor(R.color.main_color)); //刷新动画颜色
        loading.setVisibility(View.VISIBLE);
        // First load; the loading panel stays visible until the handler receives code 0 or 1.
        getMessage();
        // The no-data panel doubles as a retry button: it hides itself, shows the loading panel
        // and issues the request again.
        nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading.setVisibility(View.VISIBLE);
                nodata.setVisibility(View.GONE);
                getMessage();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Defers the reload by 200 ms through code 1984; the spinner started by the swipe is
        // cleared later by code 1985 from the request callback.
        handler.sendEmptyMessageDelayed(1984, 200);
    }

    /**
     * Handler created with no Looper argument, so it binds to the thread that constructs the
     * activity, and messages posted from OkHttp's background thread run on the UI thread here.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // No data or request failure: hide the list and show the no-data panel, which
                // retries when tapped.
                case 0:
                    loading.setVisibility(View.GONE);
                    mContentLv.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    // Parsed data is present, so hide both status panels and fill or refresh the
                    // list.
                    nodata.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    initListView();
                    break;
                case 199:
                    //回复
                    if (swipe.isRefreshing()) {
                        T.show(context, "刷新中");
                    } else {
                        int pos = msg.arg1;
                        // arg1 is the tapped row's index into messageEntity.getResponse();
                        // replying to one's own message is rejected by comparing user ids.
                        if (mId.equals(messageEntity.getResponse().get(pos).getUserId())) {
                            T.showShort(context, "不能对自己的意见发表回复");
                        } else {
                            Intent intent = new Intent(context, EditReviwActivity.class);
                            intent.putExtra("type", "1");
                            // The reply editor gets type "1", the tapped message as parent, its
                            // parent message id as messageId and the author's name.
                            intent.putExtra("parentId", messageEntity.getResponse().get(pos).getMsgId());
                            intent.putExtra("messageId", messageEntity.getResponse().get(pos).getMsgParentId());
                            intent.putExtra("name", messageEntity.getResponse().get(pos).getName());
                            startThActivityResultIntent(intent, 0);
                        }
                    }
                    break;
                case 55:
                    //跳转个人信息
                    if (swipe.isRefreshing()) {
                        T.show(context, "刷新中");
                    } else {
                        int pos = msg.arg1;
                        // Tapping the current user's own avatar shows a toast instead of opening
                        // the profile screen.
                        if (messageEntity.getResponse().get(pos).getUserId().equals(mId)) {
                            T.show(context, "本人信息请到个人中心查看");
                        } else {
                            Bundle bStaff = new Bundle();
                            bStaff.putString("uId", messageEntity.getResponse().get(pos).getUserId());
                            bStaff.putString("uName", messageEntity.getResponse().get(pos).getName());
                            Intent toPersonal = new Intent(context, UserInfoActivity.class);
                            toPersonal.putExtras(bStaff);
                            startActivity(toPersonal);
                            overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                        }
                    }
                    break;
                case 88:
                    //意见回复
                    if (swipe.isRefreshing()) {
                        T.show(context, "刷新中");
                    } else {
                        int position = msg.arg1;
                        // Builds a stand-alone opinion bean for the row's parent message: the id
                        // and text come from the row, while the name, user id and photo are the
                        // current user's, job is empty and likes start at 0.
                        MessageEntity.ResponseBean entity = messageEntity.getResponse().get(position);
                        PeopleMessageEntity.ResponseBean pbBaen = new PeopleMessageEntity.ResponseBean();
                        pbBaen.setUsername(mName);
                        pbBaen.setId(entity.getMsgParentId());
                        pbBaen.setJob("");
                        pbBaen.setConten(entity.getMsgNameParent());
                        pbBaen.setUserId(mId);
                        pbBaen.setPhoto(userImg);
                        pbBaen.setLikesNum(0);
                        Bundle b = new Bundle();
                        b.putSerializable("entry", pbBaen);
                        Intent view = new Intent(context, OpinionWillActivity.class);
                        view.putExtras(b);
                        //议题的id和内容
                        view.putExtra("title", entity.getSubName());
                        view.putExtra("id", entity.getMsgParentId());
                        startThActivityResultIntent(view, 0);
                        overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                    }
                    break;
                case 77:
                    //二级
                    if (swipe.isRefreshing()) {
                        T.show(context, "刷新中");
                    } else {
                        int pos = msg.arg1;
                        // Same checks and extras as code 199: a second-level reply also opens the
                        // editor with type "1".
                        if (mId.equals(messageEntity.getResponse().get(pos).getUserId())) {
                            T.showShort(context, "不能对自己的意见发表回复");
                        } else {
                            Intent intent = new Intent(context, EditReviwActivity.class);
                            intent.putExtra("type", "1");
                            intent.putExtra("parentId", messageEntity.getResponse().get(pos).getMsgId());
                            intent.putExtra("messageId", messageEntity.getResponse().get(pos).getMsgParentId());
                            intent.putExtra("name", messageEntity.getResponse().get(pos).getName());
                            startThActivityResultIntent(intent, 0);
                        }
                    }
                    break;
                case 99:
                    //二级消息的跳转
                    if (swipe.isRefreshing()) {
                        T.show(context, "刷新中");
                    } else {
                        int pooo = msg.arg1;
                        Intent intent = new Intent(context, DialogListActivity.class);
                        // The conversation screen gets the row's message id, its author's user id,
                        // its parent message id, the current user as reUserId and type "0".
                        intent.putExtra("id", messageEntity.getResponse().get(pooo).getMsgId());
                        intent.putExtra("userId", messageEntity.getResponse().get(pooo).getUserId());
                        intent.putExtra("messageId", messageEntity.getResponse().get(pooo).getMsgParentId());
                        intent.putExtra("reUserId", mId);
                        intent.putExtra("type", "0");
                        startThActivityResultIntent(intent, 0);
                    }
                    break;
                case 66:
                    //话题的跳转
                    if (swipe.isRefreshing()) {
                        T.show(context, "刷新中");
                    } else {
                        int position = msg.arg1;
                        Bundle bundle = new Bundle();
                        // Topic screen is opened with startActivity, not for a result, and
                        // receives the topic id and name from the row.
                        bundle.putString("id", messageEntity.getResponse().get(position).getSubId()); //==》话题id
                        bundle.putString("title", messageEntity.getResponse().get(position).getSubName()); //话题内容
                        Intent intent = new Intent(context, DiscussionTempActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                    }
                    break;
                case 1984:
                    // Delayed reload scheduled by onRefresh.
                    getMessage();
                    break;
                case 1985:
                    // Sent by both request callbacks to end the pull-to-refresh animation.
                    swipe.setRefreshing(false);
                    break;
                default:
                    loading.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private void initListView() {
        // An empty response list is treated like missing data and shows the no-data panel.
        if (messageEntity != null && messageEntity.getResponse().size() > 0) {
            mContentLv.setVisibility(View.VISIBLE);
            // The adapter is created once and bound to the handler, so later reloads only swap its
            // list and notify it, and row taps keep reaching this handler.
            if (mContentAdapter == null) {
                mContentAdapter = new MessageReplyAdapter(messageEntity.getResponse(), context, handler);
                mContentLv.setAdapter(mContentAdapter);
            } else {
                mContentAdapter.setmListDatas(messageEntity.getResponse());
                mContentAdapter.notifyDataSetChanged();
            }
            nodata.setVisibility(View.GONE);
        } else {
            nodata.setVisibility(View.VISIBLE);
            mContentLv.setVisibility(View.GONE);
        }
    }

    public void getMessage() {
        // Clears the old result first, so a failed or rejected request ends with messageEntity
        // null and the handler shows the no-data panel.
        nodata.setVisibility(View.GONE);
        messageEntity = null;
        JSONObject json = new JSONObject();
        try {
            // With org.json, putting a null mId removes the key, so an unsigned-in user sends
            // "{}".
            json.put("userId", mId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "  post数据   --: " + json.toString());
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, json.toString());
        Request request = new Request.Builder().url("http://203.0.113.10:8260/discussion/ws/user_stan/find_praise_and_reply").post(body).build();
        Call call = client.newCall(request);
        // enqueue runs the callbacks on an OkHttp worker thread, so every UI change is routed
        // through handler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
                handler.sendEmptyMessage(1985);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.i(TAG, "httpGet1 OK: " + result);
                try {
                    JSONObject object = new JSONObject(result);
                    // Only a "result" of "1" is parsed into messageEntity; for example
                    // {"result":"0"} leaves it null, which sends code 0 and then 1985.
                    if (object.getString("result").equals("1")) {
                        messageEntity = JsonHelper.getMessage(result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (messageEntity != null) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(0);
                }
                // Posted after code 0 or 1, so the spinner stops once the list or the no-data
                // panel has been updated.
                handler.sendEmptyMessage(1985);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the base class, so returning from a screen started with request code 0
        // does not reload the list.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
