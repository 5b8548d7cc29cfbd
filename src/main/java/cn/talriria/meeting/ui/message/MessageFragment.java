/*
 * Fragment that inflates the messagefragment layout, binds its list view and reads the signed-in
 * user's name and id from the "authenticatedUser" preferences. It then posts the same
 * praise-and-reply request as MessageActivity's getMessage. A successful response is only logged
 * and posts nothing to handler. A network failure posts code 0, which shows a toast of "回复"
 * followed by arg1; sendEmptyMessage leaves arg1 at 0, so the toast reads "回复0". Code 1 would call
 * initListView, whose body is empty.
 */
package cn.talriria.meeting.ui.message;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.talriria.meeting.R;
import cn.talriria.meeting.adapter.MessageReplyAdapter;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.MessageEntity;
import cn.talriria.meeting.utils.DataHelper;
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
public class MessageFragment extends Fragment {
    private static final String ARG_POSITION = "position";
    private static final String ARG_NAME = "name";
    public Context context;
    @BindView(R.id.lv_content)
    ListView mContentLv;
    private View view;
    private MessageReplyAdapter mContentAdapter;
    List<MessageEntity> listsdy;
    String TAG = "MessageFragment通知 ";
    String id, mId, mName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.messagefragment, container, false);
        ButterKnife.bind(this, view);
        context = getActivity();
        // mName and mId stay null when no user is stored, and the request then goes out without a
        // userId key.
        HashMap<String, Object> user = DataHelper.getPreferencesData("authenticatedUser", context);
        if (user != null && !user.isEmpty()) {
            mName = (String) user.get("userName");
            mId = (String) user.get("userId");
        }
        // Runs on every onCreateView, so recreating the fragment's view sends the request again.
        getMessage();
        return view;
    }

    /**
     * Bound to the main thread's Looper, so the failure callback's toast is shown from the UI
     * thread.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    T.show(context, "回复" + msg.arg1);
                    break;
                case 1:
                    initListView();
                    break;
                default:
                    break;
            }

        }
    };

    private void initListView() {
    }

    public void getMessage() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", mId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "  post数据   --: " + json.toString());
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, json.toString());
        Request request = new Request.Builder().url("http://203.0.113.10:8260/discussion/ws/user_stan/find_praise_and_reply").post(body).build();
        Call call = client.newCall(request);
        // Callbacks run on an OkHttp worker thread; only the failure path reaches the handler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body to log it; no entity is parsed and no handler message
                // follows.
                String result = response.body().string();
                Log.i(TAG, "httpGet1 OK: " + result);
            }
        });
    }

}
