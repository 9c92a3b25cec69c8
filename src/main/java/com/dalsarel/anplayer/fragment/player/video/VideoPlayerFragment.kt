/*
 * Plays video in an ExoPlayer view and connects the view's buttons and the view model's flows to
 * playback, casting, floating-window play and stream selection. A single player instance is built
 * on first use and kept in a lazy field. It is attached to the player view and listened to in
 * onViewCreated. Playback starts when the view model is asked to play: a collector of its current
 * video data builds a media source, seeks to any stored position and prepares the player. Quality
 * and cast events from the view model open StreamSelectorDialog. The streams checked there go back
 * to the view model to be played or cast.
 */
package com.dalsarel.anplayer.fragment.player.video

import com.google.android.exoplayer2.audio.AudioAttributes
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalsarel.anplayer.manager.AnLogger
import com.dalsarel.suspend.dialogs.showAwaitResult
import android.webkit.URLUtil
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalsarel.anplayer.manager.preference.AnPreferenceManager
import com.dalsarel.exohelper.ExoMediaSourceBuilder
import com.dalsarel.suspend.dialogs.setItems
import kotlinx.coroutines.flow.collectLatest
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import fragment.BaseBindingFragment
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.DeviceInfo
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.ui.StyledPlayerControlView
import com.google.android.exoplayer2.Tracks
import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.dialog.MultiTabSelectionDialog
import com.dalsarel.anplayer.manager.AnCoreManager
import com.dalsarel.components.view.selection.MultiTabSelectionView
import com.dalsarel.exohelper.ExoStream
import com.dalsarel.exohelper.ExoSubtitle
import com.dalsarel.media_manager.model.AnMedia
import app.ui.bindings.AnFragmentPlayerVideoBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import options.StreamOption
import options.value
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters
import com.google.android.exoplayer2.video.VideoSize
import com.google.android.exoplayer2.ui.StyledPlayerView

/**
 * The fragment is its own player listener and controller-visibility listener. It is registered
 * with both in onViewCreated and unregistered in onDestroyView.
 */
class VideoPlayerFragment : BaseBindingFragment<AnFragmentPlayerVideoBinding>(),
    Player.Listener,
    StyledPlayerControlView.VisibilityListener {
    /**
     * When set before the view is created, this media is handed to the view model in
     * onViewCreated, with no chosen streams or subtitles.
     */
    var media: AnMedia? = null
    /**
     * Last orientation seen. It is used to ignore configuration changes that do not rotate the
     * screen, and it is reset from resources each time the view is created.
     */
    var orientation: Int? = null

    /**
     * The player is created on first access, normally the addListener call in onViewCreated. It
     * runs on the main looper and uses a DefaultTrackSelector. Because the instance is cached by
     * lazy, every view built for this fragment shares the same player.
     */
    private val player: ExoPlayer by lazy {
        val builder = ExoPlayer.Builder(requireContext())
        val trackSelector = DefaultTrackSelector(requireContext())
        builder.setTrackSelector(trackSelector)
        builder.setLooper(android.os.Looper.getMainLooper())
        builder.build()
    }

    private val playerModel by viewModels<VideoPlayerFragmentViewModel>()

    /**
     * Called by the stop button. What closing means is left to the owner of the fragment.
     */
    var onClosed: (() -> Unit)? = null

    private fun onRatioClick(view: View) {
        // The resize dialog suspends until answered, so it runs in a coroutine tied to the view
        // lifecycle.
        viewLifecycleOwner.lifecycleScope.launch { initListenersRatioBtn() }
    }

    private fun onCastClick(view: View) {
        viewModel().cast(requireContext())
    }

    private fun onFloatClick(view: View) {
        val ctx = requireContext()

        // Overlay permission exists only from API 23. Below that, and whenever permission is not
        // yet granted, the app asks for it instead of opening the floating window.
        if (Build.VERSION.SDK_INT >= 23 && Settings.canDrawOverlays(ctx))
            viewModel().playOnFloatWindow(ctx)
        else
            AnCoreManager.instance.requestOverlayPermission()
    }

    private fun onQualityClick(view: View) {
        // Playback is paused before the view model starts the quality change, so the current
        // stream does not keep playing behind the stream picker.
        player.setPlayWhenReady(false)

        viewModel().changeQuality(requireContext())
    }

    private fun onDownloadClick(view: View) {
        viewModel().download()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val from = orientation
        val to = newConfig.orientation
        // The first change after the view is created always passes, because orientation was set
        // from resources at that point. A later change with the same orientation, such as a screen
        // resize, returns here without touching full screen.
        if (from != null && from == to) return
        orientation = newConfig.orientation

        // Posting defers the full-screen sync until the view has handled the new configuration.
        binding?.root?.post {
            syncFullScreen()
        }
    }

    private fun syncFullScreen() {
        // Landscape requests full screen and any other orientation leaves it. For example,
        // rotating to portrait sends false.
        val fullScreenMode = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        AnCoreManager.instance.requestFullScreen(fullScreenMode)
    }

    override fun onDestroyView() {
        // remembers the playback position of the current stream
        viewModel().savePosition(requireContext(), player.currentPosition)

        // The listeners are detached and the view is unbound while the binding is still set, so no
        // callback reaches a destroyed view; the player itself is released in onDetach, so a
        // rebuilt view plays on it again.
        with(binding) {
            this?.playerView?.setControllerVisibilityListener(null as StyledPlayerView.ControllerVisibilityListener?)
            player.removeListener(this@VideoPlayerFragment)
            this?.playerView?.setPlayer(null)
        }
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        player.release()
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): AnFragmentPlayerVideoBinding =
        AnFragmentPlayerVideoBinding.inflate(inflater, container, false)

    /**
     * This override and every listener override after it, down to onAudioSessionIdChanged, returns
     * Unit and ignores its event. Only onPlayerStateChanged reacts to player callbacks.
     */
    override fun onTrackSelectionParametersChanged(value: TrackSelectionParameters) = Unit

    override fun onMediaMetadataChanged(value: MediaMetadata) = Unit

    override fun onPlaybackStateChanged(playbackState: Int) = Unit

    override fun onIsPlayingChanged(isPlaying: Boolean) = Unit

    override fun onVideoSizeChanged(value: VideoSize) = Unit

    override fun onPlaybackParametersChanged(value: PlaybackParameters) = Unit

    override fun onRepeatModeChanged(playbackState: Int) = Unit

    override fun onTracksChanged(tracks: Tracks) = Unit

    override fun onRenderedFirstFrame() = Unit

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, playbackState: Int) = Unit

    override fun onPlaybackSuppressionReasonChanged(playbackState: Int) = Unit

    override fun onAudioAttributesChanged(value: AudioAttributes) = Unit

    override fun onDeviceInfoChanged(value: DeviceInfo) = Unit

    override fun onDeviceVolumeChanged(volume: Int, muted: Boolean) = Unit

    override fun onEvents(player: Player, events: Player.Events) = Unit

    override fun onCues(cues: List<Cue>) = Unit

    override fun onPlayerError(error: PlaybackException) = Unit

    override fun onSurfaceSizeChanged(width: Int, height: Int) = Unit

    override fun onAvailableCommandsChanged(commands: Player.Commands) = Unit

    override fun onPlayerErrorChanged(error: PlaybackException?) = Unit

    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int
    ) = Unit

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) = Unit

    override fun onMediaItemTransition(value: MediaItem?, i: Int) = Unit

    override fun onTimelineChanged(value: Timeline, i: Int) = Unit

    override fun onIsLoadingChanged(isLoading: Boolean) = Unit

    override fun onPlaylistMetadataChanged(value: MediaMetadata) = Unit

    override fun onMetadata(metadata: Metadata) = Unit

    override fun onVolumeChanged(volume: Float) = Unit

    override fun onLoadingChanged(b: Boolean) = Unit

    override fun onSkipSilenceEnabledChanged(b: Boolean) = Unit

    override fun onAudioSessionIdChanged(i: Int) = Unit

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        orientation = resources.configuration.orientation

        // The player listener is added before the player is attached to the view, so the first
        // state changes already reach onPlayerStateChanged.
        player.addListener(this)

        with(binding) {
            this?.playerView?.setPlayer(player)
        }

        with(binding) {
            this?.btFloat?.setOnClickListener(::onFloatClick)
            this?.btStop?.setOnClickListener { onClosed?.invoke() }
            this?.playerView?.setControllerVisibilityListener(this@VideoPlayerFragment)
            this?.btRatio?.setOnClickListener(::onRatioClick)
            this?.btDownload?.setOnClickListener(::onDownloadClick)
            this?.btStream?.setOnClickListener(::onCastClick)
            this?.btWebsite?.setOnClickListener { viewModel().openWebsite(requireContext()) }
            this?.btQuality?.setOnClickListener(::onQualityClick)
        }

        // handles the cast and quality change requests of the view model
        viewLifecycleOwner.lifecycleScope.launch {
            // collect handles one event at a time. While a stream dialog is open, later cast or
            // quality events wait until it closes.
            viewModel().events.collect { event ->
                when (event) {
                    is VideoPlayerFragmentViewModel.Cast -> cast(event)
                    is VideoPlayerFragmentViewModel.Quality -> qualityChange(event)
                }
            }
        }

        // This starts the collectors exposed through the Collectors object. They run on the view
        // lifecycle scope and stop when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.collectEvents(this)

        media?.run {
            // The first play request passes empty stream and subtitle lists and true. The quality
            // path passes the chosen streams and false.
            viewModel().play(
                requireContext(),
                this,
                emptyList(),
                emptyList(),
                true
            )
        }
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        binding?.run {
            // Only STATE_READY updates the quality button; other states leave it as it was. With
            // no video format, as in audio-only playback, the button is hidden. Otherwise it shows
            // the frame height, so a 1080-pixel-high stream gives the quality string filled with
            // "1080".
            when (playbackState) {
                Player.STATE_READY -> {
                    val format = player.videoFormat
                    if (format == null)
                        btQuality.visibility = View.GONE
                    else {
                        btQuality.visibility = View.VISIBLE
                        btQuality.text = resources.getString(
                            R.string.an_video_quality_p,
                            format.height.toString()
                        )
                    }
                }
            }
        }
    }

    override fun onSlide(it: Float) {
        with(binding) {
            // The first 15% of the slide is stretched to the full progress range, and the rest
            // holds it at 1. For example, 0.075 maps to 0.075 × (1 / 0.15) = 0.5, and 0.4 maps to
            // 1.
            this?.root?.setProgress(
                if (it < .15f)
                    it * (1f.div(0.15f))
                else
                    1f
            )
        }
    }

    override fun onVisibilityChange(visibility: Int) {
        binding?.run {
            // The options row follows the controller's visibility. When the controls hide, full
            // screen is re-applied from the current orientation.
            llContainerOptions.visibility = visibility
            if (visibility != View.VISIBLE)
                syncFullScreen()
        }
    }

    private fun collectPlayOnFloatWindow() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel().floatWindowEvents.collectLatest {
                // Any float-window event pauses this player.
                player.playWhenReady = false
            }
        }
    }

    private fun collectPlayingVideo() {
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels the handling of an older video when a newer one arrives. A
            // null value leaves the current playback and views untouched.
            viewModel().currentVideoData.collectLatest {
                if (it != null) binding?.apply {
                    // The options row stays invisible while the new source is set up and reappears
                    // once the player is prepared.
                    llContainerOptions.visibility = View.INVISIBLE
                    textViewTitle.text = it.item.title
                    subtitle.text = it.item.title
                    // Only http and https URIs count as remote, and only those show the download
                    // and website buttons. A file or content URI hides both.
                    val isRemoteLink = URLUtil.isHttpUrl(it.item.uri.toString()) || URLUtil.isHttpsUrl(it.item.uri.toString())
                    btDownload.visibility = if (isRemoteLink) View.VISIBLE else View.GONE
                    btWebsite.visibility = if (isRemoteLink) View.VISIBLE else View.GONE

                    val mediaSource = ExoMediaSourceBuilder.createMediaSource(requireContext(), it.videos, it.audios)

                    // Start from the stored position when there is one
                    if (it.hasPosition)
                        // The stored position is passed as the start position. Otherwise false
                        // keeps the player's current position instead of resetting it.
                        player.setMediaSource(mediaSource, it.position)
                    else
                        player.setMediaSource(mediaSource, false)
                    player.prepare()
                    player.playWhenReady = true

                    llContainerOptions.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun collectQuality() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel().qualityEvents.collectLatest {
                changeQuality(it)
            }
        }
    }

    private fun collectResize() {
        viewLifecycleOwner.lifecycleScope.launch {
            AnPreferenceManager.videoResize.collectLatest {
                // A null preference falls back to resize mode 0.
                binding?.viewPlayer?.resizeMode = it
                    ?: 0
            }
        }
    }

    private suspend fun initListenersRatioBtn() {
        // The option names are the keys of the view model's resize map, and the chosen key is sent
        // back to the view model.
        val items = viewModel()._resizeOptions.keys.toList()

        val crop = MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.an_option_video_crop)
            .setItems(items)

        // An index of -1 means no option was picked, and the resize setting is left unchanged.
        if (crop.selectedIndex != -1) {
            viewModel().setVideoResize(items[crop.selectedIndex])
        }
    }

    companion object {
        const val DEFAULT = 0

        private suspend fun VideoPlayerFragment.qualityChange(
            event: VideoPlayerFragmentViewModel.Quality,
        ) {
            val media = event.videoData.media
            val streams = event.streams

            // If the dialog is dismissed, show returns null and the function returns without
            // playing anything.
            val selectedStreams =
                withContext(Dispatchers.Main) {
                    StreamSelectorDialog(
                        requireContext(),
                        childFragmentManager
                    ).show(
                        media.title,
                        streams
                    )
                } ?: return

            // The stream list is built in the order audio, video-only, mixed video. Any tab that
            // was absent, or left on its "none" option, adds nothing.
            this.viewModel().play(
                this@qualityChange.requireContext(),
                media,
                buildList {
                    selectedStreams.audio?.run { add(this) }
                    selectedStreams.videoOnly?.run { add(this) }
                    selectedStreams.mixedVideo?.run { add(this) }
                },
                selectedStreams.subtitles.orEmpty(),
                false,
            )
        }

        internal suspend fun VideoPlayerFragment.cast(
            event: VideoPlayerFragmentViewModel.Cast
        ) {
            val media = event.videoData.media

            // Dismissing the picker ends the cast request.
            val selectedStreams =
                StreamSelectorDialog(
                    requireContext(),
                    childFragmentManager
                ).show(
                    media.title,
                    event.streams
                ) ?: return

            // One stream is cast. A mixed stream is preferred, then video-only, then audio, and
            // the cast is skipped if none was chosen.
            val selectedStream =
                selectedStreams.mixedVideo ?: selectedStreams.videoOnly ?: selectedStreams.audio
                ?: return

            viewModel().cast(
                requireContext(),
                media.title,
                selectedStream.uri,
                selectedStreams.subtitles.orEmpty(),
                selectedStream.headers?.let { HashMap(it) } ?: HashMap()
            )
        }
    }

    fun viewModel(): VideoPlayerFragmentViewModel {
        return playerModel
    }

    // a quality event from the view model opens the stream picker
    private suspend fun changeQuality(event: VideoPlayerFragmentViewModel.Quality) = qualityChange(event)

    // entry points for collectEvents (CollectEvents.kt)
    object Collectors {
        // These forward to the private collectors so they can be started from outside the class,
        // always on an existing fragment instance.
        fun collectPlayingVideo(self: VideoPlayerFragment) = self.collectPlayingVideo()
        fun collectResize(self: VideoPlayerFragment) = self.collectResize()
        fun collectQuality(self: VideoPlayerFragment) = self.collectQuality()
        fun collectPlayOnFloatWindow(self: VideoPlayerFragment) = self.collectPlayOnFloatWindow()
    }

    class StreamSelectorDialog(
        val context: Context,
        val fragmentManager: FragmentManager,
    ) {
        /**
         * Dismissed dialog
         * @return null
         *
         * Confirmed dialog
         * @return [SelectedStreams]
         * */
        suspend fun show(
            title: String,
            streams: VideoPlayerFragmentViewModel.AllStreams
        ): SelectedStreams? {
            // The pages built below are only loaders: each tab fills its options when the dialog
            // calls it with a callback. The dialog result and checked options are read back after
            // it closes.
            val dialog = MultiTabSelectionDialog()

            dialog.init(
                title,
                context.getString(R.string.an_option_ok)
            ) {
                val context = this@StreamSelectorDialog.context
                // This "none" entry is checked by default and has a null value. Leaving it checked
                // makes findStream return null for that tab.
                val noneOption = StreamOption(
                    context.getString(R.string.an_option_none),
                    "",
                    true,
                    null
                )

                // Tab indices are fixed: 1 audio, 2 mixed video, 3 video only, 4 subtitles.
                // SelectedStreams is read back by these numbers. A tab is shown only when its
                // stream kind is present.
                val audioTabPage = if (streams.hasAudioOnly)
                    createStreamPage(
                        this,
                        1,
                        context.getString(R.string.an_option_audio),
                        noneOption,
                        streams.audiosOnly
                    )
                else
                    null

                val videoTabPage = if (streams.hasVideoOnly)
                    createStreamPage(
                        this,
                        3,
                        context.getString(R.string.an_option_video_only),
                        noneOption,
                        streams.videosOnly
                    )
                else
                    null

                val mixedVideoTabPage = if (streams.hasMixedVideos)
                    createStreamPage(
                        this,
                        2,
                        context.getString(R.string.an_option_mixed_video),
                        noneOption,
                        streams.mixedVideos
                    )
                else
                    null

                val subTilesPage =
                    if (streams.hasSubtitles) {
                        MultiTabSelectionView.TabPage(
                            4,
                            context.getString(R.string.an_subtitles),
                            true,
                            createStreamPages(streams.subtitles)!!
                        )
                    } else
                        null

                // Tabs appear in the order audio, mixed video, video only, subtitles, which is not
                // the order of their indices.
                buildList {
                    audioTabPage?.run { add(this) }
                    mixedVideoTabPage?.run { add(this) }
                    videoTabPage?.run { add(this) }
                    subTilesPage?.run { add(this) }
                }
            }

            val result = show(dialog)

            // Only an exact true result counts as confirmed. Any other value, including null from
            // a dismissal, gives null.
            return if (result == true)
                SelectedStreams(
                    audio = dialog.getPages().findStream(1),
                    mixedVideo = dialog.getPages().findStream(2),
                    videoOnly = dialog.getPages().findStream(3),
                    subtitles = dialog.getPages().streams { index == 4 }
                )
            else
                null
        }

        /**
         * Same as show, under another name.
         */
        suspend fun select(title: String, streams: VideoPlayerFragmentViewModel.AllStreams) = show(title, streams)

        /**
         * Returns the value of the first checked option in the tab with the given index. It is
         * null when the tab is missing, nothing is checked or "none" is checked.
         */
        private suspend fun List<MultiTabSelectionView.TabPage>.findStream(index: Int) =
            firstOrNull { it.index == index }
                ?.options
                ?.firstOrNull { it.checked }
                ?.value as ExoStream?

        private suspend fun List<MultiTabSelectionView.TabPage>.streams(
            predicate: MultiTabSelectionView.TabPage.() -> Boolean
        ) = map { it to it.options?.filter { option -> option.checked } }
            .firstOrNull { (tab, _) -> tab.predicate() }
            ?.second
            ?.map { it.value }
            ?.filterIsInstance<ExoSubtitle>()

        /**
         * A null stream means its tab was absent or left on "none". Null subtitles mean there was
         * no subtitle tab.
         */
        data class SelectedStreams(
            val audio: ExoStream?,
            val mixedVideo: ExoStream?,
            val videoOnly: ExoStream?,
            val subtitles: List<ExoSubtitle>?
        )

        /**
         * Wraps the loader in a tab page with the given index and title, passing false where the
         * subtitle page passes true.
         */
        fun createStreamPage(
            dialog: MultiTabSelectionDialog,
            index: Int,
            title: String,
            noneOption: StreamOption,
            loader: () -> List<ExoStream>
        ) = MultiTabSelectionView.TabPage(index, title, false, dialog.createStreamPage(noneOption, loader))

        private fun MultiTabSelectionDialog.createStreamPage(
            noneOption: StreamOption,
            streams: () -> List<ExoStream>,
        ): ((List<StreamOption>) -> Unit) -> Unit = { showOptions ->
            launch {
                // A failing loader is logged and treated as an empty list, so the tab shows no
                // options rather than failing the dialog.
                runCatching(streams)
                    .onFailure(AnLogger::logError)
                    .getOrDefault(emptyList())
                    .let { toStreamOptions(it).toMutableList() }
                    // The "none" entry is only offered when there is something to choose from
                    .apply { if (isNotEmpty()) add(0, noneOption) }
                    .also {
                        // Options are delivered on the main thread because the callback updates
                        // the dialog's views.
                        withContext(Dispatchers.Main) { showOptions(it) }
                    }
            }
        }

        private fun MultiTabSelectionDialog.createStreamPages(
            subtitles: (() -> List<ExoSubtitle>)?,
        ): (((List<StreamOption>) -> Unit) -> Unit)? {
            // A null subtitle loader produces a null page loader.
            val subtitlesPage: (((List<StreamOption>) -> Unit) -> Unit)? = subtitles?.let { subs ->
                { showOptions: (List<StreamOption>) -> Unit ->
                    launch {
                        runCatching(subs)
                            .onFailure(AnLogger::logError)
                            .getOrDefault(emptyList())
                            .map {
                                // Each subtitle option is labelled with its language and MIME
                                // type, starts unchecked and carries the subtitle itself as its
                                // value.
                                StreamOption(it.language, it.mime, false, it)
                            }
                            .also { withContext(Dispatchers.Main) { showOptions(it) } }
                    }
                }
            }
            return subtitlesPage
        }

        private suspend fun show(dialog: MultiTabSelectionDialog): Any? {
            // The dialog is always shown on the main thread, whichever dispatcher the caller uses,
            // and this suspends until the dialog returns a result.
            val result = withContext(Dispatchers.Main) {
                dialog.showAwaitResult(
                    fragmentManager = fragmentManager,
                    tag = "video_player_dialog_streams",
                )
            }
            return result
        }

        // converts the streams in parallel, dropping the ones without an option
        private suspend fun toStreamOptions(streams: List<ExoStream>): List<StreamOption> {
            // coroutineScope returns only after every coroutine started inside it has finished.
            val pending = coroutineScope {
                toStreamOptions(streams, this@StreamSelectorDialog)
            }

            val options = ArrayList<StreamOption>()
            // The results are awaited in input order, so the options keep the order of the
            // streams.
            pending.forEach { it.await()?.run { options.add(this) } }
            return options
        }
    }
}
