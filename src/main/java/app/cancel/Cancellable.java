/*
 * Marker interface for cancellable objects, with an empty nested SignalHolder marker.
 */
package app.cancel;

public interface Cancellable {
    interface SignalHolder {
    }
}
