/*
 * Backs the playlist screen: reads, searches and edits playlists and their media through the
 * inherited playlistDao and mediaDao. Read methods log any error and return a fallback (null, an
 * empty list or false) instead of throwing. Create, delete and update run in viewModelScope and
 * call reloadData afterwards even when the change failed, so the shown list follows the stored
 * state.
 */
package com.dalsarel.anplayer.fragment.offline.playlist

import android.app.Activity
import android.app.Application
import androidx.lifecycle.viewModelScope
import com.dalsarel.anplayer.fragment.offline.base.OfflineFragmentViewModel
import com.dalsarel.anplayer.manager.AnLogger
import com.dalsarel.media_manager.AnMediaPlayerManager
import com.dalsarel.media_manager.model.AnMedia
import com.dalsarel.media_manager.model.AnPlaylist
import kotlinx.coroutines.launch

class PlaylistsMediaFragmentViewModel(application: Application) :
    OfflineFragmentViewModel<AnPlaylist>(application) {

    // Removes every media of the playlist from the device.
    private suspend fun deletePlaylistsTracks(
        activity: Activity,
        playlist: AnPlaylist
    ) {
        // One try wraps the whole loop, so the first failed deletion skips the remaining media,
        // and the error is logged rather than passed to deletePlaylist.
        try {
            playlistDao.getMedias(playlist, "").all().forEach {
                mediaDao.deleteMedia(activity, it)
            }
        } catch (error: Throwable) {
            AnLogger.logError(error)
        }
    }

    override suspend fun getAutoCompletions(
        dataCollection: List<AnPlaylist>,
        query: String?
    ): List<String>? =
        try {
            playlistDao.searchPlaylistNames(query.orEmpty(), dataCollection)
        } catch (error: Throwable) {
            AnLogger.logError(error)
            null
        }

    override suspend fun getMediaSource(query: String?): AnMediaPlayerManager.ListProvider<AnPlaylist>? =
        try {
            when {
                // A null or empty query lists all playlists; any other text goes through like.
                query.isNullOrEmpty() -> playlistDao.get()
                else -> playlistDao.like(query)
            }
        } catch (error: Throwable) {
            AnLogger.logError(error)
            null
        }

    suspend fun getAllMedias() =
        try {
            mediaDao.getMedias().all()
        } catch (error: Throwable) {
            AnLogger.logError(error)
            emptyList<AnMedia>()
        }

    suspend fun getPlaylistMedias(
        anPlaylist: AnPlaylist,
        searchQuery: String? = null
    ) = try {
        playlistDao.getMedias(anPlaylist, searchQuery.orEmpty()).all()
    } catch (error: Throwable) {
        AnLogger.logError(error)
        emptyList<AnMedia>()
    }

    suspend fun playlistExists(playlistName: String) =
        try {
            playlistDao.getInternalPlaylist(playlistName) != null
        } catch (error: Throwable) {
            AnLogger.logError(error)
            false
        }

    fun createPlaylist(name: String) {
        viewModelScope.launch {
            try {
                playlistDao.save(name)
            } catch (error: Throwable) {
                AnLogger.logError(error)
            }
            reloadData()
        }
    }

    fun deletePlaylist(
        deleteTracks: Boolean,
        activity: Activity,
        playlist: AnPlaylist
    ) {
        viewModelScope.launch {
            try {
                if (deleteTracks) {
                    deletePlaylistsTracks(activity, playlist)
                }
                // Track deletion swallows its own errors, so the playlist is still deleted when
                // some of its media could not be.
                playlistDao.deletePlaylist(playlist)
            } catch (error: Throwable) {
                AnLogger.logError(error)
            }
            reloadData()
        }
    }

    /**
     * The three lists are matched by index, and currentStates and medias must be at least as long
     * as updatedStates. Only changed entries are applied: current [true, false] with updated
     * [false, false] removes only medias[0].
     */
    fun updatePlaylist(
        updatedStates: List<Boolean>,
        currentStates: List<Boolean>,
        playlist: AnPlaylist,
        medias: List<AnMedia>
    ) {
        viewModelScope.launch {
            updatedStates.forEachIndexed { index, state ->
                if (currentStates[index] != state) {
                    // Each change has its own try, so one failed add or remove does not stop the
                    // others.
                    try {
                        if (state) {
                            playlistDao.addMedia(playlist, medias[index])
                        } else {
                            playlistDao.removeMedia(playlist, medias[index])
                        }
                    } catch (error: Throwable) {
                        AnLogger.logError(error)
                    }
                }
            }
            // Reloads once after every change has been attempted.
            reloadData()
        }
    }
}
