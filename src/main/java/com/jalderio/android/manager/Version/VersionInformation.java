package com.jalderio.android.manager.Version;

/**
 * Result of a version check: whether a newer version exists, whether the app must update, and
 * where and why.
 */
public class VersionInformation {
    public final boolean updateAvailable;
    public final boolean forceUpdate;
    public final String uri;
    public final String message;

    public VersionInformation(boolean updateAvailable, boolean forceUpdate, String uri, String message) {
        this.updateAvailable = updateAvailable;
        this.forceUpdate = forceUpdate;
        this.uri = uri;
        this.message = message;
    }
}
