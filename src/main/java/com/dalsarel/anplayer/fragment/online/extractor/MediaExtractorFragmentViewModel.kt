/*
 * Backs a screen that shows a paged list of media descriptors, taken from a plug-in media
 * extractor. setMediaExtractor turns the current plug-in plus sourceType, uri and searchQuery into
 * one list extractor, and then invalidates the paging source. Each new paging source pulls its
 * pages by calling next() on whichever extractor is current at that moment. The plug-in can be
 * changed by the global extractor flow, a search or a refresh request, and each of these ends by
 * invalidating the list. sourceType, uri, searchQuery and extractorCode must be set before init()
 * is called, because init() reads them when it builds the first extractor.
 */
package com.dalsarel.anplayer.fragment.online.extractor

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.dalsarel.anplayer.manager.AnCoreManager
import com.dalsarel.anplayer.manager.AnLogger
import com.dalsarel.anplayer.plugin.manager.PluginManager
import com.dalsarel.anplayer.plugin.media.AnMediaExtractor
import com.dalsarel.anplayer.plugin.media.extractor.Extractor
import com.dalsarel.anplayer.plugin.media.extractor.exception.NotImplementedExtractorException
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.MediaDescriptor
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.MediaTrackDescriptor
import com.dalsarel.components.view.listview.PagingListView
import com.dalsarel.media_manager.AnMediaPlayerManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import base.BaseViewModel

class MediaExtractorFragmentViewModel(application: Application) : BaseViewModel(application) {
    private var extractor: Extractor<out MediaDescriptor>? = null
    var mediaExtractor: AnMediaExtractor? = null
    private var pagingSource: PagingListView.ListPagingSource<MediaDescriptor>? = null
    var sourceType: Byte = 1 // 1 feed, 2 category, 3 album, 4-7 account lists, 8 author
    var uri: Uri? = null // album, author or category uri
    var active = false
    var searchQuery: String? = null
    var extractorCode: String? = null
    /**
     * Holds the refresh request from consumeRequests until the next page load finishes, so that
     * the requester is told only once.
     */
    private var refreshHandle: AnCoreManager.ConsumeCounter? = null

    init {
        viewModelScope.launch {
            // Acts only while active. collectLatest drops a switch that is still pending when a
            // newer extractor arrives.
            launch { AnCoreManager.extractor.collectLatest { if (active) setMediaExtractor(it) } }
        }
    }

    val layoutState = MutableStateFlow("list")

    /**
     * Pages hold 5 items, and a load starts when the user is within 10 items of the end.
     */
    val pagingFlow: Flow<PagingData<MediaDescriptor>> = Pager(
        config = PagingConfig(pageSize = 5, prefetchDistance = 10),
    ) {
        // The Pager makes a new source on each invalidate. That source reads the extractor field
        // at load time, so it sees the latest assignment. Errors from next() and from loaderDuring
        // are logged and give an empty page.
        PagingListView.ListPagingSource<MediaDescriptor> {
            val list = try {
                AnCoreManager.loaderDuring {
                    try {
                        extractor?.next()
                    } catch (ex: Throwable) {
                        AnLogger.logError(ex)
                        null
                    } ?: emptyList()
                }
            } catch (ex: Throwable) {
                AnLogger.logError(ex)
                null
            } ?: emptyList()
            // The request is consumed after the first load that follows it. Setting the field to
            // null stops later pages from consuming it again.
            refreshHandle?.consume()
            refreshHandle = null
            list
        }.also {
            pagingSource = it
        }
    }.flow.cachedIn(viewModelScope)

    fun init() {
        // The arguments' extractor: the current one when it has that code, else one made from its plug-in.
        viewModelScope.launch { setMediaExtractor(AnCoreManager.extractor.value?.takeIf { it.extractorCode == extractorCode } ?: extractorCode?.let { runCatching { PluginManager.getMediaExtractor(it).create() }.onFailure(AnLogger::logError).getOrNull() }) }
    }

    /**
     * An empty query, or no plug-in, gives an empty list without calling the plug-in.
     */
    private suspend fun getAutoCompletions(query: String) = if (query.isEmpty() || mediaExtractor == null) {
        emptyList()
    } else try {
        mediaExtractor?.getAutoCompleteExtractor(query)?.next()
    } catch (ex: Throwable) {
        AnLogger.logError(ex)
        null
    } ?: emptyList()

    /**
     * The new list extractor is assigned before the invalidation, so the source built next reads
     * it and not the old one. A null plug-in leaves the extractor null, and every page comes back
     * empty.
     */
    private suspend fun setMediaExtractor(mediaExtractor: AnMediaExtractor?) {
        this.mediaExtractor = mediaExtractor
        this.extractor = mediaExtractor?.let { getExtractor(sourceType, it, uri, searchQuery) }
        layoutState.emit(mediaExtractor?.layout ?: "list")
        pagingSource?.invalidate()
    }

    override fun collectUiEvents(context: Context, scope: CoroutineScope) {
        scope.launch {
            launch {
                AnCoreManager.autoCompletionQueries.collectLatest {
                    // A null query is treated as "", which submits an empty list.
                    AnCoreManager.submitAutoCompletions(getAutoCompletions(it.orEmpty()))
                }
            }

            // Search requests are only wired up for the feed, where sourceType is 1.
            if (sourceType == 1.toByte()) {
                launch {
                    AnCoreManager.autoCompletionRequests.collectLatest {
                        mediaExtractor?.let { mediaExtractor ->
                            searchQuery = it
                            // This runs in viewModelScope, so it is not cancelled when the next
                            // request restarts the collectLatest block.
                            viewModelScope.launch { search(it.orEmpty(), mediaExtractor) }
                        }
                    }
                }
            }

            launch {
                AnCoreManager.consumeRequests.collectLatest {
                    refreshHandle = it
                    // A refresh rebuilds the list extractor from the same plug-in and current
                    // settings.
                    setMediaExtractor(mediaExtractor)
                }
            }
        }
    }

    @Suppress("IMPLICIT_CAST_TO_ANY")
    private suspend fun getExtractor(
        type: Byte,
        extractor: AnMediaExtractor,
        uri: Uri?,
        query: String?
    ): Extractor<out MediaDescriptor>? = try {
        // A non-empty query wins over sourceType. For example, type 3 with an album uri and the
        // query "x" gives the search extractor. The uri-based types 8, 2 and 3 give null when uri
        // is null. Unknown types give null as well.
        when {
            !query.isNullOrEmpty() -> extractor.getSearchExtractor(query)
            else -> when (type.toInt()) {
                8 -> uri?.let { extractor.getAuthorExtractor(it) }
                2 -> uri?.let { extractor.getCategoryExtractor(it) }
                3 -> uri?.let { extractor.getAlbumExtractor(it) }

                1 -> extractor.getFeedExtractor()

                4 -> extractor.getAccountExtractor()?.getAlbumsExtractor()
                5 -> extractor.getAccountExtractor()?.getHistoryExtractor()
                6 -> extractor.getAccountExtractor()?.getFollowingExtractor()
                7 -> extractor.getAccountExtractor()?.getSubscribedTracksExtractor()

                else -> null
            }
        }
    } catch (ex: Throwable) {
        AnLogger.logError(ex)
        null
    }

    private suspend fun search(query: String, mediaExtractor: AnMediaExtractor) {
        try {
            // An empty query goes back to the feed extractor.
            extractor = if (query.isNotEmpty()) {
                mediaExtractor.getSearchExtractor(query)
            } else {
                mediaExtractor.getFeedExtractor()
            }
            // The list is only invalidated when the new extractor was obtained. If the call
            // throws, the field and the list stay as they were.
            pagingSource?.invalidate()
        } catch (ex: Throwable) {
            AnLogger.logError(ex)
        }
    }

    fun play(mediaExtractor: AnMediaExtractor, mediaTrack: MediaTrackDescriptor) {
        viewModelScope.launch {
            try {
                AnCoreManager.loaderDuring {
                    try {
                        // A null track extractor plays nothing. A plug-in that does not implement
                        // track extraction opens the track uri in the internal browser instead.
                        mediaExtractor.getMediaTrackExtractor(mediaTrack.uri)?.let {
                            AnMediaPlayerManager.play(it)
                        }
                    } catch (ex: NotImplementedExtractorException) {
                        AnCoreManager.openInternalBrowser(mediaTrack.uri)
                    }
                }
            } catch (ex: Throwable) {
                AnLogger.logError(ex)
            }
        }
    }
}
