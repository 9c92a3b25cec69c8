/*
 * Acts as a TrackOutput that throws away everything written to it. Formats and sample metadata are
 * ignored. Buffered sample data is skipped by moving the array's position. Streamed data is read
 * into a scratch buffer that the next call overwrites.
 */
package ads.internal;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.upstream.DataReader;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.EOFException;

public final class ByteStreamReader implements TrackOutput {

    /**
     * Scratch space shared by every streamed read; its size of 4096 caps how many bytes one call
     * consumes.
     */
    public final byte[] buffer = new byte[4_096];

    @Override
    public final void sampleMetadata(long time, int flags, int size, int offset, CryptoData cryptoData) {
    }

    @Override
    public final void format(Format format) {
    }

    @Override
    public final void sampleData(ParsableByteArray data, int length) {
        sampleData(data, length, 0);
    }

    @Override
    public final void sampleData(ParsableByteArray data, int length, int part) {
        // Skips the bytes by advancing the position instead of copying them; part is ignored.
        data.setPosition(data.getPosition() + length);
    }

    @Override
    public final int sampleData(DataReader source, int length, boolean allowEndOfInput, int part) {
        int min;
        try {
            // Example: with length 10000 at most 4096 bytes are read, so the returned count can be
            // smaller than length.
            min = Math.min(4_096, length);
            int count = source.read(this.buffer, 0, min);
            // At end of input, -1 is returned when allowEndOfInput is true; otherwise an
            // EOFException is raised.
            if (count == -1) {
                if (!allowEndOfInput) {
                    throw new EOFException();
                }
                count = -1;
            }
            return count;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override
    public final int sampleData(DataReader source, int length, boolean allowEndOfInput) {
        return sampleData(source, length, allowEndOfInput, 0);
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
