/*
 * Implements md3 for the tests. It holds a messenger the tests can swap and collects each manager
 * passed to a.
 */
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.ArrayList;
import java.util.List;

import us.zoom.proguard.c30;
import us.zoom.proguard.md3;

/**
 * The app's messenger instance as the tests and the example hand it to the managers: it returns
 * the messenger it is given and keeps the managers handed to it.
 */
class MessengerInst implements md3 {
    @Nullable
    ZoomMessenger mMessenger;
    @NonNull
    final List<c30> mManagers = new ArrayList<>();

    MessengerInst(@Nullable ZoomMessenger messenger) {
        this.mMessenger = messenger;
    }

    @Nullable
    @Override
    public ZoomMessenger getZoomMessenger() {
        return this.mMessenger;
    }

    @Override
    public void a(@NonNull c30 manager) {
        this.mManagers.add(manager);
    }
}
