/*
 * Shows the topic list from a search response, or an empty-state panel, and opens a discussion
 * screen for a tapped topic. SearchActivity supplies the response either as the "body" argument
 * when it creates this fragment, or through updateData when its pager adapter refreshes. Both
 * paths go through initView, which builds the list adapter on first use and only swaps its data
 * afterwards.
 */
package cn.talriria.meeting.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talriria.meeting.R;
import cn.talriria.meeting.adapter.ListTopicAdapter;
import cn.talriria.meeting.entity.SearchResultEntity;
import cn.talriria.meeting.ui.detail.DiscussionTempActivity;

public class SearchResultTopicFragment extends Fragment {
    public View view;
    public Context context;
    public String TAG = "KeepTopicFragment";
    public ListView list_pub;
    private ListTopicAdapter mContentAdapter;
    public RelativeLayout nodata;
    public TextView txt_nodata;
    public String key = "";
    public Handler acthandler;
    SearchResultEntity.ResponseBean obj;
    boolean issearch = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated once and returned again on later calls.
        if (view == null) {
            view = inflater.inflate(R.layout.searchtopic, container, false);
        }
        context = getActivity();
        // Casting to SearchActivity ties this fragment to that host. The borrowed handler is given
        // to the row adapter and used to pass result 33 back.
        SearchActivity activity = (SearchActivity) getActivity();
        acthandler = activity.handler;
        if (getArguments() != null) {
            issearch = true;
            obj = (SearchResultEntity.ResponseBean) getArguments()
                    .getSerializable("body");
        }
        initView();
        initClick();
        return view;
    }

    /**
     * Invoked by the pager adapter's getItemPosition with the new response or null. It relies on
     * onCreateView having set view first.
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
        // An alpha of 240 out of 255 leaves the empty panel's background nearly opaque.
        nodata.getBackground().setAlpha(240);
        // The list is shown only when the response exists and has at least one subject; otherwise
        // the empty panel takes its place.
        if (obj != null && obj.getSubjects().size() > 0) {
            list_pub.setVisibility(View.VISIBLE);
            if (mContentAdapter == null) {
                mContentAdapter = new ListTopicAdapter(obj.getSubjects(),
                        getActivity(), acthandler);
                list_pub.setAdapter(mContentAdapter);
            } else {
                mContentAdapter.setdata(obj.getSubjects());
                mContentAdapter.notifyDataSetChanged();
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
            public void onItemClick(AdapterView<?> parent, View itemView, int posi,
                                    long id) {
                Bundle bundle = new Bundle();
                // The tapped topic's id and title go into the extras, and the activity starts the
                // discussion screen with request code 0.
                bundle.putString("id", obj.getSubjects().get(posi).getId());
                bundle.putString("title", obj.getSubjects().get(posi)
                        .getTitle());
                Intent intent = new Intent(context,
                        DiscussionTempActivity.class);
                intent.putExtras(bundle);
                getActivity().startActivityForResult(intent, 0);
                getActivity().overridePendingTransition(R.anim.trans_next_in,
                        R.anim.trans_next_out);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding 33 to the activity's handler closes the search screen with result 33.
        if (resultCode == 33) {
            acthandler.sendEmptyMessage(33);
        }
    }
}
