package com.dalsarel.mediaplayer.service

import android.app.Service
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.os.StrictMode
import android.provider.Settings
import com.cleveroad.audiowidget.AudioWidget
import com.google.android.exoplayer2.MediaItem
import com.dalsarel.mediaplayer.service.database.Database
import com.dalsarel.mediaplayer.service.database.entity.DbMedia
import com.dalsarel.mediaplayer.service.enum_.Action
import com.dalsarel.mediaplayer.service.enum_.Event
import com.dalsarel.mediaplayer.service.enum_.RepeatMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import playback.PlaybackActionReceiver

class MediaPlayerService : Service() {
    private var active = false
    private var lastMediaId: Int? = null

    private val scope = MainScope()
    private val receiver = PlaybackActionReceiver()
    /**
     * Created lazily on first use. Its event collector lives on scope, so every player event is
     * forwarded as a broadcast until the service is destroyed.
     */
    private val exoPlayerRef by lazy {
        ExoPlayerRef(scope).also { ref ->
            scope.launch {
                ref.events.collect { event -> sendBroadcast(event) }
            }
        }
    }
    private val audioWidget by lazy {
        AudioWidget.Builder(this).build().apply {
            with(controller()) {
                onControlsClickListener(object : AudioWidget.OnControlsClickListener {
                    override fun onPlaylistClicked(): Boolean = false

                    override fun onPlaylistLongClicked() {}

                    override fun onPreviousClicked() {
                        scope.launch { seekToPrevious() }
                    }

                    override fun onPreviousLongClicked() {}

                    // Returning true reports the click as handled. The playback toggle itself runs
                    // later on scope.
                    override fun onPlayPauseClicked(): Boolean {
                        scope.launch { togglePlayback() }
                        return true
                    }

                    override fun onPlayPauseLongClicked() {}

                    override fun onNextClicked() {
                        scope.launch { seekToNext() }
                    }

                    override fun onNextLongClicked() {}

                    override fun onAlbumClicked() {}

                    override fun onAlbumLongClicked() {}
                })
                onWidgetStateChangedListener(FloatingButtonListener(this@MediaPlayerService))
            }
        }
    }

    override fun onCreate() {
        super.onCreate()

        StrictMode.setThreadPolicy(
            StrictMode
                .ThreadPolicy
                .Builder()
                .permitAll()
                .build()
        )

        registerReceiver(receiver, IntentFilter("com.dalsarel.mediaplayer.receiverAction"))
    }

    override fun onDestroy() {
        active = false

        // Sent before scope.cancel(), since the broadcast itself is launched on scope and would be
        // dropped once the scope is cancelled.
        sendBroadcast(Event.SERVICE_STOP)
        scope.cancel()

        // Blocks the main thread until the player is released, because scope has just been
        // cancelled and can no longer run the release.
        runBlocking {
            exoPlayerRef.release()
        }

        audioWidget.hide()

        unregisterReceiver(receiver)

        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder? =
        null

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // A missing action extra gives null. An unknown name makes Action.valueOf throw, which
        // stops the service.
        val action = when {
            intent.hasExtra("com.dalsarel.mediaplayer.action") -> Action.valueOf(
                requireNotNull(intent.getStringExtra("com.dalsarel.mediaplayer.action"))
            )
            else -> null
        }

        // Read before the coroutine runs, so a first start command is routed to
        // startServiceAndPlay even if an earlier launched job later sets active to true.
        val isNotInitialized = !active

        scope.launch {
            // PLAY, NEXT and PREVIOUS all reload and seek, but only PLAY starts playback. Any
            // action arriving while the service is not yet active is treated as a start, so the
            // player is loaded before other commands touch it.
            if (action == Action.PLAY || action == Action.NEXT || action == Action.PREVIOUS || isNotInitialized) {
                startServiceAndPlay(intent, action == Action.PLAY)
                active = true
            } else if (action == Action.TOGGLE_PLAY) {
                togglePlayback()
            } else if (action == Action.SEEK_TO_PREVIOUS) {
                seekToPrevious()
            } else if (action == Action.SEEK_NEXT) {
                seekToNext()
            } else if (action == Action.TIMER) {
                setTimer(intent)
            } else if (action == Action.REPEAT) {
                setRepeatMode(intent)
            } else if (action == Action.SHUFFLE) {
                setShuffle(intent)
            } else if (action == Action.PLAYBACK_SPEED) {
                setPlaybackSpeed(intent)
            } else if (action == Action.STOP) {
                stopSelf()
            } else if (action == Action.FLOATING) {
                updateBubble(intent)
            }
        }

        // START_STICKY lets the system recreate the service after it is killed.
        return START_STICKY
    }

    /**
     * Broadcasts the event name under the same action the registered receiver listens for. The
     * posting is deferred to the main dispatcher.
     */
    private fun sendBroadcast(event: Event) {
        val intent = Intent("com.dalsarel.mediaplayer.receiverAction")
        intent.putExtra("com.dalsarel.mediaplayer.receiverAction", event.name)

        scope.launch(Dispatchers.Main) {
            sendBroadcast(intent)
        }
    }

    private suspend fun setPlaybackSpeed(intent: Intent) {
        // Falls back to normal speed 1f when no speed extra is present.
        val playbackSpeed = when {
            intent.hasExtra("extra_playback_speed") -> intent.getFloatExtra(
                "extra_playback_speed",
                1f
            )
            else -> 1f
        }

        exoPlayerRef.setPlaybackSpeed(playbackSpeed)
    }

    private suspend fun setRepeatMode(intent: Intent) {
        // A missing or null extra means RepeatMode.OFF. An unrecognised name throws from valueOf.
        val repeatMode = when {
            intent.hasExtra("extra_repeat") -> intent.getStringExtra("extra_repeat")
                ?.let { RepeatMode.valueOf(it) } ?: RepeatMode.OFF
            else -> RepeatMode.OFF
        }

        exoPlayerRef.setRepeatMode(repeatMode)
    }

    private suspend fun setShuffle(intent: Intent) {
        val isShuffle = intent.getBooleanExtra("extra_shuffle", false)

        exoPlayerRef.setShuffle(isShuffle)
    }

    private suspend fun setTimer(intent: Intent) {
        // -1 is the sentinel for no timer, so setting null clears any running timer.
        val timer: Long? = when {
            intent.hasExtra("extra_timer") -> {
                val time = intent.getLongExtra("extra_timer", -1)
                if (time != -1L) time else null
            }
            else -> null
        }

        exoPlayerRef.timer.set(timer)
    }

    private fun updateBubble(intent: Intent) {
        // Null means the intent says nothing about the bubble, and the widget is left as it is.
        val shouldBubble: Boolean? = when {
            intent.hasExtra("extra_bubble_button") -> {
                intent.getBooleanExtra("extra_bubble_button", false)
            }
            else -> null
        }

        if (shouldBubble != null) {
            // The floating button needs the overlay permission
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
                if (shouldBubble) {
                    // Missing coordinates place the widget at 0, 0.
                    val currentX =
                        intent.getIntExtra("extra_bubble_button_location_x", 0)
                    val currentY =
                        intent.getIntExtra("extra_bubble_button_location_y", 0)

                    val location = Pair(currentX, currentY)
                    audioWidget.show(location.first, location.second)
                    updateAudioWidget()

                    sendBroadcast(Event.FLOAT_BUTTON_STATE_SHOW)
                } else {
                    audioWidget.hide()

                    sendBroadcast(Event.FLOAT_BUTTON_STATE_REMOVED)
                }
            }
        }
    }

    private fun updateAudioWidget() {
        with(audioWidget.controller()) {
            // Mirror the player's playing state on the widget
            scope.launch {
                if (exoPlayerRef.isPlaying()) {
                    start()
                } else {
                    pause()
                }
            }
        }
    }

    private suspend fun startServiceAndPlay(intent: Intent, play: Boolean) {
        // A null media is passed on to getPlaybackIndex, which chooses the index to seek to.
        val media: DbMedia? = when {
            intent.hasExtra("extra_media") -> intent.getParcelableExtra("extra_media")
            else -> null
        }

        val mediaId = Database.preference().currentMediaId()

        // The playlist is only reloaded when the stored media id changed
        if (mediaId != lastMediaId) {
            lastMediaId = mediaId

            // Takes a snapshot of the current list. Each item is kept as the tag of its MediaItem.
            val exoPayload = Database.mediasDao()
                .mediasList.value.toList().map { item ->
                    MediaItem.Builder()
                        .setUri(Uri.parse(item.uri))
                        .setTag(item)
                        .build()
                }

            exoPlayerRef.setMediaItems(exoPayload)
        }

        // Always restarts from position 0 of the chosen item, even when the playlist was not
        // reloaded.
        exoPlayerRef.seekTo(
            exoPlayerRef.getPlaybackIndex(media),
            0
        )

        if (play) {
            exoPlayerRef.play()
        }

        // Every start command also reapplies timer, shuffle, repeat, speed and bubble from its
        // extras. Extras left out reset these to their defaults: no timer, no shuffle, repeat off
        // and speed 1.
        setTimer(intent)
        setShuffle(intent)
        setRepeatMode(intent)
        setPlaybackSpeed(intent)
        updateBubble(intent)
    }

    private suspend fun togglePlayback() {
        exoPlayerRef.togglePlaybackState()
    }

    private suspend fun seekToPrevious() {
        exoPlayerRef.seekToPreviousWindow()
    }

    private suspend fun seekToNext() {
        exoPlayerRef.seekToNextWindow()
    }
}
