/*
 * Loads an item list for an offline screen from a provider that subclasses supply, and publishes
 * it through results. The provider method used (all, downloads or externals) depends on the
 * selected source kind. A load runs at construction and again whenever the kind changes, and the
 * previous load is cancelled first. Events from AnCoreManager also trigger reloads, query loads
 * and auto-completion submissions. For any kind except Secondary, a load first checks media or
 * storage permissions; if they are missing, it asks once and emits an empty list.
 */
package com.dalsarel.anplayer.fragment.offline.base

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import com.dalsarel.anplayer.manager.AnCoreManager
import com.dalsarel.anplayer.manager.AnLogger
import com.dalsarel.media_manager.AnMediaPlayerManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@Suppress("UNCHECKED_CAST")
abstract class OfflineFragmentViewModel<T : Any>(application: Application) : BaseViewModel(application) {
    private var sourceKind: SourceKind = SourceKind.Primary
    /**
     * Holds only the load started in init or selectMediaSource. Loads launched from
     * collectUiEvents run in the caller's scope and are not cancelled through this.
     */
    private var sourceLoadJob: Job? = null

    sealed class SourceKind {
        object Primary : SourceKind()
        object Secondary : SourceKind()
        object Fallback : SourceKind()
    }

    val sourceKinds = MutableStateFlow(listOf(
            SourceKind.Primary,
            SourceKind.Secondary,
            SourceKind.Fallback
    ))

    /**
     * The default null source makes getResultFromSource return an empty list.
     */
    open suspend fun getMediaSource(query: String?): AnMediaPlayerManager.ListProvider<T>? = null

    /**
     * Subclass hook applied to the fetched list just before it is emitted.
     */
    open fun asResultList(data: List<T>): List<T> {
        return data
    }

    @Suppress("MemberVisibilityCanBePrivate")
    protected var permissionRequested = false
    @Suppress("MemberVisibilityCanBePrivate")
    protected var query = null as String?
    @Suppress("MemberVisibilityCanBePrivate")
    val results = MutableStateFlow(listOf<T>())

    val playlistDao = AnMediaPlayerManager.DefaultAnPlaylistDao
    val mediaDao = AnMediaPlayerManager.DefaultAnMediaDao
    val artistDao = AnMediaPlayerManager.DefaultAnArtistDao

    init {
        sourceLoadJob = viewModelScope.launch {
            loadData(query)
        }
    }

    fun selectMediaSource(kind: SourceKind) {
        sourceKind = kind
        // Cancelling first stops an older, slower load from emitting after the new one.
        sourceLoadJob?.cancel()
        sourceLoadJob = viewModelScope.launch {
            loadData(query)
        }
    }

    /**
     * Returns an empty list when the source is null, the provider returns null, or the provider
     * throws. Exceptions are logged.
     */
    private suspend fun getResultFromSource(source: AnMediaPlayerManager.ListProvider<T>?, kind: SourceKind): List<T> {
        return runCatching {
            when (kind) {
                SourceKind.Primary -> source?.all()
                SourceKind.Secondary -> source?.downloads()
                SourceKind.Fallback -> source?.externals()
            }
        }
            .onFailure { AnLogger.logError(it) }
            .getOrNull() ?: emptyList()
    }

    open suspend fun getAutoCompletions(data: List<T>, query: String?) = null as List<String>?

    private suspend fun submitAutoCompletions(query: String?) {
        // Completions are built from the last emitted results, not from a fresh load for this
        // query. A failure or null result submits nothing.
        runCatching {
            getAutoCompletions(results.value, query)
        }
            .onFailure { AnLogger.logError(it) }
            .getOrNull()
            ?.let { AnCoreManager.submitAutoCompletions(it) }
    }

    override fun collectUiEvents(context: Context, scope: CoroutineScope) {
        scope.launch {
            launch {
                // collectLatest cancels an unfinished reload when a new request arrives, so the
                // cancelled request never reaches consume().
                AnCoreManager.consumeRequests.collectLatest {
                    reloadData()
                    it.consume()
                }
            }
            launch {
                AnCoreManager.autoCompletionRequests.collectLatest {
                    loadData(it)
                }
            }
            launch {
                AnCoreManager.autoCompletionQueries.collectLatest {
                    submitAutoCompletions(it)
                }
            }
        }
    }

    private suspend fun loadData(query: String?) {
        AnCoreManager.loaderDuring {
            // Stored before the permission check, so reloadData repeats this query even if this
            // load stops early.
            this@OfflineFragmentViewModel.query = query

            // Read once, so a kind change during the load cannot mix the permission check and the
            // fetch.
            val kind = sourceKind
            if (kind != SourceKind.Secondary) // only secondary source does not require permissions
                // Both accesses must be granted; missing either one counts as denied. From Android 13
                // the media permissions replace the storage ones, which are never granted there.
                if (!(if (Build.VERSION.SDK_INT >= 33) arrayOf(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO)
                        else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        .all { ContextCompat.checkSelfPermission(getApplication(), it) == PackageManager.PERMISSION_GRANTED }) {

                    // The permission request is made at most once per view model. Later denied
                    // loads only clear the list.
                    if (!permissionRequested) {
                        permissionRequested = true
                        AnCoreManager.requestStoragePermission()
                    }
                    // Clears results so items from an earlier permitted load are not left showing.
                    results.emit(emptyList())
                    return@loaderDuring
                }

            val media = runCatching {
                getMediaSource(query)
            }
                .onFailure { AnLogger.logError(it) }.getOrNull()

            val resultFromSource = getResultFromSource(media, kind)
            // Throws if this load was cancelled while fetching, so a superseded load never
            // overwrites newer results.
            currentCoroutineContext().ensureActive()
            results.emit(asResultList(resultFromSource))
        }
    }

    /**
     * Repeats the last query stored by any load, under the current source kind.
     */
    internal suspend fun reloadData() =
        loadData(query)
}
