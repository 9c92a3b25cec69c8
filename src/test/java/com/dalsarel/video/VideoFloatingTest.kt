/*
 * Tests the floating video window. A VideoPlayerFragmentViewModel built on its own ViewModelStore
 * asks for the window. VideoFloatingService is then built by Robolectric, either from the intent
 * the view model started or from an intent carrying a VideoItem. The streams point at port 1 on
 * loopback, and the tests check only which item the player holds and how the window and its
 * controls react. Each test destroys its service itself, and the store is cleared after each test.
 */
package com.dalsarel.video

import android.net.Uri
import android.os.Looper
import com.dalsarel.anplayer.fragment.player.video.VideoPlayerFragmentViewModel
import com.dalsarel.anplayer.manager.preference.AnPreferenceManager
import com.dalsarel.exohelper.ExoStream
import com.dalsarel.floating.video.VideoFloatingService
import com.dalsarel.mediaplayer.model.Media
import jallalor.MediaMappersKt.toAnMedia
import java.util.Date
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import android.view.MotionEvent
import com.dalsarel.floating.video.model.Stream
import com.dalsarel.floating.video.model.VideoItem
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import java.time.Duration
import org.junit.Assert.assertTrue

@RunWith(RobolectricTestRunner::class)
class VideoFloatingTest {
    private val app = RuntimeEnvironment.getApplication()
    private val store = ViewModelStore()
    /**
     * AndroidViewModelFactory builds the view model with the test application.
     */
    private val vm = ViewModelProvider(store, ViewModelProvider.AndroidViewModelFactory.getInstance(app))[VideoPlayerFragmentViewModel::class.java]

    @After fun clear() = store.clear()

    @Test fun floatingWindowPlaysTheCurrentStream() {
        val uri = Uri.parse("http://127.0.0.1:1/clip.mp4")
        val media = toAnMedia(Media(7, "Clip", "", uri, Uri.EMPTY, Date(), false, "", ""))
        vm.playOnFloatWindow(app, VideoPlayerFragmentViewModel.VideoData(media, listOf(ExoStream(uri, null)), emptyList(), true, 0, false))
        // Idling lets the view model's start of the floating service run before its intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(app).nextStartedService
        // startCommand hands that intent to the service, whose player then holds the stream's URI.
        val service = Robolectric.buildService(VideoFloatingService::class.java, intent).create().startCommand(0, 1).get()
        assertEquals(uri, service.player!!.currentMediaItem!!.localConfiguration!!.uri)
        service.onDestroy()
    }

    @Test fun cropChoiceSetsTheResizeMode() {
        vm.setVideoResize("Zoom")
        // The choice lands in AnPreferenceManager. The test waits up to five seconds for its first
        // non-null value, which for "Zoom" is 4.
        assertEquals(4, runBlocking { withTimeout(5_000) { AnPreferenceManager.videoResize.first { it != null } } })
    }

    @Test fun floatingWindowShowsThePlayerAndMovesWhenDragged() {
        // The overlay permission is granted before the service starts, so it can show its window.
        ShadowSettings.setCanDrawOverlays(true)
        val item = VideoItem("7", listOf(Stream(Uri.parse("http://127.0.0.1:1/clip.mp4"), hashMapOf())), emptyList())
        val intent = Intent(app, VideoFloatingService::class.java).putExtra("extra_item", item)
        val service = Robolectric.buildService(VideoFloatingService::class.java, intent).create().startCommand(0, 1).get()
        assertEquals(service.player, service.playerView!!.player)
        val window = service.window!!
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60f, 40f, 0))
        // Dragging from (10, 10) to (60, 40) moves the window's layout params by the same 50 and
        // 30.
        assertEquals(50 to 30, service.params.x to service.params.y)
        service.onDestroy()
    }

    @Test fun closeButtonShownWithTheControlsStopsTheService() {
        ShadowSettings.setCanDrawOverlays(true)
        val item = VideoItem("7", listOf(Stream(Uri.parse("http://127.0.0.1:1/clip.mp4"), hashMapOf())), emptyList())
        val intent = Intent(app, VideoFloatingService::class.java).putExtra("extra_item", item)
        val service = Robolectric.buildService(VideoFloatingService::class.java, intent).create().startCommand(0, 1).get()
        val overlay = service.views!!.controllerOverlay
        service.playerView!!.showController()
        // The close overlay follows the player view's controller: it is visible while the controls
        // show.
        assertEquals(View.VISIBLE, overlay.visibility)
        service.playerView!!.hideController()
        // A second of looper time passes any delay in hiding the controls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.GONE, overlay.visibility)
        service.playerView!!.showController()
        (overlay as ViewGroup).getChildAt(0).performClick()
        // Clicking the overlay's first child makes the service stop itself.
        assertTrue(shadowOf(service).isStoppedBySelf)
        service.onDestroy()
    }
}
