/*
 * Checks the channel meeting bridge, a process-wide singleton, by calling its entry points with
 * raw payloads and recording listener calls through a Calls proxy. Parsed payloads reach listeners
 * as protobuf messages, and null or unparsable payloads reach no one. A listener that throws has
 * its error sent to the default uncaught exception handler. Because the singleton outlives each
 * test, every test removes what it added.
 */
package com.belrozo.videobox.ptapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.belrozo.videobox.ptapp.ScheduleChannelMeetingUICallback.IZoomScheduleChannelMeetingUIListener;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ScheduleChannelMeetingUICallbackTest {
    /** Field 1 = 42: a field the schema leaves out, which the parsed payload keeps. */
    private static final byte[] PAYLOAD = {0x08, 0x2A};
    private static final byte[] NOT_PARSING = {0x0A, 0x05};

    private final Calls mCalls = new Calls();
    private final IZoomScheduleChannelMeetingUIListener mListener = mCalls.listener(IZoomScheduleChannelMeetingUIListener.class);

    @BeforeAll
    static void loadNativeCore() {
        System.loadLibrary("ptapp_native");
    }

    @AfterEach
    void tearDown() {
        // Without this the shared instance would keep the listener, and later tests would record
        // extra calls.
        ScheduleChannelMeetingUICallback.getInstance().removeListener(mListener);
    }

    @Test
    void getInstanceGivesOneInitializedInstance() {
        ScheduleChannelMeetingUICallback callback = ScheduleChannelMeetingUICallback.getInstance();

        assertNotEquals(0, callback.getNativeHandle());
        assertSame(callback, ScheduleChannelMeetingUICallback.getInstance());
    }

    @Test
    void entryPointsReachListenersWithParsedPayload() throws InvalidProtocolBufferException {
        ScheduleChannelMeetingUICallback callback = ScheduleChannelMeetingUICallback.getInstance();
        callback.addListener(mListener);
        callback.OnChannelMeetingList(PAYLOAD, "ch-1", "req-1", true, 12);
        callback.OnMeetingCardButtonVisibilityChanged(PAYLOAD);
        callback.OnMeetingMemberChanged(PAYLOAD);
        callback.OnMeetingStatusChanged(PAYLOAD);
        callback.OnSearchMeetingAttendeesV2("req-2", PAYLOAD);

        // Each payload is expected as its own message type, equal to parsing the same bytes, so
        // the unknown field must survive. The parsed list comes first in OnChannelMeetingList,
        // followed by the other arguments as given.
        assertEquals(List.of(
                Arrays.asList("OnChannelMeetingList", IMProtos.ScheduleMeetingInfoList.parseFrom(PAYLOAD), "ch-1", "req-1", true, 12),
                Arrays.asList("OnMeetingCardButtonVisibilityChanged", IMProtos.MeetingCardButtonChangeEvent.parseFrom(PAYLOAD)),
                Arrays.asList("OnMeetingMemberChanged", IMProtos.ChannelMeetingEvent.parseFrom(PAYLOAD)),
                Arrays.asList("OnMeetingStatusChanged", IMProtos.ChannelMeetingStatus.parseFrom(PAYLOAD)),
                Arrays.asList("OnSearchMeetingAttendeesV2", "req-2", IMProtos.ChannelMeetingAttendeeEvent.parseFrom(PAYLOAD))),
                mCalls.mCalls);
    }

    @Test
    void nullOrBadPayloadReachesNobody() {
        ScheduleChannelMeetingUICallback callback = ScheduleChannelMeetingUICallback.getInstance();
        callback.addListener(mListener);
        // Null and a payload that fails to parse are both dropped before any listener is called.
        for (byte[] payload : new byte[][] {null, NOT_PARSING}) {
            callback.OnChannelMeetingList(payload, "ch-1", "req-1", false, 0);
            callback.OnMeetingCardButtonVisibilityChanged(payload);
            callback.OnMeetingMemberChanged(payload);
            callback.OnMeetingStatusChanged(payload);
            callback.OnSearchMeetingAttendeesV2("req-2", payload);
        }

        assertEquals(List.of(), mCalls.mCalls);
    }

    @Test
    void listenerRegistration() {
        ScheduleChannelMeetingUICallback callback = ScheduleChannelMeetingUICallback.getInstance();
        callback.addListener(null);
        callback.addListener(mListener);
        // Adding the same listener twice still gives one call per event, so registration ignores
        // duplicates.
        callback.addListener(mListener);
        callback.OnMeetingStatusChanged(PAYLOAD);
        assertEquals(1, mCalls.mCalls.size());

        callback.removeListener(mListener);
        callback.OnMeetingStatusChanged(PAYLOAD);
        assertEquals(1, mCalls.mCalls.size());
    }

    @Test
    void throwingListenerGoesToDefaultHandler() {
        ScheduleChannelMeetingUICallback callback = ScheduleChannelMeetingUICallback.getInstance();
        RuntimeException error = new IllegalStateException("listener failed");
        IZoomScheduleChannelMeetingUIListener throwing = Calls.throwing(IZoomScheduleChannelMeetingUIListener.class, error);
        callback.addListener(throwing);
        try {
            // The bridge must not rethrow. If it did, the exception would leave
            // reachingDefaultHandler and the assertion would never run.
            assertSame(error, Calls.reachingDefaultHandler(() -> callback.OnMeetingMemberChanged(PAYLOAD)));
        } finally {
            // Removed in finally, so a failing assertion does not leave the throwing listener on
            // the singleton.
            callback.removeListener(throwing);
        }
    }
}
