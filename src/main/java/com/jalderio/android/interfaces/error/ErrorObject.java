/*
 * Carries an integer error id, an optional message and an optional nested object of type T, all in
 * public mutable fields. toErrorString renders them as one parenthesised string. When the nested
 * object is itself an ErrorObject, it recurses, so chained errors print inside one another.
 */
package com.jalderio.android.interfaces.error;

import android.support.annotation.Nullable;

@SuppressWarnings("unused")
public class ErrorObject<T> {
    public int mId;
    public String mMessage;
    public T mErrorObj;

    public ErrorObject(int id, @Nullable String message, @Nullable T errorObj) {
        mErrorObj = errorObj;
        mId = id;
        mMessage = message;
    }

    public ErrorObject(int id, @Nullable String message) {
        this(id, message, null);
    }

    public ErrorObject(int id) {
        this(id, null, null);
    }

    public String toErrorString() {
        StringBuilder sb = new StringBuilder();
        sb.append(" (" )
                .append(getClass().getSimpleName())
                .append(", errorId: ")
                .append(mId)
                .append(", message: ")
                .append(mMessage);

        // A null nested object drops the errorObj part entirely, while a null message still prints
        // as the text null.
        if (mErrorObj != null) {
            sb.append(", errorObj: ");
            if (mErrorObj instanceof ErrorObject) {
                sb.append(((ErrorObject) mErrorObj).toErrorString());
            } else {
                sb.append(mErrorObj.toString());
            }
        }
        sb.append(") ");
        return sb.toString();
    }
}
