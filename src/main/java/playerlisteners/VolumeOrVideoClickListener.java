/*
 * Routes a click to one of several fragments by an integer action code set at construction: code 0
 * lowers the audio player's playback speed, 1 opens the video player's current extracted track in
 * another app, and any other code dismisses a playback dialog. The constructor accepts any
 * Fragment, and onClick casts it to the type the code expects.
 */
package playerlisteners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dalsarel.anplayer.fragment.player.audio.AudioPlayerFragment;
import com.dalsarel.anplayer.fragment.player.video.VideoPlayerFragment;
import com.dalsarel.anplayer.fragment.player.video.VideoPlayerFragmentViewModel;
import com.dalsarel.media_manager.model.AnMedia;
import com.dalsarel.media_manager.model.extractor.MediaFromExtractor;

import dialog.PlaybackDialogFragment;

public final class VolumeOrVideoClickListener implements View.OnClickListener {

    public final int action;

    public final Object target;

    public VolumeOrVideoClickListener(final Fragment target, final int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View it) {
        switch (this.action) {
            case 0: {
                AudioPlayerFragment audiofragment = (AudioPlayerFragment) target;
                audiofragment.getViewModel().decreasePlaybackSpeed();
                return;
            } case 1: {
                VideoPlayerFragment videofragment = (VideoPlayerFragment) target;
                VideoPlayerFragmentViewModel viewModel = videofragment.getViewModel();
                Context context = videofragment.requireContext();
                VideoPlayerFragmentViewModel.MediaState state = viewModel.getCurrentState();

                // Hands extracted media over to an external app
                if (state != null) {
                    AnMedia media = state.media;
                    // Other media types and a null state make the click a no-op.
                    if (media instanceof MediaFromExtractor) {
                        Uri uri = ((MediaFromExtractor) media).getTrack().getUri();
                        // ACTION_VIEW lets the system pick an app for the track's URI; if no app
                        // can handle it, startActivity throws ActivityNotFoundException.
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
                return;
            } default: {
                PlaybackDialogFragment dialogfragment = (PlaybackDialogFragment) target;
                // Any code other than 0 and 1 reaches this branch, which first drops the pending
                // dialog reference.
                dialogfragment.pendingDialog = null;
                dialogfragment.dismissDialog(false, false);
            }
        }
    }

}
