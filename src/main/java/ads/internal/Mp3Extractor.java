/*
 * Parses a stream of ADTS audio frames by feeding raw chunks of up to 2048 bytes to an AdtsReader,
 * and always reports the stream as unseekable. sniff skips leading tags, records where frames
 * start, and looks for a run of well-formed frames. init must run before read, which asserts that
 * the output is set. seek only clears the packet-started flag and stores the new timestamp, so the
 * next read restarts the reader's packet at that time.
 */
package ads.internal;

import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.ts.AdtsReader;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.ParsableBitArray;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.IOException;

public final class Mp3Extractor implements Extractor2 {
    public final AdtsReader reader;
    public final ParsableByteArray packetBuffer;
    public final ParsableByteArray scratch;
    public final ParsableBitArray scratchBits;
    public ExtractorOutput output;
    public boolean startedPacket;
    public boolean hasOutputSeekMap;
    public long firstSampleTimestampUs;
    public long firstFramePosition;

    public Mp3Extractor(int flags) {
        AdtsReader payloadReader = new AdtsReader(true, null);
        this.reader = payloadReader;
        this.packetBuffer = new ParsableByteArray(2048);
        this.firstFramePosition = -1;
        ParsableByteArray scratchBuffer = new ParsableByteArray(10);
        this.scratch = scratchBuffer;
        byte[] data = scratchBuffer.getData();
        // scratchBits wraps scratch's own array, so bytes peeked into scratch can be read bit by
        // bit without copying.
        this.scratchBits = new ParsableBitArray(data, data.length);
    }

    @Override
    public final void seek(long position, long timeUs) {
        this.startedPacket = false;
        this.reader.seek();
        this.firstSampleTimestampUs = timeUs;
    }

    @Override
    public final void init(ExtractorOutput output) {
        this.output = output;
        this.reader.createTracks(output, new TsPayloadReader.TrackIdGenerator(Integer.MIN_VALUE, 0, 1));
        this.output.endTracks();
    }

    @Override
    public final int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
        Assertions.checkNotNull(this.output);
        int bytesRead = input.read(this.packetBuffer.getData(), 0, 2048);
        // The seek map is sent once, before the end-of-input check, so even an empty input gets
        // one. Its duration argument is the library's unset-time value.
        if (!this.hasOutputSeekMap) {
            this.output.seekMap(new SeekMap.Unseekable(-9223372036854775807L, 0));
            this.hasOutputSeekMap = true;
        }
        if (bytesRead == -1) {
            return -1;
        }
        this.packetBuffer.setPosition(0);
        this.packetBuffer.setLimit(bytesRead);
        // packetStarted runs once after construction and once after each seek, with the timestamp
        // stored by the last seek, or 0 before any seek.
        if (!this.startedPacket) {
            this.reader.packetStarted(this.firstSampleTimestampUs, 4);
            this.startedPacket = true;
        }
        this.reader.consume(this.packetBuffer);
        // 0 asks the caller to call read again; the -1 returned above ends extraction.
        return 0;
    }

    @Override
    public final boolean sniff(ExtractorInput input) throws IOException {
        // Skip any leading ID3 tags ("ID3" header), then look for consecutive ADTS sync words.
        int i = 0;
        while (true) {
            byte[] data = this.scratch.getData();
            ExtractorInput peekable = input;
            peekable.peekFully(data, 0, 10, false);
            this.scratch.setPosition(0);
            if (this.scratch.readUnsignedInt24() != 4801587) {
                break;
            }
            this.scratch.skipBytes(3);
            int tagLength = this.scratch.readSynchSafeInt();
            i += tagLength + 10;
            peekable.advancePeekPosition(tagLength, false);
        }
        input.resetPeekPosition();
        ((ExtractorInput) input).advancePeekPosition(i, false);
        // Only the first sniff records the frame start position; later calls leave it unchanged.
        if (this.firstFramePosition == -1) {
            this.firstFramePosition = (long) i;
        }
        int i2 = 0;
        int i3 = 0;
        int i4 = i;
        do {
            ((ExtractorInput) input).peekFully(this.scratch.getData(), 0, 2, false);
            this.scratch.setPosition(0);
            // Checks for a candidate frame header: after the mask, the first two bytes must match.
            // These 2 header bytes plus the 4 peeked below make 6 bytes already peeked, hence the
            // advance by frameSize - 6 to reach the next frame.
            if ((this.scratch.readUnsignedShort() & 65526) == 65520) {
                i2++;
                // Success needs at least four matches in a row and more than 188 bytes of earlier
                // frames. With 100-byte frames, the fourth match sees i3 = 300 and returns true.
                if (i2 >= 4 && i3 > 188) {
                    return true;
                }
                ((ExtractorInput) input).peekFully(this.scratch.getData(), 0, 4, false);
                this.scratchBits.setPosition(14);
                int frameSize = this.scratchBits.readBits(13);
                if (frameSize > 6) {
                    ((ExtractorInput) input).advancePeekPosition(frameSize - 6, false);
                    i3 += frameSize;
                    // continue jumps to the loop condition with i4 unchanged, so the scan keeps
                    // following frames from the same start offset.
                    continue;
                }
            }
            // On a mismatch or a frame size of 6 or less, the scan restarts one byte further on
            // with both counters cleared. It gives up after 8192 candidate start offsets past the
            // tags.
            i4++;
            input.resetPeekPosition();
            ((ExtractorInput) input).advancePeekPosition(i4, false);
            i2 = 0;
            i3 = 0;
        } while (i4 - i < 8192);
        return false;
    }
}
