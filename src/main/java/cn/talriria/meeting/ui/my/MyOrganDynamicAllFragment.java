/*
 * Loads every subject of one organization into a list and opens a subject's discussion screen on
 * tap. onCreateView reads the organization id from the arguments, wires views and listeners in
 * initClick, then starts getData, whose OkHttp callback reports through handler codes. The
 * main-thread handler turns code 1 into initView, which builds the list from organDynamicEntity.
 * Codes 0 and 2 show the empty-state view, which also works as a retry button.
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
import cn.talriria.meeting.adapter.MyOrganiztionFragmentAdapter;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.OrganDynamicEntity;
import cn.talriria.meeting.ui.detail.DiscussionTempActivity;
import cn.talriria.meeting.utils.JsonHelper;
import cn.talriria.meeting.utils.T;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrganDynamicAllFragment extends Fragment {

    public View view;
    public ListView list_pub;
    public Context context;
    private MyOrganiztionFragmentAdapter mContentAdapter;

    /**
     * Organization id from the "id" argument; getData sends it under the key userId.
     */
    String id;
    String title;
    /**
     * Parsed reply shared by the callback thread, initView and the row clicks; it is replaced on
     * each response whose result is "1".
     */
    OrganDynamicEntity organDynamicEntity;
    public String TAG = "MyOrganDynamicAllFragment全部议题";
    RelativeLayout rela_nodata;
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 0 (failure or unexpected reply) toasts and shows the empty view, 2 (server reported
            // no data) shows it silently, and 1 builds the list.
            switch (msg.what) {
                case 0:
                    T.show(context, "获取数据失败");
                    rela_nodata.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    initView();
                    break;
                case 2:
                    rela_nodata.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in the field and reused if onCreateView runs again for this
        // instance, so initClick finds the same widgets; listeners are set again and a fresh
        // request starts each time.
        if (view == null)
            view = inflater.inflate(R.layout.myorgandynamciall, container, false);
        context = getActivity();
        if (getArguments() != null) {
            id = getArguments().getString("id");
            title = getArguments().getString("title");
        }
        initClick();
        getData();
        return view;
    }

    public void initView() {
        // A new adapter is built on every successful load rather than updating the old one; with
        // no entries the list is hidden and the empty view takes its place.
        if (organDynamicEntity != null && organDynamicEntity.getResponse().size() > 0) {
            mContentAdapter = new MyOrganiztionFragmentAdapter(organDynamicEntity.getResponse(), getActivity());
            list_pub.setAdapter(mContentAdapter);
            list_pub.setVisibility(View.VISIBLE);
            rela_nodata.setVisibility(View.GONE);

        } else {
            list_pub.setVisibility(View.GONE);
            rela_nodata.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Posts {"userId": id}; if id is null, JSONObject.put leaves the key out. A result of "1" also
     * needs getOrganDynamic to return an entity whose getResult() is 1 before code 1 is sent. "2"
     * sends 2, while anything else, bad JSON or a network failure sends 0. No loading view is
     * shown.
     */
    public void getData() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "  post数据   --: " + json.toString());

        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, json.toString());
        Request request = new Request.Builder()
                .url("http://203.0.113.1:8260/discussion/ws/user_stan/find_allsub_by_orgid")
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
                Log.i(TAG, "  get  ffff数据   --: " + e.toString());


            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on OkHttp's worker thread; only handler messages reach the views.
                String re = response.body().string();
                Log.i(TAG, "  get  sss数据   --: " + re);

                try {
                    JSONObject jo = new JSONObject(re);
                    String msg = jo.getString("result");
                    if (msg.equals("1")) {
                        organDynamicEntity = JsonHelper.getOrganDynamic(re);
                        if (organDynamicEntity != null && organDynamicEntity.getResult() == 1) {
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
            }
        });

    }

    public void initClick() {
        list_pub = (ListView) view.findViewById(R.id.list_pub);
        rela_nodata = (RelativeLayout) view.findViewById(R.id.rela_nodata);
        list_pub.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                Bundle bundle = new Bundle();
                // i indexes the same response list the adapter was built from; its subId and
                // subName go to the discussion screen as id and title.
                bundle.putString("id", organDynamicEntity.getResponse().get(i).getSubId());
                bundle.putString("title", organDynamicEntity.getResponse().get(i).getSubName());
                Intent intent = new Intent(context, DiscussionTempActivity.class);
                intent.putExtras(bundle);
                // Started from the host activity, so the result for request code 0 goes to the
                // activity's onActivityResult, not this fragment's.
                getActivity().startActivityForResult(intent, 0);
                getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
            }
        });

        // The empty view doubles as a retry button after failures or empty results.
        rela_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();
            }
        });
    }

}
