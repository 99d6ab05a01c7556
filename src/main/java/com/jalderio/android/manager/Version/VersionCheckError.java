/*
 * Error that a version check reports, with one defined id, 1, meaning the check failed. Its nested
 * object is typed as HttpTaskError, so a transport failure's mapped id and message can travel with
 * it and print inside it through toErrorString.
 */
package com.jalderio.android.manager.Version;

import android.support.annotation.IntDef;
import android.support.annotation.Nullable;

import com.jalderio.android.httptask.error.HttpTaskError;
import com.jalderio.android.interfaces.error.ErrorObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class VersionCheckError extends ErrorObject<HttpTaskError> {
    public static final int ERR_CHECK_VERSION_FAILED = 1;
    @IntDef({ERR_CHECK_VERSION_FAILED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CheckVersionErrorType {}

    public VersionCheckError(@CheckVersionErrorType int errorId, @Nullable String message, @Nullable HttpTaskError errorObj) {
        super(errorId, message, errorObj);
    }

    public VersionCheckError(@CheckVersionErrorType int errorId, @Nullable String message) {
        super(errorId, message);
    }

    public VersionCheckError(@CheckVersionErrorType int errorId) {
        super(errorId);
    }
}
