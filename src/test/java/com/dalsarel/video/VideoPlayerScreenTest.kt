package com.dalsarel.video

import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.fragment.player.video.VideoPlayerFragment
import com.dalsarel.exohelper.ExoStream
import com.dalsarel.mediaplayer.model.Media
import com.dalsarel.mediaplayer.getMediaContext
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import jallalor.MediaMappersKt.toAnMedia
import java.time.Duration
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The video player screen in an activity with the app's theme: it plays a media in its player view; the crop button sets the resize mode. */
@RunWith(RobolectricTestRunner::class)
class VideoPlayerScreenTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun idleUntil(done: () -> Boolean): Boolean {
        repeat(300) {
            if (done()) return true
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(2)
        }
        return done()
    }

    @Test fun playsTheMediaInItsPlayerViewAndTheCropButtonSetsTheResizeMode() {
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app)
        FirebaseCrashlytics.getInstance()
        Thread.setDefaultUncaughtExceptionHandler(handler)
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.Theme_AnPlayer)
        val activity = controller.setup().get()
        val fragment = VideoPlayerFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val views = fragment.requireBinding()

        val uri = Uri.parse("http://127.0.0.1:1/clip.mp4")
        val media = toAnMedia(Media(7, "Clip", "", uri, Uri.EMPTY, Date(), false, "", ""))
        fragment.viewModel().play(app, media, listOf(ExoStream(uri, null)), emptyList(), true)
        val player = { views.playerView.player!! }
        check(idleUntil { player().currentMediaItem?.localConfiguration?.uri == uri })
        assertEquals("Clip", views.textViewTitle.text.toString())
        assertEquals(true, player().playWhenReady)

        views.btRatio.performClick()
        check(idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val zoom = (0 until dialog.listView.adapter.count).first { dialog.listView.adapter.getItem(it).toString() == "Zoom" }
        shadowOf(dialog.listView).performItemClick(zoom)
        check(idleUntil { views.playerView.resizeMode == AspectRatioFrameLayout.RESIZE_MODE_ZOOM })
        controller.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        // Commands the screen's view model sent (PAUSE on buffering) must not reach a later test's service.
        while (shadowOf(app).nextStartedService != null) continue
        while (shadowOf(getMediaContext() as android.app.Application).nextStartedService != null) continue
    }
}
