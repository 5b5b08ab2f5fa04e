package com.cylaria.qcr.login.ocr.bean;

/**
 * Signing data for one ID-card OCR session, as the server hands it out. The order number
 * (tradeNo) travels beside it in the same data object and is read from there by the caller.
 */
public class OcrSignBean {
    private String nonce;
    private String sign;

    public String getNonce() {
        return nonce;
    }

    public String getSign() {
        return sign;
    }
}
