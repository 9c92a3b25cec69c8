/*
 * Cancellable whose nested Holder type gives each Holder instance its own new Android
 * CancellationSignal.
 */
package app.cancel;

import android.os.CancellationSignal;

public class DefaultCancellable extends BaseCancellable {

    public static class Holder implements Cancellable.SignalHolder {
        public final CancellationSignal signal = new CancellationSignal();
    }
}
