package com.mm.qkksign;

/**
 * What the signing module reports to its caller. The caller implements the success and failure
 * hooks; the session reports through onMessage (a failure, with the text to show) and onSignResult
 * (the sign service's result), which lead to those hooks.
 */
public interface SignCallback {

    /**
     * The document is signed: signImg is the signature value (Base64), seal the seal image (this
     * sign service gives none, so it is null) and userInfo the signer's certificate (Base64).
     */
    void onSignSuccess(String signImg, String seal, String userInfo);

    /**
     * Signing failed; message says why.
     */
    void onSignFail(String message);

    /**
     * A message of the session: signing stopped for the reason it gives.
     */
    default void onMessage(String message) {
        onSignFail(message);
    }

    /**
     * The sign service's result: errorCode "0" with the signature value and the certificate, or
     * another code when signing failed.
     */
    default void onSignResult(String errorCode, String signValue, String cert) {
        if ("0".equals(errorCode)) {
            onSignSuccess(signValue, null, cert);
        } else {
            onSignFail("签名失败(" + errorCode + ")");
        }
    }
}
