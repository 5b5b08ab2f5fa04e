package com.cntrust.securecore.exception;

import com.cntrust.securecore.bean.ResultCode;

/**
 * Stand-in for the SKF crypto device's failure: getError is the result code it failed with.
 */
public class SecureCoreException extends Exception {

    private final ResultCode error;

    public SecureCoreException(ResultCode error, String message) {
        super(message + " (" + error + ")");
        this.error = error;
    }

    public ResultCode getError() {
        return error;
    }
}
