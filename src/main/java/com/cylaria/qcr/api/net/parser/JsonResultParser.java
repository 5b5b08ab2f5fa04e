package com.cylaria.qcr.api.net.parser;

import com.cylaria.qcr.api.net.NetMessages;
import com.cylaria.qcr.api.net.ResultInfo;
import com.cylaria.qcr.api.net.base.ApiCallback;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * Reads the server's envelope {"code", "success", "message", "data"}. The data is turned into the
 * K that the callback class declares as ApiCallback&lt;T, K&gt;; the JSON object handed to the success
 * hook is the data when it is an object, else the whole envelope.
 */
public class JsonResultParser<K> {
    private final Type dataType;

    public JsonResultParser(Class<?> callbackClass) {
        Class<?> c = callbackClass;
        while (!(c.getGenericSuperclass() instanceof ParameterizedType)
                || ((ParameterizedType) c.getGenericSuperclass()).getRawType() != ApiCallback.class) {
            c = c.getSuperclass();
        }
        dataType = ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[1];
    }

    public ResultInfo<K> parse(String response) {
        ResultInfo<K> info = new ResultInfo<>();
        try {
            JSONObject body = new JSONObject(response);
            info.setCode(body.optInt("code"));
            info.setSuccess(body.optBoolean("success"));
            info.setMessage(body.optString("message"));
            Object data = body.opt("data");
            info.setObject(data instanceof JSONObject ? (JSONObject) data : body);
            if (data != null && data != JSONObject.NULL) {
                info.setData(dataType == String.class ? (K) data.toString()
                        : (K) new Gson().fromJson(data.toString(), dataType));
            }
        } catch (Exception e) {
            info.setSuccess(false);
            info.setMessage(NetMessages.serverBusyMsg);
        }
        return info;
    }
}
