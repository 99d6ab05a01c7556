/*
 * Drives SdkValidator against a MockWebServer queue and reads the one result each validate call
 * reports through TestCalls.Results. The signed test app's certificate hash is compared with the
 * android_certificate the server returns. A match reports "ok" and is kept in the static cache, so
 * a later validator for the same app and SDK makes no request. An HTTP error, a differing key, a
 * canceled call or a failed connection each report an SdkValidationError with its own id and
 * cause. setUp empties that cache and re-signs the app before each test.
 */
package com.jalderio.android.manager;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.jalderio.android.TestCalls;
import com.jalderio.android.httptask.error.HttpTaskError;
import com.jalderio.android.manager.sdk.ApiError;
import com.jalderio.android.manager.sdk.SdkValidationError;
import com.jalderio.android.manager.sdk.SdkValidator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class SdkValidatorTest {
    private final MockWebServer server = new MockWebServer();
    private final Context context = RuntimeEnvironment.getApplication();
    private final TestCalls.Results results = new TestCalls.Results();

    @Before
    public void setUp() throws Exception {
        TestCalls.reset(context);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    // The hex SHA-1 of src/test/resources/app-cert.der
    private static final String MATCHING_KEY = "{\"android_certificate\":\"8bd6c7875abcf761603cb5d4348854315231b375\"}";

    /**
     * Clears earlier results so that first() returns this call's result alone.
     */
    private Object validate(SdkValidator validator) throws Exception {
        results.clear();
        validator.validate(context, "demo", "sdk", results);
        return results.first();
    }

    @Test
    public void matchingKeyPassesAndIsCachedForTheApp() throws Exception {
        server.enqueue(new MockResponse().setBody(MATCHING_KEY));
        assertEquals("ok", validate(new SdkValidator(TestCalls.retrofit(server.url("/")))));
        assertEquals("/sdk/hashkey?appName=demo&sdkName=sdk", server.takeRequest().getPath());

        // A new validator still answers from the cache, which is static, so the server sees one
        // request in all.
        assertEquals("ok", validate(new SdkValidator(TestCalls.retrofit(server.url("/")))));
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void apiErrorAndOtherKeyFailThenTheNewKeyIsFetched() throws Exception {
        // Three answers are queued in order: a 404 with an ApiError body, a wrong key, then the
        // matching key; each validate call consumes one.
        server.enqueue(new MockResponse().setResponseCode(404).setBody("{\"code\":404,\"message\":\"none\"}"));
        server.enqueue(new MockResponse().setBody("{\"android_certificate\":\"00\"}"));
        server.enqueue(new MockResponse().setBody(MATCHING_KEY));
        SdkValidator validator = new SdkValidator(TestCalls.retrofit(server.url("/")));
        SdkValidationError failure = (SdkValidationError) validate(validator);
        assertEquals(SdkValidationError.ERR_API_FAILED, failure.mId);
        assertEquals(404, ((ApiError) failure.mErrorObj).code);
        assertEquals(SdkValidationError.ERR_INVALID_HASH_KEY, ((SdkValidationError) validate(validator)).mId);
        // Neither failure left anything cached, so the third call fetches again and gets the
        // matching key.
        assertEquals("ok", validate(validator));
    }

    @Test
    public void networkFailureAndCancelFailWithHttpTaskError() throws Exception {
        // Delaying the headers by a second keeps the call in flight long enough for cancel to
        // reach it.
        server.enqueue(new MockResponse().setHeadersDelay(1, TimeUnit.SECONDS));
        SdkValidator validator = new SdkValidator(TestCalls.retrofit(server.url("/")));
        validator.validate(context, "demo", "sdk", results);
        validator.cancel();
        SdkValidationError failure = (SdkValidationError) results.first();
        assertEquals(SdkValidationError.ERR_NETWORK_FAILED, failure.mId);
        assertEquals(HttpTaskError.ERROR_TASK_CANCELED, ((HttpTaskError) failure.mErrorObj).mId);

        // With the server shut down the connection fails, which maps to ERROR_GENERAL_ERROR rather
        // than ERROR_NO_CONNECTION.
        server.shutdown();
        failure = (SdkValidationError) validate(validator);
        assertEquals(SdkValidationError.ERR_NETWORK_FAILED, failure.mId);
        assertEquals(HttpTaskError.ERROR_GENERAL_ERROR, ((HttpTaskError) failure.mErrorObj).mId);
    }
}
