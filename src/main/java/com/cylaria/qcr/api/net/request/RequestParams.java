package com.cylaria.qcr.api.net.request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of one request in the order they were added. Files and file lists make the
 * request a multipart upload.
 */
public class RequestParams {
    private final Map<String, Object> paramMap = new LinkedHashMap<>();

    public void put(String name, Object value) {
        paramMap.put(name, value);
    }

    public Map<String, Object> getParamMap() {
        return paramMap;
    }
}
