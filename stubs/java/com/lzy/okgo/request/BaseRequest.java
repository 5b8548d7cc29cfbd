/*
 * Stand-in for OkGo 2.x's GetRequest/PostRequest: a GET, or a POST with form params, sent by OkHttp.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BaseRequest {

    private static final OkHttpClient client = new OkHttpClient();

    private final Request.Builder request;
    private final FormBody.Builder form;

    public BaseRequest(String url, boolean post) {
        request = new Request.Builder().url(url);
        form = post ? new FormBody.Builder() : null;
    }

    public BaseRequest tag(Object tag) {
        request.tag(tag);
        return this;
    }

    public BaseRequest headers(String key, String value) {
        request.header(key, value);
        return this;
    }

    public BaseRequest params(String key, String value) {
        // On a GET, form is null and this throws in this stub, whereas OkGo adds a GET's params to
        // the URL's query string.
        form.add(key, value == null ? "" : value);
        return this;
    }

    public void execute(final StringCallback callback) {
        if (form != null) {
            request.post(form.build());
        }
        final Handler main = new Handler(Looper.getMainLooper());
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, null, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                final String body = response.body().string();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            callback.onSuccess(body, call, response);
                        } else {
                            callback.onError(call, response, new IOException("HTTP " + response.code()));
                        }
                    }
                });
            }
        });
    }
}
