// Stand-in for the app's core module, which no registry serves: the marker type of listeners.
package us.zoom.core.interfaces;

/**
 * Implemented by every listener that a ListenerList holds.
 */
public interface IListener {
}
