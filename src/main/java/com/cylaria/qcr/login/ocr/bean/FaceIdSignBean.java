package com.cylaria.qcr.login.ocr.bean;

/**
 * Signing data for one face-verification session: the faceId the server registered for the user
 * plus the nonce and sign the face SDK is started with. tradeNo travels beside it in the same data
 * object and is read from there by the caller.
 */
public class FaceIdSignBean {
    private String nonce;
    private String sign;
    private String faceId;

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getFaceId() {
        return faceId;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }
}
