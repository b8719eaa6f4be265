/*
 * Bridges a native personal-folder module to Java listeners. A shared instance gets a native
 * handle from nativeInit, retries while that handle is still 0, and frees it with nativeUninit
 * when the object is finalized. Protected entry points receive folder events as serialized
 * protobuf bytes or as plain strings and lists. Each one wraps a private Impl method in a catch
 * that hands any Throwable to the default uncaught-exception handler. The Impl methods decode the
 * bytes into IMProtos messages, leave the message null if decoding fails, and pass the result to
 * each listener in turn. Notify_ events carry only the payload, while On_ events also carry an id
 * string and an int.
 */
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import com.google.protobuf.InvalidProtocolBufferException;
import us.zoom.core.data.ListenerList;
import us.zoom.core.helper.ZMLog;
import us.zoom.core.interfaces.IListener;

/**
 * Zoom Personal Folder 功能模块的 java 层对接封装
 */
public class ZoomPersonalFolderUI {
    private static final String TAG = "ZoomPersonalFolderUI";

    /**
     * Lazily created shared instance; it is read and written only inside the synchronized
     * getInstance, so the class lock guards it.
     */
    @Nullable
    private static ZoomPersonalFolderUI instance;

    /**
     * Handle returned by nativeInit. The value 0 means initialization has not succeeded, and both
     * initialized() and finalize() test for it.
     */
    private long mNativeHandle = 0;
    /**
     * Registered listeners. addListener is the only way entries are added and it accepts only
     * IZoomPersonalFolderUIListener, so the casts in the dispatch loops hold for every entry.
     */
    @NonNull
    private ListenerList mListenerList = new ListenerList();

    /**
     * The constructor already tries native init, so an instance made directly, outside
     * getInstance, also ends up with a handle or a logged failure.
     */
    public ZoomPersonalFolderUI() {
        init();
    }

    @NonNull
    public synchronized static ZoomPersonalFolderUI getInstance() {
        if (instance == null) {
            instance = new ZoomPersonalFolderUI();
        }
        // Example: on the first call the constructor runs init. If nativeInit threw, the handle is
        // still 0, initialized() returns false, and init runs a second time before the instance is
        // returned. Every later call retries while the handle stays 0, so the returned instance
        // can still be uninitialized.
        if (!instance.initialized()) {
            instance.init();
        }

        return instance;
    }

    /**
     * Any Throwable is logged and swallowed, including the UnsatisfiedLinkError thrown when the
     * native method is not linked. mNativeHandle then keeps its previous value.
     */
    private void init() {
        try {
            mNativeHandle = nativeInit();
        } catch (Throwable throwable) {
            ZMLog.e(TAG, throwable, "init ZoomPersonalFolderUI failed");
        }
    }

    private boolean initialized() {
        return mNativeHandle != 0;
    }
    private void notifyAddMemberToFolderImpl(@Nullable byte[] data) {
        ZMLog.d(TAG, "notifyAddMemberToFolderImpl begin");

        // On a parse error param stays null and the listeners are still called with null, which is
        // why the listener parameters are @Nullable.
        IMProtos.AddMemberToPersonalFolderParam param = null;
        try {
            param = IMProtos.AddMemberToPersonalFolderParam.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            ZMLog.e(TAG, "notifyAddMemberToFolderImpl proto parse failed!");
        }

        // Listeners run in the order getAll returns them. An exception from one stops the loop,
        // skips the rest, and surfaces in the calling wrapper's catch.
        IListener[] listeners = mListenerList.getAll();
        for (IListener listener : listeners) {
            ((IZoomPersonalFolderUIListener) listener).Notify_AddMemberToFolder(param);
        }

        ZMLog.d(TAG, "notifyAddMemberToFolderImpl end");
    }

    /**
     * Same decode-then-dispatch pattern as the add-member event, using CreatePersonalFolderParam.
     */
    private void notifyCreateFolderImpl(@Nullable byte[] data) {
        ZMLog.d(TAG, "notifyCreateFolderImpl begin");
        IMProtos.CreatePersonalFolderParam param = null;
        try {
            param = IMProtos.CreatePersonalFolderParam.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            ZMLog.e(TAG, "notifyCreateFolderImpl proto parse failed!");
        }

        IListener[] listeners = mListenerList.getAll();
        for (IListener listener : listeners) {
            ((IZoomPersonalFolderUIListener) listener).Notify_CreateFolder(param);
        }

        ZMLog.d(TAG, "notifyCreateFolderImpl end");
    }

    /**
     * No decoding here: folderId is forwarded exactly as received, null included.
     */
    private void notifyDeleteFolderImpl(@Nullable String folderId) {
        ZMLog.d(TAG, "notifyDeleteFolderImpl begin");
        IListener[] listeners = mListenerList.getAll();
        for (IListener listener : listeners) {
            ((IZoomPersonalFolderUIListener) listener).Notify_DeleteFolder(folderId);
        }

        ZMLog.d(TAG, "notifyDeleteFolderImpl end");
    }

    /**
     * Both arguments go to each listener as the same references, without decoding or copying.
     */
    private void notifyDeleteMemberFromFolderImpl(@Nullable String folderId, @Nullable List<String> memberIds) {
        ZMLog.d(TAG, "notifyDeleteMemberFromFolderImpl begin");

        IListener[] listeners = mListenerList.getAll();
        for (IListener listener : listeners) {
            ((IZoomPersonalFolderUIListener) listener).Notify_DeleteMemberFromFolder(folderId, memberIds);
        }

        ZMLog.d(TAG, "notifyDeleteMemberFromFolderImpl end");
    }

    /**
     * The only event with no payload at all.
     */
    private void notifyPersonalFolderDataReadyImpl() {
        ZMLog.d(TAG, "notifyPersonalFolderDataReadyImpl begin");

        IListener[] listeners = mListenerList.getAll();
        for (IListener listener : listeners) {
            ((IZoomPersonalFolderUIListener) listener).Notify_PersonalFolderDataReady();
        }

        ZMLog.d(TAG, "notifyPersonalFolderDataReadyImpl end");
    }

    /**
     * The bytes hold a PersonalFolderInfoList wrapper. Listeners receive only its folder info
     * list, or null when decoding failed, never the wrapper itself.
     */
    private void notifyUpdateFolderImpl(@Nullable byte[] data) {
        ZMLog.d(TAG, "notifyUpdateFolderImpl begin");
        IMProtos.PersonalFolderInfoList list = null;
        try {
            list = IMProtos.PersonalFolderInfoList.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            ZMLog.e(TAG, "notifyUpdateFolderImpl proto parse failed!");
        }

        IListener[] listeners = mListenerList.getAll();
        for (IListener listener : listeners) {
            ((IZoomPersonalFolderUIListener) listener).Notify_UpdateFolder(list == null ? null : list.getFolderInfosList());
        }

        ZMLog.d(TAG, "notifyUpdateFolderImpl end");
    }

    /**
     * Decoded as UpdatePersonalFolderMemberParam, with null on a parse error as in the other
     * decoders.
     */
    private void notifyUpdateFolderMembersImpl(@Nullable byte[] data) {
        ZMLog.d(TAG, "notifyUpdateFolderMembersImpl begin");
        IMProtos.UpdatePersonalFolderMemberParam param = null;
        try {
            param = IMProtos.UpdatePersonalFolderMemberParam.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            ZMLog.e(TAG, "notifyUpdateFolderMembersImpl proto parse failed!");
        }

        IListener[] listeners = mListenerList.getAll();
        for (IListener listener : listeners) {
            ((IZoomPersonalFolderUIListener) listener).Notify_UpdateFolderMembers(param);
        }

        ZMLog.d(TAG, "notifyUpdateFolderMembersImpl end");
    }

    /**
     * On_ variant: after decoding, id and idx are appended unchanged behind the payload. The
     * interface calls the id parameter folderId.
     */
    private void onAddMemberToFolderImpl(@Nullable String id, int idx, @Nullable byte[] data) {
        ZMLog.d(TAG, "onAddMemberToFolderImpl begin");

        IMProtos.AddMemberToPersonalFolderParam param = null;
        try {
            param = IMProtos.AddMemberToPersonalFolderParam.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            ZMLog.e(TAG, "onAddMemberToFolderImpl proto parse failed!");
        }


        IListener[] listeners = mListenerList.getAll();
        for (IListener listener : listeners) {
            ((IZoomPersonalFolderUIListener) listener).On_AddMemberToFolder(param, id, idx);
        }

        ZMLog.d(TAG, "onAddMemberToFolderImpl end");
    }

    /**
     * Same as onAddMemberToFolderImpl, but decodes a CreatePersonalFolderParam.
     */
    private void onCreateFolderImpl(@Nullable String id, int idx, @Nullable byte[] data) {
        ZMLog.d(TAG, "onCreateFolderImpl begin");
        IMProtos.CreatePersonalFolderParam param = null;
        try {
            param = IMProtos.CreatePersonalFolderParam.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            ZMLog.e(TAG, "onCreateFolderImpl proto parse failed!");
        }

        IListener[] listeners = mListenerList.getAll();
        for (IListener listener : listeners) {
            ((IZoomPersonalFolderUIListener) listener).On_CreateFolder(param, id, idx);
        }

        ZMLog.d(TAG, "onCreateFolderImpl end");
    }

    /**
     * The order flips here. Listeners get folderId first and id second, matching
     * On_DeleteFolder(folderId, id, idx).
     */
    private void onDeleteFolderImpl(@Nullable String id, @Nullable String folderId, int idx) {
        ZMLog.d(TAG, "onDeleteFolderImpl begin");

        IListener[] listeners = mListenerList.getAll();
        for (IListener listener : listeners) {
            ((IZoomPersonalFolderUIListener) listener).On_DeleteFolder(folderId, id, idx);
        }

        ZMLog.d(TAG, "onDeleteFolderImpl end");
    }

    /**
     * Reordered likewise: folderId moves to the front, followed by memberIds, id and idx.
     */
    private void onDeleteMemberFromFolderImpl(@Nullable String id, @Nullable List<String> memberIds, @Nullable String folderId, int idx) {
        ZMLog.d(TAG, "onDeleteMemberFromFolderImpl begin");

        IListener[] listeners = mListenerList.getAll();
        for (IListener listener : listeners) {
            ((IZoomPersonalFolderUIListener) listener).On_DeleteMemberFromFolder(folderId, memberIds, id, idx);
        }

        ZMLog.d(TAG, "onDeleteMemberFromFolderImpl end");
    }

    /**
     * Unwraps the decoded list as notifyUpdateFolderImpl does, then adds id and idx.
     */
    private void onUpdateFolderImpl(@Nullable String id, int idx, @Nullable byte[] data) {
        ZMLog.d(TAG, "onUpdateFolderImpl begin");
        IMProtos.PersonalFolderInfoList list = null;
        try {
            list = IMProtos.PersonalFolderInfoList.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            ZMLog.e(TAG, "onUpdateFolderImpl proto parse failed!");
        }

        IListener[] listeners = mListenerList.getAll();
        for (IListener listener : listeners) {
            ((IZoomPersonalFolderUIListener) listener).On_UpdateFolder(list == null ? null : list.getFolderInfosList(), id, idx);
        }

        ZMLog.d(TAG, "onUpdateFolderImpl end");
    }

    /**
     * Decodes the member update like notifyUpdateFolderMembersImpl and passes id and idx through.
     */
    private void onUpdateFolderMembersImpl(@Nullable String id, int idx, @Nullable byte[] data) {
        ZMLog.d(TAG, "onUpdateFolderMembersImpl begin");

        IMProtos.UpdatePersonalFolderMemberParam param = null;
        try {
            param = IMProtos.UpdatePersonalFolderMemberParam.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            ZMLog.e(TAG, "onUpdateFolderMembersImpl proto parse failed!");
        }

        IListener[] listeners = mListenerList.getAll();
        for (IListener listener : listeners) {
            ((IZoomPersonalFolderUIListener) listener).On_UpdateFolderMembers(param, id, idx);
        }

        ZMLog.d(TAG, "onUpdateFolderMembersImpl end");
    }

    /**
     * Null is ignored. Any entry identical (==, not equals) to this object is removed first, so
     * registering the same listener twice still leaves one entry and one call per event.
     */
    public void addListener(@Nullable IZoomPersonalFolderUIListener listener) {
        if (listener == null) {
            return;
        }

        IListener[] all = mListenerList.getAll();
        for (int i = 0; i < all.length; i++) {
            IListener cl = all[i];
            if (cl == listener) {
                removeListener((IZoomPersonalFolderUIListener)cl);
            }
        }

        mListenerList.add(listener);
    }

    /**
     * Releases native state when the object is collected. The 0 check keeps a failed init from
     * ever reaching nativeUninit.
     */
    @Override
    protected void finalize() throws Throwable {
        if (mNativeHandle != 0) {
            nativeUninit(mNativeHandle);
        }
        super.finalize();
    }

    /**
     * Returns 0 while native init has not succeeded.
     */
    public long getNativeHandle() {
        return mNativeHandle;
    }

    /**
     * Each protected entry point catches every Throwable from its Impl method, such as an
     * exception thrown by a listener. It passes the exception and the current thread to the
     * default uncaught-exception handler rather than letting it propagate to the caller.
     */
    protected void notifyAddMemberToFolder(@Nullable byte[] data) {
        try {
            notifyAddMemberToFolderImpl(data);
        } catch (Throwable throwable) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
    }

    protected void notifyCreateFolder(@Nullable byte[] data) {
        try {
            notifyCreateFolderImpl(data);
        } catch (Throwable throwable) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
    }

    /**
     * String event: no protobuf decoding, just the wrapper and the dispatch.
     */
    protected void notifyDeleteFolder(@Nullable String folderId) {
        try {
            notifyDeleteFolderImpl(folderId);
        } catch (Throwable throwable) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
    }

    protected void notifyDeleteMemberFromFolder(@Nullable String folderId, List<String> memberIds) {
        try {
            notifyDeleteMemberFromFolderImpl(folderId, memberIds);
        } catch (Throwable throwable) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
    }

    protected void notifyPersonalFolderDataReady() {
        try {
            notifyPersonalFolderDataReadyImpl();
        } catch (Throwable throwable) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
    }

    protected void notifyUpdateFolder(@Nullable byte[] data) {
        try {
            notifyUpdateFolderImpl(data);
        } catch (Throwable throwable) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
    }

    protected void notifyUpdateFolderMembers(@Nullable byte[] data) {
        try {
            notifyUpdateFolderMembersImpl(data);
        } catch (Throwable throwable) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
    }

    /**
     * The On_ entry points take (id, idx, data); the payload moves to the front only when the Impl
     * method calls the listeners.
     */
    protected void onAddMemberToFolder(@Nullable String id, int idx, byte[] data) {
        try {
            onAddMemberToFolderImpl(id, idx, data);
        } catch (Throwable throwable) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
    }

    protected void onCreateFolder(@Nullable String id, int idx, byte[] data) {
        try {
            onCreateFolderImpl(id, idx, data);
        } catch (Throwable throwable) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
    }

    /**
     * Parameter order here is (id, folderId, idx), while On_DeleteFolder takes (folderId, id,
     * idx); onDeleteFolderImpl does the swap.
     */
    protected void onDeleteFolder(@Nullable String id, @Nullable String folderId, int idx) {
        try {
            onDeleteFolderImpl(id, folderId, idx);
        } catch (Throwable throwable) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
    }

    /**
     * Parameter order here is (id, memberIds, folderId, idx); the Impl method reorders it to
     * (folderId, memberIds, id, idx) for listeners.
     */
    protected void onDeleteMemberFromFolder(@Nullable String id, List<String> memberIds, @Nullable String folderId, int idx) {
        try {
            onDeleteMemberFromFolderImpl(id, memberIds, folderId, idx);
        } catch (Throwable throwable) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
    }

    protected void onUpdateFolder(@Nullable String id, int idx, byte[] data) {
        try {
            onUpdateFolderImpl(id, idx, data);
        } catch (Throwable throwable) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
    }

    protected void onUpdateFolderMembers(@Nullable String id, int idx, byte[] data) {
        try {
            onUpdateFolderMembersImpl(id, idx, data);
        } catch (Throwable throwable) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
    }

    /**
     * Delegates to ListenerList. addListener also calls this to drop an existing identical entry
     * before re-adding it.
     */
    public void removeListener(@Nullable IZoomPersonalFolderUIListener listener) {
        mListenerList.remove(listener);
    }

    /**********************************************************************************************/
    // JNI 接口
    /**********************************************************************************************/
    private native long nativeInit();
    /**
     * Called only from finalize, and only with a nonzero handle.
     */
    private native void nativeUninit(long handle);
    /**********************************************************************************************/

    public interface IZoomPersonalFolderUIListener extends IListener {

        /**********************************************************************************************/
        // Function notify接口
        /**********************************************************************************************/
        void Notify_AddMemberToFolder(@Nullable IMProtos.AddMemberToPersonalFolderParam param);
        /**
         * Gets the decoded create parameter, or null when the bytes did not parse.
         */
        void Notify_CreateFolder(@Nullable IMProtos.CreatePersonalFolderParam param);
        void Notify_DeleteFolder(@Nullable String folderId);
        void Notify_DeleteMemberFromFolder(@Nullable String folderId, @Nullable List<String> memberIds);
        /**
         * Has no arguments, so listeners get no data with this event.
         */
        void Notify_PersonalFolderDataReady();
        /**
         * Gets the list taken out of the decoded wrapper, not the wrapper itself.
         */
        void Notify_UpdateFolder(@Nullable List<IMProtos.PersonalFolderInfo> folderInfos);
        void Notify_UpdateFolderMembers(@Nullable IMProtos.UpdatePersonalFolderMemberParam param);

        /**********************************************************************************************/
        // function callback接口
        /**********************************************************************************************/
        void On_AddMemberToFolder(@Nullable IMProtos.AddMemberToPersonalFolderParam param, @Nullable String folderId, int idx);
        /**
         * The int is the idx value given to onCreateFolder, forwarded without change or
         * interpretation.
         */
        void On_CreateFolder(@Nullable IMProtos.CreatePersonalFolderParam reqObj, @Nullable String folderId, int idx);
        /**
         * Receives folderId first and id second, after onDeleteFolderImpl swaps them.
         */
        void On_DeleteFolder(@Nullable String folderId, @Nullable String id, int idx);
        /**
         * The first argument is the folderId given to the entry point; the third is its id.
         */
        void On_DeleteMemberFromFolder(@Nullable String deleteFolderId, @Nullable List<String> memberIds, @Nullable String folderId, int idx);
        /**
         * Gets the unwrapped folder info list, or null on a parse failure, plus the untouched id
         * and int.
         */
        void On_UpdateFolder(@Nullable List<IMProtos.PersonalFolderInfo> params, @Nullable String folderId, int idx);
        void On_UpdateFolderMembers(@Nullable IMProtos.UpdatePersonalFolderMemberParam param, @Nullable String folderId, int idx);

    }

    /**
     * Adapter whose thirteen methods all have empty bodies, so a subclass overrides only the
     * events it handles. It is declared abstract although it has no abstract methods, which means
     * it can only be used through a subclass.
     */
    public static abstract class SimpleZoomPersonalFolderUIListener implements IZoomPersonalFolderUIListener {

        public void Notify_AddMemberToFolder(@Nullable IMProtos.AddMemberToPersonalFolderParam param) {}
        public void Notify_CreateFolder(@Nullable IMProtos.CreatePersonalFolderParam param) {}
        public void Notify_DeleteFolder(@Nullable String folderId) {}
        public void Notify_DeleteMemberFromFolder(@Nullable String folderId, @Nullable List<String> memberIds) {}
        public void Notify_PersonalFolderDataReady() {}
        public void Notify_UpdateFolder(@Nullable List<IMProtos.PersonalFolderInfo> folderInfos) {}
        public void Notify_UpdateFolderMembers(@Nullable IMProtos.UpdatePersonalFolderMemberParam param) {}

        @Override
        public void On_AddMemberToFolder(@Nullable IMProtos.AddMemberToPersonalFolderParam param, final String folderId, final int idx) {

        }

        @Override
        public void On_CreateFolder(@Nullable IMProtos.CreatePersonalFolderParam reqObj, final String folderId, final int idx) {

        }

        /**
         * The int is named errorCode here, but it fills the same position as idx and receives the
         * same value that onDeleteFolderImpl passes.
         */
        @Override
        public void On_DeleteFolder(@Nullable String folderId, final String id, final int errorCode) {

        }

        @Override
        public void On_DeleteMemberFromFolder(@Nullable String deleteFolderId, @Nullable List<String> memberIds, final String id, final int errorCode) {

        }

        /**
         * Same position and value as idx in the interface, under the name errorCode.
         */
        @Override
        public void On_UpdateFolder(@Nullable List<IMProtos.PersonalFolderInfo> folderInfos, @Nullable String id, int errorCode) {}

        /**
         * Again the third argument is whatever int onUpdateFolderMembers received.
         */
        @Override
        public void On_UpdateFolderMembers(@Nullable IMProtos.UpdatePersonalFolderMemberParam param, String id, final int errorCode) {}
    }

}
