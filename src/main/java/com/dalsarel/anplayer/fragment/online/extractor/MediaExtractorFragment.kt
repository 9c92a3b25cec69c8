/*
 * Shows a paged list or grid of extractor results (tracks, albums and authors) and lets the user
 * play, download, share or open each one. Companion helpers pack the arguments into a parcelable
 * under one key. onCreate copies them into the view model and calls init(). onViewCreated wires
 * the list to MediaItemBinder, which routes taps to openMedia and menu taps to an options dialog.
 * Two coroutines then keep the list in step with the view model's paging flow and layout state.
 * The view model holds the shared state: extractor, query, layout choice.
 */
package com.dalsarel.anplayer.fragment.online.extractor

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupMenu
import androidx.core.os.bundleOf
import androidx.core.view.iterator
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.fragment.base.AnFragment
import com.dalsarel.anplayer.helper.MediaStreamHelper
import com.dalsarel.anplayer.manager.AnCoreManager
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.AlbumDescriptor
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.AuthorDescriptor
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.MediaDescriptor
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.MediaTrackDescriptor
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.ThumbnailSource
import com.dalsarel.components.view.listview.ListViewLayout
import com.dalsarel.components.view.listview.PagingListView
import com.dalsarel.suspend.dialogs.setItems
import app.ui.bindings.PagingListBinding
import com.dalsarel.utils.toDurationString
import com.dalsarel.utils.loadThumbnail
import app.ui.items.DurationPhotoViewHolder
import app.ui.items.CircleImageViewHolder
import app.ui.items.DurationViewHolder
import app.ui.items.Binder2
import app.ui.items.SubtitleMenuViewHolder
import app.ui.items.DurationImageViewHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest

/**
 * Holds no list state of its own; everything it reads after creation comes from the view model or
 * the argument parcel.
 */
class MediaExtractorFragment :
    AnFragment<PagingListBinding>() {

    companion object {
        /**
         * The parcel goes under "extra_parcel", the same key args reads back, so the two must
         * change together or args becomes null and onCreate skips setup. The constructor takes
         * type before extractorCode, unlike this parameter list.
         */
        fun createArgsBundle(
            extractorCode: String,
            type: Byte,
            title: String? = null,
            uri: Uri? = null,
            query: String? = null,
            titleRes: Int? = null,
        ) = bundleOf(
            "extra_parcel" to MediaExtractorFragmentArgs(
                type, extractorCode, title, uri, query, titleRes
            )
        )

        /**
         * Passes the fixed type code 8 with the author's name and uri; openMedia uses this bundle
         * to open an author in a new instance of this same fragment.
         */
        fun authorBundle(author: AuthorDescriptor) =
            createArgsBundle(author.extractorCode, 8, author.name, author.uri)

        /**
         * Carries only a title resource and no uri or query, so getTitle falls through to
         * titleRes.
         */
        fun subscriptionsBundle(extractorCode: String) = createArgsBundle(
            extractorCode,
            7,
            titleRes = R.string.an_option_subscriptions
        )

        /**
         * Same shape as subscriptionsBundle but with type code 6 and its own title resource.
         */
        fun authorsBundle(extractorCode: String) =
            createArgsBundle(extractorCode, 6, titleRes = R.string.an_option_authors)

        /**
         * Passes type code 3 with the album's name and uri, used by openMedia for album taps.
         */
        fun albumBundle(album: AlbumDescriptor) = createArgsBundle(
            album.extractorCode,
            3,
            album.name,
            album.uri
        )

        /**
         * createLayout picks the item configs for view type 1 (AuthorDescriptor) and the header
         * configs for view type 0 (every other descriptor).
         */
        private val linearItemConfig = ListViewLayout.createItem16<CircleImageViewHolder<MediaDescriptor>>()

        private val linearHeaderConfig = ListViewLayout.createItem2_2<DurationViewHolder<MediaDescriptor>>()

        private val gridItemConfig = ListViewLayout.createItem2_1<DurationPhotoViewHolder<MediaDescriptor>>()

        private val gridHeaderConfig = ListViewLayout.createItem2_1<DurationPhotoViewHolder<MediaDescriptor>>()

        /**
         * Items match by uri and are the same content only if fully equal, so a changed descriptor
         * with an unchanged uri is rebound in place, not removed and re-added.
         */
        private val descriptorDiffCallback = object : DiffUtil.ItemCallback<MediaDescriptor>() {
            override fun areItemsTheSame(
                oldItem: MediaDescriptor,
                newItem: MediaDescriptor
            ) = oldItem.uri == newItem.uri

            override fun areContentsTheSame(
                oldItem: MediaDescriptor,
                newItem: MediaDescriptor
            ) = oldItem == newItem
        }
    }

    override val viewModel: MediaExtractorFragmentViewModel by viewModels()

    /**
     * Read once on first access; null when the fragment has no arguments, in which case onCreate
     * configures nothing and getTitle returns null.
     */
    private val args: MediaExtractorFragmentArgs? by lazy {
        arguments?.getParcelable<MediaExtractorFragmentArgs>("extra_parcel")
    }

    /**
     * Casts on every access, so it is only usable while the view binding exists.
     */
    val listView: PagingListView<MediaDescriptor>
        get() = binding?.lvList as PagingListView<MediaDescriptor>

    /**
     * Tracks play only when the view model has an extractor. Authors and albums push this same
     * fragment again with new arguments, so each level gets its own view model. Any other
     * descriptor type does nothing.
     */
    private fun openMedia(
        descriptor: MediaDescriptor,
    ) {
        when (descriptor) {
            is MediaTrackDescriptor -> viewModel.mediaExtractor?.let { viewModel.play(it, descriptor) }

            is AuthorDescriptor -> navigate(
                R.id.action_mediaExtractorFragment_self,
                authorBundle(descriptor)
            )

            is AlbumDescriptor -> navigate(
                R.id.action_mediaExtractorFragment_self,
                albumBundle(descriptor)
            )
        }
    }

    /**
     * Picks the first non-null of the view model's query, the argument query, the title resource
     * and the plain title. For example, a view model query of "abc" wins even when titleRes is
     * set.
     */
    override fun getTitle(): String? = args?.run {
        viewModel.searchQuery ?: query ?: titleRes?.let { getString(it) } ?: title
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All fields are set before init() so it sees the full configuration. viewModels() returns
        // the same instance after recreation, so init() runs again on it.
        args?.let { arg ->
            viewModel.run {
                sourceType = arg.type
                uri = arg.uri
                searchQuery = arg.query
                extractorCode = arg.extractorCode
                active = true
                init()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Built from the current layout state so the first layout already matches the stored
        // choice before the collector below runs.
        val layoutManager = listView.createLayoutManager(viewModel.layoutState.value)
        // createLayout checks the list's layout manager when each holder is created, so holders
        // created after a layout switch use the configs for the new manager.
        listView.setup<SubtitleMenuViewHolder<MediaDescriptor>>(
            layoutManager = layoutManager,
            createType = { if (it is AuthorDescriptor) 1 else 0 },
            createLayout = { viewType ->
                if ((listView.layoutManager is GridLayoutManager)) {
                    if (viewType == 0) gridHeaderConfig else gridItemConfig
                } else {
                    if (viewType == 0) linearHeaderConfig else linearItemConfig
                }
            },
            itemCallback = descriptorDiffCallback,
            itemBinder = MediaItemBinder(
                ::openMedia,
                itemOptionsListener = { descriptor ->
                    viewLifecycleOwner.lifecycleScope.launch {
                        // Runs in the view's lifecycle scope, so a pending dialog is abandoned
                        // when the view is destroyed.
                        val dialog = MaterialAlertDialogBuilder(requireContext())
                            .setTitle(descriptor.name)
                        val activity = requireActivity()
                        // The menu resource is inflated into a throwaway PopupMenu only to get its
                        // titles and ids. Titles are listed in menu order, so the chosen index
                        // maps back to the same item through getItem.
                        val optionsMenu = PopupMenu(activity, null).menu
                        activity.menuInflater.inflate(R.menu.an_menu_extractor_item, optionsMenu)

                        val options = ArrayList<String>()
                        for (menuItem in optionsMenu) {
                            options.add(menuItem.title.toString())
                        }
                        // Suspends until the user picks an entry or dismisses the dialog.
                        val result = dialog.setItems(options)

                        // -1 means no item was chosen
                        val selectedItem = if (result.selectedIndex != -1) {
                            optionsMenu.getItem(result.selectedIndex)
                        } else {
                            null
                        }

                        // A dismissed dialog gives a null id, which matches no branch.
                        when (selectedItem?.itemId) {
                            // Queues a download of the descriptor's uri through the current
                            // extractor; does nothing if no extractor is set.
                            R.id.option_extractor_item_offline -> {
                                viewModel.mediaExtractor?.let { extractor ->
                                    AnCoreManager.download(
                                        MediaStreamHelper.RequestMediaDownload(extractor, descriptor.uri)
                                    )
                                }
                            }

                            // Shares the uri as plain text through the system chooser.
                            R.id.option_extractor_item_share -> {
                                val context = requireContext()
                                val title = getString(R.string.an_option_share)
                                val intent = Intent().apply {
                                    action = Intent.ACTION_SEND
                                    type = "text/*"
                                    putExtra(Intent.EXTRA_TEXT, descriptor.uri.toString())
                                }
                                context.startActivity(Intent.createChooser(intent, title))
                            }

                            // Hands the uri to whatever app handles ACTION_VIEW, started as a new
                            // task.
                            R.id.option_extractor_item_website -> {
                                val context = requireContext()
                                val intent = Intent(Intent.ACTION_VIEW, descriptor.uri)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                context.startActivity(intent)
                            }

                            // Behaves exactly as a tap on the item.
                            R.id.option_extractor_item_open -> openMedia(descriptor)
                        }
                    }
                }
            ),
        )

        // Both child coroutines end with the view's lifecycle, so neither touches listView after
        // the binding is gone.
        viewLifecycleOwner.lifecycleScope.launch {
            launch {
                // collectLatest cancels a pending submit when newer paging data arrives.
                viewModel.pagingFlow.collectLatest {
                    listView.pagingAdapter?.submitData(it)
                }
            }
            launch {
                // Each new layout value replaces the layout manager and the layout params. "list"
                // fills the width, while any other value wraps the content width; the height
                // always matches the parent.
                viewModel.layoutState.collectLatest { layout ->
                    withContext(Dispatchers.Main) {
                        listView.run {
                            this.layoutManager = createLayoutManager(layout)
                            layoutParams = if (layout == "list") {
                                LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT
                                )
                            } else {
                                LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Inflated without attaching; the fragment attaches the returned root itself.
     */
    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): PagingListBinding {
        return PagingListBinding.inflate(inflater, container, false)
    }

    // Any layout other than "list" gets the grid layout manager
    fun PagingListView<MediaDescriptor>.createLayoutManager(
        layoutType: String
    ): RecyclerView.LayoutManager =
        if (layoutType == "list") createLayoutManager() else gridLayoutManager(140)

    /**
     * writeToParcel and the Parcel constructor must keep the same field order: type,
     * extractorCode, title, uri, query, then titleRes.
     */
    data class MediaExtractorFragmentArgs(
        val type: Byte,
        val extractorCode: String,
        val title: String?,
        val uri: Uri?,
        val query: String?,
        val titleRes: Int?
    ) : Parcelable {
        // extractorCode is read with !! because the writer always writes a non-null string.
        // titleRes is a flag int followed, only when the flag is non-zero, by the value. For
        // example, a null titleRes writes just 0 and reads back as null.
        constructor(parcel: Parcel) : this(
            parcel.readByte(),
            parcel.readString()!!,
            parcel.readString(),
            parcel.readParcelable(MediaExtractorFragmentArgs::class.java.classLoader),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeByte(type)
            dest.writeString(extractorCode)
            dest.writeString(title)
            dest.writeParcelable(uri, flags)
            dest.writeString(query)
            // Parcel has no nullable int, so a 1 or 0 flag comes first to mark presence.
            titleRes?.let {
                dest.writeInt(1)
                dest.writeInt(it)
            } ?: dest.writeInt(0)
        }

        override fun describeContents(): Int {
            return 0
        }

        // The CREATOR companion lets Bundle.getParcelable rebuild the args from a parcel.
        companion object CREATOR : Parcelable.Creator<MediaExtractorFragmentArgs> {
            override fun createFromParcel(parcel: Parcel): MediaExtractorFragmentArgs {
                return MediaExtractorFragmentArgs(parcel)
            }

            override fun newArray(size: Int): Array<MediaExtractorFragmentArgs?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Stateless binder whose two callbacks are handed to every holder it binds.
     */
    class MediaItemBinder(
        val itemClickListener: (MediaDescriptor) -> Unit,
        val itemOptionsListener: (MediaDescriptor) -> Unit,
    ) : Binder2<MediaDescriptor, SubtitleMenuViewHolder<MediaDescriptor>> {
        override fun bind(
            holder: SubtitleMenuViewHolder<MediaDescriptor>,
            item: MediaDescriptor
        ) {
            val descriptor = item
            // An author in a CircleImageViewHolder gets only a title, subtitle and image; every
            // other case casts the holder to DurationImageViewHolder.
            if (descriptor is AuthorDescriptor && holder is CircleImageViewHolder) {
                holder.titleView.text = descriptor.name
                holder.subtitleView.text = descriptor.description
                holder.imageView.loadThumbnail(getThumbnailSource(descriptor))
            } else {
                (holder as DurationImageViewHolder).apply {
                    when (descriptor) {
                        is MediaTrackDescriptor -> {
                            photoView.visibility = View.GONE
                            durationView.visibility = View.VISIBLE
                            titleView.text = descriptor.name
                            // Falls back to the author's name when the description is blank, and
                            // to an empty string when there is no author.
                            subtitleView.text =
                                descriptor.description.ifBlank { descriptor.author?.name ?: "" }
                            // A null duration gives "", which hides the duration view; otherwise
                            // the formatted string is shown.
                            val duration = descriptor.duration?.toDurationString() ?: ""
                            durationView.visibility =
                                if (duration.isBlank()) View.GONE else View.VISIBLE
                            durationView.text = duration
                            imageView.loadThumbnail(getThumbnailSource(descriptor))
                        }

                        is AlbumDescriptor -> {
                            // Albums show the photo view and hide the duration view.
                            durationView.visibility = View.GONE
                            photoView.visibility = View.VISIBLE
                            titleView.text = descriptor.name
                            subtitleView.text =
                                descriptor.description.ifBlank { descriptor.author?.name ?: "" }
                            imageView.loadThumbnail(getThumbnailSource(descriptor))
                        }

                        is AuthorDescriptor -> {
                            // Authors outside the circle holder hide both the duration and photo
                            // views.
                            durationView.visibility = View.GONE
                            photoView.visibility = View.GONE

                            titleView.text = descriptor.name
                            subtitleView.text = descriptor.description
                            imageView.loadThumbnail(getThumbnailSource(descriptor))
                        }
                    }
                }
            }
            // Set on every bind because holders are reused across items.
            holder.onItemClick = itemClickListener
            holder.onMenuClick = itemOptionsListener
        }

        // Prefers the medium thumbnail, then the large, then the small one
        fun getThumbnailSource(descriptor: MediaDescriptor): ThumbnailSource? =
            descriptor.thumbnail?.let {
                // Null when the descriptor has no thumbnail or all three sizes are null.
                it.mediumThumbnail ?: it.largeThumbnail ?: it.smallThumbnail
            }
    }
}
