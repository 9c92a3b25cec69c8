/*
 * Drives the full-screen audio player view: it wires each button to a view model action, then
 * starts one coroutine per state stream (audio effects, current media, shuffle, timer, floating,
 * speed, favorite, play state, lyrics and the shared playback progress) that redraws part of the
 * binding. All collectors run in the view lifecycle scope, so they stop when the view is destroyed
 * and start again with a new view. Each collector reaches the views through a nullable binding and
 * skips the update when none is present. The speed collector shares the toast and isPreparing
 * fields across emissions.
 */
package com.dalsarel.anplayer.fragment.player.audio

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import coil.load
import com.dalsarel.anplayer.R
import com.dalsarel.audioeffects.AudioEffectViewHelper
import com.dalsarel.media_manager.AnMediaPlayerManager.AnProgress as PlaybackProgress
import com.dalsarel.media_manager.model.AnMedia
import app.ui.bindings.AnFragmentPlayerAudioBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import fragment.BaseBindingFragment
import playerlisteners.AudioPlayerContextWrapper
import playerlisteners.SeekBarListener
import utils.formatTime
import androidx.core.content.ContextCompat
import app.ui.bindings.AudioPlayerBinding
import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.TypedValue
import com.dalsarel.anplayer.manager.AnLogger
import com.dalsarel.media_manager.AnMediaPlayerManager
import app.ui.bindings.floatingButton
import app.ui.bindings.lyricsText
import app.ui.bindings.miniPlayPauseButton
import app.ui.bindings.playPauseButton
import app.ui.bindings.shuffleButton

class AudioPlayerFragment : BaseBindingFragment<AnFragmentPlayerAudioBinding>() {

    /**
     * Invoked on every onStart, after the superclass call.
     */
    var startCallback: (() -> Unit)? = null
    /**
     * Invoked at the end of onViewCreated, after the click listeners are set and the collectors
     * have been launched.
     */
    var viewCreatedCallback: (() -> Unit)? = null
    override val viewModel: AudioPlayerFragmentViewModel by viewModels()
    /**
     * Keeps the last speed toast so that the next one can cancel it before showing.
     */
    private var toast: Toast? = null

    private var hasPendingUpdate: Boolean = false

    /**
     * Starts false. The first playback speed emission only sets it to true and is dropped, so only
     * later emissions show a toast. It is never reset here, so it stays true across view
     * recreation.
     */
    private var isPreparing = false

    /**
     * Only read by shouldRecreateOnConfigChange below.
     */
    private var recreateOnConfigChange = true

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): AnFragmentPlayerAudioBinding = AnFragmentPlayerAudioBinding.inflate(inflater, container, false)

    override fun shouldRecreateOnConfigChange() = recreateOnConfigChange

    /** The host's start callback (MainActivity collapses the panel then). */
    override fun onStart() {
        super.onStart()
        startCallback?.invoke()
    }

    /**
     * This will bind listeners
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the binding is null, no listeners are set, but collectEvents and the callback below
        // still run.
        binding?.run {
            initListenersPlayButton()
            btFavorite.setOnClickListener { viewModel.toggleFavorite() }
            btNext.setOnClickListener { viewModel.next() }
            btPrev.setOnClickListener { viewModel.previous() }
            btRepeat.setOnClickListener { viewModel.toggleRepeatMode() }

            btFast.setOnClickListener { viewModel.speedUp() }
            btSlow.setOnClickListener { viewModel.slowDown() }

            sbProgress.setOnSeekBarChangeListener(SeekBarListener(this@AudioPlayerFragment))
            btBack.setOnClickListener { activity?.onBackPressed() }
            // The touch handling for the thumbnail is delegated to a wrapper that holds this
            // fragment and its context.
            civThumbnail.setOnTouchListener(
                AudioPlayerContextWrapper(
                    this@AudioPlayerFragment,
                    requireContext()
                )
            )
            btEqualizer.setOnClickListener { viewModel.showAudioEffect() }
            btDownload.setOnClickListener { viewModel.download() }
            btLyrics.setOnClickListener { viewModel.toggleLyrics() }
            btShuffle.setOnClickListener { viewModel.toggleShuffle() }
            btTimer.setOnClickListener { viewModel.showTimer() }
            btFloat.setOnClickListener { viewModel.openFloatingPlayer() }
        }

        collectEvents()
        viewCreatedCallback?.invoke()
    }

    /**
     * Both play buttons share the same listener
     */
    private fun AnFragmentPlayerAudioBinding.initListenersPlayButton() {
        // One lambda instance serves both play buttons, so the two always trigger the same action.
        val listener: (View) -> Unit = { viewModel.togglePlayPause() }
        fabPlay.setOnClickListener(listener)
        btPlay2.setOnClickListener(listener)
    }

    /**
     * This will collect events from [AudioPlayerFragmentViewModel]
     */
    private fun collectEvents() {
        // Each helper below launches child coroutines and returns at once, so every stream is
        // collected in parallel under this one view-lifecycle job.
        viewLifecycleOwner.lifecycleScope.launch {
            collectAudioEffect()
            collectCurrentPlaying()
            // Resolves to the CoroutineScope extension overload further down, with the launched
            // coroutine as receiver.
            collectEvents(this@AudioPlayerFragment)
        }
    }

    /**
     * Will collect changes on [viewModel.audioEffect]
     * @see AudioPlayerFragmentViewModel.audioEffect
     */
    private fun CoroutineScope.collectAudioEffect() = launch {
        viewModel.audioEffect.collectLatest { audioEffect ->
            binding?.run {
                // The icon shows "on" only when both flags are set. For example, equalizer on with
                // bass boost off gives the off icon.
                btEqualizer.setImageResource(
                    if (audioEffect.bassBoostEnabled && audioEffect.equalizerEnabled)
                        R.drawable.ic_graphic_eq_black_24dp
                    else R.drawable.ic_graphic_eq_black_24dp_off
                )
            }

            if (audioEffect.callSetAudioEffect) {
                // When ensureAudioEffects returns null, no dialog is shown, but the request flag
                // below is still cleared.
                viewModel.ensureAudioEffects()?.let { audioE ->
                    AudioEffectViewHelper(
                        requireContext(),
                        childFragmentManager,
                        audioE
                    ).showAsDialog()
                }
                // Handled: later state changes (an effect switched on) must not open it again.
                viewModel.audioEffectState.value = audioEffect.copy(callSetAudioEffect = false)
            }
        }
    }

    /**
     * Will collect changes on the currently playing media
     */
    private fun CoroutineScope.collectCurrentPlaying() = launch {
        viewModel.currentPlaying.collectLatest { current -> bindCurrentPlaying(current) }
    }

    private fun bindCurrentPlaying(current: AnMedia?) {
        // Returns without touching any view once the fragment's view is gone.
        if (view == null) return
        // A null media item disables every transport and action button in one pass.
        val enabled = current != null
        binding?.run {
            btEqualizer.isEnabled = enabled
            btRepeat.isEnabled = enabled
            btShuffle.isEnabled = enabled
            btPrev.isEnabled = enabled
            fabPlay.isEnabled = enabled
            btPlay2.isEnabled = enabled
            btNext.isEnabled = enabled
            btFavorite.isEnabled = enabled
            btFavorite.isEnabled = enabled
            btTimer.isEnabled = enabled
            btFloat.isEnabled = enabled
            // Lyrics are cleared on every change of media, including a change to none, so old
            // lyrics never show under a new title.
            tvLyrics.text = null
            if (current == null) {
                tvTitle2.text = ""
                tvSubtitle2.text = ""
                civThumbnail.setImageDrawable(null)
            } else {
                tvTitle2.text = current.name
                tvSubtitle2.text = current.path
                // Selecting the text views is what lets a TextView with marquee ellipsizing scroll
                // its text.
                tvTitle2.isSelected = true
                tvSubtitle2.isSelected = true
                civThumbnail.load(current.thumbnailUri)
            }
        }
    }

    private fun AnFragmentPlayerAudioBinding.bindPlayerState(progress: PlaybackProgress) {
        // Both values are narrowed with toInt to fit the SeekBar. For example, duration 215000 and
        // position 60000 place the thumb at 60000 of 215000.
        sbProgress.max = progress.duration.toInt()
        sbProgress.progress = progress.position.toInt()
        sbProgress.isEnabled = progress.canSeek
        // While preparing, the duration is hidden, and the speed, download and lyrics buttons are
        // disabled. Seeking follows canSeek on its own.
        tvDuration.isVisible = !progress.preparing
        tvDuration.text = progress.duration.formatTime()
        tvProgress.text = progress.position.formatTime()
        btFast.isEnabled = !progress.preparing
        btSlow.isEnabled = !progress.preparing
        btDownload.isEnabled = !progress.preparing
        btLyrics.isEnabled = !progress.preparing
    }

    private fun AnFragmentPlayerAudioBinding.resetPlayerViews() {
        // Used when the shared progress is null: it empties the texts and disables every control
        // that bindPlayerState enables.
        sbProgress.max = 0
        sbProgress.progress = 0
        tvDuration.text = ""
        tvProgress.text = ""
        btFast.isEnabled = false
        btSlow.isEnabled = false
        btDownload.isEnabled = false
        btLyrics.isEnabled = false
        sbProgress.isEnabled = false
        tvDuration.isVisible = false
    }

    override fun onSlide(newProgress: Float) {
        // Passes the slide fraction straight to the root view's progress. Nothing happens when the
        // binding is null.
        binding?.root?.progress = newProgress
    }

    private fun collectIsFloating() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.anMediaPlayer.isFloating.collectLatest {
                // A null value maps to the unchecked icon, the same as false.
                viewBinding?.floatingButton?.setImageResource(getIsFloatingIcon(it))
            }
        }
    }

    private fun collectIsShuffle() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.anMediaPlayer.isShuffle.collectLatest {
                viewBinding?.shuffleButton?.setImageResource(getShuffleIcon(it))
            }
        }
    }

    private fun collectIsPlaying() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.anMediaPlayer.isPlaying.collectLatest {
                viewBinding?.run {
                    // A single drawable is resolved and set on both the mini and the full
                    // play/pause buttons.
                    val selectedImage = ContextCompat.getDrawable(requireContext(), getIsPlayingIcon(it))

                    miniPlayPauseButton.setImageDrawable(selectedImage)
                    playPauseButton.setImageDrawable(selectedImage)
                }
            }
        }
    }

    private fun collectLyrics() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.lyrics.collectLatest {
                viewBinding?.lyricsText?.text = it
            }
        }
    }

    private fun collectPlaybackSpeed() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.playbackSpeed.collectLatest {
                // The first value is the current speed; only later changes get a toast
                if (!isPreparing) {
                    isPreparing = true
                    return@collectLatest
                }

                // Cancelling first stops rapid speed presses from queuing several toasts. Example:
                // a second emission of 1.5 shows "1.5", formatted with the default locale.
                toast?.cancel()
                toast = Toast.makeText(
                    requireContext(),
                    String.format("%.1f", it),
                    Toast.LENGTH_SHORT
                ).also(Toast::show)
            }
        }
    }

    /**
     * Returns a drawable resource id. A null value counts as not floating.
     */
    private fun getIsFloatingIcon(isFloating: Boolean?): Int =
        if (isFloating == true) R.drawable.ic_baseline_radio_button_checked_24
        else R.drawable.ic_baseline_radio_button_unchecked_off_24

    // Drawable resource ids
    private fun getShuffleIcon(isShuffle: Boolean?): Int =
        if (isShuffle == true) R.drawable.ic_shuffle_black_24dp else R.drawable.ic_shuffle_off_black_24dp

    // Drawable resource ids
    private fun getIsPlayingIcon(isPlaying: Boolean?): Int =
        if (isPlaying == true) R.drawable.ic_pause_black_24dp else R.drawable.ic_play_arrow_black_24dp

    /**
     * Each stream gets its own launch because collectLatest never returns, so collecting them one
     * after another would stall on the first. The fragment* helpers launch in the view lifecycle
     * scope themselves, so their wrapping launches finish at once.
     */
    internal suspend fun CoroutineScope.collectEvents(fragment: AudioPlayerFragment) {
            launch { fragment.collectIsShuffle() }
        launch { fragment.collectRepeatMode() }
        launch {
            fragment.viewModel.hasTimer.collectLatest { hasTimer ->
                (fragment.binding as AudioPlayerBinding?)?.let { binding ->
                    binding.btTimer.setImageResource(
                        if (hasTimer) R.drawable.ic_baseline_timer_24 else R.drawable.ic_baseline_timer_off_24,
                    )
                }
            }
        }
        launch { fragment.collectIsFloating() }
            launch { fragment.collectPlaybackSpeed() }
        launch {
            fragment.viewModel.isFavorite.collectLatest { isFavorite ->
                (fragment.binding as AudioPlayerBinding?)?.let { binding ->
                    val context: Context = binding.btFavorite.context
                    // The current button drawable is tinted in place rather than replaced.
                    val drawable: Drawable = binding.btFavorite.drawable
                    // A favorite is tinted with the accent color, and anything else with the
                    // onSurface color.
                    val attr = if (isFavorite) android.R.attr.colorAccent else R.attr.colorOnSurface
                    // Resolve the theme color for the chosen attribute and tint the icon with it
                    val value = TypedValue()
                    // resolveRefs is true, so value.data holds the final color even when the theme
                    // attribute points to a color resource.
                    context.theme.resolveAttribute(attr, value, true)
                    val color = value.data
                    // Mutating first gives this button its own drawable state, so the tint does
                    // not spread to other users of the same resource.
                    drawable.mutate()
                    // BlendModeColorFilter exists only from API 29. Older devices get the
                    // equivalent PorterDuff SRC_IN filter.
                    val filter: ColorFilter = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        BlendModeColorFilter(color, BlendMode.SRC_IN)
                    } else {
                        PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
                    }
                    drawable.colorFilter = filter
                }
            }
        }
        launch { fragment.collectIsPlaying() }
        launch { fragment.collectShowLyrics() }
        launch { fragment.collectLyrics() }
        launch {
            // Progress comes from the player manager's shared flow, not from this fragment's view
            // model. A null value means there is no playback to show.
            AnMediaPlayerManager.progress.collectLatest { playbackProgress ->
                (fragment.binding as AudioPlayerBinding?)?.let { binding ->
                    if (fragment.isBindingReleased) return@let
                    // A failure while binding is logged and does not end the collector, so the
                    // next progress value is still applied.
                    runCatching {
                        when (playbackProgress) {
                            null -> fragment.resetPlayerViews(binding)
                            else -> fragment.bindPlayerState(binding, playbackProgress)
                        }
                    }.onFailure(AnLogger::logError)
                }
            }
        }
        launch { fragment.collectSetTimer() }
    }

    /**
     * Exposed as a plain field to Java callers.
     */
    @JvmField
    var isSeeking = false

    /**
     * True from the moment the fragment has no view, for example after onDestroyView.
     */
    val isBindingReleased get() = view == null

    /**
     * The member and extension versions would share the same JVM signature, so the explicit JVM
     * names keep them from clashing.
     */
    @JvmName("resetPlayerViewsOf")
    private fun resetPlayerViews(binding: AnFragmentPlayerAudioBinding) = binding.resetPlayerViews()

    @JvmName("bindPlayerStateOf")
    private fun bindPlayerState(binding: AnFragmentPlayerAudioBinding, progress: PlaybackProgress) = binding.bindPlayerState(progress)
}
