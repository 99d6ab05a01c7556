package com.jalderio.android.httptask;

import retrofit2.Call;
import retrofit2.Response;

public class CallManager {

    /**
     * A Retrofit callback that hands each result on to the given callback, when there is one.
     * Subclasses override onResponse/onFailure and call super first.
     */
    public static class Callback<T> implements retrofit2.Callback<T> {
        private final retrofit2.Callback<T> callback;

        /**
         * Only the callback is kept; callManager and call may be null, as VersionManager passes them.
         */
        public Callback(CallManager callManager, Call<T> call, retrofit2.Callback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            if (callback != null) {
                callback.onResponse(call, response);
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            if (callback != null) {
                callback.onFailure(call, t);
            }
        }
    }
}
