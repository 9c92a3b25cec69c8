/*
 * Builds the offline media list from the chosen source and search query, then narrows it to audio
 * or video items for display. getMediaSource turns the current source into a DAO list provider,
 * and asResultList applies the current filter to the loaded data. applyFilter stores a new filter
 * and then launches a reload in viewModelScope. DAO errors are logged, and null is returned in
 * their place.
 */
package com.dalsarel.anplayer.fragment.offline.media

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.dalsarel.anplayer.fragment.offline.base.OfflineFragmentViewModel
import com.dalsarel.anplayer.manager.AnLogger
import com.dalsarel.media_manager.AnMediaPlayerManager
import com.dalsarel.media_manager.model.AnArtist
import com.dalsarel.media_manager.model.AnMedia
import com.dalsarel.media_manager.model.AnPlaylist
import kotlinx.coroutines.launch

class MediasFragmentViewModel(application: Application) :
    OfflineFragmentViewModel<AnMedia>(application) {

    /**
     * A null source matches no branch in getMediaSource and gives an empty list provider.
     */
    var source: MediaSource? = null
    /**
     * A null filter is handled the same as NoFilter, so all data passes through.
     */
    var filter: MediaFilter? = null

    /**
     * For example, with AudioFilter, a list of three items holding one video comes back as the two
     * non-video items.
     */
    override fun asResultList(data: List<AnMedia>): List<AnMedia> = when (filter) {
        MediaFilter.NoFilter, null -> data
        MediaFilter.AudioFilter -> data.filter { !it.isVideo }
        MediaFilter.VideoFilter -> data.filter { it.isVideo }
    }

    override suspend fun getAutoCompletions(
        data: List<AnMedia>,
        query: String?
    ): List<String>? {
        // A null query is sent as an empty string, and any DAO error yields null rather than an
        // empty list.
        return runCatching {
            mediaDao.getMediaNamesLike(query.orEmpty(), data)
        }.onFailure {
            AnLogger.logError(it)
        }.getOrNull()
    }

    override suspend fun getMediaSource(query: String?): AnMediaPlayerManager.ListProvider<AnMedia>? =
        runCatching {
            // A null artist or playlist makes requireNotNull throw, and runCatching logs the error
            // and returns null.
            when (source) {
                // This source reads favorites, narrowed by the query.
                MediaSource.MediaNamesSource -> mediaDao.getFavorites(query)
                is MediaSource.ArtistSource -> artistDao.getMedias(
                    requireNotNull((source as MediaSource.ArtistSource).artist),
                    query
                )
                // A null or empty query loads every media, and any other query runs a search.
                MediaSource.AllMediasSource -> {
                    if (!query.isNullOrEmpty()) {
                        mediaDao.search(query)
                    } else {
                        mediaDao.getMedias()
                    }
                }
                is MediaSource.PlaylistSource -> playlistDao.getMedias(
                    requireNotNull((source as MediaSource.PlaylistSource).playlist),
                    query.orEmpty()
                )
                else -> {
                    AnMediaPlayerManager.EmptyListProvider<AnMedia>()
                }
            }
        }.onFailure {
            AnLogger.logError(it)
        }.getOrNull()

    /**
     * The filter is set before the reload is launched, so that reload reads the new value.
     */
    fun applyFilter(filter: MediaFilter) {
        this.filter = filter
        viewModelScope.launch {
            reloadData()
        }
    }

    sealed class MediaFilter {
        object NoFilter : MediaFilter()
        object AudioFilter : MediaFilter()
        object VideoFilter : MediaFilter()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

    sealed class MediaSource {
        object MediaNamesSource : MediaSource()
        class ArtistSource(val artist: AnArtist?) : MediaSource()
        object AllMediasSource : MediaSource()
        class PlaylistSource(val playlist: AnPlaylist?) : MediaSource()
    }
}
