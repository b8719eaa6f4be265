/*
 * Checks the pending consent bridge, a process-wide singleton. Repeated getInstance calls give the
 * same initialized object, and results reach each listener once with account and code unchanged. A
 * listener's exception goes to the default uncaught exception handler. Listeners here are
 * anonymous subclasses that override a protected callback, and tearDown removes the shared one.
 */
package com.belrozo.videobox.ptapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ZoomPendingConsentMgrUITest {
    private final List<List<Object>> mResults = new ArrayList<>();
    /**
     * Records the account and code of each result, in call order.
     */
    private final ZoomPendingConsentMgrUI.ZoomPendingConsentMgrUIListener mListener = new ZoomPendingConsentMgrUI.ZoomPendingConsentMgrUIListener() {
        @Override
        protected void ApplyPendingConsentCallback(@Nullable String accountId, int resultCode) {
            mResults.add(Arrays.asList(accountId, resultCode));
        }
    };

    @BeforeAll
    static void loadNativeCore() {
        System.loadLibrary("ptapp_native");
    }

    @AfterEach
    void tearDown() {
        // The singleton keeps listeners between tests, so this stops results piling up in a later
        // test's list.
        ZoomPendingConsentMgrUI.getInstance().removeListener(mListener);
    }

    @Test
    void getInstanceGivesOneInitializedInstance() {
        ZoomPendingConsentMgrUI mgr = ZoomPendingConsentMgrUI.getInstance();

        assertNotNull(mgr);
        assertNotEquals(0, mgr.getNativeHandle());
        assertSame(mgr, ZoomPendingConsentMgrUI.getInstance());
    }

    @Test
    void resultReachesListeners() {
        ZoomPendingConsentMgrUI mgr = ZoomPendingConsentMgrUI.getInstance();
        mgr.addListener(mListener);
        mgr.ApplyPendingConsentCallback("acc-1", 3);

        assertEquals(List.of(Arrays.asList("acc-1", 3)), mResults);
    }

    @Test
    void listenerRegistration() {
        ZoomPendingConsentMgrUI mgr = ZoomPendingConsentMgrUI.getInstance();
        mgr.addListener(null);
        mgr.addListener(mListener);
        // The second add of the same listener is ignored, so one result gives one entry.
        mgr.addListener(mListener);
        mgr.ApplyPendingConsentCallback("acc-1", 0);
        assertEquals(1, mResults.size());

        mgr.removeListener(mListener);
        mgr.ApplyPendingConsentCallback("acc-1", 0);
        assertEquals(1, mResults.size());
    }

    @Test
    void throwingListenerGoesToDefaultHandler() {
        ZoomPendingConsentMgrUI mgr = ZoomPendingConsentMgrUI.getInstance();
        RuntimeException error = new IllegalStateException("listener failed");
        ZoomPendingConsentMgrUI.ZoomPendingConsentMgrUIListener throwing = new ZoomPendingConsentMgrUI.ZoomPendingConsentMgrUIListener() {
            @Override
            protected void ApplyPendingConsentCallback(@Nullable String accountId, int resultCode) {
                // Throws this exact instance, so assertSame can tell it apart from any other
                // error.
                throw error;
            }
        };
        mgr.addListener(throwing);
        try {
            // Passes only if the manager catches the error and hands it to the default handler
            // instead of throwing it to the caller.
            assertSame(error, Calls.reachingDefaultHandler(() -> mgr.ApplyPendingConsentCallback("acc-1", 0)));
        } finally {
            // Removed in finally, so the throwing listener never reaches other tests.
            mgr.removeListener(throwing);
        }
    }
}
