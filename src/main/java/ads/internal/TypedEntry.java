/*
 * A flag entry pairs a key with a default value and a kind: 1 boolean, 2 long, 3 double, 4 string,
 * as set by the static factories. A seeker entry keeps its int in kind, its adjuster in key, and a
 * ParsableBuffer in value, which searchForTimestamp fills and onSeekFinished empties. Each method
 * casts key and value for its own mode, so it works only on entries built by the matching
 * constructor.
 */
package ads.internal;

import java.util.concurrent.atomic.AtomicReference;

// Holds a typed flag value, or, when built from a PID and an adjuster,
// scans transport-stream packets for PCR timestamps while seeking.
public class TypedEntry implements TimestampSeeker {
    public final int kind;
    public final Object key;
    public final Object value;

    public TypedEntry(int kind, PtsAdjuster adjuster) {
        this.kind = kind;
        this.key = adjuster;
        this.value = new ParsableBuffer();
    }

    public static TypedEntry ofDouble(String key, double value) {
        return new TypedEntry(key, Double.valueOf(value), 3);
    }

    public static TypedEntry ofLong(String key, long value) {
        return new TypedEntry(key, Long.valueOf(value), 2);
    }

    public static TypedEntry ofBoolean(String key, boolean value) {
        return new TypedEntry(key, Boolean.valueOf(value), 1);
    }

    @Override
    public SeekResult searchForTimestamp(ExtractorSource input, long targetTimestamp) {
        long position = input.getPosition();
        int bytesToSearch = (int) Math.min(112800L, input.getLength() - position);
        ((ParsableBuffer) this.value).reset(bytesToSearch);
        byte[] data = ((ParsableBuffer) this.value).data;
        ((BufferedExtractorSource) input).peekFully(data, 0, bytesToSearch, false);
        ParsableBuffer buffer = (ParsableBuffer) this.value;
        int limit = buffer.limit;
        long lastPacketEnd = -1;
        long lastPcrPosition = -1;
        long lastPcrTime = -9223372036854775807L;
        while (buffer.bytesLeft() >= 188) {
            byte[] bytes = buffer.data;
            int start;
            // Resyncs on the next byte equal to 71. A packet that would run past the window ends
            // the scan.
            for (start = buffer.position; start < limit && bytes[start] != 71; start++) {}
            int end = start + 188;
            if (end > limit) {
                break;
            }
            long pcr = com.google.android.gms.internal.ads.n1_2.f(buffer, start, this.kind);
            if (pcr != -9223372036854775807L) {
                long adjusted = ((PtsAdjuster) this.key).adjustTsTimestamp(pcr);
                // If the first timestamp found is already past the target, an overestimate is
                // reported. Otherwise the result is the packet of the previous timestamp.
                if (adjusted > targetTimestamp) {
                    if (lastPcrTime == -9223372036854775807L) {
                        return SeekResult.overestimated(adjusted, position);
                    }
                    return SeekResult.targetFound(position + lastPcrPosition);
                } else if (100000 + adjusted > targetTimestamp) {
                    return SeekResult.targetFound(position + ((long) start));
                } else {
                    lastPcrTime = adjusted;
                    lastPcrPosition = (long) start;
                }
            }
            buffer.setPosition(end);
            lastPacketEnd = (long) end;
        }
        // When every timestamp in the window is too early, the last one is reported together with
        // the end of the last whole packet. With none found, the result is NO_TIMESTAMP.
        if (lastPcrTime != -9223372036854775807L) {
            return SeekResult.underestimated(lastPcrTime, position + lastPacketEnd);
        }
        return SeekResult.NO_TIMESTAMP;
    }

    public Object getValue() {
        // With no source installed, the optional listener is notified and the default value is
        // returned unchanged.
        FlagSource source = FlagSources.current.get();
        if (source == null) {
            AtomicReference<FlagSourceListener> listenerRef = FlagSources.missingSourceListener;
            if (listenerRef.get() != null) {
                listenerRef.get().onMissingSource();
            }
            return this.value;
        }
        // kind minus one selects the getter: 0 is boolean, 1 long, 2 double, and anything else
        // string, so an unknown kind is read as a string.
        int index = this.kind - 1;
        if (index != 0) {
            if (index != 1) {
                if (index != 2) {
                    return source.getString((String) this.key, (String) this.value);
                }
                return source.getDouble((String) this.key, (Double) this.value);
            }
            return source.getLong((String) this.key, (Long) this.value);
        }
        return source.getBoolean((String) this.key, (Boolean) this.value);
    }

    @Override
    public void onSeekFinished() {
        // Swaps in the shared empty array so this entry drops its reference to the peek window
        // until the next search.
        ParsableBuffer buffer = (ParsableBuffer) this.value;
        byte[] empty = ByteArrays.EMPTY;
        int length = empty.length;
        buffer.data = empty;
        buffer.limit = 0;
        buffer.position = 0;
    }

    public TypedEntry(String key, Object value, int kind) {
        this.key = key;
        this.value = value;
        this.kind = kind;
    }

    public static TypedEntry ofString(String key, String value) {
        return new TypedEntry(key, value, 4);
    }
}
