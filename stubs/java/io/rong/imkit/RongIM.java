/*
 * Stand-in for the RongCloud IM kit (the chat cloud, not rebuilt here): opening a private chat starts the app's
 * conversation screen through the kit's intent, rong://<package>/conversation/private?targetId=..&title=..
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class RongIM {

    private static final RongIM instance = new RongIM();

    public static RongIM getInstance() {
        return instance;
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversation").appendPath("private")
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
