/*
 * Reads the device's shared audio collection through the content resolver on the IO dispatcher and
 * turns the rows into Media objects. Both query paths pass the same projection and the external
 * audio table to the resolver, then hand the cursor to toMediaList, which reads it into a list.
 * Deleting one item uses a delete request the user confirms on newer systems and a direct row
 * delete on older ones.
 */
package com.dalsarel.mediaplayer.mediastore

import android.app.Activity
import android.content.ContentUris
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import com.dalsarel.mediaplayer.getMediaContext
import com.dalsarel.mediaplayer.model.Media
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Date

class MediaMediaStore {

    /**
     * Shared projection for both queries; toMediaList finds columns by name, so every column it
     * reads must stay in this array.
     */
    private val mediaColumns = arrayOf(
        MediaStore.Video.Media._ID,
        MediaStore.Video.Media.TITLE,
        MediaStore.Audio.Media.ALBUM_ID,
        MediaStore.Video.Media.DATE_ADDED,
        MediaStore.Audio.Media.ALBUM,
        MediaStore.Video.Media.ARTIST,
    )

    suspend fun getMusics(
        nameContains: String? = null,
        ids: List<Long>? = null,
        artistId: Long? = null,
    ): List<Media> = withContext(Dispatchers.IO) {
        val selection: String
        val args = mutableListOf<String>()
        // Every query is limited to rows flagged as music, and each optional filter is appended
        // with AND; nameContains "rain" with artistId 7 gives "is_music=1 AND title LIKE ? AND
        // artist_id=?" with args ["%rain%", "7"].
        var selectionQuery = "${MediaStore.Audio.Media.IS_MUSIC}=1"

        if (!nameContains.isNullOrEmpty()) {
            selectionQuery += " AND ${MediaStore.Video.Media.TITLE} LIKE ?"
            args.add("%$nameContains%")
        }

        if (ids != null) {
            // An empty id list cannot match anything, so it returns before querying; null means no
            // id filter at all.
            if (ids.isEmpty()) {
                return@withContext emptyList()
            }

            // The ids go into the SQL text, not the bound args; [3, 8] becomes "_id IN (3,8)".
            selectionQuery += " AND ${MediaStore.Video.Media._ID} IN (${ids.joinToString(",")})"
        }

        if (artistId != null) {
            selectionQuery += " AND ${MediaStore.Audio.Media.ARTIST_ID}=?"
            args.add(artistId.toString())
        }

        selection = selectionQuery

        val cursor = getMediaContext().contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            mediaColumns,
            selection,
            args.toTypedArray(),
            "${MediaStore.Video.Media.DATE_ADDED} DESC"
        )

        // use closes the cursor once it has been read; a null cursor reaches toMediaList, which
        // returns an empty list.
        return@withContext cursor.use(::toMediaList)
    }

    suspend fun deleteMedia(activity: Activity, requestId: Int, mediaId: Long, mediaUri: Uri) {
        withContext(Dispatchers.IO) {
            // From Android 11 on, deletion goes through a delete request the user confirms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val pendingIntent = MediaStore.createDeleteRequest(
                    activity.contentResolver,
                    listOf(mediaUri)
                )
                // The user's answer comes back to the activity's result callback under requestId,
                // so this returns before anything is deleted.
                activity.startIntentSenderForResult(pendingIntent.intentSender, requestId, null, 0, 0, 0, null)
            } else {
                // Below Android 11 the row is removed directly by id, with no confirmation.
                activity.contentResolver.delete(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    "${MediaStore.Video.Media._ID}=$mediaId",
                    null
                )
            }
        }
    }

    suspend fun getMedia(uri: Uri) = withContext(Dispatchers.IO) {
        // The id is the uri's trailing number, but the lookup always goes to the external audio
        // table; no matching row gives null.
        val mediaId = ContentUris.parseId(uri)
        getMediaContext().contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            mediaColumns,
            "${MediaStore.Video.Media._ID}=$mediaId",
            null,
            null
        ).use(::toMediaList).firstOrNull()
    }

    private fun toMediaList(cursor: Cursor?) = buildList {
        cursor?.let {
            // Column indexes are looked up only after confirming at least one row.
            if (it.moveToFirst()) {
                val idRow = cursor.getColumnIndex(MediaStore.Video.Media._ID)
                val fileNameRow = cursor.getColumnIndex(MediaStore.Video.Media.TITLE)
                val albumIdRow = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)
                val dateAddedRow = cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)
                val artistRow = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)
                do {
                    val id = it.getLong(idRow)
                    val title = it.getString(fileNameRow)
                    val artist = it.getString(artistRow)
                    val dateAdded = it.getLong(dateAddedRow)
                    val albumUri = ContentUris.withAppendedId(
                        Uri.parse("content://media/external/audio/albumart"),
                        it.getLong(albumIdRow)
                    )
                    val mediaUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id)

                    add(
                        Media(id, title, artist, mediaUri, albumUri, Date(dateAdded * 1000), false, "", "")
                    )
                } while (it.moveToNext())
            }
        }
    }
}
