/*
 * Runs one of several click actions chosen by the kind passed at construction, each branch casting
 * target to the type it expects. Kind 2 reads the shared repeat mode from AnMediaPlayerManager and
 * converts it through MediaPlayerManager.RepeatMode into the service's RepeatMode. It then starts
 * a foreground service with a REPEAT intent carrying that mode. Any kind other than 0 to 2
 * forwards to VideoPlayerFragment.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.dalsarel.anplayer.fragment.player.audio.AudioPlayerFragment;
import com.dalsarel.anplayer.fragment.player.video.VideoPlayerFragment;
import com.dalsarel.media_manager.AnMediaPlayerManager;
import com.dalsarel.mediaplayer.MediaContextKt;
import com.dalsarel.mediaplayer.MediaPlayerManager;
import com.dalsarel.mediaplayer.service.database.entity.DbMedia;
import com.dalsarel.mediaplayer.service.enum_.Action;
import com.dalsarel.mediaplayer.service.enum_.RepeatMode;

import java.util.Objects;

import kotlin.NoWhenBranchMatchedException;

import kotlinx.coroutines.flow.StateFlowImpl;

import app.eventloop.PlaybackIntents;
import app.playlist.dialog.PlaylistNameDialog;
import playback.PlaybackNotifier;

import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.ui.StyledPlayerControlView;

// Shared click listener; kind selects the action.
public final class DismissClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public DismissClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                StyledPlayerControlView.a((StyledPlayerControlView) target, v);
                break;

            case 1:
                {
                    PlaylistNameDialog dialog = (PlaylistNameDialog) target;
                    // result is cleared before dismiss, so a reader after dismissal sees null.
                    dialog.result = null;
                    dialog.dismiss();
                    break;
                }

            case 2:
                {
                    AudioPlayerFragment fragment = (AudioPlayerFragment) target;
                    // Throws NullPointerException when the fragment's view model is null, before
                    // any repeat state is read or sent.
                    Objects.requireNonNull(fragment.getViewModel());
                    AnMediaPlayerManager.AnRepeatMode value = (AnMediaPlayerManager.AnRepeatMode) ((StateFlowImpl) AnMediaPlayerManager.repeatMode)
                            .getValue();
                    int index;
                    // A null flow value gives index -1, which falls through to OFF below.
                    if (value == null) {
                        index = -1;
                    } else {
                        index = AnMediaPlayerManager.WhenMappings.$SwitchMap$com$dalsarel$media_manager$AnMediaPlayerManager$AnRepeatMode[value.ordinal()];
                    }
                    // The WhenMappings array turns the enum ordinal into a case number: 1 selects
                    // ONE, 2 selects ALL, and any other number, including -1, selects OFF.
                    MediaPlayerManager.RepeatMode mode = index != 1
                            ? index != 2 ? MediaPlayerManager.RepeatMode.OFF : MediaPlayerManager.RepeatMode.ALL
                            : MediaPlayerManager.RepeatMode.ONE;
                    Objects.requireNonNull(AnMediaPlayerManager.mediaPlayerManager);
                    // The service mode is picked by position in MediaPlayerManager.RepeatMode, so
                    // ordinal 0 gives OFF, 1 gives ONE and 2 gives ALL. Reordering that enum's
                    // constants changes what is sent, and an ordinal above 2 throws
                    // NoWhenBranchMatchedException.
                    int ordinal = mode.ordinal();
                    RepeatMode serviceMode;
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                throw new NoWhenBranchMatchedException();
                            }
                            serviceMode = RepeatMode.ALL;
                        } else {
                            serviceMode = RepeatMode.ONE;
                        }
                    } else {
                        serviceMode = RepeatMode.OFF;
                    }
                    PlaybackNotifier notifier = PlaybackNotifier.INSTANCE;
                    Action action = Action.REPEAT;
                    PlaybackIntents intents = PlaybackIntents.INSTANCE;
                    Intent intent = PlaybackIntents.newIntent(intents, action);
                    DbMedia media = notifier.getCurrentMedia();
                    // Repeat mode, shuffle, timer and speed are read from the fresh intent itself
                    // and written straight back, while the media and play-when-ready flag come
                    // from PlaybackNotifier.
                    RepeatMode currentMode = intents.getRepeatMode(intent);
                    boolean shuffle = intents.getShuffle(intent);
                    Long timer = intents.getTimer(intent);
                    float speed = intents.getPlaybackSpeed(intent);
                    boolean playWhenReady = notifier.getPlayWhenReady();
                    if (media != null) {
                        intent.putExtra("extra_media", media);
                    }
                    intents.putRepeatMode(intent, currentMode);
                    intent.putExtra("extra_shuffle", shuffle);
                    intent.putExtra("extra_timer", timer);
                    intent.putExtra("extra_playback_speed", speed);
                    notifier.putPlayWhenReady(intent, playWhenReady);
                    // This second putRepeatMode call comes after the copied extras and carries the
                    // mode derived from the flow.
                    intents.putRepeatMode(intent, serviceMode);
                    // ContextCompat uses startForegroundService where the platform requires it and
                    // startService on older versions. The media context is used, not the clicked
                    // view's.
                    ContextCompat.startForegroundService(MediaContextKt.getMediaContext(), intent);
                    break;
                }

            default:
                VideoPlayerFragment.onVideoControlClick((VideoPlayerFragment) target, v);
                break;
        }
    }
}
