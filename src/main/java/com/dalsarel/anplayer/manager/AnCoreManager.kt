package com.dalsarel.anplayer.manager

import android.net.Uri
import com.dalsarel.anplayer.helper.MediaStreamHelper
import com.dalsarel.anplayer.plugin.manager.MediaExtractorSource
import com.dalsarel.anplayer.plugin.manager.PluginManager
import com.dalsarel.anplayer.plugin.media.AnMediaExtractor
import com.dalsarel.local_account_manager.LocalAccountManager
import com.dalsarel.local_account_manager.model.LocalAccount
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

object AnCoreManager {

    /**
     * The callback receives the running count, starting at 1 on the first consume().
     */
    class ConsumeCounter(private val consumeCallback: (Int) -> Unit) {
        private var count = 0
        fun consume() {
            consumeCallback(++count)
        }
    }

    sealed class Event2 {
        object Idle : Event2()
        object Busy : Event2()
        object Done : Event2()
    }

    /**
     * This scope is never cancelled, so it lives as long as the process, like the object.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    private var searchQuery: String? = null
        set(value) {
            field = value
        }

    val extractor = MutableStateFlow<AnMediaExtractor?>(null)
    var extractorSource: MediaExtractorSource? = null
        private set

    /**
     * These shared flows have no replay, so a value emitted while nothing collects is dropped.
     */
    val consumeRequests = MutableSharedFlow<ConsumeCounter>()
    val fullScreen = MutableStateFlow(false)

    val autoCompletionRequests = MutableSharedFlow<String?>()
    /**
     * As a StateFlow, emitting a list equal to the current one does not notify collectors.
     */
    val autoCompletions: MutableStateFlow<List<String>> = MutableStateFlow(value = emptyList())

    val autoCompletionQueries = MutableSharedFlow<String?>()

    val permissionGranted = MutableStateFlow(false)

    val actions = MutableSharedFlow<Event2>()

    val browserUris = MutableSharedFlow<Uri>()

    val downloads = MutableSharedFlow<MediaStreamHelper.RequestMediaDownload?>()

    val refreshRequests = MutableSharedFlow<Unit>()

    val activeAccount = MutableStateFlow<LocalAccount?>(null)

    init {
        scope.launch {
            launch {
                LocalAccountManager.currentAccount.collectLatest { account ->
                    // The account is only active when it belongs to the current extractor.
                    activeAccount.value =
                        if (account?.service == extractor.value?.extractorCode) account else null
                    // Rebuilds the current extractor after an account switch, so the new instance
                    // is created while that account is current.
                    setMediaExtractor(extractor.value?.extractorCode)
                }
            }
            launch { collectExtractorCode() }
            launch { collectPluginUpdated() }
            launch { collectPluginDeleted() }
            launch { collectPluginInstalled() }
        }
    }

    fun search(query: String?) {
        // Clearing an already empty search is a no-op.
        if (query == null && searchQuery.isNullOrEmpty()) return
        searchQuery = query
        scope.launch { autoCompletionRequests.emit(query) }
    }

    fun askForAutoCompletions(query: String?) {
        scope.launch {
            autoCompletionQueries.emit(query)
        }
    }

    fun submitAutoCompletions(autoCompletions: List<String>) {
        scope.launch {
            this@AnCoreManager.autoCompletions.emit(autoCompletions)
        }
    }

    fun requestFullScreen(isFullScreen: Boolean) {
        scope.launch { fullScreen.emit(isFullScreen) }
    }

    fun requestCameraPermission() {
        scope.launch {
            actions.emit(Event2.Idle)
        }
    }

    fun requestOverlayPermission() {
        scope.launch {
            actions.emit(Event2.Busy)
        }
    }

    fun requestStoragePermission() {
        scope.launch {
            actions.emit(Event2.Done)
        }
    }

    fun openInternalBrowser(uri: Uri) {
        scope.launch { browserUris.emit(uri) }
    }

    fun download(requestMediaDownload: MediaStreamHelper.RequestMediaDownload?) {
        scope.launch { downloads.emit(requestMediaDownload) }
    }

    fun invalidateCurrentExtractor(uri: Uri, extractorCode: String?) {
        scope.launch { setMediaExtractor(extractorCode) }
    }

    fun refresh() {
        scope.launch { refreshRequests.emit(Unit) }
    }

    private suspend fun collectExtractorCode() {
        // Recomputes the active account whenever the extractor changes, the mirror of the account
        // collector above.
        extractor.collectLatest { mediaExtractor ->
            val account = LocalAccountManager.currentAccount.value
            activeAccount.value =
                if (account?.service == mediaExtractor?.extractorCode) account else null
        }
    }

    private suspend fun collectPluginUpdated() {
        PluginManager.pluginUpdated.collectLatest {
            setMediaExtractor(extractor.value?.extractorCode)
        }
    }

    private suspend fun collectPluginDeleted() {
        PluginManager.pluginDeleted.collectLatest {
            // After any deletion, falls back to the default. If no plugins remain, this clears the
            // extractor.
            setMediaExtractor(defaultExtractorCode())
        }
    }

    private suspend fun collectPluginInstalled() {
        PluginManager.pluginInstalled.collectLatest {
            // An install only fills an empty slot and never replaces an extractor already chosen.
            if (extractor.value == null) setMediaExtractor(defaultExtractorCode())
        }
    }

    /**
     * The first extractor config of the first installed plugin, or null when no plugin or config
     * exists.
     */
    private fun defaultExtractorCode(): String? =
        PluginManager.plugins.value.firstOrNull()?.mediaExtractorConfig?.firstOrNull()?.extractorCode

    /**
     * A null code clears the extractor. Any exception from lookup or creation also clears it and
     * is logged instead of thrown, so the collectors that call this keep running.
     */
    private suspend fun setMediaExtractor(extractorCode: String?) {
        try {
            if (extractorCode == null) {
                extractor.value = null
                return
            }
            val source = PluginManager.getMediaExtractor(extractorCode)
            // extractorSource is set before create(), so it keeps the last resolved source even if
            // create() fails. It is never reset when the code is null.
            extractorSource = source
            extractor.value = source.create()
        } catch (t: Exception) {
            extractor.value = null
            AnLogger.logError(t)
        }
    }

    /**
     * The false value is emitted in finally, so it is sent even when block throws or is cancelled.
     * Both emits are launched on the scope rather than awaited, so block runs without waiting for
     * them.
     */
    suspend fun <T> loaderDuring(block: suspend () -> T): T {
        try {
            scope.launch { permissionGranted.emit(true) }
            return block()
        } finally {
            scope.launch { permissionGranted.emit(false) }
        }
    }

}
