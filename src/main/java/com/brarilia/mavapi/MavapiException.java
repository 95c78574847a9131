package com.brarilia.mavapi;

/** An engine call that failed, with the engine's error code. */
public class MavapiException extends Exception {
    private final int errorCode;

    public MavapiException(int errorCode, String message) {
        super(message + " (error " + errorCode + ")");
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
