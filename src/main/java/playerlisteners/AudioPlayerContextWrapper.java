package playerlisteners;

import android.content.Context;

import com.dalsarel.anplayer.fragment.player.audio.AudioPlayerFragment;

import android.content.ContextWrapper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Context wrapper that also keeps a reference to the audio player fragment, letting code holding
 * only the context reach it.
 */
public final class AudioPlayerContextWrapper extends ContextWrapper implements View.OnTouchListener {

    public final AudioPlayerFragment fragment;

    public AudioPlayerContextWrapper(final AudioPlayerFragment fragment, final Context base) {
        super(base);
        this.fragment = fragment;
    }

    /** The thumbnail's touches: the gesture it handled is not in the tree, so none is consumed. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

}
