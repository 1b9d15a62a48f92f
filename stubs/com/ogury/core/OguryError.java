// Stand-in for Ogury's OguryError (com.ogury.core, Ogury SDK, not served here).
package com.ogury.core;

public class OguryError {
    private final int errorCode;
    private final String message;

    public OguryError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
