/*
 * Submits the search bar text as the playlist name, saving it and closing the dialog only when the
 * submit callback accepts it.
 */
package com.dalsarel.anplayer.fragment.offline.playlist.dialog

import app.ui.bindings.SearchBarBinding
import app.playlist.dialog.PlaylistNameDialog

suspend fun PlaylistNameDialog.submitPlaylistName(searchBar: SearchBarBinding) {

    val inputName = searchBar.etInput.text.toString()
    @Suppress("UNCHECKED_CAST")
    if ((onSubmit as (suspend (String) -> Boolean)?)?.invoke(inputName) == true) {
        playlistName = inputName
        dismiss()
    }
}
