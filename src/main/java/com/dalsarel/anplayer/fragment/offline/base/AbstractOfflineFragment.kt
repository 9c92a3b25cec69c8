package com.dalsarel.anplayer.fragment.offline.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.q
import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.fragment.base.AnFragment
import com.dalsarel.components.view.listview.FixedListView
import com.dalsarel.components.view.listview.ListViewLayout
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import xd.ItemBinder
import xd.ItemViewHolder
import xd.TitleViewHolder
import app.ui.bindings.ListContainerBinding

abstract class AbstractOfflineFragment<T, Binding : a2.a_2> : AnFragment<ListContainerBinding>() {

    var binding2: Binding? = null

    abstract val viewModel2: OfflineFragmentViewModel<T>

    open fun createBinding(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): Binding? = null

    val diffCallback: q.e<T> = AlwaysSameItemDiffCallback()

    override fun N0() {
        super.N0()
        // Drops the reference to the subclass binding so it is not kept past this call.
        // optionsListView reads binding, not binding2, so it is unaffected.
        binding2 = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        optionsListView.setup(
            layout = ListViewLayout.createItem15(),
            layoutManager = optionsListView.createLayoutManager(),
            itemCallback = ITEM_CALLBACK,
            itemBinder = OptionBinder(::selectMediaSource)
        )

        // Scoped to the view lifecycle, so collection stops with the view. collectLatest cancels
        // an unfinished submit when a newer list arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel2.sourceKinds.collectLatest {
                optionsListView.submitList(it)
            }
        }
    }

    private fun selectMediaSource(mediaSource: OfflineFragmentViewModel.MediaSource) {
        viewModel2.selectMediaSource(mediaSource)
    }

    /**
     * The subclass binding is inflated with root as its container and always assigned to binding2,
     * so a null result replaces any earlier value. Only a non-null binding is added to the view
     * tree.
     */
    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = ListContainerBinding.inflate(inflater, container, false).apply {
        // A subclass binding, if any, is appended to the root below the options list.
        createBinding(inflater, root, savedInstanceState)
            .also { binding2 = it }
            ?.also { root.addView(it.a()) }
    }

    /**
     * Relies on binding being the ListContainerBinding built in createViewBinding2, whose listView
     * holds MediaSource items.
     */
    @Suppress("UNCHECKED_CAST")
    val optionsListView: FixedListView<OfflineFragmentViewModel.MediaSource>
        get() = (binding as ListContainerBinding?)?.listView as FixedListView<OfflineFragmentViewModel.MediaSource>

    companion object {
        val ITEM_CALLBACK = OptionDiffCallback()
    }

    class OptionBinder(private val onItemClick: (OfflineFragmentViewModel.MediaSource) -> Unit) : ItemBinder {

        override fun bind(viewHolder: ItemViewHolder, item: Any) {
            // Precondition: the list must supply a TitleViewHolder and MediaSource items. Any
            // other type fails the casts with ClassCastException.
            with(viewHolder as TitleViewHolder) {
                val mediaOption = item as OfflineFragmentViewModel.MediaSource
                with(this.titleView) {
                    setText(
                        context.getString(
                            when (mediaOption) {
                                is OfflineFragmentViewModel.MediaSource.Primary -> R.string.an_option_media_all
                                is OfflineFragmentViewModel.MediaSource.Secondary -> R.string.an_option_media_downloads
                                else -> R.string.an_option_media_external
                            }
                        )
                    )
                }
                // Every row shares the same callback, which receives the MediaSource that was
                // clicked.
                this.clickListener = onItemClick
            }
        }
    }

    class OptionDiffCallback : q.e<OfflineFragmentViewModel.MediaSource>() {
        override fun a(
            oldItem: OfflineFragmentViewModel.MediaSource,
            newItem: OfflineFragmentViewModel.MediaSource
        ) = oldItem == newItem

        override fun b(
            oldItem: OfflineFragmentViewModel.MediaSource,
            newItem: OfflineFragmentViewModel.MediaSource
        ) = oldItem == newItem
    }

    /**
     * a returns true for any pair, while b compares the two items by equality.
     */
    class AlwaysSameItemDiffCallback<U> : q.e<U>() {
        override fun a(oldItem: U, newItem: U): Boolean = true
        override fun b(oldItem: U, newItem: U): Boolean = oldItem == newItem
    }
}
