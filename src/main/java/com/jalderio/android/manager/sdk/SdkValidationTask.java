package com.jalderio.android.manager.sdk;

import proguard.annotation.KeepClassMembers;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Asks the server for the hash key it holds for an app's use of an SDK.
 */
public interface SdkValidationTask {

    @GET("sdk/hashkey")
    Call<HashKeyResponse> getHashKey(@Query("appName") String appName, @Query("sdkName") String sdkName);

    /**
     * android_certificate is the hex SHA-1 of the app's signing certificate.
     */
    @KeepClassMembers
    class HashKeyResponse {
        public String android_certificate;
    }
}
