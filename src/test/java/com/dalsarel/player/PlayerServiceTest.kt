/*
 * Runs the media player service under Robolectric with a three-item queue of generated WAV tones,
 * and checks how commands reach ExoPlayer and come back. Commands are intents handed to the
 * service through start, or calls through MediaPlayerManager and AnMediaPlayerManager. The service
 * reports back by broadcast to a PlaybackIntentHandler, whose controller writes short strings into
 * events. setUp resets the process-wide Database and registers that receiver before the service
 * exists, then plays the queue's second item. idleUntil steps both the player's playback looper
 * and the main looper, since the player's work and the callbacks run on different loopers.
 */
package com.dalsarel.player

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import com.dalsarel.anplayer.TestHost
import com.dalsarel.anplayer.plugin.PluginHost
import com.dalsarel.anplayer.plugin.ShadowBaseDexClassLoader
import com.dalsarel.anplayer.plugin.manager.PluginManager
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import com.dalsarel.media_manager.AnMediaPlayerManager
import com.dalsarel.mediaplayer.MediaPlayerManager
import com.dalsarel.mediaplayer.getMediaContext
import com.dalsarel.mediaplayer.model.Media
import com.dalsarel.mediaplayer.service.MediaPlayerService
import com.dalsarel.mediaplayer.service.database.Database
import com.dalsarel.mediaplayer.service.database.entity.DbMedia
import com.dalsarel.mediaplayer.service.enum_.Action
import com.dalsarel.mediaplayer.service.enum_.RepeatMode
import com.dalsarel.mediaplayer.service.model.Progress
import com.google.android.exoplayer2.Player
import controller.PlaybackController
import listener.MediaPlayerListener
import mapping.MediaMappers.toMedia
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import playback.PlaybackIntentHandler
import playback.PlaybackIntents
import playback.PlaybackNotifier
import jallalor.MediaMappersKt.toAnMedia
import java.io.File
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowBaseDexClassLoader::class])
class PlayerServiceTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<String>()
    private lateinit var service: ServiceController<MediaPlayerService>
    /**
     * A getter, so it reads the player of whichever service controller is current, including one
     * rebuilt inside a test.
     */
    private val player get() = service.get().exoPlayerRef.player

    /**
     * Only the callbacks the tests check record something, each as the event name plus its value,
     * for example "media 2" or "repeat ONE".
     */
    private val controller = object : PlaybackController {
        override fun onBubbleButtonPosition(x: Int, y: Int) {}
        override fun onFlagDisabled() {}
        override fun onFlagEnabled() {}
        override fun onPlay() { events += "play" }
        override fun onProgress(progress: Progress) {}
        override fun onRepeatMode(repeatMode: RepeatMode) { events += "repeat $repeatMode" }
        override fun onPause() { events += "pause" }
        override fun onStart() { events += "start" }
        override fun onStop() { events += "stop" }
        override fun onAudioSessionId(audioSessionId: Int) {}
        override fun onShuffle(shuffle: Boolean) { events += "shuffle $shuffle" }
        override fun onTimer(timer: Long?) { events += "timer $timer" }
        override fun onCurrentMedia(media: DbMedia) { events += "media ${media.id}" }
        override fun onMediaRemoved(media: DbMedia) { events += "removed ${media.id}" }
        override fun onPlaybackSpeed(speed: Float) {}
    }

    @Before
    fun setUp() {
        // The service DB is a process-wide singleton: each test starts on a fresh file.
        Database::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Deleting the file as well as clearing the field makes the next Database access start
        // empty instead of reopening the previous test's rows.
        File(getMediaContext().filesDir, "media_player_4.db").delete()
        val queue = (1L..3L).map { id -> Wav.media(app, id) }
        Database.setQueue(queue)
        // The preference's currentQueueId is set to the hashCode of the same list that was just
        // stored as the queue.
        Database.updatePreference(Database.getPreference().also { it.currentQueueId = queue.hashCode() })
        // The receiver is registered before the service exists, so the first play broadcasts are
        // already recorded.
        app.registerReceiver(PlaybackIntentHandler(controller), IntentFilter("com.dalsarel.mediaplayer.receiverAction"), Context.RECEIVER_NOT_EXPORTED)
        // Commands other test classes sent through getMediaContext() and never ran wait there: drop them.
        shadowOf(getMediaContext() as Application).clearStartedServices()
        service = Robolectric.buildService(MediaPlayerService::class.java).create()
        // PLAY with queue[1] starts at id 2 in the middle of the queue, so both next and previous
        // have an item to move to.
        start(PlaybackIntents.createIntent(Action.PLAY).also { PlaybackIntents.putMedia(it, queue[1]) })
        // check fails the whole setup, printing the recorded events, if the service never reports
        // both playing and media 2.
        check(idleUntil { "play" in events && "media 2" in events }) { events }
    }

    @After
    fun tearDown() {
        // Destroying the service and idling lets its teardown run before the next test resets the
        // database.
        service.destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun start(intent: Intent? = null) = TestHost.start(service.get(), intent)

    private fun idleUntil(done: () -> Boolean) =
        TestHost.idleUntil(step = { shadowOf(player.playbackLooper).idle(); shadowOf(Looper.getMainLooper()).idle() }, done = done)

    /**
     * Each queued MediaItem carries its DbMedia as its tag; the cast throws if no item is current.
     */
    private val currentId get() = (player.currentMediaItem?.localConfiguration?.tag as DbMedia).id

    @Test
    fun playingAQueueLoadsItAndReportsMediaAndPlaying() {
        assertEquals(3, player.mediaItemCount)
        assertEquals(2L, currentId)
        assertTrue(events.toString(), "media 2" in events && "play" in events)
        // The current media id is stored in the preference as text.
        assertEquals("2", Database.getPreference().currentMediaId)
    }

    @Test
    fun nextAndPreviousMoveInTheQueue() {
        // PLAY_NEXT moves from 2 to 3 and PLAY_PREV back to 2. A start() follows each before the
        // current id is checked.
        PlaybackNotifier.INSTANCE.sendAction(Action.PLAY_NEXT)
        start()
        assertEquals(3L, currentId)
        PlaybackNotifier.INSTANCE.sendAction(Action.PLAY_PREV)
        start()
        assertEquals(2L, currentId)
    }

    @Test
    fun repeatAndShuffleReachThePlayerAndComeBackAsEvents() {
        start(PlaybackIntents.createIntent(Action.REPEAT).also { PlaybackIntents.putRepeatMode(it, RepeatMode.ONE) })
        // Repeat ONE maps to the player's REPEAT_MODE_ONE and shuffle to shuffleModeEnabled. The
        // player values are checked right after start, while the events arrive later by broadcast.
        assertEquals(Player.REPEAT_MODE_ONE, player.repeatMode)
        start(PlaybackIntents.createIntent(Action.SHUFFLE).also { PlaybackIntents.putShuffle(it, true) })
        assertTrue(player.shuffleModeEnabled)
        assertTrue(events.toString(), idleUntil { "repeat ONE" in events && "shuffle true" in events })
        start(PlaybackIntents.createIntent(Action.REPEAT).also { PlaybackIntents.putRepeatMode(it, RepeatMode.ALL) })
        assertEquals(Player.REPEAT_MODE_ALL, player.repeatMode)
        assertTrue(idleUntil { "repeat ALL" in events })
        // Both settings are kept in the stored preference, the repeat mode as its enum name.
        assertEquals("ALL", Database.getPreference().repeatMode)
        assertEquals(true, Database.getPreference().shuffle)
    }

    @Test
    fun sleepTimerStopsPlaybackAtItsTime() {
        // Repeating the item keeps the (fast) playback from reaching the queue's end before a tick.
        start(PlaybackIntents.createIntent(Action.REPEAT).also { PlaybackIntents.putRepeatMode(it, RepeatMode.ONE) })
        start(PlaybackIntents.createIntent(Action.TIMER).also { PlaybackIntents.putTimer(it, System.currentTimeMillis() + 100) })
        // The deadline is in wall-clock time: let it pass before the service's next one-second tick.
        Thread.sleep(150)
        // The player still plays right after the sleep, so the passed deadline alone has not
        // stopped it yet; the service's tick has to come first.
        assertTrue(player.playWhenReady)
        assertTrue("${player.playbackState} $events", idleUntil { !player.playWhenReady })
        assertTrue(idleUntil { "pause" in events })
    }

    @Test
    fun removingTheCurrentMediaMovesOn() {
        // Removing id 2, the current item, leaves two items and makes the next one, id 3, current.
        start(PlaybackIntents.createIntent(Action.REMOVE_MEDIA).also { it.putExtra("extra_removed_media_id", 2L) })
        assertEquals(2, player.mediaItemCount)
        assertEquals(3L, currentId)
        assertTrue(events.toString(), idleUntil { "media 3" in events })
    }

    @Test
    fun theManagerPlaysAListAndKeepsTheSpeedWithinItsRange() {
        val heard = mutableListOf<String>()
        // A separate manager with its own listener. Only mediaChanged and speedChanged record, as
        // "media id" and "speed value".
        val manager = MediaPlayerManager()
        manager.addListener(object : MediaPlayerListener {
            override fun open(audioSessionId: Int) {}
            override fun locationChanged(x: Int, y: Int) {}
            override fun close() {}
            override fun showButton() {}
            override fun removeButton() {}
            override fun serviceCreated() {}
            override fun playing() {}
            override fun mediaChanged(media: Media) { heard += "media ${media.id}" }
            override fun progressChanged(progress: com.dalsarel.mediaplayer.model.Progress) {}
            override fun paused() {}
            override fun speedChanged(speed: Float) { heard += "speed $speed" }
            override fun shuffleChanged(isEnabled: Boolean) {}
            override fun repeatModeChanged(mode: MediaPlayerManager.RepeatMode) {}
            override fun timerRemaining(remaining: Long?) {}
        })
        manager.bind()
        val medias = (4L..5L).map { Wav.media(app, it).toMedia() }
        // Playing medias[1] with the two-item list queues ids 4 and 5 and starts at 5.
        manager.play(medias[1], medias)
        start()
        assertEquals(listOf(4L, 5L), (0 until player.mediaItemCount).map { (player.getMediaItemAt(it).localConfiguration?.tag as DbMedia).id })
        assertEquals(5L, currentId)
        // The speed is kept between 0.2 and 2: a request for 5 gives 2, and one for 0.1 gives 0.2.
        manager.setPlaybackSpeed(5f)
        start()
        assertEquals(2f, player.playbackParameters.speed)
        manager.setPlaybackSpeed(0.1f)
        start()
        assertEquals(0.2f, player.playbackParameters.speed)
        assertTrue(heard.toString(), idleUntil { "media 5" in heard && "speed 0.2" in heard })
        manager.unbind()
    }

    @Test
    fun theAppsManagerPlaysAQueueAndRemovingAnotherMediaKeepsTheCurrent() {
        AnMediaPlayerManager.bind()
        // The last media bears id 6 as well (a downloaded and a device media may): both are queued.
        val queue = (4L..6L).map { toAnMedia(Wav.media(app, it).toMedia()) } + toAnMedia(Wav.media(app, 7).apply { id = 6 }.toMedia())
        // Starts at the first item, id 4.
        AnMediaPlayerManager.playMedia(queue[0], queue)
        start()
        assertEquals(listOf(4L, 5L, 6L, 6L), Database.getQueue().map { it.id })
        assertTrue(idleUntil { AnMediaPlayerManager.currentMedia.value?.mediaId == 4L && AnMediaPlayerManager.isPlaying.value == true })
        // Removing by id 6 drops only one row. "Tone 6" goes, while "Tone 7", which also bears id
        // 6, stays.
        AnMediaPlayerManager.removeMedia(6L)
        start()
        // The removed media is reported as removed (its queue row goes), not as the new current one.
        assertTrue(events.toString(), idleUntil { "removed 6" in events })
        assertEquals(listOf("Tone 4", "Tone 5", "Tone 7"), Database.getQueue().map { it.title })
        // The current media stays 4 both in the manager's state and in the stored preference.
        assertEquals(4L, AnMediaPlayerManager.currentMedia.value?.mediaId)
        assertEquals("4", Database.getPreference().currentMediaId)
        AnMediaPlayerManager.unBind()
    }

    @Test
    fun aPluginTrackLinkPlaysThroughTheAppsManager() {
        // Starts a local source for the plugin to read from; it is stopped once the track has been
        // queued.
        val source = PluginHost.startSource()
        runBlocking {
            // Saving an empty plugin list first leaves the installed zip as the only plugin; join
            // waits until installing has finished.
            PluginManager.savePlugins(emptyList())
            PluginManager.install(PluginHost.pluginZip.inputStream()).join()
            // The link's base comes from the local.media.source system property, followed by the
            // track path.
            AnMediaPlayerManager.playUri(Uri.parse(System.getProperty("local.media.source") + "local-media/track/morning"))
        }
        start()
        source.stop(0)
        // The resolved track is the whole queue and the current item.
        assertEquals(listOf("Morning Blue"), Database.getQueue().map { it.title })
        assertEquals("Morning Blue", (player.currentMediaItem?.localConfiguration?.tag as DbMedia).title)
    }

    @Test
    fun theQueueSurvivesAServiceRestartFromItsDatabase() {
        // The old service is destroyed and its teardown run before a new one is built over the
        // same database.
        service.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        service = Robolectric.buildService(MediaPlayerService::class.java).create()
        // A sticky restart by the system brings no intent.
        service.get().onStartCommand(null, 0, 1)
        shadowOf(Looper.getMainLooper()).idle()
        // Without any intent, the new service rebuilds the same three items in order from the
        // stored queue.
        assertEquals(3, player.mediaItemCount)
        assertEquals(listOf(1L, 2L, 3L), (0 until 3).map { (player.getMediaItemAt(it).localConfiguration?.tag as DbMedia).id })
    }
}

/** WAV files (60 s, 8 kHz mono 8-bit tone) made for the tests: ExoPlayer's audio clock is real time here. */
object Wav {
    /**
     * Writes a tone file named after the id into the media context's files folder. It returns a
     * DbMedia pointing at that file, with that id and the title "Tone id".
     */
    fun media(app: Application, id: Long): DbMedia {
        val file = File(getMediaContext().filesDir, "tone$id.wav")
        // At 8000 one-byte samples per second, 480000 samples make 60 seconds.
        val samples = 480000
        // The buffer holds 44 header bytes plus the samples; WAV fields are little-endian.
        val bytes = java.nio.ByteBuffer.allocate(44 + samples).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        // Standard PCM WAV header. It gives the RIFF size as 36 plus the data, then a 16-byte fmt
        // chunk: format 1, one channel, 8000 Hz, 8000 bytes per second, block align 1 and 8 bits.
        // The data chunk's size follows.
        bytes.put("RIFF".toByteArray()).putInt(36 + samples).put("WAVEfmt ".toByteArray())
            .putInt(16).putShort(1).putShort(1).putInt(8000).putInt(8000).putShort(1).putShort(8)
            .put("data".toByteArray()).putInt(samples)
        // 8-bit WAV samples are unsigned around 128. Amplitude 60 keeps them between 68 and 188,
        // and the id scales the frequency, so files with different ids hold different tones.
        repeat(samples) { bytes.put((128 + Math.sin(it * 0.3 * id) * 60).toInt().toByte()) }
        file.writeBytes(bytes.array())
        return DbMedia().apply {
            // stream is the file's URI, so the player reads the tone from disk; data, tag and
            // image are given empty values.
            this.id = id; title = "Tone $id"; subtitle = "Test"; stream = file.toURI().toString()
            dateAdded = Date(); data = ""; tag = ""; image = ""
        }
    }
}
