/*
 * Joins Closeable2 and Flushable under one type, with no members of its own.
 */
package ads.internal;

public interface MediaSink extends Closeable2, Flushable {
}
