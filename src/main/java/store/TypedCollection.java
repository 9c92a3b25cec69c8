/*
 * Combines a Java Collection with ORMLite's closeable iteration in one type.
 */
package store;

import com.j256.ormlite.dao.CloseableIterable;

import java.util.Collection;

public interface TypedCollection<T> extends Collection<T>, CloseableIterable<T> {}
