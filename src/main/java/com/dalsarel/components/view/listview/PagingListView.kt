/*
 * Shows paged data in the inherited recyclerView through an ItemPagingAdapter that setup creates
 * and keeps in pagingAdapter. The adapter picks a layout per item type and inflates that layout's
 * view when a holder is needed. getCurrentList reads the adapter's loaded snapshot.
 * ListPagingSource wraps a suspend loader as a PagingSource keyed by page index.
 */
package com.dalsarel.components.view.listview

import app.ui.items.Binder2
import app.ui.items.ItemPagingAdapter
import app.ui.items.ItemViewHolder
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.paging.PagingDataAdapter
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

class PagingListView<Item : Any>(
    context: Context,
    attributeSet: AttributeSet?,
) : BaseListView<Item>(context, attributeSet) {

    @JvmField
    var pagingAdapter: PagingDataAdapter<Item, out ItemViewHolder<Item>>? = null

    public fun <Holder : ItemViewHolder<Item>> setup(
        layoutManager: RecyclerView.LayoutManager,
        createType: (position: Item) -> Int,
        createLayout: (createType: Int) -> ListViewLayout<out Holder>,
        itemCallback: DiffUtil.ItemCallback<Item>,
        itemBinder: Binder2<Item, in Holder>,
    ) {
        @Suppress("UNCHECKED_CAST")
        pagingAdapter = ItemPagingAdapter<Item, Holder>(
            createType,
            { parent, position ->
                val layout = createLayout(position)

                // The Int the adapter passes here goes straight to createLayout to choose the
                // layout. The view is inflated without attaching it to the parent, then wrapped by
                // that layout's holder factory.
                layout.createViewHolder(
                    LayoutInflater.from(parent.context).inflate(layout.resId, parent, false)
                )
            },
            itemBinder as Binder2<Item, Holder>,
            itemCallback,
        )

        this.layoutManager = layoutManager
        recyclerView.adapter = pagingAdapter

        invalidate()
    }

    override fun getCurrentList(): List<Item> {
        // Placeholders show up as nulls in the snapshot and are dropped. Before setup the result
        // is an empty list.
        return pagingAdapter?.snapshot()?.filterNotNull() ?: emptyList()
    }

    public class ListPagingSource<T : Any>(
        private val loader: suspend () -> List<T>,
    ) : PagingSource<Int, T>() {

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, T> = try {
            val items = loader()

            if (items.isEmpty()) {
                LoadResult.Page(data = items, prevKey = null, nextKey = null)
            } else {
                // Keys are page indexes; there is no page before index 0
                val current = params.key
                // A null key counts as page 0, so key null gives a null prevKey and key 3 gives
                // prevKey 2.
                val prev = (current?.minus(1) ?: -1).takeIf { it >= 0 }
                // Key null gives nextKey 1, and key 3 gives nextKey 4.
                val next = ((current ?: 0) + 1).takeIf { items.isNotEmpty() }

                LoadResult.Page(
                    data = items,
                    prevKey = prev,
                    nextKey = next,
                )
            }
        } catch (e: Exception) {
            // Any exception from the loader becomes an Error result and does not propagate.
            LoadResult.Error(e)
        }

        /**
         * With no refresh key, a refresh loads from a null key, which is treated as page 0.
         */
        override fun getRefreshKey(state: PagingState<Int, T>): Int? = null
    }
}
