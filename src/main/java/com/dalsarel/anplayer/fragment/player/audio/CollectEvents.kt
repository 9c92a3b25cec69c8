package com.dalsarel.anplayer.fragment.player.audio

import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.TypedValue
import app.ui.bindings.AudioPlayerBinding
import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.manager.AnLogger
import com.dalsarel.media_manager.AnMediaPlayerManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Starts one child coroutine per observed stream, so each collector runs independently and all are
 * cancelled together with the calling scope.
 */
internal suspend fun CoroutineScope.collectEvents(fragment: AudioPlayerFragment) {
    launch { fragment.collectAudioEffect() }
    launch { fragment.collectIsShuffle() }
    launch { fragment.collectRepeatMode() }
    launch {
        // collectLatest drops work for a stale value when a newer one arrives; the binding may be
        // null once the view is gone, so the update is skipped then.
        fragment.viewModel.hasTimer.collectLatest { hasTimer ->
            (fragment.binding as AudioPlayerBinding?)?.let { binding ->
                binding.btTimer.setImageResource(
                    if (hasTimer) R.drawable.ic_baseline_timer_24 else R.drawable.ic_baseline_timer_off_24,
                )
            }
        }
    }
    launch { fragment.collectIsFloating() }
    launch { AnMediaPlayerManager.currentPlaying.collectLatest { fragment.collectCurrentPlayingItem(it) } }
    launch { fragment.collectPlaybackSpeed() }
    launch {
        fragment.viewModel.isFavorite.collectLatest { isFavorite ->
            (fragment.binding as AudioPlayerBinding?)?.let { binding ->
                val context: Context = binding.btFavorite.context
                val drawable: Drawable = binding.btFavorite.drawable
                val attr = if (isFavorite) android.R.attr.colorAccent else R.attr.colorOnSurface
                // Resolve the theme color for the chosen attribute and tint the icon with it
                val value = TypedValue()
                context.theme.resolveAttribute(attr, value, true)
                val color = value.data
                // Mutating first keeps the tint on this drawable instance instead of on the
                // constant state shared with other users of the same resource.
                drawable.mutate()
                // BlendModeColorFilter needs API 29; older devices fall back to the equivalent
                // PorterDuff SRC_IN filter.
                val filter: ColorFilter = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    BlendModeColorFilter(color, BlendMode.SRC_IN)
                } else {
                    PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
                }
                drawable.colorFilter = filter
            }
        }
    }
    launch { fragment.collectIsPlaying() }
    launch { fragment.collectShowLyrics() }
    launch { fragment.collectLyrics() }
    launch {
        AnMediaPlayerManager.playbackProgress.collectLatest { playbackProgress ->
            (fragment.binding as AudioPlayerBinding?)?.let { binding ->
                if (fragment.isBindingReleased) return@let
                // A failure while binding one progress value is logged rather than ending this
                // collector.
                runCatching {
                    when (playbackProgress) {
                        // A null progress means nothing is playing, so the player views are reset.
                        null -> fragment.resetPlayerViews(binding)
                        else -> fragment.bindPlayerState(binding, playbackProgress)
                    }
                }.onFailure(AnLogger::logError)
            }
        }
    }
    launch { fragment.collectSetTimer() }
}
