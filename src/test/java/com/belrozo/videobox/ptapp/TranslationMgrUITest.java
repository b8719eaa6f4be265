/*
 * Checks the translation bridge. A finished translation reaches listeners with its request id,
 * parsed info and callback string. It is dropped when the payload does not parse or when the
 * messenger instance has no messenger.
 */
package com.belrozo.videobox.ptapp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import androidx.annotation.NonNull;

import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TranslationMgrUITest {
    /** Field 1 = 42: a field the schema leaves out, which the parsed info keeps. */
    private static final byte[] INFO = {0x08, 0x2A};

    private MessengerInst mMessengerInst;
    private TranslationMgrUI mMgr;
    private final List<List<Object>> mResults = new ArrayList<>();
    private final TranslationMgrUI.TranslationUICallback mListener = new TranslationMgrUI.TranslationUICallback() {
        @Override
        public void onTranslationDone(int reqId, IMProtos.TranslationInfo translationInfo, @NonNull String callBack) {
            // Stores the info as bytes so the test can compare it with the input.
            mResults.add(Arrays.asList(reqId, translationInfo.toByteArray(), callBack));
        }
    };

    @BeforeAll
    static void loadNativeCore() {
        System.loadLibrary("ptapp_native");
    }

    @BeforeEach
    void setUp() {
        // Mention groups are off here, and translation results still go through, so they do not
        // depend on that option.
        mMessengerInst = new MessengerInst(new ZoomMessenger(false));
        mMgr = new TranslationMgrUI(mMessengerInst);
        mMgr.addListener(mListener);
    }

    @Test
    void translationDoneReachesListenersUnchanged() {
        mMgr.Notify_TranslationDone(7, INFO, "cb-7");

        assertEquals(1, mResults.size());
        assertEquals(7, mResults.get(0).get(0));
        // Serializing the parsed info gives back the input bytes, so the unknown field was kept.
        assertArrayEquals(INFO, (byte[]) mResults.get(0).get(1));
        assertEquals("cb-7", mResults.get(0).get(2));
    }

    @Test
    void resultIsDroppedWithoutMessengerOrOnBadPayload() {
        mMgr.Notify_TranslationDone(1, new byte[] {0x0A, 0x05}, "cb");
        // A null messenger alone drops the result, even when the payload parses.
        mMessengerInst.mMessenger = null;
        mMgr.Notify_TranslationDone(2, INFO, "cb");

        assertEquals(List.of(), mResults);
    }

    @Test
    void listenerRegistration() {
        mMgr.addListener(null);
        // A null listener is ignored, and a repeated add does not double the call.
        mMgr.addListener(mListener);
        mMgr.Notify_TranslationDone(1, INFO, "cb");
        assertEquals(1, mResults.size());

        mMgr.removeListener(mListener);
        mMgr.Notify_TranslationDone(2, INFO, "cb");
        assertEquals(1, mResults.size());
    }

    @Test
    void handsItselfToMessengerAndReleasesNativeSideOnce() {
        assertEquals(List.of(mMgr), mMessengerInst.mManagers);
        assertTrue(mMgr.isInitialized());

        mMessengerInst.mManagers.get(0).release();
        assertFalse(mMgr.isInitialized());
        // Releasing again after the release through the list keeps the handle at zero.
        mMgr.release();
        assertEquals(0, mMgr.getNativeHandle());
    }
}
