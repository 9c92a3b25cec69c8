package playerlisteners;

import android.content.Context;

import com.dalsarel.anplayer.fragment.player.audio.AudioPlayerFragment;

import base.BaseContextWrapper;

/**
 * Context wrapper that also keeps a reference to the audio player fragment, letting code holding
 * only the context reach it.
 */
public final class AudioPlayerContextWrapper extends BaseContextWrapper {

    public final AudioPlayerFragment fragment;

    public AudioPlayerContextWrapper(final AudioPlayerFragment fragment, final Context base) {
        super(base);
        this.fragment = fragment;
    }

}
