package com.jalderio.android.ubt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Carries sessions and events from other processes to the main process, where UBT_Instance hands
 * them to the observers. Declared in the library's manifest.
 */
public class UBTEventBroadcastReciever extends BroadcastReceiver {
    private static final String EXTRA_EVENT_TYPE = "ubtEventType";
    private static final String EXTRA_EVENT = "ubtEvent";

    public enum EventType {
        StartSession,
        EndSession,
        BeginEvent,
        EndEvent
    }

    /**
     * The event is null for sessions. The attr of the original call is not sent; 0 is passed on.
     */
    public static void broadcastEventToMainProcess(Context ctx, EventType type, UBT_Event evnt) {
        Intent intent = new Intent(ctx, UBTEventBroadcastReciever.class);
        intent.putExtra(EXTRA_EVENT_TYPE, type.name());
        intent.putExtra(EXTRA_EVENT, evnt);
        ctx.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        UBT_Instance ubt = UBT_Instance.getInstance();
        if (null == ubt) return;

        UBT_Event evnt = intent.getParcelableExtra(EXTRA_EVENT);
        switch (EventType.valueOf(intent.getStringExtra(EXTRA_EVENT_TYPE))) {
            case StartSession:
                ubt.sessionBegin(context, 0);
                break;
            case EndSession:
                ubt.sessionEnd(context, 0);
                break;
            case BeginEvent:
                ubt.eventBegin(evnt, 0);
                break;
            case EndEvent:
                ubt.eventEnd(evnt, 0);
                break;
        }
    }
}
