/*
 * Runs AudioPlayerFragment against a real MediaPlayerService built by Robolectric. The player
 * database holds a three-tone queue, with the second tone playing on repeat. Panel clicks reach
 * the service as started-service intents. idleUntil repeatedly runs the player's playback looper
 * and hands pending intents to the service until a condition holds. setUp resets the Database
 * singleton and its file and points the media context at this test's Application through Unsafe.
 * tearDown restores the context and drains late service starts, so each test starts from the same
 * queue and state.
 */
package com.dalsarel.audio

import android.app.Application
import android.app.TimePickerDialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.TestHost
import com.dalsarel.anplayer.fragment.player.audio.AudioPlayerFragment
import com.dalsarel.anplayer.helper.MediaStreamHelper.RequestMediaDownload
import com.dalsarel.anplayer.manager.AnCoreManager
import com.dalsarel.media_manager.AnMediaPlayerManager
import com.dalsarel.mediaplayer.getMediaContext
import com.dalsarel.mediaplayer.model.Media
import com.dalsarel.mediaplayer.service.MediaPlayerService
import com.dalsarel.mediaplayer.service.database.Database
import com.dalsarel.mediaplayer.service.database.entity.DbMedia
import com.dalsarel.mediaplayer.service.enum_.Action
import com.dalsarel.player.Wav
import com.google.android.exoplayer2.Player
import jallalor.MediaMappersKt.toAnMedia
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import playback.PlaybackIntents
import java.io.File
import java.util.Calendar
import java.util.Date

/** The audio player panel in an activity with the app's theme, driving MediaPlayerService as the app does. */
@RunWith(RobolectricTestRunner::class)
class AudioPlayerTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var service: ServiceController<MediaPlayerService>
    private lateinit var fragment: AudioPlayerFragment
    private lateinit var controller: ActivityController<AppCompatActivity>
    /**
     * Re-read on each use, since the service is created in setUp.
     */
    private val player get() = service.get().exoPlayerRef.player
    private val views get() = fragment.requireBinding()
    /**
     * Each queued item carries its DbMedia as the tag; its id is 1, 2 or 3 from the queue built in
     * setUp.
     */
    private val currentId get() = (player.currentMediaItem?.localConfiguration?.tag as DbMedia).id

    @Before
    fun setUp() {
        // AnFragment logs its lifecycle to Crashlytics.
        TestHost.firebase()
        // The player's context is resolved once per process: point it at this test's Application,
        // so the manager's receiver and the service's broadcasts meet.
        setMediaContext(lazyOf(app))
        // Nulling the static instance makes Database open anew, and deleting the file makes it
        // start empty.
        Database::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        File(getMediaContext().filesDir, "media_player_4.db").delete()
        // Media with ids 1 to 3; the tests expect their titles to read "Tone <id>".
        val queue = (1L..3L).map { Wav.media(app, it) }
        // Repeating the item keeps the (fast) playback on Tone 2 until a test moves on.
        Database.setQueue(queue)
        // The stored current queue id is the queue's hashCode, tying the preference to the queue
        // just set.
        Database.updatePreference(Database.getPreference().also { it.currentQueueId = queue.hashCode(); it.repeatMode = "ONE" })
        // The manager is bound before the service is created, so it hears the service from the
        // first PLAY on.
        AnMediaPlayerManager.bind()
        service = Robolectric.buildService(MediaPlayerService::class.java).create()
        // PLAY with queue[1] starts the second tone, which the title check at the end of setUp
        // waits for.
        start(PlaybackIntents.createIntent(Action.PLAY).also { PlaybackIntents.putMedia(it, queue[1]) })
        controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.Theme_AnPlayer)
        val activity = controller.setup().get()
        fragment = AudioPlayerFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // check fails setUp itself when the panel never shows Tone 2 playing.
        check(idleUntil { views.tvTitle2.text == "Tone 2" && AnMediaPlayerManager.isPlaying.value == true })
    }

    @After
    fun tearDown() {
        // The activity goes first so the panel stops sending, then the manager unbinds and the
        // service is destroyed; the context is restored only after the looper has run their posted
        // work.
        controller.destroy()
        AnMediaPlayerManager.unBind()
        service.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        setMediaContext(previousContext)
        // Commands the panel's coroutines sent late must not reach the next test's service.
        while (shadowOf(app).nextStartedService != null) continue
    }

    /**
     * The backing field of a top-level delegated property is static final, so Unsafe is used to
     * read and write it directly; setMediaContext swaps in a new delegate such as lazyOf(app).
     */
    private val contextField = Class.forName("com.dalsarel.mediaplayer.MediaContextKt").getDeclaredField("mediaContext\$delegate")
    private val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
    /**
     * Captured when the instance is built, before setUp replaces it, so tearDown can put the
     * original back.
     */
    private val previousContext = unsafe.getObject(unsafe.staticFieldBase(contextField), unsafe.staticFieldOffset(contextField))

    private fun setMediaContext(context: Any?) = unsafe.putObject(unsafe.staticFieldBase(contextField), unsafe.staticFieldOffset(contextField), context)

    /** Hands each command the panel started to the service and runs what it posts. */
    private fun start(intent: Intent? = null) = TestHost.start(service.get(), intent)

    /**
     * Each round runs the playback looper's tasks and delivers pending started intents to the
     * service before the condition is checked.
     */
    private fun idleUntil(done: () -> Boolean) = TestHost.idleUntil(step = { shadowOf(player.playbackLooper).idle(); start() }, done = done)

    /**
     * Reports the drawable resource an icon was created from, so button states are compared by
     * resource id.
     */
    private fun icon(view: android.widget.ImageView) = shadowOf(view.drawable).createdFromResId

    @Test
    fun playPauseStopsThePlayerAndTheButtonsShowPlay() {
        views.fabPlay.performClick()
        // The floating button and the second play button are checked together: one click must
        // change both icons.
        assertTrue(idleUntil { !player.playWhenReady && icon(views.btPlay2) == R.drawable.ic_play_arrow_black_24dp })
        assertEquals(R.drawable.ic_play_arrow_black_24dp, icon(views.fabPlay))
        views.btPlay2.performClick()
        assertTrue(idleUntil { player.playWhenReady && icon(views.fabPlay) == R.drawable.ic_pause_black_24dp })
    }

    @Test
    fun nextAndPreviousMoveInTheQueueAndTheTitleFollows() {
        views.btNext.performClick()
        // Next moves to id 3 even with repeat ONE set, and the title follows.
        assertTrue(idleUntil { currentId == 3L && views.tvTitle2.text == "Tone 3" })
        views.btPrev.performClick()
        assertTrue(idleUntil { currentId == 2L && views.tvTitle2.text == "Tone 2" })
    }

    @Test
    fun repeatAndShuffleButtonsReachThePlayerAndTheirIcons() {
        assertEquals(R.drawable.ic_repeat_one_black_24dp, icon(views.btRepeat))
        views.btRepeat.performClick()
        // Repeat cycles from ONE to OFF, then to ALL, each with its own icon.
        assertTrue(idleUntil { player.repeatMode == Player.REPEAT_MODE_OFF && icon(views.btRepeat) == R.drawable.ic_repeat_off_black_24dp })
        views.btRepeat.performClick()
        assertTrue(idleUntil { player.repeatMode == Player.REPEAT_MODE_ALL && icon(views.btRepeat) == R.drawable.ic_repeat_black_24dp })
        views.btShuffle.performClick()
        assertTrue(idleUntil { player.shuffleModeEnabled && icon(views.btShuffle) == R.drawable.ic_shuffle_black_24dp })
    }

    @Test
    fun speedButtonsChangeThePlayerSpeedAndToastIt() {
        views.btFast.performClick()
        // 1.25 is toasted with one decimal as "1.3"; the slow button brings the speed back to 1.0.
        assertTrue(idleUntil { player.playbackParameters.speed == 1.25f && ShadowToast.getTextOfLatestToast() == "1.3" })
        views.btSlow.performClick()
        assertTrue(idleUntil { player.playbackParameters.speed == 1f && ShadowToast.getTextOfLatestToast() == "1.0" })
    }

    @Test
    fun seekBarShowsTheTimesAndSeeksWhereReleased() {
        // The tone is 60000 ms long, shown as "01:00"; the bar must also be enabled before it is
        // moved.
        assertTrue(idleUntil { views.sbProgress.max == 60000 && views.tvDuration.text == "01:00" && views.sbProgress.isEnabled })
        views.sbProgress.progress = 30000
        // Only the release callback is invoked, since the seek happens when the thumb is let go.
        shadowOf(views.sbProgress).onSeekBarChangeListener.onStopTrackingTouch(views.sbProgress)
        start()
        shadowOf(player.playbackLooper).idle()
        // The range 30000..31000 allows for playback moving on after the seek is applied.
        assertTrue("${player.currentPosition}", player.currentPosition in 30000..31000)
    }

    @Test
    fun favouriteMarksTheMediaInTheDatabase() {
        val media = AnMediaPlayerManager.currentMedia.value!!
        views.btFavorite.performClick()
        // isFavorite is a suspend call, so each poll blocks on it.
        assertTrue(idleUntil { runBlocking { AnMediaPlayerManager.DefaultAnMediaDao.isFavorite(media) } })
        assertTrue(idleUntil { fragment.viewModel.isFavorite.value })
        views.btFavorite.performClick()
        assertTrue(idleUntil { !runBlocking { AnMediaPlayerManager.DefaultAnMediaDao.isFavorite(media) } })
    }

    @Test
    fun lyricsShowTheFetchedTextOrAMessage() {
        val songs = File(app.filesDir, "songs").apply { mkdirs() }
        File(songs, "Tone 2.txt").writeText("a low tone\n")
        // The songs directory and port 0 are passed to a separate Java process; the first line it
        // prints is read below as the lyrics lookup URL.
        val server = ProcessBuilder("java", "stubs/lyrics/LyricsServer.java", songs.path, "0").start()
        try {
            System.setProperty("lyrics_finder.url", server.inputStream.bufferedReader().readLine())
            views.btLyrics.performClick()
            assertTrue(idleUntil { views.tvLyrics.text.toString() == "a low tone\n" && fragment.viewModel.showLyrics.value })
            // The second click hides the lyrics before moving to Tone 3, which has no lyrics file.
            views.btLyrics.performClick()
            views.btNext.performClick()
            assertTrue(idleUntil { views.tvTitle2.text == "Tone 3" })
            views.btLyrics.performClick()
            // For a song with no lyrics, a not-found toast is shown and the lyrics text is
            // emptied.
            assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.lyrics_not_found) })
            assertEquals("", views.tvLyrics.text.toString())
        } finally {
            // The server process is killed even if an assertion fails.
            server.destroy()
        }
    }

    @Test
    fun sleepTimerPickedInTheDialogIsSetOnTheServiceAndCancelledByTheButton() {
        views.btTimer.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as TimePickerDialog
        // Two minutes ahead with seconds zeroed, e.g. 10:15:37 gives 10:17:00, since the picker
        // sets only hours and minutes.
        val at = Calendar.getInstance().apply { add(Calendar.MINUTE, 2); set(Calendar.SECOND, 0) }
        dialog.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE))
        dialog.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick()
        assertTrue(idleUntil { fragment.viewModel.hasTimer.value && icon(views.btTimer) == R.drawable.ic_baseline_timer_24 })
        // The timer is compared in whole minutes since the epoch, which matches as long as the
        // stored time is in epoch milliseconds.
        assertEquals(at.timeInMillis / 60000, Database.getPreference().timer!! / 60000)
        // A second click on the timer button cancels the timer.
        views.btTimer.performClick()
        assertTrue(idleUntil { !fragment.viewModel.hasTimer.value && icon(views.btTimer) == R.drawable.ic_baseline_timer_off_24 })
    }

    @Test
    fun downloadQueuesOnlyHttpMedia() {
        // Unconfined with UNDISPATCHED starts collecting downloads before either click, so the
        // first request cannot be missed.
        val asked = GlobalScope.async(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) { AnCoreManager.downloads.first() }
        // The button acts on the playing tone, which is not HTTP media; the first request that
        // arrives is expected to be the web item's.
        views.btDownload.performClick()
        val web = toAnMedia(Media(9, "Web", "", Uri.parse("http://127.0.0.1:1/a.mp3"), Uri.EMPTY, Date(), false, "", ""))
        fragment.viewModel.download(web)
        assertTrue(idleUntil { asked.isCompleted })
        // The request carries no extra data and the web media's URI.
        assertEquals(RequestMediaDownload(null, web.uri), asked.getCompleted())
    }

    @Test
    fun equalizerButtonOpensTheEffectsDialog() {
        // Waits until the service has provided its audio effects to the manager.
        assertTrue(idleUntil { AnMediaPlayerManager.audioEffects != null })
        // The range and levels must be set before the dialog reads them, as AudioEffectsTest
        // explains.
        AnMediaPlayerManager.audioEffects!!.withLevels()
        views.btEqualizer.performClick()
        assertTrue(idleUntil { fragment.childFragmentManager.fragments.any { it is DialogFragment } })
        // Opening the dialog from the panel must leave callSetAudioEffect false.
        assertFalse(fragment.viewModel.audioEffect.value.callSetAudioEffect)
    }
}
