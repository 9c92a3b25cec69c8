package com.dalsarel.offline

import android.content.ContentProvider
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import org.robolectric.Robolectric

/** The device's MediaStore for tests: audio media and artists in an in-memory SQLite database. */
class OfflineMediaStore : ContentProvider() {
    private val db: SQLiteDatabase = SQLiteDatabase.create(null).apply {
        execSQL("CREATE TABLE media(_id INTEGER PRIMARY KEY, title TEXT, album_id INTEGER, date_added INTEGER, album TEXT, artist TEXT, artist_id INTEGER, is_music INTEGER DEFAULT 1)")
        execSQL("CREATE TABLE artists(_id INTEGER PRIMARY KEY, artist TEXT, number_of_albums INTEGER, number_of_tracks INTEGER)")
    }

    private fun table(uri: Uri) = uri.pathSegments.getOrNull(2)?.takeIf { it == "media" || it == "artists" }

    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        table(uri)?.let { db.query(it, projection, selection, args, null, null, order) }
    /**
     * The returned Uri ends with the new row id, for example .../media/1.
     */
    override fun insert(uri: Uri, values: ContentValues?) = Uri.withAppendedPath(uri, db.insert(table(uri), null, values).toString())
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = db.delete(table(uri), selection, args)
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    override fun getType(uri: Uri): String? = null

    companion object {
        fun install(): OfflineMediaStore = Robolectric.setupContentProvider(OfflineMediaStore::class.java, "media")

        /**
         * An extension function, so tests can call it inside install().apply.
         */
        fun OfflineMediaStore.song(id: Long, title: String, artistId: Long, artist: String, dateAddedSeconds: Long = 1_700_000_000) {
            insert(Uri.parse("content://media/external/audio/media"), ContentValues().apply {
                put("_id", id); put("title", title); put("artist", artist); put("artist_id", artistId)
                // album_id is always 1, and is_music keeps its default of 1, so every song counts
                // as music.
                put("album_id", 1); put("date_added", dateAddedSeconds)
            })
            // INSERT OR REPLACE on the artist's _id means a second song by the same artist
            // overwrites the row. The count runs after the media insert, so it includes the new
            // song.
            db.execSQL("INSERT OR REPLACE INTO artists VALUES(?, ?, 1, (SELECT COUNT(*) FROM media WHERE artist_id = ?))",
                arrayOf<Any>(artistId, artist, artistId))
        }
    }
}
