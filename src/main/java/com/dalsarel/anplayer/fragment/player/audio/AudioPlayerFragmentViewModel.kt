/*
 * Holds the state the audio player screen shows and turns its button presses into playback
 * commands. Most of that state is read straight from AnMediaPlayerManager's flows. The effect
 * switches, timer flag, favourite flag and lyrics are kept in local flows, which three collectors
 * started in init keep in step with the audio session, the timer and the playing media. Commands
 * go out as PlaybackNotifier actions or as intents that send starts as a foreground service. If
 * effects are asked for before the service has created them, ensureAudioEffects sets a pending
 * flag that the session collector clears once effects appear; the listeners it attaches are
 * removed on each session change and in onCleared.
 */
package com.dalsarel.anplayer.fragment.player.audio

import android.app.Application
import android.webkit.URLUtil
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dalsarel.anplayer.helper.MediaStreamHelper
import com.dalsarel.anplayer.manager.AnCoreManager
import com.dalsarel.anplayer.manager.AnLogger
import com.dalsarel.lyrics_finder.LyricsFinder
import com.dalsarel.media_manager.AnMediaPlayerManager
import com.dalsarel.media_manager.download.database.DbContext
import com.dalsarel.media_manager.model.AnMedia
import com.dalsarel.mediaplayer.service.enum_.Action
import effects.AudioEffectManager
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import base.BaseViewModel
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.dalsarel.anplayer.R
import com.dalsarel.media_manager.AnMediaPlayerManager.AnRepeatMode
import com.dalsarel.mediaplayer.getMediaContext
import com.dalsarel.mediaplayer.service.enum_.RepeatMode
import jallalor.MediaMappersKt.toAnMediaTag
import java.util.Date
import kotlinx.coroutines.flow.SharedFlow
import playback.PlaybackIntents
import playback.PlaybackNotifier

class AudioPlayerFragmentViewModel(application: Application) : BaseViewModel(application) {

    /**
     * callSetAudioEffect asks the UI to open the effects dialog, while the other two mirror the
     * enabled flags of the bass boost and the equalizer.
     */
    data class AudioEffect(
        val bassBoostEnabled: Boolean,
        val equalizerEnabled: Boolean,
        val callSetAudioEffect: Boolean
    )

    val audioEffectState = MutableStateFlow(
        AudioEffect(
            bassBoostEnabled = false,
            equalizerEnabled = false,
            callSetAudioEffect = false
        )
    )

    /**
     * True while the manager's timer holds a value.
     */
    val timerEnabled = MutableStateFlow(false)
    /**
     * Emitted by setTimer when no timer is running, so the UI can ask for a time; with no replay,
     * an emission made while nothing collects is dropped.
     */
    val timerTrigger = MutableSharedFlow<Unit>()

    val favoriteState = MutableStateFlow(false)

    val lyrics = MutableStateFlow("")
    val hasLyrics = MutableStateFlow(false)

    /**
     * Set by ensureAudioEffects when no effects exist yet, then read by emitStates and cleared by
     * collectAudioSessionId once effects appear.
     */
    private var startServicePending = false
    /**
     * The manager the listeners are attached to, kept so they are later removed from that same
     * one.
     */
    private var audioEffects: AudioEffectManager? = null

    /**
     * Listeners live in fields so detachAudioEffects can remove the same instances it added. Each
     * copies the current state, so only its own flag changes.
     */
    private val equalizerEnableListener: (enabled: Boolean) -> Unit = {
        viewModelScope.launch {
            audioEffectState.emit(audioEffectState.value.copy(equalizerEnabled = it))
        }
    }

    private val bassBoostEnableListener: (enabled: Boolean) -> Unit = {
        viewModelScope.launch {
            audioEffectState.emit(audioEffectState.value.copy(bassBoostEnabled = it))
        }
    }

    /**
     * On release both switches go off and any pending dialog request is dropped.
     */
    private val audioEffectManagerReleasedListener: () -> Unit = {
        viewModelScope.launch {
            audioEffectState.emit(
                AudioEffect(
                    bassBoostEnabled = false,
                    equalizerEnabled = false,
                    callSetAudioEffect = false
                )
            )
        }
    }

    init {
        // emitStates finishes before the collectors start, so the first state reflects effects
        // that already exist.
        viewModelScope.launch {
            emitStates()

            launch {
                collectAudioSessionId()
            }

            launch {
                collectTimer()
            }

            launch {
                collectCurrentPlaying()
            }
        }
    }

    /**
     * With no effects manager it emits nothing, and the all-false initial state stays.
     */
    private suspend fun emitStates() {
        AnMediaPlayerManager.audioEffects?.let { ae ->
            audioEffectState.emit(
                AudioEffect(
                    bassBoostEnabled = ae.bassBoost.enabled,
                    equalizerEnabled = ae.equalizer.enabled,
                    callSetAudioEffect = startServicePending
                )
            )
        }
    }

    private suspend fun collectAudioSessionId() {
        // collectLatest cancels the handling of an older session when a new one arrives. Detaching
        // first stops the old manager from updating this state: on a change from session A to B,
        // the listeners leave A's manager and are added to B's.
        AnMediaPlayerManager.audioSession.collectLatest {
            detachAudioEffects()

            val effects = AnMediaPlayerManager.audioEffects
            audioEffects = effects

            effects?.let { ae ->
                ae.equalizer.listeners.add(equalizerEnableListener)
                ae.bassBoost.listeners.add(
                    bassBoostEnableListener
                )
                ae.releasedListeners.add(audioEffectManagerReleasedListener)
            }

            if (startServicePending && effects != null) {
                // Cleared before emitting; the emitted state asks the UI to open the dialog,
                // and the UI applies the pending effect request only once.
                startServicePending = false
                audioEffectState.emit(
                    AudioEffect(
                        bassBoostEnabled = effects.bassBoost.enabled,
                        equalizerEnabled = effects.equalizer.enabled,
                        callSetAudioEffect = true
                    )
                )
            }
        }
    }

    /** Removes this view model's listeners from the effects it is following, if any. */
    private fun detachAudioEffects() {
        audioEffects?.let { ae ->
            ae.equalizer.listeners.remove(equalizerEnableListener)
            ae.bassBoost.listeners.remove(bassBoostEnableListener)
            ae.releasedListeners.remove(audioEffectManagerReleasedListener)
        }
    }

    /**
     * Removes the listeners so the shared effects manager keeps none of this view model's lambdas
     * after it is cleared.
     */
    override fun onCleared() {
        detachAudioEffects()
        audioEffects = null
        super.onCleared()
    }

    private suspend fun collectTimer() {
        // A null duration means no timer is set.
        AnMediaPlayerManager.timer.collectLatest { duration ->
            timerEnabled.emit(duration != null)
        }
    }

    private suspend fun collectCurrentPlaying() {
        // Each media change hides the lyrics, so one track's lyrics are not left showing for the
        // next. With no media, the favourite flag is false.
        AnMediaPlayerManager.currentMedia.collectLatest {
            if (it == null) {
                favoriteState.emit(false)
            } else {
                favoriteState.emit(AnMediaPlayerManager.DefaultAnMediaDao.isFavorite(it))
            }

            hasLyrics.emit(false)
        }
    }

    /**
     * The current flag comes from the database, not from favoriteState. For example, a stored
     * favourite gives fave false, so its row is deleted by id and tag and false is emitted.
     */
    fun toggleFavorite(media: AnMedia) {
        viewModelScope.launch {
            val fave = !AnMediaPlayerManager.DefaultAnMediaDao.isFavorite(media)

            val favorite = toAnMediaTag(media)
            if (fave)
                AnMediaPlayerManager.DefaultAnMediaDao.setFavorite(favorite)
            else
                DbContext.Favorites.delete(favorite.id, favorite.tag)

            favoriteState.emit(fave)
        }
    }

    fun displayLyrics(media: AnMedia) {
        viewModelScope.launch {
            // A failed lookup is logged and then handled like lyrics that were not found.
            val result = runCatching {
                LyricsFinder.find(media.name)
            }
            result.exceptionOrNull()?.let { AnLogger.logError(it) }
            val lyricsText = result.getOrNull()
            // This gives a cancellation point, so a cleared view model stops here before it emits.
            yield()

            // the playing media may have changed while the lyrics were being fetched
            if (AnMediaPlayerManager.currentMedia.value != media) return@launch

            lyrics.emit(lyricsText.orEmpty())
            hasLyrics.emit(!lyricsText.isNullOrEmpty())
            // The toast shows for both null and empty text.
            if (lyricsText.isNullOrEmpty()) Toast.makeText(getApplication(), R.string.lyrics_not_found, Toast.LENGTH_SHORT).show()
        }
    }

    fun download(media: AnMedia) {
        viewModelScope.launch {
            val uri = media.uri.toString()
            // Only http and https URIs are downloaded; others are ignored, and a failed request is
            // only logged.
            if (URLUtil.isHttpUrl(uri) || URLUtil.isHttpsUrl(uri)) {
                runCatching {
                    AnCoreManager.download(
                        MediaStreamHelper.RequestMediaDownload(
                            mediaExtractor = null,
                            uri = media.uri
                        )
                    )
                }.exceptionOrNull()
                    ?.let { AnLogger.logError(it) }
            }
        }
    }

    fun setTimer() {
        viewModelScope.launch {
            // Works as a toggle: with no timer it asks the UI for a time, and with a timer running
            // it cancels it.
            if (AnMediaPlayerManager.timer.value == null) {
                timerTrigger.emit(Unit)
            } else {
                AnMediaPlayerManager.setTimer(null)
            }
        }
    }

    /**
     * Returns null while the service is being started. The dialog request then arrives through
     * audioEffectState from collectAudioSessionId once a session with effects appears.
     */
    fun ensureAudioEffects(): AudioEffectManager? {
        val effects = AnMediaPlayerManager.audioEffects
        if (effects == null) {
            startServicePending = true
            PlaybackNotifier.INSTANCE.sendAction(Action.START_SERVICE)
        }
        return effects
    }

    // The names the fragment and its collectors read.
    val anMediaPlayer = PlayerState()
    val currentPlaying = AnMediaPlayerManager.currentMedia
    val playbackSpeed = AnMediaPlayerManager.playbackSpeed
    val repeatMode = AnMediaPlayerManager.repeatMode
    val audioEffect = audioEffectState
    val hasTimer = timerEnabled
    val isFavorite = favoriteState
    val showLyrics = hasLyrics
    val setTimer: SharedFlow<Unit> = timerTrigger

    fun togglePlayPause() = PlaybackNotifier.INSTANCE.sendAction(Action.TOGGLE)

    fun next() = PlaybackNotifier.INSTANCE.sendAction(Action.PLAY_NEXT)

    fun previous() = PlaybackNotifier.INSTANCE.sendAction(Action.PLAY_PREV)

    fun toggleRepeatMode() = send(Action.REPEAT) {
        // Cycles OFF to ALL to ONE, starting from the manager's current mode; any other value, ONE
        // included, goes to OFF.
        PlaybackIntents.putRepeatMode(it, when (repeatMode.value) {
            AnRepeatMode.OFF -> RepeatMode.ALL
            AnRepeatMode.ALL -> RepeatMode.ONE
            else -> RepeatMode.OFF
        })
    }

    fun toggleShuffle() = send(Action.SHUFFLE) { PlaybackIntents.putShuffle(it, !PlaybackIntents.isShuffle(it)) }

    /**
     * Without the overlay permission the service shows no bubble, so the permission is asked for
     * instead, as the floating button's listener in TosAcceptClickListener does.
     */
    fun openFloatingPlayer() = if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(getApplication<Application>())) {
        AnCoreManager.requestOverlayPermission()
    } else send(Action.FLOATING_BUTTON) {
        PlaybackNotifier.INSTANCE.putFloatingExtras(it, true)
        it.putExtra("extra_bubble_button", !PlaybackNotifier.INSTANCE.isFloatingEnabled)
    }

    fun seek(position: Long) = send(Action.SEEK) { it.putExtra("extra_seek", position) }

    /**
     * Each press changes the speed by SPEED_STEP, for example 1.0 to 1.25; any limit is left to
     * setPlaybackSpeed.
     */
    fun speedUp() = AnMediaPlayerManager.setPlaybackSpeed(playbackSpeed.value + SPEED_STEP)

    fun slowDown() = AnMediaPlayerManager.setPlaybackSpeed(playbackSpeed.value - SPEED_STEP)

    fun showAudioEffect() {
        // Sets the value directly rather than suspending on emit, so the dialog request is in
        // place before this returns.
        audioEffectState.value = audioEffectState.value.copy(callSetAudioEffect = true)
    }

    fun toggleLyrics() {
        // Pressing while lyrics show hides them. Otherwise lyrics are fetched for the current
        // media, and nothing happens when no media is playing.
        if (hasLyrics.value) hasLyrics.value = false
        else AnMediaPlayerManager.currentMedia.value?.let(::displayLyrics)
    }

    fun showTimer() = setTimer()

    /**
     * The timer is given as the date's epoch milliseconds.
     */
    fun setTimer(date: Date) = AnMediaPlayerManager.setTimer(date.time)

    /**
     * Acts on the currently playing media and does nothing when there is none.
     */
    fun toggleFavorite() = AnMediaPlayerManager.currentMedia.value?.let(::toggleFavorite)

    fun download() = AnMediaPlayerManager.currentMedia.value?.let(::download)

    /** A command built on the stored state, with [change] applied last. */
    private fun send(action: Action, change: (Intent) -> Unit) {
        // The media is added before change runs, so change can still overwrite any extra it sets.
        val intent = PlaybackIntents.createIntent(action)
        PlaybackNotifier.INSTANCE.currentMedia?.let { PlaybackIntents.putMedia(intent, it) }
        change(intent)
        // The intent is started with the media context rather than the view model's application.
        ContextCompat.startForegroundService(getMediaContext(), intent)
    }

    /** The player's state flows as the fragment reads them. */
    class PlayerState {
        /**
         * Each instance refers to the manager's own flows.
         */
        val isFloating = AnMediaPlayerManager.isFloatingEnabled
        val isShuffle = AnMediaPlayerManager.isShuffleEnabled
        val isPlaying = AnMediaPlayerManager.isPlaying
    }

    private companion object {
        const val SPEED_STEP = 0.25f
    }
}
