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
import com.dalsarel.media_manager.AnMediaPlayerManager.PlaybackProgress
import com.dalsarel.media_manager.model.AnMedia
import app.ui.bindings.AnFragmentPlayerAudioBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import fragment.BaseBindingFragment
import playerlisteners.AudioPlayerContextWrapper
import playerlisteners.SeekBarListener
import utils.formatTime

class AudioPlayerFragment : BaseBindingFragment<AnFragmentPlayerAudioBinding>() {

    private var startCallback: (() -> Unit)? = null
    private var viewCreatedCallback: (() -> Unit)? = null
    override val viewModel: AudioPlayerFragmentViewModel by viewModels()
    private var toast: Toast? = null

    private var hasPendingUpdate: Boolean = false

    private var isPreparing = false

    private var recreateOnConfigChange = true

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): AnFragmentPlayerAudioBinding = AnFragmentPlayerAudioBinding.inflate(inflater, container, false)

    /**
     * The value comes from recreateOnConfigChange, which starts as true.
     */
    override fun shouldRecreateOnConfigChange() = recreateOnConfigChange

    /**
     * This will bind listeners
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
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
        // Runs after the listeners and collectors are in place, so the callback sees a view that
        // is ready to use.
        viewCreatedCallback?.invoke()
    }

    /**
     * Both play buttons share the same listener
     */
    private fun AnFragmentPlayerAudioBinding.initListenersPlayButton() {
        // One lambda is shared by both play buttons, so both always toggle the same way.
        val listener: (View) -> Unit = { viewModel.togglePlayPause() }
        fabPlay.setOnClickListener(listener)
        btPlay2.setOnClickListener(listener)
    }

    /**
     * This will collect events from [AudioPlayerFragmentViewModel]
     */
    private fun collectEvents() {
        // Scoped to the view lifecycle, so both collectors are cancelled when the view is
        // destroyed; the binding they touch is only valid until then.
        viewLifecycleOwner.lifecycleScope.launch {
            // Each collector is launched as its own child coroutine. Calling them in sequence
            // without launch would block, because collecting a flow never returns.
            collectAudioEffect()
            collectCurrentPlaying()
        }
    }

    /**
     * Will collect changes on [viewModel.audioEffect]
     * @see AudioPlayerFragmentViewModel.audioEffect
     */
    private fun CoroutineScope.collectAudioEffect() = launch {
        // collectLatest cancels the handling of an older value when a newer one arrives, so only
        // the latest effect state is applied to the views.
        viewModel.audioEffect.collectLatest { audioEffect ->
            binding?.run {
                // The equalizer icon shows as on only when both bass boost and equalizer are
                // enabled. If either one is off, the off icon is used.
                btEqualizer.setImageResource(
                    if (audioEffect.bassBoostEnabled && audioEffect.equalizerEnabled)
                        R.drawable.ic_graphic_eq_black_24dp
                    else R.drawable.ic_graphic_eq_black_24dp_off
                )
            }

            // The dialog opens only when the emitted state asks for it. If ensureAudioEffects
            // returns null, nothing is shown.
            if (audioEffect.callSetAudioEffect) {
                viewModel.ensureAudioEffects()?.let { audioE ->
                    AudioEffectViewHelper(
                        requireContext(),
                        childFragmentManager,
                        audioE
                    ).showAsDialog()
                }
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
        // Emissions can arrive when there is no view, and requireContext or binding access would
        // then fail. In that case the update is skipped.
        if (view == null) return
        // A null media means nothing is loaded, so every playback control is disabled and the
        // texts and thumbnail are cleared.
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
            // Lyrics are cleared on every change, so the text of the previous item never stays
            // next to a new one.
            tvLyrics.text = null
            if (current == null) {
                tvTitle2.text = ""
                tvSubtitle2.text = ""
                civThumbnail.setImageDrawable(null)
            } else {
                tvTitle2.text = current.name2
                tvSubtitle2.text = current.path
                // Selecting the title and subtitle lets a marquee ellipsize scroll long text.
                tvTitle2.isSelected = true
                tvSubtitle2.isSelected = true
                civThumbnail.load(current.thumbnailUri)
            }
        }
    }

    /**
     * Duration and position are narrowed to Int for the SeekBar. Values above Int.MAX_VALUE would
     * wrap around.
     */
    private fun AnFragmentPlayerAudioBinding.bindPlayerState(progress: PlaybackProgress) {
        sbProgress.max = progress.duration.toInt()
        sbProgress.progress = progress.position.toInt()
        sbProgress.isEnabled = progress.seekEnabled
        // While the media is preparing, the duration is hidden and the speed, download and lyrics
        // buttons are disabled.
        tvDuration.isVisible = !progress.preparing
        tvDuration.text = progress.duration.formatTime()
        tvProgress.text = progress.position.formatTime()
        btFast.isEnabled = !progress.preparing
        btSlow.isEnabled = !progress.preparing
        btDownload.isEnabled = !progress.preparing
        btLyrics.isEnabled = !progress.preparing
    }

    /**
     * Puts the progress views into the same state as preparing, with the SeekBar emptied and
     * disabled.
     */
    private fun AnFragmentPlayerAudioBinding.resetPlayerViews() {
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
        // The root's progress is set directly from the given fraction, and the update is dropped
        // when there is no binding.
        binding?.root?.progress = newProgress
    }
}
