package com.jalderio.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.os.Looper;

import com.jalderio.android.manager.Version.VersionCheckError;
import com.jalderio.android.manager.Version.VersionInformation;
import com.jalderio.android.manager.Version.VersionManager;
import com.jalderio.android.manager.sdk.SdkValidationError;
import com.jalderio.android.manager.sdk.SdkValidator;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

/**
 * Helpers of the tests: Retrofit as an app builds it, waits on the main looper, static resets.
 */
public final class TestCalls {

    public static Retrofit retrofit(HttpUrl baseUrl) {
        return new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(MoshiConverterFactory.create()).build();
    }

    /** Retrofit hands callbacks to the main looper; idles it until done or about 5 seconds pass. */
    public static void idleMainUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public static Field staticField(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Empties SdkValidator's shared cache and signs the app with src/test/resources/app-cert.der. */
    public static void reset(Context context) throws Exception {
        ((Map<?, ?>) staticField(SdkValidator.class, "hashKeyCache").get(null)).clear();
        try (InputStream in = TestCalls.class.getResourceAsStream("/app-cert.der")) {
            shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                    new Signature[]{new Signature(in.readAllBytes())};
        }
    }

    /** An app's listener of both managers: keeps each VersionInformation, "ok" or error it is told. */
    public static class Results extends ArrayList<Object> implements VersionManager.ResultListener, SdkValidator.ValidationResultListener {
        @Override
        public void onCheckCompleted(VersionInformation information) {
            add(information);
        }

        @Override
        public void onCheckFailed(VersionCheckError error) {
            add(error);
        }

        @Override
        public void onSuccess() {
            add("ok");
        }

        @Override
        public void onFailure(SdkValidationError validationError) {
            add(validationError);
        }

        /** The first result, once one has come; null if none came. */
        public Object first() throws InterruptedException {
            idleMainUntil(() -> !isEmpty());
            return isEmpty() ? null : get(0);
        }
    }
}
