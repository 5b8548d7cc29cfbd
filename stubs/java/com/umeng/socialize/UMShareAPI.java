/*
 * Stand-in for the UMeng social SDK (sign-in and share service), which is not rebuilt here. Signing in with a
 * platform completes on the main thread with that platform's account from ACCOUNTS (uid, name, iconurl, gender),
 * a small profile that a test may change.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    /** The account each platform signs in with. */
    public static final Map<SHARE_MEDIA, Map<String, String>> ACCOUNTS = new HashMap<>();

    static {
        account(SHARE_MEDIA.WEIXIN, "wx-0001", "微信用户");
        account(SHARE_MEDIA.QQ, "qq-0001", "QQ用户");
        account(SHARE_MEDIA.SINA, "wb-0001", "微博用户");
    }

    private static void account(SHARE_MEDIA platform, String uid, String name) {
        Map<String, String> account = new HashMap<>();
        account.put("uid", uid);
        account.put("name", name);
        account.put("iconurl", "http://203.0.113.10:8260/discussion/img/" + uid + ".png");
        account.put("gender", "男");
        ACCOUNTS.put(platform, account);
    }

    private static final UMShareAPI instance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return true;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        complete(platform, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        complete(platform, listener);
    }

    /** Signing out of a platform: nothing is kept here, so it completes at once. */
    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, 1, new HashMap<String, String>());
            }
        });
    }

    private void complete(final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> account = ACCOUNTS.get(platform);
                if (account == null) {
                    listener.onError(platform, 0, new IllegalStateException("no account for " + platform));
                } else {
                    listener.onComplete(platform, 0, new HashMap<>(account));
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void release() {
    }
}
