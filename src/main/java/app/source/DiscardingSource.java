/*
 * Passes reads through to a wrapped source while copying every byte read into the body sink. Each
 * successful read copies the newly appended bytes of the caller's buffer into body and emits
 * complete segments. End of stream closes body, and a read failure aborts the CacheRequest. The
 * closed flag makes that close or abort happen once.
 */
package app.source;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.internal.Util;
import okhttp3.internal.cache.CacheInterceptor;
import okhttp3.internal.cache.CacheRequest;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Source;
import okio.Timeout;

public class DiscardingSource implements Source {
    public final BufferedSource source;
    public final CacheRequest callback;
    public final BufferedSink body;
    public boolean closed;

    public DiscardingSource(CacheInterceptor connection, BufferedSource source, CacheRequest callback, BufferedSink body) {
        this.source = source;
        this.callback = callback;
        this.body = body;
    }

    @Override
    public void close() throws IOException {
        if (!closed) {
            // Closing before the end tries to drain the rest within 100 ms; a drain that reaches
            // end of stream closes body through read, otherwise the request is aborted. The source
            // is closed either way.
            boolean ok = Util.discard(this, 100, TimeUnit.MILLISECONDS);
            if (!ok) {
                closed = true;
                callback.abort();
            }
        }

        source.close();
    }

    @Override
    public Timeout timeout() {
        return source.timeout();
    }

    // Copies each chunk read from the source into body; aborts the callback if reading fails
    @Override
    public long read(Buffer sink, long byteCount) {
        try {
            long read;
            try {
                read = source.read(sink, byteCount);
            } catch (IOException e) {
                // Once closed is set, a later close skips both the drain and a second abort.
                if (!closed) {
                    closed = true;
                    callback.abort();
                }

                throw e;
            }

            if (read == -1) {
                if (!closed) {
                    closed = true;
                    body.close();
                }

                return -1;
            }

            // The new bytes sit at the end of sink, so the copy starts at sink.size() - read; with
            // 50 bytes already buffered and a 100-byte read, it copies offsets 50 to 149.
            sink.copyTo(body.getBuffer(), sink.size() - read, read);
            body.emitCompleteSegments();
            return read;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
