/*
 * Shows the users in a search response as a list and opens a tapped user's profile, unless the
 * tapped user is the signed-in user. onCreateView reads the signed-in user's id from stored
 * preferences and takes the response from the "body" argument when there is one. It then builds
 * the list and attaches the click listener. updateData later swaps in a new response and reuses
 * the same adapter. When a profile screen returns result code 33, onActivityResult passes message
 * 33 to the hosting SearchActivity's handler.
 */
package cn.talriria.meeting.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talriria.meeting.R;
import cn.talriria.meeting.adapter.SearchUserAdapter;
import cn.talriria.meeting.entity.SearchResultEntity;
import cn.talriria.meeting.ui.personal.UserInfoActivity;
import cn.talriria.meeting.utils.DataHelper;
import cn.talriria.meeting.utils.T;

import java.util.HashMap;

public class SearchResultUsersFragment extends Fragment {

    public Context context;
    public String TAG = "KeepUsersFragment";
    public View view;
    public ListView list_pub;
    public TextView txt_nodata;
    public RelativeLayout nodata;
    /**
     * Current search response, read again at every click; while it is null or has no users the
     * no-data panel is shown.
     */
    SearchResultEntity.ResponseBean obj;
    String mName;
    /**
     * Signed-in user's id; it stays null when no "authenticatedUser" preferences map is stored.
     */
    String mId;
    boolean issearch = false;
    SearchUserAdapter adapter;
    /**
     * Message codes: 0 and any unknown code show a "failed to fetch data" toast, 1 does nothing,
     * and 33 sets the activity result to 33 and finishes the activity.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    T.show(context, "获取数据失败");
                    break;
                case 1:
                    break;
                case 33:
                    getActivity().setResult(33);
                    getActivity().finish();
                    break;
                default:
                    T.show(context, "获取数据失败");
            }

        }
    };
    String id;
    public Handler acthandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so a recreated fragment view reuses the same
        // widgets that initView looks up.
        if (view == null )
            view = inflater.inflate(R.layout.searchuser, container, false);
        context = getActivity();
        // The cast needs the host to be a SearchActivity, because its handler receives the
        // forwarded result code 33.
        SearchActivity activity = (SearchActivity) getActivity();
        acthandler = activity.handler;
        HashMap<String, Object> authenticatedUser = DataHelper.getPreferencesData("authenticatedUser", context);
        if (authenticatedUser != null && !authenticatedUser.isEmpty()) {
            mName = (String) authenticatedUser.get("userName");
            mId = (String) authenticatedUser.get("userId");
        }
        // Without arguments the list starts empty until updateData supplies a response.
        if (getArguments() == null) {
            issearch = false;
        } else {
            issearch = true;
            obj = (SearchResultEntity.ResponseBean)getArguments().getSerializable("body");
        }
        initView();
        initClick();
        return view;
    }

    /**
     * Needs onCreateView to have run first, because initView looks up widgets in the stored view.
     */
    public void updateData(SearchResultEntity.ResponseBean isshow) {
        issearch = true;
        obj = isshow;
        initView();
    }

    public void initView() {
        list_pub = (ListView) view.findViewById(R.id.list_pub);
        txt_nodata = (TextView) view.findViewById(R.id.txt_nodata);
        nodata = (RelativeLayout) view.findViewById(R.id.rela_nodata);
        // For example, a response with 3 users shows the list, while a response with 0 users, or
        // no response at all, shows the no-data panel.
        if (obj != null &&obj.getUsers().size() > 0) {
            list_pub.setVisibility(View.VISIBLE);
            // The first call creates the adapter; later calls replace its data and notify it, so
            // the ListView keeps one adapter.
            if(adapter==null) {
                adapter = new SearchUserAdapter(obj.getUsers(), getActivity());
                list_pub.setAdapter(adapter);
            }else {
                adapter.setdata(obj.getUsers());
                adapter.notifyDataSetChanged();
            }
            nodata.setVisibility(View.GONE);
        } else {
            list_pub.setVisibility(View.GONE);
            nodata.setVisibility(View.VISIBLE);
        }
    }

    public void initClick() {
        list_pub.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes into the users of the current response, which matches the
                // adapter's data after updateData.
                String uid = obj.getUsers().get(position).getUserId();
                // Tapping your own entry shows a toast saying your own information is in the
                // personal center, instead of opening a profile.
                if (uid.equals(mId)) {
                    T.show(context, "本人信息请到个人中心查看");
                } else {
                    Bundle b = new Bundle();
                    b.putString("uId", uid);
                    b.putString("uName", obj.getUsers().get(position).getName());
                    Intent i = new Intent(context, UserInfoActivity.class);
                    i.putExtras(b);
                    // Started through the hosting activity with request code 0.
                    getActivity().startActivityForResult(i, 0);
                    getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 33 is forwarded, and it goes to the activity's handler, not this
        // fragment's.
        if (resultCode == 33) {
            acthandler.sendEmptyMessage(33);
        }
    }
}
