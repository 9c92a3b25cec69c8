/*
 * Closeable resource type that also carries one static LOCK object, shared by every
 * implementation.
 */
package pool;

import java.io.Closeable;

public interface Resource extends Closeable {
    public static final Object LOCK = new Object();
}
