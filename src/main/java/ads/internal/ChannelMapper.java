/*
 * Reorders or selects channels of interleaved 16-bit PCM audio by a channel map. configure adopts
 * pendingChannelMap, checks it against the input format and decides whether remapping is needed at
 * all. queueInput then writes the mapped samples into a reused direct buffer. getOutput hands that
 * buffer out once, and isEnded turns true after queueEndOfStream once the output is drained. reset
 * returns every field to its constructed state.
 */
package ads.internal;

import com.google.android.gms.internal.ads.AudioFormatException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public final class ChannelMapper implements AudioProcessor {
    /**
     * Set only when the map changes the channel count or moves a channel; needsReconfigure reports
     * it.
     */
    public boolean configChanged;
    public int[] channelMap;
    public boolean inputEnded;
    public ByteBuffer buffer;
    public ByteBuffer output;
    public int channelCount;
    public int sampleRate;
    /**
     * configure copies this into channelMap; a null map turns remapping off, and the output
     * channel count then equals the input's.
     */
    public int[] pendingChannelMap;

    public ChannelMapper() {
        ByteBuffer byteBuffer = AudioProcessor.EMPTY_BUFFER;
        this.buffer = byteBuffer;
        this.output = byteBuffer;
        this.channelCount = -1;
        this.sampleRate = -1;
    }

    @Override
    public boolean configure(int i, int i2, int i3) throws AudioFormatException {
        // Compared before channelMap is overwritten, so the result is true whenever a new map was
        // set since the last configure.
        boolean z = !Arrays.equals(this.pendingChannelMap, this.channelMap);
        int[] iArr = this.pendingChannelMap;
        this.channelMap = iArr;
        if (iArr == null) {
            this.configChanged = false;
            return z;
        }
        // Any encoding other than 2 is rejected, matching the 2-byte samples that queueInput reads
        // and writes.
        if (i3 != 2) {
            throw new AudioFormatException(i, i2, i3);
        }
        // The same map, rate and channel count mean nothing to redo, so false is returned and
        // configChanged is left as it was.
        if (!z && this.sampleRate == i && this.channelCount == i2) {
            return false;
        }
        this.sampleRate = i;
        this.channelCount = i2;
        // Example: 2 input channels with map {1,0} starts false because the lengths match, then
        // turns true at index 0; map {0,1} stays false; map {0} is true from the length.
        this.configChanged = i2 != iArr.length;
        for (int i4 = 0; i4 < this.channelMap.length; i4++) {
            int i5 = this.channelMap[i4];
            // A map entry pointing at or past the input channel count cannot be read from a frame,
            // so configure throws.
            if (i5 >= i2) {
                throw new AudioFormatException(i, i2, 2);
            }
            this.configChanged |= i5 != i4;
        }
        return true;
    }

    @Override
    public int getOutputChannelCount() {
        int[] iArr = this.channelMap;
        return iArr == null ? this.channelCount : iArr.length;
    }

    @Override
    public int getBytesPerSample() {
        return 2;
    }

    @Override
    public void queueInput(ByteBuffer byteBuffer) {
        int position = byteBuffer.position();
        int limit = byteBuffer.limit();
        // Input frames times mapped channels times 2 bytes; e.g. 8 bytes of stereo is 2 frames of
        // 4 bytes, and map {1} gives 2*1*2 = 4 bytes.
        int outputSize = (((limit - position) / (this.channelCount + this.channelCount)) * this.channelMap.length) * 2;
        // The old buffer is reused if it is big enough, otherwise a native-order direct buffer of
        // exactly the needed size replaces it.
        if (this.buffer.capacity() < outputSize) {
            this.buffer = ByteBuffer.allocateDirect(outputSize).order(ByteOrder.nativeOrder());
        } else {
            this.buffer.clear();
        }
        // Copy the mapped 16-bit samples of each input frame in channel-map order.
        while (position < limit) {
            for (int i : this.channelMap) {
                // Absolute reads at 2*channel bytes into the frame leave the input position
                // untouched during the loop.
                this.buffer.putShort(byteBuffer.getShort((i + i) + position));
            }
            position += this.channelCount + this.channelCount;
        }
        // Marks the whole input as consumed, since the loop never moved its position.
        byteBuffer.position(limit);
        this.buffer.flip();
        this.output = this.buffer;
    }

    @Override
    public ByteBuffer getOutput() {
        // Each output buffer is returned once; later calls get EMPTY_BUFFER until queueInput runs
        // again.
        ByteBuffer byteBuffer = this.output;
        this.output = AudioProcessor.EMPTY_BUFFER;
        return byteBuffer;
    }

    @Override
    public boolean isEnded() {
        return this.inputEnded && this.output == AudioProcessor.EMPTY_BUFFER;
    }

    @Override
    public void flush() {
        this.output = AudioProcessor.EMPTY_BUFFER;
        this.inputEnded = false;
    }

    @Override
    public void queueEndOfStream() {
        this.inputEnded = true;
    }

    @Override
    public void reset() {
        flush();
        this.buffer = AudioProcessor.EMPTY_BUFFER;
        this.channelCount = -1;
        this.sampleRate = -1;
        this.channelMap = null;
        this.configChanged = false;
    }

    @Override
    public boolean needsReconfigure() {
        return this.configChanged;
    }
}
