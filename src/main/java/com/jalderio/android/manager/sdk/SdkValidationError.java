/*
 * Error that SdkValidator reports. It has three ids: 1 for a network failure, 2 when the server's
 * hash key is null or differs from the app's signature hash, and 3 when the server answers with an
 * error status. Its nested object is untyped, so it can hold an HttpTaskError or a parsed
 * ApiError.
 */
package com.jalderio.android.manager.sdk;

import android.support.annotation.IntDef;

import com.jalderio.android.interfaces.error.ErrorObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SdkValidationError extends ErrorObject<Object> {
    public static final int ERR_NETWORK_FAILED = 1;
    public static final int ERR_INVALID_HASH_KEY = 2;
    public static final int ERR_API_FAILED = 3;

    @IntDef({ERR_NETWORK_FAILED, ERR_INVALID_HASH_KEY, ERR_API_FAILED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SdkValidationErrorType {}

    public SdkValidationError(@SdkValidationErrorType int errorId, String message, Object errorObj) {
        super(errorId, message, errorObj);
    }

    public SdkValidationError(@SdkValidationErrorType int errorId, String message) {
        super(errorId, message);
    }

    public SdkValidationError(@SdkValidationErrorType int errorId) {
        super(errorId, null);
    }
}
