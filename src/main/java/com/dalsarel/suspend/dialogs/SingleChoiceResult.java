/*
 * Pairs the DialogAction that closed a single-choice dialog with the chosen index, as an immutable
 * value compared field by field.
 */
package com.dalsarel.suspend.dialogs;

import kotlin.jvm.internal.Intrinsics;

public final class SingleChoiceResult {
    public final DialogAction action;
    public final int selectedIndex;

    public SingleChoiceResult(DialogAction action, int selectedIndex) {
        // A null action throws here, so hashCode can dereference it without a check.
        Intrinsics.checkNotNullParameter(action, "action");
        this.action = action;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof SingleChoiceResult)) {
            return false;
        }

        final SingleChoiceResult other = (SingleChoiceResult) obj;

        if (!Intrinsics.areEqual(action, other.action)) {
            return false;
        }

        if (selectedIndex != other.selectedIndex) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = action.hashCode();
        // For an action hashing to 5 and index 3, this is 31*5 + 3 = 158; DialogAction hashes by
        // identity.
        result = 31 * result + selectedIndex;
        return result;
    }

    @Override
    public String toString() {
        return "SingleChoiceResult(action=" + action + ", selectedIndex=" + selectedIndex + ')';
    }
}
