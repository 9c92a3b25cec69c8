/*
 * Builds the home screen from several horizontal lists and grids, each wired in onViewCreated to a
 * layout, a layout manager, a DiffUtil callback from the companion and a binder that fills its
 * rows. The binders only fill views and store click callbacks; the callbacks lead back into the
 * fragment's openMedia, navigateToExtractor and launchOptions, or into the view model's
 * selectExtractor. Navigation to the extractor screen depends on the view model's current
 * extractor and silently does nothing while none is set. Event collection starts only after every
 * list is set up, in a coroutine tied to the view lifecycle.
 */
package com.dalsarel.anplayer.fragment.home

import android.content.res.ColorStateList
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import coil.imageLoader
import coil.request.ImageRequest
import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.fragment.base.AnFragment
import com.dalsarel.anplayer.fragment.online.extractor.MediaExtractorFragment
import com.dalsarel.anplayer.plugin.media.extractor.model.Category
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.AlbumDescriptor
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.AuthorDescriptor
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.MediaDescriptor
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.MediaTrackDescriptor
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.ThumbnailSource
import com.dalsarel.components.view.listview.ListViewLayout
import app.ui.bindings.HomeFragmentBinding
import app.ui.bindings.Item5Binding
import com.dalsarel.utils.toDurationString
import app.ui.items.CircleTitleViewHolder
import app.ui.items.CircleImageViewHolder
import app.ui.items.TitleViewHolder
import app.ui.items.Binder2
import app.ui.items.ItemViewHolder
import app.ui.items.SubtitleMenuViewHolder
import app.ui.items.DurationImageViewHolder
import app.ui.items.FabTitleViewHolder
import com.dalsarel.utils.loadThumbnail
import kotlinx.coroutines.launch
import okhttp3.Headers.Companion.toHeaders
import theme.accent

/**
 * Fragment for the home screen; the view binding type parameter ties it to the layout inflated in
 * createViewBinding.
 */
class HomeFragment : AnFragment<HomeFragmentBinding>() {

    /**
     * Scoped to this fragment, so the selected extractor and other view-model state outlive view
     * recreation but not the fragment itself.
     */
    override val viewModel: HomeFragmentViewModel by viewModels()

    override fun getTitle() = getString(R.string.an_fragment_title_home)

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The item id comes from the current time truncated to Int; clicks are handled by the
        // listener attached here rather than by matching the id.
        menu.add(0, System.currentTimeMillis().toInt(), 0, "").apply {
            setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
            icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_account_circle_black_24dp)
            setOnMenuItemClickListener(HomeAccountClickListener(this@HomeFragment))
        }
    }

    /**
     * All list setup sits inside binding?.apply, so if the binding is null no list is configured;
     * event collection below still starts.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.apply {

            // Head clicks on the trending, subscribed and authors lists all open the current
            // extractor's feed with no category.
            lvOnlineTrending.setHeadClickListener { navigateToExtractor() }

            lvOnlineSubscribed.setHeadClickListener { navigateToExtractor() }
            lvOnlineAuthors.setHeadClickListener { navigateToExtractor() }

            // One row per plugin; each row holds nested views for that plugin's extractors, and
            // tapping one hands it to the view model as the selected extractor.
            lvExtractors.apply {
                hasHeader = true
                titleView.text = getString(R.string.an_title_extractors)
                setHeadClickListener { navigateToExtractor() }
                setup(
                    ListViewLayout(R.layout.an_item_plugin_extractors, ::ExtractorsViewHolder),
                    createLayoutManager(),
                    extractorDiff,
                    ExtractorItemBinder { viewModel.selectExtractor(it) }
                )
            }

            // Tapping a category opens the extractor screen in category mode, using the category's
            // own extractor code.
            lvOnlineCategories.apply {
                setup(
                    ListViewLayout.createItem15<TitleViewHolder<Category>>(),
                    gridLayoutManager(140),
                    categoryDiff,
                    CategoryItemBinder { navigateToExtractor(category = it) }
                )
            }

            // Trending and subscribed lists share mediaDiff and FeedItemBinder: a tap opens the
            // media, the row menu launches the options for it.
            lvOnlineTrending.apply {
                hasHeader = true
                titleView.text = getString(R.string.an_fragment_title_online_feeds)
                setup(
                    ListViewLayout.createItem2<ItemViewHolder<MediaDescriptor>>(),
                    createLayoutManager(),
                    mediaDiff,
                    FeedItemBinder({ openMedia(it) }, { launchOptions(it) })
                )
            }

            lvOnlineAuthors.apply {
                hasHeader = true
                titleView.text = getString(R.string.an_option_authors)
                setup(
                    ListViewLayout.createItem3<CircleTitleViewHolder<AuthorDescriptor>>(),
                    createLayoutManager(),
                    authorDiff,
                    AuthorItemBinder { openMedia(it) }
                )
            }

            // Shows no header even though the title text is set, and binds authors exactly as
            // AuthorItemBinder does.
            lvOnlineTopAuthors.apply {
                hasHeader = false
                titleView.text = getString(R.string.an_option_authors)
                setup(
                    ListViewLayout.createItem3<CircleTitleViewHolder<AuthorDescriptor>>(),
                    createLayoutManager(),
                    authorDiff,
                    TopAuthorItemBinder { openMedia(it) }
                )
            }

            lvOnlineSubscribed.apply {
                hasHeader = true
                titleView.text = getString(R.string.an_option_subscriptions)
                setup(
                    ListViewLayout.createItem2<ItemViewHolder<MediaDescriptor>>(),
                    createLayoutManager(),
                    mediaDiff,
                    FeedItemBinder({ openMedia(it) }, { launchOptions(it) })
                )
            }

            lvPages.apply {
                setup(
                    ListViewLayout.createItem1<FabTitleViewHolder<HomeFragmentViewModel.Page>>(),
                    gridLayoutManager(100),
                    pageDiff,
                    PageItemBinder(PageClickHandler(this@HomeFragment))
                )
            }
        }

        // Started after setup, so collected events find the lists already configured.
        collectEvents()
    }

    /**
     * attachToParent is false because the fragment machinery adds the returned view to the
     * container itself.
     */
    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = HomeFragmentBinding.inflate(inflater, container, false)

    /**
     * Callbacks live in the companion, so one instance of each is shared by every HomeFragment and
     * every list that uses it.
     */
    companion object {

        /** Differ Callbacks */
        val mediaDiff = object : DiffUtil.ItemCallback<MediaDescriptor>() {
            // Identity is the uri: a descriptor whose uri is unchanged but whose other fields
            // differ is rebound in place rather than removed and reinserted.
            override fun areItemsTheSame(oldItem: MediaDescriptor, newItem: MediaDescriptor) = oldItem.uri == newItem.uri
            override fun areContentsTheSame(oldItem: MediaDescriptor, newItem: MediaDescriptor) =
                oldItem == newItem
        }

        val categoryDiff = object : DiffUtil.ItemCallback<Category>() {
            // Every pair counts as the same item, so DiffUtil never reports moves; a list update
            // becomes in-place content changes plus insertions or removals.
            override fun areItemsTheSame(oldItem: Category, newItem: Category) = true
            override fun areContentsTheSame(oldItem: Category, newItem: Category) =
                oldItem == newItem
        }

        var authorDiff = object : DiffUtil.ItemCallback<AuthorDescriptor>() {
            override fun areItemsTheSame(
                oldItem: AuthorDescriptor,
                newItem: AuthorDescriptor
            ) = true

            override fun areContentsTheSame(
                oldItem: AuthorDescriptor,
                newItem: AuthorDescriptor
            ) = oldItem == newItem
        }

        var extractorDiff = object : DiffUtil.ItemCallback<HomeFragmentViewModel.PluginExtractors>() {
            override fun areItemsTheSame(
                oldItem: HomeFragmentViewModel.PluginExtractors,
                newItem: HomeFragmentViewModel.PluginExtractors
            ) = true

            override fun areContentsTheSame(
                oldItem: HomeFragmentViewModel.PluginExtractors,
                newItem: HomeFragmentViewModel.PluginExtractors
            ) = oldItem == newItem
        }

        // Pages use equality for both identity and content, so any changed field makes DiffUtil
        // treat the page as a different item.
        val pageDiff = object : DiffUtil.ItemCallback<HomeFragmentViewModel.Page>() {
            override fun areItemsTheSame(
                oldItem: HomeFragmentViewModel.Page,
                newItem: HomeFragmentViewModel.Page
            ) = oldItem == newItem

            override fun areContentsTheSame(
                oldItem: HomeFragmentViewModel.Page,
                newItem: HomeFragmentViewModel.Page
            ) = oldItem == newItem
        }
    }

    /**
     * Binds a page into a title and a floating button tinted with the theme accent on every bind.
     */
    class PageItemBinder(
        private val onClick: (HomeFragmentViewModel.Page) -> Unit
    ) : Binder2<HomeFragmentViewModel.Page, FabTitleViewHolder<HomeFragmentViewModel.Page>> {
        override fun bind(holder: FabTitleViewHolder<HomeFragmentViewModel.Page>, item: HomeFragmentViewModel.Page) {
            with(holder) {
                titleView.text = item.text

                fabView.setImageDrawable(item.icon)
                fabView.apply {
                    backgroundTintList =
                        ColorStateList.valueOf(context.accent)
                }

                // Assigned on each bind so a recycled holder always calls this binder's handler.
                onItemClick = onClick
            }
        }
    }

    class CategoryItemBinder(private val onClick: (Category) -> Unit) :
        Binder2<Category, TitleViewHolder<Category>> {
        override fun bind(holder: TitleViewHolder<Category>, item: Category) {
            with(holder) {
                titleView.text = item.name
                onItemClick = onClick
            }
        }
    }

    class ExtractorItemBinder(
        private val onClick: (HomeFragmentViewModel.ExtractorOption) -> Unit
    ) : Binder2<HomeFragmentViewModel.PluginExtractors, ExtractorsViewHolder> {

        /**
         * Holders are recycled, so the nested extractor rows are cleared first; without
         * removeAllViews rows from an earlier plugin would pile up. A null extractors list leaves
         * the container empty.
         */
        override fun bind(holder: ExtractorsViewHolder, item: HomeFragmentViewModel.PluginExtractors) {
            with(holder) {
                val container = binding.llContainerExtractors
                container.removeAllViews()

                val inflater = LayoutInflater.from(container.context)

                titleView.text = item.pluginName

                // add one row per extractor
                item.extractors?.forEach { extractor ->
                    val view = inflater.inflate(R.layout.item_5, container, false)
                    // The row is inflated unattached and added to the container explicitly at the
                    // end of the loop.
                    val viewBinding = Item5Binding.bind(view)

                    with(viewBinding) {

                        itemListIvImage.apply {
                            // The icon is fetched asynchronously by the context's Coil image
                            // loader and drawn into this image view when ready.
                            context.imageLoader.enqueue(
                                ImageRequest.Builder(context)
                                    .data(extractor.iconUrl)
                                    .target(this)
                                    .build()
                            )

                            // Active extractors get the theme's colorAccent as their border,
                            // others the colorSurface; resolveAttribute with resolveRefs true
                            // leaves the resolved color in TypedValue.data.
                            borderColor =
                                if (extractor.isActive)
                                    TypedValue().also {
                                        itemListIvImage.context.theme.resolveAttribute(androidx.appcompat.R.attr.colorAccent, it, true)
                                    }.data
                                else
                                    TypedValue().also {
                                        itemListIvImage.context.theme.resolveAttribute(com.google.android.material.R.attr.colorSurface, it, true)
                                    }.data
                        }

                        itemListTvTitle.text = extractor.title

                        root.apply {
                            setOnClickListener(null)
                            // The lambda reads onExtractorSelected when the row is clicked, not
                            // when it is built, so assigning the property after the loop still
                            // reaches every row.
                            setOnClickListener { onExtractorSelected?.invoke(extractor) }
                        }

                        container.addView(root)
                    }
                }

                // Set after all rows exist; any click after bind uses this binder's callback.
                onExtractorSelected = onClick
            }
        }
    }

    open class AuthorItemBinder(private val onClick: (AuthorDescriptor) -> Unit) :
        Binder2<AuthorDescriptor, CircleTitleViewHolder<AuthorDescriptor>> {
        /**
         * Binds an author into a circular image with its name; every bind sets the border to the
         * accent color and stores the click callback.
         */
        override fun bind(holder: CircleTitleViewHolder<AuthorDescriptor>, item: AuthorDescriptor) {
            with(holder) {

                titleView.text = item.name

                // Prefers the large thumbnail, then medium, then small; null when the descriptor
                // has no thumbnail or all three sizes are null.
                var thumbnailSrc: ThumbnailSource? = item.thumbnail?.run {
                    this.largeThumbnail
                        ?: this.mediumThumbnail
                        ?: this.smallThumbnail
                }

                circleImageView.apply {
                    context.imageLoader.enqueue(
                        ImageRequest.Builder(context)
                            .data(thumbnailSrc?.uri)
                            .target(circleImageView)
                            .apply {
                                // Request headers are attached only when the chosen source carries
                                // them; toHeaders turns the map into OkHttp headers for the image
                                // request.
                                thumbnailSrc?.let {
                                    it.headers?.let {
                                        headers(it.toHeaders())
                                    }
                                }
                            }
                            .build()
                    )

                    borderColor =
                        circleImageView.context.accent
                }

                onItemClick = onClick
            }
        }

    }

    /**
     * Adds no behaviour; the top-authors list binds authors the same way as the authors list.
     */
    class TopAuthorItemBinder(onClick: (AuthorDescriptor) -> Unit) : AuthorItemBinder(onClick)

    class FeedItemBinder(
        private val onClick: (MediaDescriptor) -> Unit,
        private val onLongClick: (MediaDescriptor) -> Unit
    ) : Binder2<MediaDescriptor, ItemViewHolder<MediaDescriptor>> {

        /**
         * Holder type decides the layout: an author in a CircleImageViewHolder gets the circular
         * layout, and any other holder must be a DurationImageViewHolder or the cast below throws.
         */
        override fun bind(holder: ItemViewHolder<MediaDescriptor>, item: MediaDescriptor) {

            when {

                item is AuthorDescriptor && holder is CircleImageViewHolder -> {
                    val desc = item

                    holder.titleView.text = desc.name
                    holder.subtitleView.text = desc.description

                    holder.imageView.loadThumbnail(desc.thumbnailFor())
                }

                else -> {
                    val mediaHolder = holder as DurationImageViewHolder
                    // An item that is none of the three descriptor types leaves the views as they
                    // were; only the click callbacks below are set.
                    when (item) {
                        is MediaTrackDescriptor -> {
                            val desc = item

                            with(mediaHolder) {
                                // The duration badge is shown first and then hidden again below
                                // when there is no duration text.
                                photoView.visibility = View.GONE
                                durationView.visibility = View.VISIBLE

                                titleView.text = desc.name
                                // Falls back to the author's name when the description is blank,
                                // or to an empty string with no author; for example a description
                                // of "  " shows the author name.
                                subtitleView.text =
                                    if (desc.description.isBlank())
                                        desc.author?.name ?: ""
                                    else
                                        desc.description

                                // Example: a null duration gives "", which hides the badge; a
                                // non-blank string shows it.
                                val durationText = desc.duration?.toDurationString() ?: ""
                                durationView.visibility =
                                    if (durationText.isBlank()) View.GONE else View.VISIBLE

                                durationView.text = durationText

                                imageView.loadThumbnail(desc.thumbnailFor())
                            }
                        }

                        is AlbumDescriptor -> {
                            val desc = item

                            with(mediaHolder) {
                                // Albums hide the duration badge and show the photo badge instead.
                                durationView.visibility = View.GONE
                                photoView.visibility = View.VISIBLE

                                titleView.text = desc.name
                                subtitleView.text =
                                    if (desc.description.isBlank())
                                        desc.author?.name ?: ""
                                    else
                                        desc.description

                                imageView.loadThumbnail(desc.thumbnailFor())
                            }
                        }

                        is AuthorDescriptor -> {
                            val desc = item

                            with(mediaHolder) {
                                // An author shown in a duration holder hides both badges and shows
                                // its description unconditionally.
                                durationView.visibility = View.GONE
                                photoView.visibility = View.GONE

                                titleView.text = desc.name
                                subtitleView.text = desc.description

                                imageView.loadThumbnail(desc.thumbnailFor())
                            }
                        }

                    }
                }
            }

            // The click callback is set for every item, including one that matched no branch
            // above.
            holder.onItemClick = onClick

            // Only holders with a menu get the long-click callback, which becomes their menu
            // action.
            if (holder is SubtitleMenuViewHolder)
                holder.onMenuClick = onLongClick
        }

        /**
         * Prefers the medium thumbnail, then large, then small, unlike AuthorItemBinder, which
         * starts with large.
         */
        fun MediaDescriptor.thumbnailFor() =
            this.thumbnail
                ?.run {
                    this.mediumThumbnail
                        ?: this.largeThumbnail ?: this.smallThumbnail
                }
    }

    private fun collectEvents() {
        // Runs in the view lifecycle scope, so collection stops when the view is destroyed and
        // restarts with the next onViewCreated; this coroutine's scope is passed to the
        // collectEvents overload that takes one.
        viewLifecycleOwner.lifecycleScope.launch {
            collectEvents(this)
        }
    }

    internal fun launchOptions(descriptor: MediaDescriptor) {
        // showOptions runs inside a coroutine in the view lifecycle scope, so it is cancelled
        // together with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            showOptions(descriptor)
        }
    }

    /**
     * Null when no extractor is selected, which makes both navigateToExtractor and search do
     * nothing.
     */
    internal fun currentExtractorCode() = viewModel.currentExtractor.value?.extractorCode

    /**
     * Needs a current extractor even for a category, although a category passes its own extractor
     * code; with none selected it returns null and does not navigate.
     */
    internal fun navigateToExtractor(
        feedFilter: String? = null,
        category: Category? = null
    ) =
        currentExtractorCode()?.let {
            // A category selects mode byte 2 with the category's name and uri; otherwise mode byte
            // 1 opens the current extractor's feed titled with the feeds string.
            navigate(
                R.id.action_homeFragment_to_mediaExtractorFragment,
                if (category != null)
                    MediaExtractorFragment.createArgsBundle(
                        category.extractorCode,
                        2.toByte(),
                        category.name,
                        category.uri,
                    )
                else
                    MediaExtractorFragment.createArgsBundle(
                        it,
                        1.toByte(),
                        titleRes = R.string.an_fragment_title_online_feeds
                    )

            )
        }

    /** A search lists the current extractor's matches in the extractor screen. */
    internal fun search(query: String) = currentExtractorCode()?.let {
        // Uses the same mode value as the feed navigation, plus the query; without a current
        // extractor nothing happens.
        navigate(R.id.action_homeFragment_to_mediaExtractorFragment, MediaExtractorFragment.createArgsBundle(it, 1, query = query))
    }

    /** Callbacks of the fragment */
    fun openMedia(
        desc: MediaDescriptor
    ) = when (desc) {
        is MediaTrackDescriptor ->
            viewModel.play(desc)

        is AlbumDescriptor ->
            navigate(
                R.id.action_homeFragment_to_mediaExtractorFragment,
                MediaExtractorFragment.albumBundle(desc)
            )

        is AuthorDescriptor ->
            navigate(
                R.id.action_homeFragment_to_mediaExtractorFragment,
                MediaExtractorFragment.authorBundle(desc)
            )

        else -> {
            /* ignore */
        }
    }

}
