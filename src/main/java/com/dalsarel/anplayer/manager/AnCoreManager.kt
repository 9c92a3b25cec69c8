package com.dalsarel.anplayer.manager

import android.net.Uri
import com.dalsarel.anplayer.manager.preference.AnPreferenceManager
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

    /** The manager itself, for callers written against an instance. */
    val instance: AnCoreManager get() = this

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
    /** The loading flag: set while a refresh or a loaderDuring block runs. */
    val fullScreen = MutableStateFlow(false)

    val autoCompletionRequests = MutableSharedFlow<String?>()
    /**
     * As a StateFlow, emitting a list equal to the current one does not notify collectors.
     */
    val autoCompletions: MutableStateFlow<List<String>> = MutableStateFlow(value = emptyList())

    val autoCompletionQueries = MutableSharedFlow<String?>()

    /** The full-screen flag that requestFullScreen sets. */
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
        scope.launch {
            autoCompletionRequests.emit(query)
            // A cleared search asks the screens to refresh, so the title no longer shows the query.
            if (query == null) {
                refreshRequests.emit(Unit)
            }
        }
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
        permissionGranted.value = isFullScreen
    }

    fun requestCameraPermission() {
        scope.launch {
            actions.emit(Event2.Done)
        }
    }

    fun requestOverlayPermission() {
        scope.launch {
            actions.emit(Event2.Idle)
        }
    }

    fun requestStoragePermission() {
        scope.launch {
            actions.emit(Event2.Busy)
        }
    }

    fun openInternalBrowser(uri: Uri) {
        scope.launch { browserUris.emit(uri) }
    }

    fun download(requestMediaDownload: MediaStreamHelper.RequestMediaDownload?) {
        scope.launch { downloads.emit(requestMediaDownload) }
    }

    /**
     * Stores the cookies gathered while resolving a captcha for the current extractor, then
     * recreates it from its source.
     */
    fun invalidateCurrentExtractor(uri: Uri, cookieString: String?) {
        scope.launch {
            try {
                // Nothing to invalidate when no extractor is current; the cookies are then not
                // stored either.
                val extractor = this@AnCoreManager.extractor.value ?: return@launch
                PluginManager.setResolveCookies(extractor.extractorCode, uri, cookieString.orEmpty())
                // Recreate the extractor; on failure it is cleared.
                try {
                    this@AnCoreManager.extractor.value = extractorSource?.create()
                } catch (e: Exception) {
                    this@AnCoreManager.extractor.value = null
                    AnLogger.logError(e)
                }
            } catch (t: Throwable) {
                // Any throwable, including one from storing cookies, is logged and swallowed, so
                // callers never see a failure.
                AnLogger.logError(t)
            }
        }
    }

    /**
     * Asks every collector of consumeRequests to refresh. The loading flag stays set while fewer
     * requests were consumed than there are subscribers.
     */
    fun refresh() {
        scope.launch {
            fullScreen.value = true
            consumeRequests.emit(
                ConsumeCounter { totalConsumed ->
                    scope.launch {
                        fullScreen.value = totalConsumed < consumeRequests.subscriptionCount.value
                    }
                }
            )
        }
    }

    /**
     * Follows the selected extractor code; a null code falls back to the default one.
     */
    private suspend fun collectExtractorCode() {
        AnPreferenceManager.extractorCode.collect { code ->
            // Keeps the active account only while it belongs to the selected extractor.
            LocalAccountManager.currentAccount.value.also {
                if (it?.service != code) activeAccount.value = null
                else activeAccount.value = it
            }
            setMediaExtractor(code ?: defaultExtractorCode())
        }
    }

    /**
     * Reloads the extractor only when the updated plugin provides the active code.
     */
    private suspend fun collectPluginUpdated() {
        PluginManager.pluginUpdated.collect { config ->
            val code = extractor.value?.extractorCode ?: return@collect
            if (config.mediaExtractorConfig.any { it.extractorCode == code }) {
                setMediaExtractor(code)
            }
        }
    }

    /**
     * Only a deletion of the plugin that holds the selected extractor changes the selection, to
     * the default code (which may itself be null).
     */
    private suspend fun collectPluginDeleted() {
        PluginManager.pluginDeleted.collect { config ->
            val code = AnPreferenceManager.extractorCode.value
            if (config.mediaExtractorConfig.any { it.extractorCode == code }) {
                AnPreferenceManager.setExtractorCode(defaultExtractorCode())
            }
        }
    }

    /**
     * When no extractor is selected, an install selects the default one.
     */
    private suspend fun collectPluginInstalled() {
        PluginManager.pluginInstalled.collect {
            if (AnPreferenceManager.extractorCode.value == null) {
                AnPreferenceManager.setExtractorCode(defaultExtractorCode() ?: return@collect)
            }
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
     * The true value is set before block runs; the false emit is launched on the scope rather than
     * awaited.
     */
    suspend fun <T> loaderDuring(block: suspend () -> T): T {
        try {
            fullScreen.value = true
            return block()
        } finally {
            scope.launch { fullScreen.emit(false) }
        }
    }

}
