/*
 * Fetches a list of users for one organization from a server and shows it in a list, or shows a
 * clickable empty panel that retries the fetch. onCreateView reads the "id" argument and the
 * stored user's id, and getData posts both as JSON with OkHttp. The background callback parses the
 * reply into organGoodUser and sends the handler a code: 0 for failure, 1 for data, 2 for an empty
 * result. The handler then runs setData or shows rela_nodata.
 */
package cn.talriria.meeting.ui.my;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talriria.meeting.R;
import cn.talriria.meeting.adapter.OrganDynamicUserAdapter;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.OrganGoodUser;
import cn.talriria.meeting.utils.DataHelper;
import cn.talriria.meeting.utils.JsonHelper;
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
 * 优秀评论
 */

public class MyOrganDynamicGoodFragment extends Fragment {

    public View view;
    public Context context;
    public String TAG="MyOrganDynamicGoodFragment优秀意见";

    String mName;
    String mId;

    public TextView test;
    public ListView list_pub;
    RelativeLayout rela_nodata;

    public String id="";
    public String title = "";


    OrganDynamicUserAdapter adapter;
    OrganGoodUser organGoodUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root view is kept in a field and inflated only the first time, so a later call
        // returns the same view and the widgets already found in it.
        if(view==null){
            view = inflater.inflate(R.layout.myorgandynamicgood,container,false);
        }

        context = getActivity();


        if (getArguments()!=null){
            id = getArguments().getString("id");
            title = getArguments().getString("title");
        }


        // If no authenticated user is stored, mId stays null, and JSONObject.put with a null value
        // removes the key, so the request then carries no userId.
        HashMap<String, Object> map = DataHelper.getPreferencesData("authenticatedUser", context);
        if (map != null && !map.isEmpty()) {
            mName=(String) map.get("userName");
            mId=(String) map.get("userId");
        }



        // getData only enqueues the request. Its outcome reaches the views later, through handler
        // messages processed on the handler's thread after this method returns.
        getData();
        initView();
        initClick();

        return view;
    }

    public void getData(){
        JSONObject json=new JSONObject();
        try {
            json.put("userId",mId);
            json.put("orgId",id);
        }catch (JSONException e){
            e.printStackTrace();
        }
        Log.i(TAG,"  post数据   --: "+json.toString());

        OkHttpClient client=new OkHttpClient();
        RequestBody body=RequestBody.create(Constants.JSON,json.toString());
        Request request=new Request.Builder()
                .url("http://203.0.113.1:8260/discussion/ws/user_stan/find_excreaper_by_orgid")
                .post(body)
                .build();
        Call call=client.newCall(request);
        // OkHttp runs these callbacks on a background thread, so they touch no views and only post
        // message codes for the handler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
                Log.i(TAG,"  get  ffff数据   --: "+e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String re=response.body().string();
                Log.i(TAG,"  get  sss数据   --: "+re);
                try{
                    JSONObject object=new JSONObject(re);
                    String msg=object.getString("result");


                    // Success needs two checks: the raw "result" string must equal "1", and the
                    // parsed object's getResult() must be 1; failing either sends 0. For example,
                    // "2" sends code 2, which shows the empty panel without a toast, while any
                    // other value or malformed JSON sends 0.
                    if (msg.equals("1")){
                        organGoodUser=JsonHelper.getOrganGood(re);
                        if (organGoodUser!=null&&organGoodUser.getResult()==1){
                            handler.sendEmptyMessage(1);
                        }else
                            handler.sendEmptyMessage(0);

                    }else if (msg.equals("2")){
                        handler.sendEmptyMessage(2);
                    }else {
                        handler.sendEmptyMessage(0);
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }
    public void initView(){
        list_pub = (ListView)view.findViewById(R.id.list_pub);
        rela_nodata = (RelativeLayout)view.findViewById(R.id.rela_nodata);
        rela_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();
            }
        });


    }
    public void initClick(){}



    /**
     * Built without a Looper argument, the handler is tied to the thread that constructs the
     * fragment, where every case below updates views.
     */
    public Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A failure shows a toast and the empty panel; tapping the panel calls getData
                // again.
                case 0:
                    T.show(context, "获取数据失败");
                    rela_nodata.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    setData();
                    break;
                case 2:
                    rela_nodata.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    public void setData(){
        // An empty response list hides the list and shows the panel. A non-empty one builds a new
        // adapter on every successful fetch, replacing the previous one, and passes it this
        // handler.
        if(organGoodUser.getResponse().size()>0){
            adapter=new OrganDynamicUserAdapter(organGoodUser.getResponse(),getActivity(),handler);
            list_pub.setAdapter(adapter);
            list_pub.setVisibility(View.VISIBLE);
            rela_nodata.setVisibility(View.GONE);
        }else {
            list_pub.setVisibility(View.GONE);
            rela_nodata.setVisibility(View.VISIBLE);
        }


    }

}
