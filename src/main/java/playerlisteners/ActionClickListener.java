/*
 * Dispatches one view click to one of several behaviors, chosen by an integer action code fixed at
 * construction, and casts the untyped target to the type that code expects. Code 0 hands the
 * clicked view to a Kotlin function, 1 opens the audio-effects dialog for an audio player
 * fragment, 2 starts the terms activity from the about fragment, and every other code stops a
 * floating video service.
 */
package playerlisteners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dalsarel.anplayer.activity.TermsConditionsActivity;
import com.dalsarel.anplayer.fragment.player.audio.AudioPlayerFragment;
import com.dalsarel.anplayer.fragment.preference.about.AboutAppFragment;
import com.dalsarel.audioeffects.AudioEffectViewHelper;
import com.dalsarel.floating.video.VideoFloatingService;

import kotlin.jvm.functions.Function1;

import effects.AudioEffectManager;

public final class ActionClickListener implements View.OnClickListener {

    public final int action;

    /**
     * The target's runtime type must match the action code, or the cast in onClick throws
     * ClassCastException.
     */
    public final Object target;

    public ActionClickListener(final Object target, final int action) {
        this.action = action;
        this.target = target;

    }

    @Override
    public final void onClick(View it) {
        switch (this.action) {
            case 0:
                Function1 handler = (Function1) this.target;
                handler.invoke((Object) it);
                return;
            case 1:
                AudioPlayerFragment fragment = (AudioPlayerFragment) this.target;
                AudioEffectManager audioEffects = fragment.getViewModel().ensureAudioEffects();
                // When the view model yields no effects manager, the click does nothing.
                if (audioEffects != null) {
                    AudioEffectViewHelper helper = new AudioEffectViewHelper(
                        fragment.requireContext(),
                        fragment.getChildFragmentManager(),
                        audioEffects
                    ); helper.showAsDialog();
                }
                return;
            case 2:
                Fragment aboutFragment = (AboutAppFragment) this.target;
                Context fragmentContext = aboutFragment.requireContext();
                ContextCompat.startActivity(
                    fragmentContext,
                    new Intent(
                        fragmentContext,
                        TermsConditionsActivity.class
                    ),
                    null
                );
                return;
            default:
                // Any code other than 0, 1 or 2 lands here; stopForeground(true) removes the
                // notification before stopSelf ends the service.
                VideoFloatingService service = (VideoFloatingService) this.target;
                service.stopForeground(true);
                service.stopSelf();
        }
    }

}
