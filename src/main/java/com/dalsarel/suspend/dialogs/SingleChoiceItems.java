/*
 * Pairs item labels with the index of the preselected item. equals compares the lists element-wise
 * and the indices exactly.
 */
package com.dalsarel.suspend.dialogs;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SingleChoiceItems {
    public final List<CharSequence> items;
    public final int selectedIndex;

    public SingleChoiceItems(List<? extends CharSequence> items, int selectedIndex) {
        this.items = (List<CharSequence>) items;
        // The index is not checked against the list size, and items is not null-checked, so a null
        // list makes hashCode throw.
        this.selectedIndex = selectedIndex;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof SingleChoiceItems)) {
            return false;
        }

        final SingleChoiceItems other = (SingleChoiceItems) obj;

        if (!Intrinsics.areEqual(items, other.items)) {
            return false;
        }

        if (selectedIndex != other.selectedIndex) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = items.hashCode();
        // For a list hashing to 10 and index 2, the result is 31*10 + 2 = 312.
        result = 31 * result + selectedIndex;
        return result;
    }

    @Override
    public String toString() {
        return "SingleChoiceItems(items=" + items + ", selectedIndex=" + selectedIndex + ')';
    }

}
