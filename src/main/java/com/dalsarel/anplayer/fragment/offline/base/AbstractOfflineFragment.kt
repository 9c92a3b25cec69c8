/*
 * Base fragment showing a list of source kinds, with an optional view that a subclass supplies
 * below it. createViewBinding inflates the list container and appends the subclass binding's root
 * to it. onViewCreated then configures the options list and feeds it every list that
 * viewModel2.sourceKinds emits while the view exists. Tapping an option passes the chosen
 * SourceKind to viewModel2.selectMediaSource.
 */
package com.dalsarel.anplayer.fragment.offline.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.viewbinding.ViewBinding
import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.fragment.base.AnFragment
import com.dalsarel.components.view.listview.FixedListView
import com.dalsarel.components.view.listview.ListViewLayout
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.ui.items.Binder2
import app.ui.items.TitleViewHolder
import app.ui.bindings.ListContainerBinding

abstract class AbstractOfflineFragment<T : Any, Binding : ViewBinding> : AnFragment<ListContainerBinding>() {

    /**
     * Set from createBinding in createViewBinding and reset in onDestroyView; it stays null when
     * the subclass supplies no binding.
     */
    var binding2: Binding? = null

    abstract val viewModel2: OfflineFragmentViewModel<T>

    /**
     * Exposes the subclass's typed view model through the base fragment's viewModel property.
     */
    override val viewModel get() = viewModel2

    /**
     * The container passed in is the list container's root, and createViewBinding adds the
     * returned root to it itself; returning null adds nothing.
     */
    open fun createBinding(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): Binding? = null

    /**
     * Because any two items count as the same item, a position whose value changed is diffed as a
     * content change of one item rather than a removal plus an insertion.
     */
    val diffCallback: DiffUtil.ItemCallback<T> = AlwaysSameItemDiffCallback()

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference once the view is destroyed stops the fragment from keeping the
        // old view hierarchy alive.
        binding2 = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The list is configured before the collector below is launched, so the first list
        // submitted goes to a configured view.
        optionsListView.setup(
            layout = ListViewLayout.createItem15<TitleViewHolder<OfflineFragmentViewModel.SourceKind>>(),
            layoutManager = optionsListView.createLayoutManager(),
            itemCallback = ITEM_CALLBACK,
            itemBinder = OptionBinder(::selectMediaSource)
        )

        // Running in the view lifecycle scope cancels collection when the view is destroyed;
        // collectLatest stops handling an older list when a newer one arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel2.sourceKinds.collectLatest {
                optionsListView.submitList(it)
            }
        }
    }

    private fun selectMediaSource(mediaSource: OfflineFragmentViewModel.SourceKind) {
        viewModel2.selectMediaSource(mediaSource)
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = ListContainerBinding.inflate(inflater, container, false).apply {
        // A subclass binding, if any, is appended to the root below the options list.
        createBinding(inflater, root, savedInstanceState)
            .also { binding2 = it }
            ?.also { root.addView(it.root) }
    }

    /**
     * Relies on binding being the ListContainerBinding built in createViewBinding, whose listView
     * holds MediaSource items.
     */
    @Suppress("UNCHECKED_CAST")
    val optionsListView: FixedListView<OfflineFragmentViewModel.SourceKind>
        get() = binding?.listView as FixedListView<OfflineFragmentViewModel.SourceKind>

    companion object {
        // One shared instance serves every fragment, since the callback holds no state.
        val ITEM_CALLBACK = OptionDiffCallback()
    }

    class OptionBinder(private val onItemClick: (OfflineFragmentViewModel.SourceKind) -> Unit) :
        Binder2<OfflineFragmentViewModel.SourceKind, TitleViewHolder<OfflineFragmentViewModel.SourceKind>> {

        override fun bind(viewHolder: TitleViewHolder<OfflineFragmentViewModel.SourceKind>, item: OfflineFragmentViewModel.SourceKind) {
            with(viewHolder) {
                val mediaOption = item
                // Primary shows the "all" label, Secondary shows "downloads", and any other kind
                // falls through to "external".
                with(this.titleView) {
                    setText(
                        context.getString(
                            when (mediaOption) {
                                is OfflineFragmentViewModel.SourceKind.Primary -> R.string.an_option_media_all
                                is OfflineFragmentViewModel.SourceKind.Secondary -> R.string.an_option_media_downloads
                                else -> R.string.an_option_media_external
                            }
                        )
                    )
                }
                // The handler is reassigned on every bind because view holders are reused for
                // other items.
                this.onItemClick = this@OptionBinder.onItemClick
            }
        }
    }

    class OptionDiffCallback : DiffUtil.ItemCallback<OfflineFragmentViewModel.SourceKind>() {
        /**
         * Identity and contents both use equality, so an item that is not equal to the old one is
         * diffed as a removal plus an insertion, never as a change.
         */
        override fun areItemsTheSame(
            oldItem: OfflineFragmentViewModel.SourceKind,
            newItem: OfflineFragmentViewModel.SourceKind
        ) = oldItem == newItem

        override fun areContentsTheSame(
            oldItem: OfflineFragmentViewModel.SourceKind,
            newItem: OfflineFragmentViewModel.SourceKind
        ) = oldItem == newItem
    }

    /**
     * areItemsTheSame returns true for any pair, while areContentsTheSame compares the two items by equality.
     */
    class AlwaysSameItemDiffCallback<U : Any> : DiffUtil.ItemCallback<U>() {
        override fun areItemsTheSame(oldItem: U, newItem: U): Boolean = true
        override fun areContentsTheSame(oldItem: U, newItem: U): Boolean = oldItem == newItem
    }
}
