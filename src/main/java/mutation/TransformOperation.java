package mutation;

import com.google.firebase.Timestamp;
import com.google.firestore.v1.Value;

/**
 * A transform applied to a single field value.
 */
public interface TransformOperation {

  /**
   * Computes the local transform result against the provided {@code previousValue}, optionally
   * using the provided localWriteTime.
   */
  Value applyToLocalView(
      Value previousValue, Timestamp localWriteTime);

  /**
   * Computes a final transform result after the transform has been acknowledged by the server,
   * potentially using the server-provided transformResult.
   */
  Value applyToRemoteValue(
      Value previousValue, Value transformResult);
}
