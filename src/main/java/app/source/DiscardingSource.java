package app.source;

import app.source.b_2;
import app.source.c_2;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import nh.a0_2;
import nh.g;
import nh.h_2;
import nh.i_2;
import nh.z_2;

public class DiscardingSource implements z_2 {
    public final i_2 source;
    public final c_2 callback;
    public final h_2 body;
    public boolean closed;

    public DiscardingSource(b_2 connection, i_2 source, c_2 callback, h_2 body) {
        this.source = source;
        this.callback = callback;
        this.body = body;
    }

    @Override
    public void close() throws IOException {
        if (!closed) {
            boolean ok = dh.b_2.j(this, 100, TimeUnit.MILLISECONDS);
            if (!ok) {
                closed = true;
                ((ch.c_2.b_2) callback).a();
            }
        }

        source.close();
    }

    @Override
    public a0_2 e() {
        return source.e();
    }

    // Copies each chunk read from the source into body; aborts the callback if reading fails
    @Override
    public long o(g sink, long byteCount) {
        try {
            long read;
            try {
                read = source.o(sink, byteCount);
            } catch (IOException e) {
                if (!closed) {
                    closed = true;
                    ((ch.c_2.b_2) callback).a();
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

            sink.f(body.b(), sink.x - read, read);
            body.F();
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
