/*
 * Points DbContext at a new database file and writes artist, media and asset rows into it. Each
 * save finishes under runBlocking before the call returns. open must come first so the rows go to
 * the given folder. It closes and clears the current instance before changing databasePath.
 */
package com.dalsarel.offline

import com.dalsarel.media_manager.download.database.DbContext
import com.dalsarel.media_manager.download.database.entity.DbArtist
import com.dalsarel.media_manager.download.database.entity.DbAsset
import com.dalsarel.media_manager.download.database.entity.DbMedia
import com.dalsarel.media_manager.enums.Tag
import java.io.File
import kotlinx.coroutines.runBlocking

/** Rows a test puts into the downloads database, as a finished download leaves them. */
object OfflineDb {
    fun open(dir: File) {
        DbContext.instance?.close()
        DbContext.instance = null
        DbContext.databasePath = File(dir, "downloads.db").path
    }

    fun artist(name: String): DbArtist = runBlocking {
        DbArtist().apply { this.name = name; artistId = name; extractorCode = "local" }.also { DbContext.Artists.save(it) }
    }

    /** A downloaded media with one audio (300) or mixed video (200) asset. */
    fun media(title: String, artist: DbArtist? = null, video: Boolean = false): DbMedia = runBlocking {
        val media = DbMedia().apply { this.title = title; this.artist = artist; mediaId = title; extractorCode = "local" }
        DbContext.Medias.save(media)
        DbContext.Assets.save(DbAsset().apply {
            // The asset refers to the media by its id as text, read after the media is saved. The
            // uuid comes from the title, for example Dawn.bin.
            data = media.id.toString(); tag = Tag.MEDIA_DB.tag; type = if (video) 200 else 300; uuid = "$title.bin"
        })
        media
    }
}
