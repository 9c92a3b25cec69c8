package ads.internal;

import com.google.android.gms.internal.ads.zzbj;

public final class Mp3Extractor implements Extractor2 {
    public final AdtsPayloadReader reader;
    public final ParsableBuffer packetBuffer;
    public final ParsableBuffer scratch;
    public final BitReader scratchBits;
    public ExtractorSink output;
    public boolean startedPacket;
    public boolean hasOutputSeekMap;
    public long firstSampleTimestampUs;
    public long firstFramePosition;

    public Mp3Extractor(int flags) {
        AdtsPayloadReader payloadReader = new AdtsPayloadReader(true, null);
        this.reader = payloadReader;
        this.packetBuffer = new ParsableBuffer(2048);
        this.firstFramePosition = -1;
        ParsableBuffer scratchBuffer = new ParsableBuffer(10);
        this.scratch = scratchBuffer;
        byte[] data = scratchBuffer.data;
        this.scratchBits = new BitReader(data, data.length);
    }

    @Override
    public final void seek(long position, long timeUs) {
        this.startedPacket = false;
        this.reader.seek();
        this.firstSampleTimestampUs = timeUs;
    }

    @Override
    public final void init(ExtractorSink output) {
        this.output = output;
        this.reader.createTracks(output, new TrackIds(Integer.MIN_VALUE, 0, 1));
        this.output.endTracks();
    }

    @Override
    public final int read(ExtractorSource input, extraction.SeekPosition seekPosition) throws zzbj {
        assertions.Checks.checkNotNull(this.output);
        int bytesRead = input.read(this.packetBuffer.data, 0, 2048);
        if (!this.hasOutputSeekMap) {
            this.output.seekMap(new FixedSeekMap(-9223372036854775807L, 0));
            this.hasOutputSeekMap = true;
        }
        if (bytesRead == -1) {
            return -1;
        }
        this.packetBuffer.setPosition(0);
        this.packetBuffer.setLimit(bytesRead);
        if (!this.startedPacket) {
            this.reader.packetStarted(this.firstSampleTimestampUs, 4);
            this.startedPacket = true;
        }
        this.reader.consume(this.packetBuffer);
        return 0;
    }

    @Override
    public final boolean sniff(ExtractorSource input) {
        // Skip any leading ID3 tags ("ID3" header), then look for consecutive ADTS sync words.
        int i = 0;
        while (true) {
            byte[] data = this.scratch.data;
            BufferedExtractorSource peekable = (BufferedExtractorSource) input;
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
        ((BufferedExtractorSource) input).advancePeekPosition(i, false);
        if (this.firstFramePosition == -1) {
            this.firstFramePosition = (long) i;
        }
        int i2 = 0;
        int i3 = 0;
        int i4 = i;
        do {
            ((BufferedExtractorSource) input).peekFully(this.scratch.data, 0, 2, false);
            this.scratch.setPosition(0);
            if ((this.scratch.readUnsignedShort() & 65526) == 65520) {
                i2++;
                if (i2 >= 4 && i3 > 188) {
                    return true;
                }
                ((BufferedExtractorSource) input).peekFully(this.scratch.data, 0, 4, false);
                this.scratchBits.setPosition(14);
                int frameSize = this.scratchBits.readBits(13);
                if (frameSize > 6) {
                    ((BufferedExtractorSource) input).advancePeekPosition(frameSize - 6, false);
                    i3 += frameSize;
                    continue;
                }
            }
            i4++;
            input.resetPeekPosition();
            ((BufferedExtractorSource) input).advancePeekPosition(i4, false);
            i2 = 0;
            i3 = 0;
        } while (i4 - i < 8192);
        return false;
    }
}
