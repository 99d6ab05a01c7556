/*
 * An OkHttp interceptor that adds a fixed set of headers to every request passing through it. The
 * Builder gathers name/value pairs into a map, and build hands that map to the private
 * constructor. intercept then copies each entry onto a rebuilt request before passing it down the
 * chain.
 */
package com.jalderio.android.httptask.interceptor;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CommonHeaderInterceptor implements Interceptor {
    private final HashMap<String, String> headers;

    private CommonHeaderInterceptor(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public int getHeaderCount() {
        return headers == null ? 0 : headers.size();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();
        for (String key : headers.keySet()) {
            // addHeader appends rather than replaces, so a header the request already carries,
            // such as Accept, ends up sent twice.
            requestBuilder.addHeader(key, headers.get(key));
        }
        Request newRequest = requestBuilder.build();
        return chain.proceed(newRequest);
    }

    public static class Builder {
        private final HashMap<String, String> headers = new HashMap<>();

        public Builder setUserAgent(String userAgent) {
            return setHeader("User-Agent", userAgent);
        }

        public Builder setAccept(String accept) {
            return setHeader("Accept", accept);
        }

        public Builder setContentType(String contentType) {
            return setHeader("Content-Type", contentType);
        }

        public Builder setHeader(String header, String value) {
            headers.put(header, value);
            return this;
        }

        public CommonHeaderInterceptor build() {
            // The builder's own map is passed without a copy, so setHeader calls made after build
            // still change what this interceptor adds.
            return new CommonHeaderInterceptor(headers);
        }
    }
}
