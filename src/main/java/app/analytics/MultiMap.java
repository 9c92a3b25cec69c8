package app.analytics;

import java.util.List;
import java.util.Map;

/**
 * A map from each key to a list of values.
 */
public interface MultiMap<K, V> extends Map<K, List<V>> {
}
