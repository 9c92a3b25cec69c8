/*
 * Holds the state for a batch-download screen: quality labels, the video/audio choice, playlist
 * attachment settings and the descriptor of the media at a URI. load creates a plugin extractor by
 * code inside the core loader and publishes the album, author or track it finds. It publishes null
 * if nothing is found or any step fails. The setters write into state flows, mostly from the
 * view-model scope.
 */
package com.dalsarel.anplayer.fragment.online.download

import android.app.Application
import android.net.Uri
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.manager.AnCoreManager
import com.dalsarel.anplayer.manager.AnLogger
import com.dalsarel.anplayer.plugin.manager.PluginManager
import com.dalsarel.anplayer.plugin.media.AnMediaExtractor
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.MediaDescriptor
import com.dalsarel.media_manager.AnMediaPlayerManager
import com.dalsarel.media_manager.model.AnPlaylist
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class BatchDownloadFragmentViewModel(application: Application) :
    BaseViewModel(application) {

    /**
     * The first two labels are kept as fields so a chosen option can be compared against them; the
     * lowest label exists only inside the list.
     */
    val highestQualityLabel = application.getString(R.string.an_option_download_highest)
    val mediumQualityLabel = application.getString(R.string.an_option_download_medium)

    val qualityOptions = MutableStateFlow(
        listOf(
            highestQualityLabel,
            mediumQualityLabel,
            application.getString(R.string.an_option_download_lowest)
        )
    )

    val attachToPlaylists = MutableStateFlow(false)
    val automaticallyCreatePlaylists = MutableStateFlow(false)
    val mediaDescriptor = MutableStateFlow<MediaDescriptor?>(null)
    val video = MutableStateFlow(true)

    /**
     * Changed only by setAttachToPlaylists; getPlaylists reads the stored playlists and does not
     * touch this field.
     */
    var playlists: List<AnPlaylist> = emptyList()
        private set

    /**
     * Any failure from the DAO is logged and turns into an empty list, so callers never see an
     * exception.
     */
    suspend fun getPlaylists(): List<AnPlaylist> = runCatching {
        AnMediaPlayerManager.DefaultAnPlaylistDao.get().all()
    }.onFailure {
        AnLogger.logError(it)
    }.getOrDefault(emptyList())

    fun load(extractorCode: String, uri: Uri) {
        viewModelScope.launch {
            AnCoreManager.loaderDuring {
                // A failure in creating the extractor or in extracting is logged and emits null,
                // which replaces any earlier descriptor.
                mediaDescriptor.emit(runCatching {
                    getMediaExtractor(extractorCode)
                }.mapCatching { mediaExtractor ->
                    getMediaDescriptor(mediaExtractor, uri)
                }.onFailure {
                    AnLogger.logError(it)
                }.getOrNull())
            }
        }
    }

    fun setAttachToPlaylists(playlists: List<AnPlaylist>) {
        viewModelScope.launch {
            // The chosen playlists are kept for the batch; an empty list turns the flag off.
            this@BatchDownloadFragmentViewModel.playlists = playlists
            attachToPlaylists.emit(playlists.isNotEmpty())
        }
    }

    fun onTypeChange(audioChecked: Boolean) {
        // Checking audio sets video to false, and unchecking sets it back to true.
        video.value = !audioChecked
    }

    fun setAutomaticallyCreatePlaylists(value: Boolean) {
        viewModelScope.launch {
            automaticallyCreatePlaylists.emit(value)
        }
    }

    private suspend fun getMediaExtractor(code: String) = PluginManager.getMediaExtractor(code).create()

    private suspend fun getMediaDescriptor(
        mediaExtractor: AnMediaExtractor,
        uri: Uri,
    ): MediaDescriptor? = when {
        // Checks run in order: album, then author, then track. A URI matching several is handled
        // as an album. An unrecognised URI yields null without an error.
        mediaExtractor.isAlbum(uri) ->
            mediaExtractor.getAlbumExtractor(uri).getAlbum()

        mediaExtractor.isAuthor(uri) ->
            mediaExtractor.getAuthorExtractor(uri).getAuthor()

        mediaExtractor.isMediaTrack(uri) ->
            mediaExtractor.getMediaTrackExtractor(uri).getTrack()

        else -> null
    }
}
