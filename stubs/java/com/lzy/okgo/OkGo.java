/*
 * Stand-in for OkGo 2.x (com.lzy.okgo), which no registry serves here: only what the app calls.
 * get/post build a request that OkHttp sends; the callback runs on the main thread.
 */
package com.lzy.okgo;

import com.lzy.okgo.request.BaseRequest;

public class OkGo {

    public static BaseRequest get(String url) {
        return new BaseRequest(url, false);
    }

    public static BaseRequest post(String url) {
        return new BaseRequest(url, true);
    }
}
