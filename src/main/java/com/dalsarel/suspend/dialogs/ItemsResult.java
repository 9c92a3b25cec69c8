/*
 * Pairs a selected index with the DialogAction that closed the dialog, as an immutable value with
 * field-by-field equality.
 */
package com.dalsarel.suspend.dialogs;

import kotlin.jvm.internal.Intrinsics;

public final class ItemsResult {
    public final int selectedIndex;
    public final DialogAction action;

    public ItemsResult(int selectedIndex, DialogAction action) {
        // A null action throws here, so hashCode can call action.hashCode() without a null check.
        Intrinsics.checkNotNullParameter(action, "action");
        this.selectedIndex = selectedIndex;
        this.action = action;
    }

    public int component1() {
        return selectedIndex;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof ItemsResult)) {
            return false;
        }

        final ItemsResult other = (ItemsResult) obj;

        if (selectedIndex != other.selectedIndex) {
            return false;
        }

        // DialogAction does not override equals, so two actions match only when they are the same
        // instance, such as the shared Positive.
        if (!Intrinsics.areEqual(action, other.action)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = selectedIndex;
        result = 31 * result + action.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "ItemsResult(selectedIndex=" + selectedIndex + ", action=" + action + ')';
    }
}
