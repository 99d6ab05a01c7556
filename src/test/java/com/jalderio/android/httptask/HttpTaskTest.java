/*
 * Checks the shared HTTP pieces: how HttpTaskError maps throwables and parses error bodies, how
 * error objects format as strings, which host HostProviderBase picks, what CommonHeaderInterceptor
 * adds to a request, and how a jaldeRioAccountRequestBody is serialized. The Retrofit with a
 * placeholder base URL only creates calls and supplies converters and is never sent anything. The
 * interceptor and body tests each queue one empty response on a MockWebServer, then read the
 * recorded request after shutting the server down.
 */
package com.jalderio.android.httptask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalderio.android.TestCalls;
import com.jalderio.android.httptask.body.jaldeRioAccountRequestBody;
import com.jalderio.android.httptask.error.HttpTaskError;
import com.jalderio.android.httptask.host.HostProviderBase;
import com.jalderio.android.httptask.interceptor.CommonHeaderInterceptor;
import com.jalderio.android.manager.Version.VersionCheckError;
import com.jalderio.android.manager.sdk.ApiError;
import com.jalderio.android.manager.sdk.SdkValidationError;
import com.squareup.moshi.JsonDataException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {
    /**
     * The GET gives a call that can be mapped and canceled without being sent; the POST sends the
     * account body through the Moshi converter.
     */
    interface Task {
        @GET("x")
        Call<Void> get();

        @POST("account")
        Call<Void> post(@Body jaldeRioAccountRequestBody body);
    }

    private final Retrofit retrofit = TestCalls.retrofit(okhttp3.HttpUrl.get("http://localhost/"));

    @Test
    public void throwablesMapToTheirErrorIds() {
        // The call is never executed; it only supplies its canceled state to the mapping.
        Call<Void> call = retrofit.create(Task.class).get();
        assertEquals(HttpTaskError.ERROR_SECURITY, HttpTaskError.getThrowableMappingId(call, new SSLException("pin")));
        assertEquals(HttpTaskError.ERROR_NO_CONNECTION, HttpTaskError.getThrowableMappingId(call, new UnknownHostException()));
        assertEquals(HttpTaskError.ERROR_SOCKET_TIMEOUT, HttpTaskError.getThrowableMappingId(call, new SocketTimeoutException()));
        assertEquals(HttpTaskError.ERROR_GENERAL_ERROR, HttpTaskError.getThrowableMappingId(call, new IOException()));
        assertEquals(HttpTaskError.ERROR_UNEXPECTED_TYPE, HttpTaskError.getThrowableMappingId(call, new JsonDataException()));
        assertEquals(HttpTaskError.ERROR_UNDEFINED, HttpTaskError.getThrowableMappingId(call, new IllegalStateException()));
        call.cancel();
        // After cancel the same SSLException maps to ERROR_TASK_CANCELED, so the canceled state is
        // checked before the exception type.
        assertEquals(HttpTaskError.ERROR_TASK_CANCELED, HttpTaskError.getThrowableMappingId(call, new SSLException("pin")));
    }

    @Test
    public void parseErrorReadsTheBodyOrGivesNull() {
        MediaType json = MediaType.get("application/json");
        // parseError converts the error body into the given class through the Retrofit's
        // converter. "<html>" cannot be read as JSON, and the result is then null rather than an
        // exception.
        ApiError error = HttpTaskError.parseError(retrofit,
                Response.error(400, ResponseBody.create(json, "{\"code\":7,\"message\":\"bad\"}")), ApiError.class);
        assertEquals(7, error.code);
        assertNull(HttpTaskError.parseError(retrofit, Response.error(500, ResponseBody.create(json, "<html>")), ApiError.class));
    }

    @Test
    public void errorStringsFormatNestedAndPlainObjects() {
        // A nested error object prints through its own toErrorString, while a plain object such as
        // ApiError prints through toString. With no error object the errorObj part is left out
        // entirely, and a null message prints as "null" where an empty one prints as nothing.
        assertEquals(" (VersionCheckError, errorId: 1, message: null, errorObj:  (HttpTaskError, errorId: 5, message: slow) ) ",
                new VersionCheckError(VersionCheckError.ERR_CHECK_VERSION_FAILED, null,
                        new HttpTaskError(HttpTaskError.ERROR_SOCKET_TIMEOUT, "slow")).toErrorString());
        ApiError apiError = new ApiError();
        apiError.code = 9;
        apiError.message = "gone";
        assertEquals(" (SdkValidationError, errorId: 3, message: , errorObj: ApiError(code: 9, message: gone)) ",
                new SdkValidationError(SdkValidationError.ERR_API_FAILED, "", apiError).toErrorString());
        assertEquals(" (SdkValidationError, errorId: 2, message: null) ",
                new SdkValidationError(SdkValidationError.ERR_INVALID_HASH_KEY).toErrorString());
    }

    /**
     * The host depends only on the type handed to the constructor.
     */
    private static HostProvider host(int type) {
        return new HostProviderBase(type) {
            @Override
            protected String getProductionHost() {
                return "api.example.com";
            }

            @Override
            protected String getAlphaHost() {
                return "alpha.example.com";
            }
        };
    }

    @Test
    public void hostFollowsTheHostType() {
        assertEquals("api.example.com", host(HostProviderBase.HOST_TYPE_PRODUCTION).getHost());
        assertEquals("alpha.example.com", host(HostProviderBase.HOST_TYPE_ALPHA).getHost());
        // A type that is neither production nor alpha, here 7, gives a null host.
        assertNull(host(7).getHost());
    }

    @Test
    public void interceptorAddsCommonHeadersToEveryRequest() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse());
        CommonHeaderInterceptor interceptor = new CommonHeaderInterceptor.Builder()
                .setUserAgent("jaldeRio/1").setAccept("application/json").setHeader("X-Id", "1").setHeader("X-Id", "2").build();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();
        client.newCall(new Request.Builder().url(server.url("/")).header("Accept", "text/plain").build()).execute().close();
        RecordedRequest request = server.takeRequest();
        server.shutdown();
        assertEquals("jaldeRio/1", request.getHeader("User-Agent"));
        assertEquals("2", request.getHeader("X-Id"));
        // The request's own Accept is kept and the interceptor's value is added after it, so both
        // arrive in that order, while User-Agent, set only by the interceptor, arrives as given.
        assertEquals("[text/plain, application/json]", request.getHeaders().values("Accept").toString());
    }

    @Test
    public void accountBodyIsSentAsJsonWithItsChecksum() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse());
        // The body is built from session "abc" and user id 7, and its checksum is taken over
        // "abc:7".
        TestCalls.retrofit(server.url("/")).create(Task.class).post(new jaldeRioAccountRequestBody("abc", 7)).execute();
        JSONObject json = new JSONObject(server.takeRequest().getBody().readUtf8());
        server.shutdown();
        assertEquals("abc", json.getString("session"));
        // getString also accepts a JSON number, so this holds whether the id is sent as a number
        // or as a string.
        assertEquals("7", json.getString("user_id"));
        // SHA-1 of "abc:7"
        assertEquals("1aaf61a9861609d1cd18ccc4f3ebb5f88ad6025a", json.getString("checksum"));
    }
}
