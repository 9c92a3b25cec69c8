/*
 * Queries the device's external audio artists table, optionally filtered by a substring of the
 * artist name, and maps each row to an Artist in name order. get runs the content-resolver query
 * on the IO dispatcher and hands the cursor to readArtists, with use closing it afterwards.
 */
package com.dalsarel.mediaplayer.mediastore

import android.database.Cursor
import android.net.Uri
import com.dalsarel.mediaplayer.getMediaContext
import com.dalsarel.mediaplayer.model.Artist
import kotlinx.coroutines.Dispatchers
import android.provider.MediaStore
import kotlinx.coroutines.withContext

internal open class ArtistMediaStore {

    val mediaStore = MediaMediaStore()

    private val projection = arrayOf(
        "_id",
        "artist",
        "number_of_albums",
        "number_of_tracks",
    )

    suspend fun get(query: String?) = withContext(Dispatchers.IO) {
        val selection: String?
        val selectionArgs = arrayListOf<String>()

        // A query of "ab" becomes the argument "%ab%", so LIKE matches any artist name containing
        // it; with no query, an empty argument array goes with the null selection.
        if (query != null) {
            selectionArgs.add("%$query%")
            selection = "artist LIKE ?"
        } else {
            selection = null
        }

        getMediaContext().contentResolver.query(
            MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
            projection,
            selection,
            selectionArgs.toTypedArray(),
            "artist ASC",
        ).use(::readArtists)
    }

    private fun readArtists(
        cursor: Cursor?,
    ): List<Artist> {
        val artists = ArrayList<Artist>()
        cursor?.let {

            // A null or empty cursor yields an empty list.
            if (!cursor.moveToFirst()) return@let

            // Column indices are looked up once per cursor rather than once per row.
            val artistIdColumn = cursor.getColumnIndex("_id")
            val artistNameColumn = cursor.getColumnIndex("artist")
            val albumCountColumn = cursor.getColumnIndex("number_of_albums")
            val trackCountColumn = cursor.getColumnIndex("number_of_tracks")

            do {
                val artistId = cursor.getLong(artistIdColumn)
                val artistName = cursor.getString(artistNameColumn)
                val albumCount = cursor.getLong(albumCountColumn)
                val songCount = cursor.getLong(trackCountColumn)
                // No per-artist image is queried; each Artist receives the same Uri parsed here.
                val artistImage = Uri.parse("")

                artists.add(
                    Artist(artistId, artistName, albumCount, songCount, artistImage),
                )
            } while (cursor.moveToNext())
        }
        return artists
    }
}
