package com.jalderio.android.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalderio.android.TestCalls;
import com.jalderio.android.manager.Version.VersionCheckError;
import com.jalderio.android.manager.Version.VersionInformation;
import com.jalderio.android.manager.Version.VersionManager;
import com.jalderio.android.manager.sdk.SdkValidationError;
import com.jalderio.android.manager.sdk.SdkValidator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import okhttp3.HttpUrl;
import retrofit2.Retrofit;

/**
 * The README's example: an app's calls against the API replacement in stubs/, started as the
 * README says.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiServerExampleTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final TestCalls.Results results = new TestCalls.Results();
    private Process server;
    private Retrofit retrofit;

    @Before
    public void startServer() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        server = new ProcessBuilder(java, "stubs/ApiServer.java", Integer.toString(port)).redirectErrorStream(true).start();
        // The server prints one line once it listens.
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        retrofit = TestCalls.retrofit(HttpUrl.get("http://localhost:" + port + "/"));
        TestCalls.reset(context);
    }

    @After
    public void stopServer() {
        server.destroy();
    }

    private Object checkVersion(String module, int installed) throws Exception {
        TestCalls.staticField(VersionManager.class, "cachedVersionInformation").set(null, null);
        results.clear();
        new VersionManager(() -> installed, module, retrofit).checkVersion(results);
        return results.first();
    }

    private Object validate(String appName) throws Exception {
        results.clear();
        new SdkValidator(retrofit).validate(context, appName, "jaldeRioSdk", results);
        return results.first();
    }

    @Test
    public void versionsAndHashKeysComeFromTheReplacement() throws Exception {
        VersionInformation player = (VersionInformation) checkVersion("player", 10);
        assertTrue(player.forceUpdate);
        assertEquals("Playback got faster.", player.message);
        VersionInformation chat = (VersionInformation) checkVersion("chat", 4);
        assertTrue(chat.updateAvailable);
        assertFalse(chat.forceUpdate);
        assertEquals("market://details?id=com.jalderio.chat", chat.uri);
        assertEquals(VersionCheckError.ERR_CHECK_VERSION_FAILED, ((VersionCheckError) checkVersion("radio", 1)).mId);

        assertEquals("ok", validate("jaldeRioDemo"));
        assertEquals(SdkValidationError.ERR_INVALID_HASH_KEY, ((SdkValidationError) validate("jaldeRioOther")).mId);
        SdkValidationError unknown = (SdkValidationError) validate("jaldeRioUnknown");
        assertEquals(SdkValidationError.ERR_API_FAILED, unknown.mId);
        assertTrue(unknown.toErrorString().contains("ApiError(code: 404, message: no hash key for jaldeRioUnknown/jaldeRioSdk)"));
    }
}
