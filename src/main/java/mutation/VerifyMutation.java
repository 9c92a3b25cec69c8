/*
 * Checks a document's key and precondition without writing any data. It has no field mask, and
 * both apply methods call Assert.fail, so it cannot be applied to a local view or to a remote
 * document. Equality and hashing depend only on the key and precondition.
 */
package mutation;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.model.MutableDocument;

import model.DocumentKey;
import util.Assert;

/**
 * Represents a Verify mutation to a document.
 */
public final class VerifyMutation extends Mutation {
  /**
   * Uses the two-argument parent constructor, so no field transforms are given.
   */
  public VerifyMutation(DocumentKey key, Precondition precondition) {
    super(key, precondition);
  }

  @Override
  public FieldMask getFieldMask() {
    return null;
  }

  @Override
  public FieldMask applyToLocalView(
      MutableDocument document,
      FieldMask baseDoc,
      Timestamp localWriteTime) {
    Assert.fail("VerifyMutation should only be used in Transactions.");
    throw null;
  }

  @Override
  public void applyToRemoteDocument(MutableDocument document, MutationResult mutationResult) {
    Assert.fail("VerifyMutation should only be used in Transactions.");
    throw null;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    return hasSameKeyAndPrecondition((VerifyMutation) o);
  }

  @Override
  public int hashCode() {
    return keyAndPreconditionHashCode();
  }

  @Override
  public String toString() {
    return "VerifyMutation{" + keyAndPreconditionToString() + "}";
  }
}
