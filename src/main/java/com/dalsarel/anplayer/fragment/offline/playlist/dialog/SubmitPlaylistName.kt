package com.dalsarel.anplayer.fragment.offline.playlist.dialog

import app.ui.bindings.SearchBarBinding
import dialogs.PlaylistNameInputDialogFragment

suspend fun PlaylistNameInputDialogFragment.submitPlaylistName(searchBar: SearchBarBinding) {

    val inputName = searchBar.searchInput.text.toString()
    // Only a callback returning true accepts the name; null callback or false leaves the dialog
    // open.
    if (onSubmit?.invoke(inputName) == true) {
        // Stored before dismissing, so the accepted name is set when the dialog closes.
        playlistName = inputName
        dismissDialog(false, false)
    }
}
