package json;

import kotlin.jvm.internal.Intrinsics;

public final class JsonEscaper {

    /**
     * Holds 1 for each control character. The seven characters with short escapes get distinct
     * nonzero values instead, and every other entry is 0.
     */
    public static final byte[] ESCAPE_FLAGS = new byte[93];
    public static final String[] ESCAPES = new String[93];

    public static final char hexDigit(int i) {
        // Uses only the low four bits and yields lowercase letters. For example, hexDigit(27)
        // gives 'b' because 27 & 15 is 11.
        int digit = i & 15;
        return (char)((digit < 10 ? 48 : 97 - 10) + digit);
    }

    public static final void appendQuoted(StringBuilder stringBuilder, String s) {
        Intrinsics.checkNotNullParameter(s, "value");
        stringBuilder.append('"');
        int length = s.length();
        int index = 0;
        int last = 0;
        // For a"b, the quote at index 1 flushes "a", appends \", and sets last to 2. The tail "b"
        // is then appended after the loop.
        while(index < length) {
            int next = index + 1;
            char c = s.charAt(index);
            // Characters at or above 93, and entries with no escape, pass through unescaped.
            if(c >= JsonEscaper.ESCAPES.length || JsonEscaper.ESCAPES[c] == null) {
                index = next;
            }
            else {
                // Flush the unescaped run, then the escape sequence for this character
                stringBuilder.append(s, last, index);
                stringBuilder.append(JsonEscaper.ESCAPES[c]);
                last = next;
                index = last;
            }
        }

        // A last of 0 means nothing was escaped, so the whole string is appended in one call.
        if(last != 0) {
            stringBuilder.append(s, last, s.length());
        }
        else {
            stringBuilder.append(s);
        }

        stringBuilder.append('\"');
    }

    static {
        // Control characters are written as \\uXXXX
        for(int i = 0; true; ++i) {
            if(i >= 32) {
                break;
            }

            String[] escapes = JsonEscaper.ESCAPES;
            StringBuilder escape = new StringBuilder("\\u");
            escape.append(JsonEscaper.hexDigit(i >> 12));
            escape.append(JsonEscaper.hexDigit(i >> 8));
            escape.append(JsonEscaper.hexDigit(i >> 4));
            escape.append(JsonEscaper.hexDigit(i));
            escapes[i] = escape.toString();
        }

        JsonEscaper.ESCAPES[34] = "\\\"";
        JsonEscaper.ESCAPES[92] = "\\\\";
        JsonEscaper.ESCAPES[9] = "\\t";
        JsonEscaper.ESCAPES[8] = "\\b";
        JsonEscaper.ESCAPES[10] = "\\n";
        JsonEscaper.ESCAPES[13] = "\\r";
        JsonEscaper.ESCAPES[12] = "\\f";
        for(int i1 = 0; i1 < 32; ++i1) {
            JsonEscaper.ESCAPE_FLAGS[i1] = 1;
        }

        JsonEscaper.ESCAPE_FLAGS[34] = 0x22;
        JsonEscaper.ESCAPE_FLAGS[92] = 92;
        JsonEscaper.ESCAPE_FLAGS[9] = 0x74;
        JsonEscaper.ESCAPE_FLAGS[8] = 0x62;
        JsonEscaper.ESCAPE_FLAGS[10] = 0x6E;
        JsonEscaper.ESCAPE_FLAGS[13] = 0x72;
        JsonEscaper.ESCAPE_FLAGS[12] = 102;
    }
}
