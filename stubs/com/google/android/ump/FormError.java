// Stand-in for UMP's FormError (user-messaging-platform, not served here).
package com.google.android.ump;

public final class FormError {
    /**
     * UMP exposes this value publicly as FormError.ErrorCode.INVALID_OPERATION.
     */
    static final int INVALID_OPERATION = 3;

    private final int errorCode;
    private final String message;

    FormError(int errorCode, String message) {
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
