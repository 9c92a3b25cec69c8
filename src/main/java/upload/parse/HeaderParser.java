/*
 * Splits a header value made of name=value pairs separated by a delimiter into a map. Progress
 * lives in shared fields: pos scans toward limit, while start and end mark the current token.
 * parseParams resets these fields and loops, reading a name up to '=' or the delimiter and then,
 * optionally, a value up to an unquoted delimiter. trimToken trims the name and value, and also
 * unquotes the value.
 */
package upload.parse;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.fileupload.util.mime.MimeUtility;

public class HeaderParser {
    public char[] buffer = null;
    public int pos = 0;
    public int limit = 0;
    public int start = 0;
    public int end = 0;
    /**
     * When true, names are lower-cased with Locale.ENGLISH, so keys don't depend on the default
     * locale.
     */
    public boolean lowerCaseNames = false;

    /**
     * Trims whitespace from both ends of buffer[start, end), then strips one pair of surrounding
     * quotes if isQuoted, so ' "a b" ' gives a b. An empty result, including a bare pair of
     * quotes, returns null.
     */
    public final String trimToken(final boolean isQuoted) {
        while (start < end && Character.isWhitespace(buffer[start])) {
            start++;
        }
        while (end > start && Character.isWhitespace(buffer[end - 1])) {
            end--;
        }
        if (isQuoted && (end - start >= 2) && (buffer[start] == '"') && (buffer[end - 1] == '"')) {
            start++;
            end--;
        }
        if (end > start) {
            return new String(buffer, start, end - start);
        }
        return null;
    }

    public final boolean hasMoreChars() {
        return (pos < limit);
    }

    public final boolean containsChar(final char ch, final char[] charArray) {
        boolean rtn = false;
        for (final char element : charArray) {
            if (ch == element) {
                rtn = true;
                break;
            }
        }
        return rtn;
    }

    public Map<String, String> parseParams(final String headerValue, final char delimiter) {
        final char[] charArray = headerValue != null ? headerValue.toCharArray() : null;
        // A null header value gives an empty map rather than an error.
        if (charArray == null) return new HashMap<>();

        final int len = charArray.length;
        final Map<String, String> params = new HashMap<>();
        buffer = charArray;
        pos = 0;
        limit = len;

        while (hasMoreChars()) {
            // A name ends at '=' or at the delimiter, so a bare name such as secure is stored with
            // a null value.
            final char[] nameChars = new char[] {'=', delimiter};

            String name;
            String value = null;
            start = pos;
            end = start;
            while (hasMoreChars() && !containsChar(buffer[pos], nameChars)) {
                end++;
                pos++;
            }
            name = trimToken(false);
            if (hasMoreChars() && (charArray[pos] == '=')) {
                pos++;
                final char[] valueChars = new char[] {delimiter};
                boolean qouted = false;
                boolean escaped = false;
                start = pos;
                end = start;
                while (hasMoreChars()) {
                    final char ch = buffer[pos];
                    // A delimiter inside quotes does not end the value: with ';', the input
                    // a="x;y";b=1 gives a = x;y and b = 1.
                    if (!qouted && containsChar(ch, valueChars)) {
                        break;
                    }
                    if (!escaped && ch == '\"') {
                        qouted = !qouted;
                    }
                    // A backslash escapes only the next character, so a quote after it does not
                    // toggle quoting; two backslashes cancel out.
                    escaped = (!escaped && ch == '\\');
                    end++;
                    pos++;

                }
                value = trimToken(true);
                if (value != null) {
                    try {
                        // Decodes MIME encoded words; if the charset is unsupported, the trimmed
                        // value is kept as is.
                        value = MimeUtility.decodeText(value);
                    } catch (UnsupportedEncodingException ignored) {
                    }
                }
            }
            // Steps past the delimiter so the next pass starts at the following name.
            if (hasMoreChars() && (charArray[pos] == delimiter)) {
                pos++;
            }
            // Empty names, as from ;; or =v, are dropped, and a repeated name keeps its last
            // value.
            if (name != null && name.length() > 0) {
                if (lowerCaseNames) {
                    name = name.toLowerCase(Locale.ENGLISH);
                }
                params.put(name, value);
            }
        }
        return params;
    }
}
