package com.cylaria.qcr.login.ocr.bean;

/**
 * Signing data for one face-verification session: the nonce and sign the face SDK is started
 * with, as for the OCR session, plus the faceId the server registered for the user. tradeNo
 * travels beside it in the same data object and is read from there by the caller.
 */
public class FaceIdSignBean extends OcrSignBean {
    private String faceId;

    public String getFaceId() {
        return faceId;
    }
}
