package com.cylaria.qcr.api.net.task;

import android.os.Handler;
import android.os.Looper;

import com.cylaria.qcr.api.net.NetMessages;
import com.cylaria.qcr.api.net.ProgressRequestBody;
import com.cylaria.qcr.api.net.ResultInfo;
import com.cylaria.qcr.api.net.base.ApiCallback;
import com.cylaria.qcr.utils.LoginPrefs;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends a callback's request with okhttp and answers on the main thread: the success hook when the
 * envelope says success, the failure hook otherwise, a refused connection included. Parameters go
 * as JSON, or as a multipart upload when they hold files; the stored token goes as a header.
 */
public class TaskDispatcher {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static <T, K> void execute(final ApiCallback<T, K> callback) {
        callback.showLoading();
        Request.Builder request = new Request.Builder().url(callback.getUrl()).post(buildBody(callback));
        String token = LoginPrefs.getToken();
        if (token != null) {
            request.header("token", token);
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> {
                    callback.dismissLoading();
                    callback.onResult(callback.getTarget(), -1, null, NetMessages.networkUnavailableMsg);
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                mainHandler.post(() -> {
                    callback.dismissLoading();
                    ResultInfo<K> result = callback.parseResult(body);
                    if (result.isSuccess()) {
                        callback.onResult(callback.getTarget(), result.getCode(), result.getData(), result.getMessage(), result.getObject());
                    } else {
                        callback.onResult(callback.getTarget(), result.getCode(), result.getData(), result.getMessage());
                    }
                });
            }
        });
    }

    private static RequestBody buildBody(ApiCallback<?, ?> callback) {
        Map<String, Object> params = callback.getParams().getParamMap();
        boolean hasFiles = false;
        for (Object value : params.values()) {
            hasFiles |= value instanceof File || value instanceof List && hasFileItems((List<?>) value);
        }
        if (!hasFiles) {
            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), callback.getParamsJson());
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (param.getValue() instanceof File) {
                addFile(multipart, param.getKey(), (File) param.getValue());
            } else if (param.getValue() instanceof List && hasFileItems((List<?>) param.getValue())) {
                for (Object file : (List<?>) param.getValue()) {
                    addFile(multipart, param.getKey(), (File) file);
                }
            } else {
                multipart.addFormDataPart(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        return new ProgressRequestBody(multipart.build(), callback);
    }

    private static boolean hasFileItems(List<?> list) {
        return !list.isEmpty() && list.get(0) instanceof File;
    }

    private static void addFile(MultipartBody.Builder multipart, String name, File file) {
        multipart.addFormDataPart(name, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
    }
}
