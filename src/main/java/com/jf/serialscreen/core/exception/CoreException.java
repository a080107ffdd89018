/*
 * Unchecked exception that carries a numeric error code alongside its message, read back through
 * getErrorCode.
 */
package com.jf.serialscreen.core.exception;

public class CoreException extends RuntimeException {

    private final int errorCode;

    public CoreException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

}
