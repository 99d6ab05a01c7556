/*
 * Resolves a host address from a host type fixed at construction. getHost switches on getHostType
 * and delegates to one of two abstract methods that subclasses supply: type 0 goes to
 * getProductionHost and type 1 to getAlphaHost.
 */
package com.jalderio.android.httptask.host;

import android.support.annotation.IntDef;
import android.util.Log;

import com.jalderio.android.httptask.HostProvider;
import com.jalderio.android.utils.jaldeRioUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class HostProviderBase implements HostProvider {
    @SuppressWarnings("unused")
    public static final String TAG = jaldeRioUtils.getLogTag(HostProviderBase.class.getName());

    public static final int HOST_TYPE_PRODUCTION = 0;
    public static final int HOST_TYPE_ALPHA = 1;

    @IntDef({HOST_TYPE_PRODUCTION, HOST_TYPE_ALPHA})
    @Retention(RetentionPolicy.SOURCE)
    public @interface HostType {}

    @HostType
    private int hostType;

    public HostProviderBase(@HostType int hostType) {
        this.hostType = hostType;
    }

    @HostType
    public int getHostType() {
        return hostType;
    }

    @Override
    public String getHost() {
        String host;
        switch (getHostType()) {
            case HOST_TYPE_PRODUCTION:
                host = getProductionHost();
                break;
            case HOST_TYPE_ALPHA:
                host = getAlphaHost();
                break;
            // The IntDef is checked only by lint and is not enforced at run time, so a constructor
            // given, say, 2 lands here; callers then get null and a wtf-level log entry.
            default:
                host = null;
                Log.wtf(TAG, "unknown host type:" + getHostType());
                break;
        }
        return host;
    }

    protected abstract String getProductionHost();
    protected abstract String getAlphaHost();
}
