/*
 * Tests VideoPlayerFragment in a themed AppCompatActivity, and once inside MainActivity, checking
 * which stream its player loads and what its buttons and dialogs do. Screens get their media
 * before being added, and playback may then start off the main thread. For this reason idleUntil
 * mixes main-looper idling with real sleeps for up to ten seconds. The activity is made lazily
 * once per test and destroyed in close. close also drains any started-service intents left over.
 * Some tests add the downloads database, generated WAV tones, a local file server or the stream
 * service.
 */
package com.dalsarel.video

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.dalsarel.anplayer.MainActivity
import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.TestHost
import com.dalsarel.anplayer.dialog.MultiTabSelectionDialog
import com.dalsarel.anplayer.fragment.player.video.VideoPlayerFragment
import com.dalsarel.anplayer.manager.AnCoreManager
import com.dalsarel.anplayer.plugin.ShadowBaseDexClassLoader
import com.dalsarel.components.view.selection.MultiTabSelectionView
import com.dalsarel.downloader.DownloadsServer
import com.dalsarel.exohelper.ExoStream
import com.dalsarel.media_manager.AnMediaPlayerManager
import com.dalsarel.media_manager.download.AnMediaDirectoryManager
import com.dalsarel.media_manager.download.database.DbContext
import com.dalsarel.media_manager.download.database.entity.DbAsset
import com.dalsarel.media_manager.enums.Tag
import com.dalsarel.media_manager.model.AnMedia
import com.dalsarel.media_stream.MediaStreamService
import com.dalsarel.mediaplayer.model.Media
import com.dalsarel.mediaplayer.getMediaContext
import com.dalsarel.offline.OfflineDb
import com.dalsarel.player.Wav
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import jallalor.MediaMappersKt.toAnMedia
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The video player screen as the app hosts it: an activity with the app's theme, or MainActivity's panel. */
@RunWith(RobolectricTestRunner::class)
class VideoPlayerScreenTest {
    @get:Rule val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    private var host: ActivityController<out AppCompatActivity>? = null

    /**
     * Each round runs 10 ms of main-looper time and sleeps 2 ms of real time. It returns the final
     * done() so callers can wrap it in check.
     */
    private fun idleUntil(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(2)
        }
        return done()
    }

    /**
     * Made once per test and reused, so several screens in one test share the same activity and
     * fragment manager.
     */
    private fun activity(): AppCompatActivity = host?.get() ?: run {
        TestHost.firebase()
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup, so views inflated during create already use it.
        controller.get().setTheme(R.style.Theme_AnPlayer)
        host = controller.setup()
        controller.get()
    }

    /** A player screen given its media before it is added, as MainActivity.playVideo does. */
    private fun show(media: AnMedia? = null) = VideoPlayerFragment().also {
        it.media = media
        activity().supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
    }

    /**
     * Throws if the player view has no player yet.
     */
    private val VideoPlayerFragment.player get() = requireBinding().playerView.player!!
    /**
     * Null until a media item is loaded, so "source != null" means the screen has a stream.
     */
    private val VideoPlayerFragment.source get() = player.currentMediaItem?.localConfiguration?.uri
    /**
     * Every media is titled "Clip"; the tag is passed through, and one test below uses the
     * MEDIA_DB tag for a downloaded row.
     */
    private fun media(id: Long, uri: String, tag: String = "") = toAnMedia(Media(id, "Clip", "", Uri.parse(uri), Uri.EMPTY, Date(), true, "", tag))

    @After fun close() {
        host?.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        // Commands the screen's view model sent (PAUSE on buffering) must not reach a later test's service.
        while (shadowOf(app).nextStartedService != null) continue
        while (shadowOf(getMediaContext() as Application).nextStartedService != null) continue
    }

    @Test fun playsTheMediaInItsPlayerViewAndTheCropButtonSetsTheResizeMode() {
        val fragment = show()
        val views = fragment.requireBinding()
        val uri = Uri.parse("http://127.0.0.1:1/clip.mp4")
        // play is called on the view model directly with the media and its one stream, and the
        // player view then loads that URI.
        fragment.viewModel().play(app, media(7, uri.toString()), listOf(ExoStream(uri, null)), emptyList(), true)
        check(idleUntil { fragment.source == uri })
        assertEquals("Clip", views.textViewTitle.text.toString())
        assertEquals(true, fragment.player.playWhenReady)

        views.btRatio.performClick()
        // The ratio button shows an AlertDialog whose rows are found by their text, so the test
        // does not depend on their order.
        check(idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val zoom = (0 until dialog.listView.adapter.count).first { dialog.listView.adapter.getItem(it).toString() == "Zoom" }
        shadowOf(dialog.listView).performItemClick(zoom)
        // Choosing Zoom changes the player view's resize mode to RESIZE_MODE_ZOOM.
        check(idleUntil { views.playerView.resizeMode == AspectRatioFrameLayout.RESIZE_MODE_ZOOM })
    }

    /** A downloaded media (found in the downloads DB) plays its first mixed stream; the quality picker switches it. */
    @Test fun aDbMediaPlaysItsFirstMixedStreamAndThePickerSwitchesToTheChosenOne() {
        OfflineDb.open(tmp.root)
        // One downloaded video row; its id, written into each asset's data field, ties the assets
        // below to it.
        val row = OfflineDb.media("clip", video = true)
        // Four assets, each saved in its own runBlocking. Their file names reappear as options of
        // the quality picker.
        for ((type, file) in listOf(200 to "second.mp4", 201 to "video.mp4", 300 to "audio.m4a", 502 to "en.vtt")) runBlocking {
            DbContext.Assets.save(DbAsset().apply { data = row.id.toString(); tag = Tag.MEDIA_DB.tag; this.type = type; uuid = file; name = "en" })
        }
        // Turns a stored file name into the URI the screen is expected to load, as the directory
        // manager resolves it.
        val uri = { name: String -> runBlocking { AnMediaDirectoryManager.getUri(name) } }
        val fragment = show(media(row.id, "", Tag.MEDIA_DB.tag))
        // Before any choice the screen plays clip.bin.
        check(idleUntil { fragment.source == uri("clip.bin") })

        fragment.requireBinding().btQuality.performClick()
        val dialog = { fragment.childFragmentManager.findFragmentByTag("video_player_dialog_streams") as MultiTabSelectionDialog? }
        // The picker is a child dialog fragment whose pages fill in asynchronously, so the test
        // waits for all four.
        check(idleUntil { dialog()?.getPages()?.size == 4 })
        assertEquals(listOf("Audio", "Video", "Video only", "Subtitles"), dialog()!!.getPages().map { it.text })
        // Page 1 is "Video". The test waits for its three options after switching to it.
        dialog()!!.requireView().findViewById<ViewPager>(R.id.vp_pager).currentItem = 1
        check(idleUntil { dialog()!!.getPages()[1].options.size == 3 })
        // Picks the child fragment whose options are that page's options object itself, one
        // fragment per page.
        val mixed = dialog()!!.childFragmentManager.fragments.map { it as MultiTabSelectionView.BaseSelectionFragment }
            .first { it.selectionGroupView.options === dialog()!!.getPages()[1].options }
        // rows: none, clip.bin, second.mp4
        ((mixed.selectionGroupView.container.getChildAt(2) as ViewGroup).getChildAt(0) as RadioButton).performClick()
        // OK applies the choice, and the player switches to second.mp4.
        dialog()!!.requireView().findViewById<View>(R.id.bt_ok).performClick()
        check(idleUntil { fragment.source == uri("second.mp4") })
    }

    @Test fun reopeningAMediaStartsWhereItsScreenWasClosed() {
        val first = show(media(8, "http://127.0.0.1:1/talk.mp4"))
        check(idleUntil { first.source != null })
        // The 5000 ms position reached before closing is where the next screen for the same media
        // id 8 must start.
        first.player.seekTo(5_000)
        activity().supportFragmentManager.beginTransaction().remove(first).commitNow()
        val second = show(media(8, "http://127.0.0.1:1/talk.mp4"))
        check(idleUntil { second.source != null })
        assertEquals(5_000L, second.player.currentPosition)
    }

    /** Detached and attached again (a back stack or rotation rebuild), the screen's new view plays the media again. */
    @Test fun aRebuiltViewPlaysTheMediaAgain() {
        // The host's audio output takes the whole clip at once: a player that plays it reaches its end.
        val fragment = show(media(12, Wav.media(app, 12).stream))
        // Waits for the first play-through to end before adding the listener, so only an end
        // reported after the rebuild is counted.
        check(idleUntil { fragment.player.playbackState == Player.STATE_ENDED })
        var endsAgain = 0
        fragment.player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) { if (playbackState == Player.STATE_ENDED) endsAgain++ }
        })
        // Detaching destroys the screen's view and attaching builds it again, on the same fragment
        // instance.
        activity().supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        activity().supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        assertEquals(true, idleUntil { endsAgain > 0 })
    }

    @Test fun theWebsiteButtonOpensTheMediaLinkAndDownloadRequestsIt() {
        val uri = Uri.parse("http://127.0.0.1:1/show.mp4")
        val fragment = show(media(9, uri.toString()))
        val views = fragment.requireBinding()
        // The button is visible in the layout already: wait for the screen's video (its source) too.
        check(idleUntil { fragment.source != null && views.btWebsite.visibility == View.VISIBLE })
        views.btWebsite.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The website button opens the media's URI from the activity with ACTION_VIEW.
        val opened = shadowOf(activity()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to uri, opened.action to opened.data)
        // With Unconfined, collecting starts at once, before the click, so the download request
        // the button emits is not missed.
        val request = CoroutineScope(Dispatchers.Unconfined).async { AnCoreManager.downloads.first() }
        views.btDownload.performClick()
        check(idleUntil { request.isCompleted })
        // The request carries the media's URI.
        assertEquals(uri, runBlocking { request.await() }!!.uri)
    }

    /** A video picked on the main screen plays in its panel; landscape makes the screen full, portrait undoes it. */
    @Test @Config(shadows = [ShadowBaseDexClassLoader::class])
    fun theMainScreenGoesFullScreenInLandscapeWhileAVideoPlays() {
        TestHost.firebase()
        // Keeping MainActivity's controller in host lets close destroy it like the plain activity.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { host = it }
        val media = media(10, "http://127.0.0.1:1/film.mp4")
        // playVideo first asks with a dialog; choosing its row 1 plays the video in the main
        // screen's panel.
        AnMediaPlayerManager.playVideo(media, listOf(media))
        check(idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        shadowOf((ShadowDialog.getLatestDialog() as AlertDialog).listView).performItemClick(1) // "Video"
        val fragment = { main.get().supportFragmentManager.findFragmentById(R.id.sup_fragment_container) as? VideoPlayerFragment }
        // Waits until the panel's VideoPlayerFragment has a loaded media item.
        check(idleUntil { fragment()?.binding?.let { it.playerView.player?.currentMediaItem != null } == true })
        val frame = main.get().findViewById<View>(R.id.main_frame)
        for (landscape in listOf(true, false)) {
            // Each orientation is applied through qualifiers and delivered as a configuration
            // change. Landscape is expected to set permissionGranted and switch main_frame's
            // fitsSystemWindows off; portrait is expected to do the reverse.
            RuntimeEnvironment.setQualifiers(if (landscape) "+land" else "+port")
            main.configurationChange(app.resources.configuration)
            check(idleUntil { AnCoreManager.permissionGranted.value == landscape && frame.fitsSystemWindows != landscape })
        }
    }

    /** Cast: the stream picked on the screen is served by the cast server on the link its dialog shows. */
    @Test fun castServesThePickedStreamOnTheLinkItsDialogShows() {
        // The property sets the address the stream service uses and is cleared again at the end.
        System.setProperty("media_stream.address", "127.0.0.1")
        // 50,000 bytes in a repeating pattern, compared byte for byte at the end.
        val video = ByteArray(50_000) { (it * 7 % 253).toByte() }
        // A local server offers the bytes at /video.mp4, and the screen plays from its URL.
        val source = DownloadsServer(mapOf("/video.mp4" to video))
        val fragment = show(media(11, source.url("/video.mp4")))
        check(idleUntil { fragment.source != null })
        fragment.requireBinding().btStream.performClick()
        val dialog = { fragment.childFragmentManager.findFragmentByTag("video_player_dialog_streams") as MultiTabSelectionDialog? }
        check(idleUntil { dialog()?.getPages()?.singleOrNull()?.options?.size == 2 }) // none, the media's stream
        // The single page has one selection fragment, and its row 1 is the media's stream.
        val page = dialog()!!.childFragmentManager.fragments.map { it as MultiTabSelectionView.BaseSelectionFragment }.single()
        ((page.selectionGroupView.container.getChildAt(1) as ViewGroup).getChildAt(0) as RadioButton).performClick()
        dialog()!!.requireView().findViewById<View>(R.id.bt_ok).performClick()

        // Gives the message of the latest AlertDialog while it shows, or null otherwise.
        val shown = { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text }
        check(idleUntil { shown()?.contains("/stream/") == true })
        // The dialog comes after the service's start (the view model starts it off the main thread).
        val intent = generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == MediaStreamService::class.java.name }
        // The service is built with the intent the view model started and gets it as a start
        // command, so it serves the picked stream.
        val service = Robolectric.buildService(MediaStreamService::class.java).withIntent(intent).create().startCommand(0, 1)
        // The link is the message's last line.
        val link = shown()!!.lines().last()
        // Up to 50 tries, sleeping 100 ms after each failure while the service begins serving;
        // body is null if every try fails.
        val body = (1..50).firstNotNullOfOrNull {
            runCatching { (URL(link).openConnection() as HttpURLConnection).inputStream.use { it.readBytes() } }
                .getOrElse { Thread.sleep(100); null }
        }
        assertArrayEquals(video, body)
        service.destroy()
        // The server and the property are released as well, so later tests start without them.
        source.close()
        System.clearProperty("media_stream.address")
    }
}
