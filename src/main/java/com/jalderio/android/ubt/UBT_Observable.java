/*
 * Keeps a list of observers and passes each notification to them in registration order. In the
 * tracked process, session and event notifications go to the local observers. In other processes
 * they are sent through UBTEventBroadcastReciever with the matching EventType, so UBT_Instance
 * must already exist. preProc, postProc and userInfo always go to local observers. The context is
 * held weakly: if it has been collected when an event broadcast is needed, that notification is
 * dropped.
 */
package com.jalderio.android.ubt;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Vector;

/**
 * UBT Framework - Observer Pattern
 * Subject & Observable definition
 */
public class UBT_Observable {
    public UBT_Observable(){

    }

    /**
     * A null context leaves contextRef null.
     */
    public UBT_Observable(Context ctx){
        this();
        if(null != ctx) {
            contextRef = new WeakReference<Context>(ctx);
        }
    }

    /**
     * A weak reference, so this object does not keep the context alive.
     */
    protected WeakReference<Context> contextRef = null;

    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();

        if(null != mObservers) {
            mObservers.clear();
            mObservers = null;
        }
    }

    // Register::Add_Detach
    public void registerObserver(UBT_Observer obv){
        // Vector accepts duplicates, so an observer registered twice is notified twice.
        mObservers.add(obv);
    };

    // Register::Remove
    public void removeObserver(UBT_Observer obv){
        // Removes only the first matching entry.
        mObservers.remove(obv);
    };

    // Notify --- Pre Proc
    public void preProc(){
        // ctx is null if the context has been collected, and observers receive it as it is.
        Context ctx = contextRef.get();
        for(int ii = 0; ii < mObservers.size(); ii++){
            UBT_Observer obv = mObservers.get(ii);
            obv.preProc(ctx);
        }
    };

    // Notify --- Post Proc
    public void postProc(){
        for(int ii = 0; ii < mObservers.size(); ii++){
            UBT_Observer obv = mObservers.get(ii);
            obv.postProc();
        }
    };

    // Notify --- Session Begin
    public void sessionBegin(Context ctx, int attr){
        // Off the tracked process, the broadcast uses the caller's ctx instead of the stored one,
        // carries no payload and drops attr.
        if(UBT_Instance.getInstance().isTrackedProcess()) {
            for (int ii = 0; ii < mObservers.size(); ii++) {
                UBT_Observer obv = mObservers.get(ii);
                obv.sessionBegin(ctx, attr);
            }
        } else {
            if(ctx != null) {
                UBTEventBroadcastReciever.broadcastEventToMainProcess(ctx, UBTEventBroadcastReciever.EventType.StartSession, null);
            }
        }
    };

    // Notify --- Session End
    public void sessionEnd(Context ctx, int attr){
        if(UBT_Instance.getInstance().isTrackedProcess()) {
            for (int ii = 0; ii < mObservers.size(); ii++) {
                UBT_Observer obv = mObservers.get(ii);
                obv.sessionEnd(ctx, attr);
            }
        } else {
            if(ctx != null) {
                UBTEventBroadcastReciever.broadcastEventToMainProcess(ctx, UBTEventBroadcastReciever.EventType.EndSession, null);
            }
        }
    };

    // Notify --- Event Begin
    public void eventBegin(UBT_Event evnt, int attr){
        // Off the tracked process, the event itself is sent as the Parcelable payload and attr is
        // dropped.
        if(UBT_Instance.getInstance().isTrackedProcess()) {
            for (int ii = 0; ii < mObservers.size(); ii++) {
                UBT_Observer obv = mObservers.get(ii);
                obv.eventBegin(evnt, attr);
            }
        } else {
            // There is no ctx parameter here, so the weakly held context is used, and nothing is
            // sent once it is gone.
            Context ctx = contextRef.get();
            if(null != ctx) {
                UBTEventBroadcastReciever.broadcastEventToMainProcess(ctx, UBTEventBroadcastReciever.EventType.BeginEvent, evnt);
            }
        }
    };

    // Notify --- Event End
    public void eventEnd(UBT_Event evnt, int attr){
        if(UBT_Instance.getInstance().isTrackedProcess()) {
            for (int ii = 0; ii < mObservers.size(); ii++) {
                UBT_Observer obv = mObservers.get(ii);
                obv.eventEnd(evnt, attr);
            }
        } else {
            Context ctx = contextRef.get();
            if(null != ctx) {
                UBTEventBroadcastReciever.broadcastEventToMainProcess(ctx, UBTEventBroadcastReciever.EventType.EndEvent, evnt);
            }
        }
    };

    // Notify --- User Info
    public void userInfo(UBT_UserInfo info){
        // Not gated by the tracked-process check, so it runs in every process.
        for(int ii = 0; ii < mObservers.size(); ii++){
            UBT_Observer obv = mObservers.get(ii);
            obv.userInfo(info);
        }
    }

    /**
     * Vector synchronizes each single call, but the loops read size() and get() as separate calls.
     */
    public Vector<UBT_Observer> mObservers = new Vector<UBT_Observer>();

};
