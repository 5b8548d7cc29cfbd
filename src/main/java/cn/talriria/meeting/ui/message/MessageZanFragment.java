/*
 * Fragment that inflates the same messagefragment layout as MessageFragment and binds its list
 * view. It keeps the hosting activity as its context and then calls initListView, whose body is
 * empty. Its handler's switch has no cases, so messages posted to it are ignored. It makes no
 * network request and reads no user preferences.
 */
package cn.talriria.meeting.ui.message;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.talriria.meeting.R;
import cn.talriria.meeting.adapter.MessageReplyAdapter;
import cn.talriria.meeting.entity.MessageEntity;

import java.util.List;

public class MessageZanFragment extends Fragment {
    private static final String ARG_POSITION = "position";
    private static final String ARG_NAME = "name";
    public Context context;
    @BindView(R.id.lv_content)
    ListView mContentLv;
    private View view;
    private MessageReplyAdapter mContentAdapter;
    List<MessageEntity> listsdy;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.messagefragment, container, false);
        ButterKnife.bind(this, view);
        context = getActivity();
        // Called once per view creation, after binding, so the list view is set when it runs.
        initListView();
        return view;
    }

    /**
     * Handler with an empty switch: any code it receives is dropped.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };

    private void initListView() {
    }
}
