/*
 * Pairs a list of item labels with a parallel list of checked flags. Equality and hashing follow
 * the lists' own element-wise rules.
 */
package com.dalsarel.suspend.dialogs;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class MultiChoiceItems {
    public final List<CharSequence> items;
    public final List<Boolean> checked;

    public MultiChoiceItems(List<? extends CharSequence> items, List<Boolean> checked) {
        // Neither list is null-checked or copied, so a null list makes hashCode throw, and later
        // changes to the caller's lists show through here.
        this.items = (List<CharSequence>) items;
        this.checked = checked;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof MultiChoiceItems)) {
            return false;
        }

        final MultiChoiceItems other = (MultiChoiceItems) obj;

        if (!Intrinsics.areEqual(items, other.items)) {
            return false;
        }

        if (!Intrinsics.areEqual(checked, other.checked)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = items.hashCode();
        result = 31 * result + checked.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "MultiChoiceItems(items=" + items + ", checked=" + checked + ')';
    }
}
