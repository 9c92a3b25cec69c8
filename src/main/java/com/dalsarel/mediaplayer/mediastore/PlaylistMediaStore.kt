/*
 * Reads and edits the device's audio playlists through the MediaStore content provider. Each
 * public method is a suspend function that switches to the IO dispatcher and reaches the provider
 * through the resolver from getMediaContext(). Queries use fixed projections. One of the two
 * private mapping methods turns the cursor's rows into Playlist or Media objects, and use then
 * closes the cursor. Playlists are keyed by their _ID, while tracks inside a playlist's Members
 * URI are matched by AUDIO_ID.
 */
package com.dalsarel.mediaplayer.mediastore

import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.provider.MediaStore
import com.dalsarel.mediaplayer.getMediaContext
import com.dalsarel.mediaplayer.model.Media
import com.dalsarel.mediaplayer.model.Playlist
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Date

internal class PlaylistMediaStore {
    /**
     * Projection for get; playlistsFromCursor looks up both of these columns by name.
     */
    private val playlistColumns = arrayOf(
        MediaStore.Audio.Playlists._ID,
        MediaStore.Audio.Playlists.NAME
    )

    /**
     * Projection for getMedias; mediasFromCursor reads the audio id, title, artist, date added and
     * album id from it.
     */
    private val mediaColumns = arrayOf(
        MediaStore.Audio.Playlists.Members._ID,
        MediaStore.Audio.Playlists.Members.AUDIO_ID,
        MediaStore.Audio.Playlists.Members.TITLE,
        MediaStore.Audio.Playlists.Members.ARTIST,
        MediaStore.Audio.Playlists.Members.DATE_ADDED,
        MediaStore.Audio.Playlists.Members.ALBUM_ID
    )

    suspend fun get(
        query: String? = null
    ): List<Playlist> = withContext(Dispatchers.IO) {
        val selectionArgs = mutableListOf<String>()

        // A null or empty query leaves selection null and the argument array empty, so every
        // playlist is returned. A query of "rock" becomes the argument "%rock%", which matches any
        // name containing it.
        val selection = if (!query.isNullOrEmpty()) {
            selectionArgs += "%$query%"

            "${MediaStore.Audio.Playlists.NAME} LIKE ?"
        } else null

        // todo: paging

        getMediaContext().contentResolver.query(
            /* uri = */ MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
            /* projection = */ playlistColumns,
            /* selection = */ selection,
            /* selectionArgs = */ selectionArgs.toTypedArray(),
            /* sortOrder = */ MediaStore.Audio.Playlists.NAME + " ASC"
        ).use { cursor ->
            playlistsFromCursor(cursor)
        }
    }

    suspend fun delete(id: Long) {
        withContext(Dispatchers.IO) {
            // Deletes the playlist row whose _ID equals id, with the id bound as a string
            // argument.
            getMediaContext().contentResolver.delete(
                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Playlists._ID + "=?",
                arrayOf(id.toString())
            )
        }
    }

    suspend fun addMedia(
        playlistId: Long,
        mediaId: Long
    ) {
        withContext(Dispatchers.IO) {
            // Member rows live under a per-playlist URI on the external volume, and the playlist
            // id is also written into the inserted values.
            val uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId)

            val values = ContentValues()

            values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, mediaId)
            values.put(
                MediaStore.Audio.Playlists.Members.PLAYLIST_ID,
                playlistId
            )

            getMediaContext().contentResolver.insert(uri, values)
        }
    }

    suspend fun getMedias(
        playlistId: Long,
        query: String,
    ): List<Media> = withContext(Dispatchers.IO) {
        val uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId)

        // The query is wrapped in % wildcards, so an empty string gives "%%", which matches every
        // member with a non-null title. With no sort order, rows come back in the provider's
        // order.
        val selectionArgs = arrayOf("%$query%")

        getMediaContext().contentResolver.query(
            /* uri = */ uri,
            /* projection = */ mediaColumns,
            /* selection = */ MediaStore.Audio.Playlists.Members.TITLE + " LIKE (?)",
            /* selectionArgs = */ selectionArgs,
            /* sortOrder = */ null,
        ).use { cursor ->
            mediasFromCursor(cursor)
        }
    }

    suspend fun removeMedia(
        playlistId: Long,
        mediaId: Long,
    ) {
        withContext(Dispatchers.IO) {
            val uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId)
            // This matches on AUDIO_ID, not the member row's _ID, so every entry of that track in
            // the playlist is deleted.
            val selection = MediaStore.Audio.Playlists.Members.AUDIO_ID + "=?"
            val selectionArgs = arrayOf<String>(mediaId.toString())

            getMediaContext().contentResolver.delete(uri, selection, selectionArgs)
        }
    }

    private fun playlistsFromCursor(cursor: Cursor?): List<Playlist> {
        val playlists = mutableListOf<Playlist>()

        // A null cursor or one with no rows yields an empty list. Column indexes are looked up
        // once, before the loop.
        if (cursor != null && cursor.moveToFirst()) {
            // use the cursor to access the playlists
            val indexId = cursor.getColumnIndex(MediaStore.Audio.Playlists._ID)
            val titleColumn = cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME)

            do {
                val id = cursor.getLong(indexId)
                val title = cursor.getString(titleColumn)
                playlists += Playlist(id, title)
            } while (cursor.moveToNext())
        }

        return playlists
    }

    private fun mediasFromCursor(
        cursor: Cursor?,
    ): MutableList<Media> {
        val audioList = mutableListOf<Media>()

        if (cursor != null && cursor.moveToFirst()) {
            // use the cursor to access the audio files
            val idColumn = cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID)
            val titleColumn = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)
            val artistColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)
            val albumIdColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)
            val dateAddedColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED)

            do {
                val id = cursor.getLong(idColumn)
                val title = cursor.getString(titleColumn)
                val artist = cursor.getString(artistColumn)
                val albumId = cursor.getLong(albumIdColumn)
                // The album art URI is built by appending the album id to the album art base path.
                val albumUri = ContentUris.withAppendedId(android.net.Uri.parse("content://media/external/audio/albumart"), albumId)
                val uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id)
                // DATE_ADDED is stored in seconds and Date expects milliseconds, so a value of
                // 1,700,000,000 becomes 1,700,000,000,000.
                val dateAdded = Date(cursor.getLong(dateAddedColumn) * 1000)

                audioList += Media(
                    id,
                    title,
                    artist,
                    uri,
                    albumUri,
                    dateAdded,
                    false,
                    "",
                    "",
                )
            } while (cursor.moveToNext())
        }
        return audioList
    }
}
