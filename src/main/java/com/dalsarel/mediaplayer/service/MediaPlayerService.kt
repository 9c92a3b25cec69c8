/*
 * Runs media playback as an Android started service that turns incoming intents into player
 * commands and player state into broadcasts. onStartCommand reads an Action name from the intent
 * and hands it to runStartCommandAction on a main-thread coroutine scope. The first command loads
 * the stored queue into the ExoPlayerRef through startServiceAndPlay and marks the service active.
 * The lazily created ExoPlayerRef exposes flows that collectExoPlayerRefs watches, and each value
 * becomes a broadcast, a foreground change or a stop. A floating AudioWidget mirrors the playing
 * state when overlays are allowed, and onDestroy cancels the scope, ending every collector.
 */
package com.dalsarel.mediaplayer.service

import android.app.Service
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.os.StrictMode
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.cleveroad.audiowidget.AudioWidget
import com.google.android.exoplayer2.MediaItem
import com.dalsarel.mediaplayer.service.database.Database
import com.dalsarel.mediaplayer.service.database.entity.DbMedia
import com.dalsarel.mediaplayer.service.enum_.Action
import com.dalsarel.mediaplayer.service.enum_.Event
import com.dalsarel.mediaplayer.service.enum_.RepeatMode
import com.dalsarel.mediaplayer.service.model.Progress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import playback.PlaybackActionReceiver

class MediaPlayerService : Service() {
    /**
     * False until the first start command has loaded the queue, and set back to false in
     * onDestroy; onStartCommand reads it to decide whether the queue must be loaded first.
     */
    internal var active = false
    /**
     * Queue id that was last loaded into the player; it starts as null, so the first
     * startServiceAndPlay always loads the queue.
     */
    private var lastMediaId: Int? = null

    /**
     * MainScope runs on Dispatchers.Main, so every command, collector and broadcast launched here
     * runs on the main thread, one after another.
     */
    internal val scope = MainScope()
    /**
     * Registered for the same action string that eventIntent uses, so this receiver also gets
     * every event the service broadcasts.
     */
    private val receiver = PlaybackActionReceiver()
    /**
     * The first access builds the reference and launches its collectors on the same scope, so
     * cancelling the scope also stops the collectors.
     */
    internal val exoPlayerRef by lazy {
        ExoPlayerRef(scope).also { ref ->
            scope.launch {
                collectExoPlayerRefs(ref, scope)
            }
        }
    }
    /**
     * Built on first use, which can be a plain state sync from updateAudioWidget even if the
     * widget is never shown; both listeners get the service itself.
     */
    private val audioWidget by lazy {
        AudioWidget.Builder(this).build().apply {
            with(controller()) {
                onControlsClickListener(AudioWidgetListener(this@MediaPlayerService))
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

        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; the matching
        // unregisterReceiver is in onDestroy.
        ContextCompat.registerReceiver(this, receiver, IntentFilter("com.dalsarel.mediaplayer.receiverAction"), ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onDestroy() {
        active = false

        // Sent at once, before scope.cancel(): a broadcast launched on scope would be dropped.
        sendBroadcast(eventIntent(Event.SERVICE_STOP))
        scope.cancel()

        // scope has just been cancelled, so the release runs on a fresh main scope (blocking the
        // main thread here would deadlock: release itself runs on the main thread).
        MainScope().launch {
            exoPlayerRef.release()
        }

        // Hiding goes through the lazy property, so the widget is built here if it was never used
        // before.
        audioWidget.hide()

        unregisterReceiver(receiver)

        super.onDestroy()
    }

    /**
     * Returning null means clients cannot bind; the service is driven only by start intents.
     */
    override fun onBind(intent: Intent): IBinder? =
        null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A restart by the system after the process was killed comes without an intent.
        val intent = intent ?: Intent()
        // The extra must hold an exact Action name, or valueOf throws here on the main thread; a
        // missing extra gives a null action.
        val action = when {
            intent.hasExtra("com.dalsarel.mediaplayer.action") -> Action.valueOf(
                requireNotNull(intent.getStringExtra("com.dalsarel.mediaplayer.action"))
            )
            else -> null
        }

        // Read before the coroutine is launched, so it reflects the state when this command
        // arrived and not when it runs.
        val isNotInitialized = !active

        scope.launch {
            // Any action arriving while the service is not yet active first loads the queue, so
            // the player is ready before the command touches it.
            runStartCommandAction(isNotInitialized, intent, action)
        }

        // START_STICKY asks the system to recreate the service after a kill; that restart has no
        // action, so it only reloads the queue without playing.
        return START_STICKY
    }

    fun sendBroadcast(event: Event) {
        sendBroadcast(event) {}
    }

    /**
     * The intent is built at once with the given extras, but the send is queued on scope and is
     * dropped if the scope is cancelled first.
     */
    internal fun sendBroadcast(event: Event, extras: Intent.() -> Unit) {
        val intent = eventIntent(event).apply(extras)

        scope.launch(Dispatchers.Main) {
            sendBroadcast(intent)
        }
    }

    private fun eventIntent(event: Event) = Intent("com.dalsarel.mediaplayer.receiverAction")
        .putExtra("com.dalsarel.mediaplayer.receiverAction", event.name)

    /**
     * Suspends until the send has run on the main thread, unlike sendBroadcast(event, extras),
     * which returns before sending.
     */
    internal suspend fun sendBroadcastIntent(intent: Intent) {
        withContext(Dispatchers.Main) {
            sendBroadcast(intent)
        }
    }

    internal suspend fun setPlaybackSpeed(intent: Intent) {
        // A missing extra resets the speed to 1.0 instead of keeping the current one.
        val playbackSpeed = when {
            intent.hasExtra("extra_playback_speed") -> intent.getFloatExtra(
                "extra_playback_speed",
                1f
            )
            else -> 1f
        }

        exoPlayerRef.setPlaybackSpeed(playbackSpeed)
    }

    internal suspend fun setRepeatMode(intent: Intent) {
        // A missing or null extra gives OFF; a name that is not a RepeatMode makes valueOf throw.
        val repeatMode = when {
            intent.hasExtra("extra_repeat") -> intent.getStringExtra("extra_repeat")
                ?.let { RepeatMode.valueOf(it) } ?: RepeatMode.OFF
            else -> RepeatMode.OFF
        }

        exoPlayerRef.setRepeatMode(repeatMode)
    }

    internal suspend fun setShuffle(intent: Intent) {
        // A missing extra turns shuffle off.
        val isShuffle = intent.getBooleanExtra("extra_shuffle", false)

        exoPlayerRef.setShuffle(isShuffle)
    }

    internal suspend fun setTimer(intent: Intent) {
        // The value -1 marks no timer, so both a missing extra and -1 end up as null.
        val timer: Long? = when {
            intent.hasExtra("extra_timer") -> {
                val time = intent.getLongExtra("extra_timer", -1)
                if (time != -1L) time else null
            }
            else -> null
        }

        // The value goes into the player's duration flow, which collectExoPlayerRefs also watches,
        // so it comes back out as a TIMER_CHANGE broadcast.
        exoPlayerRef.duration.emit(timer)
    }

    internal fun updateBubble(intent: Intent) {
        // Null means the intent says nothing about the floating button, so the widget is left as
        // it is.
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
                    // Missing coordinates fall back to 0, so the button shows at (0, 0).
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

    /**
     * isMusicPlaying is called inside a coroutine, so the widget switches to start or pause only
     * after the current main-thread work finishes.
     */
    internal fun updateAudioWidget() {
        with(audioWidget.controller()) {
            // Mirror the player's playing state on the widget
            scope.launch {
                if (exoPlayerRef.isMusicPlaying()) {
                    start()
                } else {
                    pause()
                }
            }
        }
    }

    /**
     * Loads the queue if its id changed, selects the given media, optionally plays, then applies
     * every playback setting carried by the intent.
     */
    internal suspend fun startServiceAndPlay(intent: Intent, play: Boolean) {
        val media: DbMedia? = when {
            intent.hasExtra("extra_media") -> intent.getParcelableExtra("extra_media")
            else -> null
        }

        // Example: currentQueueId 7 after an earlier load of 7 skips the reload, while 8 rebuilds
        // the playlist from Database.getQueue().
        val mediaId = Database.getPreference().currentQueueId

        // The playlist is only reloaded when the stored queue (its id) changed
        if (mediaId != lastMediaId) {
            lastMediaId = mediaId

            // Each queue item becomes a MediaItem streamed from its stream field, with the item
            // itself kept as tag.
            val exoPayload = Database.getQueue().map { item ->
                    MediaItem.Builder()
                        .setUri(Uri.parse(item.stream))
                        .setTag(item)
                        .build()
                }

            exoPlayerRef.setMediaItems(exoPayload)
        }

        // Always restarts from position 0 of the chosen item, even when the playlist was not
        // reloaded.
        // A media that is not in the queue keeps the current item.
        val index = exoPlayerRef.getPlaybackIndex(media)
        if (index != -1) exoPlayerRef.seekTo(index, 0)

        if (play) {
            exoPlayerRef.play()
        }

        // These setters run for every start, so an intent without the extras resets timer to none,
        // shuffle off, repeat OFF and speed 1.0.
        setTimer(intent)
        setShuffle(intent)
        setRepeatMode(intent)
        setPlaybackSpeed(intent)
        updateBubble(intent)
    }

    internal suspend fun togglePlayback() {
        exoPlayerRef.togglePlaybackState()
    }

    internal suspend fun seekToPrevious() {
        exoPlayerRef.seekToPreviousWindow()
    }

    internal suspend fun seekToNext() {
        exoPlayerRef.seekToNextWindow()
    }

    // Starts the service if requested, then dispatches the action received in onStartCommand.
    internal suspend fun runStartCommandAction(
        startService: Boolean,
        intent: Intent,
        action: Action?,
    ) {
        // active is set only after the queue has loaded, and SERVICE_START is sent after that.
        if (startService) {
            startServiceAndPlay(intent, action == Action.PLAY)
            active = true

            sendBroadcast(Event.SERVICE_START)
        }
        when (action) {
            Action.PLAY -> {
                // When this command has just started the service, startServiceAndPlay already ran
                // with play true, so it is not called a second time.
                if (!startService) {
                    startServiceAndPlay(intent, action == Action.PLAY)
                }
            }

            Action.PLAY_PREV -> seekToPrevious()
            Action.PLAY_NEXT -> seekToNext()
            Action.REMOVE_MEDIA -> {
                // -1 marks a missing id, and then nothing is removed.
                val removedMediaId = intent.getLongExtra("extra_removed_media_id", -1)
                if (removedMediaId != -1L) {
                    exoPlayerRef.removeMedia(removedMediaId)
                }
            }

            Action.STOP_SERVICE -> {
                // Leaves the foreground and removes its notification before stopping, which leads
                // to onDestroy.
                stopForeground(true)
                stopSelf()
            }

            Action.SHUFFLE -> setShuffle(intent)

            Action.REPEAT -> setRepeatMode(intent)

            Action.FLOATING_BUTTON -> updateBubble(intent)

            Action.PLAYBACK_SPEED -> setPlaybackSpeed(intent)

            Action.TIMER -> setTimer(intent)

            Action.TOGGLE -> togglePlayback()

            Action.SEEK -> {
                // Without the extra, SEEK does nothing rather than jumping to position 0.
                if (intent.hasExtra("extra_seek")) {
                    val seek = intent.getLongExtra("extra_seek", 0)
                    exoPlayerRef.seekTo(seek)
                }
            }

            Action.PAUSE -> exoPlayerRef.pause()

            Action.RESUME -> exoPlayerRef.play()

            else -> Unit
        }
    }

    // Starts collecting every flow of the player reference in the given scope.
    internal suspend fun collectExoPlayerRefs(
        playerRef: ExoPlayerRef, coroutineScope: CoroutineScope
    ) {

        // Each launchIn starts its own coroutine and returns at once, so this function does not
        // suspend while the flows are collected.
        playerRef
            .serviceEvents
            .onEach(this::collectExoPlayerRefServiceStarted)
            .launchIn(coroutineScope)

        // The value of each player event is ignored, and any emission stops the service.
        playerRef
            .playerEvents
            .onEach { collectExoPlayerRefServiceStopped() }
            .launchIn(coroutineScope)

        playerRef
            .audioSessionId
            .onEach(this::onExoPlayerAudioSessionId)
            .launchIn(coroutineScope)

        playerRef
            .isPlaying
            .onEach(this::onExoPlayerIsPlaying)
            .launchIn(coroutineScope)

        playerRef
            .currentMedia
            .onEach(this::onExoPlayerMediaChanged)
            .launchIn(coroutineScope)

        // Broadcast whenever a media leaves the player, carrying the removed media under
        // extra_media.
        playerRef
            .removedMedia
            .onEach { media -> sendBroadcast(Event.MEDIA_REMOVE) { putExtra("extra_media", media) } }
            .launchIn(coroutineScope)

        playerRef
            .playbackSpeed
            .onEach(this::onExoPlayerPlaybackSpeedChanged)
            .launchIn(coroutineScope)

        playerRef
            .progress
            .onEach(this::onExoPlayerProgressChanged)
            .launchIn(coroutineScope)

        playerRef
            .repeatMode
            .onEach(this::collectExoPlayerRefRepeatMode)
            .launchIn(coroutineScope)

        playerRef
            .shuffleEnabled
            .onEach(this::collectExoPlayerRefShuffleModeEnabled)
            .launchIn(coroutineScope)

        playerRef
            .duration
            .onEach(this::collectExoPlayerRefTimer)
            .launchIn(coroutineScope)
    }

    /**
     * Promotes the service to the foreground with the notification id and notification supplied by
     * the player.
     */
    internal suspend fun collectExoPlayerRefServiceStarted(serviceStartedArgs: ExoPlayerRef.ServiceStartedArgs) {
        startForeground(
            serviceStartedArgs.notificationId,
            serviceStartedArgs.notification
        )
    }

    /**
     * Does the same stop as Action.STOP_SERVICE, but triggered by the player instead of a command.
     */
    internal suspend fun collectExoPlayerRefServiceStopped() {
        stopForeground(true);
        stopSelf()
    }

    internal suspend fun collectExoPlayerRefRepeatMode(repeatMode: RepeatMode?) {
        repeatMode?.let {
            sendBroadcast(Event.REPEAT_MODE_CHANGE) { putExtra("extra_repeat", it.name) }
        }
    }

    internal suspend fun collectExoPlayerRefShuffleModeEnabled(shuffleEnabled: Boolean?) {
        shuffleEnabled?.let {
            sendBroadcast(Event.SHUFFLE_CHANGE) { putExtra("extra_shuffle", it) }
        }
    }

    /**
     * Unlike the other handlers, this one also broadcasts a null value, so listeners learn when
     * the timer was cleared.
     */
    internal suspend fun collectExoPlayerRefTimer(timeLeft: Long?) {
        sendBroadcast(Event.TIMER_CHANGE) { putExtra("extra_timer", timeLeft) }
    }

    /**
     * A null session id is skipped; otherwise it is broadcast as SESSION_ID with the id under
     * extra_audio_session_id.
     */
    internal fun onExoPlayerAudioSessionId(sessionId: Int?) {
        sessionId?.let {
            Intent("com.dalsarel.mediaplayer.receiverAction").apply {
                putExtra("com.dalsarel.mediaplayer.receiverAction", Event.SESSION_ID.name)
                putExtra("extra_audio_session_id", it)
            }.also {
                scope.launch(Dispatchers.Main) { sendBroadcastIntent(it) }
            }
        }
    }

    /**
     * true sends RESUME and false sends PAUSE, then the floating widget is synced; a null state
     * sends nothing.
     */
    internal fun onExoPlayerIsPlaying(isPlaying: Boolean?) {
        isPlaying?.let {
            val state = if (it) Event.RESUME else Event.PAUSE
            sendBroadcast(state)

            updateAudioWidget()
        }
    }

    /**
     * A null media is skipped; otherwise the new media is broadcast as MEDIA_CHANGE under
     * extra_media.
     */
    internal fun onExoPlayerMediaChanged(media: DbMedia?) {
        media?.let {
            Intent("com.dalsarel.mediaplayer.receiverAction").apply {
                putExtra("com.dalsarel.mediaplayer.receiverAction", Event.MEDIA_CHANGE.name)
                putExtra("extra_media", it)
            }.also {
                scope.launch(Dispatchers.Main) { sendBroadcastIntent(it) }
            }
        }
    }

    /**
     * A null speed is skipped; otherwise it goes out as PLAYBACK_SPEED_CHANGE under the same key
     * that setPlaybackSpeed reads.
     */
    internal fun onExoPlayerPlaybackSpeedChanged(playbackSpeed: Float?) {
        playbackSpeed?.let {
            Intent("com.dalsarel.mediaplayer.receiverAction").apply {
                putExtra("com.dalsarel.mediaplayer.receiverAction", Event.PLAYBACK_SPEED_CHANGE.name)
                putExtra("extra_playback_speed", it)
            }.also {
                scope.launch(Dispatchers.Main) { sendBroadcastIntent(it) }
            }
        }
    }

    /**
     * A null progress is skipped; otherwise each update goes out as a PROGRESS broadcast under
     * extra_position.
     */
    internal fun onExoPlayerProgressChanged(progress: Progress?) {
        progress?.let {
            Intent("com.dalsarel.mediaplayer.receiverAction").apply {
                putExtra("com.dalsarel.mediaplayer.receiverAction", Event.PROGRESS.name)
                putExtra("extra_position", it)
            }.also {
                scope.launch(Dispatchers.Main) { sendBroadcastIntent(it) }
            }
        }
    }
}
