package com.dalsarel.mediaplayer.service

import android.app.Notification
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaSessionCompat

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.dalsarel.anplayer.R
import com.dalsarel.mediaplayer.getMediaContext
import com.dalsarel.mediaplayer.service.database.entity.DbMedia
import com.dalsarel.mediaplayer.service.enum_.RepeatMode
import com.dalsarel.mediaplayer.service.model.Progress

import java.net.URL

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
    private val scope: CoroutineScope,
) {
    /**
     * All state flows start at null until the player reports a first value.
     */
    val audioSessionId = MutableStateFlow<Int?>(null)
    val progress = MutableStateFlow<Progress?>(null)
    val isPlaying = MutableStateFlow<Boolean?>(null)
    val currentMedia = MutableStateFlow<DbMedia?>(null)
    val repeatMode = MutableStateFlow<RepeatMode?>(null)
    val shuffleEnabled = MutableStateFlow<Boolean?>(null)
    val playbackSpeed = MutableStateFlow<Float?>(null)
    val duration = MutableStateFlow<Long?>(null)

    /**
     * Shared flows with no replay drop events that are emitted before anyone collects.
     */
    val serviceEvents = MutableSharedFlow<ServiceStartedArgs>()
    val playerEvents = MutableSharedFlow<Unit>()

    private val notificationManager = lazy {
        PlayerNotificationManager.Builder(
            getMediaContext(),
            12981,
            getMediaContext().getString(R.string.channel),
        )
            .setChannelNameResourceId(R.string.channel)
            .setMediaDescriptionAdapter(ExoPlayerNotificationAdapter(this))
            .setNotificationListener(object : PlayerNotificationManager.NotificationListener {
                // Each posted notification is forwarded so the service can be started in the
                // foreground with it.
                override fun onNotificationPosted(notificationId: Int, notification: Notification, ongoing: Boolean) {
                    scope.launch { serviceEvents.emit(ServiceStartedArgs(notificationId, notification)) }
                }

                // Cancelling the notification emits a bare Unit event on playerEvents.
                override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
                    scope.launch { playerEvents.emit(Unit) }
                }
            })
            .build()
            .apply {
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
     * Nothing is built until getPlayer() first reads this. That first read blocks its thread on
     * createPlayer(), binds the notification and media session, and starts the status timer.
     * Callers go through Dispatchers.Main so the player is created and used on one thread.
     */
    private val player = lazy {
        val mediaSession = MediaSessionCompat(getMediaContext(), "Media Player")

        mediaSession.isActive = true

        // runBlocking is needed because createPlayer() suspends to emit the audio session id,
        // while a lazy initializer cannot suspend.
        val player = runBlocking { createPlayer() }

        notificationManager.value.setMediaSessionToken(mediaSession.sessionToken)
        notificationManager.value.setPlayer(player)

        MediaSessionConnector(mediaSession).apply {
            setQueueNavigator(object : TimelineQueueNavigator(mediaSession) {
                override fun getMediaDescription(player: Player, windowIndex: Int): MediaDescriptionCompat =
                    MediaDescriptionCompat.Builder()
                        .setTitle(player.getMediaItemAt(windowIndex).mediaMetadata.title)
                        .build()
            })
            setPlayer(player)
        }

        startUpdateStatusTimer()

        player
    }

    private suspend fun createPlayer(): ExoPlayer = ExoPlayer.Builder(getMediaContext())
        .setTrackSelector(DefaultTrackSelector(getMediaContext()))
        .build()
        .apply {
            // The second argument, true, lets the player manage audio focus itself.
            setAudioAttributes(AudioAttributes.Builder().build(), true)
            setHandleAudioBecomingNoisy(true)
            addListener(playerListener)
            this@ExoPlayerRef.audioSessionId.emit(audioSessionId)
        }

    // Periodically publishes the player's state while the scope is active
    private fun startUpdateStatusTimer() {
        scope.launch {
            // The loop ends only when the scope is cancelled, and it reads the player again each
            // second. Calling getPlayer() inside it never re-creates the player, because the lazy
            // value already exists by then.
            while (isActive) {
                delay(1000)
                // The player is read on the main thread, the same thread the public calls switch
                // to.
                withContext(Dispatchers.Main) {
                    duration.emit(getPlayer().duration)
                }
            }
        }
    }

    /**
     * The init order matters here. This property is declared after the lazy player, but lazy only
     * runs on first access, so the listener is set before createPlayer() attaches it.
     */
    private val playerListener = object : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            scope.launch { this@ExoPlayerRef.isPlaying.emit(isPlaying) }
        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
            scope.launch { playbackSpeed.emit(playbackParameters.speed) }
        }

        override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
            scope.launch { currentMedia.emit(getMediaFromPlayer(getPlayer())) }
        }

        override fun onRepeatModeChanged(repeatMode: Int) {
            // The listener gets ExoPlayer's raw repeat constants: 1 means repeat one and 2 means
            // repeat all. Any other value, including 0, maps to OFF.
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

    private fun getPlayer(): ExoPlayer = player.value

    suspend fun play() = withContext(Dispatchers.Main) { getPlayer().play() }
    suspend fun pause() = withContext(Dispatchers.Main) { getPlayer().pause() }

    suspend fun isMusicPlaying(): Boolean = withContext(Dispatchers.Main) { getPlayer().isPlaying }

    @Suppress("BlockingMethodInNonBlockingContext")
    private fun loadBitmap(imagePath: String): Bitmap? {

        // Paths that start with "http" in any case are read over the network, and everything else
        // is parsed as a content Uri. This call blocks, so it must not run on the main thread.
        val bmp = if (imagePath.startsWith("http", true)) {
            URL(imagePath).openStream()
        } else {
            getMediaContext().contentResolver.openInputStream(Uri.parse(imagePath))
        }.let { inputStream -> BitmapFactory.decodeStream(inputStream) }

        return bmp
    }

    private fun getMediaFromPlayer(player: Player): DbMedia? {
        // Only a tag that is a DbMedia is expected here. Any other non-null tag throws
        // ClassCastException, while a missing item, missing properties or a null tag all give
        // null.
        return player.currentMediaItem?.playbackProperties?.tag as DbMedia?
    }

    data class ServiceStartedArgs(
        val notificationId: Int,
        val notification: Notification,
    )
}
