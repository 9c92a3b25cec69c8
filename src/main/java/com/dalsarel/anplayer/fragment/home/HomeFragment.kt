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
import extractors.ExtractorsViewHolder
import formatting.toDurationString
import holders.AuthorCircleViewHolder
import holders.AuthorViewHolder
import holders.CategoryViewHolder
import holders.ItemBinder
import holders.ItemViewHolder
import holders.LongClickableViewHolder
import holders.MediaViewHolder
import holders.PageViewHolder
import images.loadThumbnail
import kotlinx.coroutines.launch
import okhttp3.Headers.Companion.toHeaders
import themes.colorAccent

class HomeFragment : AnFragment<HomeFragmentBinding>() {

    override val viewModel: HomeFragmentViewModel by viewModels()

    override fun getTitle() = getString(R.string.an_fragment_title_home)

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The item id comes from the current time truncated to Int, so each inflation adds an item
        // with a fresh id; the click is handled by the listener rather than by id.
        menu.add(0, System.currentTimeMillis().toInt(), 0, "").apply {
            setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
            icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_account_circle_black_24dp)
            setOnMenuItemClickListener(HomeAccountClickListener(this@HomeFragment))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (binding as HomeFragmentBinding?)?.apply {

            // Head clicks all open the extractor screen for the current extractor; nothing happens
            // while no extractor is selected.
            lvOnlineTrending.setHeadClickListener { navigateToExtractor() }

            lvOnlineSubscribed.setHeadClickListener { navigateToExtractor() }
            lvOnlineAuthors.setHeadClickListener { navigateToExtractor() }

            lvExtractors.apply {
                hasHeader = true
                titleView.text = getString(R.string.an_title_extractors)
                setHeadClickListener { navigateToExtractor() }
                // The extractor list borrows the authors list's layout manager.
                setup(
                    ListViewLayout(R.layout.an_item_plugin_extractors, ::ExtractorsViewHolder),
                    lvOnlineAuthors.layoutManager,
                    extractorDiff,
                    ExtractorItemBinder { viewModel.selectExtractor(it) }
                )
            }

            lvOnlineCategories.apply {
                setup(
                    ListViewLayout.grid(),
                    layoutManager,
                    categoryDiff,
                    CategoryItemBinder { navigateToExtractor(category = it) }
                )
            }

            lvOnlineTrending.apply {
                hasHeader = true
                titleView.text = getString(R.string.an_fragment_title_online_feeds)
                setup(
                    ListViewLayout.recycler(),
                    layoutManager,
                    mediaDiff,
                    FeedItemBinder({ openMedia(it) }, { showOptions(it) })
                )
            }

            lvOnlineAuthors.apply {
                hasHeader = true
                titleView.text = getString(R.string.an_option_authors)
                setup(
                    ListViewLayout.listCardWide(),
                    lvOnlineAuthors.layoutManager,
                    authorDiff,
                    AuthorItemBinder { openMedia(it) }
                )
            }

            lvOnlineTopAuthors.apply {
                hasHeader = false
                titleView.text = getString(R.string.an_option_authors)
                setup(
                    ListViewLayout.listCardWide(),
                    lvOnlineTopAuthors.layoutManager,
                    authorDiff,
                    TopAuthorItemBinder { openMedia(it) }
                )
            }

            lvOnlineSubscribed.apply {
                hasHeader = true
                titleView.text = getString(R.string.an_option_subscriptions)
                setup(
                    ListViewLayout.recycler(),
                    layoutManager,
                    mediaDiff,
                    FeedItemBinder({ openMedia(it) }, { showOptions(it) })
                )
            }

            lvPages.apply {
                setup(
                    ListViewLayout.pagesList(),
                    layoutManager,
                    pageDiff,
                    PageItemBinder { navigateToExtractor(it.feedFilter) }
                )
            }
        }

        collectEvents()
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = HomeFragmentBinding.inflate(inflater, container, false)

    companion object {

        /** Differ Callbacks */
        val mediaDiff = object : DiffUtil.ItemCallback<MediaDescriptor>() {
            override fun areItemsTheSame(oldItem: MediaDescriptor, newItem: MediaDescriptor) = true
            override fun areContentsTheSame(oldItem: MediaDescriptor, newItem: MediaDescriptor) =
                oldItem == newItem
        }

        val categoryDiff = object : DiffUtil.ItemCallback<Category>() {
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

        var extractorDiff = object : DiffUtil.ItemCallback<HomeFragmentViewModel.ExtractorGroup>() {
            override fun areItemsTheSame(
                oldItem: HomeFragmentViewModel.ExtractorGroup,
                newItem: HomeFragmentViewModel.ExtractorGroup
            ) = true

            override fun areContentsTheSame(
                oldItem: HomeFragmentViewModel.ExtractorGroup,
                newItem: HomeFragmentViewModel.ExtractorGroup
            ) = oldItem == newItem
        }

        // Unlike the other callbacks, pages use equals for identity as well, so a page whose text,
        // icon or filter changes is treated as a removal plus an insertion.
        val pageDiff = object : DiffUtil.ItemCallback<HomeFragmentViewModel.PageItem>() {
            override fun areItemsTheSame(
                oldItem: HomeFragmentViewModel.PageItem,
                newItem: HomeFragmentViewModel.PageItem
            ) = oldItem == newItem

            override fun areContentsTheSame(
                oldItem: HomeFragmentViewModel.PageItem,
                newItem: HomeFragmentViewModel.PageItem
            ) = oldItem == newItem
        }
    }

    class PageItemBinder(
        private val onClick: (HomeFragmentViewModel.PageItem) -> Unit
    ) : ItemBinder<PageViewHolder, HomeFragmentViewModel.PageItem> {
        override fun bind(holder: PageViewHolder, item: HomeFragmentViewModel.PageItem) {
            with(holder) {
                title.text = item.text

                floatingActionButton.setImageDrawable(item.icon)
                floatingActionButton.apply {
                    backgroundTintList =
                        ColorStateList.valueOf(context.colorAccent)
                }

                onItemClicked = onClick
            }
        }
    }

    class CategoryItemBinder(private val onClick: (Category) -> Unit) :
        ItemBinder<CategoryViewHolder, Category> {
        override fun bind(holder: CategoryViewHolder, item: Category) {
            with(holder) {
                title.text = item.name
                onItemClicked = onClick
            }
        }
    }

    class ExtractorItemBinder(
        private val onClick: (HomeFragmentViewModel.ExtractorItem) -> Unit
    ) : ItemBinder<ExtractorsViewHolder, HomeFragmentViewModel.ExtractorGroup> {

        override fun bind(holder: ExtractorsViewHolder, item: HomeFragmentViewModel.ExtractorGroup) {
            with(holder) {
                val container = binding.llContainerExtractors
                // Holders are recycled, so rows inflated for a previous group are dropped before
                // this group's extractors are added; without this the rows would accumulate on
                // every bind.
                container.removeAllViews()

                val inflater = LayoutInflater.from(container.context)

                title.text = item.pluginName

                // add one row per extractor
                item.extractors?.forEach { extractor ->
                    val view = inflater.inflate(R.layout.item_5, container, false)
                    val viewBinding = Item5Binding.bind(view)

                    with(viewBinding) {

                        itemListIvImage.apply {
                            context.imageLoader.enqueue(
                                ImageRequest.Builder(context)
                                    .data(extractor.iconUrl)
                                    .target(this)
                                    .build()
                            )

                            borderColor =
                                if (extractor.isActive)
                                    // Active extractors get the theme accent as border and
                                    // inactive ones the surface colour, so only the active one
                                    // stands out; the value is resolved from this view's theme on
                                    // each bind.
                                    TypedValue().also {
                                        itemListIvImage.context.theme.resolveAttribute(R.attr.colorAccent, it, true)
                                    }.data
                                else
                                    TypedValue().also {
                                        itemListIvImage.context.theme.resolveAttribute(R.attr.colorSurface, it, true)
                                    }.data
                        }

                        itemListTvTitle.text = extractor.title

                        root.apply {
                            setOnClickListener(null)
                            // The click reads onExtractorSelected when tapped, not when bound, so
                            // it uses whatever callback the holder holds at that moment.
                            setOnClickListener { onExtractorSelected?.invoke(extractor) }
                        }

                        container.addView(root)
                    }
                }

                // Assigned after the rows are built; the row listeners above see it because they
                // read the holder field lazily.
                onExtractorSelected = onClick
            }
        }
    }

    open class AuthorItemBinder(private val onClick: (AuthorDescriptor) -> Unit) :
        ItemBinder<AuthorCircleViewHolder, AuthorDescriptor> {
        override fun bind(holder: AuthorCircleViewHolder, item: AuthorDescriptor) {
            with(holder) {

                title.text = item.name

                // Authors prefer the largest available thumbnail, falling back to medium then
                // small; a null thumbnail passes null data to the image request.
                var thumbnailSrc: ThumbnailSource? = item.thumbnail?.run {
                    this.largeThumbnail
                        ?: this.mediumThumbnail
                        ?: this.smallThumbnail
                }

                image.apply {
                    context.imageLoader.enqueue(
                        ImageRequest.Builder(context)
                            .data(thumbnailSrc?.uri)
                            .target(image)
                            .apply {
                                // Request headers are attached only when the chosen source carries
                                // them, for example sources that need extra headers to be fetched.
                                thumbnailSrc?.let {
                                    it.headers?.let {
                                        headers(it.toHeaders())
                                    }
                                }
                            }
                            .build()
                    )

                    borderColor =
                        image.context.colorAccent
                }

                onItemClicked = onClick
            }
        }

    }

    /**
     * A distinct type from AuthorItemBinder with identical binding, so the top-authors list has
     * its own binder class.
     */
    class TopAuthorItemBinder(onClick: (AuthorDescriptor) -> Unit) : AuthorItemBinder(onClick)

    class FeedItemBinder(
        private val onClick: (MediaDescriptor) -> Unit,
        private val onLongClick: (MediaDescriptor) -> Unit
    ) : ItemBinder<ItemViewHolder, MediaDescriptor> {

        override fun bind(holder: ItemViewHolder, item: MediaDescriptor) {

            when {

                // Author items get the author layout only when the holder is an AuthorViewHolder;
                // any other holder falls through to the media branch.
                item is AuthorDescriptor && holder is AuthorViewHolder -> {
                    val desc = item

                    holder.title.text = desc.name
                    holder.description.text = desc.description

                    holder.image.loadThumbnail(desc.thumbnailFor())
                }

                else -> {
                    // Every holder not handled above must be a MediaViewHolder, otherwise this
                    // cast throws ClassCastException.
                    val mediaHolder = holder as MediaViewHolder
                    when (item) {
                        is MediaTrackDescriptor -> {
                            val desc = item

                            with(mediaHolder) {
                                albumContainer.visibility = View.GONE
                                duration.visibility = View.VISIBLE

                                title.text = desc.name
                                // The description takes priority; the author's name shows only
                                // when the description is blank, and an empty string when there is
                                // no author either.
                                author.text =
                                    if (desc.description.isBlank())
                                        desc.author?.name ?: ""
                                    else
                                        desc.description

                                // A missing duration gives an empty string, and the duration view
                                // is hidden in that case, overriding the VISIBLE set above.
                                val durationText = desc.duration?.toDurationString() ?: ""
                                duration.visibility =
                                    if (durationText.isBlank()) View.GONE else View.VISIBLE

                                duration.text = durationText

                                image.loadThumbnail(desc.thumbnailFor())
                            }
                        }

                        is AlbumDescriptor -> {
                            val desc = item

                            with(mediaHolder) {
                                duration.visibility = View.GONE
                                albumContainer.visibility = View.VISIBLE

                                title.text = desc.name
                                author.text =
                                    if (desc.description.isBlank())
                                        desc.author?.name ?: ""
                                    else
                                        desc.description

                                image.loadThumbnail(desc.thumbnailFor())
                            }
                        }

                        is AuthorDescriptor -> {
                            val desc = item

                            with(mediaHolder) {
                                duration.visibility = View.GONE
                                albumContainer.visibility = View.GONE

                                title.text = desc.name
                                description.text = desc.description

                                image.loadThumbnail(desc.thumbnailFor())
                            }
                        }

                    }
                }
            }

            // Click callbacks are set on every bind because holders are reused across items.
            holder.onItemClicked = onClick

            // Long-press options are wired only for holders that support long clicks.
            if (holder is LongClickableViewHolder)
                holder.onItemLongClicked = onLongClick
        }

        /**
         * Feed rows prefer the medium thumbnail, falling back to large then small, unlike the
         * author binder which prefers large.
         */
        fun MediaDescriptor.thumbnailFor() =
            this.thumbnail
                ?.run {
                    this.mediumThumbnail
                        ?: this.largeThumbnail ?: this.smallThumbnail
                }
    }

    private fun collectEvents() {
        // Tied to the view lifecycle, so collection stops when the view is destroyed even if the
        // fragment instance lives on.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.collectEvents(this@HomeFragment)
        }
    }

    private fun showOptions(descriptor: MediaDescriptor) {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.showOptions(requireContext(), descriptor)
        }
    }

    /**
     * Null until the view model holds a current extractor, which makes navigateToExtractor a
     * no-op.
     */
    private fun currentExtractorCode() = viewModel.currentExtractor.value?.extractorCode

    /**
     * A category takes priority over the feed filter and uses the category's own extractor code
     * with type 2; otherwise the current extractor code is used with type 1 and the feed filter.
     */
    private fun navigateToExtractor(
        feedFilter: String? = null,
        category: Category? = null
    ) =
        currentExtractorCode()?.let {
            navigate(
                R.id.action_homeFragment_to_mediaExtractorFragment,
                if (category != null)
                    MediaExtractorFragment.createArgsBundle(
                        extractorCode = category.extractorCode,
                        type = 2.toByte(),
                        category.name,
                        category.uri,
                    )
                else
                    MediaExtractorFragment.createArgsBundle(
                        extractorCode = it,
                        type = 1.toByte(),
                        feedFilter = feedFilter,
                        searchTitle = R.string.an_fragment_title_online_feeds
                    )

            )
        }

    /** Callbacks of the fragment */
    fun openMedia(
        desc: MediaDescriptor
    ) = when (desc) {
        is MediaTrackDescriptor ->
            viewModel.play(requireContext(), desc)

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
