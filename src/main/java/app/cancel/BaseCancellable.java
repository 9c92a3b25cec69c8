/*
 * Empty base implementation of Cancellable, which DefaultCancellable extends and builds on.
 */
package app.cancel;

public class BaseCancellable implements Cancellable {
}
