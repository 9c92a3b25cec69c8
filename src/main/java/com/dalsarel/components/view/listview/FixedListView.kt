package com.dalsarel.components.view.listview

import adapter.BaseListItemViewHolder
import adapter.ItemBinder
import adapter.ListViewAdapter
import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import base.BaseListView

/**
 * List view backed by a fixed, fully supplied list rather than paged data.
 */
class FixedListView<Item : Any>(context: Context, attributeSet: AttributeSet?) :
    BaseListView<Item>(context, attributeSet) {

    public fun <Holder : BaseListItemViewHolder<Item>> setup(
        layout: ListViewLayout<Holder>,
        layoutManager: RecyclerView.LayoutManager,
        diffUtil: DiffUtil.ItemCallback<Item>,
        bind: ItemBinder<Item, in Holder>,
    ) {

        // The layout manager is set before the adapter, so the first layout pass has one.
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = ListViewAdapter(
            layout = layout.resId,
            diffUtil = diffUtil,
            createViewHolder = layout.createViewHolder,
            bind = bind,
        )

        invalidate()
    }

    /**
     * Throws ClassCastException if submitList is called before setup, because the adapter is then
     * null or another type.
     */
    @Suppress("UNCHECKED_CAST")
    public fun submitList(list: List<Item>): Unit =
        (recyclerView.adapter as ListViewAdapter<Item, BaseListItemViewHolder<Item>>).submitList(list)

    /**
     * Always returns an empty list, even after submitList.
     */
    override fun getCurrentList(): List<Item> = emptyList()
}
