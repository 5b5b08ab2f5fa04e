/*
 * Holds a face verification code with a long expiry value; both fields are set and read only
 * through plain accessors and start as null and zero.
 */
package com.cylaria.qcr.qkkocr.bean;

public class FaceCodeBean {
    private String code;
    private long expireTimeMillis;

    public String getCode() {
        return code;
    }

    public long getExpireTimeMillis() {
        return expireTimeMillis;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setExpireTimeMillis(long expireTimeMillis) {
        this.expireTimeMillis = expireTimeMillis;
    }
}
