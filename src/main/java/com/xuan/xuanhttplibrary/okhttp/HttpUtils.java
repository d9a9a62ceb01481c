/*
 * Fluent builder for one OkHttp request: get or post fixes the method, url and params collect
 * state, and execute sends it asynchronously to the given callback. build returns the same object
 * unchanged. Parameters go into the query string for GET and into a form body for POST.
 */
package com.xuan.xuanhttplibrary.okhttp;

import com.xuan.xuanhttplibrary.okhttp.callback.AbstractCallback;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpUtils {
    /**
     * One client shared by every request.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Keeps insertion order; a repeated key overwrites the earlier value.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private final boolean post;
    private String url;

    private HttpUtils(boolean post) {
        this.post = post;
    }

    public static HttpUtils get() {
        return new HttpUtils(false);
    }

    public static HttpUtils post() {
        return new HttpUtils(true);
    }

    public HttpUtils url(String url) {
        this.url = url;
        return this;
    }

    public HttpUtils params(String key, String value) {
        params.put(key, value);
        return this;
    }

    public HttpUtils params(Map<String, String> map) {
        params.putAll(map);
        return this;
    }

    public HttpUtils build() {
        return this;
    }

    public void execute(AbstractCallback<?> callback) {
        // HttpUrl.get throws IllegalArgumentException on a malformed url before anything is sent.
        HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
        FormBody.Builder form = new FormBody.Builder();
        for (String key : params.keySet()) {
            // A null value is sent as an empty string.
            String value = params.get(key) == null ? "" : params.get(key);
            query.addQueryParameter(key, value);
            form.add(key, value);
        }
        Request.Builder request = new Request.Builder().url(query.build());
        if (post) {
            request.url(url).post(form.build());
        }
        client.newCall(request.build()).enqueue(callback);
    }
}
