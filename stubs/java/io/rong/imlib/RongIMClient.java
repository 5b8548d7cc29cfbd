/*
 * Stand-in for the RongCloud IM library (the chat cloud, not rebuilt here): the connected user and, for each user,
 * the conversations started on this device, kept in memory. No messages travel, so nothing is unread and clearing
 * a conversation's messages always succeeds. Callbacks run on the main thread, as the library's do.
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {

    private static RongIMClient instance = new RongIMClient();
    private String currentUserId;
    private final Map<String, List<Conversation>> conversations = new HashMap<>();

    public static RongIMClient getInstance() {
        return instance;
    }

    /** The connected user, or null before a connection. */
    public String getCurrentUserId() {
        return currentUserId;
    }

    /** Called by RongIM.connect when the token names a user. */
    public void connected(String userId) {
        currentUserId = userId;
    }

    private List<Conversation> mine() {
        List<Conversation> list = conversations.get(String.valueOf(currentUserId));
        if (list == null) {
            list = new ArrayList<>();
            conversations.put(String.valueOf(currentUserId), list);
        }
        return list;
    }

    /** The connected user's conversations, the latest first. */
    public List<Conversation> getConversationList() {
        return new ArrayList<>(mine());
    }

    public int getTotalUnreadCount() {
        return 0;
    }

    /** Called by RongIM.startPrivateChat: the conversation moves to the top of the list. */
    public void started(Conversation.ConversationType type, String targetId) {
        remove(type, targetId);
        mine().add(0, new Conversation(type, targetId));
    }

    private boolean remove(Conversation.ConversationType type, String targetId) {
        for (Conversation conversation : mine()) {
            if (conversation.getConversationType() == type && conversation.getTargetId().equals(targetId)) {
                return mine().remove(conversation);
            }
        }
        return false;
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        final boolean removed = remove(type, targetId);
        post(() -> callback.onSuccess(removed));
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        post(() -> callback.onSuccess(true));
    }

    public void removeFromBlacklist(String userId, OperationCallback callback) {
        post(callback::onSuccess);
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** Why a call to the chat cloud failed. */
    public enum ErrorCode {
        UNKNOWN(-1);

        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** The result of connecting with a token. */
    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    /** The result of a call that answers a value. */
    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T result);

        public abstract void onError(ErrorCode errorCode);
    }

    /** The result of a call that answers nothing. */
    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }
}
