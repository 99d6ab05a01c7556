package com.jalderio.android.manager.Version;

import proguard.annotation.KeepClassMembers;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Asks the server for the newest version of a module.
 */
public interface AppVersionTask {

    @GET("app/version")
    Call<VersionResponse> getVersion(@Query("module") String module);

    /**
     * returnCode 0 means the server knows the module; then version is set.
     */
    @KeepClassMembers
    class VersionResponse {
        public int returnCode;
        public Version version;

        @KeepClassMembers
        public static class Version {
            public String module;
            public int version;
            public int enforceUpdateVersion;
            public String uri;
            public String message;
        }
    }
}
