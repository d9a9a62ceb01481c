/*
 * Parses an OkHttp reply with fastjson into the Type a subclass supplies, allowing private fields,
 * and hands the result to onResponse(R). A transport failure, a null parse or any thrown exception
 * goes to onError instead. Both calls are posted through one main-looper Handler, because OkHttp
 * calls back on its own thread.
 */
package com.xuan.xuanhttplibrary.okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class AbstractCallback<R extends Result> implements Callback {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Type type;

    AbstractCallback(Type type) {
        this.type = type;
    }

    public abstract void onResponse(R result);

    public abstract void onError(Call call, Exception e);

    @Override
    public void onFailure(Call call, IOException e) {
        mainHandler.post(() -> onError(call, e));
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            R result = JSON.parseObject(response.body().string(), type, Feature.SupportNonPublicField);
            if (result == null) {
                // An empty body parses to null; this turns it into an error rather than a null
                // result.
                throw new IOException();
            }
            mainHandler.post(() -> onResponse(result));
        } catch (Exception e) {
            mainHandler.post(() -> onError(call, e));
        }
    }
}
