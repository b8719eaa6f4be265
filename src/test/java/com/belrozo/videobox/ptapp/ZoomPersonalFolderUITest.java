/*
 * Checks the personal folder bridge, a singleton, across its notify and request-result entry
 * points, recording listener calls through a Calls proxy. Payloads are parsed into their message
 * types and folder lists into a list of folders. A payload that does not parse reaches listeners
 * as null. Each entry point maps to one listener method, and the tests fix that method's argument
 * order.
 */
package com.belrozo.videobox.ptapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.belrozo.videobox.ptapp.ZoomPersonalFolderUI.IZoomPersonalFolderUIListener;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.UnknownFieldSet;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ZoomPersonalFolderUITest {
    /** Field 1 = 42: a field the schema leaves out, which the parsed param keeps. */
    private static final byte[] PARAM = {0x08, 0x2A};
    private static final byte[] NOT_PARSING = {0x0A, 0x05};
    /**
     * FOLDER_A and FOLDER_B differ only in unknown field 1, set to 1 and to 2, so list equality
     * shows that both folders came through in order.
     */
    private static final IMProtos.PersonalFolderInfo FOLDER_A = IMProtos.PersonalFolderInfo.newBuilder()
            .setUnknownFields(UnknownFieldSet.newBuilder().mergeVarintField(1, 1).build()).build();
    private static final IMProtos.PersonalFolderInfo FOLDER_B = IMProtos.PersonalFolderInfo.newBuilder()
            .setUnknownFields(UnknownFieldSet.newBuilder().mergeVarintField(1, 2).build()).build();
    /**
     * Both folders in one list, used as the payload for the update entry points.
     */
    private static final byte[] FOLDERS = IMProtos.PersonalFolderInfoList.newBuilder()
            .addFolderInfos(FOLDER_A).addFolderInfos(FOLDER_B).build().toByteArray();

    private final Calls mCalls = new Calls();
    private final IZoomPersonalFolderUIListener mListener = mCalls.listener(IZoomPersonalFolderUIListener.class);

    @BeforeAll
    static void loadNativeCore() {
        System.loadLibrary("ptapp_native");
    }

    @AfterEach
    void tearDown() {
        // The shared instance keeps listeners between tests, so each test's listener is removed
        // here.
        ZoomPersonalFolderUI.getInstance().removeListener(mListener);
    }

    @Test
    void getInstanceGivesOneInitializedInstance() {
        ZoomPersonalFolderUI ui = ZoomPersonalFolderUI.getInstance();

        assertNotEquals(0, ui.getNativeHandle());
        assertSame(ui, ZoomPersonalFolderUI.getInstance());
    }

    @Test
    void notificationsReachListeners() throws InvalidProtocolBufferException {
        ZoomPersonalFolderUI ui = ZoomPersonalFolderUI.getInstance();
        ui.addListener(mListener);
        List<String> members = List.of("m1", "m2");
        ui.notifyAddMemberToFolder(PARAM);
        ui.notifyCreateFolder(PARAM);
        ui.notifyDeleteFolder("f1");
        ui.notifyDeleteMemberFromFolder("f1", members);
        // Takes no arguments, so the proxy records just the method name.
        ui.notifyPersonalFolderDataReady();
        ui.notifyUpdateFolder(FOLDERS);
        ui.notifyUpdateFolderMembers(PARAM);

        // Each lowercase notify method reaches the listener method with the matching Notify_ name,
        // with arguments in the order given.
        assertEquals(List.of(
                Arrays.asList("Notify_AddMemberToFolder", IMProtos.AddMemberToPersonalFolderParam.parseFrom(PARAM)),
                Arrays.asList("Notify_CreateFolder", IMProtos.CreatePersonalFolderParam.parseFrom(PARAM)),
                Arrays.asList("Notify_DeleteFolder", "f1"),
                Arrays.asList("Notify_DeleteMemberFromFolder", "f1", members),
                List.of("Notify_PersonalFolderDataReady"),
                Arrays.asList("Notify_UpdateFolder", List.of(FOLDER_A, FOLDER_B)),
                Arrays.asList("Notify_UpdateFolderMembers", IMProtos.UpdatePersonalFolderMemberParam.parseFrom(PARAM))),
                mCalls.mCalls);
    }

    @Test
    void badPayloadReachesListenersAsNull() {
        ZoomPersonalFolderUI ui = ZoomPersonalFolderUI.getInstance();
        ui.addListener(mListener);
        ui.notifyCreateFolder(NOT_PARSING);
        ui.notifyUpdateFolder(NOT_PARSING);
        ui.onUpdateFolder("req-1", 0, NOT_PARSING);

        // A bad payload is not dropped here: the listener is called with null in place of the
        // parsed value.
        assertEquals(List.of(Arrays.asList("Notify_CreateFolder", null), Arrays.asList("Notify_UpdateFolder", (Object) null),
                Arrays.asList("On_UpdateFolder", null, "req-1", 0)), mCalls.mCalls);
    }

    @Test
    void requestResultsReachListenersInTheirOrder() throws InvalidProtocolBufferException {
        ZoomPersonalFolderUI ui = ZoomPersonalFolderUI.getInstance();
        ui.addListener(mListener);
        List<String> members = List.of("m1");
        ui.onAddMemberToFolder("req-1", 1, PARAM);
        ui.onCreateFolder("req-2", 2, PARAM);
        ui.onDeleteFolder("req-3", "f3", 3);
        ui.onDeleteMemberFromFolder("req-4", members, "f4", 4);
        ui.onUpdateFolder("req-5", 5, FOLDERS);
        ui.onUpdateFolderMembers("req-6", 6, PARAM);

        // Listener arguments put the result first, then the request id and code. For example,
        // onDeleteFolder(req-3, f3, 3) becomes On_DeleteFolder(f3, req-3, 3), and
        // onDeleteMemberFromFolder moves folder id f4 ahead of the members.
        assertEquals(List.of(
                Arrays.asList("On_AddMemberToFolder", IMProtos.AddMemberToPersonalFolderParam.parseFrom(PARAM), "req-1", 1),
                Arrays.asList("On_CreateFolder", IMProtos.CreatePersonalFolderParam.parseFrom(PARAM), "req-2", 2),
                Arrays.asList("On_DeleteFolder", "f3", "req-3", 3),
                Arrays.asList("On_DeleteMemberFromFolder", "f4", members, "req-4", 4),
                Arrays.asList("On_UpdateFolder", List.of(FOLDER_A, FOLDER_B), "req-5", 5),
                Arrays.asList("On_UpdateFolderMembers", IMProtos.UpdatePersonalFolderMemberParam.parseFrom(PARAM), "req-6", 6)),
                mCalls.mCalls);
    }

    @Test
    void listenerRegistration() {
        ZoomPersonalFolderUI ui = ZoomPersonalFolderUI.getInstance();
        ui.addListener(null);
        ui.addListener(mListener);
        // The repeated add is ignored, so one event gives one call.
        ui.addListener(mListener);
        ui.notifyPersonalFolderDataReady();
        assertEquals(1, mCalls.mCalls.size());

        ui.removeListener(mListener);
        ui.notifyPersonalFolderDataReady();
        assertEquals(1, mCalls.mCalls.size());
    }

    @Test
    void throwingListenerGoesToDefaultHandler() {
        ZoomPersonalFolderUI ui = ZoomPersonalFolderUI.getInstance();
        RuntimeException error = new IllegalStateException("listener failed");
        IZoomPersonalFolderUIListener throwing = Calls.throwing(IZoomPersonalFolderUIListener.class, error);
        ui.addListener(throwing);
        try {
            // The bridge must not throw to the caller. The error has to reach the default handler
            // for assertSame to pass.
            assertSame(error, Calls.reachingDefaultHandler(() -> ui.onDeleteFolder("req-1", "f1", 0)));
        } finally {
            // Removed in finally, so the throwing listener does not stay on the singleton.
            ui.removeListener(throwing);
        }
    }
}
