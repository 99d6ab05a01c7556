/*
 * Asks a server for the latest version of one named module and compares it with the local version
 * code from a VersionProvider. checkVersion answers from a per-instance cache once a result
 * exists. Otherwise it enqueues a single Retrofit call, and notifyVersionResult turns a matching
 * response into update flags, stores them and reports them. Any other outcome reports
 * ERR_CHECK_VERSION_FAILED, with network failures wrapped in an HttpTaskError. A new check or
 * cancelTask cancels the pending call.
 */
package com.jalderio.android.manager.Version;

import com.jalderio.android.httptask.CallManager;
import com.jalderio.android.httptask.error.HttpTaskError;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class VersionManager
    {

    public interface ResultListener
        {

        void onCheckCompleted(VersionInformation information);

        void onCheckFailed(VersionCheckError error);
        }

    public interface VersionProvider
        {

        int getVersion();
        }

    private Call<AppVersionTask.VersionResponse> versionCall;
    private VersionProvider versionProvider;
    private Retrofit retrofit;
    private String moduleName;
    /**
     * Per instance, so a result is reused only for this module and version provider. Nothing in
     * this class ever clears it.
     */
    private VersionInformation cachedVersionInformation;

    public VersionManager(VersionProvider versionProvider, String moduleName, Retrofit retrofit)
        {
        this.versionProvider = versionProvider;
        this.moduleName = moduleName;
        this.retrofit = retrofit;
        }

    public void checkVersion(final ResultListener listener)
        {
        if (listener == null) {
            return;
        }

        if (cachedVersionInformation != null) {

            listener.onCheckCompleted(cachedVersionInformation);
            return;
        }

        if (versionCall == null) {
            versionCall = retrofit.create(AppVersionTask.class).getVersion(moduleName);
        } else {
            // A Retrofit call runs once, so a repeat check cancels the pending request and clones
            // it into a fresh call for the same module; the earlier listener then hears nothing,
            // because its onFailure sees a canceled call and returns.
            versionCall.cancel();
            versionCall = versionCall.clone();
        }
        versionCall.enqueue(new CallManager.Callback<AppVersionTask.VersionResponse>(null, versionCall, null) {

            @Override
            public void onResponse(Call<AppVersionTask.VersionResponse> call, Response<AppVersionTask.VersionResponse> response) {
                super.onResponse(call, response);
                // A body with a non-zero returnCode, or a version for a different module, counts
                // as failure just like an HTTP error status.
                if (response.isSuccessful() && response.body().returnCode == 0 && response.body().version.module.equals(moduleName)) {
                    notifyVersionResult(response.body(), listener);
                } else {
                    listener.onCheckFailed(new VersionCheckError(VersionCheckError.ERR_CHECK_VERSION_FAILED));
                }
            }

            @Override
            public void onFailure(Call<AppVersionTask.VersionResponse> call, Throwable t) {
                super.onFailure(call, t);
                if (call.isCanceled()) {
                    return;
                }

                listener.onCheckFailed(new VersionCheckError(VersionCheckError.ERR_CHECK_VERSION_FAILED, null,
                        new HttpTaskError(HttpTaskError.getThrowableMappingId(call, t), t.getMessage())));
            }
        });
        }

    private void notifyVersionResult(AppVersionTask.VersionResponse response, ResultListener listener)
        {
        int versionCode = versionProvider.getVersion();
        int serverVersionCode = response.version.version;
        // For example, with a local 12, a server version 15 and an enforceUpdateVersion 13, an
        // update is available (12 < 15) and forced (12 < 13); a local 13 gives an update that is
        // not forced.
        boolean forceUpdate = versionCode < response.version.enforceUpdateVersion;
        cachedVersionInformation = new VersionInformation(versionCode < serverVersionCode, forceUpdate, response.version.uri,
                response.version.message);
        listener.onCheckCompleted(cachedVersionInformation);
        }

    public void cancelTask()
        {
        if (versionCall != null) {
            versionCall.cancel();
            versionCall = null;
        }
        }

    }
