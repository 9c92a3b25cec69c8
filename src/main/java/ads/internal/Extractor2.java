/*
 * Extractor contract: sniff checks whether input matches the format, init binds the output before
 * any read, read consumes input, and seek repositions parsing to a new position and time.
 */
package ads.internal;

import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.PositionHolder;

import java.io.EOFException;
import java.io.IOException;

public interface Extractor2 {
    boolean sniff(ExtractorInput input) throws IOException;

    int read(ExtractorInput input, PositionHolder seekPosition) throws IOException;

    void init(ExtractorOutput output);

    void seek(long position, long timeUs);
}
