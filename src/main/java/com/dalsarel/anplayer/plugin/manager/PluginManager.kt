/*
 * Manages installed extension plugins. Installation unpacks a zip holding a plugin binary and a
 * JSON config, checks that the config targets a supported version, writes the binary under the app
 * files directory and stores every config as one JSON list in shared preferences, mirrored by the
 * plugins StateFlow. Loading an extractor goes from its code to the plugin that declares it, then
 * to that plugin's file, then to a cached factory wrapping a DexClassLoader, which loads the class
 * named in the config. Install, delete and extractor loading run under pluginsModifyMutex on an IO
 * scope. The init block loads the stored list under that same mutex, so those operations wait for
 * it. Background failures are emitted to errors, not thrown.
 */
package com.dalsarel.anplayer.plugin.manager

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.core.content.edit
import appcontext.AppContextHolder
import com.dalsarel.anplayer.plugin.manager.exception.ExtractorNotFoundException
import com.dalsarel.anplayer.plugin.manager.exception.PluginFileNotFoundException
import com.dalsarel.anplayer.plugin.manager.exception.PluginNotCompatibleException
import com.dalsarel.anplayer.plugin.manager.exception.PluginNotValidException
import com.dalsarel.anplayer.plugin.manager.model.PluginConfig
import com.dalsarel.anplayer.plugin.manager.model.PluginMediaExtractorConfig
import com.dalsarel.anplayer.plugin.manager.model.PluginUpdateConfig
import com.dalsarel.http.HttpClient
import dalvik.system.DexClassLoader
import java.io.File
import java.io.InputStream
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import java.util.zip.ZipInputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

object PluginManager {
    /**
     * Compared case-insensitively against whole entry names, so these entries must sit at the
     * archive root.
     */
    private const val ZIP_ENTRY_PLUGIN = "plugin"
    private const val ZIO_ENTRY_CONFIG = "config"
    private const val PATH_DEX = "dex"
    private const val PATH_PLUGINS_CACHE = "plugins_cache"
    private const val PATH_PLUGINS = "plugins"
    private const val PREF_GROUP = "app_plugins_preferences"
    private const val PREF_JSON = "plugins_shared_pref_json"
    private const val PREF_COOKIES_RESOLVE = "plugins_shared_pref_cookie_resolve_extractor_"
    /**
     * A plugin's targetPluginVersion must equal one of these strings exactly; no range or ordering
     * is applied.
     */
    private val VERSION = arrayOf("1.59.0")

    /**
     * Reused across getMediaExtractor calls and matched by plugin file path; invalidateFactory
     * drops an entry when its file is replaced or deleted, so an old class loader is not reused.
     */
    private val cachedFactories = arrayListOf<MediaExtractorFactory>()

    /**
     * These flows have no replay, so emit suspends until current collectors take the value, and a
     * value emitted while nothing collects is lost.
     */
    private val _pluginDeleted = MutableSharedFlow<PluginConfig>()
    val pluginDeleted: SharedFlow<PluginConfig> get() = _pluginDeleted

    private val _pluginInstalled = MutableSharedFlow<PluginConfig>()
    val pluginInstalled: SharedFlow<PluginConfig> get() = _pluginInstalled

    private val _pluginUpdated = MutableSharedFlow<PluginConfig>()
    val pluginUpdated: SharedFlow<PluginConfig> get() = _pluginUpdated

    /**
     * In-memory copy of the persisted config list; savePlugins updates it and the preference
     * together.
     */
    private val _plugins = MutableStateFlow(emptyList<PluginConfig>())
    val plugins: StateFlow<List<PluginConfig>> get() = _plugins

    private val _errors = MutableSharedFlow<Throwable>()
    val errors: SharedFlow<Throwable> get() = _errors

    /**
     * Guards read-modify-write of the plugin list and plugin files; deletePluginNoLock relies on
     * its caller holding this lock.
     */
    private val pluginsModifyMutex = Mutex()

    /**
     * Resolved on first use; throws if AppContextHolder has no application yet.
     */
    private val context: Application by lazy {
        AppContextHolder.currentApplication()
            ?: throw IllegalArgumentException("Required value was null.")
    }

    /**
     * SupervisorJob keeps one failed launch from cancelling the other work in this scope.
     */
    private val managerScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    init {
        // UNDISPATCHED makes the coroutine take the mutex synchronously while the object
        // initializes, before any other caller can lock it, so later locked operations see the
        // loaded list.
        managerScope.launch(start = CoroutineStart.UNDISPATCHED) {
            pluginsModifyMutex.withLock {
                init()
            }
        }
        clearCaches()
    }

    /**
     * A missing or blank preference gives an empty list; malformed JSON throws inside the launched
     * coroutine.
     */
    private suspend fun init() {
        withContext(Dispatchers.IO) {
            val json = readPreference(PREF_JSON)

            _plugins.emit(
                value = if (json.isNotBlank())
                    Json.decodeFromString(json)
                else
                    emptyList()
            )
        }
    }

    /**
     * Removes the config, its cache directory, its plugin file and its factory, then persists the
     * shortened list. Returns quietly if the id is not listed. install passes emitDeleted = false
     * so a reinstall is reported only as an update.
     */
    internal suspend fun deletePluginNoLock(config: PluginConfig, emitDeleted: Boolean) {
        try {
            val currentList = _plugins.value.toMutableList()
            val item = currentList.find { it.id == config.id } ?: return
            if (!currentList.remove(item)) return

            getCacheDir(item).deleteRecursively()
            // The factory is dropped before the file is deleted, so nothing cached still points at
            // the removed file.
            resolveInside(getPluginsDir(), item.id).also(::invalidateFactory).delete()
            savePlugins(currentList)

            if (emitDeleted) _pluginDeleted.emit(item)
        } catch (t: Exception) {
            _errors.emit(t)
        }
    }

    /**
     * Searches every plugin in list order, and the first extractor with the code wins; throws
     * ExtractorNotFoundException when none has it.
     */
    internal fun findMediaExtractorConfigByExtractorCode(
        extractorCode: String
    ): PluginMediaExtractorConfig {
        return _plugins
            .value
            .flatMap(PluginConfig::mediaExtractorConfig)
            .firstOrNull { it.extractorCode == extractorCode }
            ?: throw ExtractorNotFoundException(extractorCode)
    }

    /**
     * Unlike findMediaExtractorConfigByExtractorCode, this returns null instead of throwing.
     */
    internal fun findPluginByMediaExtractorCode(extractorCode: String): PluginConfig? {
        return _plugins
            .value
            .firstOrNull { plugin ->
                plugin
                    .mediaExtractorConfig
                    .any { it.extractorCode == extractorCode }
            }
    }

    internal fun getCacheDir(): File {
        return File(context.cacheDir, PATH_PLUGINS_CACHE)
            .apply(File::mkdir)
    }

    /**
     * Throws PluginFileNotFoundException when the config is listed but its file is gone.
     */
    internal fun getPluginFile(config: PluginConfig): File {
        return resolveInside(getPluginsDir(), config.id)
            .apply {
                if (!exists()) {
                    throw PluginFileNotFoundException(config.id)
                }
            }
    }

    internal fun getPluginsDir(): File {
        return File(context.filesDir, PATH_PLUGINS)
            .apply {
                if (!exists()) mkdir()
            }
    }

    internal fun invalidateFactory(file: File) {
        cachedFactories.removeAll { it.equal(file) }
    }

    private fun isCompatible(config: PluginConfig): Boolean {
        return isCompatible(config.targetPluginVersion)
    }

    /**
     * A missing key yields an empty string.
     */
    internal fun readPreference(key: String): String {
        return context
            .applicationContext
            .getSharedPreferences(PREF_GROUP, Context.MODE_PRIVATE)
            .getString(key, "")
            .orEmpty()
    }

    internal fun regex(input: String, regex: String?): String? {
        if (regex == null) return null

        return runCatching {
            val pattern = Pattern.compile(regex, Pattern.DOTALL)
            val matcher = pattern.matcher(input)
            if (matcher.find())
                matcher.group()
            else
                null
        }.getOrNull()
    }

    internal suspend fun savePlugins(plugins: List<PluginConfig>) {
        // Emitted before persisting, so plugins collectors see the new list before the preference
        // is written.
        _plugins.emit(plugins)
        savePreference(
            key = PREF_JSON,
            value = Json.encodeToString(
                value = plugins
            )
        )
    }

    private fun savePreference(key: String, value: String) {
        context
            .applicationContext
            .getSharedPreferences(PREF_GROUP, Context.MODE_PRIVATE)
            .edit {
                putString(key, value)
                apply()
            }
    }

    /**
     * Walks the cache root and everything under it. TimeUnit.convert truncates, so an entry
     * changed 47 hours ago counts as 1 day and stays, while one changed 48 hours ago counts as 2
     * and is deleted. Failures go to errors.
     */
    fun clearCaches() {
        managerScope.launch {
            try {
                getCacheDir()
                    .walkTopDown()
                    .forEach { file ->
                        val diff = System.currentTimeMillis() - file.lastModified()
                        val days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)
                        if (days > 1) {
                            file.delete()
                        }
                    }
            } catch (t: Exception) {
                _errors.emit(t)
            }
        }
    }

    /**
     * Returns at once; the delete runs later under the mutex and emits pluginDeleted.
     */
    fun deletePlugin(pluginConfig: PluginConfig) {
        managerScope.launch {
            pluginsModifyMutex.withLock {
                deletePluginNoLock(pluginConfig, true)
            }
        }
    }

    /**
     * Lists extractors from all plugins that carry a loginConfig.
     */
    fun findExtractorSupportAuth(): List<PluginMediaExtractorConfig> {
        return _plugins
            .value
            .flatMap(PluginConfig::mediaExtractorConfig)
            .filter { it.loginConfig != null }
    }

    fun findPlugin(pluginId: String): PluginConfig? {
        return _plugins.value.firstOrNull { it.id == pluginId }
    }

    /**
     * Checks each plugin with a non-blank updateVersionUri by fetching a PluginUpdateConfig. A
     * plugin is included only when the offered version is greater and its target version is
     * supported. Network or parse failures skip just that plugin.
     */
    suspend fun findPluginsOutdated(): Map<PluginConfig, PluginUpdateConfig> {
        return withContext(Dispatchers.IO) {
            HashMap<PluginConfig, PluginUpdateConfig>().apply {
                _plugins.value.forEach { pluginConfig ->
                    // Check for cancellation.
                    yield()

                    if (pluginConfig.updateVersionUri.isBlank()) {
                        return@forEach
                    }

                    runCatching {
                        val response = HttpClient
                            .makeCall(
                                uri = Uri.parse(pluginConfig.updateVersionUri)
                            )

                        Json.decodeFromString<PluginUpdateConfig>(response.body)
                    }.getOrNull()?.let { updateConfig ->
                        if (
                            updateConfig.version > pluginConfig.version &&
                            isCompatible(updateConfig.targetPluginVersion)
                        ) {
                            put(pluginConfig, updateConfig)
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first extractor, across plugins in list order, whose supportRegex finds a
     * non-blank match in the URI. Since install puts new plugins at index 0, the most recently
     * installed plugin is checked first.
     */
    suspend fun findSupportMediaExtractorForUri(uri: Uri): PluginMediaExtractorConfig? {
        return withContext(Dispatchers.IO) {
            val uriString = uri.toString()

            _plugins
                .value
                .flatMap(PluginConfig::mediaExtractorConfig)
                .firstOrNull { extractor ->
                    regex(uriString, extractor.supportRegex)?.isNotBlank() == true
                }
        }
    }

    suspend fun getMediaExtractor(
        extractorCode: String
    ): MediaExtractorSource {
        return withContext(Dispatchers.IO) {
            // Held while loading, so an install or delete cannot replace or remove the file
            // mid-load.
            pluginsModifyMutex.withLock {
                val config = findPluginByMediaExtractorCode(extractorCode)
                    ?: throw ExtractorNotFoundException(extractorCode)

                val file = getPluginFile(config)

                // A new loader uses the private "dex" app directory for optimized output and this
                // class's loader as parent, so plugin classes resolve host types through it.
                val factory = cachedFactories.firstOrNull { it.equal(file) }
                    ?: MediaExtractorFactory(
                        file = file,
                        loader = DexClassLoader(
                            /* dexPath = */ file.absolutePath,
                            /* optimizedDirectory = */ context.getDir(PATH_DEX, 0).absolutePath,
                            /* librarySearchPath = */ null,
                            /* parent = */ this::class.java.classLoader
                        ),
                        cacheDir = getCacheDir(config)
                    ).apply(cachedFactories::add)

                factory.create(
                    findMediaExtractorConfigByExtractorCode(extractorCode)
                )
            }
        }
    }

    /**
     * Cookies are stored per extractor under the prefix key plus the code; returns null when
     * nothing is stored.
     */
    internal fun getResolveCookies(extractorCode: String): List<IssueResolveMap>? {
        val key = PREF_COOKIES_RESOLVE + extractorCode

        val json = readPreference(key).takeIf(String::isNotBlank)
        return if (json != null)
            Json.decodeFromString(json)
        else
            null
    }

    /**
     * Scans every entry; if a name repeats, the last entry wins. Both entries must be present or
     * PluginNotValidException is reported.
     */
    fun install(inputStream: InputStream) = run {
        managerScope.launch {
            try {
                val zipInputStream = ZipInputStream(inputStream)

                var resolvedPlugin: ByteArray? = null
                var resolvedConfig: ByteArray? = null

                var entry = zipInputStream.nextEntry
                while (entry != null) {
                    if (entry.name.equals(ZIP_ENTRY_PLUGIN, ignoreCase = true)) {
                        resolvedPlugin = zipInputStream.readBytes()
                    } else if (entry.name.equals(ZIO_ENTRY_CONFIG, ignoreCase = true)) {
                        resolvedConfig = zipInputStream.readBytes()
                    }

                    entry = zipInputStream.nextEntry
                }

                if (resolvedConfig == null || resolvedPlugin == null) {
                    throw PluginNotValidException()
                }

                // join makes this coroutine wait for the byte-level install to finish.
                install(configBytes = resolvedConfig, pluginBytes = resolvedPlugin).join()
            } catch (t: Exception) {
                _errors.emit(t)
            }
        }
    }

    /**
     * Keeps one cookie string per authority: an existing entry for the same authority is removed
     * and the new one appended. Example: [a.com, b.com] set for a.com becomes [b.com, a.com]. A
     * URI with no authority is ignored.
     */
    fun setResolveCookies(
        extractorCode: String,
        uri: Uri,
        cookieString: String,
    ) {
        val authority = uri.authority ?: return

        val list = getResolveCookies(extractorCode)
            .orEmpty()
            .toMutableList()

        list.removeAll {
            it.authority == authority
        }
        list.add(
            IssueResolveMap(
                authority = authority,
                cookieString = cookieString,
            )
        )

        val key = PREF_COOKIES_RESOLVE + extractorCode
        savePreference(
            key = key,
            value = Json.encodeToString(list)
        )
    }

    /**
     * Compatibility is checked before taking the lock. If the id is already installed, the old
     * plugin is deleted without emitting, then the new config is put first and pluginUpdated is
     * emitted instead of pluginInstalled.
     */
    internal fun install(
        configBytes: ByteArray,
        pluginBytes: ByteArray
    ) = run {
        managerScope.launch {
            try {
                val pluginConfig = Json.decodeFromString<PluginConfig>(
                    string = configBytes.decodeToString()
                )

                if (!isCompatible(pluginConfig)) {
                    throw PluginNotCompatibleException(pluginConfig.id)
                }

                pluginsModifyMutex.withLock {
                    var isExisting = false

                    _plugins.value.firstOrNull { it.id == pluginConfig.id }?.let {
                        deletePluginNoLock(it, false)
                        isExisting = true
                    }

                    // Built from the list read after the deletion, so the old entry for this id is
                    // already gone.
                    _plugins.value.toMutableList().apply {
                        add(
                            index = 0,
                            element = pluginConfig
                        )

                        val file = resolveInside(getPluginsDir(), pluginConfig.id)
                        file.outputStream().use { stream ->
                            stream.write(pluginBytes)
                        }
                        // On reinstall, deletePluginNoLock has already removed the old read-only
                        // file, so writing the new one is not blocked.
                        file.setReadOnly()
                        // Drops any factory cached for this path so the next load uses the new
                        // bytes.
                        invalidateFactory(file)

                        savePlugins(this)

                        if (isExisting) _pluginUpdated.emit(pluginConfig)
                        else _pluginInstalled.emit(pluginConfig)
                    }
                }
            } catch (t: Exception) {
                _errors.emit(t)
            }
        }
    }

    /**
     * Exact string membership in VERSION.
     */
    private fun isCompatible(version: String): Boolean {
        return version in VERSION
    }

    /**
     * Rejects names that would land anywhere but directly inside base. For example, "../x"
     * resolves next to base and "a/b" resolves under base/a; both throw PluginNotValidException.
     */
    private fun resolveInside(base: File, name: String): File {
        val file = File(base, name)
        if (file.canonicalFile.parentFile != base.canonicalFile) {
            throw PluginNotValidException()
        }
        return file
    }

    /**
     * Gives each plugin its own cache subdirectory, named by its validated id.
     */
    internal fun getCacheDir(pluginConfig: PluginConfig): File {
        return resolveInside(getCacheDir(), pluginConfig.id).apply(File::mkdir)
    }

    @Serializable
    data class IssueResolveMap(
        val authority: String,
        val cookieString: String,
    )

    /**
     * One factory per plugin file. It holds that file's class loader and caches loaded classes by
     * fully qualified name, so repeated create calls load each class once.
     */
    class MediaExtractorFactory(
        private val file: File,
        private val loader: DexClassLoader,
        private val cacheDir: File,
    ) {
        private val cachedClasses = hashMapOf<String, Class<*>>()

        fun create(config: PluginMediaExtractorConfig): MediaExtractorSource {
            // Example: packageName "p.q" and extractorName "E" give "p.q.E".
            val fullName = "${config.packageName}.${config.extractorName}"
            val clazz = cachedClasses.getOrPut(
                key = fullName,
                defaultValue = { loader.loadClass(fullName) }
            )

            // A new source is built on every call; only the Class object is reused.
            return MediaExtractorSource(
                config = config,
                classRef = clazz,
                cacheDir = cacheDir,
            )
        }

        /**
         * Matches on the path string as given, not on the canonical file.
         */
        fun equal(other: File): Boolean {
            return file.path == other.path
        }
    }
}
