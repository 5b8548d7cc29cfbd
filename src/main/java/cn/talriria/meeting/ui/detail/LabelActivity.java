/*
 * Shows the tag groups configured for a discussion subject and, once the user has picked tags,
 * submits both the opinion text passed in by the caller and the chosen tags to two separate
 * services. onCreate starts the tag fetch with the loading view shown, and getdata's callback
 * stores the parsed LabelAllEntity and asks the handler to build the list. On submit, postMessage
 * and postLabel run at the same time. Each success sets its own flag and sends message 11, and the
 * screen closes with result 1 only once both flags are true. Every network result reaches the UI
 * through handler messages.
 */
package cn.talriria.meeting.ui.detail;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.talriria.meeting.R;
import cn.talriria.meeting.adapter.LabelDouAdapter;
import cn.talriria.meeting.base.BaseActivity;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.LabelAllEntity;
import cn.talriria.meeting.utils.DataHelper;
import cn.talriria.meeting.utils.JsonHelper;
import cn.talriria.meeting.utils.SystemUtil;
import cn.talriria.meeting.utils.T;
import cn.talriria.meeting.widget.MyListView;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LabelActivity extends BaseActivity {

    @BindView(R.id.btn_back)
    ImageView btn_back;
    @BindView(R.id.list)
    MyListView list;
    @BindView(R.id.txt_tips)
    TextView txt_tips;
    @BindView(R.id.loading)
    RelativeLayout loading;
    /**
     * id is the subject id from the intent's "id" extra and sugg the opinion text from its
     * "content" extra; mId is the stored user's id, sent with both posts.
     */
    String mName, mId, id;
    String sugg;
    String TAG = "LabelActivity发表意见的标签 ";
    LabelDouAdapter adapter;
    /**
     * Set true by the success callbacks of postMessage and postLabel and cleared before a
     * submission with tags; the handler reads them to decide whether to finish (both true) or
     * report failure (either false).
     */
    boolean postcontentflag = false, postlabelflag = false;
    boolean isToat = false;
    public Context context;
    LabelAllEntity labelDouEntity;
    /**
     * Message codes: 0 tag fetch failed, 1 tags loaded, 9 server result "0", 10 failure, 11 one
     * post succeeded, 88 hide loading. Because the two posts report separately, 11 may arrive
     * twice and 10 may follow an 11; all are handled on the main thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    T.show(context, "获取标签数据失败");
                    break;

                case 1:
                    initData();

                    break;

                case 9://已对议题发表过意见
                    T.show(context, "已对议题发表过意见");
                    loading.setVisibility(View.GONE);
                    break;

                case 10://失败

                    // Shown only while some post has not yet succeeded; for example, if the
                    // message post succeeded and the label post fails, postlabelflag is false so
                    // the toast appears.
                    if (!postcontentflag || !postlabelflag) {
                        T.show(context, "提交失败，请重试");
                    }
                    loading.setVisibility(View.GONE);
                    break;

                case 11://成功

                    // The first 11 of a submission finds only one flag set and just hides loading;
                    // the second, with both flags true, finishes the screen.
                    if (postcontentflag && postlabelflag) {
                        loading.setVisibility(View.GONE);
                        T.show(context, "提交成功");
                        setResult(1);
                        backThActivity();
                    }
                    // falls through to hide the loading view

                case 88:
                    loading.setVisibility(View.GONE);
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setTopBackground(getWindow(),this);
        setContentView(R.layout.label);
        ButterKnife.bind(this);
        context = this;
        HashMap<String, Object> user = DataHelper.getPreferencesData("authenticatedUser", context);
        if (user != null && !user.isEmpty()) {
            mName = (String) user.get("userName");
            mId = (String) user.get("userId");
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            sugg = bundle.getString("content");
            id = bundle.getString("id");
        }
        // Stays visible until getdata's callback sends 88, so submit taps in the meantime only get
        // the "loading data" toast.
        loading.setVisibility(View.VISIBLE);
        getdata();
    }

    public void getdata() {


        final JSONObject obj = new JSONObject();
        try {

            obj.put("subjectId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "  post数据   --: " + obj.toString());
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, obj.toString());
        Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/subject_tag/find_by_subject")
                .post(body)
                .build();
        final Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // 0 then 88 shows the failure toast and hides loading; labelDouEntity stays null,
                // so a later submit reports the fetch failure.
                handler.sendEmptyMessage(0);
                handler.sendEmptyMessage(88);
                Log.i(TAG, "  get  ffff数据   --: " + e.toString());

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String repTest = response.body().string();
                Log.i(TAG, "  get  sss数据   --: " + repTest);
                JSONObject lastObj = null;
                try {
                    lastObj = new JSONObject(repTest);
                    String resultState = lastObj.getString("result");
                    // labelDouEntity is assigned before message 1 is sent, so initData on the main
                    // thread sees the parsed entity; a result other than "1" or bad JSON leaves it
                    // as it was and sends 0.
                    if (resultState.equals("1")) {
                        labelDouEntity = JsonHelper.getLabelDou(repTest);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (labelDouEntity != null && labelDouEntity.getResult() == 1) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(0);
                }
                // Sent after the outcome message on every onResponse path, so loading is hidden
                // whether or not tags were loaded.
                handler.sendEmptyMessage(88);

            }
        });

    }

    /**
     * Runs only from message 1, when labelDouEntity is non-null; the tip shows the number of
     * groups, not of tags, and the adapter is given the handler.
     */
    public void initData() {
        txt_tips.setText("此议题设置了" + labelDouEntity.getResponse().size() + "个标签，请选择后提交");
        adapter = new LabelDouAdapter(labelDouEntity.getResponse(), context, handler);
        list.setAdapter(adapter);
        // Item taps do nothing here; the selections are read from LabelDouAdapter.isSelected by
        // click and postLabel.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
    }

    @OnClick({R.id.txt_submit, R.id.btn_back})
    public void click(View view) {
        switch (view.getId()) {

            case R.id.txt_submit:
                if (loading.getVisibility() == View.GONE) {

                    if (labelDouEntity == null) {
                        T.showShort(context, "获取标签数据失败");
                    } else if (labelDouEntity.getResponse().size() > 0) {
                        // maxitem is the total tag count across all groups; for example, groups of
                        // 2 and 3 tags give 5, and positions 0 to 4 index
                        // LabelDouAdapter.isSelected as one flat run.
                        int maxitem = 0;
                        for (int i = 0; i < labelDouEntity.getResponse().size(); i++) {
                            if (labelDouEntity.getResponse().get(i).getSet().size() > 0) {
                                maxitem = maxitem + labelDouEntity.getResponse().get(i).getSet().size();
                            }
                        }
                        if (maxitem > 0) {
                            int isclick = 0;
                            for (int i = 0; i < maxitem; i++) {
                                if (LabelDouAdapter.isSelected.get(i)) {
                                    isclick++;
                                }
                            }
                            // The number of selected tags must be at least the number of groups;
                            // with two groups, two picks pass even if both lie in the same group.
                            if (isclick >= labelDouEntity.getResponse().size()) {
                                loading.setVisibility(View.VISIBLE);
                                // Both flags are cleared so responses from an earlier attempt do
                                // not count toward this one's completion.
                                postcontentflag = false;
                                postlabelflag = false;
                                // The two posts are sent concurrently with no ordering between
                                // them; completion is decided in the handler from the flags.
                                postMessage();
                                postLabel(maxitem);
                            } else {
                                T.showShort(context, "请选择标签后提交");
                            }
                        } else {
                            T.showShort(context, "暂无标签选择");
                        }
                    } else {
                        // A subject with no tag groups posts the text together with an empty
                        // tagInfo array.
                        loading.setVisibility(View.VISIBLE);
                        postMessage();
                        postLabel(0);
                    }
                } else {
                    T.showShort(context, "获取数据中，稍后再试");
                }

                break;

            case R.id.btn_back:

                // Leaves without setting a result, whereas a completed submit sets 1.
                backThActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Posts the opinion text under the key "conten" with createDate as a millisecond number.
     * Result "1" sets postcontentflag and sends 11, "0" sends 9, and any other value or
     * unparseable JSON sends 10.
     */
    public void postMessage() {
        Date curDate = new Date(System.currentTimeMillis());
        JSONObject obj = new JSONObject();
        try {
            obj.put("subjectId", id);
            obj.put("userId", mId);
            obj.put("conten", sugg);
            obj.put("createDate", curDate.getTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "  post数据   --: " + obj.toString());
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, obj.toString());
        Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/subject_message/insert")
                .post(body)
                .build();
        final Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure sends 10 then 88 and leaves postcontentflag unchanged.
                handler.sendEmptyMessage(10);
                handler.sendEmptyMessage(88);

                Log.i(TAG, "  get  ffff数据   --: " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String repTest = response.body().string();
                Log.i(TAG, "  get  sss数据   --: " + repTest);
                JSONObject lastObj = null;
                try {
                    lastObj = new JSONObject(repTest);
                    String sendState = lastObj.getString("result");
                    if (sendState.equals("1")) {
                        postcontentflag = true;
                        handler.sendEmptyMessage(11);
                    } else if (sendState.equals("0")) {
                        handler.sendEmptyMessage(9);
                    } else {
                        handler.sendEmptyMessage(10);
                    }

                } catch (JSONException e) {
                    handler.sendEmptyMessage(10);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Turns the selected flat positions below maxitem into tagInfo entries of userId, tagId and
     * subjectId, then posts the array. Its callback uses the same result codes as postMessage but
     * sets postlabelflag.
     */
    public void postLabel(int maxitem) {

        JSONArray arr = new JSONArray();
        int ishave = 0;
        for (int i = 0; i < maxitem; i++) {
            if (LabelDouAdapter.isSelected.get(i)) {
                JSONObject job = new JSONObject();
                int clicknum = 0;
                int tempmax = 0;
                // Walks the groups, adding their sizes to tempmax until i falls inside one; the
                // index within that group is i minus the sizes of the earlier groups. For sizes 2
                // and 3 and i = 3, tempmax goes 2 then 5, so j = 1 and clicknum = 3 - (5 - 3) = 1,
                // the group's second tag.
                for (int j = 0; j < labelDouEntity.getResponse().size(); j++) {
                    tempmax = tempmax + labelDouEntity.getResponse().get(j).getSet().size();
                    if (i < tempmax) {
                        // True only inside the first group, where the flat position already equals
                        // the index within the group.
                        if (i < labelDouEntity.getResponse().get(0).getSet().size()) {
                            clicknum = i;
                        } else {
                            clicknum = i - (tempmax - labelDouEntity.getResponse().get(j).getSet().size());
                        }
                        try {
                            job.put("userId", mId);
                            job.put("tagId", labelDouEntity.getResponse().get(j).getSet().get(clicknum).getId());
                            job.put("subjectId", id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // ends the inner loop
                        j = 1000;
                    }
                }
                try {
                    // ishave counts the entries added, so unselected positions leave no gaps in
                    // the array.
                    arr.put(ishave, job);
                    ishave++;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        JSONObject arrlast = new JSONObject();
        try {
            arrlast.put("tagInfo", arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "post数据  --: " + arrlast.toString());
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, arrlast.toString());
        Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/subject_tag_stan_user/insert_array")
                .post(body)
                .build();
        final Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure clears postlabelflag and sends 10 then 88, so loading is
                // hidden and the failure toast shows.
                postlabelflag = false;
                handler.sendEmptyMessage(10);
                handler.sendEmptyMessage(88);
                Log.i(TAG, "  get  ffff数据   --: " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String repTest = response.body().string();

                Log.i(TAG, "  get  sss数据   --: " + repTest);
                JSONObject lastObj = null;
                try {
                    lastObj = new JSONObject(repTest);
                    String sendState = lastObj.getString("result");
                    if (sendState.equals("1")) {
                        postlabelflag = true;
                        handler.sendEmptyMessage(11);
                    } else if (sendState.equals("0")) {
                        handler.sendEmptyMessage(9);
                    } else {
                        handler.sendEmptyMessage(10);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(10);

                }


            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            // 4 is Android's back-key code; the screen closes without setting a result, and the
            // event still goes on to the default handling.
            case 4:
                backThActivity();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


}
