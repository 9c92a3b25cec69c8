/*
 * Pairs the DialogAction that closed a multi-choice dialog with the final checked flags, as an
 * immutable value compared field by field.
 */
package com.dalsarel.suspend.dialogs;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class MultiChoiceResult {
    public final DialogAction action;
    public final List<Boolean> checked;

    public MultiChoiceResult(DialogAction action, List<Boolean> checked) {
        // Both arguments are rejected when null, which lets hashCode dereference them directly.
        Intrinsics.checkNotNullParameter(action, "action");
        Intrinsics.checkNotNullParameter(checked, "checked");
        this.action = action;
        // The list reference is stored as given, so later changes to that list also change this
        // result's equality and hash.
        this.checked = checked;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof MultiChoiceResult)) {
            return false;
        }

        final MultiChoiceResult other = (MultiChoiceResult) obj;

        if (!Intrinsics.areEqual(action, other.action)) {
            return false;
        }

        if (!Intrinsics.areEqual(checked, other.checked)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = action.hashCode();
        result = 31 * result + checked.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "MultiChoiceResult(action=" + action + ", checked=" + checked + ')';
    }
}
