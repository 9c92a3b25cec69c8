/*
 * Marker type whose instances all equal each other, including subclass instances, with one
 * constant hash code so that equal objects hash alike.
 */
package ads.internal;

import java.util.Objects;

public class SingletonMarker {
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SingletonMarker)) {
            return false;
        }
        SingletonMarker singletonMarker = (SingletonMarker) obj;
        Objects.requireNonNull(singletonMarker);
        return true;
    }

    @Override
    public final int hashCode() {
        return (int) -9223372034707292160L * 29791;
    }
}
