package com.webank.facelight.Request;

import com.webank.mbank.wehttp.WeReq;

import java.util.Map;

import app.util.ServerConfig;

/**
 * Stand-in for the face SDK's compare request (com.webank.facelight.Request
 * .GetFaceCompareResultReflectMode): posts the captured face and the session to the compare
 * service (POST {server}/sdk/face/compare, JSON) and reads its answer {code, msg, result}.
 */
public class GetFaceCompareResultReflectMode {
    public static final String PATH = "/sdk/face/compare";

    /** The service's envelope; result is typed by the answer class. */
    public static class BaseResponse<T> {
        public String code;
        public String msg;
        public T result;
    }

    public static class GetResultReflectModeResponse extends BaseResponse<Result> {
    }

    /** "0" in retry forbids another try; liveRate and similarity are the service's scores. */
    public static class Result {
        public String retry;
        public String liveRate;
        public String similarity;
        public String sign;
    }

    public static WeReq requestExec(Map<String, Object> param, WeReq.WeCallback<GetResultReflectModeResponse> callback) {
        return WeReq.postJson(ServerConfig.serverUrl + PATH, param)
                .execute(GetResultReflectModeResponse.class, callback);
    }
}
