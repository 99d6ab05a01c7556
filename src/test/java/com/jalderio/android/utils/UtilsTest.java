package com.jalderio.android.utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void jsonStringsNumbersArraysAndPuts() throws Exception {
        JSONObject obj = new JSONObject("{\"empty\":\"\",\"nul\":null,\"html\":\"x &amp; y&lt;br/&gt;z\",\"n\":5,\"bad\":\"q\",\"b\":true}");
        assertEquals("", jaldeRioJSONUtil.getJSONString(obj, "empty"));
        assertEquals("def", jaldeRioJSONUtil.getJSONString(obj, "nul", "def"));
        assertEquals("def", jaldeRioJSONUtil.getJSONString(obj, "missing", "def"));
        assertEquals("x & y\nz", jaldeRioJSONUtil.getJSONString(obj, "html"));
        assertEquals("x &amp; y&lt;br/&gt;z", jaldeRioJSONUtil.getJSONString(obj, "html", "", false));
        assertNull(jaldeRioJSONUtil.getJSONString(null, "html"));

        assertEquals(5, jaldeRioJSONUtil.getJSONInt(obj, "n"));
        assertEquals(9, jaldeRioJSONUtil.getJSONInt(obj, "bad", 9));
        assertEquals(-1, jaldeRioJSONUtil.getJSONLong(obj, "bad"));
        assertEquals(0, jaldeRioJSONUtil.getJSONLong(null, "n"));
        assertTrue(Double.isNaN(jaldeRioJSONUtil.getJSONDouble(obj, "bad")));
        assertTrue(jaldeRioJSONUtil.getJSONBoolean(obj, "b"));
        assertTrue(jaldeRioJSONUtil.getJSONBoolean(obj, "missing", true));
        assertNull(jaldeRioJSONUtil.newJSONObject("[1]"));

        JSONArray array = jaldeRioJSONUtil.newJSONArray("[\"a\",\" \",{\"k\":1},[2]]");
        assertEquals(Arrays.asList("a", "{\"k\":1}", "[2]"), jaldeRioJSONUtil.getListFromJSONArray(array));
        assertEquals(1, jaldeRioJSONUtil.getJSONObjectFromJSONArray(array, 2).getInt("k"));
        assertNull(jaldeRioJSONUtil.getJSONObjectFromJSONArray(array, 0));
        assertNull(jaldeRioJSONUtil.getJSONArrayFromJSONArray(array, 4));
        assertEquals(2, jaldeRioJSONUtil.getJSONArrayFromJSONArray(array, 3).getInt(0));
        assertEquals("a", jaldeRioJSONUtil.getObjectFromJSONArray(array, 0));

        jaldeRioJSONUtil.putJSONData(obj, "put", 3);
        assertEquals(3, obj.getInt("put"));
        jaldeRioJSONUtil.putJSONData(obj, "put", null);
        assertFalse(obj.has("put"));
        jaldeRioJSONUtil.putJSONData(null, "put", 3);
    }

    @Test
    public void numbersAbbreviateAndGroup() {
        assertEquals("999", jaldeRioNumberConversion.convertString("999"));
        assertEquals("1K", jaldeRioNumberConversion.convertString("1999"));
        assertEquals("1M", jaldeRioNumberConversion.convertLong(1999999));
        assertEquals("", jaldeRioNumberConversion.convertString("12a"));
        assertEquals("1,234,567", jaldeRioNumberConversion.convertStringDotType("1234567"));
        assertEquals("", jaldeRioNumberConversion.convertStringDotType(null));
    }

    enum Color { RED, Green }

    @Test
    public void enumsAreFoundByName() {
        assertEquals(Color.Green, EnumUtils.searchEnum(Color.class, "Green", Color.RED));
        assertEquals(Color.RED, EnumUtils.searchEnum(Color.class, "green", Color.RED));
        assertEquals(Color.Green, EnumUtils.searchEnum(Color.class, "GREEN", null, false));
        assertNull(EnumUtils.searchEnum(Color.class, null, null));
    }

    @Test
    public void urlsAndKeysEncodeAndDecode() {
        Bundle params = jaldeRioUtils.decodeUrl("a=1&b=x%20y&c=&d=1=2");
        assertEquals("1", params.getString("a"));
        assertEquals("x y", params.getString("b"));
        assertEquals(2, params.size());
        Bundle url = jaldeRioUtils.parseUrl("https://h.example/p?a=1&b=2#b=3&c=4");
        assertEquals("1", url.getString("a"));
        assertEquals("3", url.getString("b"));
        assertEquals("4", url.getString("c"));
        assertTrue(jaldeRioUtils.parseUrl("not a url").isEmpty());
        assertEquals("a+b%26c%3D", jaldeRioUtils.encodeURL("a b&c="));
        assertEquals("Y2Jh\n", jaldeRioUtils.encodeKey("abc"));
        assertEquals("abc", jaldeRioUtils.decodeKey("Y2Jh\n"));
    }

    @Test
    public void textHelpers() throws Exception {
        assertEquals(3723, jaldeRioUtils.secondsFromHms("1h 2m 3s"));
        assertEquals(90, jaldeRioUtils.secondsFromHms("90S"));
        assertEquals(7200, jaldeRioUtils.secondsFromHms("2h"));
        assertEquals(0, jaldeRioUtils.secondsFromHms("xh 2m"));
        assertTrue(jaldeRioUtils.StringsCompare("a", "a"));
        assertFalse(jaldeRioUtils.StringsCompare("a", "b"));
        assertFalse(jaldeRioUtils.StringsCompare(null, null));
        SpannableString underlined = jaldeRioUtils.addUnderscore("hello", 1, 3);
        UnderlineSpan span = underlined.getSpans(0, 5, UnderlineSpan.class)[0];
        assertEquals(1, underlined.getSpanStart(span));
        assertEquals(3, underlined.getSpanEnd(span));
        assertNull(jaldeRioUtils.addUnderscore(null, 0, 0));
        assertTrue(jaldeRioUtils.isEmptyString(""));
        assertFalse(jaldeRioUtils.isEmptyString(" "));
        assertEquals("a\nb\n", jaldeRioUtils.inputStreamToString(new ByteArrayInputStream("a\r\nb".getBytes())));
        assertEquals("", jaldeRioUtils.inputStreamToString(null));
    }

    @Test
    public void screenAndDevice() {
        assertTrue(jaldeRioUtils.getDeviceSize(context).widthPixels > 0);
        assertEquals(0, jaldeRioUtils.getDeviceOrientation(null));
        RuntimeEnvironment.setQualifiers("land");
        assertTrue(jaldeRioUtils.isLandscapeMode(context));
        RuntimeEnvironment.setQualifiers("port");
        assertEquals(Configuration.ORIENTATION_PORTRAIT, jaldeRioUtils.getDeviceOrientation(context));
        assertEquals(new Point(), jaldeRioUtils.getNavigationBarSize(context));
        assertTrue(jaldeRioUtils.getStatusBarHeight(context) > 0);
        assertEquals(34, jaldeRioUtils.getHeightWithRatio(100, 0.333f));

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(jaldeRioUtils.NetworkType.None, jaldeRioUtils.getCurrentNetworkType(context));
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(jaldeRioUtils.NetworkType.Wifi, jaldeRioUtils.getCurrentNetworkType(context));
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals(jaldeRioUtils.NetworkType.None, jaldeRioUtils.getCurrentNetworkType(context));
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals(jaldeRioUtils.NetworkType.Mobile4G, jaldeRioUtils.getCurrentNetworkType(context));
    }

    @Test
    public void viewHelpers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        View first = new View(activity);
        first.setId(42);
        View second = new View(activity);
        frame.addView(first);
        frame.addView(second);
        activity.setContentView(frame);

        assertSame(first, jaldeRioUtils.getView(activity, 42));
        assertSame(activity, jaldeRioUtils.getActivity(first));
        assertNull(jaldeRioUtils.getActivity(new View(context)));
        jaldeRioUtils.bringViewToFront(first);
        assertSame(first, frame.getChildAt(1));
        ColorDrawable background = new ColorDrawable(0xff336699);
        jaldeRioUtils.setViewBackground(first, background);
        assertSame(background, first.getBackground());

        jaldeRioUtils.fadeOutView(first, android.R.integer.config_shortAnimTime, null, 50);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, first.getVisibility());
        assertEquals(0f, first.getAlpha(), 0f);
        jaldeRioUtils.fadeInView(first, 100L, null);
        assertEquals(View.VISIBLE, first.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, first.getAlpha(), 0f);

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        jaldeRioUtils.showKeyboard(activity, first);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        jaldeRioUtils.hideKeyboard(activity, first.getWindowToken());
        assertFalse(shadowOf(imm).isSoftInputVisible());
        jaldeRioUtils.showKeyboard(activity.getWindow());
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE,
                activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);

        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                return null;
            }
        };
        jaldeRioUtils.cancelAsyncTask(task, true);
        assertTrue(task.isCancelled());
        jaldeRioUtils.cancelAsyncTask(null, true);

        assertEquals(8, jaldeRioUtils.roundDownToNearestPowerOf2(5));
    }
}
