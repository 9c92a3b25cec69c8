/*
 * Holds the home screen's state as flows: a fixed list of navigation pages, the active media
 * extractor, the plugin extractor options and the loaded content lists with a loading flag.
 * Construction builds the pages from resources and launches collectMediaExtractor in
 * viewModelScope, while collectUiEvents starts the remaining collectors in a scope the caller
 * supplies. Loading goes through the companion load, which records the extractor, rebuilds the
 * plugin options from PluginManager.plugins, clears content when the extractor is null or changed,
 * then runs LoadContentAction inside AnCoreManager.loaderDuring. The single load steps hand this
 * view model and an ErrorHolder to separate action classes.
 */
package com.dalsarel.anplayer.fragment.home

import android.app.Application
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.manager.AnCoreManager
import com.dalsarel.anplayer.manager.AnLogger
import com.dalsarel.anplayer.plugin.manager.PluginManager
import com.dalsarel.anplayer.plugin.manager.model.PluginConfig
import com.dalsarel.anplayer.plugin.media.AnMediaExtractor
import com.dalsarel.anplayer.plugin.media.extractor.model.Category
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.AuthorDescriptor
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.MediaDescriptor
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.MediaTrackDescriptor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class HomeFragmentViewModel(application: Application) : BaseViewModel(application) {

  /**
   * One navigation tile; its id names the page and is not its position in pages.
   */
  data class Page(
    val id: Int,
    val text: String,
    val icon: Drawable
  )

  /**
   * isActive reflects currentExtractor only at the moment the option is built, so options must be
   * rebuilt after the extractor changes.
   */
  data class ExtractorOption(
    val extractorCode: String,
    val title: String,
    val isActive: Boolean,
    val iconUrl: Uri?
  )

  data class PluginExtractors(
    val pluginName: String,
    val extractors: List<ExtractorOption>
  )

  /**
   * These content lists start empty and are reset together by clearContents.
   */
  val mediaDescriptors = MutableStateFlow<List<MediaDescriptor>>(emptyList())
  val mediaTracks = MutableStateFlow<List<MediaTrackDescriptor>>(emptyList())
  val authors = MutableStateFlow<List<AuthorDescriptor>>(emptyList())
  val featuredAuthors = MutableStateFlow<List<AuthorDescriptor>>(emptyList())
  val categories = MutableStateFlow<List<Category>>(emptyList())
  val isLoading = MutableStateFlow(false)
  val currentExtractor = MutableStateFlow<AnMediaExtractor?>(null)
  /**
   * Created with no replay and no buffer, so emit waits for every current collector and a query
   * emitted while nothing collects is dropped.
   */
  val autoCompleteQueries = MutableSharedFlow<String>()
  val pages: MutableStateFlow<List<Page>>

  val pluginExtractors = MutableStateFlow<List<PluginExtractors>>(emptyList())

  /**
   * Each requireNotNull throws IllegalArgumentException if getDrawable returns null, which fails
   * construction of the view model.
   */
  init {
    val context = application

    val onlineFeeds = context.getString(R.string.an_fragment_title_online_feeds)
    val onlineFeedsIcon =
      requireNotNull(ContextCompat.getDrawable(context, R.drawable.ic_cloud_black_24dp))

    val localTracks = context.getString(R.string.an_fragment_title_local_tracks)
    val localTracksIcon =
      requireNotNull(ContextCompat.getDrawable(context, R.drawable.ic_music_note_black_24dp))

    val localTracksFavorites = context.getString(R.string.an_fragment_title_local_tracks_favorites)
    val localTracksFavoritesIcon =
      requireNotNull(ContextCompat.getDrawable(context, R.drawable.ic_favorite_black_24dp))

    val localArtists = context.getString(R.string.an_fragment_title_media_artists)
    val localArtistsIcon =
      requireNotNull(ContextCompat.getDrawable(context, R.drawable.ic_video_library_black_24dp))

    val localPlaylists = context.getString(R.string.an_option_playlists)
    val localPlaylistsIcon =
      requireNotNull(ContextCompat.getDrawable(context, R.drawable.ic_list_black_24dp))

    val onlineQr = context.getString(R.string.an_fragment_title_online_qr)
    val onlineQrIcon =
      requireNotNull(ContextCompat.getDrawable(context, R.drawable.ic_qr_code))

    // The plug-ins screen's own title names its tile.
    val plugins = context.getString(R.string.an_pref_title_service)
    val pluginsIcon =
      requireNotNull(ContextCompat.getDrawable(context, R.drawable.ic_extension_black_24dp))

    /**
     * Page ids are not contiguous: 0 to 4, then 7 and 9, so an id cannot be used as a list index.
     */
    pages = MutableStateFlow(
      listOf(
        Page(
          id = 0,
          text = onlineFeeds,
          icon = onlineFeedsIcon
        ),
        Page(
          id = 1,
          text = localTracks,
          icon = localTracksIcon
        ),
        Page(
          id = 2,
          text = localTracksFavorites,
          icon = localTracksFavoritesIcon
        ),
        Page(
          id = 3,
          text = localArtists,
          icon = localArtistsIcon
        ),
        Page(
          id = 4,
          text = localPlaylists,
          icon = localPlaylistsIcon
        ),
        Page(
          id = 7,
          text = onlineQr,
          icon = onlineQrIcon
        ),
        Page(
          id = 9,
          text = plugins,
          icon = pluginsIcon
        )
      )
    )

    /**
     * Runs in viewModelScope, so this collector lives until the view model is cleared, unlike
     * those started by collectUiEvents.
     */
    viewModelScope.launch {
      launch { collectMediaExtractor() }
    }
  }

  /**
   * These collectors live only as long as the given scope, and each call starts a new set, so
   * calling twice on one live scope runs them twice.
   */
  override fun collectUiEvents(context: Context, scope: CoroutineScope) {
    scope.launch {
      launch { collectQueryForAutoCompletions() }
      launch { collectRefresh() }
      launch { CollectSearchAction(this@HomeFragmentViewModel).run() }
      launch { collectPlugins() }
    }
  }

  /**
   * Returns a new list with one group appended after the plugin groups; the input is not changed.
   * For two plugin groups the result has three, the last holding the single inactive
   * "INSTALL_PLUGIN" option under the app's name.
   */
  fun addInstallPluginOption(context: Context, list: List<PluginExtractors>): List<PluginExtractors> = list.toMutableList().apply {
    add(
      PluginExtractors(
        pluginName = context.getString(R.string.an_app_name),
        extractors = listOf(
          ExtractorOption(
            extractorCode = "INSTALL_PLUGIN",
            title = context.getString(R.string.an_plugin_install),
            isActive = false,
            iconUrl = Uri.parse(context.getString(R.string.an_homepage_plugins_icon_uri))
          )
        )
      )
    )
  }

  /**
   * A mutable list of throwables that is passed to the individual load steps.
   */
  class ErrorHolder {
    val errors = mutableListOf<Throwable>()
  }

  /**
   * Also turns the loading flag off. Emitting to a MutableStateFlow does not suspend, and a value
   * equal to the current one is not sent again to collectors.
   */
  suspend fun clearContents() {
    isLoading.emit(false)
    categories.emit(emptyList())
    authors.emit(emptyList())
    featuredAuthors.emit(emptyList())
    mediaDescriptors.emit(emptyList())
    mediaTracks.emit(emptyList())
  }

  suspend fun initExtractors(
    pluginConfigs: List<PluginConfig>
  ) {
    // On any exception the error is logged and pluginExtractors keeps its previous value.
    runCatching {
      val extractors = addInstallPluginOption(
        context = getApplication(),
        list = toPluginExtractors(pluginConfigs)
      )
      pluginExtractors.emit(extractors)
    }.onFailure { AnLogger.logError(it) }
  }

  /**
   * Each plugin becomes one group named by its id. With the current extractor code "a" and a
   * plugin offering "a" and "b", only "a" is active.
   */
  fun toPluginExtractors(pluginConfigs: List<PluginConfig>): List<PluginExtractors> =
    pluginConfigs.map { plugin ->
      PluginExtractors(
        pluginName = plugin.id,
        extractors = plugin.mediaExtractorConfig.map { extractor ->
          ExtractorOption(
            extractorCode = extractor.extractorCode,
            title = extractor.extractorTitle,
            isActive = currentExtractor.value?.extractorCode == extractor.extractorCode,
            iconUrl = extractor.iconUrl?.let { Uri.parse(it) }
          )
        }
      )
    }

  /**
   * Returns the launched Job without waiting for the selection to finish.
   */
  fun selectExtractor(option: ExtractorOption) = viewModelScope.launch { SelectExtractorCoroutine(this@HomeFragmentViewModel, option)() }
  /**
   * Does nothing and returns null when no extractor is selected; otherwise returns the launched
   * Job.
   */
  fun play(descriptor: MediaDescriptor) = currentExtractor.value?.let { viewModelScope.launch { PlayCoroutine(it, descriptor)() } }
  fun refresh(counter: AnCoreManager.ConsumeCounter) = viewModelScope.launch { RefreshCoroutine(this@HomeFragmentViewModel, counter)() }
  suspend fun updatePlugins(plugins: List<PluginConfig>) = initExtractors(plugins)
  suspend fun load(extractor: AnMediaExtractor?) = load(this, extractor)
  suspend fun loadCategories(errors: ErrorHolder, extractor: AnMediaExtractor) = LoadCategoriesAction(this, errors, extractor).run()
  suspend fun loadTopAuthors(errors: ErrorHolder, extractor: AnMediaExtractor) = LoadTopAuthorsCoroutine(this, errors, extractor)()
  suspend fun loadHomeFeeds(errors: ErrorHolder, extractor: AnMediaExtractor) = loadHomeFeeds(errors, extractor, this)
  suspend fun loadFollowingAuthors(errors: ErrorHolder, extractor: AnMediaExtractor) = loadFollowingAuthors(this, errors, extractor)
  suspend fun loadSubscribedVideos(errors: ErrorHolder, extractor: AnMediaExtractor) = loadSubscribedVideos(this, errors, extractor)

  companion object {
    @JvmStatic
    suspend fun load(model: HomeFragmentViewModel, extractor: AnMediaExtractor?) {
      // Compared before the emit below, since afterwards the two would always be equal.
      val isNewExtractor = model.currentExtractor.value != extractor
      model.currentExtractor.emit(extractor)
      // Must follow the emit above so the options mark the newly set extractor as active.
      model.initExtractors(pluginConfigs = PluginManager.plugins.value)

      // A null extractor clears everything and returns without starting the loader.
      if (extractor == null) {
        model.clearContents()
        return
      }

      // When the same extractor is loaded again, the existing content stays visible until the
      // reload replaces it.
      if (isNewExtractor) {
        model.clearContents()
      }

      // All content loading for the extractor runs wrapped by AnCoreManager.loaderDuring.
      AnCoreManager.loaderDuring {
        LoadContentAction(model, extractor)()
      }
    }
  }
}
