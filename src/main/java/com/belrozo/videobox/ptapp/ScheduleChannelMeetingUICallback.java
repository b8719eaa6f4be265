/*
 * Keeps a single process-wide receiver for channel-meeting events and fans each one out to the
 * registered IZoomScheduleChannelMeetingUIListener instances. Each protected On entry point takes
 * a serialized IMProtos message and delegates to its matching Impl method. Any Throwable is handed
 * to the thread's default uncaught-exception handler instead of being rethrown. The Impl methods
 * parse the bytes, give the parsed object to every listener, and log begin and end. getInstance
 * creates the singleton lazily and retries native initialization while the handle is still 0.
 * finalize frees a nonzero handle when the object is collected.
 */
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import us.zoom.core.data.ListenerList;
import us.zoom.core.helper.ZMLog;
import us.zoom.core.interfaces.IListener;

public class ScheduleChannelMeetingUICallback {
    private static final String TAG = "ScheduleChannelMeetingUICallback";
    @Nullable
    private static ScheduleChannelMeetingUICallback instance;
    /**
     * Native-side handle. 0 means nativeInit has not yet succeeded, which is what initialized
     * checks.
     */
    private long mNativeHandle;
    @NonNull
    private ListenerList mListenerList;

    public interface IZoomScheduleChannelMeetingUIListener extends IListener {
        void OnChannelMeetingList(
                @NonNull IMProtos.ScheduleMeetingInfoList list, @Nullable String channelId,
                @Nullable String msgReqId, boolean hasMore, int total
        );

        void OnMeetingCardButtonVisibilityChanged(@NonNull IMProtos.MeetingCardButtonChangeEvent meetingCardButtonChangeEvent);

        void OnMeetingMemberChanged(@NonNull IMProtos.ChannelMeetingEvent channelMeetingEvent);

        void OnMeetingStatusChanged(@NonNull IMProtos.ChannelMeetingStatus channelMeetingStatus);

        void OnSearchMeetingAttendeesV2(
                @Nullable String msgReqId, @Nullable IMProtos.ChannelMeetingAttendeeEvent channelMeetingAttendeeEvent
        );
    }

    /**
     * Empty overrides of all five callbacks, so a subclass implements only the events it cares
     * about.
     */
    public static abstract class SimpleScheduleChannelMeetingUIListener implements IZoomScheduleChannelMeetingUIListener {
        @Override
        public void OnChannelMeetingList(
                @NonNull IMProtos.ScheduleMeetingInfoList meetingInfoList, String channelId, String msgReqId, boolean hasMore, int total
        ) {
        }

        @Override
        public void OnMeetingCardButtonVisibilityChanged(@NonNull IMProtos.MeetingCardButtonChangeEvent event) {
        }

        @Override
        public void OnMeetingMemberChanged(@NonNull IMProtos.ChannelMeetingEvent event) {
        }

        @Override
        public void OnMeetingStatusChanged(@NonNull IMProtos.ChannelMeetingStatus meetingStatus) {
        }

        @Override
        public void OnSearchMeetingAttendeesV2(@Nullable String msgReqId, IMProtos.ChannelMeetingAttendeeEvent event) {
        }
    }

    /**
     * A null array ends after the begin log with no callback. A parse failure, which is an
     * IOException, is logged as an error and reaches no listener.
     */
    private void OnChannelMeetingListImpl(@Nullable byte[] infoList, @Nullable String channelId, @Nullable String msgReqId, boolean hasMore, int total) {
        ZMLog.d(TAG, "OnChannelMeetingListImpl begin");
        if (infoList != null) {
            try {
                IMProtos.ScheduleMeetingInfoList meetingInfoList = IMProtos.ScheduleMeetingInfoList.parseFrom(infoList);
                if (meetingInfoList != null) {
                    // Every listener receives the same parsed object. channelId, msgReqId, hasMore
                    // and total are passed through unchanged.
                    for (IListener listener : this.mListenerList.getAll()) {
                        ((IZoomScheduleChannelMeetingUIListener) listener).OnChannelMeetingList(meetingInfoList, channelId, msgReqId, hasMore, total);
                    }
                    ZMLog.d(TAG, "OnChannelMeetingListImpl end");
                }
            } catch (IOException e) {
                ZMLog.e(TAG, e, "OnChannelMeetingListImpl, parse content failed!");
            }
        }
    }

    private void OnMeetingCardButtonVisibilityChangedImpl(@Nullable byte[] bytes) {
        ZMLog.d(TAG, "OnMeetingCardButtonVisibilityChangedImpl begin");
        if (bytes != null) {
            try {
                IMProtos.MeetingCardButtonChangeEvent event = IMProtos.MeetingCardButtonChangeEvent.parseFrom(bytes);
                if (event != null) {
                    for (IListener listener : this.mListenerList.getAll()) {
                        ((IZoomScheduleChannelMeetingUIListener) listener).OnMeetingCardButtonVisibilityChanged(event);
                    }
                    ZMLog.d(TAG, "OnMeetingCardButtonVisibilityChangedImpl end");
                }
            } catch (IOException e) {
                ZMLog.e(TAG, e, "OnMeetingCardButtonVisibilityChangedImpl, parse content failed!");
            }
        }
    }

    private void OnMeetingMemberChangedImpl(@Nullable byte[] bytes) {
        ZMLog.d(TAG, "OnMeetingMemberChangedImpl begin");
        if (bytes != null) {
            try {
                IMProtos.ChannelMeetingEvent event = IMProtos.ChannelMeetingEvent.parseFrom(bytes);
                if (event != null) {
                    for (IListener listener : this.mListenerList.getAll()) {
                        ((IZoomScheduleChannelMeetingUIListener) listener).OnMeetingMemberChanged(event);
                    }
                    ZMLog.d(TAG, "OnMeetingMemberChangedImpl end");
                }
            } catch (IOException e) {
                ZMLog.e(TAG, e, "OnMeetingMemberChangedImpl, parse content failed!");
            }
        }
    }

    private void OnMeetingStatusChangedImpl(@Nullable byte[] bytes) {
        ZMLog.d(TAG, "OnMeetingStatusChangedImpl begin");
        if (bytes != null) {
            try {
                IMProtos.ChannelMeetingStatus meetingStatus = IMProtos.ChannelMeetingStatus.parseFrom(bytes);
                if (meetingStatus != null) {
                    for (IListener listener : this.mListenerList.getAll()) {
                        ((IZoomScheduleChannelMeetingUIListener) listener).OnMeetingStatusChanged(meetingStatus);
                    }
                    ZMLog.d(TAG, "OnMeetingStatusChangedImpl end");
                }
            } catch (IOException e) {
                ZMLog.e(TAG, e, "OnMeetingStatusChangedImpl, parse content failed!");
            }
        }
    }

    /**
     * Unlike the other Impl methods, this one catches any Exception while parsing, not only
     * IOException. It returns before any listener runs, so the end log is skipped as well.
     */
    private void OnSearchMeetingAttendeesV2Impl(@Nullable String msgReqId, @NonNull byte[] bytes) {
        ZMLog.d(TAG, "OnSearchMeetingAttendeesV2Impl begin");
        IMProtos.ChannelMeetingAttendeeEvent event;
        try {
            event = IMProtos.ChannelMeetingAttendeeEvent.parseFrom(bytes);
        } catch (Exception e) {
            ZMLog.e(TAG, e, "OnSearchMeetingAttendeesV2Impl, parse content failed!");
            return;
        }
        for (IListener listener : this.mListenerList.getAll()) {
            ((IZoomScheduleChannelMeetingUIListener) listener).OnSearchMeetingAttendeesV2(msgReqId, event);
        }
        ZMLog.d(TAG, "OnSearchMeetingAttendeesV2Impl end");
    }

    @NonNull
    public static synchronized ScheduleChannelMeetingUICallback getInstance() {
        if (instance == null) {
            instance = new ScheduleChannelMeetingUICallback();
        }
        if (!instance.initialized()) {
            instance.init();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain an object.
     */
    private ScheduleChannelMeetingUICallback() {
        this.mNativeHandle = 0;
        this.mListenerList = new ListenerList();
        init();
    }

    private void init() {
        try {
            this.mNativeHandle = nativeInit();
        } catch (Throwable e) {
            ZMLog.e(TAG, e, "init ScheduleChannelMeetingUI failed");
        }
    }

    private boolean initialized() {
        return this.mNativeHandle != 0;
    }

    private native long nativeInit();

    private native void nativeUninit(long handle);

    /**
     * Catching Throwable keeps any failure inside the Impl or a listener from propagating out of
     * this method. It is reported through the default handler instead.
     */
    protected void OnChannelMeetingList(@NonNull byte[] infoList, String channelId, String msgReqId, boolean hasMore, int total) {
        try {
            OnChannelMeetingListImpl(infoList, channelId, msgReqId, hasMore, total);
        } catch (Throwable th) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), th);
        }
    }

    protected void OnMeetingCardButtonVisibilityChanged(@Nullable byte[] cardButtonChangeEvent) {
        try {
            OnMeetingCardButtonVisibilityChangedImpl(cardButtonChangeEvent);
        } catch (Throwable th) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), th);
        }
    }

    protected void OnMeetingMemberChanged(@Nullable byte[] channelMeetingEvent) {
        try {
            OnMeetingMemberChangedImpl(channelMeetingEvent);
        } catch (Throwable th) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), th);
        }
    }

    protected void OnMeetingStatusChanged(@Nullable byte[] channelMeetingStatus) {
        try {
            OnMeetingStatusChangedImpl(channelMeetingStatus);
        } catch (Throwable th) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), th);
        }
    }

    protected void OnSearchMeetingAttendeesV2(@Nullable String msgReqId, @NonNull byte[] result) {
        try {
            OnSearchMeetingAttendeesV2Impl(msgReqId, result);
        } catch (Throwable th) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), th);
        }
    }

    /**
     * A listener already in the list is removed and added back once. A null listener is ignored.
     */
    public void addListener(@Nullable IZoomScheduleChannelMeetingUIListener listener) {
        if (listener != null) {
            IListener[] all = this.mListenerList.getAll();
            for (int i = 0; i < all.length; i++) {
                IListener callback = all[i];
                if (callback == listener) {
                    removeListener((IZoomScheduleChannelMeetingUIListener) callback);
                }
            }
            this.mListenerList.add(listener);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        if (this.mNativeHandle != 0) {
            nativeUninit(this.mNativeHandle);
        }
        super.finalize();
    }

    public long getNativeHandle() {
        return this.mNativeHandle;
    }

    public void removeListener(@Nullable IZoomScheduleChannelMeetingUIListener listener) {
        this.mListenerList.remove(listener);
    }
}
