/*
 * Presents the keys of a MapBuilder as a mutable set backed directly by the builder, so size,
 * emptiness and clear follow it, and add or addAll always throw. Lookup, removal and iteration go
 * through the builder's m, s and d_2 members.
 */
package app.collections;

import java.util.Collection;
import java.util.Iterator;

import app.collections.base.BaseMutableSet;
import kotlin.collections.builders.MapBuilder;

/*
A <i>view</i> of the <code>MapBuilder</code>'s keys as a <code>MutableSet</code>.
*/
public final class MapKeySetView<E> extends BaseMutableSet<E> {
    public final MapBuilder<E, ?> builder;

    public MapKeySetView(MapBuilder<E, ?> builder) {
        this.builder = builder;
    }

    @Override
    public boolean add(E o) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(Collection<? extends E> elements) {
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
    public boolean contains(Object o) {
        // Returns true when builder.m gives zero or more for the key, and false for a negative
        // result.
        return this.builder.m((E) o) >= 0;
    }

    @Override
    public boolean isEmpty() {
        return this.builder.isEmpty();
    }

    @Override
    public Iterator<E> iterator() {
        return new MapBuilder.d_2<>(this.builder);
    }

    @Override
    public boolean remove(Object o) {
        // Returns true only when builder.s gives a non-negative value.
        return this.builder.s((E) o) >= 0;
    }

    @Override
    public boolean removeAll(Collection<? extends Object> elements) {
        // builder.i() runs before the inherited bulk removal starts, as it also does in retainAll.
        this.builder.i();
        return super.removeAll(elements);
    }

    @Override
    public boolean retainAll(Collection<? extends Object> elements) {
        this.builder.i();
        return super.retainAll(elements);
    }
}
