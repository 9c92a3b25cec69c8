/*
 * Wraps a single lazily built ExoPlayer together with its media session and playback notification,
 * and republishes the player's state through coroutine flows. The first read of player creates
 * everything, and control methods switch to Dispatchers.Main before touching it. The
 * Player.Listener and a one-second timer copy changes into the state flows inside scope. Queue
 * items carry a DbMedia as their tag, which is how the current media, playback index and removals
 * are matched back to database entries.
 */
package com.dalsarel.mediaplayer.service

import android.app.Notification
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.support.v4.media.session.MediaSessionCompat

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.dalsarel.anplayer.R
import com.dalsarel.mediaplayer.getMediaContext
import com.dalsarel.mediaplayer.service.database.entity.DbMedia
import com.dalsarel.mediaplayer.service.enum_.RepeatMode
import com.dalsarel.mediaplayer.service.model.Progress

import java.net.URL
import playback.MediaDescriptionAdapter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

class ExoPlayerRef(
    internal val scope: CoroutineScope,
) {
    /**
     * Each state flow starts at null, meaning no value has been seen yet. MutableStateFlow drops
     * an emit equal to its current value, so repeated emits from the listener and the setters
     * don't notify collectors twice.
     */
    val audioSessionId = MutableStateFlow<Int?>(null)
    val progress = MutableStateFlow<Progress?>(null)
    val isPlaying = MutableStateFlow<Boolean?>(null)
    val currentMedia = MutableStateFlow<DbMedia?>(null)
    val repeatMode = MutableStateFlow<RepeatMode?>(null)
    val shuffleEnabled = MutableStateFlow<Boolean?>(null)
    val playbackSpeed = MutableStateFlow<Float?>(null)
    /**
     * Despite the name, this holds a wall-clock time in milliseconds. The timer loop pauses
     * playback once System.currentTimeMillis() reaches it, then resets it to null.
     */
    val duration = MutableStateFlow<Long?>(null)

    /**
     * These shared flows have no replay, so an event emitted while nothing is collecting is
     * dropped rather than queued.
     */
    val serviceEvents = MutableSharedFlow<ServiceStartedArgs>()
    val playerEvents = MutableSharedFlow<Unit>()
    val removedMedia = MutableSharedFlow<DbMedia>()

    private val notificationManager = lazy {
        // Built only when lazyPlayer first runs. The adapter and listener get this instance. The
        // second argument is the notification id, and the channel id comes from the same string
        // resource as the channel name.
        PlayerNotificationManager.Builder(
            getMediaContext(),
            12981,
            getMediaContext().getString(R.string.channel),
        )
            .setChannelNameResourceId(R.string.channel)
            .setMediaDescriptionAdapter(ExoPlayerNotificationAdapter(this))
            .setNotificationListener(ExoPlayerRefNotificationListener(this))
            .build()
            .apply {
                // Rewind and fast-forward buttons are hidden from the notification, while next and
                // previous are shown.
                setUseRewindAction(false)
                setUseFastForwardAction(false)
                setUseFastForwardActionInCompactView(true)
                setColorized(true)
                setUseNextAction(true)
                setUsePreviousAction(true)
                setUseRewindActionInCompactView(true)
                setUseNextActionInCompactView(true)
                setUsePreviousActionInCompactView(true)
            }
    }

    /**
     * Nothing is built until player first reads this. That first read blocks its thread on
     * createPlayer(), binds the notification and media session, and starts the status timer.
     * Callers go through Dispatchers.Main so the player is created and used on one thread.
     */
    private val lazyPlayer = lazy {
        val mediaSession = MediaSessionCompat(getMediaContext(), "Media Player")

        // The session is activated before the notification and the connector are bound to it.
        mediaSession.isActive = true

        // createPlayer is suspend only because it emits to audioSessionId; a state flow emit never
        // suspends, so runBlocking returns as soon as the player is built.
        val player = runBlocking { createPlayer() }

        notificationManager.value.setMediaSessionToken(mediaSession.sessionToken)
        notificationManager.value.setPlayer(player)

        MediaSessionConnector(mediaSession).apply {
            // The connector forwards session transport commands to the player and uses
            // MediaDescriptionAdapter for queue navigation.
            setQueueNavigator(MediaDescriptionAdapter(mediaSession, this@ExoPlayerRef))
            setPlayer(player)
        }

        startUpdateStatusTimer()

        player
    }

    private suspend fun createPlayer(): ExoPlayer = ExoPlayer.Builder(getMediaContext())
        .setTrackSelector(DefaultTrackSelector(getMediaContext()))
        .build()
        .apply {
            // Passing true lets the player request and handle audio focus itself. Handling
            // becoming noisy pauses playback when output is about to move to the speaker, such as
            // when headphones are unplugged.
            setAudioAttributes(AudioAttributes.Builder().build(), true)
            setHandleAudioBecomingNoisy(true)
            addListener(playerListener)
            // Inside apply, the bare audioSessionId is the player's own session id, so the
            // qualified name is needed to reach the flow.
            this@ExoPlayerRef.audioSessionId.emit(audioSessionId)
        }

    // Periodically publishes the player's state while the scope is active
    private fun startUpdateStatusTimer() {
        scope.launch {
            // The loop ends only when the scope is cancelled, and it reads the player again each
            // second. Calling player inside it never re-creates the player, because the lazy
            // value already exists by then.
            updateStatusTimerLoop()
        }
    }

    private suspend fun updateStatusTimerLoop() {
        while (true) {
            delay(1000)
            // While paused, the loop neither emits progress nor checks the deadline. For example,
            // with duration set to now plus 60000 and playback running, the pause comes on the
            // first tick after about 60 seconds.
            if (!isMusicPlaying()) continue
            withContext(Dispatchers.Main) {
                emitProgress()
            }
            // Once the stored deadline has passed, stop and clear it
            duration.value?.let { d ->
                if (d <= System.currentTimeMillis()) {
                    pause()
                    duration.emit(null)
                }
            }
        }
    }

    internal val playerListener = object : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            scope.launch { this@ExoPlayerRef.isPlaying.emit(isPlaying) }
        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
            scope.launch { playbackSpeed.emit(playbackParameters.speed) }
        }

        override fun onTracksChanged(tracks: Tracks) {
            // The current item's tag is read again whenever tracks change, which happens when
            // playback moves to another queue item.
            scope.launch { currentMedia.emit(getMediaFromPlayer(player)) }
        }

        override fun onRepeatModeChanged(repeatMode: Int) {
            // ExoPlayer's repeat constants are 0 for off, 1 for one and 2 for all; any other value
            // falls back to OFF.
            val mode = when (repeatMode) {
                1 -> RepeatMode.ONE
                2 -> RepeatMode.ALL
                else -> RepeatMode.OFF
            }
            scope.launch { this@ExoPlayerRef.repeatMode.emit(mode) }
        }

        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
            scope.launch { shuffleEnabled.emit(shuffleModeEnabled) }
        }
    }

    val player: ExoPlayer get() = lazyPlayer.value

    suspend fun play() = withContext(Dispatchers.Main) { player.play() }
    suspend fun pause() = withContext(Dispatchers.Main) { player.pause() }

    suspend fun isMusicPlaying(): Boolean = withContext(Dispatchers.Main) { player.isPlaying }

    @Suppress("BlockingMethodInNonBlockingContext")
    fun loadBitmap(imagePath: String): Bitmap? {

        // The prefix test ignores case, so HTTP and https paths both go through URL. Any other
        // string is parsed as a Uri for the content resolver. Either stream is read on the calling
        // thread, and a null stream or undecodable data yields null.
        val bmp = if (imagePath.startsWith("http", true)) {
            URL(imagePath).openStream()
        } else {
            getMediaContext().contentResolver.openInputStream(Uri.parse(imagePath))
        }?.use { inputStream -> BitmapFactory.decodeStream(inputStream) }

        return bmp
    }

    fun getMediaFromPlayer(player: Player): DbMedia? {
        // Returns null when there is no current item, no local configuration or no tag.
        return player.currentMediaItem?.localConfiguration?.tag as DbMedia?
    }

    fun emitProgress() = scope.launch {
        // player.duration is C.TIME_UNSET while the length is unknown, so collectors can see that
        // value until the source is prepared.
        progress.emit(
            Progress(
                player.currentPosition,
                player.duration,
                player.isPlaying,
                player.playbackState == Player.STATE_BUFFERING,
            )
        )
    }

    // Index of the queued item whose tag matches the given media, or -1 when none does.
    internal fun getPlaybackIndex(mediaToPlay: DbMedia?): Int {
        // Both id and stream must match. Items without a DbMedia tag are skipped, and a null
        // argument returns -1 at once.
        mediaToPlay?.let {
            val size = player.mediaItemCount
            for (i in 0 until size) {
                val item = player.getMediaItemAt(i)
                val mediaItem = item.localConfiguration?.tag as DbMedia?
                if (mediaItem != null) {
                    if (mediaItem.id == mediaToPlay.id && mediaItem.stream == mediaToPlay.stream) {
                        return i
                    }
                }
            }
        }
        return -1
    }

    suspend fun release(): Unit = withContext(Dispatchers.Main) {
        with(player) {
            // The listener is removed before release so the freed player emits no further state.
            removeListener(playerListener)
            release()
        }
    }

    internal suspend fun removeMedia(mediaId: Long) = withContext(Dispatchers.Main) {
        var lastMedia: DbMedia? = null
        // firstOrNull stops at the first match, so lastMedia ends up as the matched entry. When
        // nothing matches, the index is C.INDEX_UNSET and nothing is removed or emitted.
        val mediaIndex = (0 until player.mediaItemCount).firstOrNull {
            val media = player.getMediaItemAt(it).localConfiguration?.tag as DbMedia
            lastMedia = media
            media.id == mediaId
        } ?: C.INDEX_UNSET
        val mediaToRemove = lastMedia
        if (mediaIndex != C.INDEX_UNSET && mediaToRemove != null) {
            player.removeMediaItem(mediaIndex)
            removedMedia.emit(mediaToRemove)
        }
    }

    suspend fun seekTo(positionMs: Long) {
        withContext(Dispatchers.Main) {
            player.seekTo(positionMs)
        }
    }

    suspend fun seekTo(playIndex: Int, positionMs: Long) {
        withContext(Dispatchers.Main) {
            player.seekTo(playIndex, positionMs)
        }
    }

    suspend fun seekToNextWindow() {
        withContext(Dispatchers.Main) {
            player.seekToNextWindow()
        }
    }

    suspend fun seekToPreviousWindow() {
        withContext(Dispatchers.Main) {
            player.seekToPreviousWindow()
        }
    }

    internal suspend fun setMediaItems(mediaItems: List<MediaItem>) {
        withContext(Dispatchers.Main) {
            with(player) {
                // Replacing the queue resets the position. prepare starts loading the new items so
                // that play needs no further setup.
                setMediaItems(mediaItems)
                prepare()
            }
        }
    }

    internal suspend fun setPlaybackSpeed(speed: Float) {
        withContext(Dispatchers.Main) {
            // Pitch stays at 1.0, so only speed changes; onPlaybackParametersChanged then reports
            // the new speed.
            player.setPlaybackParameters(PlaybackParameters(speed, 1.0f))
        }
    }

    internal suspend fun setRepeatMode(repeat: RepeatMode) {
        withContext(Dispatchers.Main) {
            val repeatModeExo = when (repeat) {
                RepeatMode.OFF -> 0
                RepeatMode.ONE -> 1
                RepeatMode.ALL -> 2
            }
            // The change is measured before setting. For example, going from OFF to ALL maps to 2,
            // which differs from 0, so ALL is emitted, while a call that changes nothing emits
            // nothing here.
            val hasRepeatModeChanged = repeatModeExo != player.repeatMode
            player.setRepeatMode(repeatModeExo)
            if (hasRepeatModeChanged) {
                repeatMode.emit(repeat)
            }
        }
    }

    internal suspend fun setShuffle(enable: Boolean) {
        withContext(Dispatchers.Main) {
            // As with repeat mode, only an actual change is emitted from here, and the listener
            // reports it as well.
            val hasShuffleChanged = player.shuffleModeEnabled != enable
            player.setShuffleModeEnabled(enable)
            if (hasShuffleChanged) {
                shuffleEnabled.emit(enable)
            }
        }
    }

    internal suspend fun togglePlaybackState() {
        // The new playWhenReady is the inverse of isPlaying read on Main. A player that is
        // buffering while set to play reports not playing, so it is told to play again rather than
        // to pause.
        player.playWhenReady = !isMusicPlaying()
    }

    /**
     * Pairs a notification with its id for collectors of serviceEvents.
     */
    data class ServiceStartedArgs(
        val notificationId: Int,
        val notification: Notification,
    )
}
