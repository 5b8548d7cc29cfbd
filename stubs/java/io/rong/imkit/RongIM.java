/*
 * Stand-in for the RongCloud IM kit (the chat cloud, not rebuilt here). connect takes a token that the stand-in of
 * RongCloud's server API issued ("<userId>:<signature>") and keeps that user as the connected one; opening a
 * private chat starts the app's conversation screen through the kit's intent,
 * rong://<package>/conversation/private?targetId=..&title=..
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;

public class RongIM {

    private static final RongIM instance = new RongIM();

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
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversation").appendPath("private")
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
