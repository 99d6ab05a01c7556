package com.jalderio.android.ubt;

import android.content.Context;

/**
 * UBT Framework - Observer Pattern
 * Implemented by the app and handed in to UBT_Instance.createInstance.
 */
public interface UBT_Observer {
    void preProc(Context ctx);

    void postProc();

    void sessionBegin(Context ctx, int attr);

    void sessionEnd(Context ctx, int attr);

    void eventBegin(UBT_Event evnt, int attr);

    void eventEnd(UBT_Event evnt, int attr);

    void userInfo(UBT_UserInfo info);
}
