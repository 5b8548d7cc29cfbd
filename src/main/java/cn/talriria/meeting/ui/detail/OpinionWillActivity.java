/*
 * Shows the detail screen for one opinion message and lets the current user like it, collect it,
 * or open its replies. onCreate reads the author entry, title and message id from the intent and
 * the signed-in user from stored preferences. It then fills the views and fires asynchronous
 * POSTs: one logs the visit, and others fetch the like status, the collect status and the reply
 * list. OkHttp callbacks run off the main thread, so they only update shared fields and post a
 * message code to handler, which changes the labels, icons and counts on the main thread. zanflag
 * and collflag carry the like and collect state between a click, its request and its callback.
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
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.talriria.meeting.R;
import cn.talriria.meeting.base.BaseActivity;
import cn.talriria.meeting.base.BaseApplication;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.CollEntity;
import cn.talriria.meeting.entity.CollStatusEntity;
import cn.talriria.meeting.entity.PeopleMessageEntity;
import cn.talriria.meeting.entity.PingListEntity;
import cn.talriria.meeting.entity.ZanEntity;
import cn.talriria.meeting.utils.DataHelper;
import cn.talriria.meeting.utils.JsonHelper;
import cn.talriria.meeting.utils.StringUtils;
import cn.talriria.meeting.utils.SystemUtil;
import cn.talriria.meeting.utils.T;
import cn.talriria.meeting.widget.CircleImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//民意详情页
public class OpinionWillActivity extends BaseActivity {

    /**
     * ButterKnife fills these view fields in onCreate, after setContentView. Until then they are
     * null, so no method here may touch them earlier.
     */
    @BindView(R.id.img_back)
    ImageView img_back;
    @BindView(R.id.txt_title)
    TextView txt_title;
    @BindView(R.id.img_user)
    CircleImageView img_user;
    @BindView(R.id.txt_name)
    TextView txt_name;
    @BindView(R.id.img_vip1)
    ImageView img_vip1;
    @BindView(R.id.img_vip2)
    ImageView img_vip2;
    @BindView(R.id.img_vip3)
    ImageView img_vip3;
    @BindView(R.id.txt_nametrade)
    TextView txt_nametrade;
    @BindView(R.id.txt_content)
    TextView txt_content;
    @BindView(R.id.txt_zan)
    TextView txt_zan;
    @BindView(R.id.img_zan)
    ImageView img_zan;


    @BindView(R.id.txt_coll)
    TextView txt_coll;
    @BindView(R.id.txt_collnum)
    TextView txt_collnum;
    @BindView(R.id.page_title)
    TextView page_title;
    @BindView(R.id.img_coll)
    ImageView img_coll;

    @BindView(R.id.txt_zannum)
    TextView txt_zannum;

    @BindView(R.id.txt_pingnum)
    TextView txt_pingnum;

    /**
     * Log标签
     */
    String TAG = "OpinionWillActivity民意详情 ";
    //名字
    String mName = "", mId = "";
    //id
    String id;
    //专家信息
    PeopleMessageEntity.ResponseBean professor;
    //标题
    String title;
    /**
     * Holds this activity. It is used for toasts, Glide loading and building intents.
     */
    public Context context;

    /**
     * Result of the like-status lookup. getzan clears it before each request and then fills it
     * from the network thread. It reuses the same status type as collEntity.
     */
    CollStatusEntity zanEntity;
    CollStatusEntity collEntity;
    /**
     * Reply list for this message. Null means the last fetch failed or was rejected, and
     * setpingview then shows a count of zero.
     */
    PingListEntity pingListEntity;


    /**
     * 点赞状态  0表示未赞过    1 表示赞过
     */
    String zanflag = "0";


    /**
     * Collect state of this message: "0" means not collected and "1" means collected. A click sets
     * it to the state before the request, and the callback flips it only on success. getcoll
     * overwrites it whenever the status loads.
     */
    String collflag = "0";


    /**
     * Message codes that the like and collect callbacks post to handler. Code 0 is the shared
     * request-failure code, and the handler also treats unknown codes as failures.
     */
    final int ZANADDSUCC = 11;
    final int ZANADDFAIL = 12;
    final int ZANCANCELSUCC = 13;
    final int ZANCANCELFAIL = 14;

    final int COLLADDSUCC = 21;
    final int COLLADDFAIL = 22;
    final int COLLCANCELSUCC = 23;
    final int COLLCANCELFAIL = 24;


    /**
     * Codes for the initial like and collect status. The handler uses them only to set the label
     * and icon, with no toast.
     */
    final int ZANNO = 25;
    final int ZANYES = 26;


    final int COLLNO = 27;
    final int COLLYES = 28;

    /**
     * Reply-count codes. ZANNUM is accepted by the handler but does nothing, and PINGNUM triggers
     * setpingview.
     */
    final int ZANNUM = 31;
    final int PINGNUM = 32;

    boolean flagclick = false;

    /**
     * Reply count from the last successful list fetch. onActivityResult compares it with the count
     * returned by the reply screen to decide whether to fetch again.
     */
    int pingnum = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set and bound before any view is used. The extras must be read before
        // initData, because initData dereferences professor and the requests send id.
        super.onCreate(savedInstanceState);
        SystemUtil.setTopBackground(getWindow(), this);
        setContentView(R.layout.opinion);
        ButterKnife.bind(this);
        context = this;
        // The intent must carry a bundle with a serializable "entry"; otherwise professor stays
        // null and the author-id checks below throw.
        professor = (PeopleMessageEntity.ResponseBean) getIntent().getExtras().getSerializable("entry");
        title = getIntent().getStringExtra("title");
        id = getIntent().getStringExtra("id");


        // If no signed-in user is stored, mName and mId stay empty. Requests then send an empty
        // userId, and the own-message check compares the author id with "".
        HashMap<String, Object> maps = DataHelper.getPreferencesData("authenticatedUser", context);
        if (maps != null && !maps.isEmpty()) {
            mName = (String) maps.get("userName");
            mId = (String) maps.get("userId");
        }
        // These calls only start requests. Their answers (status, visit log, replies) come back in
        // any order on other threads.
        initData();

        postSee();
        getpingData();

    }

    /**
     * Runs on the main thread via PINGNUM and replaces the count that initData took from the
     * entry. For example, a list of 3 replies sets pingnum to 3 and shows "(3)". A null or empty
     * list shows "(0)".
     */
    public void setpingview() {
        if (pingListEntity != null && pingListEntity.getResponse().size() > 0) {
            pingnum = pingListEntity.getResponse().size();
            txt_pingnum.setText("(" + pingListEntity.getResponse().size() + ")");
        } else {
            pingnum = 0;
            txt_pingnum.setText("(0)");
        }

    }

    @OnClick({R.id.img_back, R.id.ln_coll, R.id.ln_zan, R.id.ln_ping})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                backThActivity(1);
                break;
            case R.id.ln_coll:

                // Users may not collect their own message. The label decides the direction: "收藏"
                // means not yet collected, so status "1" is sent. collflag is set to the state
                // before the request so the callback can tell an add from a cancel.
                if (!professor.getUserId().equals(mId)) {

                    if (txt_coll.getText().toString().equals("收藏")) {
                        collflag = "0";
                        collPost("1");
                    } else {
                        collflag = "1";
                        collPost("0");
                    }

                } else {
                    T.show(context, "不可对自己意见收藏");
                }
                break;
            case R.id.ln_zan:
                // Same scheme as collecting: the label "赞同" means not yet liked, so status "1"
                // (like) is sent, and anything else sends "0" (cancel) with zanflag "1".
                if (!professor.getUserId().equals(mId)) {
                    flagclick = true;
                    if (txt_zan.getText().toString().equals("赞同")) {
                        zanflag = "0";
                        zanPost("1");
                    } else {
                        zanflag = "1";
                        zanPost("0");
                    }

                } else {
                    T.show(context, "不可对自己的意见点赞");
                }
                break;

            case R.id.ln_ping:
                //评论
                if (!StringUtils.isEmpty(id)) {


                    // Passes the message id and the author id to the reply screen. Request code 10
                    // is the one onActivityResult checks for when the screen returns.
                    BaseApplication.setUserid(professor.getUserId());
                    Bundle map2 = new Bundle();
                    map2.putString("id", id);
                    map2.putString("uid", professor.getUserId());

                    Intent intent = new Intent(context, ReviewActivity.class);
                    intent.putExtras(map2);

                    startThActivityResultIntent(intent, 10);

                }

                break;
        }


    }


    public void getpingData() {
        // Cleared first, so a failed parse or a result other than "1" leaves it null. The PINGNUM
        // message then shows "(0)". A network failure posts nothing, so the count on screen stays
        // as it was.
        pingListEntity = null;
        JSONObject json = new JSONObject();
        try {
            json.put("messageId", id);


        } catch (JSONException e) {
            e.printStackTrace();

        }
        Log.i(TAG, "  post数据   --: " + json.toString());


        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, json.toString());

        final Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/message_reply/find_by_messageid")
                .post(body)
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on an OkHttp worker thread, so it must not touch views. It only stores the
                // list and posts PINGNUM.
                String re = response.body().string();

                Log.i(TAG, "  get  sss数据   --: " + re);
                try {
                    JSONObject jsontoken = new JSONObject(re);

                    // JSONObject.getString turns a numeric result into text, so both 1 and "1"
                    // match. A missing key throws, is caught, and still falls through to the
                    // PINGNUM message.
                    if (jsontoken.getString("result").equals("1")) {
                        pingListEntity = JsonHelper.getPinglist(re);
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                handler.sendEmptyMessage(PINGNUM);
            }
        });

    }

    /**
     * Records a visit to this message for the current user: the author id, the message id as
     * parentId, recordType "4" and the current time in epoch milliseconds. The answer is only
     * logged and never changes the screen.
     */
    public void postSee() {
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        JSONObject json = new JSONObject();
        try {
            json.put("subjectUserId", professor.getUserId());
            json.put("parentId", id);
            json.put("userId", mId);
            json.put("recordType", "4");
            json.put("createDate", curDate.getTime());// 获取当前时间的毫秒数


        } catch (JSONException e) {
            e.printStackTrace();

        }

        Log.i(TAG, "  post数据   --: " + json.toString());


        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, json.toString());

        final Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/user_log/insert")
                .post(body)
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "保存浏览记录失败   --: " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String re = response.body().string();

                Log.i(TAG, " 保存浏览记录成功   --: " + re);

            }
        });

    }

    /**
     * Sends a like ("1") or a cancel ("0") for this message. It relies on click having set zanflag
     * to the state before the request, because the callback reads zanflag to choose between the
     * add and cancel messages.
     */
    public void zanPost(String statuss) {
        JSONObject json = new JSONObject();
        try {
            json.put("messageId", id);
            json.put("userId", mId);
            json.put("status", statuss);


        } catch (JSONException e) {
            e.printStackTrace();

        }

        Log.i(TAG, "  post数据   --: " + json.toString());


        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, json.toString());

        final Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/subject_message_count/update_status")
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
                String re = response.body().string();

                Log.i(TAG, "  get  sss数据   --: " + re);
                ZanEntity zanEntity = null;
                try {
                    JSONObject jsontoken = new JSONObject(re);

                    if (jsontoken.getString("result").equals("1")) {
                        zanEntity = JsonHelper.getZanstatus(re);
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // Outcomes: flag "0" with result 1 gives ZANADDSUCC and flag "1"; flag "0"
                // otherwise gives ZANADDFAIL; flag "1" with result 1 gives ZANCANCELSUCC and flag
                // "0"; flag "1" otherwise gives ZANCANCELFAIL. An unparsed or rejected answer
                // posts 0.
                if (zanEntity != null) {
                    if (zanflag.equals("0")) {
                        if (zanEntity.getResult() == 1) {
                            //点赞成功
                            zanflag = "1";
                            handler.sendEmptyMessage(ZANADDSUCC);
                        } else {
                            //点赞失败
                            handler.sendEmptyMessage(ZANADDFAIL);
                        }

                    } else {
                        if (zanEntity.getResult() == 1) {
                            //取消成功
                            zanflag = "0";
                            handler.sendEmptyMessage(ZANCANCELSUCC);
                        } else {
                            //取消失败
                            handler.sendEmptyMessage(ZANCANCELFAIL);
                        }
                    }
                } else {
                    //表示请求失败了
                    handler.sendEmptyMessage(0);
                }

            }
        });

    }

    /**
     * Collect counterpart of zanPost. The flow is the same, but it uses a different endpoint,
     * parser and message codes, and collflag decides between add and cancel.
     */
    public void collPost(String statuss) {
        JSONObject json = new JSONObject();
        try {
            json.put("messageId", id);
            json.put("userId", mId);
            json.put("status", statuss);


        } catch (JSONException e) {
            e.printStackTrace();

        }

        Log.i(TAG, "  post数据   --: " + json.toString());


        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, json.toString());

        final Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/subject_message_collection/update_status")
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
                String re = response.body().string();

                Log.i(TAG, "  get  sss数据   --: " + re);
                CollEntity collEntity = null;
                try {
                    JSONObject jsontoken = new JSONObject(re);

                    if (jsontoken.getString("result").equals("1")) {
                        collEntity = JsonHelper.getCollstatus(re);


                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // A non-null entity only means the outer result was "1". The entity's own result
                // must also be 1 before the flag flips and a success code is posted.
                if (collEntity != null) {
                    if (collflag.equals("0")) {
                        if (collEntity.getResult() == 1) {
                            //收藏成功
                            collflag = "1";
                            handler.sendEmptyMessage(COLLADDSUCC);
                        } else {
                            //收藏失败
                            handler.sendEmptyMessage(COLLADDFAIL);
                        }


                    } else {
                        if (collEntity.getResult() == 1) {
                            //取消成功
                            collflag = "0";
                            handler.sendEmptyMessage(COLLCANCELSUCC);
                        } else {
                            //取消失败
                            handler.sendEmptyMessage(COLLCANCELFAIL);
                        }
                    }
                } else {
                    //表示请求失败了
                    handler.sendEmptyMessage(0);
                }

            }
        });

    }

    public void initData() {
        // Prefixing "" turns each value into text, so a null field is shown as the word "null" and
        // not as an empty view.
        txt_title.setText("" + title);

        txt_name.setText("" + professor.getUsername());
        txt_nametrade.setText("" + professor.getJob());
        txt_content.setText("" + professor.getConten());
        // Counts come from the passed entry. For example, 5 likes show "(5)", and 0 or a negative
        // value shows "(0)". The reply count is later replaced by setpingview once the list
        // arrives.
        int zan = professor.getLikesNum();
        if (zan > 0) {
            txt_zannum.setText("(" + zan + ")");
        } else {
            txt_zannum.setText("(0)");
        }

        int ping = professor.getMessageNum();
        if (ping > 0) {
            txt_pingnum.setText("(" + ping + ")");
        } else {
            txt_pingnum.setText("(0)");
        }


        String imgpath = professor.getPhoto();
        // Loads the author photo with full disk caching. It shows a tenth-size thumbnail first and
        // falls back to the default icon on error.
        Glide.with(context).
                load(imgpath).
                diskCacheStrategy(DiskCacheStrategy.ALL).
                error(R.drawable.icon_photo_b).dontAnimate()
                .thumbnail(0.1f).into(img_user);


        // The status lookups start only after the views are filled, so their handler messages
        // overwrite the default labels.
        getzan();
        getcoll();

    }

    /**
     * Loads whether the current user has already liked this message. It does nothing when the
     * message id is empty, so the label keeps its layout default.
     */
    public void getzan() {
        if (!StringUtils.isEmpty(id)) {
            zanEntity = null;
            JSONObject json = new JSONObject();
            try {
                json.put("messageId", id);
                json.put("userId", mId);

            } catch (JSONException e) {
                e.printStackTrace();

            }
            Log.i(TAG, "post数据  --: " + json.toString());

            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(Constants.JSON, json.toString());
            final Request request = new Request.Builder()
                    .url("http://203.0.113.10:8260/discussion/ws/subject_message_count/find_all")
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
                    // The regex removes every whitespace character in the body, including any
                    // inside JSON string values, before parsing.
                    String re = response.body().string().replaceAll("\\s*", "");


                    Log.i(TAG, "httpGet1 OK: " + re);

                    try {
                        JSONObject jsontoken = new JSONObject(re);

                        if (jsontoken.getString("result").equals("1")) {
                            zanEntity = JsonHelper.getstatus(re);


                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Only the first status entry counts; "1" means liked. An empty list, a failed
                    // parse or a rejected result all count as not liked, and zanflag becomes "0".
                    if (zanEntity != null && zanEntity.getResponse().size() > 0) {
                        if (zanEntity.getResponse().get(0).getStatus().equals("1")) {
                            //表示点过的
                            handler.sendEmptyMessage(ZANYES);
                            zanflag = "1";
                        } else {
                            zanflag = "0";
                            handler.sendEmptyMessage(ZANNO);
                        }
                    } else {
                        zanflag = "0";
                        handler.sendEmptyMessage(ZANNO);
                    }


                }
            });
        }

    }

    /**
     * Loads whether the current user has already collected this message. It mirrors getzan with
     * the collection endpoint and the same status parser.
     */
    public void getcoll() {
        if (!StringUtils.isEmpty(id)) {
            collEntity = null;
            JSONObject json = new JSONObject();
            try {
                json.put("messageId", id);
                json.put("userId", mId);

            } catch (JSONException e) {
                e.printStackTrace();

            }
            Log.i(TAG, "post数据  --: " + json.toString());

            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(Constants.JSON, json.toString());
            final Request request = new Request.Builder()
                    .url("http://203.0.113.10:8260/discussion/ws/subject_message_collection/find_all")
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
                    String re = response.body().string().replaceAll("\\s*", "");


                    Log.i(TAG, "httpGet1 OK: " + re);

                    try {
                        JSONObject jsontoken = new JSONObject(re);

                        if (jsontoken.getString("result").equals("1")) {
                            collEntity = JsonHelper.getstatus(re);


                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Only the first entry's status is read; "1" means collected. Anything else,
                    // including no data, sets collflag to "0" and posts COLLNO.
                    if (collEntity != null && collEntity.getResponse().size() > 0) {
                        if (collEntity.getResponse().get(0).getStatus().equals("1")) {
                            //表示收藏过的
                            collflag = "1";
                            handler.sendEmptyMessage(COLLYES);
                        } else {
                            collflag = "0";
                            handler.sendEmptyMessage(COLLNO);
                        }
                    } else {
                        collflag = "0";
                        handler.sendEmptyMessage(COLLNO);
                    }


                }
            });
        }

    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread. Every handleMessage call can therefore safely update views.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                // Raises the cached like count by one, writes it back into the entry and shows it.
                // For example, 4 becomes "(5)".
                case ZANADDSUCC:
                    T.showShort(context, "赞成功");

                    txt_zan.setText("已赞同");
                    img_zan.setImageResource(R.mipmap.tab_thumbup_s);// 按钮已点赞图片
                    if (professor != null) {

                        int zan = professor.getLikesNum();
                        zan = zan + 1;
                        professor.setLikesNum(zan);
                        txt_zannum.setText("(" + zan + ")");
                    }

                    break;

                case ZANADDFAIL:
                    T.showShort(context, "赞失败，请重试");
                    break;

                // Lowers the cached like count when it is positive (5 shows "(4)") and stores it
                // back into the entry, then resets the label and icon.
                case ZANCANCELSUCC:
                    if (professor != null) {
                        int zan = professor.getLikesNum();
                        if (zan > 0) {

                            zan = zan - 1;
                            professor.setLikesNum(zan);
                            txt_zannum.setText("(" + zan + ")");
                        } else {
                            professor.setLikesNum(1);
                            txt_zannum.setText("(1)");
                        }


                    }

                    txt_zan.setText("赞同");
                    img_zan.setImageResource(R.mipmap.tab_thumbup_n);//按钮未点赞的图标
                    T.showShort(context, "取消赞成功");

                    break;
                case ZANCANCELFAIL:
                    T.showShort(context, "取消赞失败，请重试");
                    break;


                // The collect handlers change only the label, icon and toast. No collect count is
                // kept on this screen.
                case COLLADDSUCC:
                    txt_coll.setText("已收藏");
                    img_coll.setImageResource(R.mipmap.tab_mark_s);// 按钮已收藏图片
                    T.showShort(context, "收藏成功");
                    break;

                case COLLADDFAIL:
                    T.showShort(context, "收藏失败，请重试");
                    break;

                case COLLCANCELSUCC:
                    txt_coll.setText("收藏");
                    img_coll.setImageResource(R.mipmap.tab_mark_n);
                    T.showShort(context, "取消收藏成功");
                    break;
                case COLLCANCELFAIL:
                    T.showShort(context, "取消收藏失败，请重试");
                    break;


                // Initial like state from getzan, so only the label and icon change and no toast
                // is shown.
                case ZANNO:
                    //未点过赞
                    txt_zan.setText("赞同");
                    img_zan.setImageResource(R.mipmap.tab_thumbup_n);
                    break;
                case ZANYES:
                    //点过的赞
                    txt_zan.setText("已赞同");
                    img_zan.setImageResource(R.mipmap.tab_thumbup_s);
                    break;


                case COLLNO:
                    txt_coll.setText("收藏");
                    img_coll.setImageResource(R.mipmap.tab_mark_n);
                    break;

                case COLLYES:
                    txt_coll.setText("已收藏");
                    img_coll.setImageResource(R.mipmap.tab_mark_s);
                    break;

                case ZANNUM:
                    break;
                case PINGNUM:
                    setpingview();

                    break;
                // Code 0 comes from network failures and rejected answers in the like, collect and
                // status requests. Any unlisted code shows the same failure toast.
                case 0:
                    T.showShort(context, getResources().getString(R.string.getData_fail));
                    break;
                default:
                    T.showShort(context, getResources().getString(R.string.getData_fail));
                    break;
            }

        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key calls backThActivity(1) and then still passes the event on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键
            backThActivity(1);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        //根据返回的resultCode 去更新
        if (requestCode == 10) {
            if(resultCode == pingnum){
                getpingData();
            }else if(resultCode >0){
                txt_pingnum.setText("(" + resultCode + ")");

            }

        }
    }


}
