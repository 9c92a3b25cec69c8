package com.dalsarel.components.view.listview;

import android.view.View;

import com.dalsarel.anplayer.R;

import eg.l_2;

import z4.c_2;

/**
 * Pairs a layout resource with the factory that builds a holder for an inflated view of that
 * layout.
 */
public final class ListViewLayout<T> {
    public final l_2<View, T> createViewHolder;
    public final int resId;

    public ListViewLayout(int resId, l_2<? super View, ? extends T> createViewHolder) {
        c_2.n(createViewHolder, "createViewHolder");
        this.resId = resId;
        // The unchecked cast is allowed because the factory only ever receives a View and its
        // result is used as a T.
        this.createViewHolder = (l_2<View, T>) createViewHolder;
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
        // Comparing the factories means two layouts are equal only if they share both the resource
        // and the factory instance's equality.
        return this.resId == listViewLayout.resId && c_2.b(this.createViewHolder, listViewLayout.createViewHolder);
    }

    @Override
    public int hashCode() {
        // For example, resId 2 with a factory hash of 7 gives 7 + 62 = 69.
        return this.createViewHolder.hashCode() + (this.resId * 31);
    }

    @Override
    public String toString() {
        StringBuilder builder = android.support.v4.media.c_2.d("ListViewLayout(resId=");
        builder.append(this.resId);
        builder.append(", createViewHolder=");
        builder.append(this.createViewHolder);
        builder.append(')');
        return builder.toString();
    }

    /**
     * Each factory method pairs one layout with its own matching holder factory. Mixing these
     * pairs up would bind holders to the wrong views.
     */
    public static final ListViewLayout createItem1() {
        return new ListViewLayout<>(R.layout.item_1, ListViewLayout$Companion$item1$1.INSTANCE);
    }

    public static final ListViewLayout createItem14() {
        return new ListViewLayout<>(R.layout.item_14, ListViewLayout$Companion$item14$1.INSTANCE);
    }

    public static final ListViewLayout createItem15() {
        return new ListViewLayout<>(R.layout.item_15, ListViewLayout$Companion$item15$1.INSTANCE);
    }

    public static final ListViewLayout createItem16() {
        return new ListViewLayout<>(R.layout.item_16, ListViewLayout$Companion$item16$1.INSTANCE);
    }

    public static final ListViewLayout createItem2() {
        return new ListViewLayout<>(R.layout.item_2, ListViewLayout$Companion$item2$1.INSTANCE);
    }

    public static final ListViewLayout createItem2_1() {
        return new ListViewLayout<>(R.layout.item_2_1, ListViewLayout$Companion$item2_1$1.INSTANCE);
    }

    public static final ListViewLayout createItem2_2() {
        return new ListViewLayout<>(R.layout.item_2_2, ListViewLayout$Companion$item2_2$1.INSTANCE);
    }

    public static final ListViewLayout createItem3() {
        return new ListViewLayout<>(R.layout.item_3, ListViewLayout$Companion$item3$1.INSTANCE);
    }

    public static final ListViewLayout createItem5() {
        return new ListViewLayout<>(R.layout.item_5, ListViewLayout$Companion$item5$1.INSTANCE);
    }

    public static final ListViewLayout createItem8() {
        return new ListViewLayout<>(R.layout.item_8, ListViewLayout$Companion$item8$1.INSTANCE);
    }

    public static final ListViewLayout createItem9() {
        return new ListViewLayout<>(R.layout.item_9, ListViewLayout$Companion$item9$1.INSTANCE);
    }
}
