/*
 * Presents the values of a MapBuilder as a mutable collection that can shrink but never grow.
 * Unlike the key and entry views, it extends AbstractCollection directly and overrides size
 * instead of getSize. Queries and clear delegate to the builder. A removal calls builder.i(),
 * finds a position with builder.n, and passes that position to builder.t.
 */
package app.collections;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

import app.markers.MutableCollectionMarker;
import kotlin.collections.builders.MapBuilder;

/*
A <i>view</i> of the <code>MapBuilder</code>'s values as a <code>MutableCollection</code>.
*/
public final class MapValuesView<V> extends AbstractCollection<V> implements MutableCollectionMarker {
    public final MapBuilder<?, V> builder;

    public MapValuesView(MapBuilder<?, V> builder) {
        this.builder = builder;
    }

    @Override
    public boolean add(V o) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(Collection<? extends V> elements) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        builder.clear();
    }

    @Override
    public boolean contains(Object o) {
        return builder.n((V) o) >= 0;
    }

    @Override
    public boolean isEmpty() {
        return builder.isEmpty();
    }

    @Override
    public Iterator<V> iterator() {
        return new MapBuilder.e<>(builder);
    }

    @Override
    public boolean remove(Object o) {
        // For example, if n returns -1, the method returns false without calling t. If n returns
        // 4, t(4) runs and true is returned. Only one position is passed to t per call.
        builder.i();
        int index = builder.n((V) o);
        if (index < 0) return false;
        builder.t(index);
        return true;
    }

    @Override
    public boolean removeAll(Collection<? extends Object> elements) {
        builder.i();
        return super.removeAll(elements);
    }

    @Override
    public boolean retainAll(Collection<? extends Object> elements) {
        builder.i();
        return super.retainAll(elements);
    }

    @Override
    public final int size() {
        return builder.size();
    }
}
