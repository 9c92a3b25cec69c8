/*
 * Contract for a closeable keyed resource store: find, acquire, retain, release or discard
 * resources, and expose the backing ORMLite database type.
 */
package pool;

import java.io.Closeable;

import com.j256.ormlite.db.DatabaseType;

public interface ResourceStore extends Closeable {
    DatabaseType getBacking();

    boolean discard(final Resource resource);
    Resource acquire(final String key);
    boolean contains(final String key);
    void release(final Resource resource);
    void retain(final Resource resource);
    Resource find(final String key);
}
