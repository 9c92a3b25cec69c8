/*
 * Replaces a document's whole contents with a fixed ObjectValue, laying any field transform
 * results over a clone of it. The local path applies only when the precondition holds, and passes
 * the document's own d value back to i() along with the new data. The remote path checks no
 * precondition and takes the version and transform results from the MutationResult. Equality
 * compares the key, precondition, value and transforms.
 */
package mutation;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.model.MutableDocument;
import com.google.firestore.v1.Value;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import model.DocumentKey;
import model.FieldPath;
import model.ObjectValue;

/**
 * Represents a Set mutation to a document. All Values are stored in ObjectValue instances.
 */
public final class SetMutation extends Mutation {
  /**
   * Every application clones this value and writes transform results into the clone, never into
   * this field.
   */
  public final ObjectValue value;

  /**
   * Passes a new, empty transform list, so this mutation never equals one that carries transforms.
   */
  public SetMutation(
      DocumentKey key, ObjectValue value, Precondition precondition) {
    super(key, precondition, new ArrayList<>());
    this.value = value;
  }

  /**
   * Creates a SetMutation with field transforms. SetMutations with field transforms contain values
   * to be set and a set of field transformations to apply on those values.
   */
  public SetMutation(
      DocumentKey key,
      ObjectValue value,
      Precondition precondition,
      List<FieldTransform> fieldTransforms) {
    super(key, precondition, fieldTransforms);
    this.value = value;
  }

  @Override
  public FieldMask getFieldMask() {
    // Returns null instead of a field mask, since a set replaces the whole document.
    return null;
  }

  @Override
  public FieldMask applyToLocalView(
      MutableDocument document,
      FieldMask baseDoc,
      Timestamp localWriteTime) {
    verifyKeyMatches(document);

    // If the precondition fails, the document is left as it is and baseDoc is returned. Otherwise
    // the method returns null.
    if (!precondition.isValidFor(document)) {
      return baseDoc;
    }

    // Transform results are computed from the document before i() overwrites it, so transforms
    // such as a server timestamp can still read the previous field values.
    Map<FieldPath, Value> transformResults = localTransformResults(localWriteTime, document);
    ObjectValue newData = value.clone();
    newData.setAll(transformResults);
    document.i(document.d, newData);
    document.t();

    return null;
  }

  @Override
  public void applyToRemoteDocument(
      MutableDocument document, MutationResult mutationResult) {
    verifyKeyMatches(document);

    // Unlike the local path, no precondition is checked here.
    ObjectValue newData = value.clone();
    Map<FieldPath, Value> transformResults =
        serverTransformResults(document, mutationResult.transformResults);
    newData.setAll(transformResults);
    document.i(mutationResult.version, newData);
    document.s();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    SetMutation that = (SetMutation) o;
    return hasSameKeyAndPrecondition(that) && value.equals(that.value) && this.fieldTransforms.equals(that.fieldTransforms);
  }

  @Override
  public int hashCode() {
    int result = keyAndPreconditionHashCode();
    result = 31 * result + value.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "SetMutation{" + keyAndPreconditionToString() + ", " + "value=" + value + "}";
  }
}
