/*
 * Holds one of three kinds of state, chosen by kind, with buffer and position meaning different
 * things in each. Kind 1 keeps a params map and a status code and writes them out as JSON. Kind 2
 * builds JSON text in a growable char array taken from and returned to CharArrayPool, with
 * position as the text length. Any other kind wraps an 8-byte ByteHolder used to read
 * variable-length integers, with position counting the bytes consumed.
 */
package ads.internal;

import android.util.JsonWriter;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import ads.internal.json.CharArrayPool;
import ads.internal.json.JsonEscapes;

public class JsonBuffer implements JsonSerializable {

    // 1: status code with a params map, 2: growable char buffer, otherwise a byte holder for reading integers.
    public int kind;
    public Object buffer;
    public int position;

    public void append(String str) {
        int length = str.length();
        reserve(length);
        char[] cArr = (char[]) this.buffer;
        int i = this.position;
        str.getChars(0, str.length(), cArr, i);
        this.position += length;
    }

    /**
     * Makes room for i more chars after the current text.
     */
    public void reserve(int i) {
        ensureCapacity(this.position, i);
    }

    // Writes str from index i on at offset i2, escaping as needed, and closes it with a quote.
    public void appendEscaped(int i, int i2, String str) {
        int length = str.length();
        while (i < length) {
            int i3 = i + 1;
            // Two slots cover a plain char or a backslash pair; the longer escape strings get a
            // second capacity check.
            ensureCapacity(i2, 2);
            char charAt = str.charAt(i);
            if (charAt < JsonEscapes.ESCAPE_FLAGS.length && JsonEscapes.ESCAPE_FLAGS[charAt] != 0) {
                // Flag 1 selects a full escape string; any other flag is the character written after a backslash.
                if (JsonEscapes.ESCAPE_FLAGS[charAt] == 1) {
                    String str2 = JsonEscapes.ESCAPES[charAt];
                    ensureCapacity(i2, str2.length());
                    str2.getChars(0, str2.length(), (char[]) this.buffer, i2);
                    i2 += str2.length();
                    this.position = i2;
                    i = i3;
                } else {
                    ((char[]) this.buffer)[i2] = '\\';
                    ((char[]) this.buffer)[i2 + 1] = (char) JsonEscapes.ESCAPE_FLAGS[charAt];
                    i2 += 2;
                    this.position = i2;
                    i = i3;
                }
            } else {
                ((char[]) this.buffer)[i2] = (char) charAt;
                i2++;
                i = i3;
            }
        }
        ensureCapacity(i2, 1);
        ((char[]) this.buffer)[i2] = '"';
        this.position = i2 + 1;
    }

    /**
     * Grows when offset plus needed length reaches the array length, to whichever is larger of
     * double the offset and that sum; e.g. length 128, offset 120, need 10 gives 130, so the new
     * length is 240; the offset is returned unchanged.
     */
    public int ensureCapacity(int i, int i2) {
        int length = i2 + i;
        if (((char[]) this.buffer).length <= length) {
            this.buffer = Arrays.copyOf((char[]) this.buffer, length < i * 2 ? i * 2 : length);
        }
        return i;
    }

    // Returns the char array to the shared pool while the pool stays under its size limit.
    public void release() {
        CharArrayPool charArrayPool = CharArrayPool.INSTANCE;
        char[] cArr = (char[]) this.buffer;
        synchronized (charArrayPool) {
            int size = CharArrayPool.size;
            // Arrays that would push the pool to or past maxSize are simply dropped.
            if (cArr.length + size < CharArrayPool.maxSize) {
                CharArrayPool.size = size + cArr.length;
                CharArrayPool.buffers.addLast(cArr);
            }
        }
    }

    @Override
    public String toString() {
        int i = this.kind;
        // Only kind 2 yields text, namely the first position chars; other kinds use Object's
        // default string.
        return i != 2 ? super.toString() : new String((char[]) this.buffer, 0, this.position);
    }

    public void appendLong(long j) {
        append(String.valueOf(j));
    }

    @Override
    public void writeTo(JsonWriter jsonWriter) throws IOException {
        // Writes "params": {"firstline": {"code": position}, followed by the map's entries}, so
        // buffer must be the map from the kind 1 constructor.
        int i = this.position;
        Map map = (Map) this.buffer;
        jsonWriter.name("params").beginObject();
        jsonWriter.name("firstline").beginObject();
        jsonWriter.name("code").value(i);
        jsonWriter.endObject();
        JsonHelper.writeMap(jsonWriter, map);
        jsonWriter.endObject();
    }

    public JsonBuffer(char[] cArr) {
        this.kind = 2;
        this.buffer = cArr;
    }

    /**
     * Kind 2 takes the most recently pooled array, or a new 128-char one when the pool is empty,
     * and subtracts its length from the pool size.
     */
    public JsonBuffer(int kind) {
        this.kind = kind;
        if (kind != 2) {
            this.buffer = new ByteHolder(8);
            return;
        }
        // Reuse a pooled char array when one is available.
        char[] cArr;
        synchronized (CharArrayPool.INSTANCE) {
            cArr = CharArrayPool.buffers.isEmpty() ? null : (char[]) CharArrayPool.buffers.removeLast();
            if (cArr != null) {
                CharArrayPool.size -= cArr.length;
            }
        }
        this.buffer = cArr == null ? new char[128] : cArr;
    }

    // Reads a variable-length integer whose byte count is given by the leading set bit of the first byte.
    public long readVarInt(StreamReader streamReader) throws IOException, InterruptedException {
        // Example: first byte 0x41 has its leading set bit at 0x40, so one more byte follows; 0x41
        // with that bit cleared is 1, and a next byte 0x02 gives (1 << 8) + 2 = 258, with position
        // advancing by 2.
        streamReader.readFully(((ByteHolder) this.buffer).data, 0, 1);
        int i = ((ByteHolder) this.buffer).data[0] & 255;
        // A zero first byte has no marker bit, so Long.MIN_VALUE is returned and position is not
        // advanced.
        if (i == 0) {
            return Long.MIN_VALUE;
        }
        int i2 = 128;
        int i3 = 0;
        while ((i & i2) == 0) {
            i3++;
            i2 >>= 1;
        }
        long i4 = (~i2) & i;
        int i5 = 1;
        streamReader.readFully(((ByteHolder) this.buffer).data, i5, i3);
        while (i5 <= i3) {
            i4 = (i4 << 8) + (((ByteHolder) this.buffer).data[i5] & 255);
            i5++;
        }
        this.position += i3 + 1;
        return i4;
    }

    public JsonBuffer(int paramInt, Map paramMap) {
         this.position = paramInt;
         this.buffer = paramMap;
         this.kind = 1;
    }

}
