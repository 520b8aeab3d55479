package com.videogo.restful.exception;

/**
 * Thrown when the device platform refuses a request; carries the platform's error code.
 */
public class VideoGoNetSDKException extends Exception {
    private final int errorCode;

    public VideoGoNetSDKException(int errorCode) {
        // For code 5 the message is "error 5". The code itself is kept for getErrorCode.
        super("error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
