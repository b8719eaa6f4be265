/*
 * Checks how the mention group bridge turns events into system messages and listener calls. It
 * uses a messenger that records every insertSystemMessage call with its arguments and returned id.
 * Each test starts with a fresh messenger that has mention groups on, its messenger instance, and
 * a manager with one listener that records each action's JSON and message id.
 */
package com.belrozo.videobox.ptapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.mm.MentionGroupAction;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MentionGroupMgrUITest {
    private static final byte[] GROUP = IMProtos.MentionGroupInfo.newBuilder().setId("g1").setChannelId("c1")
            .setOwnerId("u1").setName("Design").setCount(3).build().toByteArray();
    /**
     * Starts after the action field, so a full body is built as {"action":N, followed by this
     * text, which ends with count 3 and the closing brace.
     */
    private static final String GROUP_JSON = "\"id\":\"g1\",\"channelId\":\"c1\",\"ownerId\":\"u1\",\"name\":\"Design\",\"count\":3}";
    private static final byte[] NOT_PARSING = {0x0A, 0x05};

    /**
     * A messenger that records what each insertSystemMessage call is given.
     */
    private static class RecordingMessenger extends ZoomMessenger {
        /**
         * Each entry holds sessionId, senderId, body, time, unread, messageType and extra, then
         * the returned id at index 7.
         */
        final List<List<Object>> mInserted = new ArrayList<>();

        RecordingMessenger(boolean enableMentionGroups) {
            super(enableMentionGroups);
        }

        @NonNull
        @Override
        public String insertSystemMessage(@Nullable String sessionId, @Nullable String senderId, @NonNull String body, long time, boolean unread, int messageType, @Nullable Object extra) {
            String id = super.insertSystemMessage(sessionId, senderId, body, time, unread, messageType, extra);
            mInserted.add(Arrays.asList(sessionId, senderId, body, time, unread, messageType, extra, id));
            return id;
        }
    }

    private RecordingMessenger mMessenger;
    private MessengerInst mMessengerInst;
    private MentionGroupMgrUI mMgr;
    private final List<List<Object>> mActions = new ArrayList<>();
    private final MentionGroupMgrUI.MentionGroupUICallback mListener = new MentionGroupMgrUI.MentionGroupUICallback() {
        @Override
        public void onMentionGroupAction(@NonNull MentionGroupAction action, @Nullable String newSystemMessageId) {
            mActions.add(Arrays.asList(MentionGroupAction.serializeToString(action), newSystemMessageId));
        }
    };

    @BeforeAll
    static void loadNativeCore() {
        System.loadLibrary("ptapp_native");
    }

    @BeforeEach
    void setUp() {
        mMessenger = new RecordingMessenger(true);
        mMessengerInst = new MessengerInst(mMessenger);
        mMgr = new MentionGroupMgrUI(mMessengerInst);
        mMgr.addListener(mListener);
    }

    @Test
    void createInsertsSystemMessageAndTellsListenersItsId() {
        // Whole seconds bracket the call. A time in milliseconds would be about a thousand times
        // larger than after and would fail the range check.
        long before = System.currentTimeMillis() / 1000;
        mMgr.MG_NotifyCreateMentionGroup(GROUP);
        long after = System.currentTimeMillis() / 1000;

        assertEquals(1, mMessenger.mInserted.size());
        List<Object> inserted = mMessenger.mInserted.get(0);
        String body = "{\"action\":0," + GROUP_JSON;
        // The session is the group's channel c1 and the sender is its owner u1.
        assertEquals(Arrays.asList("c1", "u1", body), inserted.subList(0, 3));
        long time = (Long) inserted.get(3);
        assertTrue(time >= before && time <= after, "seconds, not milliseconds: " + time);
        assertEquals(Arrays.asList(false, 86, null), inserted.subList(4, 7));
        // The listener gets the same body and the id that insertSystemMessage returned, so index 7
        // links the insert to the callback.
        assertEquals(List.of(Arrays.asList(body, inserted.get(7))), mActions);
    }

    @Test
    void deleteInsertsSystemMessageWithActionTwo() {
        mMgr.MG_NotifyCreateMentionGroup(GROUP);
        mMgr.MG_NotifyDeleteMentionGroup(GROUP);

        assertEquals(2, mMessenger.mInserted.size());
        List<Object> inserted = mMessenger.mInserted.get(1);
        String body = "{\"action\":2," + GROUP_JSON;
        assertEquals(Arrays.asList("c1", "u1", body), inserted.subList(0, 3));
        assertEquals(Arrays.asList(body, inserted.get(7)), mActions.get(1));
        // Each insert draws a new random id, so create and delete report different ids.
        assertNotEquals(mActions.get(0).get(1), mActions.get(1).get(1));
    }

    @Test
    void updateAndMemberEventsInsertNothingAndGiveNullId() {
        mMgr.MG_NotifyUpdateMentionGroup(GROUP);
        mMgr.MG_NotifyAddMentionGroupMember();
        mMgr.MG_OnAddMentionGroupMember();
        mMgr.MG_NotifyDeleteMentionGroupMember();
        mMgr.MG_OnDeleteMentionGroupMember();

        assertEquals(List.of(), mMessenger.mInserted);
        // Member actions carry only action and count, because null fields are left out of the
        // JSON. The Notify and On forms of each member event give the same action.
        String member = ",\"count\":0}";
        assertEquals(List.of(Arrays.asList("{\"action\":1," + GROUP_JSON, null),
                Arrays.asList("{\"action\":3" + member, null), Arrays.asList("{\"action\":3" + member, null),
                Arrays.asList("{\"action\":4" + member, null), Arrays.asList("{\"action\":4" + member, null)), mActions);
    }

    @Test
    void nothingHappensWithoutMessengerWithMentionGroupsOffOrOnBadPayload() {
        // Bad payloads reach nobody, even with mention groups on.
        mMgr.MG_NotifyCreateMentionGroup(NOT_PARSING);
        mMgr.MG_NotifyDeleteMentionGroup(NOT_PARSING);
        mMgr.MG_NotifyUpdateMentionGroup(NOT_PARSING);

        // Swapped on the messenger instance, which the manager reads on each event. The original
        // mMessenger must therefore stay empty.
        mMessengerInst.mMessenger = new RecordingMessenger(false);
        sendAll();
        mMessengerInst.mMessenger = null;
        sendAll();

        assertEquals(List.of(), mMessenger.mInserted);
        assertEquals(List.of(), mActions);
    }

    private void sendAll() {
        mMgr.MG_NotifyCreateMentionGroup(GROUP);
        mMgr.MG_NotifyDeleteMentionGroup(GROUP);
        mMgr.MG_NotifyUpdateMentionGroup(GROUP);
        mMgr.MG_NotifyAddMentionGroupMember();
        // Uses the On form of member delete, so both forms are covered across the tests.
        mMgr.MG_OnDeleteMentionGroupMember();
    }

    @Test
    void listenerRegistration() {
        // A null listener is ignored, and adding the same listener a second time still gives one
        // call per event.
        mMgr.addListener(null);
        mMgr.addListener(mListener);
        mMgr.MG_NotifyAddMentionGroupMember();
        assertEquals(1, mActions.size());

        mMgr.removeListener(mListener);
        mMgr.MG_NotifyAddMentionGroupMember();
        assertEquals(1, mActions.size());
    }

    @Test
    void handsItselfToMessengerAndReleasesNativeSideOnce() {
        // The constructor hands the manager to the messenger instance.
        assertEquals(List.of(mMgr), mMessengerInst.mManagers);
        assertTrue(mMgr.isInitialized());
        assertNotEquals(0, mMgr.getNativeHandle());

        mMessengerInst.mManagers.get(0).release();
        assertFalse(mMgr.isInitialized());
        // A second release after the first leaves the handle at zero and throws nothing.
        mMgr.release();
        assertEquals(0, mMgr.getNativeHandle());
    }
}
