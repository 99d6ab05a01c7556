package com.jalderio.android.httptask.error;

import android.support.annotation.IntDef;

import com.jalderio.android.interfaces.error.ErrorObject;
import com.squareup.moshi.JsonDataException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Error that carries one of the ids below; it never holds a nested error object, hence Void.
 */
public class HttpTaskError extends ErrorObject<Void> {
    /**
     * Returned when a throwable matches none of the known types.
     */
    public static final int ERROR_UNDEFINED = Integer.MIN_VALUE;
    public static final int ERROR_GENERAL_ERROR = 1;
    public static final int ERROR_INVALID_DATA = 2;
    public static final int ERROR_NO_CONNECTION = 3; // not connect to server
    public static final int ERROR_CONNECTION_TIMEOUT = 4; // cannot access to server
    public static final int ERROR_SOCKET_TIMEOUT = 5;
    public static final int ERROR_TASK_CANCELED = 6; // cancel the call manually
    public static final int ERROR_UNEXPECTED_TYPE = 7; // response json does not match the expected type
    // occurred when trying to connect https or an error was made in the middle of a call.
    // this may be because of ssl pinning not matching
    public static final int ERROR_SECURITY = 8;

    // common server side error
    public static final int ERROR_INVALID_SESSION = 110;
    public static final int ERROR_INVALID_CODE = 120;

    @IntDef({ERROR_UNDEFINED, ERROR_GENERAL_ERROR, ERROR_INVALID_DATA,
            ERROR_NO_CONNECTION, ERROR_CONNECTION_TIMEOUT, ERROR_SOCKET_TIMEOUT,
            ERROR_TASK_CANCELED, ERROR_UNEXPECTED_TYPE, ERROR_INVALID_SESSION,
            ERROR_INVALID_CODE, ERROR_SECURITY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface HttpTaskErrorType {}

    public HttpTaskError(@HttpTaskErrorType int errorId, String msg) {
        super(errorId, msg);
    }

    public HttpTaskError(@HttpTaskErrorType int errorId) {
        super(errorId, null);
    }

    //***********************
    // Map to error id predefined
    //***********************

    @HttpTaskErrorType
    public static int getThrowableMappingId(Call call, Throwable t) {
        // Order matters. A canceled call reports ERROR_TASK_CANCELED whatever it threw.
        // SSLException, UnknownHostException and SocketTimeoutException are all IOExceptions, so
        // they must be tested before the IOException branch or they would map to
        // ERROR_GENERAL_ERROR.
        if (call.isCanceled()) {
            return HttpTaskError.ERROR_TASK_CANCELED;
        } else if (t instanceof GeneralSecurityException || t instanceof SSLException) {
            // This could be because SSL pinning is active and the certificate registered failed to match.
            // This may be treated as a man in the middle (MITM) attack.
            return HttpTaskError.ERROR_SECURITY;
        } else if (t instanceof UnknownHostException) {
            return HttpTaskError.ERROR_NO_CONNECTION;
        } else if (t instanceof SocketTimeoutException) {
            return HttpTaskError.ERROR_SOCKET_TIMEOUT;
        } else if (t instanceof IOException) {
            // Any other IOException, such as a refused connection, maps to the general error.
            return HttpTaskError.ERROR_GENERAL_ERROR;
        } else if (t instanceof JsonDataException) {
            // Moshi throws this when the JSON shape does not match the target type.
            return HttpTaskError.ERROR_UNEXPECTED_TYPE;
        } else {
            return HttpTaskError.ERROR_UNDEFINED;
        }
    }

    //***********************
    // Common Call Helper
    //***********************

    public static <T> T parseError(Retrofit retrofitClient, Response<?> response, Class<T> cls) {
        // Parses the error body into cls with the Retrofit converter. Returns null when conversion
        // throws, so callers must handle null.
        Converter<ResponseBody, T> converter = retrofitClient.responseBodyConverter(cls, new Annotation[0]);
        T error = null;
        try {
            error = converter.convert(response.errorBody());
        } catch (IOException | JsonDataException e) {
            // conversion failed, null is returned
        }

        return error;
    }
}
