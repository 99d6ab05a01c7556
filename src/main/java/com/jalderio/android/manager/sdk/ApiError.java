package com.jalderio.android.manager.sdk;

import proguard.annotation.KeepClassMembers;

/**
 * The error body the server sends with a failed HTTP status.
 */
@KeepClassMembers
public class ApiError {
    public int code;
    public String message;

    @Override
    public String toString() {
        return "ApiError(code: " + code + ", message: " + message + ")";
    }
}
