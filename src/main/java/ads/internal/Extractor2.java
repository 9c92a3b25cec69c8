package ads.internal;

import java.io.EOFException;
import java.io.IOException;

public interface Extractor2 {
    boolean sniff(ExtractorSource input) throws EOFException;

    int read(ExtractorSource input, extraction.SeekPosition seekPosition) throws IOException;

    void init(ExtractorSink output);

    void seek(long position, long timeUs);
}
