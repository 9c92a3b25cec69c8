/*
 * Marker type: a Closeable that adds no members of its own.
 */
package pool;

import java.io.Closeable;

public interface Handle extends Closeable {

}
