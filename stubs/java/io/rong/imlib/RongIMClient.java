/*
 * Stand-in for the RongCloud IM library (the chat cloud, not rebuilt here): the connected user and the callbacks
 * the app implements.
 */
package io.rong.imlib;

public class RongIMClient {

    private static final RongIMClient instance = new RongIMClient();
    private String currentUserId;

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

    /** Why a call to the chat cloud failed. */
    public enum ErrorCode {
        UNKNOWN
    }

    /** The result of connecting with a token. */
    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }
}
