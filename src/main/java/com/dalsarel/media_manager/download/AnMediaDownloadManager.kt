/*
 * Records media, its artist and its files in the database and hands each stream and subtitle file
 * to the download service. downloadStreams and downloadUnknown are the public entry points, and
 * both switch to Dispatchers.IO. Each one resolves or creates a DbArtist and saves a DbMedia. It
 * then builds one DbAsset per file and links it to the media through saveAsset. Next it creates a
 * workspace document named by the asset's uuid and starts DownloadService in the foreground with a
 * Download describing the transfer. For stream and subtitle assets, the database row is saved
 * before its document is created and its download is enqueued.
 */
package com.dalsarel.media_manager.download

import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil
import androidx.core.content.ContextCompat
import androidx.documentfile.provider.DocumentFile
import com.dalsarel.anplayer.plugin.media.extractor.enum_.MediaFormat
import com.dalsarel.anplayer.plugin.media.extractor.model.MediaTrack
import com.dalsarel.anplayer.plugin.media.extractor.model.Stream
import com.dalsarel.anplayer.plugin.media.extractor.model.Subtitle
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.MediaDescriptor
import com.dalsarel.downloader.DownloadService
import com.dalsarel.downloader.model.Download
import com.dalsarel.http.HttpClient
import com.dalsarel.media_manager.download.database.DbContext
import com.dalsarel.media_manager.download.database.entity.DbArtist
import com.dalsarel.media_manager.download.database.entity.DbAsset
import com.dalsarel.media_manager.download.database.entity.DbMedia
import com.dalsarel.media_manager.mediaContext
import com.dalsarel.media_manager.model.download.SubtitleAssetType
import jallalor.MediaMappersKt
import jallalor.MediaPreferences
import java.net.UnknownHostException
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object AnMediaDownloadManager : MediaPreferences {

    /**
     * Names this object's preference group; enqueueDownload reads temp_dir and fast_download
     * through PreferenceHelpers with this object as the source.
     */
    override fun getGroupName() = "media_downloader_preferences"

    /**
     * creates [DbArtist] when necessary
     */
    private suspend fun resolveArtist(track: MediaTrack): DbArtist {
        // A track with no author gets an artist keyed by its URI instead.
        val descriptor = track.author ?: return createArtistFromUri(track.uri)

        // Existing artists are matched on both id and extractor code, so the same id from two
        // extractors gives two artists.
        val artist = DbContext.Artists.get(
            artistId = descriptor.id,
            extractorCode = descriptor.extractorCode
        )
        if (artist != null) {
            return artist
        }

        return DbArtist().apply {
            artistId = descriptor.id
            name = descriptor.name
            extractorCode = descriptor.extractorCode

            // The artist is saved before toArtistTag tags its thumbnail, the same order
            // downloadStreams uses for media and their assets.
            DbContext.Artists.save(this)

            // A missing thumbnail or an offline host just leaves the artist without a thumbnail
            // asset.
            val thumbnail = downloadThumbnail(descriptor)
            if (thumbnail != null) {
                MediaMappersKt.toArtistTag(this).apply {
                    thumbnail.tag = tag
                    thumbnail.data = id
                }

                DbContext.Assets.save(thumbnail)
            }
        }
    }

    /**
     * Saves the asset row and creates its document first, then queues the transfer into that
     * document; the stream's own headers travel with the request.
     */
    private suspend fun downloadAudioStream(
        media: DbMedia,
        audioStream: Stream,
        thumbnail: Uri?,
        extractorCode: String,
    ) {
        val dbAudioStream = DbAsset().apply {
            type = 300
            uuid = UUID.randomUUID().toString()
            name = ""
        }

        saveAsset(media, asset = dbAudioStream)

        val dbAudioDocument = AnMediaDirectoryManager
            .createDocumentFile(assetFileName(dbAudioStream))
            .uri

        enqueueDownload(
            downloadUri = audioStream.uri,
            savePathUri = dbAudioDocument,
            headers = audioStream.headers,
            title = media.title.orEmpty(),
            thumbnail = thumbnail,
            extractor = extractorCode
        )
    }

    /**
     * Same sequence as downloadAudioStream, differing only in the asset type code.
     */
    private suspend fun downloadMixedVideo(
        media: DbMedia,
        mixedVideoStream: Stream,
        thumbnail: Uri?,
        extractorCode: String,
    ) {
        val dbMixedStream = DbAsset().apply {
            type = 200
            uuid = UUID.randomUUID().toString()
            name = ""
        }

        saveAsset(media, asset = dbMixedStream)

        val dbMixedDocument = AnMediaDirectoryManager
            .createDocumentFile(assetFileName(dbMixedStream))
            .uri

        enqueueDownload(
            downloadUri = mixedVideoStream.uri,
            savePathUri = dbMixedDocument,
            headers = mixedVideoStream.headers,
            title = media.title.orEmpty(),
            thumbnail = thumbnail,
            extractor = extractorCode
        )
    }

    private suspend fun downloadSubtitles(
        media: DbMedia,
        subtitles: List<Subtitle>,
        thumbnail: Uri?,
        extractorCode: String,
    ) {
        // Each subtitle gets its own asset and download, so a failure to enqueue one stops the
        // loop before the remaining ones.
        for (subtitle in subtitles) {
            // Formats other than VTT, SRT and TTML are skipped without creating a row or a file.
            val type = when (subtitle.format) {
                MediaFormat.VTT -> SubtitleAssetType.Vtt
                MediaFormat.SRT -> SubtitleAssetType.Srt
                MediaFormat.TTML -> SubtitleAssetType.Ttml
                else -> null
            } ?: continue

            val dbSubtitle = DbAsset().apply {
                this.type = type.code
                this.uuid = UUID.randomUUID().toString()
                // The display language name is stored as the asset name, which is how subtitles of
                // one media are told apart.
                this.name = subtitle.displayLanguageName
            }

            saveAsset(media, asset = dbSubtitle)

            val dbSubtitleDocument = AnMediaDirectoryManager
                .createDocumentFile(assetFileName(dbSubtitle))
                .uri

            enqueueDownload(
                downloadUri = subtitle.uri,
                savePathUri = dbSubtitleDocument,
                headers = null,
                title = media.title.orEmpty(),
                thumbnail = thumbnail,
                extractor = extractorCode
            )
        }
    }

    /**
     * Called from downloadStreams with the video-only stream, despite the parameter name.
     */
    private suspend fun downloadVideoOnly(
        media: DbMedia,
        mixedVideoStream: Stream,
        thumbnail: Uri?,
        extractorCode: String,
    ) {
        val dbVideoStream = DbAsset().apply {
            type = 201
            uuid = UUID.randomUUID().toString()
            name = ""
        }

        saveAsset(media, asset = dbVideoStream)

        val dbVideoDocument = AnMediaDirectoryManager
            .createDocumentFile(assetFileName(dbVideoStream))
            .uri

        enqueueDownload(
            downloadUri = mixedVideoStream.uri,
            savePathUri = dbVideoDocument,
            headers = mixedVideoStream.headers,
            title = media.title.orEmpty(),
            thumbnail = thumbnail,
            extractor = extractorCode
        )
    }

    private suspend fun createArtistFromUri(
        uri: Uri,
    ): DbArtist {
        // A URI with a host gives an artist whose id and name are that host, so every file from
        // one host shares an artist; a URI without a host uses its whole string.
        val id = uri.host ?: uri.toString()

        val artist = DbContext.Artists.get(
            artistId = id,
            extractorCode = "-1"
        )
        if (artist != null) {
            return artist
        }

        return DbArtist().apply {
            artistId = id
            name = id
            extractorCode = "-1"

            DbContext.Artists.save(this)
        }
    }

    private suspend fun enqueueDownload(
        downloadUri: Uri,
        savePathUri: Uri,
        headers: Map<String, String>?,
        title: String,
        thumbnail: Uri?,
        extractor: String,
    ) {
        // Without a temp_dir preference, the app cache directory is used as the temporary
        // location.
        val tempDir = MediaPreferences.PreferenceHelpers.getString(this, "temp_dir")
            ?.let { Uri.parse(it) }

        // Kotlin's toBoolean is true only for "true" in any letter case, and a missing preference
        // becomes false below.
        val isFastDownloadEnabled = MediaPreferences.PreferenceHelpers.getString(this, "fast_download")
            ?.toBoolean()

        // isM3u8File is only consulted for URIs that HttpClient.isHttpUri accepts, so local or
        // content URIs are never HLS here.
        val isHls = HttpClient.isHttpUri(downloadUri)
                && HttpClient.isM3u8File(downloadUri, headers)

        // description holds the extractor, extraUri the thumbnail, resumable marks HLS and
        // paused a fast (ranged) download.
        val download = Download(
            System.currentTimeMillis(),
            downloadUri,
            savePathUri,
            tempDir ?: DocumentFile.fromFile(mediaContext.cacheDir).uri,
            title,
            extractor,
            thumbnail,
            headers,
            isHls,
            isFastDownloadEnabled == true,
            null,
            0,
            0,
            0,
        )

        // The Download is parcelled into the intent, and DownloadService receives it under the
        // start action.
        ContextCompat.startForegroundService(
            mediaContext,
            Intent(mediaContext, DownloadService::class.java).also {
                it.action = "com.dalsarel.downloader.start"
                it.putExtra("extra_download", download)
            }
        )
    }

    suspend fun downloadStreams(
        media: MediaTrack,
        audioStream: Stream?,
        mixedStream: Stream?,
        videoOnlyStream: Stream?,
        subtitles: List<Subtitle>?,
    ) = withContext(Dispatchers.IO) {
        // Subtitles alone are not enough: with no audio, mixed or video-only stream, nothing is
        // saved and null is returned.
        if (audioStream == null && mixedStream == null && videoOnlyStream == null) {
            return@withContext null
        }

        val artist = resolveArtist(media)
        val dbMedia = DbMedia().apply {
            mediaId = media.id
            title = media.name
            extractorCode = media.extractorCode
            this.artist = artist
        }

        // The media is saved before any asset so each asset can be owned by it through
        // toMediaTag.
        DbContext.Medias.save(dbMedia)

        // The thumbnail asset is tagged to the media and saved. Its document URI is obtained again
        // through createDocumentFile under the same uuid name used when it was downloaded, and
        // that URI becomes the thumbnail of every download below.
        val thumbnail = downloadThumbnail(media)
            ?.let {
                MediaMappersKt.toMediaTag(dbMedia).apply {
                    it.tag = tag
                    it.data = id
                }

                DbContext.Assets.save(it)

                AnMediaDirectoryManager
                    .createDocumentFile(assetFileName(it))
                    ?.uri
            }

        // Every stream that is present is downloaded. A track with both audio and video-only
        // streams yields two assets and two downloads.
        if (audioStream != null) {
            downloadAudioStream(
                media = dbMedia,
                audioStream = audioStream,
                thumbnail = thumbnail,
                extractorCode = media.extractorCode
            )
        }

        if (mixedStream != null) {
            downloadMixedVideo(
                media = dbMedia,
                mixedVideoStream = mixedStream,
                thumbnail = thumbnail,
                extractorCode = media.extractorCode
            )
        }

        if (videoOnlyStream != null) {
            downloadVideoOnly(
                media = dbMedia,
                mixedVideoStream = videoOnlyStream,
                thumbnail = thumbnail,
                extractorCode = media.extractorCode
            )
        }

        if (subtitles != null) {
            downloadSubtitles(
                media = dbMedia,
                subtitles = subtitles,
                thumbnail = thumbnail,
                extractorCode = media.extractorCode
            )
        }

        // The result is built from the saved media once all downloads are queued, not once they
        // finish.
        MediaMappersKt.toDownloadedMedia(dbMedia)
    }

    /**
     * Returns an unsaved asset whose file is already written; callers must tag and save it.
     */
    private suspend fun downloadThumbnail(descriptor: MediaDescriptor): DbAsset? {
        val source = descriptor.thumbnail?.let {
            // Prefers the medium thumbnail, then small, then large.
            it.mediumThumbnail ?: it.smallThumbnail ?: it.largeThumbnail
        } ?: return null

        val asset = DbAsset().apply {
            type = 100
            uuid = UUID.randomUUID().toString()
            name = ""
        }

        val thumbnailDocument = AnMediaDirectoryManager
            .createDocumentFile(assetFileName(asset))
            .uri

        try {
            // Only UnknownHostException is handled; any other exception reaches the caller.
            HttpClient.download(mediaContext, thumbnailDocument, source.uri, source.headers)
            return asset
        } catch (e: UnknownHostException) {
            // offline: fall through and remove the file created for the thumbnail
        }

        AnMediaDirectoryManager.deleteDocumentFile(assetFileName(asset))
        return null
    }

    suspend fun downloadUnknown(uri: Uri) = withContext(Dispatchers.IO) {
        // The title is guessed from the URI string alone, since no content disposition or MIME
        // type is passed.
        val name = URLUtil.guessFileName(uri.toString(), null, null)
        val type = HttpClient.getContentType(uri, null)
        // hls is true when the content type contains "video" in any case, or when the URI is an
        // m3u8 file. For example, a "video/mp4" reply gives true and an "audio/mpeg" reply for a
        // non-m3u8 URI gives false.
        val hls = (type.contains("video", true) || HttpClient.isM3u8File(uri, null))

        val artist = createArtistFromUri(uri)
        val dbMedia = DbMedia().apply {
            // The full URI string is the media id, and "-1" matches the artist from
            // createArtistFromUri.
            mediaId = uri.toString()
            title = name
            extractorCode = "-1"
            this.artist = artist
        }

        DbContext.Medias.save(dbMedia)

        val dbMixedStream = DbAsset().apply {
            // hls selects 200, the code downloadMixedVideo uses; otherwise 300, the code
            // downloadAudioStream uses.
            this.type = if (hls) 200 else 300

            uuid = UUID.randomUUID().toString()
            this.name = ""
        }

        saveAsset(dbMedia, asset = dbMixedStream)

        val dbMixedDocument = AnMediaDirectoryManager
            .createDocumentFile(assetFileName(dbMixedStream))
            .uri

        // Unknown downloads carry no headers and no thumbnail.
        enqueueDownload(
            downloadUri = uri,
            savePathUri = dbMixedDocument,
            headers = null,
            title = dbMedia.title.orEmpty(),
            thumbnail = null,
            extractor = "-1"
        )
    }

    /**
     * The asset's file in the workspace is named by its uuid.
     */
    private fun assetFileName(asset: DbAsset): String = requireNotNull(asset.uuid)

    /**
     * Links the asset to its media by copying the media tag's tag and id into the asset's tag and
     * data fields, then saves it.
     */
    private suspend fun saveAsset(
        parent: DbMedia,
        asset: DbAsset,
    ) {
        MediaMappersKt.toMediaTag(parent).apply {
            asset.tag = tag
            asset.data = id
        }

        DbContext.Assets.save(asset)
    }
}
