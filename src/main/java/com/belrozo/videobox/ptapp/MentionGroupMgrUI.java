/*
 * Turns mention-group events into MentionGroupAction objects and hands them to every registered
 * MentionGroupUICallback. Each MG_ entry point first fetches the messenger from zmMessengerInst
 * and does nothing unless one exists and it reports mention groups as enabled. Create and delete
 * events arrive as serialized MentionGroupInfo bytes. They are parsed, recorded as a system
 * message in the group's channel, and the new message id is sent along with the action. Update and
 * member events pass a null id instead. The constructor passes itself to messengerInst.a and then
 * acquires a native handle, which release frees.
 */
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.cmmlib.CmmTime;
import com.belrozo.videobox.ptapp.mm.MentionGroupAction;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import com.google.protobuf.InvalidProtocolBufferException;
import us.zoom.core.data.ListenerList;
import us.zoom.core.helper.ZMLog;
import us.zoom.core.interfaces.IListener;
import us.zoom.proguard.c30;
import us.zoom.proguard.md3;

public class MentionGroupMgrUI implements c30 {
    private static final String TAG = "MentionGroupManagerUI";
    /**
     * Native-side handle. A value of 0 means nativeInit has not succeeded or release has already
     * run, and both isInitialized and release test for that.
     */
    private long mNativeHandle;
    @NonNull
    private ListenerList mListenerList = new ListenerList();
    @NonNull
    private final md3 zmMessengerInst;

    protected MentionGroupMgrUI(@NonNull md3 messengerInst) {
        this.zmMessengerInst = messengerInst;
        // Passing this to a happens before init, so it occurs even when the native handle later
        // fails to initialize.
        messengerInst.a(this);
        init();
    }

    private void onMentionGroupCreatedImpl(@NonNull MentionGroupAction action, @Nullable String messageId) {
        // The cast holds because addListener, the only way into the private mListenerList, accepts
        // only MentionGroupUICallback instances.
        for (IListener listener : this.mListenerList.getAll()) {
            ((MentionGroupUICallback) listener).onMentionGroupAction(action, messageId);
        }
    }

    private void onMentionGroupDeletedImpl(@NonNull MentionGroupAction action, @Nullable String messageId) {
        for (IListener listener : this.mListenerList.getAll()) {
            ((MentionGroupUICallback) listener).onMentionGroupAction(action, messageId);
        }
    }

    /**
     * Member actions carry only a code and no group fields, so listeners receive a null message id
     * here and in the member-deleted path.
     */
    private void onMentionGroupMemberAddedImpl(@NonNull MentionGroupAction action) {
        for (IListener listener : this.mListenerList.getAll()) {
            ((MentionGroupUICallback) listener).onMentionGroupAction(action, null);
        }
    }

    private void onMentionGroupMemberDeletedImpl(@NonNull MentionGroupAction action) {
        for (IListener listener : this.mListenerList.getAll()) {
            ((MentionGroupUICallback) listener).onMentionGroupAction(action, null);
        }
    }

    private void onMentionGroupMemberUpdated() {
    }

    private void onMentionGroupUpdatedImpl(@NonNull MentionGroupAction action) {
        for (IListener listener : this.mListenerList.getAll()) {
            ((MentionGroupUICallback) listener).onMentionGroupAction(action, null);
        }
    }

    public interface IMentionGroupUICallback extends IListener {
        void onMentionGroupAction(@NonNull MentionGroupAction action, @Nullable String newSystemMessageId);
    }

    /**
     * Gives listeners an empty default, so a subclass overrides onMentionGroupAction only if it
     * wants the events.
     */
    public static abstract class MentionGroupUICallback implements IMentionGroupUICallback {
        @Override
        public void onMentionGroupAction(@NonNull MentionGroupAction action, @Nullable String newSystemMessageId) {
        }
    }

    protected void MG_NotifyAddMentionGroupMember() {
        ZoomMessenger messenger = this.zmMessengerInst.getZoomMessenger();
        // A missing messenger or disabled mention groups makes the call a no-op, and no listener
        // is told.
        if (messenger != null && messenger.isEnableMentionGroups()) {
            // Code 3 is also what MG_OnAddMentionGroupMember sends, so listeners cannot tell the
            // two entry points apart.
            onMentionGroupMemberAddedImpl(new MentionGroupAction(3));
        }
    }

    protected void MG_NotifyCreateMentionGroup(@Nullable byte[] mentionGroupBytes) {
        ZoomMessenger messenger = this.zmMessengerInst.getZoomMessenger();
        if (messenger != null && messenger.isEnableMentionGroups()) {
            try {
                // A malformed payload throws InvalidProtocolBufferException, which is caught
                // below. Neither a system message nor a callback follows, so the event is dropped.
                IMProtos.MentionGroupInfo info = IMProtos.MentionGroupInfo.parseFrom(mentionGroupBytes);
                MentionGroupAction action = new MentionGroupAction(0, info.getId(), info.getChannelId(), info.getOwnerId(), info.getName(), info.getCount());
                // The message goes into the group's channel under the owner's id, with the
                // serialized action as its content. The time argument is CmmTime.getMMNow()
                // integer-divided by 1000, e.g. 1,700,000,000,999 becomes 1,700,000,000. The
                // returned id is what listeners get as newSystemMessageId.
                String messageID = messenger.insertSystemMessage(info.getChannelId(), info.getOwnerId(), MentionGroupAction.serializeToString(action), CmmTime.getMMNow() / 1000, false, 86, null);
                onMentionGroupCreatedImpl(action, messageID);
            } catch (InvalidProtocolBufferException e) {
            }
        }
    }

    protected void MG_NotifyDeleteMentionGroup(@Nullable byte[] mentionGroupBytes) {
        ZoomMessenger messenger = this.zmMessengerInst.getZoomMessenger();
        if (messenger != null && messenger.isEnableMentionGroups()) {
            try {
                IMProtos.MentionGroupInfo info = IMProtos.MentionGroupInfo.parseFrom(mentionGroupBytes);
                // Same steps as creation, but with code 2. The deleted group's fields still come
                // from the parsed payload.
                MentionGroupAction action = new MentionGroupAction(2, info.getId(), info.getChannelId(), info.getOwnerId(), info.getName(), info.getCount());
                String messageID = messenger.insertSystemMessage(info.getChannelId(), info.getOwnerId(), MentionGroupAction.serializeToString(action), CmmTime.getMMNow() / 1000, false, 86, null);
                onMentionGroupDeletedImpl(action, messageID);
            } catch (InvalidProtocolBufferException e) {
            }
        }
    }

    protected void MG_NotifyDeleteMentionGroupMember() {
        ZoomMessenger messenger = this.zmMessengerInst.getZoomMessenger();
        if (messenger != null && messenger.isEnableMentionGroups()) {
            onMentionGroupMemberDeletedImpl(new MentionGroupAction(4));
        }
    }

    protected void MG_NotifyUpdateMentionGroup(@Nullable byte[] mentionGroupBytes) {
        ZoomMessenger messenger = this.zmMessengerInst.getZoomMessenger();
        if (messenger != null && messenger.isEnableMentionGroups()) {
            try {
                IMProtos.MentionGroupInfo info = IMProtos.MentionGroupInfo.parseFrom(mentionGroupBytes);
                // Unlike create and delete, an update inserts no system message, so listeners
                // receive the action with a null id.
                onMentionGroupUpdatedImpl(new MentionGroupAction(1, info.getId(), info.getChannelId(), info.getOwnerId(), info.getName(), info.getCount()));
            } catch (InvalidProtocolBufferException e) {
            }
        }
    }

    protected void MG_NotifyUpdateMentionGroupMember() {
    }

    protected void MG_OnAddMentionGroupMember() {
        ZoomMessenger messenger = this.zmMessengerInst.getZoomMessenger();
        if (messenger != null && messenger.isEnableMentionGroups()) {
            onMentionGroupMemberAddedImpl(new MentionGroupAction(3));
        }
    }

    protected void MG_OnDeleteMentionGroupMember() {
        ZoomMessenger messenger = this.zmMessengerInst.getZoomMessenger();
        if (messenger != null && messenger.isEnableMentionGroups()) {
            onMentionGroupMemberDeletedImpl(new MentionGroupAction(4));
        }
    }

    /**
     * An instance that is already registered is removed first and then added again. A null
     * argument is ignored.
     */
    public void addListener(@Nullable MentionGroupUICallback l) {
        if (l != null) {
            for (IListener listener : this.mListenerList.getAll()) {
                if (listener == l) {
                    removeListener((MentionGroupUICallback) listener);
                }
            }
            this.mListenerList.add(l);
        }
    }

    public long getNativeHandle() {
        return this.mNativeHandle;
    }

    protected void init() {
        // Any Throwable from nativeInit, such as an UnsatisfiedLinkError, is logged and leaves
        // mNativeHandle at 0.
        try {
            this.mNativeHandle = nativeInit();
        } catch (Throwable e) {
            ZMLog.e(TAG, e, "init MentionGroupMgrUI failed");
        }
    }

    protected boolean isInitialized() {
        return this.mNativeHandle != 0;
    }

    @Override
    public void release() {
        // Zeroing the handle after nativeUninit makes a second release call do nothing.
        if (this.mNativeHandle != 0) {
            nativeUninit(this.mNativeHandle);
            this.mNativeHandle = 0;
        }
    }

    public void removeListener(MentionGroupUICallback l) {
        this.mListenerList.remove(l);
    }

    private native long nativeInit();

    private native long nativeUninit(long handle);
}
