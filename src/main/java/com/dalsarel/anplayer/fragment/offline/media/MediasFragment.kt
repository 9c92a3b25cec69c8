/*
 * Lists offline media in a fixed list view, with the set of media picked by a type passed in the
 * arguments bundle, and lets the user play, delete or filter them by audio or video.
 * createArgsBundle packs the choices into a parcelable Args, onCreate turns them into a view model
 * source and starts a reload, and onViewCreated wires the row binder and submits each list the
 * view model emits. Tapping a row plays that media with the current result list; the options
 * callback opens a dialog built from a menu resource, whose chosen entry leads to playback or to a
 * delete confirmation.
 */
package com.dalsarel.anplayer.fragment.offline.media

import com.dalsarel.suspend.dialogs.setItems
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBinding
import coil.load
import com.google.android.material.color.MaterialColors
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.fragment.offline.base.AbstractOfflineFragment
import com.dalsarel.components.view.listview.FixedListView
import com.dalsarel.components.view.listview.ListViewLayout
import com.dalsarel.media_manager.AnMediaPlayerManager
import com.dalsarel.media_manager.model.AnArtist
import com.dalsarel.media_manager.model.AnMedia
import com.dalsarel.media_manager.model.AnPlaylist
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import app.ui.items.Binder2
import app.ui.items.HeartCircleViewHolder
import app.ui.bindings.FixedListPanelBinding

class MediasFragment : AbstractOfflineFragment<AnMedia, FixedListPanelBinding>() {
    companion object {
        /**
         * Media type 1 shows favourites, 2 an artist, 3 a playlist, and any other value the library;
         * artist and playlist must match the type.
         */
        fun createArgsBundle(
            mediaType: Int,
            titleRes: Int? = null,
            artist: AnArtist? = null,
            playlist: AnPlaylist? = null,
        ) = bundleOf("extra_args" to Args(artist, playlist, titleRes, mediaType))
    }

    /**
     * Scoped to this fragment, so the source set in onCreate and the active filter live as long as
     * the fragment, not just its view.
     */
    override val viewModel2 by viewModels<MediasFragmentViewModel>()

    /**
     * requireArguments throws if the fragment has no arguments bundle, while a missing key only
     * yields null, in which case onCreate sets no source and getTitle returns null.
     */
    private val args: Args? by lazy { requireArguments().getParcelable<Args>("extra_args") }

    @Parcelize
    private data class Args(
        val artist: AnArtist?,
        val playlist: AnPlaylist?,
        val titleRes: Int?,
        val mediaType: Int
    ) : Parcelable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With null args the view model keeps its default source and no extra load is started.
        args?.let { args ->
            viewModel2.source = when (args.mediaType) {
                1 -> MediasFragmentViewModel.MediaSource.MediaNamesSource
                // requireNotNull throws if type 2 arrives without an artist; type 3 likewise needs
                // a playlist.
                2 -> MediasFragmentViewModel.MediaSource.ArtistSource(requireNotNull(args.artist))
                3 -> MediasFragmentViewModel.MediaSource.PlaylistSource(requireNotNull(args.playlist))
                else -> MediasFragmentViewModel.MediaSource.AllMediasSource
            }
            // The view model's first load ran before the source was set.
            lifecycleScope.launch { viewModel2.mediaType() }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.an_menu_page_media, menu)
    }

    /**
     * Only the three filter ids are consumed and return true; any other id returns false so other
     * handlers can take it.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.option_page_media_filter_all -> viewModel2.applyFilter(MediasFragmentViewModel.MediaFilter.NoFilter)
            R.id.option_page_media_filter_audio_only -> viewModel2.applyFilter(MediasFragmentViewModel.MediaFilter.AudioFilter)
            R.id.option_page_media_filter_videos_only -> viewModel2.applyFilter(MediasFragmentViewModel.MediaFilter.VideoFilter)
            else -> return false
        }
        return true
    }

    /**
     * titleRes wins over the artist name, which wins over the playlist name; for example type 2
     * with no titleRes and an artist named X gives the title X.
     */
    override fun getTitle(): String? = args?.titleRes?.let(::getString) ?: args?.artist?.name ?: args?.playlist?.name

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast is unchecked, and when binding2 is null the list is not set up.
        val listView = binding2?.listView as FixedListView<AnMedia>?
        if (listView != null) {
            listView.setup(
                ListViewLayout.createItem8<HeartCircleViewHolder<AnMedia>>(),
                listView.createLayoutManager(),
                diffCallback,
                MediaItemBinder(
                    viewModel = viewModel2,
                    onPlay = ::playMedia,
                    onOptions = ::showMediaOptions,
                ),
            )
        }

        // collectLatest drops an unfinished submit when a newer list arrives, and the collection
        // ends with the view's lifecycle.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel2
                .results
                .collectLatest { medias ->
                    (binding2?.listView as FixedListView<AnMedia>?)?.submitList(medias)
                }
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): FixedListPanelBinding = FixedListPanelBinding.inflate(inflater, container, false)

    private fun showMediaOptions(media: AnMedia) {
        viewLifecycleOwner.lifecycleScope.launch {
            val builder = MaterialAlertDialogBuilder(requireContext())
                .setTitle(media.name)

            // The option titles come from the media item menu resource
            val activity = requireActivity()
            // The PopupMenu is never shown; it only provides a Menu to inflate the option entries
            // into.
            val menu = PopupMenu(activity, null).menu
            activity.menuInflater.inflate(R.menu.an_menu_item_media, menu)
            val items = menu.children.map { it.title.toString() }.toList()

            val result = builder.setItems(items)
            // An index of -1 means nothing was picked. Other indices map straight back to menu
            // items because the labels were taken from menu.children in order.
            val item = if (result.selectedIndex != -1) menu.getItem(result.selectedIndex) else null

            when (item?.itemId) {
                R.id.option_item_media_delete -> deleteMedia(media)
                R.id.option_item_media_play_video -> playMedia(media)
            }
        }
    }

    private fun playMedia(media: AnMedia) {
        // The whole current result list goes to the player along with the chosen media.
        AnMediaPlayerManager.playMedia(media, viewModel2.results.value)
    }

    private fun deleteMedia(media: AnMedia) {
        viewLifecycleOwner.lifecycleScope.launch {
            val delete = getString(R.string.an_media_media_delete)
            val actions = listOf(delete, getString(R.string.an_option_cancel))

            val result = MaterialAlertDialogBuilder(requireContext())
                .setTitle(title)
                .setItems(actions)

            // Only an entry whose label equals the delete text removes the media; cancel or
            // dismissing the dialog does nothing.
            if (result.selectedIndex != -1 && actions[result.selectedIndex] == delete) {
                viewModel2.delete(media, requireActivity())
            }
        }
    }

    private class MediaItemBinder(
        private val viewModel: MediasFragmentViewModel,
        private val onPlay: (AnMedia) -> Unit,
        private val onOptions: (AnMedia) -> Unit,
    ) : Binder2<AnMedia, HeartCircleViewHolder<AnMedia>> {
        override fun bind(holder: HeartCircleViewHolder<AnMedia>, item: AnMedia) = with(holder) {
            titleView.text = item.name
            subtitleView.text = item.path
            // Hidden first so a recycled holder does not show the previous item's heart while the
            // favourite lookup runs.
            heartView.visibility = View.GONE
            viewModel.viewModelScope.launch {
                val favorite = viewModel.isFavorite(item)
                // The lookup runs in the view model scope and can finish after the holder was
                // rebound, so a result for an item the holder no longer shows is discarded.
                if (holder.item == item) heartView.visibility = if (favorite) View.VISIBLE else View.GONE
            }
            circleImageView.borderColor = MaterialColors.getColor(circleImageView, androidx.appcompat.R.attr.colorAccent)
            circleImageView.load(item.thumbnailUri) {
                placeholder(R.drawable.ic_language_black_24dp)
            }

            // Both callbacks are reassigned on every bind, so a recycled holder always calls back
            // with this binder's handlers.
            onMenuClick = this@MediaItemBinder.onOptions
            onItemClick = this@MediaItemBinder.onPlay
        }
    }
}
