/*
 * Keeps one ExoPlayer and at most one overlay window for the life of the service. Each start
 * command swaps the player's media to the new item's first stream and leaves the existing window
 * in place. The window stacks the player view and an overlay holding the Close button, and
 * dragging it moves the window. onDestroy takes down whatever was created.
 */
package com.dalsarel.floating.video

import android.content.Intent
import android.graphics.PixelFormat
import android.provider.Settings
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import app.providers.VisibilityListener
import androidx.core.content.IntentCompat
import com.dalsarel.anplayer.R
import com.dalsarel.extended_compat.ExtendedCompatService
import com.dalsarel.floating.video.model.VideoItem
import com.dalsarel.floating.video.view.XFrameLayout
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.StyledPlayerView
import floatingui.FloatingPlayerViews
import playerlisteners.ActionClickListener

/**
 * The floating video window: plays the first stream of the [VideoItem] in `extra_item` in a
 * player view shown over other apps (needs the "display over other apps" permission; without it
 * the video plays with no window). Dragging the window moves it; its Close button (shown with the
 * player's controls) stops the service, which removes the window.
 */
class VideoFloatingService : ExtendedCompatService(30_007, "Floating Video", "", "", R.drawable.ic_launcher) {

    var player: ExoPlayer? = null
    var playerView: StyledPlayerView? = null
    var window: XFrameLayout? = null
    var views: FloatingPlayerViews? = null
    /**
     * The window is 640 by 360 pixels. TOP and START gravity makes x and y offsets from the
     * top-left corner, and FLAG_NOT_FOCUSABLE leaves key input with the app behind the window.
     */
    val params = WindowManager.LayoutParams(
        640, 360,
        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        PixelFormat.TRANSLUCENT,
    ).apply { gravity = Gravity.TOP or Gravity.START }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val item = intent?.let { IntentCompat.getParcelableExtra(it, "extra_item", VideoItem::class.java) }
        // An intent with no item or no stream ends the command without touching current playback.
        val stream = item?.streams?.firstOrNull() ?: return START_NOT_STICKY
        // The player is built once, so a later start replaces its media source instead of creating
        // another player.
        val exo = player ?: ExoPlayer.Builder(this).build().also { player = it }
        exo.setMediaSource(
            ProgressiveMediaSource.Factory(DataSourceFactoryProvider(stream.headers, this))
                .createMediaSource(MediaItem.fromUri(stream.uri))
        )
        exo.prepare()
        exo.play()
        // The window is added only once; a later start reuses it, and its player view already
        // shows the same player.
        if (window == null && Settings.canDrawOverlays(this)) {
            val windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
            window = XFrameLayout(this, null).also { frame ->
                frame.addView(StyledPlayerView(this).also { it.player = exo; playerView = it })
                val overlay = FrameLayout(this).also { it.visibility = View.GONE } // as the controller at first
                overlay.addView(Button(this).also {
                    it.setText(R.string.an_floating_close)
                    it.setOnClickListener(ActionClickListener(this, 3))
                }, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.END))
                frame.addView(overlay)
                views = FloatingPlayerViews(overlay)
                playerView!!.setControllerVisibilityListener(VisibilityListener(views))
                var lastX = 0f
                var lastY = 0f
                // Each move shifts the window by the raw pointer distance since the previous
                // event. Other events only record the position, so a drag starts from where the
                // finger went down. For example, a down at x 100 followed by a move at x 130 adds
                // 30 to params.x.
                frame.setDispatchTouchListener { event ->
                    if (event.actionMasked == MotionEvent.ACTION_MOVE) {
                        params.x += (event.rawX - lastX).toInt()
                        params.y += (event.rawY - lastY).toInt()
                        windowManager.updateViewLayout(frame, params)
                    }
                    lastX = event.rawX
                    lastY = event.rawY
                }
                windowManager.addView(frame, params)
            }
        }
        // START_NOT_STICKY keeps the system from restarting the service with a null intent after
        // killing it.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // The window is removed only if one was added; without the overlay permission none was.
        window?.let { (getSystemService(WINDOW_SERVICE) as WindowManager).removeView(it) }
        player?.release()
        super.onDestroy()
    }

    companion object {
        /** The companion as a static field (app.providers.VisibilityListener reads it). */
        @JvmField val companion = this
    }
}
