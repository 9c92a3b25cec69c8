/*
 * Holds one instance each of three stores, created when the object is first used.
 */
package com.dalsarel.mediaplayer.mediastore

internal object MediaStores {
    val mediaStore = MediaMediaStore()
    val artistStore = ArtistMediaStore()
    val playlistStore = PlaylistMediaStore()
}
