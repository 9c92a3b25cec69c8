/*
 * Holds one shared static Cancellable, a DefaultCancellable created at class initialization.
 */
package app.cancel;

public class Cancellables {
    public static Cancellable instance = new DefaultCancellable();
}
