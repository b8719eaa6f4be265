/*
 * Process-wide holder of a native handle that forwards pending-consent results to registered
 * ZoomPendingConsentMgrUIListener objects. getInstance creates the object once and returns null
 * whenever its handle is 0. ApplyPendingConsentCallback hands the account id and result code to
 * each matching listener, and finalize releases the handle.
 */
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.core.data.ListenerList;
import us.zoom.core.interfaces.IListener;

public class ZoomPendingConsentMgrUI {
    @Nullable
    private static ZoomPendingConsentMgrUI instance;
    @NonNull
    private ListenerList listenerList = new ListenerList();
    private long nativeHandle;

    public static abstract class ZoomPendingConsentMgrUIListener implements IListener {
        protected void ApplyPendingConsentCallback(@Nullable String accountId, int resultCode) {
        }
    }

    @Nullable
    public static synchronized ZoomPendingConsentMgrUI getInstance() {
        if (instance == null) {
            instance = new ZoomPendingConsentMgrUI();
        }
        // nativeHandle is set only in the constructor. If the first initNativeHandleImpl returns
        // 0, the instance keeps that value, and every later call also returns null.
        if (instance.nativeHandle == 0) {
            return null;
        }
        return instance;
    }

    protected ZoomPendingConsentMgrUI() {
        this.nativeHandle = initNativeHandleImpl();
    }

    private native long initNativeHandleImpl();

    private native void uninitNativeHandleImpl(long handle);

    protected void ApplyPendingConsentCallback(@Nullable String accountId, int resultCode) {
        try {
            for (IListener listener : this.listenerList.getAll()) {
                // The instanceof check skips any list entry that is not a
                // ZoomPendingConsentMgrUIListener, rather than failing on a cast.
                if (listener instanceof ZoomPendingConsentMgrUIListener) {
                    ((ZoomPendingConsentMgrUIListener) listener).ApplyPendingConsentCallback(accountId, resultCode);
                }
            }
        } catch (Throwable th) {
            // Any Throwable from a listener stops the loop, so later listeners miss this result.
            // The error goes to the default uncaught-exception handler.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), th);
        }
    }

    public void addListener(@NonNull ZoomPendingConsentMgrUIListener listener) {
        this.listenerList.add(listener);
    }

    @Override
    protected void finalize() throws Throwable {
        // Object.finalize runs first. A nonzero handle is then released and reset to 0.
        super.finalize();
        if (this.nativeHandle != 0) {
            uninitNativeHandleImpl(this.nativeHandle);
        }
        this.nativeHandle = 0;
    }

    public long getNativeHandle() {
        return this.nativeHandle;
    }

    public void removeListener(@NonNull ZoomPendingConsentMgrUIListener listener) {
        this.listenerList.remove(listener);
    }
}
