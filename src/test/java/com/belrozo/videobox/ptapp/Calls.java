/*
 * Builds listeners for tests with dynamic proxies. One kind appends each call's method name and
 * arguments to mCalls, and another throws a fixed error. A helper runs an event and reports what
 * reached the default uncaught exception handler.
 */
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A listener of any listener interface that records each call as its method name followed by its
 * arguments.
 */
class Calls {
    @NonNull
    final List<List<Object>> mCalls = new ArrayList<>();

    @NonNull
    <T> T listener(@NonNull Class<T> type) {
        // Every method called on the proxy goes through this handler, adds one record and returns
        // null.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            List<Object> call = new ArrayList<>();
            call.add(method.getName());
            // Methods with no parameters arrive with null args, so their record is the name alone,
            // for example ["Notify_PersonalFolderDataReady"].
            if (args != null) {
                call.addAll(Arrays.asList(args));
            }
            mCalls.add(call);
            return null;
        }));
    }

    /**
     * A listener of the type whose every call throws the given error.
     */
    @NonNull
    static <T> T throwing(@NonNull Class<T> type, @NonNull RuntimeException error) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            throw error;
        }));
    }

    /**
     * Runs the event with a default uncaught exception handler set, as the Android runtime always
     * has one, and returns what reached it.
     */
    @Nullable
    static Throwable reachingDefaultHandler(@NonNull Runnable event) {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        AtomicReference<Throwable> caught = new AtomicReference<>();
        // This replaces the process-wide default, so an uncaught exception on any thread during
        // the run also lands here.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> caught.set(throwable));
        try {
            event.run();
        } finally {
            // Restored in finally, so an exception thrown out of the event still leaves the
            // previous handler in place for later tests.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        return caught.get();
    }
}
