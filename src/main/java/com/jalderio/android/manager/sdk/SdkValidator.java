/*
 * Checks that the running app's signing certificate matches a hash key the server stores for an
 * app and SDK name. validate first tries a process-wide cache keyed by app name and succeeds
 * without a request on a match. Otherwise it fetches the key, caches it, and compares it with
 * getSignatureHash's "SHA-1" checksum of the certificate. The listener gets onSuccess or one
 * SdkValidationError. Each instance holds one pending call.
 */
package com.jalderio.android.manager.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import com.jalderio.android.httptask.error.HttpTaskError;
import com.jalderio.android.httptask.jaldeRioHttpUtils;
import com.jalderio.android.utils.jaldeRioUtils;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SdkValidator {
    private static final String logTag = jaldeRioUtils.getLogTag(SdkValidator.class.getSimpleName());
    /**
     * Static, so every SdkValidator in the process shares it, and keyed by appName alone, so
     * different sdkName values under one app share one entry.
     */
    private static final HashMap<String, String> hashKeyCache = new HashMap<>();
    private Retrofit retrofit;

    private SdkValidationTask validationTask;
    private Call hashKeyCall;

    public interface ValidationResultListener {
        void onSuccess();
        void onFailure(SdkValidationError validationError);
    }

    public SdkValidator(Retrofit retrofit) {
        this.retrofit = retrofit;
        this.validationTask = retrofit.create(SdkValidationTask.class);
    }

    public void validate(final Context context, final String appName, final String sdkName, final ValidationResultListener listener) {
        if (listener == null) {
            Log.w(logTag, "ValidationResultListener should not be null!! Ignore this execution.");
            return;
        }

        final String cachedHashKey = hashKeyCache.get(appName);
        // A cache hit still recomputes the local hash; a cached key that no longer matches does
        // not fail here but falls through to a fresh server request.
        if (cachedHashKey != null && cachedHashKey.equals(getSignatureHash(context))) {
            listener.onSuccess();
            return;
        }

        if (hashKeyCall == null) {
            hashKeyCall = validationTask.getHashKey(appName, sdkName);
        } else {
            hashKeyCall.cancel();
            hashKeyCall = validationTask.getHashKey(appName, sdkName);
        }

        hashKeyCall.enqueue(new Callback<SdkValidationTask.HashKeyResponse>() {
            @Override
            public void onResponse(Call<SdkValidationTask.HashKeyResponse> call, Response<SdkValidationTask.HashKeyResponse> response) {
                if (!response.isSuccessful()) {
                    // parseError returns null when the error body cannot be converted, so the
                    // nested ApiError may be null.
                    ApiError responseError = HttpTaskError.parseError(retrofit, response, ApiError.class);
                    listener.onFailure(new SdkValidationError(SdkValidationError.ERR_API_FAILED, "", responseError));
                    return;
                }
                String hashKey = response.body().android_certificate;
                // Cached before comparing, so later calls with the same appName compare locally
                // first, even if this one fails to match.
                hashKeyCache.put(appName, hashKey);
                if (!matchesSignature(context, hashKey, listener)) {
                    return;
                }
                listener.onSuccess();
            }

            @Override
            public void onFailure(Call<SdkValidationTask.HashKeyResponse> call, Throwable t) {
                // getThrowableMappingId checks cancellation first, so a call dropped by cancel or
                // by a newer validate reaches its own listener here with nested id
                // ERROR_TASK_CANCELED.
                listener.onFailure(new SdkValidationError(SdkValidationError.ERR_NETWORK_FAILED, "",
                        new HttpTaskError(HttpTaskError.getThrowableMappingId(call, t))));
            }
        });
    }

    private boolean matchesSignature(Context context, String hashKey, ValidationResultListener listener) {
        String sig = getSignatureHash(context);
        // Returning false tells the caller that the listener has already been given
        // ERR_INVALID_HASH_KEY, so it must not also call onSuccess.
        if (sig == null || hashKey == null) {
            listener.onFailure(new SdkValidationError(SdkValidationError.ERR_INVALID_HASH_KEY));
            return false;
        }

        if (!sig.equals(hashKey)) {
            listener.onFailure(new SdkValidationError(SdkValidationError.ERR_INVALID_HASH_KEY));
            return false;
        }
        return true;
    }

    private String getSignatureHash(Context context) {
        String sig = "";

        Signature[] sigs = new Signature[0];
        try {
            sigs = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // With several signatures, only the result for the last certificate that parses is kept;
        // certificates that fail to parse are skipped silently, and a failed package lookup leaves
        // the array empty and sig at its initial value.
        for (Signature signature : sigs) {
            byte [] pk = signature.toByteArray();
            ByteArrayInputStream bais = new ByteArrayInputStream(pk);
            try {
                X509Certificate x509Cert = (X509Certificate) CertificateFactory.getInstance("X509").generateCertificate(bais);
                byte [] certEncoded = x509Cert.getEncoded();

                sig = jaldeRioHttpUtils.generateChecksum("SHA-1", certEncoded);
            } catch (CertificateException ignored) {}
        }

        return sig;
    }

    public void cancel() {
        if (hashKeyCall != null) {
            hashKeyCall.cancel();
        }
    }
}
