package com.webank.mbank.wehttp;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for WeBank's WeHttp request (com.webank.mbank.wehttp.WeReq) used by its face and OCR
 * SDKs: one HTTP call made with okhttp, its JSON answer read by Gson into the wanted type, and the
 * outcome handed to a WeCallback on the main thread (onStart, then onSuccess or onFailed, then
 * onFinish).
 */
public class WeReq {
    /** No answer came back (connection refused, timeout...). errorCode is -1. */
    public static final int ERROR_NETWORK = 1;
    /** The server answered with a non-2xx status. errorCode is the HTTP status. */
    public static final int ERROR_SERVER = 2;
    /** The answer was not the expected JSON. errorCode is the HTTP status. */
    public static final int ERROR_PARSE = 3;

    public interface WeCallback<T> {
        void onStart(WeReq weReq);

        void onSuccess(WeReq weReq, T t);

        void onFailed(WeReq weReq, int errorType, int errorCode, String message, IOException exception);

        void onFinish();
    }

    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final Request request;
    private Call call;
    private volatile boolean canceled;

    private WeReq(Request request) {
        this.request = request;
    }

    public static WeReq get(String url) {
        return new WeReq(new Request.Builder().url(url).get().build());
    }

    /** The body object is written as JSON by Gson. */
    public static WeReq postJson(String url, Object body) {
        return new WeReq(new Request.Builder().url(url)
                .post(RequestBody.create(JSON, new Gson().toJson(body))).build());
    }

    public <T> WeReq execute(final Class<T> type, final WeCallback<T> callback) {
        callback.onStart(this);
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, final IOException e) {
                mainHandler.post(() -> {
                    if (canceled) {
                        return;
                    }
                    callback.onFailed(WeReq.this, ERROR_NETWORK, -1, String.valueOf(e.getMessage()), e);
                    callback.onFinish();
                });
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                final int status = response.code();
                final String body = response.body() != null ? response.body().string() : "";
                T parsed = null;
                String parseError = null;
                if (response.isSuccessful()) {
                    try {
                        parsed = new Gson().fromJson(body, type);
                    } catch (RuntimeException e) {
                        parseError = e.getMessage();
                    }
                }
                final T result = parsed;
                final String error = parseError;
                mainHandler.post(() -> {
                    if (canceled) {
                        return;
                    }
                    if (status < 200 || status >= 300) {
                        callback.onFailed(WeReq.this, ERROR_SERVER, status, "http status " + status + ": " + body, null);
                    } else if (error != null || result == null) {
                        callback.onFailed(WeReq.this, ERROR_PARSE, status, "unreadable answer: " + error, null);
                    } else {
                        callback.onSuccess(WeReq.this, result);
                    }
                    callback.onFinish();
                });
            }
        });
        return this;
    }

    /** Stops a call still under way; its callback hears nothing more. */
    public void cancel() {
        canceled = true;
        if (call != null) {
            call.cancel();
        }
    }
}
