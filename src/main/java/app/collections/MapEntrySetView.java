/*
 * Presents the entries of a MapBuilder as a mutable set whose reads and removals go straight to
 * the builder and which never accepts additions. The view holds only the builder reference, so
 * size, emptiness, membership, iteration and clear always reflect the builder's current contents.
 * Bulk removal and retention first call checkIsMutable on the builder and then defer to the
 * inherited set implementation.
 */
package app.collections;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import kotlin.collections.AbstractMutableSet;
import kotlin.collections.builders.MapBuilder;

/*
A <i>view</i> of the <code>MapBuilder</code>'s entries as a <code>MutableSet</code>.
*/
public final class MapEntrySetView<K, V> extends AbstractMutableSet<Map.Entry<K, V>> {
    public final MapBuilder<K, V> builder;

    public MapEntrySetView(MapBuilder<K, V> builder) {
        this.builder = builder;
    }

    /**
     * Entries can enter the map only through the builder itself, so add and addAll always throw
     * UnsupportedOperationException.
     */
    @Override
    public boolean add(Map.Entry<K, V> o) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(Collection elements) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getSize() {
        return builder.size();
    }

    @Override
    public void clear() {
        builder.clear();
    }

    @Override
    public final boolean contains(Object o) {
        // Anything that is not a Map.Entry, including null, cannot be in the set, so false is
        // returned without consulting the builder.
        if (!(o instanceof Map.Entry)) {
            return false;
        }
        Map.Entry<K, V> entry = (Map.Entry<K, V>) o;
        return builder.containsEntry$kotlin_stdlib(entry);
    }

    @Override
    public boolean containsAll(Collection elements) {
        // The whole check is handed to the builder in one call instead of looping over contains.
        return builder.containsAllEntries$kotlin_stdlib(elements);
    }

    @Override
    public boolean isEmpty() {
        return builder.isEmpty();
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        return new MapBuilder.EntriesItr<>(builder);
    }

    @Override
    public final boolean remove(Object o) {
        // This is the same type guard as in contains: a bare key or any other non-entry returns
        // false and leaves the builder untouched.
        if (!(o instanceof Map.Entry)) {
            return false;
        }
        Map.Entry<K, V> entry = (Map.Entry<K, V>) o;
        return builder.removeEntry$kotlin_stdlib(entry);
    }

    @Override
    public boolean removeAll(Collection elements) {
        // builder.checkIsMutable$kotlin_stdlib() runs first, before the base implementation removes any element.
        builder.checkIsMutable$kotlin_stdlib();
        return super.removeAll(elements);
    }

    @Override
    public boolean retainAll(Collection elements) {
        builder.checkIsMutable$kotlin_stdlib();
        return super.retainAll(elements);
    }
}
