/*
 * Puts several unrelated stateless callbacks behind one singleton: UTF-8 decoding from a
 * ByteBuffer or a byte array, incremental UTF-8 validation that can resume across chunks,
 * KeyAgreement lookup, JSON serialisation of an ad response, teardown of a JavaScript session's
 * handlers, and a measurement value supplier. Both decoders first copy the leading ASCII bytes in
 * a fast loop. They then branch on each lead byte and let the Utf8Bytes helpers write one char, or
 * two for a four-byte sequence. The validator carries an unfinished trailing sequence between
 * calls as a packed int state.
 */
package app.core;

import com.google.android.gms.ads.internal.util.zze;
import com.google.android.gms.ads.internal.zzt;
import com.google.android.gms.internal.ads.zzgkx;

import encoding.Utf8Bytes;

import java.nio.ByteBuffer;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.AbstractMap;
import java.util.Iterator;

import javax.crypto.KeyAgreement;

import org.json.JSONException;
import org.json.JSONObject;

import ads.AdResponseInfo;
import ads.Codec;
import ads.EventHandler;
import ads.JavascriptSession;
import ads.JavascriptSessionImpl;
import ads.JsonMapper;
import ads.ProviderFactory;
import ads.SessionConsumer;

import support.Marker;

public final class Utf8Codec implements ValueSupplier, Codec, JsonMapper, SessionConsumer, ProviderFactory {
    public static final Utf8Codec INSTANCE = new Utf8Codec();

    public Utf8Codec() {}

    /**
     * The Marker argument is ignored; instances built this way behave like INSTANCE.
     */
    public Utf8Codec(Marker marker) {}

    // Decodes UTF-8 from the buffer without moving its position; malformed input throws zzgkx.
    public static final String decodeBuffer(ByteBuffer buffer, int start, int length) throws zzgkx {
        // OR-ing the three values gives a negative result if any one of them is negative. One test
        // therefore catches a negative start, a negative length, or a range past the limit. For
        // limit 10, start 4 and length 8 the last term is -2, so the call throws.
        if ((start | length | buffer.limit() - start - length) < 0) {
            throw new ArrayIndexOutOfBoundsException(String.format("buffer limit=%d, index=%d, limit=%d", buffer.limit(), start, length));
        }
        int end = start + length;
        // A one-, two- or three-byte sequence yields one char and a four-byte sequence yields two,
        // so length chars always suffice.
        char[] out = new char[length];
        int i = 0;
        while (start < end) {
            byte b = buffer.get(start);
            if (!Utf8Bytes.isOneByte(b)) {
                break;
            }
            out[i++] = (char) b;
            start++;
        }
        int j = i;
        while (start < end) {
            int useless1 = start + 1;
            byte b = buffer.get(start);
            if (Utf8Bytes.isOneByte(b)) {
                out[j++] = (char) b;
                start = useless1;

                // After one ASCII byte, copies the ASCII run that follows without going back
                // through the branch.
                while (start < end) {
                    b = buffer.get(start);
                    if (!Utf8Bytes.isOneByte(b)) {
                        break;
                    }
                    start++;
                    out[j++] = (char) b;
                }
            } else {
                // Signed bytes below -32 go to the two-byte helper, -32 to -17 to the three-byte
                // helper, and -16 and above to the four-byte helper.
                if (b < -32) {
                    // A lead byte that is the last byte in range has no continuation byte, so it
                    // throws.
                    if (useless1 >= end) {
                        throw zzgkx.c();
                    }
                    int useless2 = useless1 + 1;
                    byte b2 = buffer.get(useless1);
                    Utf8Bytes.handleTwoBytes(b, b2, out, j++);
                    start = useless2;
                } else if (b < -16) {
                    // Two more bytes are needed. With end 5 and the lead at index 3, useless1 is
                    // 4, which is not below end - 1, so the call throws.
                    if (useless1 >= end - 1) {
                        throw zzgkx.c();
                    }
                    int useless2 = useless1 + 1;
                    byte b2 = buffer.get(useless1);
                    int useless3 = useless2 + 1;
                    byte b3 = buffer.get(useless2);
                    Utf8Bytes.handleThreeBytes(b, b2, b3, out, j++);
                    start = useless3;
                } else {
                    if (useless1 >= end - 2) {
                        throw zzgkx.c();
                    }
                    int useless2 = useless1 + 1;
                    byte b2 = buffer.get(useless1);
                    int useless3 = useless2 + 1;
                    byte b3 = buffer.get(useless2);
                    int useless4 = useless3 + 1;
                    byte b4 = buffer.get(useless3);
                    Utf8Bytes.handleFourBytes(b, b2, b3, b4, out, j++);
                    // The four-byte helper writes a surrogate pair, so the output index advances a
                    // second time.
                    j++;
                    start = useless4;
                }
            }
        }
        return new String(out, 0, j);
    }

    /**
     * Validates bytes from start to end as UTF-8. It returns 0 when they end on a complete
     * sequence, -1 on malformed input, or a nonzero state for an unfinished trailing sequence.
     * Passing that state back with the next chunk resumes validation, and a state of 0 means
     * nothing is pending.
     */
    public final int findInvalidIndex(int state, byte[] bytes, int start, int end) {
        if (state != 0) {
            byte b;
            if (start >= end) {
                return state;
            }
            // Leading byte of UTF-8 sequence. Stored in the low 8 bits of state
            b = (byte) state;
            // Resumes a two-byte sequence: leads below -62 are overlong forms, and the one missing
            // byte must be a continuation byte, at most -65.
            if (b < -32) {
                if (b < -62) {
                    return -1;
                }

                if (bytes[start] > -65) {
                    return -1;
                }
                start++;
            } else if (b < -16) {
                // The second byte is stored complemented in bits 8 to 15, so zero here means it
                // has not been read yet. For lead -30 and second byte -100, the saved state is -30
                // ^ (-100 << 8), which is 25570. Shifting 25570 right by 8 gives 99, and
                // complementing 99 gives back -100.
                byte b2 = (byte) ~(state >> 8);
                if (b2 == 0) {
                    b2 = bytes[start];
                    start++;

                    if (start >= end) {
                        return b <= -12 && b2 <= -65 ? b ^ b2 << 8 : -1;
                    }
                }

                // The second byte must be a continuation byte. After lead -32 it must be at least
                // -96, which rejects overlong forms, and after lead -19 it must be below -96,
                // which rejects surrogate code points.
                if (b2 <= -65
                        && (b != -32 || b2 >= -96)
                        && (b != -19 || b2 < -96))  {
                    if (bytes[start] > -65) {
                        return -1;
                    }
                    start++;
                } else {
                    return -1;
                }
            } else {
                int b2 = (byte) ~(state >> 8);
                int b3 = 0;
                if (b2 == 0) {
                    b2 = bytes[start];
                    start++;

                    if (start >= end) {
                        return b <= -12 && b2 <= -65 ? b ^ b2 << 8 : -1;
                    }
                } else {
                    // With the second byte saved, the state bits from 16 up give the third byte;
                    // zero means it still has to be read.
                    b3 = state >> 16;
                }

                if (b3 == 0) {
                    byte b4 = bytes[start];
                    start++;

                    if (start >= end) {
                        return com.google.android.gms.internal.ads.e2_2.f(b, b2, b4);
                    }
                    b3 = b4;
                }

                // Folding the lead and second byte into (b << 28) + (b2 + 112) leaves the top two
                // bits zero only for allowed pairs. Any other pair, or a second or third byte that
                // is not a continuation byte, is malformed.
                if (b2 > -65
                        || (b << 28) + (b2 + 112) >> 30 != 0
                        || b3 > -65)  {
                    return -1;
                }

                if (bytes[start] > -65) {
                    return -1;
                }
                start++;
            }
        }

        // Main scan: each ASCII byte advances by one, and each multibyte sequence is checked in
        // full before the loop continues.
        while (true) {
            if (start >= end) {
                return 0;
            }
            final int srcIndex = start + 1;
            byte b2 = bytes[start];
            if (b2 < 0) {
                if (b2 < -32) {
                    // A two-byte lead that is the final byte is returned as the state, since its
                    // continuation has not arrived.
                    if (srcIndex >= end) {
                        return b2;
                    }

                    if (b2 < -62) {
                        return -1;
                    }
                    start = srcIndex + 1;

                    if (bytes[srcIndex] > -65) {
                        return -1;
                    }
                } else if (b2 < -16) {
                    if (srcIndex >= end - 1) {
                        // Too few bytes remain for a full three-byte sequence, so the method
                        // returns whatever e2_2.a computes from the partial tail.
                        return com.google.android.gms.internal.ads.e2_2.a(bytes, srcIndex, end);
                    }
                    int useless = srcIndex + 1;
                    byte b4 = bytes[srcIndex];

                    if (b4 <= -65
                            && (b2 != -32 || b4 >= -96)
                            && (b2 != -19 || b4 < -96) ) {
                        start = useless + 1;

                        if (bytes[useless] <= -65) {
                            continue;
                        }
                    }

                    return -1;
                } else {
                    if (srcIndex >= end - 2) {
                        return com.google.android.gms.internal.ads.e2_2.a(bytes, srcIndex, end);
                    }
                    int indexStart = srcIndex + 1;
                    byte b4 = bytes[srcIndex];
                    if (b4 <= -65 && (b2 << 28) + (b4 + 112) >> 30 == 0) {
                        int idxAfter = indexStart + 1;
                        if (bytes[indexStart] <= -65) {
                            start = idxAfter + 1;

                            if (bytes[idxAfter] <= -65) {
                                continue;
                            }
                        }
                    }
                    return -1;
                }
            } else {
                start = srcIndex;
            }
        }
    }

    // Decodes UTF-8 from the array; malformed input throws zzgkx without declaring it.
    public String decodeBytes(byte[] bytes, int start, int length) {
        // The whole body runs inside the try, so any throwable, the bounds exception included, is
        // rethrown unchanged through sneakyThrow.
        try {
            if ((start | length | bytes.length - start - length) < 0) {
                throw new ArrayIndexOutOfBoundsException(String.format("buffer length=%d, index=%d, size=%d", bytes.length, start, length));
            }
            int end = start + length;
            char[] string = new char[length];
            int strIdx = 0;
            while (start < end) {
                byte b = bytes[start];
                if (!Utf8Bytes.isOneByte(b)) {
                    break;
                }
                start++;
                string[strIdx++] = (char) b;
            }
            int srcIdx = start;
            int strPos = strIdx;
            while (srcIdx < end) {
                final int useless1 = srcIdx + 1;
                byte b = bytes[srcIdx];
                if (Utf8Bytes.isOneByte(b)) {
                    string[strPos++] = (char) b;
                    srcIdx = useless1;
                    while (srcIdx < end) {
                        b = bytes[srcIdx];
                        if (Utf8Bytes.isOneByte(b)) {
                            srcIdx++;
                            string[strPos++] = (char) b;
                        } else {
                            break;
                        }
                    }
                } else if (b < -32) {
                    if (useless1 >= end) {
                        throw zzgkx.c();
                    }
                    Utf8Bytes.handleTwoBytes(b, bytes[useless1], string, strPos++);
                    srcIdx = useless1 + 1;
                } else if (b < -16) {
                    if (useless1 >= end - 1) {
                        throw zzgkx.c();
                    }
                    Utf8Bytes.handleThreeBytes(b, bytes[useless1], bytes[useless1 + 1], string, strPos++);
                    srcIdx = useless1 + 2;
                } else {
                    if (useless1 >= end - 2) {
                        throw zzgkx.c();
                    }
                    Utf8Bytes.handleFourBytes(b, bytes[useless1], bytes[useless1 + 1], bytes[useless1 + 2], string, strPos++);
                    // Second increment for the low surrogate written by the four-byte helper.
                    strPos++;
                    srcIdx = useless1 + 3;
                }
            }
            return new String(string, 0, strPos);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Object getKeyAgreement(String name, Provider provider) throws NoSuchAlgorithmException {
        // A null provider uses the default provider search; otherwise the algorithm must come from
        // the given provider.
        return provider == null ? KeyAgreement.getInstance(name)
                : KeyAgreement.getInstance(name, provider);
    }

    @Override
    public JSONObject toJsonObject(Object obj) throws JSONException {
        AdResponseInfo info = (AdResponseInfo) obj;
        // Builds {request: {base_url, signals}, response: {body, headers, response_code, latency},
        // flags}. signals is read from the info object itself, not from its request.
        JSONObject json = new JSONObject();
        JSONObject request = new JSONObject();
        JSONObject response = new JSONObject();
        request.put("base_url", info.request.baseUrl);
        request.put("signals", info.signals);
        response.put("body", info.response.body);
        response.put("headers", zzt.zzp().zzf(info.response.headers));
        response.put("response_code", info.response.responseCode);
        response.put("latency", info.response.latency);
        json.put("request", request);
        json.put("response", response);
        json.put("flags", info.request.flags);
        return json;
    }

    @Override
    public Object get() {
        Flag flag = MeasurementFlags.baseFlag;
        return com.google.android.gms.internal.measurement.m_2.x.zza_2().zzI();
    }

    @Override
    public void consume(Object obj) {
        JavascriptSession session = (JavascriptSession) obj;
        zze.zza("Ending javascript session.");
        JavascriptSessionImpl sessionImpl = (JavascriptSessionImpl) session;
        // Each entry pairs an event name with its handler. Every pair is unregistered from the
        // engine before the list is cleared, so the session holds no handlers afterward.
        Iterator iterator = sessionImpl.handlers.iterator();
        while (iterator.hasNext()) {
            AbstractMap.SimpleEntry entry = (AbstractMap.SimpleEntry) iterator.next();
            String handlerName = String.valueOf(((EventHandler) entry.getValue()).toString());
            zze.zza(handlerName.length() != 0 ? "Unregistering eventhandler: ".concat(handlerName) : new String("Unregistering eventhandler: "));
            sessionImpl.engine.unregisterHandler((String) entry.getKey(), (EventHandler) entry.getValue());
        }
        sessionImpl.handlers.clear();
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as it is while
        // the compiler treats it as unchecked. The RuntimeException return type only lets callers
        // write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
