// Stand-in for the app's core module, which no registry serves: its log, written to standard error.
package us.zoom.core.helper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ZMLog {
    public static void d(@NonNull String tag, @NonNull String msg, Object... args) {
        System.err.println("D/" + tag + ": " + String.format(msg, args));
    }

    public static void e(@NonNull String tag, @NonNull String msg, Object... args) {
        e(tag, (Throwable) null, msg, args);
    }

    public static void e(@NonNull String tag, @Nullable Throwable t, @NonNull String msg, Object... args) {
        System.err.println("E/" + tag + ": " + String.format(msg, args));
        if (t != null) {
            t.printStackTrace();
        }
    }
}
