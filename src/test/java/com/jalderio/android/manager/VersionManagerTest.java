/*
 * Runs VersionManager against a MockWebServer answering app/version for module "player", with the
 * installed version given by a supplier. Every answer carries version 12 and enforceUpdateVersion
 * 11, so installed 12 is up to date and installed 1 must update. An answer for another module, or
 * an HTTP 500, fails with no cause. A transport failure carries the mapped HttpTaskError, and a
 * canceled check reports nothing at all.
 */
package com.jalderio.android.manager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.jalderio.android.TestCalls;
import com.jalderio.android.httptask.error.HttpTaskError;
import com.jalderio.android.manager.Version.VersionCheckError;
import com.jalderio.android.manager.Version.VersionInformation;
import com.jalderio.android.manager.Version.VersionManager;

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
public class VersionManagerTest {
    private final MockWebServer server = new MockWebServer();
    private final TestCalls.Results results = new TestCalls.Results();
    private VersionManager manager;

    @Before
    public void setUp() throws Exception {
        TestCalls.reset(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Answer with returnCode 0 for the given module, version 12, enforceUpdateVersion 11.
     */
    private static String answer(String module) {
        return "{\"returnCode\":0,\"version\":{\"module\":\"" + module
                + "\",\"version\":12,\"enforceUpdateVersion\":11,\"uri\":\"market://x\",\"message\":\"new\"}}";
    }

    private Object check(int installed, MockResponse response) throws Exception {
        results.clear();
        server.enqueue(response);
        (manager = new VersionManager(() -> installed, "player", TestCalls.retrofit(server.url("/")))).checkVersion(results);
        return results.first();
    }

    @Test
    public void upToDateAppIsToldSoThenAnsweredFromItsCacheAlone() throws Exception {
        VersionInformation information = (VersionInformation) check(12, new MockResponse().setBody(answer("player")));
        assertFalse(information.updateAvailable);
        assertFalse(information.forceUpdate);
        assertEquals("/app/version?module=player", server.takeRequest().getPath());

        // The same VersionInformation object comes back, from the manager's cache. It is read at
        // index 1 with no looper idling, so it is added before checkVersion returns.
        manager.checkVersion(results);
        assertSame(information, results.get(1));
        // Installed 1 is below enforceUpdateVersion 11, so the update is forced.
        assertTrue(((VersionInformation) check(1, new MockResponse().setBody(answer("player")))).forceUpdate);
    }

    @Test
    public void rejectedAnswersFailWithoutCause() throws Exception {
        // An answer naming "chat" when "player" was asked, and a 500 with no body, both give
        // ERR_CHECK_VERSION_FAILED with a null error object.
        for (MockResponse response : new MockResponse[]{new MockResponse().setBody(answer("chat")), new MockResponse().setResponseCode(500)}) {
            VersionCheckError error = (VersionCheckError) check(10, response);
            assertEquals(VersionCheckError.ERR_CHECK_VERSION_FAILED, error.mId);
            assertNull(error.mErrorObj);
        }
    }

    @Test
    public void transportFailureCarriesTheMappedCause() throws Exception {
        // Starting and then shutting the server leaves a URL with nothing listening, so the
        // enqueued response is never served and the call fails in transport.
        server.start();
        server.shutdown();
        VersionCheckError error = (VersionCheckError) check(1, new MockResponse());
        assertEquals(VersionCheckError.ERR_CHECK_VERSION_FAILED, error.mId);
        assertEquals(HttpTaskError.ERROR_GENERAL_ERROR, error.mErrorObj.mId);
    }

    @Test
    public void canceledCheckReportsNothing() throws Exception {
        server.enqueue(new MockResponse().setBody(answer("player")).setHeadersDelay(1, TimeUnit.SECONDS));
        VersionManager manager = new VersionManager(() -> 10, "player", TestCalls.retrofit(server.url("/")));
        manager.checkVersion(results);
        manager.cancelTask();
        // Waiting past the one-second delay and idling the looper gives any late callback the
        // chance to run; none arrives.
        Thread.sleep(1500);
        shadowOf(getMainLooper()).idle();
        assertTrue(results.isEmpty());
    }
}
