/*
 * Shows one opinion passed in through the Intent and lets the signed-in user like or unlike it and
 * collect or uncollect it. onCreate reads the serialized "entry" plus the title, id and have
 * extras, loads the stored user id, fills the views, and starts four background requests: like
 * state, collect state, a browse-log insert and the reply list. Each OkHttp callback runs off the
 * main thread and reports only by sending a what-code to the shared handler, which is the one
 * place that changes views for those results. zanflag and collflag hold "1" or "0" for the current
 * state; the callbacks write them and the click handler reads them to pick the next request.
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
import cn.talriria.meeting.entity.PingListEntity;
import cn.talriria.meeting.entity.ProfessorMessageEntity;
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

/**
 * 意见详情
 */

public class OpinionActivity extends BaseActivity {

    /**
     * Tag shared by every Log.i call in the class, including the request bodies and raw responses.
     */
    String TAG = "OpinionActivity意见详情";

    @BindView(R.id.img_back)
    ImageView img_back;
    @BindView(R.id.page_title)
    TextView page_title;

    @BindView(R.id.img_user)
    CircleImageView img_user;
    @BindView(R.id.txt_name)
    TextView txt_name;
    @BindView(R.id.txt_nametrade)
    TextView txt_nametrade;
    @BindView(R.id.txt_title)
    TextView txt_title;
    @BindView(R.id.txt_content)
    TextView txt_content;

    @BindView(R.id.txt_zannum)
    TextView txt_zannum;
    @BindView(R.id.txt_pingnum)
    TextView txt_pingnum;
    @BindView(R.id.txt_collnum)
    TextView txt_collnum;
    @BindView(R.id.txt_zan)
    TextView txt_zan;
    @BindView(R.id.img_zan)
    ImageView img_zan;
    @BindView(R.id.img_coll)
    ImageView img_coll;
    @BindView(R.id.txt_coll)
    TextView txt_coll;

    //身份
    @BindView(R.id.img_vip1)
    ImageView img_vip1;
    @BindView(R.id.img_vip2)
    ImageView img_vip2;
    @BindView(R.id.img_vip3)
    ImageView img_vip3;

    /**
     * Set to this in onCreate and used for toasts, Glide and starting the reply screen.
     */
    public Context context;
    //传过来的评论列表实体
    ProfessorMessageEntity.ResponseBean professor;
    //传过来的评论主题
    String title, id, have;
    //两个状态
    CollStatusEntity zanEntity, collEntity;
    /**
     * mName and mId stay empty strings when no stored user exists, so requests then send an empty
     * userId. zanflag and collflag start at "0", meaning not liked and not collected, until getzan
     * or getcoll sees status "1".
     */
    String mName = "", mId = "", zanflag = "0", collflag = "0";

    /**
     * what-codes for handler. All of them differ from each other and from 0, which the handler
     * treats as a generic load failure. 11 to 14 are like results and 21 to 24 are collect
     * results.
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
     * State codes that only set the label and icon, with no toast and no count change. They are
     * used for the initial state and when a like succeeds that was already recorded.
     */
    final int ZANNO = 25;
    final int ZANYES = 26;
    final int COLLNO = 27;
    final int COLLYES = 28;

    /**
     * ZANNUM is handled as a no-op. PINGNUM makes the handler refresh the reply count from
     * pingListEntity.
     */
    final int ZANNUM = 31;
    final int PINGNUM = 32;

    /**
     * Written by the getpingData callback on a background thread, and read on the main thread by
     * setpingview after PINGNUM arrives.
     */
    PingListEntity pingListEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SystemUtil.setTopBackground(getWindow(), this);

        setContentView(R.layout.opinion);
        // Must come after setContentView so the bound view ids already exist in the inflated
        // layout.
        ButterKnife.bind(this);
        context = this;

        // The extras bundle and the "entry" object are assumed present, because initData and the
        // click handler use professor without a null check.
        professor = (ProfessorMessageEntity.ResponseBean) getIntent().getExtras().getSerializable("entry");
        title = getIntent().getStringExtra("title");
        id = getIntent().getStringExtra("id");
        have = getIntent().getStringExtra("have");

        // User data comes from the preferences stored under "authenticatedUser". When that map is
        // null or empty, the defaults set on the field line stay in place.
        HashMap<String, Object> map = DataHelper.getPreferencesData("authenticatedUser", context);
        if (map != null && !map.isEmpty()) {
            mName = (String) map.get("userName");
            mId = (String) map.get("userId");
        }

        // initData fills the views and itself starts getzan and getcoll, so four requests run at
        // once and their handler messages can arrive in any order.
        initData();
        postSee();
        getpingData();
    }


    //点赞、取消点赞、收藏、取消收藏返回的各种结果
    public Handler handler = new Handler() {
        // The handler is created during field initialisation on the UI thread, so handleMessage
        // runs there and may touch views even though the senders are OkHttp worker threads.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ZANNO:
                    txt_zan.setText("赞同");
                    img_zan.setImageResource(R.mipmap.tab_thumbup_n);
                    break;
                case ZANYES:
                    txt_zan.setText("已赞同");
                    img_zan.setImageResource(R.mipmap.tab_thumbup_s);
                    break;
                case ZANNUM:
                    break;
                case PINGNUM:
                    setpingview();
                    break;
                case COLLNO:
                    txt_coll.setText("收藏");
                    img_coll.setImageResource(R.mipmap.tab_mark_n);

                    break;
                case COLLYES:
                    txt_coll.setText("已收藏");
                    img_coll.setImageResource(R.mipmap.tab_mark_s);
                    break;
                // Generic failure toast. It is sent for network failures, unparsable results and a
                // missing entity, and unknown codes fall to the same toast through default.
                case 0:
                    T.showShort(context, getResources().getString(R.string.getData_fail));
                    break;
                // The count is kept in professor so repeated toggles build on it. For example, 4
                // likes becomes 5 and shows "(5)".
                case ZANADDSUCC:
                    if (professor != null) {
                        int likenum = professor.getLikesNum();
                        likenum = likenum + 1;
                        professor.setLikesNum(likenum);
                        txt_zannum.setText("(" + likenum + ")");
                    }
                    T.showShort(context, "赞成功");
                    txt_zan.setText("已赞同");
                    img_zan.setImageResource(R.mipmap.tab_thumbup_s);
                    break;
                // The decrement is clamped at zero. For example, 3 becomes "(2)", while 0 or a
                // negative count is stored as 0 and shows "(0)".
                case ZANCANCELSUCC:
                    if (professor != null) {
                        int likenum = professor.getLikesNum();
                        if (likenum > 0) {
                            likenum = likenum - 1;
                            professor.setLikesNum(likenum);
                            txt_zannum.setText("(" + likenum + ")");
                        } else {
                            professor.setLikesNum(0);
                            txt_zannum.setText("(0)");
                        }
                    }
                    txt_zan.setText("赞同");
                    img_zan.setImageResource(R.mipmap.tab_thumbup_n);
                    T.showShort(context, "取消赞成功");
                    break;
                case COLLADDSUCC:
                    txt_coll.setText("已收藏");
                    img_coll.setImageResource(R.mipmap.tab_mark_s);
                    T.showShort(context, "收藏成功");
                    break;
                case COLLCANCELSUCC:
                    txt_coll.setText("收藏");
                    img_coll.setImageResource(R.mipmap.tab_mark_n);
                    T.showShort(context, "取消收藏成功");
                    break;
                case ZANADDFAIL:
                    T.showShort(context, "赞失败，请重试");
                    break;
                case ZANCANCELFAIL:
                    T.showShort(context, "取消赞失败，请重试");
                    break;
                case COLLADDFAIL:
                    T.showShort(context, "收藏失败，请重试");
                    break;
                case COLLCANCELFAIL:
                    T.showShort(context, "取消收藏失败，请重试");
                    break;
                default:
                    T.showShort(context, getResources().getString(R.string.getData_fail));
                    break;
            }
        }
    };

    /**
     * Shows the size of the reply list in brackets. For example, three replies show "(3)". A null
     * list, left by a failed or unparsed request, shows "(0)".
     */
    public void setpingview() {
        if (pingListEntity != null && pingListEntity.getResponse().size() > 0) {
            txt_pingnum.setText("(" + pingListEntity.getResponse().size() + ")");
        } else {
            txt_pingnum.setText("(" + 0 + ")");
        }
    }


    @OnClick({R.id.img_back, R.id.ln_coll, R.id.ln_zan, R.id.ln_ping})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                backThActivity();
                break;

            case R.id.ln_coll:
                // Users cannot collect their own opinion; the author id is compared with the
                // stored user id. Otherwise collflag "0" sends status "1" to collect, and any
                // other value sends "0" to uncancel it.
                if (!professor.getUserId().equals(mId)) {
                    if (collflag.equals("0")) {
                        collPost("1");
                    } else {
                        collPost("0");
                    }
                } else {
                    T.show(context, "不可对自己意见收藏");
                }
                break;
            case R.id.ln_zan:
                // Same rule for likes: the author cannot like their own opinion. zanflag "0" sends
                // status "1" to like, and any other value sends "0" to unlike.
                if (!professor.getUserId().equals(mId)) {
                    if (zanflag.equals("0")) {
                        zanPost("1");
                    } else {
                        zanPost("0");
                    }
                } else {
                    T.show(context, "不可对自己的意见点赞");
                }

                break;
            case R.id.ln_ping:
                // The reply screen opens only when the id extra is non-empty. It receives the
                // opinion's own id and author id from professor, not the id extra, and the author
                // id is also stored through BaseApplication.setUserid.
                if (!StringUtils.isEmpty(id)) {
                    BaseApplication.setUserid(professor.getUserId());
                    Bundle map2 = new Bundle();
                    map2.putString("id", professor.getId());
                    map2.putString("uid", professor.getUserId());
                    Intent intent = new Intent(context, ReviewActivity.class);
                    intent.putExtras(map2);
                    startThActivityByIntent(intent);
                }
                break;
        }
    }


    //获取评论列表
    public void getpingData() {
        // Cleared first so that a failed request leaves setpingview nothing to count and it shows
        // "(0)".
        pingListEntity = null;
        JSONObject json = new JSONObject();
        try {
            json.put("messageId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "  post数据   --: " + json.toString());

        // Each request method builds its own client and posts a JSON body of type Constants.JSON.
        // Replies come back on an OkHttp thread, never on the UI thread.
        final OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, json.toString());
        final Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/message_reply/find_by_messageid")
                .post(body)
                .build();
        final Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // PINGNUM is sent before the failure toast. pingListEntity is still null at that
                // point, so the count resets to "(0)" before the message appears.
                handler.sendEmptyMessage(PINGNUM);
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String re = response.body().string();
                Log.i(TAG, "  get  sss数据   --: " + re);
                try {
                    JSONObject jsonObject = new JSONObject(re);
                    String result = jsonObject.getString("result");//网络请求是否成功
                    // Only a result of "1" parses and posts PINGNUM. Any other result, or a JSON
                    // error, sends nothing, so the reply count keeps whatever text it had.
                    if (result.equals("1")) {
                        pingListEntity = JsonHelper.getPinglist(re);
                        handler.sendEmptyMessage(PINGNUM);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Records that the user opened this opinion, using recordType "4", the id extra as parentId
     * and the current time in epoch milliseconds. Success and failure are only logged, with no UI
     * change.
     */
    public void postSee() {
        Date curDate = new Date(System.currentTimeMillis());
        JSONObject json = new JSONObject();
        try {
            json.put("parentId", id);
            json.put("userId", mId);
            json.put("recordType", "4");
            json.put("createDate", curDate.getTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "  post数据   --: " + json.toString());

        final OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, json.toString());
        final Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/user_log/insert")
                .post(body)
                .build();
        final Call call = client.newCall(request);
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


    //点赞或取消点赞
    public void zanPost(final String status) {
        // status "1" asks the server to like and "0" to unlike. The message id comes from
        // professor and the user id from mId.
        JSONObject json = new JSONObject();
        try {
            json.put("messageId", professor.getId());
            json.put("userId", mId);
            json.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "  post数据   --: " + json.toString());

        final OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, json.toString());
        final Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/subject_message_count/update_status")
                .post(body)
                .build();
        final Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String re = response.body().string();
                Log.i(TAG, "  get  sss数据   --: " + re);
                // A local variable that shadows the zanEntity field, so the like state loaded by
                // getzan is not changed here.
                ZanEntity zanEntity = null;
                try {
                    JSONObject jsonObject = new JSONObject(re);
                    String result = jsonObject.getString("result");//网络请求是否成功
                    if (result.equals("1")) {
                        zanEntity = JsonHelper.getZanstatus(re);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A null entity means the result was not "1" or the body was not valid JSON. Both
                // cases end in the generic failure toast, and zanflag is left unchanged.
                if (zanEntity != null) {
                    if (status.equals("1")) {
                        if (zanEntity.getResult() == 1) {
                            // If zanflag was already "1" when a like succeeds, only ZANYES is
                            // sent, so the count is not incremented again. Otherwise ZANADDSUCC
                            // adds one. The flag is updated only after a server result of 1.
                            handler.sendEmptyMessage(zanflag.equals("1") ? ZANYES : ZANADDSUCC);
                            zanflag = "1";
                        } else {
                            handler.sendEmptyMessage(ZANADDFAIL);
                        }
                    } else {
                        if (zanEntity.getResult() == 1) {
                            // Mirror of the like branch. A successful unlike while zanflag is
                            // already "0" sends ZANNO and leaves the count alone; otherwise
                            // ZANCANCELSUCC subtracts one.
                            handler.sendEmptyMessage(zanflag.equals("0") ? ZANNO : ZANCANCELSUCC);
                            zanflag = "0";
                        } else {
                            handler.sendEmptyMessage(ZANCANCELFAIL);
                        }
                    }
                } else {
                    handler.sendEmptyMessage(0);
                }


            }
        });
    }

    /**
     * Unlike zanPost, the callback branches on the current collflag, not on the status argument.
     * The argument only goes into the request body, and the flag flips only when the server's
     * result is 1.
     */
    public void collPost(final String status) {
        JSONObject json = new JSONObject();
        try {
            json.put("messageId", professor.getId());
            json.put("userId", mId);
            json.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "  post数据   --: " + json.toString());

        final OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, json.toString());
        final Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/subject_message_collection/update_status")
                .post(body)
                .build();
        final Call call = client.newCall(request);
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
                    JSONObject jsonObject = new JSONObject(re);
                    String result = jsonObject.getString("result");//网络请求是否成功
                    if (result.equals("1")) {
                        collEntity = JsonHelper.getCollstatus(re);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A missing entity, from a non-"1" result or invalid JSON, ends in the generic
                // failure toast and leaves collflag as it was.
                if (collEntity != null) {
                    if (collflag.equals("0")) {
                        if (collEntity.getResult() == 1) {
                            collflag = "1";
                            handler.sendEmptyMessage(COLLADDSUCC);
                        } else {
                            handler.sendEmptyMessage(COLLADDFAIL);
                        }
                    } else {
                        if (collEntity.getResult() == 1) {
                            collflag = "0";
                            handler.sendEmptyMessage(COLLCANCELSUCC);
                        } else {
                            handler.sendEmptyMessage(COLLCANCELFAIL);
                        }
                    }
                } else {
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    public void initData() {
        // Glide caches both the source and the resized image, shows icon_photo_b when loading
        // fails, and first draws a preview at one tenth of the size.
        final String imgpath = professor.getPhoto();
        Glide.with(context)
                .load(imgpath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_photo_b)
                .dontAnimate()
                .thumbnail(0.1f)
                .into(img_user);
        // Zero or a negative like count is shown as "(0)".
        int likesNum = professor.getLikesNum();
        if (likesNum > 0) {
            txt_zannum.setText("(" + likesNum + ")");
        } else {
            txt_zannum.setText("(0)");
        }
        // The "" + prefix makes a null field appear as the text "null" instead of failing.
        txt_title.setText("" + title);
        txt_content.setText("" + professor.getConten());
        txt_name.setText("" + professor.getMavinName());
        // Remarks and a badge appear only when the have extra is "1". mavinType "1" shows
        // img_vip1, "2" shows img_vip2, and any other value shows img_vip3.
        if(!StringUtils.isEmpty(have)&&have.equals("1")){
            txt_nametrade.setText("" + professor.getMavinRemarks());
            final String vipstr = professor.getMavinType();
            if (vipstr.equals("1")) {
                img_vip1.setVisibility(View.VISIBLE);
            } else if (vipstr.equals("2")) {
                img_vip2.setVisibility(View.VISIBLE);
            } else {
                img_vip3.setVisibility(View.VISIBLE);
            }
        }
        //判断是否赞和收藏
        getzan();
        // getzan and getcoll run in parallel; each sets its own icon through the handler when it
        // returns.
        getcoll();
    }

    public void getzan() {
        // When the id extra is empty, no request is made, so zanflag stays "0" and the label keeps
        // its layout default.
        if (!StringUtils.isEmpty(id)) {
            zanEntity = null;

            JSONObject json = new JSONObject();
            try {
                json.put("messageId", professor.getId());
                json.put("userId", mId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "post数据  --: " + json.toString());

            final OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(Constants.JSON, json.toString());
            final Request request = new Request.Builder()
                    .url("http://203.0.113.10:8260/discussion/ws/subject_message_count/find_all")
                    .post(body)
                    .build();
            final Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    //请求失败（请求网络）
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    // Every whitespace character is removed before parsing, including any inside
                    // string values.
                    String re = response.body().string().replaceAll("\\s*", "");
                    Log.i(TAG, "httpGet1 OK: " + re);

                    try {
                        JSONObject jsonObject = new JSONObject(re);
                        String result = jsonObject.getString("result");//网络请求是否成功
                        if (result.equals("1")) {
                            // Fills the zanEntity field through the same parser that getcoll uses
                            // for collEntity.
                            zanEntity = JsonHelper.getstatus(re);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Only the first entry's status counts. "1" sets zanflag and shows liked. Any
                    // other status, an empty list or a failed parse shows not liked, without
                    // resetting zanflag.
                    if (zanEntity != null && zanEntity.getResponse().size() > 0) {
                        if (zanEntity.getResponse().get(0).getStatus().equals("1")) {
                            zanflag = "1";
                            handler.sendEmptyMessage(ZANYES);
                        } else {
                            handler.sendEmptyMessage(ZANNO);
                        }
                    } else {
                        handler.sendEmptyMessage(ZANNO);
                    }
                }
            });
        }
    }

    public void getcoll() {
        // Same flow as getzan, but against the collection endpoint, and it updates collEntity and
        // collflag.
        if (!StringUtils.isEmpty(id)) {
            collEntity = null;

            JSONObject json = new JSONObject();
            try {
                json.put("messageId", professor.getId());
                json.put("userId", mId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "post数据  --: " + json.toString());

            final OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(Constants.JSON, json.toString());
            final Request request = new Request.Builder()
                    .url("http://203.0.113.10:8260/discussion/ws/subject_message_collection/find_all")
                    .post(body)
                    .build();
            final Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    //请求失败（请求网络）
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    // Whitespace is stripped here as in getzan before the JSON is read.
                    String re = response.body().string().replaceAll("\\s*", "");
                    Log.i(TAG, "httpGet1 OK: " + re);

                    try {
                        JSONObject jsonObject = new JSONObject(re);
                        String result = jsonObject.getString("result");//网络请求是否成功
                        if (result.equals("1")) {
                            collEntity = JsonHelper.getstatus(re);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Only the first entry's status counts here too. "1" sets collflag and shows
                    // collected; otherwise COLLNO is sent and collflag keeps its value.
                    if (collEntity != null && collEntity.getResponse().size() > 0) {
                        if (collEntity.getResponse().get(0).getStatus().equals("1")) {
                            collflag = "1";
                            handler.sendEmptyMessage(COLLYES);
                        } else {
                            handler.sendEmptyMessage(COLLNO);
                        }
                    } else {
                        handler.sendEmptyMessage(COLLNO);
                    }
                }
            });
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // On the back key, backThActivity runs first, and the event is then still passed to the
        // superclass, whose result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backThActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

}
