/*
 * Serves as an abstract base that combines a serialization encoder and decoder with service
 * lookup, media metadata decoding, database value conversion and many abstract hooks, plus static
 * helpers for emptiness, equality, capacity growth and color alpha. On the encode side, each typed
 * element method first calls encodeElement with the descriptor and index, then the matching
 * primitive encode that a subclass supplies. On the decode side, the element methods only check
 * the descriptor and read the next primitive, so elements come back in stream order. The untyped
 * primitive reads fall through to decodeValue, which throws unless a subclass overrides them.
 * Nested structures and inline values are decoded by this same object.
 */
package android.support.v4.media;

import android.graphics.Path;
import android.graphics.Typeface;
import android.view.View;

import ads.DalvikAdapter;
import ads.JvmAdapter;
import ads.internal.PlainAdapter;
import ads.internal.ProtoBuffer;
import ads.internal.ProtoCodec;
import ads.internal.ProtoReader;
import ads.internal.ProtoSink;
import ads.internal.ProtoSource;
import ads.internal.ProtoStream;
import ads.internal.ProtoWriter;

import call.Call;

import callback.Callback;
import callback.Listener;

import coil.size.Size;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.gms.internal.ads.k1;
import com.google.firebase.firestore.local.IndexManager;
import com.google.protobuf.ByteString;

import config.Configuration;

import converter.ResultContext;
import converter.ServiceLocator;

import descriptor.SerialDescriptor;

import encoding.CompositeDecoder;
import encoding.CompositeEncoder;
import encoding.Decoder2;
import encoding.Encoder;

import io.grpc.MethodDescriptor;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.net.ssl.SSLPeerUnverifiedException;

import json.JsonStringWriter;

import jsontree.JsonElement;

import kotlin.collections.EmptyList;

import kotlinx.serialization.SerializationException;

import markdown.AttributeKey;

import metadata.MediaBuffer;
import metadata.MetadataSource;

import model.Query;

import module.SerializersModule;

import persistence.DatabaseSession;
import persistence.QueryCache;
import persistence.QueryPlanner;
import persistence.RemoteStore;
import persistence.Storage;
import persistence.TableStore;
import persistence.WriteBatch;

import provider.Provider;

import reflect.Reflection;

import request.Options;

import results.DatabaseRow;

import runtime.Intrinsics;

import serial.DeserializationStrategy;
import serial.KSerializer;
import serial.SerializationStrategy;

import sink.ValueSink;

import task.Task;

import util.Assertions;

import work.Chain;
import work.Item;

public abstract class a_2 implements ValueSink, ServiceLocator, MetadataSource, Decoder2, CompositeDecoder, Encoder, CompositeEncoder {
    public static final int DEFAULT_FLAGS;
    public static a_2 current;
    public static final AttributeKey IMAGE_DESTINATION_KEY;
    public static final AttributeKey IMAGE_REPLACEMENT_TEXT_IS_LINK_KEY;
    public static final AttributeKey IMAGE_SIZE_KEY;

    static {
        // The keys are created once at class load, so every use shares these same three key
        // objects.
        DEFAULT_FLAGS = 0;
        IMAGE_DESTINATION_KEY = new AttributeKey<>("image-destination");
        IMAGE_REPLACEMENT_TEXT_IS_LINK_KEY = new AttributeKey<>("image-replacement-text-is-link");
        IMAGE_SIZE_KEY = new AttributeKey<>("image-size");
    }

    public a_2() {}

    /**
     * Null, zero-length character sequences, zero-length arrays of any component type and empty
     * collections and maps count as empty. Array length is read through reflection, so int[] works
     * as well as Object[]. Any other object, such as the Integer 0, is not empty.
     */
    public static boolean isEmpty(Object value) {
        boolean empty = true;
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() != 0 ? false : empty;
        }
        if (value.getClass().isArray()) {
            return Array.getLength(value) != 0 ? false : empty;
        }
        if (value instanceof Collection) {
            return ((Collection) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map) value).isEmpty();
        }
        return false;
    }

    /**
     * A null array counts as empty, so callers need no separate null check.
     */
    public static boolean isEmptyArray(Object[] values) {
        return values == null || values.length == 0;
    }

    /**
     * Only null or the String "" match, because String.equals rejects non-String values. An empty
     * StringBuilder returns false here although isEmpty would return true.
     */
    public static boolean isNullOrEmptyString(Object value) {
        return value == null || "".equals(value);
    }

    /**
     * Throws IllegalArgumentException with the caller's message, not the NullPointerException that
     * Objects.requireNonNull would give.
     */
    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }

    // Equality that also compares array contents element by element
    public static boolean objectsEqual(Object first, Object second) {
        // The same reference, including both being null, is equal at once. After this point a
        // single null makes the result false.
        if (first == second) {
            return true;
        }
        boolean equal = false;
        if (first != null && second != null) {
            // Non-array values are settled by equals alone. Arrays use identity for equals, so
            // equal contents fall through to the checks below.
            if (first.equals(second)) {
                return true;
            }
            // Both arrays must share the same component kind, so an int[] against a long[] matches
            // no branch and stays false. The Object[] branch compares elements with equals, so
            // nested arrays inside are compared by reference.
            if (first.getClass().isArray() && second.getClass().isArray()) {
                if (first instanceof Object[] && second instanceof Object[]) {
                    equal = Arrays.equals((Object[]) first, (Object[]) second);
                } else if (first instanceof boolean[] && second instanceof boolean[]) {
                    equal = Arrays.equals((boolean[]) first, (boolean[]) second);
                } else if (first instanceof byte[] && second instanceof byte[]) {
                    equal = Arrays.equals((byte[]) first, (byte[]) second);
                } else if (first instanceof char[] && second instanceof char[]) {
                    equal = Arrays.equals((char[]) first, (char[]) second);
                } else if (first instanceof double[] && second instanceof double[]) {
                    equal = Arrays.equals((double[]) first, (double[]) second);
                } else if (first instanceof float[] && second instanceof float[]) {
                    equal = Arrays.equals((float[]) first, (float[]) second);
                } else if (first instanceof int[] && second instanceof int[]) {
                    equal = Arrays.equals((int[]) first, (int[]) second);
                } else if (first instanceof long[] && second instanceof long[]) {
                    equal = Arrays.equals((long[]) first, (long[]) second);
                } else if (first instanceof short[] && second instanceof short[]) {
                    equal = Arrays.equals((short[]) first, (short[]) second);
                }
            }
        }
        return equal;
    }

    /**
     * Throws UnsupportedOperationException for types that cannot be constructed and returns
     * normally for concrete classes.
     */
    public static void checkInstantiable(Class type) {
        int modifiers = type.getModifiers();
        // Interfaces are checked first because their modifiers also carry the abstract bit. The
        // abstract check alone would report an interface as an abstract class.
        if (Modifier.isInterface(modifiers)) {
            throw new UnsupportedOperationException(c_2.newStringBuilder("Interface can't be instantiated! Interface name: ")
                    .append(type.getName()).toString());
        }
        if (Modifier.isAbstract(modifiers)) {
            throw new UnsupportedOperationException(c_2.newStringBuilder("Abstract class can't be instantiated! Class name: ")
                    .append(type.getName()).toString());
        }
    }

    // Picks the Android variant when running on the Dalvik VM
    public static a_2 createForClass(Class type) {
        // The comparison ignores case. Any VM name other than Dalvik selects the JVM adapter, and
        // both adapters receive only the simple class name.
        if (System.getProperty("java.vm.name").equalsIgnoreCase("Dalvik")) {
            return new DalvikAdapter(type.getSimpleName());
        }
        return new JvmAdapter(type.getSimpleName());
    }

    // Grows by half, at least to the next power of two above the required size; clamps on overflow
    public static int expandedCapacity(int oldCapacity, int minCapacity) {
        // Example: old 4 and min 10 give 4+2+1=7, which is too small, so highestOneBit(9)=8 is
        // doubled to 16. Old 10 and min 12 give 16 directly.
        int newCapacity = oldCapacity + (oldCapacity >> 1) + 1;
        if (newCapacity < minCapacity) {
            int highestOneBit = Integer.highestOneBit(minCapacity - 1);
            newCapacity = highestOneBit + highestOneBit;
        }
        // Either sum can overflow int. For example, any min above 2^30 doubles into the sign bit,
        // and such a negative result becomes Integer.MAX_VALUE.
        return newCapacity < 0 ? Integer.MAX_VALUE : newCapacity;
    }

    // Bit 2 of the mask selects the default, empty argument list
    public static KSerializer getContextualDefault(a_2 codec, SerializersModule module, List list, int mask, Object marker) {
        // A mask of 2 or 3 passes EmptyList.INSTANCE to getContextual. A mask of 0 or 1 passes the
        // caller's list unchanged.
        return codec.getContextual(module, (mask & 2) != 0 ? EmptyList.INSTANCE : list);
    }

    /**
     * Returns true for "a" and false for both null and "".
     */
    public static boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    @Override
    public Object decodeSerializableValue(DeserializationStrategy deserializer) {
        // The strategy receives this decoder and pulls its values back out through the decode
        // methods, so the strategy, not this class, drives the order of reads.
        Intrinsics.checkNotNullParameter(deserializer, "deserializer");
        return deserializer.deserialize(this);
    }

    @Override
    public void encodeStringElement(SerialDescriptor descriptor, int index, String value) {
        Intrinsics.checkNotNullParameter(descriptor, "descriptor");
        Intrinsics.checkNotNullParameter(value, "value");
        // encodeElement runs before the value so a subclass sees the descriptor and index first.
        // Every encode*Element method in this class keeps that order.
        encodeElement(descriptor, index);
        encodeString(value);
    }

    @Override
    public float decodeFloatElement(SerialDescriptor descriptor, int index) {
        Intrinsics.checkNotNullParameter(descriptor, "descriptor");
        // The index is not used and the value is simply the next float in the stream. The other
        // decode*Element methods work the same way, so elements must be requested in the order
        // they were written.
        return decodeFloat();
    }

    @Override
    public Metadata decodeMetadata(MediaBuffer inputBuffer) {
        ByteBuffer data = inputBuffer.data;
        Objects.requireNonNull(data);
        // decodeBuffer is only reached with a heap buffer whose position and array offset are both
        // 0. A direct buffer or an offset slice fails this check.
        Assertions.checkArgument(data.position() == 0 && data.hasArray() && data.arrayOffset() == 0);
        // Decode-only buffers produce no metadata: null is returned and decodeBuffer is skipped.
        return inputBuffer.isDecodeOnly() ? null : decodeBuffer(inputBuffer, data);
    }

    @Override
    public Object decodeNullableSerializableElement(SerialDescriptor descriptor, int index, DeserializationStrategy deserializer, Object previousValue) {
        Intrinsics.checkNotNullParameter(descriptor, "descriptor");
        Intrinsics.checkNotNullParameter(deserializer, "deserializer");
        // If the target type is itself nullable, the null mark is not read and the deserializer
        // handles null. Otherwise a false mark yields null. With the default decodeNotNullMark
        // returning true, this base always decodes the value.
        return !deserializer.getDescriptor().isNullable() && !decodeNotNullMark() ? decodeNull() : decodeSerializableValue(deserializer);
    }

    @Override
    public void encodeFloatElement(SerialDescriptor descriptor, int index, float value) {
        Intrinsics.checkNotNullParameter(descriptor, "descriptor");
        encodeElement(descriptor, index);
        encodeFloat(value);
    }

    @Override
    public Object resultToJava(ResultContext fieldType, DatabaseRow results, int columnPos) throws SQLException {
        // A null raw value returns null at once, so sqlArgToJava only sees non-null input from
        // here.
        Object sqlArg = resultToSqlArg(fieldType, results, columnPos);
        if (sqlArg == null) {
            return null;
        }
        return sqlArgToJava(fieldType, sqlArg, columnPos);
    }

    @Override
    public long decodeLongElement(SerialDescriptor descriptor, int index) {
        Intrinsics.checkNotNullParameter(descriptor, "descriptor");
        return decodeLong();
    }

    @Override
    public void encodeIntElement(SerialDescriptor descriptor, int index, int value) {
        Intrinsics.checkNotNullParameter(descriptor, "descriptor");
        encodeElement(descriptor, index);
        encodeInt(value);
    }

    @Override
    public char decodeCharElement(SerialDescriptor descriptor, int index) {
        Intrinsics.checkNotNullParameter(descriptor, "descriptor");
        return decodeChar();
    }

    @Override
    public void encodeShortElement(SerialDescriptor descriptor, int index, short value) {
        Intrinsics.checkNotNullParameter(descriptor, "descriptor");
        encodeElement(descriptor, index);
        encodeShort(value);
    }

    // decodeValue always throws, so the trailing throw is never reached
    @Override
    public float decodeFloat() {
        decodeValue();
        throw null;
    }

    @Override
    public boolean decodeBooleanElement(SerialDescriptor descriptor, int index) {
        Intrinsics.checkNotNullParameter(descriptor, "descriptor");
        return decodeBoolean();
    }

    @Override
    public int decodeCollectionSize(SerialDescriptor descriptor) {
        Intrinsics.checkNotNullParameter(descriptor, "descriptor");
        // Returns -1 for every descriptor, and no element count is read from the input.
        return -1;
    }

    @Override
    public double decodeDouble() {
        decodeValue();
        throw null;
    }

    @Override
    public Object decodeSerializableElement(SerialDescriptor descriptor, int index, DeserializationStrategy deserializer, Object previousValue) {
        Intrinsics.checkNotNullParameter(descriptor, "descriptor");
        Intrinsics.checkNotNullParameter(deserializer, "deserializer");
        // previousValue is not used: the element is decoded fresh, exactly as in
        // decodeSerializableValue.
        return decodeSerializableValue(deserializer);
    }

    @Override
    public byte decodeByteElement(SerialDescriptor descriptor, int index) {
        Intrinsics.checkNotNullParameter(descriptor, "descriptor");
        return decodeByte();
    }

    @Override
    public String decodeString() {
        decodeValue();
        throw null;
    }

    @Override
    public void encodeSerializableElement(SerialDescriptor descriptor, int index, SerializationStrategy serializer, Object value) {
        Intrinsics.checkNotNullParameter(descriptor, "descriptor");
        Intrinsics.checkNotNullParameter(serializer, "serializer");
        encodeElement(descriptor, index);
        encodeSerializableValue(serializer, value);
    }

    @Override
    public CompositeEncoder beginCollection(SerialDescriptor descriptor, int collectionSize) {
        Intrinsics.checkNotNullParameter(descriptor, "descriptor");
        // collectionSize is not passed on, so a collection starts exactly like any other
        // structure.
        return beginStructure(descriptor);
    }

    @Override
    public Object get(Class type) {
        // Lookup goes through getProvider. A missing provider yields null instead of an exception.
        Provider provider = getProvider(type);
        if (provider == null) {
            return null;
        }
        return provider.get();
    }

    public Object decodeValue() {
        // The message names the runtime subclass through its Kotlin class, so the error points at
        // the decoder in use rather than this base.
        throw new SerializationException(Reflection.getOrCreateKotlinClass(getClass()) + " can't retrieve untyped values");
    }

    public Chain beginWith(Item item) {
        // Wraps the item in an immutable single-element list so that beginWithItems handles both
        // the one-item and many-item cases.
        return beginWithItems(Collections.singletonList(item));
    }

    @Override
    public boolean decodeBoolean() {
        decodeValue();
        throw null;
    }

    @Override
    public Set setOf(Class type) {
        // Unlike get, this uses the provider from setOfProvider without a null check and casts its
        // value to Set.
        return (Set) setOfProvider(type).get();
    }

    @Override
    public void encodeBooleanElement(SerialDescriptor descriptor, int index, boolean value) {
        Intrinsics.checkNotNullParameter(descriptor, "descriptor");
        encodeElement(descriptor, index);
        encodeBoolean(value);
    }

    @Override
    public char decodeChar() {
        decodeValue();
        throw null;
    }

    @Override
    public void encodeLongElement(SerialDescriptor descriptor, int index, long value) {
        Intrinsics.checkNotNullParameter(descriptor, "descriptor");
        encodeElement(descriptor, index);
        encodeLong(value);
    }

    @Override
    public double decodeDoubleElement(SerialDescriptor descriptor, int index) {
        Intrinsics.checkNotNullParameter(descriptor, "descriptor");
        return decodeDouble();
    }

    @Override
    public void encodeDoubleElement(SerialDescriptor descriptor, int index, double value) {
        Intrinsics.checkNotNullParameter(descriptor, "descriptor");
        encodeElement(descriptor, index);
        encodeDouble(value);
    }

    @Override
    public void encodeByteElement(SerialDescriptor descriptor, int index, byte value) {
        Intrinsics.checkNotNullParameter(descriptor, "descriptor");
        encodeElement(descriptor, index);
        encodeByte(value);
    }

    @Override
    public short decodeShortElement(SerialDescriptor descriptor, int index) {
        Intrinsics.checkNotNullParameter(descriptor, "descriptor");
        return decodeShort();
    }

    /**
     * The char is written as a one-character string through a cast to JsonStringWriter. This
     * method therefore only works on instances of that type, and any other subclass gets a
     * ClassCastException.
     */
    @Override
    public void encodeCharElement(SerialDescriptor descriptor, int index, char value) {
        Intrinsics.checkNotNullParameter(descriptor, "descriptor");
        encodeElement(descriptor, index);
        ((JsonStringWriter) this).encodeString(String.valueOf(value));
    }

    @Override
    public String decodeStringElement(SerialDescriptor descriptor, int index) {
        Intrinsics.checkNotNullParameter(descriptor, "descriptor");
        return decodeString();
    }

    @Override
    public int decodeIntElement(SerialDescriptor descriptor, int index) {
        Intrinsics.checkNotNullParameter(descriptor, "descriptor");
        return decodeInt();
    }

    @Override
    public int decodeEnum(SerialDescriptor enumDescriptor) {
        Intrinsics.checkNotNullParameter(enumDescriptor, "enumDescriptor");
        // Each enum read fails here through decodeValue, so a subclass must override this to
        // decode enums.
        decodeValue();
        throw null;
    }

    public a_2(Object ignored) {}

    // Replaces the top byte (alpha) of an ARGB color
    public static int withAlpha(int color, int alpha) {
        // Alpha is shifted in without a mask, so only its low 8 bits survive. For example, color
        // 0x12345678 with alpha 0x80 gives 0x80345678.
        return color & 0xffffff | alpha << 24;
    }

    public abstract boolean isStarted();

    @Override
    public abstract void encodeFloat(float value);

    public abstract boolean isEnabled();

    public abstract Call newCall(MethodDescriptor method, io.grpc.b_2 callOptions);

    @Override
    public abstract void encodeLong(long value);

    public abstract Object newInstance(Class type) throws IllegalAccessException, InvocationTargetException;

    @Override
    public abstract int decodeInt();

    @Override
    public abstract byte decodeByte();

    public abstract View findViewById(int id);

    public abstract void onFontRetrievalFailed(int reason);

    @Override
    public Object javaToSqlArg(ResultContext fieldType, Object javaObject) throws SQLException {
        // By default the Java value is passed through unchanged.
        return javaObject;
    }

    public abstract void onFontRetrieved(Typeface typeface, boolean fromCache);

    public abstract boolean isReady();

    public void onTimeout(long timeout) {}

    @Override
    public abstract short decodeShort();

    public abstract void postRunnable(Runnable runnable);

    public abstract void setTask(Task task);

    public abstract Object runTransactionForResult(String action, Callback callback);

    public abstract void runTransaction(String action, Runnable operation);

    public abstract void setListener(Listener listener);

    public Object sqlArgToJava(ResultContext fieldType, Object sqlArg, int columnPos) throws SQLException {
        // Identity conversion, reached from resultToJava only with a non-null value.
        return sqlArg;
    }

    @Override
    public Void decodeNull() {
        // Supplies the null result for decodeNullableSerializableElement when the not-null mark is
        // false.
        return null;
    }

    public abstract void start();

    @Override
    public abstract void encodeString(String value);

    public abstract void writeByteString(ByteString value);

    public abstract void writeDouble(double value);

    public abstract void finish();

    @Override
    public void encodeNotNullMark() {}

    public abstract void writeBytes(byte[] value, int offset, int length) throws IOException;

    public abstract boolean canApply(Size size, Options options);

    public abstract void writeLong(long value);

    public abstract void writeString(String value);

    @Override
    public CompositeDecoder beginDecoderStructure(SerialDescriptor descriptor) {
        Intrinsics.checkNotNullParameter(descriptor, "descriptor");
        // The same object decodes nested structures, so any read position a subclass keeps is
        // shared between parent and child.
        return this;
    }

    public abstract int sizeOf(k1 value);

    @Override
    public void endStructure(SerialDescriptor descriptor) {
        // There is nothing to close here, which matches beginDecoderStructure returning this.
        Intrinsics.checkNotNullParameter(descriptor, "descriptor");
    }

    public abstract String authority();

    public abstract ProtoBuffer protoBuffer();

    public abstract List clean(List chain, String hostname) throws SSLPeerUnverifiedException;

    public abstract void writeRawString(String value);

    @Override
    public abstract long decodeLong();

    /**
     * Within this class it is called only from decodeMetadata, after the buffer checks and never
     * for decode-only buffers.
     */
    public abstract Metadata decodeBuffer(MediaBuffer inputBuffer, ByteBuffer buffer);

    public abstract boolean accepts(char c);

    /**
     * Called by each encode*Element method before the value is written.
     */
    public abstract boolean encodeElement(SerialDescriptor descriptor, int index);

    public abstract ProtoReader protoReader();

    @Override
    public boolean isJsonElement() {
        // True only when the runtime object also implements JsonElement.
        return this instanceof JsonElement;
    }

    public abstract void collect(k1 value, Set first, Set second);

    @Override
    public boolean decodeNotNullMark() {
        // By default every value is reported as present, so no null marks are read from the input.
        return true;
    }

    /**
     * Target of beginWith, which wraps a single item in a list.
     */
    public abstract Chain beginWithItems(List items);

    public abstract ProtoSource protoSource();

    public abstract void execute(Runnable runnable);

    public abstract Storage getStorage();

    public abstract ProtoCodec protoCodec();

    /**
     * Implementation called by getContextualDefault with the list it selects.
     */
    public abstract KSerializer getContextual(SerializersModule module, List typeArguments);

    public abstract PlainAdapter plainAdapter();

    @Override
    public abstract void encodeDouble(double value);

    public abstract ProtoWriter protoWriter();

    @Override
    public abstract void encodeShort(short value);

    public abstract QueryCache getQueryCache(Query query);

    public abstract ProtoSink protoSink();

    public abstract IndexManager getIndexManager(Query query);

    public abstract ProtoStream protoStream();

    @Override
    public boolean decodeSequentially() {
        return false;
    }

    public abstract WriteBatch getWriteBatch(Query query, IndexManager indexManager);

    public abstract QueryPlanner getQueryPlanner();

    public abstract Path getPath(float startX, float startY, float endX, float endY);

    public abstract DeserializationStrategy getPolymorphicDeserializer(SerializersModule module, String serialName);

    @Override
    public abstract void encodeByte(byte value);

    public abstract SerializationStrategy getPolymorphicSerializer(SerializersModule module, Object value);

    @Override
    public abstract void encodeBoolean(boolean value);

    @Override
    public abstract void encodeInt(int value);

    public abstract DatabaseSession getDatabaseSession();

    public abstract RemoteStore getRemoteStore();

    @Override
    public Object makeConfigObject(ResultContext fieldType) throws SQLException {
        // No configuration object is created by default.
        return null;
    }

    public abstract TableStore getTableStore();

    @Override
    public Decoder2 decodeInline(SerialDescriptor inlineDescriptor) {
        Intrinsics.checkNotNullParameter(inlineDescriptor, "inlineDescriptor");
        // Inline values are read by this same decoder, so no separate state is set up.
        return this;
    }

    public abstract Configuration getConfiguration();

    @Override
    public abstract void encodeSerializableValue(SerializationStrategy serializer, Object value);

    public abstract void shutdown();
}
