/*
 * Static helpers shared across the app for screen measurement, soft keyboard control, view fades,
 * URL query parsing, key encoding, network type detection and duration parsing. The class is never
 * instantiated and keeps no mutable state. Each method works only on its arguments and on system
 * services fetched from the given Context or View. Several helpers build on each other:
 * getNavigationBarSize compares getAppUsableScreenSize with getRealScreenSize, parseUrl passes
 * both the query and the fragment through decodeUrl, and the fade and keyboard overloads funnel
 * into one full-argument version.
 */
package com.jalderio.android.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.IntegerRes;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import okhttp3.internal.Util;

public class jaldeRioUtils {

    private static final String CLASS_NAME = jaldeRioUtils.class.getName();

    public static final String APP_TAG = "LIVEhouse";
    public static final String DEFAULT_USER_AGENT = APP_TAG + " " + "inApp";

    /**
     * Joins the app tag and class name with a colon, so a class named Foo logs under
     * "LIVEhouse:Foo".
     */
    public static final String getLogTag(String _className) {
        return String.format("%s:%s", APP_TAG, _className);
    }

    public static final String getLogTag(String _appTag, String _className) {
        return String.format("%s:%s", _appTag, _className);
    }

    /**
     * Rounds the scaled value up rather than truncating, so 101 at ratio 0.5 gives 51, not 50;
     * getWidthWithRatio below does the same for widths.
     */
    public static int getHeightWithRatio(int _height, float _ratio) {
        return (int)Math.ceil(_height * _ratio);
    }

    public static int getWidthWithRatio(int _width, float _ratio) {
        return (int)Math.ceil(_width * _ratio);
    }

    public static DisplayMetrics getDeviceSize(Context _context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)_context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * A null context or configuration gives Configuration.ORIENTATION_UNDEFINED.
     */
    public static int getDeviceOrientation(Context _context) {
        if (_context == null) {
            return Configuration.ORIENTATION_UNDEFINED;
        }

        Configuration config = _context.getResources().getConfiguration();
        if (config == null) {
            return Configuration.ORIENTATION_UNDEFINED;
        }

        return config.orientation;
    }

    /**
     * Relies on getDeviceOrientation, so a null context counts as not landscape.
     */
    public static boolean isLandscapeMode(Context _context) {
        return getDeviceOrientation(_context) == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Compares the area the app may draw in with the physical display size and treats whichever
     * axis is short as the bar. A 1080x1794 usable area on a 1080x1920 display has matching
     * widths, so the result is (1080, 126). A width difference is tested first, so a bar on the
     * right wins over one at the bottom, and equal sizes give (0, 0).
     */
    public static Point getNavigationBarSize(Context _context) {
        Point appUsableSize = getAppUsableScreenSize(_context);
        Point realScreenSize = getRealScreenSize(_context);

        // navigation bar on the right
        if (appUsableSize.x < realScreenSize.x) {
            return new Point(realScreenSize.x - appUsableSize.x, appUsableSize.y);
        }

        // navigation bar at the bottom
        if (appUsableSize.y < realScreenSize.y) {
            return new Point(appUsableSize.x, realScreenSize.y - appUsableSize.y);
        }

        // navigation bar is not present
        return new Point();
    }

    public static Point getAppUsableScreenSize(Context _context) {
        WindowManager windowManager = (WindowManager)_context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    public static Point getRealScreenSize(Context _context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)_context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();

        // From API 17 getRealSize reports the full display. On API 14 to 16 the hidden getRawWidth
        // and getRawHeight methods are called by reflection, falling back to the metrics size if
        // that fails. Below API 14 neither branch runs and the point stays (0, 0).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                size.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                size.y = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception e) {
                display.getMetrics(metrics);
                size.set(metrics.widthPixels, metrics.heightPixels);
            }
        }
        return size;
    }

    /**
     * Treats null and zero length alike, so callers need no separate null check.
     */
    public static boolean isEmptyString(CharSequence _string) {
        return null == _string || 0 == _string.length();
    }

    public static SpannableString addUnderscore(String _txt, int _start, int _end) {
        //1.Check for the passed string, if it is null no point in going further
        if(_txt == null) {
            return null;
        }

        //2. Create SpannableString for the passed string
        SpannableString spanString = new SpannableString(_txt);

        //3. Set the span so that the text is underlined
        spanString.setSpan(new UnderlineSpan(), _start, _end, 0);

        //4. Return Spanned String
        return spanString;
    }

    /**
     * Splits an already extracted query string on & and then on =, URL-decoding both halves. Only
     * pieces with exactly one = become entries: for "a=1&b&c=2=3" only a is kept, and "d=" is
     * dropped too because split discards the trailing empty part. A later duplicate key overwrites
     * an earlier one, and a null input gives an empty Bundle.
     */
    public static Bundle decodeUrl(String s) {
        Bundle params = new Bundle();
        if (s != null) {
            String array[] = s.split("&");

            for (String parameter : array) {
                String v[] = parameter.split("=");

                if (v.length == 2) {
                    try {
                        params.putString(URLDecoder.decode(v[0], CHARSET_UTF_8), URLDecoder.decode(v[1], CHARSET_UTF_8));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return params;
    }

    public static Bundle parseUrl(String url) {
        try {
            URL u = new URL(url);
            Bundle b = decodeUrl(u.getQuery());
            // Fragment pairs are merged after query pairs, so a key present in both takes its
            // fragment value. A URL that the URL class rejects yields an empty Bundle instead of
            // an exception.
            b.putAll(decodeUrl(u.getRef()));
            return b;
        } catch (MalformedURLException e) {
            return new Bundle();
        }
    }

    /**
     * Holds the name of the platform default charset, read once at class load; decodeUrl and
     * encodeURL both pass it to the URL codec.
     */
    public final static String CHARSET_UTF_8 = Charset.defaultCharset().name();
    public static String encodeURL(String _str) {
        String result = _str;
        try {
            // If the charset name is rejected, the input is returned unchanged.
            result = URLEncoder.encode(_str, CHARSET_UTF_8);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String encodeKey(String _str) {
        // Reverses the characters, then Base64-encodes the bytes; with Base64.DEFAULT the output
        // is line-wrapped and ends in a newline. decodeKey undoes both steps in the opposite
        // order, decoding first and reversing last.
        return Base64.encodeToString(new StringBuilder(_str).reverse().toString().getBytes(), Base64.DEFAULT);
    }

    public static String decodeKey(String _str) {
        String decodeStr = null;
        try {
            decodeStr = new String(Base64.decode(_str, Base64.DEFAULT), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return new StringBuilder(decodeStr).reverse().toString();
    }

    /**
     * Changes the window's soft input mode instead of asking the input method directly, so it acts
     * on the window as a whole; hideKeyboard(Window) sets the opposite mode.
     */
    public static void showKeyboard(Window _window) {
        _window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public static void showKeyboard(Activity _activity, View _targetView) {
        // SHOW_IMPLICIT marks the request as one the user did not make explicitly.
        showKeyboard(_activity, _targetView, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showKeyboard(Activity _activity, View _targetView, int _extraFlags) {
        InputMethodManager imm = (InputMethodManager)_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(_targetView, _extraFlags);
    }

    public static void hideKeyboard(Window _window) {
        _window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public static void hideKeyboard(Context _context, IBinder _windowToken) {
        InputMethodManager imm = (InputMethodManager)_context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED on screen.
        imm.hideSoftInputFromWindow(_windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Blocks the calling thread. An interrupt ends the wait early and is only printed, so the
     * caller sees no exception.
     */
    public static void sleep(long _ms) {
        try {
            Thread.sleep(_ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Below KitKat the parent is also asked to lay out and redraw after bringToFront so the new
     * child order is applied; later versions rely on bringToFront alone. A parent that is not a
     * View, such as the view root, is left untouched.
     */
    public static void bringViewToFront(View _view) {
        boolean needInvalidate;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            needInvalidate = true;
        } else {
            needInvalidate = false;
        }

        _view.bringToFront();

        if (needInvalidate) {
            if (_view.getParent() instanceof View) {
                View parent = (View)_view.getParent();
                parent.requestLayout();
                parent.invalidate();
            }
        }
    }


    /**
     * The cast to E is unchecked: the caller picks E, and a view of another type fails with
     * ClassCastException where the result is assigned.
     */
    @SuppressWarnings("unchecked")
    public static <E extends View> E getView(Activity _activity, int _viewId) {
        return (E)_activity.findViewById(_viewId);
    }

    @SuppressWarnings("unchecked")
    public static <E extends View> E getView(View _parentView, int _viewId) {
        return (E)_parentView.findViewById(_viewId);
    }

    /**
     * A null task is ignored and a finished task is left alone. Pending or running tasks are
     * cancelled, and the worker thread is interrupted only when the flag is true.
     */
    public static void cancelAsyncTask(AsyncTask _task, boolean _mayInterruptIfRunning) {
        if (_task == null) {
            return;
        }

        if (_task.getStatus() != AsyncTask.Status.FINISHED) {
            _task.cancel(_mayInterruptIfRunning);
        }
    }

    public static int roundDownToNearestPowerOf2(int n) {
        n--;
        n |= n >> 1; // Divide by 2^k for consecutive doublings of k up to 32,
        n |= n >> 2; // and then or the results.
        n |= n >> 4;
        n |= n >> 8;
        n |= n >> 16;
        n++;
        return n;
    }

    /**
     * Durations in milliseconds; the month and year values are fixed at 30 and 360 days.
     */
    public static final long ONE_SEC = 1000;
    public static final long ONE_MIN = 60 * ONE_SEC;
    public static final long ONE_HOUR = 60 * ONE_MIN;
    public static final long ONE_DAY = 24 * ONE_HOUR;
    public static final long ONE_WEEK = 7 * ONE_DAY;
    public static final long ONE_MONTH = 30 * ONE_DAY;
    public static final long ONE_YEAR = 360 * ONE_DAY;

    public static void fadeOutView(@NonNull final View _view, @IntegerRes int _durationResId, Animator.AnimatorListener _listener) {
        fadeOutView(_view, _durationResId, _listener, 0);
    }

    public static void fadeOutView(@NonNull final View _view, @IntegerRes int _durationResId, Animator.AnimatorListener _listener, long _startDelay) {
        // Reads the duration from an integer resource before delegating, so an unknown id throws
        // here rather than in the animation.
        fadeOutView(_view, (long) _view.getResources().getInteger(_durationResId), _listener, _startDelay);
    }

    /**
     * A View keeps one animator across calls, so a delay left by an earlier call is cleared when
     * none is requested. Without a listener the view is set to GONE when the fade ends; a supplied
     * listener replaces that step and leaves visibility to the caller.
     */
    public static void fadeOutView(@NonNull final View _view, long _duration, Animator.AnimatorListener _listener, long _startDelay) {
        if (_view == null) {
            return;
        }

        ViewPropertyAnimator viewPropertyAnimator = _view.animate();

        if (_startDelay > 0) {
            viewPropertyAnimator.setStartDelay(_startDelay);
        } else if (viewPropertyAnimator.getStartDelay() > 0) {
            viewPropertyAnimator.setStartDelay(0);
        }

        viewPropertyAnimator
            .alpha(0.0f)
            .setDuration(_duration)
            .setListener((_listener != null) ? _listener :
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator _animation) {
                        _view.setVisibility(View.GONE);
                    }
                });
    }

    public static void fadeInView(@NonNull final View _view, @IntegerRes int _durationResId, Animator.AnimatorListener _listener) {
        fadeInView(_view, (long) _view.getResources().getInteger(_durationResId),  _listener);
    }

    public static void fadeInView(@NonNull final View _view, long _duration, Animator.AnimatorListener _listener) {
        if (_view == null) {
            return;
        }

        // Alpha is reset to 0 before the view is shown, so the fade always starts from
        // transparent, even if a fade-out stopped halfway, and the view never flashes at full
        // opacity.
        _view.setAlpha(0.0f);
        if (_view.getVisibility() != View.VISIBLE) {
            _view.setVisibility(View.VISIBLE);
        }

        ViewPropertyAnimator viewPropertyAnimator = _view.animate();

        // Clears any delay that an earlier fadeOutView left on the shared animator, so the fade
        // starts at once. The listener is set even when it is null, which removes one that an
        // earlier fade installed.
        if (viewPropertyAnimator.getStartDelay() > 0) {
            viewPropertyAnimator.setStartDelay(0);
        }

        viewPropertyAnimator
            .alpha(1.0f)
            .setDuration(_duration)
            .setListener(_listener);
    }

    /**
     * Walks down the ContextWrapper chain, because a view's context may wrap its activity in
     * several layers. Returns null once it reaches a context that is not a wrapper without having
     * found an Activity.
     */
    public static Activity getActivity(View _view) {
        Context context = _view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }

            context = ((ContextWrapper)context).getBaseContext();
        }

        return null;
    }

    public static int getStatusBarHeight(Context _context) {
        int result = 0;

        Resources res = _context.getResources();
        // Looks up the platform's own dimen by name; if it is missing the id is 0 and the height
        // stays 0.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }

        return result;
    }

    /**
     * Reads line by line as UTF-8 and appends '\n' after every line, so \r\n endings become \n and
     * a final newline is added even if the input lacked one. A null stream gives an empty string.
     */
    public static String inputStreamToString(InputStream inputStream) throws IOException {
        if (inputStream != null) {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(inputStream, Util.UTF_8));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
            return builder.toString();
        } else {
            return "";
        }
    }

    public static void setViewBackground(View _view, Drawable _drawable) {
        // setBackground exists only from API 16, so older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            _view.setBackgroundDrawable(_drawable);
        } else {
            _view.setBackground(_drawable);
        }
    }

    public static enum NetworkType {
        None,
        Ethernet,
        Wifi,
        Mobile2G,
        Mobile3G,
        Mobile4G,
        Wimax,
        Unknown
    }

    /**
     * No active network, or one that is not yet connected, reports None. Mobile connections are
     * graded by radio technology: the 2G families, then the EVDO, HSPA and UMTS variants as 3G,
     * and LTE as 4G. Any other radio or connection type is Unknown.
     */
    public static NetworkType getCurrentNetworkType(Context _context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)_context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        if (null == activeNetworkInfo) {
            return NetworkType.None;
        }

        boolean isConnected = activeNetworkInfo.isConnected();
        if (!isConnected) {
            return NetworkType.None;
        }

        int activeNetworkType = activeNetworkInfo.getType();
        switch (activeNetworkType) {
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.Ethernet;

            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.Wifi;

            case ConnectivityManager.TYPE_WIMAX:
                return NetworkType.Wimax;

            case ConnectivityManager.TYPE_MOBILE:
                TelephonyManager telephonyManager = (TelephonyManager)_context.getSystemService(Context.TELEPHONY_SERVICE);
                switch (telephonyManager.getNetworkType()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return NetworkType.Mobile2G;

                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        return NetworkType.Mobile3G;

                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return NetworkType.Mobile4G;

                    default:
                        return NetworkType.Unknown;
                }

            default:
                return NetworkType.Unknown;
        }
    }

    /**
     * Returns true only when both strings are non-null and compareTo gives 0; two nulls compare as
     * unequal.
     */
    public static boolean StringsCompare(String str1, String str2) {
        boolean isEqual = false;

        if(str1 != null && str2 != null) {
            int val = str1.compareTo(str2);

            if(val == 0) {
                isEqual = true;
            }
        }

        return isEqual;
    }


    /**
     * Parses strings such as "1h30m" or "45 s" without regard to case. The number before h is
     * hours, and the text after h is kept only if m or s follows; the same rule applies to m.
     * "1h30m" gives 1*3600 + 30*60 = 5400, and "45 s" gives 45 once spaces are removed. Any number
     * that fails to parse makes the whole result 0.
     */
    public static int secondsFromHms(String hms){
        String lowcase = hms.toLowerCase();
        int second = 0;
        int minute = 0;
        int hour = 0;
    	try {
	        if(lowcase.contains("h")){
	                hour = Integer.parseInt(lowcase.split("h")[0].replaceAll(
	                                " ", ""));
	                lowcase = lowcase.contains("m") || lowcase.contains("s") ? lowcase
	                                .split("h")[1] : lowcase;
	        }
	
	        if(lowcase.contains("m")){
	                minute = Integer.parseInt(lowcase.split("m")[0].replaceAll(
	                                " ", ""));
	                lowcase = lowcase.contains("s") ? lowcase.split("m")[1]
	                                : lowcase;
	        }
	
	        if(lowcase.contains("s")){
	                second = Integer.parseInt(lowcase.split("s")[0].replaceAll(
	                                " ", ""));
	        }
    	}catch (Exception e) {
			return 0;
		}
        return hour*60*60 + minute*60 + second;
    }
}
