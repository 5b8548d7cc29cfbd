/*
 * Stand-in for the RongCloud IM kit (the chat cloud, not rebuilt here). connect takes a token that the stand-in of
 * RongCloud's server API issued ("<userId>:<signature>") and keeps that user as the connected one; opening a
 * private chat records the conversation and starts the app's conversation screen through the kit's intent,
 * rong://<package>/conversation/private?targetId=..&title=..; the user info cache names the partners in the
 * conversation list.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObservable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongIM {

    private static RongIM instance = new RongIM();
    private static ConversationListBehaviorListener conversationListBehaviorListener;
    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    /** Told when the user info cache changes, so that the conversation list shows the new names. */
    public final DataSetObservable userInfoChanges = new DataSetObservable();

    public static RongIM getInstance() {
        return instance;
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int colon = token.indexOf(':');
                if (colon <= 0) {
                    callback.onTokenIncorrect();
                } else {
                    RongIMClient.getInstance().connected(token.substring(0, colon));
                    callback.onSuccess(token.substring(0, colon));
                }
            }
        });
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        RongIMClient.getInstance().started(Conversation.ConversationType.PRIVATE, targetId);
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversation").appendPath("private")
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
        userInfoChanges.notifyChanged();
    }

    /** The cached name and portrait of a user, or null. */
    public UserInfo getUserInfoFromCache(String userId) {
        return userInfoCache.get(userId);
    }

    /** Whether sent messages carry the sender's user info; no messages travel here. */
    public void setMessageAttachedUserInfo(boolean attached) {
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        conversationListBehaviorListener = listener;
    }

    public static ConversationListBehaviorListener getConversationListBehaviorListener() {
        return conversationListBehaviorListener;
    }

    /** Supplies user info the cache lacks. */
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    /** Lets the app handle taps in the conversation list; a method that returns false leaves the tap to the kit. */
    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationLongClick(Context context, View view, UIConversation conversation);

        boolean onConversationClick(Context context, View view, UIConversation conversation);
    }
}
