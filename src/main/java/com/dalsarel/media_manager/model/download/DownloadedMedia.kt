package com.dalsarel.media_manager.model.download

import android.net.Uri
import com.dalsarel.media_manager.download.AnMediaDirectoryManager
import com.dalsarel.media_manager.download.database.DbContext
import com.dalsarel.media_manager.download.database.entity.DbAsset
import com.dalsarel.media_manager.download.database.entity.DbMedia
import com.dalsarel.media_manager.model.AnMedia
import java.util.Date
import kotlinx.coroutines.runBlocking

// Asset type codes: 100 image, 200 video with audio, 201 video only, 300 audio,
// 500 SRT subtitle, 501 TTML subtitle, 502 VTT subtitle.
class DownloadedMedia(
    val media: DbMedia,
    override val tag: String,
    val data: String,
) : AnMedia() {
    data class DownloadedSubtitle(
        val name: String,
        val uri: Uri,
    )

    override val description get() = data

    override val mediaId get() = media.id

    override val date: Date? get() = dateAdded

    override val thumbnailUri: Uri? get() = image

    // Prefers a mixed stream, then a video-only stream, then an audio stream.
    private val stream by lazy {
        (assets.firstOrNull { it.type == 200 }
            ?: assets.firstOrNull { it.type == 201 }
            ?: assets.firstOrNull { it.type == 300 })?.let {
            // Blocks the calling thread until the URI resolves, so the first read of this property
            // should not happen on the main thread.
            runBlocking {
                AnMediaDirectoryManager.getUri(assetPath(it))
            }
        } ?: Uri.parse("")
    }

    override val uri get() = stream

    override val path get() = subtitle

    val subtitle by lazy {
        // Empty string when there is no artist or the artist has no name, so getPath never returns
        // null.
        artist?.name ?: ""
    }

    private val image by lazy {
        // An empty Uri stands in when no image asset exists, so getThumbnailUri never returns
        // null.
        assets.firstOrNull { it.type == 100 }?.let {
            runBlocking {
                AnMediaDirectoryManager.getUri(assetPath(it))
            }
        } ?: Uri.parse("")
    }

    override val name get() = media.title ?: ""

    val dateAdded by lazy { Date(media.date) }

    /** True when the media has a mixed or video-only stream (type 200 or 201). */
    override val isVideo by lazy { assets.any { it.type == 201 || it.type == 200 } }

    val audioStreams by lazy {
        assets.filter { it.type == 300 }.map {
            runBlocking {
                AnMediaDirectoryManager.getUri(assetPath(it))
            }
        }
    }

    val mixedVideoStreams by lazy {
        assets.filter { it.type == 200 }.map {
            runBlocking {
                AnMediaDirectoryManager.getUri(assetPath(it))
            }
        }
    }

    val videoOnlyStreams by lazy {
        assets.filter { it.type == 201 }.map {
            runBlocking {
                AnMediaDirectoryManager.getUri(assetPath(it))
            }
        }
    }

    val srtSubtitles by lazy {
        assets.filter { it.type == 500 }.map {
            DownloadedSubtitle(
                name = it.name ?: "",
                uri = runBlocking {
                    AnMediaDirectoryManager.getUri(assetPath(it))
                },
            )
        }
    }

    val ttmlSubtitles by lazy {
        assets.filter { it.type == 501 }.map {
            DownloadedSubtitle(
                name = it.name ?: "",
                uri = runBlocking {
                    AnMediaDirectoryManager.getUri(assetPath(it))
                },
            )
        }
    }

    val vttSubtitles by lazy {
        assets.filter { it.type == 502 }.map {
            DownloadedSubtitle(
                name = it.name ?: "",
                uri = runBlocking {
                    AnMediaDirectoryManager.getUri(assetPath(it))
                },
            )
        }
    }

    // Loads the full artist record when only a reference without a name is attached.
    val artist by lazy {
        runBlocking {
            val artist = media.artist
            // Only an attached artist that was loaded without its name is looked up again.
            if (artist != null && artist.name.isNullOrEmpty())
                // An artist with an empty or null name is replaced by a database lookup on its id;
                // a null artist is left as is, so the subtitle falls back to an empty string.
                media.artist = DbContext.Artists.get(requireNotNull(artist).id)
            media.artist
        }
    }

    val assets by lazy {
        // Assets are looked up by the data string and tag together, once per instance; every
        // stream, image and subtitle property reads from this list.
        runBlocking { DbContext.Assets.get(data, tag) }
    }

    /**
     * Every asset in use must carry a uuid (its file name); a null uuid throws IllegalArgumentException while the
     * lazy property is first read.
     */
    private fun assetPath(asset: DbAsset): String = requireNotNull(asset.uuid)
}
