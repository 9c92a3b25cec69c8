/*
 * Marker subtype of javax.inject.Provider that adds no members; the providers here implement it.
 */
package ads.internal;

import javax.inject.Provider;

public interface Provider2<T> extends Provider<T> {
}
