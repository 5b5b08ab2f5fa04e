/*
 * A mutable holder for one parsed server reply: message text, typed data, an integer code, a
 * success flag and the raw JSON object. Until a setter runs, fields keep Java defaults: null, 0
 * and false. ApiCallback.parseResult returns one of these, built by JsonResultParser.
 */
package com.cylaria.qcr.api.net;

import org.json.JSONObject;

public class ResultInfo<T> {
    private String message;
    private T data;
    private int code;
    private boolean success;
    /**
     * The raw JSONObject is kept beside the typed data, so callers can read fields that the type K
     * does not model.
     */
    private JSONObject object;

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getObject() {
        return object;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        // In this text the data field appears under the label "datas".
        return "ResultInfo{" +
                "message='" + message + '\'' +
                ", datas=" + data +
                ", code=" + code +
                ", success=" + success +
                ", object=" + object +
                '}';
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setObject(JSONObject object) {
        this.object = object;
    }
}
