/*
 * Loads the accounts a user follows with user type "1" and lists them; tapping a row opens
 * UserInfoActivity for that account unless it is the logged-in user. Unlike the other two list
 * fragments, it always reads the logged-in user from the stored authenticatedUser preferences into
 * mId and mName, and keeps any argument user apart in umId and umName. getUser posts umId when it
 * is not empty, otherwise mId. Its OkHttp callback fills keepUserEntity and sends handler a 0 or
 * 1, and handler hides the loading panel and either shows the empty panel or calls initView.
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
import android.widget.TextView;

import cn.talriria.meeting.R;
import cn.talriria.meeting.adapter.KeepUserAdapter;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.KeepUserEntity;
import cn.talriria.meeting.ui.personal.UserInfoActivity;
import cn.talriria.meeting.utils.DataHelper;
import cn.talriria.meeting.utils.JsonHelper;
import cn.talriria.meeting.utils.StringUtils;
import cn.talriria.meeting.utils.T;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class KeepUsersFragment extends Fragment {
    public View view;
    public ListView list_pub;
    /**
     * Filled on the OkHttp callback thread and read by initView and the click listener; null until
     * a load succeeds.
     */
    KeepUserEntity keepUserEntity;
    RelativeLayout rela_nodata, loading;
    public Context context;
    String sugg;
    String id;
    String mName;
    String mId;
    /**
     * Set only from arguments. When not empty, it takes the place of mId as the user whose list is
     * requested, while mId is still used for the self check on click.
     */
    String umId;
    String umName;
    public String TAG = "KeepUsersFragment";
    public String key = "";
    KeepUserAdapter adapter;
    public TextView test;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.keepuser, container, false);
        }
        context = getActivity();
        if (getArguments()!=null){
            umId = getArguments().getString("uId");
            umName = getArguments().getString("uName");
        }
        // Read even when arguments are present, because the click listener compares rows against
        // the logged-in mId.
        HashMap<String, Object> authenticatedUser = DataHelper
                .getPreferencesData("authenticatedUser",context);
        if (authenticatedUser != null && !authenticatedUser.isEmpty()) {
            mName = (String) authenticatedUser.get("userName");
            mId =(String) authenticatedUser.get("userId");
        }

        // Bound before getUser, which makes the loading panel visible at once.
        list_pub = (ListView) view.findViewById(R.id.list_pub);
        rela_nodata = (RelativeLayout)view.findViewById(R.id.rela_nodata);
        loading = (RelativeLayout)view. findViewById(R.id.loading);

        getUser();
        initClick();

        return view;
    }

    /**
     * Runs from handler case 1. The adapter is created on the first non-empty load; after that it
     * gets the new list and is refreshed. A null or empty list changes nothing here.
     */
    public void initView() {
        if (keepUserEntity!=null&&keepUserEntity.getResponse().size()>0){
            if (adapter==null){
                adapter = new KeepUserAdapter(keepUserEntity.getResponse(),getActivity());
                list_pub.setAdapter(adapter);
            }else {
                adapter.setdata(keepUserEntity.getResponse());
                adapter.notifyDataSetChanged();
            }
        }
    }

    // 0: no data, 1: data loaded
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler delivers these messages, sent from the OkHttp worker thread,
            // on the looper of the thread that built the fragment. Any what value other than 0 or
            // 1 is ignored.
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

    public void getUser(){
        // Cleared so that any failed path leaves it null, which the callback turns into message 0.
        keepUserEntity = null;
        loading.setVisibility(View.VISIBLE);
        JSONObject json = new JSONObject();
        try {
            // Example: arguments with uId "42" post userId "42"; with no arguments, or when
            // StringUtils.isEmpty(umId) is true, the logged-in mId is posted.
            if (!StringUtils.isEmpty(umId)){
                json.put("userId", umId);
            } else {
                json.put("userId", mId);
            }
            // userType "1" is what sets this request apart from KeepOrganizationFragment's, which
            // posts "2" to the same endpoint.
            json.put("userType", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "  post数据   --: " + json.toString());
        OkHttpClient client = new OkHttpClient();//创建 网络请求接口对象和 请求对象
        RequestBody body = RequestBody.create(Constants.JSON, json.toString());
        Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/user_stan/find_by_userid")
                .post(body)
                .build();
        Call call = client.newCall(request);
        // enqueue does not block; the callbacks below run off the UI thread and report only
        // through handler.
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
                    // The entity is parsed only when "result" equals "1"; a JSONException from a
                    // malformed body is caught and leaves the field null.
                    if (jo.getString("result").equals("1")){
                        keepUserEntity = JsonHelper.getKeepUser(re);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Message 1 needs both a parsed entity and getResult() equal to 1; every other
                // outcome sends 0.
                if (keepUserEntity!=null&&keepUserEntity.getResult()==1){
                    handler.sendEmptyMessage(1);
                }else {
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    public void initClick() {
        list_pub.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Taps before a successful load, or while a new one is running, are ignored.
                if (keepUserEntity == null) {
                    return;
                }
                String uid = keepUserEntity.getResponse().get(position).getFollowUserId();
                // Compared with the logged-in mId, not umId, so the entry for the logged-in user
                // calls T.show with a message instead of opening a profile, even in another user's
                // list.
                if (uid.equals(mId)){
                    T.show(context,"本人信息请到个人中心查看");
                }else {
                    Intent intent = new Intent(context, UserInfoActivity.class);
                    intent.putExtra("uId",uid);
                    intent.putExtra("uName",keepUserEntity.getResponse().get(position).getName());
                    // Started through the host activity with request code 1, so the result goes to
                    // the activity's onActivityResult and not to this fragment.
                    getActivity().startActivityForResult(intent, 1);
                    getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                }
            }
        });
    }
}
