/*
 * Serves a non-empty in-memory byte array through the ExoPlayer data-source interface. open sets a
 * read window from the request's position and length, and read copies from that window and
 * advances it. close reports the end of the transfer only if open succeeded. The uri is kept from
 * open until close so getUri can return it.
 */
package ads.internal;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSourceException;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.util.Assertions;

import java.util.Objects;

public final class ByteArrayDataSource extends BaseDataSource {
    public final byte[] data;
    public int readPosition;
    public boolean opened;
    public int bytesRemaining;
    public Uri uri;

    public ByteArrayDataSource(byte[] data) {
        super(false);
        Objects.requireNonNull(data);
        Assertions.checkArgument(data.length > 0);
        this.data = data;
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) {
        // A zero-length request returns 0 before the end check, so it never reports end of input.
        if (length == 0) {
            return 0;
        }
        int remaining = this.bytesRemaining;
        // -1 reports end of input once the window set by open is used up.
        if (remaining == 0) {
            return -1;
        }
        int min = Math.min(length, remaining);
        System.arraycopy(this.data, this.readPosition, buffer, offset, min);
        this.readPosition += min;
        this.bytesRemaining -= min;
        bytesTransferred(min);
        return min;
    }

    @Override
    public final long open(DataSpec request) throws DataSourceException {
        this.uri = request.uri;
        transferInitializing(request);
        long position = request.position;
        int length = this.data.length;
        // A position equal to the array length is accepted and gives an empty window. A larger
        // position throws before opened is set, so a later close reports no transfer end.
        if (position <= ((long) length)) {
            int start = (int) position;
            this.readPosition = start;
            int available = length - start;
            this.bytesRemaining = available;
            long requestedLength = request.length;
            // Example: with 10 bytes, position 4 and request length 3, readPosition is 4 and the
            // window is min(6, 3) = 3 bytes. With length -1 the window is all 6 bytes and open
            // returns 6.
            if (requestedLength != -1) {
                this.bytesRemaining = (int) Math.min((long) available, requestedLength);
            }
            this.opened = true;
            transferStarted(request);
            long resultLength = request.length;
            return resultLength != -1 ? resultLength : (long) this.bytesRemaining;
        }
        throw new DataSourceException(2008);
    }

    @Override
    public final void close() {
        if (this.opened) {
            this.opened = false;
            transferEnded();
        }
        this.uri = null;
    }

    @Override
    public final Uri getUri() {
        return this.uri;
    }
}
