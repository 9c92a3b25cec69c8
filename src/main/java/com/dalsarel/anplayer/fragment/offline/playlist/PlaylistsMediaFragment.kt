/*
 * Shows the stored playlists in a grid and lets the user create one, open one, delete one, or
 * choose which media it holds. The list is driven by viewModel2.results, which is collected for
 * the lifetime of the view and submitted to the FixedListView set up in onViewCreated. Each user
 * flow runs in a coroutine on the view lifecycle scope and suspends on a dialog. The dialog
 * helpers wrap a MaterialAlertDialog in suspendCancellableCoroutine and resume only from the
 * dismiss listener, so the caller gets the final choice after the dialog has closed.
 */
package com.dalsarel.anplayer.fragment.offline.playlist

import app.ui.items.Binder2
import app.ui.items.FabTitleViewHolder
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.fragment.offline.base.AbstractOfflineFragment
import com.dalsarel.anplayer.fragment.offline.media.MediasFragment
import com.dalsarel.components.view.listview.ListViewLayout
import com.dalsarel.media_manager.model.AnPlaylist
import com.dalsarel.utils.getRandomColor
import com.dalsarel.suspend.dialogs.DialogAction
import com.dalsarel.suspend.dialogs.ItemsResult
import com.dalsarel.suspend.dialogs.MultiChoiceItems
import com.dalsarel.suspend.dialogs.MultiChoiceResult
import com.dalsarel.suspend.dialogs.showAwaitResult
import app.ui.bindings.FixedListDialogBinding
import com.dalsarel.components.view.listview.FixedListView
import app.playlist.dialog.PlaylistNameDialog
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class PlaylistsMediaFragment :
    AbstractOfflineFragment<AnPlaylist, FixedListDialogBinding>() {
    override val viewModel2 by viewModels<PlaylistsMediaFragmentViewModel>()
    override fun getTitle(): String = getString(R.string.an_fragment_title_media_playlists)

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FixedListDialogBinding {
        return FixedListDialogBinding(
            inflater.inflate(R.layout.an_fragment_media_playlists, container, false) as FixedListView<*>
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (childFragmentManager.findFragmentByTag("dialog_playlist_name") as? PlaylistNameDialog)
            ?.apply { playlistName = null; dismiss() }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.an_menu_create, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.option_create -> {
                // Launching in the view lifecycle scope cancels the wait for the dialog result
                // when the view is destroyed.
                viewLifecycleOwner.lifecycleScope.launch {
                    val name = PlaylistNameDialog().apply {
                            // The suspend function reference is cast to its continuation-passing
                            // form so the dialog can run validatePlaylistName on each submission.
                            @Suppress("UNCHECKED_CAST")
                            onSubmit = ::validatePlaylistName as Function2<String, Continuation<Boolean>, Any?>
                        }.showAwaitResult(
                        childFragmentManager,
                        "dialog_playlist_name"
                    )
                    // A null or blank result means nothing was entered or the dialog was closed,
                    // so no playlist is created.
                    if (name.isNullOrBlank()) return@launch
                    viewModel2.createPlaylist(name)
                }

                true
            }

            else -> false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (binding2?.listView as FixedListView<AnPlaylist>?)?.apply {
            setup(
                ListViewLayout.createItem1<FabTitleViewHolder<AnPlaylist>>(),
                gridLayoutManager(140),
                diffCallback,
                PlaylistAdapter(
                    onPlaylistClick = {
                        navigate(
                            R.id.action_playlistsMediaFragment_to_mediaTracksMediaFragment,
                            MediasFragment.createArgsBundle(3, playlist = it)
                        )
                    },
                    onPlaylistLongClick = ::openPlaylistMenu
                )
            )
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest drops a pending list submission if a newer result arrives first.
            viewModel2.results.collectLatest { (binding2?.listView as FixedListView<AnPlaylist>?)?.submitList(it) }
        }
    }

    private fun openPlaylistMenu(playlist: AnPlaylist) {
        viewLifecycleOwner.lifecycleScope.launch {
            val context = requireActivity()
            // The PopupMenu is only a holder for inflating the menu resource. Its titles are shown
            // in a plain list dialog, and the chosen index maps back to the same menu item.
            val menu = PopupMenu(context, null).menu
            context.menuInflater.inflate(R.menu.an_menu_item_playlist, menu)

            val menuItems = (0 until menu.size()).map { idx ->
                menu.getItem(idx).title.toString()
            }

            val result = showItems(playlist.name, menuItems)
            val menuItem =
                if (result.selectedIndex != -1) menu.getItem(result.selectedIndex) else null

            when (menuItem?.itemId) {
                R.id.option_playlist_delete -> deletePlaylist(playlist)
                R.id.option_playlist_medias -> managePlaylist(playlist)
            }
        }
    }

    private suspend fun showItems(title: String, items: List<String>): ItemsResult {
        // The item listener only records the index. Resuming happens once, in the dismiss
        // listener, which also fires after an item tap closes the list dialog.
        return suspendCancellableCoroutine { continuation ->
            var selectedIndex: Int = -1 // start indx
            var action: DialogAction = DialogAction.Dismiss

            val ignoreAction = { _: DialogInterface, _: Int ->
                action = DialogAction.Neutral
            }

            val dialog = MaterialAlertDialogBuilder(requireContext())
                .setTitle(title)
                .setItems(items.toTypedArray()) { _, which ->
                    selectedIndex = which
                }
                .setPositiveButton(null) { _, _ -> action = DialogAction.Positive }
                .setNegativeButton(null) { _, _ -> action = DialogAction.Negative }
                .setNeutralButton(null, ignoreAction)
                .setOnDismissListener {
                    // If the coroutine was already cancelled, this resume is ignored by the
                    // cancellable continuation.
                    continuation.resume(ItemsResult(selectedIndex, action))
                }
                .show()

            // Cancelling the waiting coroutine closes the dialog so it does not outlive its
            // caller.
            continuation.invokeOnCancellation {
                dialog.dismiss()
            }
        }
    }

    private suspend fun showMultiChoice(
        title: String,
        items: MultiChoiceItems,
        positiveBtn: String,
        negativeBtn: String
    ): MultiChoiceResult {
        return suspendCancellableCoroutine { continuation ->
            val checked = items.checked.toMutableList()
            // Stays Dismiss if the dialog closes without any button being pressed.
            var action: DialogAction = DialogAction.Dismiss

            val ignoreAction = { _: DialogInterface, _: Int ->
                action = DialogAction.Neutral
            }

            val dialog = MaterialAlertDialogBuilder(requireContext())
                .setTitle(title)
                .setMultiChoiceItems(
                    items.items.toTypedArray(),
                    items.checked.toBooleanArray()
                ) { _, indx, value ->
                    checked[indx] = value
                }
                .setPositiveButton(positiveBtn) { _, _ -> action = DialogAction.Positive }
                .setNegativeButton(negativeBtn) { _, _ -> action = DialogAction.Negative }
                .setNeutralButton(null, ignoreAction)
                .setOnDismissListener {
                    continuation.resume(MultiChoiceResult(action, checked))
                }
                .show()

            continuation.invokeOnCancellation {
                dialog.dismiss()
            }
        }
    }

    suspend fun validatePlaylistName(name: String?): Boolean {
        // Null or blank names are rejected. Otherwise the name is accepted only when no playlist
        // with it exists yet.
        if (name.isNullOrBlank()) return false

        return !viewModel2.playlistExists(name)
    }

    suspend fun deletePlaylist(playlist: AnPlaylist) {
        val result = showMultiChoice(
            title = getString(R.string.an_option_confirm),
            items = MultiChoiceItems(
                listOf(getString(R.string.an_option_delete_tracks_also)),
                listOf(false)
            ),
            positiveBtn = getString(R.string.an_option_yes),
            negativeBtn = getString(R.string.an_option_cancel)
        )

        // Only the positive button deletes. The single checkbox, read as checked.first(), decides
        // whether the tracks are deleted too.
        if (result.action == DialogAction.Positive) {
            viewModel2.deletePlaylist(result.checked.first(), requireActivity(), playlist)
        }
    }

    suspend fun managePlaylist(playlist: AnPlaylist) {
        val playlistMedias = viewModel2.getPlaylistMedias(playlist)
        val allMedias = viewModel2.getAllMedias()

        // The titles, the selection and allMedias share one index order. For example, if allMedias
        // is [x, y] and the playlist holds y, the selection is [false, true].
        val mediaTitles = mutableListOf<CharSequence>()
        val mediaSelection = mutableListOf<Boolean>().apply {
            allMedias.forEach {
                mediaTitles += it.name
                add(playlistMedias.contains(it))
            }
        }

        val result = showMultiChoice(
            playlist.name,
            MultiChoiceItems(mediaTitles, mediaSelection),
            getString(R.string.an_option_confirm),
            getString(R.string.an_option_cancel)
        )

        if (result.action == DialogAction.Positive) {
            // The edited checks are passed together with the original selection and the media list
            // in the same order.
            viewModel2.updatePlaylist(result.checked, mediaSelection, playlist, allMedias)
        }
    }

    class PlaylistAdapter(
        private val onPlaylistClick: (AnPlaylist) -> Unit,
        private val onPlaylistLongClick: (AnPlaylist) -> Unit
    ) : Binder2<AnPlaylist, FabTitleViewHolder<AnPlaylist>> {
        /**
         * Keyed by playlistId, so each playlist keeps the random color it first got for as long as
         * this adapter lives.
         */
        private val colorCache = HashMap<Long, Int>()

        override fun bind(holder: FabTitleViewHolder<AnPlaylist>, item: AnPlaylist) {
            holder.titleView.text = item.name

            val color = colorCache.getOrPut(item.playlistId) {
                holder.itemView.context.getRandomColor()
            }

            holder.itemView.setBackgroundColor(color)

            // Listeners are set on every bind, so a recycled holder always acts on its current
            // item.
            holder.fabView.setOnLongClickListener { onPlaylistLongClick(item); true }
            holder.onItemClick = onPlaylistClick
        }
    }
}
