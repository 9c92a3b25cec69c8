/*
 * Base for host components that are initialized once. Construction increases the host's component
 * count, and initialize() runs performInit() and counts the success. checkInitialized() lets
 * callers reject use before that.
 */
package app.core;

public abstract class GuardedInitializer extends Component {
    public boolean initialized;

    public GuardedInitializer(MeasurementHost measurementHost) {
        super(measurementHost);
        ((MeasurementHost) host).componentCount++;
    }

    public final void initialize() {
        if (!initialized) {
            // Counted as initialized only when performInit() returns false
            if (!performInit()) {
                ((MeasurementHost) host).initializedCount.incrementAndGet();
                initialized = true;
            }
        } else {
            throw new IllegalStateException("Can't initialize twice");
        }
    }

    @Override
    public final void checkInitialized() {
        if (!this.initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public abstract boolean performInit();
}
