/*
 * Factory whose get always returns the same AdUnitConfig instance passed to its constructor.
 */
package ads.internal;

public final class ValueProvider implements InstanceFactory {
    public final AdUnitConfig value;

    public ValueProvider(AdUnitConfig value) {
        this.value = value;
    }
@Override
    public final Object get() {
        return this.value;
    }
}
