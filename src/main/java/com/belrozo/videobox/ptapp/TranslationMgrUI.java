/*
 * Receives translation results as serialized TranslationInfo bytes and forwards each parsed
 * result, with its request id and callBack string, to every registered TranslationUICallback.
 * Notify_TranslationDone dispatches only while zmMessengerInst yields a messenger, and a malformed
 * payload is dropped without a callback. The constructor passes itself to messengerInst.a, then
 * acquires the native handle that release frees.
 */
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import com.google.protobuf.InvalidProtocolBufferException;
import us.zoom.core.data.ListenerList;
import us.zoom.core.helper.ZMLog;
import us.zoom.core.interfaces.IListener;
import us.zoom.proguard.c30;
import us.zoom.proguard.md3;

public class TranslationMgrUI implements c30 {
    private static final String TAG = "TranslationManagerUI";
    private long mNativeHandle;
    @NonNull
    private ListenerList mListenerList = new ListenerList();
    private md3 zmMessengerInst;

    public TranslationMgrUI(@NonNull md3 messengerInst) {
        this.zmMessengerInst = messengerInst;
        messengerInst.a(this);
        init();
    }

    /**
     * reqId and callBack are forwarded untouched, so a listener can match the result to its own
     * request.
     */
    private void onTranslationDoneImpl(int reqId, @Nullable IMProtos.TranslationInfo translationInfo, @NonNull String callBack) {
        for (IListener listener : this.mListenerList.getAll()) {
            ((ITranslationUICallback) listener).onTranslationDone(reqId, translationInfo, callBack);
        }
    }

    public interface ITranslationUICallback extends IListener {
        void onTranslationDone(int reqId, @Nullable IMProtos.TranslationInfo translationInfo, @NonNull String callBack);
    }

    public static abstract class TranslationUICallback implements ITranslationUICallback {
        @Override
        public void onTranslationDone(int reqId, IMProtos.TranslationInfo translationInfo, @NonNull String callBack) {
        }
    }

    protected void Notify_TranslationDone(int reqId, byte[] data, @NonNull String callBack) {
        ZMLog.d(TAG, "Notify_TranslationDone");
        ZoomMessenger messenger = this.zmMessengerInst.getZoomMessenger();
        // With no messenger, the data is not parsed and no listener is called.
        if (messenger != null) {
            try {
                // An InvalidProtocolBufferException from parseFrom is caught below, and no
                // listener hears about that result.
                onTranslationDoneImpl(reqId, IMProtos.TranslationInfo.parseFrom(data), callBack);
            } catch (InvalidProtocolBufferException e) {
            }
        }
    }

    /**
     * Re-adding the same instance removes it first and then adds it once. A null argument does
     * nothing.
     */
    public void addListener(@Nullable TranslationUICallback l) {
        if (l != null) {
            for (IListener listener : this.mListenerList.getAll()) {
                if (listener == l) {
                    removeListener((TranslationUICallback) listener);
                }
            }
            ZMLog.d(TAG, "adding a listener for translation");
            this.mListenerList.add(l);
        }
    }

    public long getNativeHandle() {
        return this.mNativeHandle;
    }

    protected void init() {
        // A failed nativeInit is logged and leaves mNativeHandle at 0, so isInitialized returns
        // false.
        try {
            this.mNativeHandle = nativeInit();
        } catch (Throwable e) {
            ZMLog.e(TAG, e, "init TranslationManagerUI failed");
        }
    }

    protected boolean isInitialized() {
        return this.mNativeHandle != 0;
    }

    @Override
    public void release() {
        // Setting the handle to 0 afterward makes repeated release calls harmless.
        if (this.mNativeHandle != 0) {
            nativeUninit(this.mNativeHandle);
            this.mNativeHandle = 0;
        }
    }

    public void removeListener(TranslationUICallback l) {
        this.mListenerList.remove(l);
    }

    private native long nativeInit();

    private native long nativeUninit(long handle);
}
