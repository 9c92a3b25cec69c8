/*
 * Pairs a layout resource id with a function that maps a View to a holder of type T. Static
 * factories build one instance for each known item layout. Equality and hashing cover both fields,
 * and the creator is compared by its own equals.
 */
package com.dalsarel.components.view.listview;

import android.view.View;

import com.dalsarel.anplayer.R;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ListViewLayout<T> {
    public final Function1<View, T> createViewHolder;
    public final int resId;

    public ListViewLayout(int resId, Function1<? super View, ? extends T> createViewHolder) {
        Intrinsics.checkNotNullParameter(createViewHolder, "createViewHolder");
        this.resId = resId;
        // The cast is sound for calls: a function that accepts any supertype of View accepts a
        // View, and any subtype of T it returns is a T.
        this.createViewHolder = (Function1<View, T>) createViewHolder;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ListViewLayout)) {
            return false;
        }
        ListViewLayout listViewLayout = (ListViewLayout) obj;
        // Instances are equal only if both the resource id and the creator match.
        return this.resId == listViewLayout.resId && Intrinsics.areEqual(this.createViewHolder, listViewLayout.createViewHolder);
    }

    @Override
    public int hashCode() {
        // Worked example: resId 2 with a creator hash of 5 gives 2 * 31 + 5 = 67.
        return this.createViewHolder.hashCode() + (this.resId * 31);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("ListViewLayout(resId=");
        builder.append(this.resId);
        builder.append(", createViewHolder=");
        builder.append(this.createViewHolder);
        builder.append(')');
        return builder.toString();
    }

    /**
     * Each factory pairs one item layout with its matching creator. The raw Function1 cast drops
     * the creator's declared holder type so the result can be typed as any T. If a caller picks
     * the wrong T, a ClassCastException appears only when the holder is used as that type.
     */
    public static final <T> ListViewLayout<T> createItem1() {
        return new ListViewLayout<>(R.layout.item_1, (Function1) Item1CreatorKt.getItem1Creator());
    }

    public static final <T> ListViewLayout<T> createItem14() {
        return new ListViewLayout<>(R.layout.item_14, (Function1) Item14CreatorKt.getItem14Creator());
    }

    public static final <T> ListViewLayout<T> createItem15() {
        return new ListViewLayout<>(R.layout.item_15, (Function1) Item15CreatorKt.getItem15Creator());
    }

    public static final <T> ListViewLayout<T> createItem16() {
        return new ListViewLayout<>(R.layout.item_16, (Function1) Item16CreatorKt.getItem16Creator());
    }

    public static final <T> ListViewLayout<T> createItem2() {
        return new ListViewLayout<>(R.layout.item_2, (Function1) Item2CreatorKt.getItem2Creator());
    }

    public static final <T> ListViewLayout<T> createItem2_1() {
        return new ListViewLayout<>(R.layout.item_2_1, (Function1) Item2_1CreatorKt.getItem2_1Creator());
    }

    public static final <T> ListViewLayout<T> createItem2_2() {
        return new ListViewLayout<>(R.layout.item_2_2, (Function1) Item2_2CreatorKt.getItem2_2Creator());
    }

    public static final <T> ListViewLayout<T> createItem3() {
        return new ListViewLayout<>(R.layout.item_3, (Function1) Item3CreatorKt.getItem3Creator());
    }

    public static final <T> ListViewLayout<T> createItem5() {
        return new ListViewLayout<>(R.layout.item_5, (Function1) Item5CreatorKt.getItem5Creator());
    }

    public static final <T> ListViewLayout<T> createItem8() {
        return new ListViewLayout<>(R.layout.item_8, (Function1) Item8CreatorKt.getItem8Creator());
    }

    public static final <T> ListViewLayout<T> createItem9() {
        return new ListViewLayout<>(R.layout.item_9, (Function1) Item9CreatorKt.getItem9Creator());
    }
}
