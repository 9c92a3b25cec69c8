/*
 * Shows a non-paged list in the inherited recyclerView. setup must run first: it installs the
 * layout manager and an ItemListAdapter built from the layout's resource id and holder factory.
 * After that, submitList hands each new list to that adapter for diffing.
 */
package com.dalsarel.components.view.listview

import app.ui.items.Binder2
import app.ui.items.ItemListAdapter
import app.ui.items.ItemViewHolder
import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

class FixedListView<Item : Any>(context: Context, attributeSet: AttributeSet?) :
    BaseListView<Item>(context, attributeSet) {

    public fun <Holder : ItemViewHolder<Item>> setup(
        layout: ListViewLayout<Holder>,
        layoutManager: RecyclerView.LayoutManager,
        itemCallback: DiffUtil.ItemCallback<Item>,
        itemBinder: Binder2<Item, in Holder>,
    ) {

        recyclerView.layoutManager = layoutManager
        // The unchecked cast narrows the binder's `in Holder` type to the exact Holder the adapter
        // expects.
        @Suppress("UNCHECKED_CAST")
        recyclerView.adapter = ItemListAdapter(layout.resId, itemBinder as Binder2<Item, Holder>, layout.createViewHolder, itemCallback)

        invalidate()
    }

    /**
     * This needs setup to have installed the adapter, or the cast fails.
     */
    @Suppress("UNCHECKED_CAST")
    public fun submitList(list: List<Item>): Unit =
        (recyclerView.adapter as ItemListAdapter<Item, ItemViewHolder<Item>>).submitList(list)

    override fun getCurrentList(): List<Item> = emptyList()
}
