/*
 * Runs an app's use of the library end to end under Robolectric and prints each result instead of
 * asserting it. A HostProviderBase subclass gives one host for both host types. Retrofit is built
 * over an OkHttp client carrying the common-header interceptor, and that one Retrofit serves a
 * version check and then an SDK validation, each awaited through TestCalls.Results. A UBT instance
 * is then created in the main process with a printing observer, and a session wraps one duration
 * event. TestCalls.reset must run first, so the validator's cache is empty and the app has a
 * signature to compare.
 */
package com.jalderio.android;

import android.content.Context;

import com.jalderio.android.httptask.host.HostProviderBase;
import com.jalderio.android.httptask.interceptor.CommonHeaderInterceptor;
import com.jalderio.android.interfaces.error.ErrorObject;
import com.jalderio.android.manager.Version.VersionInformation;
import com.jalderio.android.manager.Version.VersionManager;
import com.jalderio.android.manager.sdk.SdkValidator;
import com.jalderio.android.ubt.UBT_Event;
import com.jalderio.android.ubt.UBT_Instance;
import com.jalderio.android.ubt.UBT_Observer;
import com.jalderio.android.ubt.UBT_UserInfo;
import com.jalderio.android.ubt.UserBehaviorUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

/**
 * The README's example, not a test: an app's calls, under Robolectric, against stubs/ApiServer.java
 * at -Dexample.host. Its name keeps it out of the default run: mvn -B test -Dtest=LibraryExample
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {
    /**
     * The system property lets the example point at another server; without it the default host is
     * used.
     */
    private static final String HOST = System.getProperty("example.host", "http://localhost:8080/");

    /**
     * Prints every session, event and user-info call it receives; preProc and postProc do nothing.
     */
    static class PrintingObserver implements UBT_Observer {
        public void preProc(Context ctx) {}
        public void postProc() {}
        public void sessionBegin(Context ctx, int attr) { say("session begins, attr " + attr); }
        public void sessionEnd(Context ctx, int attr) { say("session ends, attr " + attr); }
        public void eventBegin(UBT_Event evnt, int attr) { say("event begins: " + evnt); }
        public void eventEnd(UBT_Event evnt, int attr) { say("event ends: " + evnt); }
        public void userInfo(UBT_UserInfo info) { say("user info " + info); }
    }

    private static void say(String line) {
        System.out.println("observer: " + line);
    }

    /**
     * VersionInformation is printed field by field, error objects through toErrorString, and
     * anything else, such as "ok" or a null when no result came, through String.valueOf.
     */
    private static String describe(Object result) {
        if (result instanceof VersionInformation) {
            VersionInformation info = (VersionInformation) result;
            return "VersionInformation(updateAvailable: " + info.updateAvailable + ", forceUpdate: " + info.forceUpdate
                    + ", uri: " + info.uri + ", message: " + info.message + ")";
        }
        return result instanceof ErrorObject ? ((ErrorObject<?>) result).toErrorString() : String.valueOf(result);
    }

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric's app is unsigned: sign it with src/test/resources/app-cert.der.
        TestCalls.reset(context);

        // One replacement server stands for both hosts here.
        HostProviderBase hosts = new HostProviderBase(HostProviderBase.HOST_TYPE_ALPHA) {
            protected String getProductionHost() { return HOST; }
            protected String getAlphaHost() { return HOST; }
        };
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new CommonHeaderInterceptor.Builder()
                .setUserAgent("LibraryExample/1.0").build()).build();
        // baseUrl gets the alpha host because the provider was built with HOST_TYPE_ALPHA; both
        // hosts are the same here, so either type gives the same URL.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(hosts.getHost()).client(client)
                .addConverterFactory(MoshiConverterFactory.create()).build();

        TestCalls.Results results = new TestCalls.Results();
        // The supplier reports installed version 4 for module "chat"; first() idles the main
        // looper until the callback adds a result, for up to about five seconds.
        new VersionManager(() -> 4, "chat", retrofit).checkVersion(results);
        System.out.println("version check of chat 4: " + describe(results.first()));
        // Clearing is needed because first() returns index 0, which would otherwise still be the
        // version result.
        results.clear();
        new SdkValidator(retrofit).validate(context, "jaldeRioDemo", "jaldeRioSdk", results);
        System.out.println("validation of jaldeRioDemo/jaldeRioSdk: " + describe(results.first()));

        ArrayList<UBT_Observer> observers = new ArrayList<>();
        observers.add(new PrintingObserver());
        // MAIN_PROCESS makes the instance hand calls straight to the observers rather than
        // broadcasting them, as UbtTest shows for other process names.
        UBT_Instance.createInstance(context, UBT_Instance.MAIN_PROCESS, observers);
        UBT_Instance.getInstance().sessionBegin(context, 0);
        UBT_Event play = new UBT_Event("song", "play", UBT_Event.UBT_EVENT_DURATION, "title", "Intro");
        // Events sent through UserBehaviorUtil reach the observers with attr 0, as UbtTest's
        // recorded calls show.
        UserBehaviorUtil.ubtEventBegin(play);
        UserBehaviorUtil.ubtEventEnd(play);
        UBT_Instance.getInstance().sessionEnd(context, 0);
    }
}
