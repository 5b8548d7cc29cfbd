/*
 * Loads the discussion subjects that the logged-in or given user follows and lists them; tapping
 * one opens DiscussionTempActivity. onCreateView binds the views, takes the user id from the
 * arguments or from the stored authenticatedUser preferences, attaches the click listener, then
 * calls getDiscuss. getDiscuss posts the user id through OkHttp. Its callback fills keepDiscuss
 * and sends handler a 0 or 1, and handler hides the loading panel and either shows the empty panel
 * or calls initView. The list adapter is also given handler.
 */
package cn.talriria.meeting.ui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.talriria.meeting.R;
import cn.talriria.meeting.adapter.KeepDiscussAdapter;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.KeepDiscuss;
import cn.talriria.meeting.ui.detail.DiscussionTempActivity;
import cn.talriria.meeting.utils.DataHelper;
import cn.talriria.meeting.utils.JsonHelper;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class KeepTopicFragment extends Fragment {
    /**
     * Inflated only on the first onCreateView; later calls reuse it and bind the child views
     * again.
     */
    public View view;
    public ListView list_pub;
    private KeepDiscussAdapter mContentAdapter;
    /**
     * Set on the OkHttp callback thread and read by initView and the click listener; null means
     * nothing is loaded.
     */
    KeepDiscuss keepDiscuss;
    RelativeLayout rela_nodata, loading;
    public Context context;
    String sugg;
    String id;
    String mName;
    String mId;
    public String TAG = "KeepTopicFragment";
    public String key = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.keeptopic, container, false);
        }
        context = getActivity();
        // Views are bound before the user id is read and before getDiscuss, which shows the
        // loading panel right away.
        list_pub = (ListView) view.findViewById(R.id.list_pub);
        rela_nodata = (RelativeLayout) view.findViewById(R.id.rela_nodata);
        loading = (RelativeLayout) view.findViewById(R.id.loading);
        if (getArguments() != null) {
            mId = getArguments().getString("uId");
            mName = getArguments().getString("uName");
        } else {
            HashMap<String, Object> authenticatedUser = DataHelper
                    .getPreferencesData("authenticatedUser", context);
            if (authenticatedUser != null && !authenticatedUser.isEmpty()) {
                mName = (String) authenticatedUser.get("userName");
                mId = (String) authenticatedUser.get("userId");
            }
        }
        // The listener is attached before the request starts; it returns early until keepDiscuss
        // is set.
        initClick();
        getDiscuss();
        return view;
    }

    /**
     * Runs from handler case 1. With rows, it hides the empty panel and either creates the adapter
     * once or swaps in the new list and refreshes. With no rows, it hides the loading panel and
     * shows the empty panel. The list's own visibility is not changed here.
     */
    public void initView() {
        if (keepDiscuss != null && keepDiscuss.getResponse().size() > 0) {
            rela_nodata.setVisibility(View.GONE);
            if (mContentAdapter == null) {
                // The adapter gets this fragment's handler, so any message it sends goes through
                // the same switch, where only 0 and 1 are acted on.
                mContentAdapter = new KeepDiscussAdapter(keepDiscuss.getResponse(), getActivity(), handler);
                list_pub.setAdapter(mContentAdapter);
            } else {
                mContentAdapter.setdata(keepDiscuss.getResponse());
                mContentAdapter.notifyDataSetChanged();
            }

        } else {
            loading.setVisibility(View.GONE);
            rela_nodata.setVisibility(View.VISIBLE);
        }
    }

    // 0: no data, 1: data loaded
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages come from the OkHttp worker thread. The no-argument Handler delivers them
            // on the looper of the thread that built the fragment, so the view changes happen
            // there.
            switch (msg.what) {
                case 0:
                    loading.setVisibility(View.GONE);
                    rela_nodata.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    loading.setVisibility(View.GONE);
                    initView();
                    break;
            }
        }

    };

    public void getDiscuss() {
        // Reset so that a rejected or unparsable response ends in message 0 and not in a list left
        // from an earlier load.
        keepDiscuss = null;
        loading.setVisibility(View.VISIBLE);
        JSONObject json = new JSONObject();
        try {
            // Only userId is sent; unlike the user-list requests, this one has no userType field.
            json.put("userId", mId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "  post数据   --: " + json.toString());
        OkHttpClient client = new OkHttpClient();//创建 网络请求接口对象和 请求对象
        RequestBody body = RequestBody.create(Constants.JSON, json.toString());
        Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/subject_follow/find_by_userid")
                .post(body)
                .build();
        Call call = client.newCall(request);
        // The call runs in the background and enqueue returns immediately, so onCreateView returns
        // while the loading panel is still showing.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
                Log.i(TAG, "  get  ffff数据   --: " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String re = response.body().string();
                Log.i(TAG, "  get  sss数据   --: " + re);
                try {
                    JSONObject jo = new JSONObject(re);
                    // Parsing happens only when "result" is "1"; a body that is not JSON or has no
                    // result key is caught here and keeps keepDiscuss null.
                    if (jo.getString("result").equals("1")){
                        keepDiscuss = JsonHelper.getKeepDiscuss(re);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Example: a body whose result is "1" and parses to getResult() 1 sends 1; a body
                // with result "0" skips parsing and sends 0.
                if (keepDiscuss != null && keepDiscuss.getResult() == 1) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    public void initClick() {
        list_pub.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Ignores taps until a load has filled keepDiscuss.
                if (keepDiscuss == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                // The row's subject id and title are passed to DiscussionTempActivity as the "id"
                // and "title" extras.
                bundle.putString("id", keepDiscuss.getResponse().get(i).getSubjectId());
                bundle.putString("title", keepDiscuss.getResponse().get(i).getTitle());
                Intent intent = new Intent(context, DiscussionTempActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
            }
        });
    }
}
