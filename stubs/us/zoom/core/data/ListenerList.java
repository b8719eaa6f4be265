// Stand-in for the app's core module, which no registry serves: the listener list of a bridge.
package us.zoom.core.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import us.zoom.core.interfaces.IListener;

/**
 * Listeners in the order added, each instance once. getAll returns a snapshot, so a listener may
 * be added or removed while an event is delivered.
 */
public class ListenerList {
    @NonNull
    private final List<IListener> mListeners = new ArrayList<>();

    /**
     * Ignores null and an instance that is already in the list.
     */
    public synchronized void add(@Nullable IListener listener) {
        if (listener != null && this.mListeners.stream().noneMatch(l -> l == listener)) {
            this.mListeners.add(listener);
        }
    }

    public synchronized void remove(@Nullable IListener listener) {
        this.mListeners.removeIf(l -> l == listener);
    }

    @NonNull
    public synchronized IListener[] getAll() {
        return this.mListeners.toArray(new IListener[0]);
    }
}
