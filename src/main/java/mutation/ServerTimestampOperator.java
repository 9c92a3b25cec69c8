/*
 * Applies the server-timestamp field transform. In the local view the field becomes a map
 * placeholder marked with a server_timestamp type, holding the local write time and any previous
 * value. Once the server acknowledges the write, its transform result becomes the field value.
 * INSTANCE is one shared object, since the operator keeps no state.
 */
package mutation;

import com.google.firebase.Timestamp;
import com.google.firestore.v1.MapValue;
import com.google.firestore.v1.Value;
import com.google.protobuf.GeneratedMessageLite;

/**
 * Replaces a field value with a server timestamp placeholder that records the local write time
 * and, if present, the previous value.
 */
public class ServerTimestampOperator implements TransformOperation {
  public static final ServerTimestampOperator INSTANCE = new ServerTimestampOperator();

  @Override
  public Value applyToLocalView(
      Value previousValue, Timestamp localWriteTime) {

    // Builds the value stored under __type__ from the string "server_timestamp".
    GeneratedMessageLite.Builder typeBuilder = Value.newBuilder();
    typeBuilder.copyOnWrite();
    Value.F((Value) typeBuilder.instance, "server_timestamp");
    Value type = (Value) typeBuilder.build();

    // Wraps a protobuf Timestamp, taking its seconds from localWriteTime.w and its nanoseconds
    // from localWriteTime.x, as the value stored under __local_write_time__.
    GeneratedMessageLite.Builder localWriteTimeBuilder = Value.newBuilder();
    com.google.protobuf.Timestamp.Builder timestampBuilder = com.google.protobuf.Timestamp.newBuilder();
    timestampBuilder.setSeconds(localWriteTime.w);
    int nanoseconds = localWriteTime.x;
    timestampBuilder.copyOnWrite();
    com.google.protobuf.Timestamp.F(timestampBuilder.instance, nanoseconds);
    localWriteTimeBuilder.copyOnWrite();
    Value.E((Value) localWriteTimeBuilder.instance, timestampBuilder.build());
    Value localWriteTimestamp = (Value) localWriteTimeBuilder.build();

    // The placeholder map has two entries, or three when there is a previous value.
    MapValue.Builder transform = MapValue.newBuilder();
    transform.putFields("__type__", type);
    transform.putFields("__local_write_time__", localWriteTimestamp);

    // Keep the previous value, if any, inside the placeholder.
    if (previousValue != null) {
        transform.putFields("__previous_value__", previousValue);
    }
    return Value.newBuilder().setMapValue(transform).build();
  }

  /**
   * The previous value is ignored, and the server's result alone becomes the final value.
   */
  @Override
  public Value applyToRemoteValue(
      Value previousValue, Value transformResult) {
    return transformResult;
  }
}
