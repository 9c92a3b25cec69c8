/*
 * Returns the module's signals field on each get, reading it at call time, so later reassignments
 * are seen.
 */
package ads.internal;

public final class SignalsSupplier implements Provider2 {
    public final SignalsModule owner;

    public SignalsSupplier(SignalsModule module) {
        this.owner = module;
    }

    @Override
    public final Object get() {
        return (Signals) this.owner.signals;
    }
}
