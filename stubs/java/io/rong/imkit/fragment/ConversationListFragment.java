/*
 * Stand-in for the RongCloud IM kit's conversation list (the chat cloud is not rebuilt here): one row per
 * conversation of the connected user whose type the URI lists, with the partner's name and portrait from the kit's
 * user info cache. A tap that the app's listener leaves to the kit opens the conversation.
 */
package io.rong.imkit.fragment;

import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment {

    private ListView list;
    private Uri uri;
    private final DataSetObserver cacheObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            show();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new ListView(getActivity());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation conversation = (Conversation) parent.getItemAtPosition(position);
                RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                if (listener == null || !listener.onConversationClick(getActivity(), view, new UIConversation(conversation))) {
                    RongIM.getInstance().startPrivateChat(getActivity(), conversation.getTargetId(), name(conversation));
                }
            }
        });
        RongIM.getInstance().userInfoChanges.registerObserver(cacheObserver);
        return list;
    }

    @Override
    public void onDestroyView() {
        RongIM.getInstance().userInfoChanges.unregisterObserver(cacheObserver);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        show();
    }

    /** Which conversation types to list: rong://<package>/conversationlist?private=..&group=.. */
    public void setUri(Uri uri) {
        this.uri = uri;
        show();
    }

    private static String name(Conversation conversation) {
        UserInfo info = RongIM.getInstance().getUserInfoFromCache(conversation.getTargetId());
        return info == null ? conversation.getTargetId() : info.getName();
    }

    private void show() {
        if (list == null || uri == null) {
            return;
        }
        List<Conversation> shown = new ArrayList<>();
        for (Conversation conversation : RongIM.getInstance().getRongIMClient().getConversationList()) {
            // Any value of a type's parameter lists that type, with each conversation on its own
            // row. In the RongCloud kit the value matters: "true" folds all of a type's
            // conversations into one row and "false" lists them one by one.
            if (uri.getQueryParameter(conversation.getConversationType().getName()) != null) {
                shown.add(conversation);
            }
        }
        list.setAdapter(new ArrayAdapter<Conversation>(getActivity(), 0, shown) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A row here holds only the portrait and the name, unlike the kit's list, which
                // also shows the latest message, its time and the unread count.
                LinearLayout row = new LinearLayout(getContext());
                row.setPadding(24, 24, 24, 24);
                ImageView portrait = new ImageView(getContext());
                row.addView(portrait, new LinearLayout.LayoutParams(96, 96));
                TextView name = new TextView(getContext());
                name.setPadding(24, 0, 0, 0);
                name.setText(name(getItem(position)));
                row.addView(name);
                UserInfo info = RongIM.getInstance().getUserInfoFromCache(getItem(position).getTargetId());
                if (info != null && info.getPortraitUri() != null) {
                    Glide.with(getContext()).load(info.getPortraitUri()).into(portrait);
                }
                return row;
            }
        });
    }
}
