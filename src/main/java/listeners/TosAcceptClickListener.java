/*
 * Dispatches clicks for four screens by the integer kind given at construction: 0 records
 * acceptance of the terms, 1 passes the view to a wrapped function, 2 asks the media service to
 * show the floating player, and any other value opens the app homepage in a browser. The floating
 * branch needs overlay permission on API 23 and later; once granted it builds an intent through
 * PlaybackIntents, copies repeat mode, shuffle, timer, speed, floating state and the saved
 * floating position into it, and starts the service in the foreground. The target must match the
 * type its kind expects, since every branch casts it directly.
 */
package listeners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import com.dalsarel.anplayer.R;
import com.dalsarel.anplayer.activity.TermsConditionsActivity;
import com.dalsarel.anplayer.fragment.player.audio.AudioPlayerFragment;
import com.dalsarel.anplayer.fragment.player.audio.AudioPlayerFragmentViewModel;
import com.dalsarel.anplayer.fragment.preference.about.AboutAppFragment;
import com.dalsarel.anplayer.manager.AnCoreManager;
import com.dalsarel.anplayer.manager.preference.AnPreferenceManager;
import com.dalsarel.media_manager.AnMediaPlayerManager;
import com.dalsarel.mediaplayer.MediaContextKt;
import com.dalsarel.mediaplayer.service.database.Database;
import com.dalsarel.mediaplayer.service.database.entity.DbMedia;
import com.dalsarel.mediaplayer.service.database.model.FloatingPosition;
import com.dalsarel.mediaplayer.service.enum_.Action;
import com.dalsarel.mediaplayer.service.enum_.RepeatMode;

import androidx.core.content.ContextCompat;

import playback.PlaybackIntents;

import app.functions.Func1;

import java.util.Objects;

import playback.PlaybackNotifier;

public final class TosAcceptClickListener implements View.OnClickListener {
  public final int kind;
  public final Object target;

  public TosAcceptClickListener(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void onClick(View v) {
    switch (kind) {
      case 0:
        final TermsConditionsActivity termsConditionsActivity = (TermsConditionsActivity) target;
        int termsFlags = TermsConditionsActivity.DEFAULT_FLAGS;
        Intrinsics.checkNotNullParameter(termsConditionsActivity, "this$0");
        // This branch only sets the launch flag and stores acceptance; it does not finish or
        // navigate the activity itself.
        termsConditionsActivity.launchMainOnAccept = true;
        AnPreferenceManager.INSTANCE.setTos(true);
        break;
      case 1:
        // Kind 1 lets any one-argument function serve as a click listener; the clicked view is its
        // argument and the return value is discarded.
        Func1 tmp0 = (Func1)target;
        Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
        tmp0.invoke(v);
        break;
      case 2:
        final AudioPlayerFragment audioPlayerFragment = (AudioPlayerFragment)target;
        Intrinsics.checkNotNullParameter(audioPlayerFragment, "this$0");
        final AudioPlayerFragmentViewModel audioPlayerViewModel = audioPlayerFragment.getViewModel();
        final Context context = audioPlayerFragment.requireContext();
        Objects.requireNonNull(audioPlayerViewModel);
        // Below API 23 this branch does nothing at all, neither asking for permission nor starting
        // the service.
        if (Build.VERSION.SDK_INT >= 23) {
          if (!Settings.canDrawOverlays(context)) {
            AnCoreManager.INSTANCE.requestOverlayPermission();
          } else {
            AnMediaPlayerManager mediaPlayerManager = AnMediaPlayerManager.INSTANCE;
            PlaybackNotifier notifier = PlaybackNotifier.INSTANCE;
            // True exactly when floating is currently disabled, and sent below as the
            // bubble-button extra.
            final boolean bubbleButton = !notifier.isFloatingEnabled();
            final Action action = Action.FLOATING_BUTTON;
            final PlaybackIntents intents = PlaybackIntents.INSTANCE;
            Intent intent = intents.createIntent(action);
            final DbMedia currentMedia = notifier.getCurrentMedia();
            // Repeat mode, shuffle, timer and speed are read from the intent just created and then
            // written back under their extra keys further down.
            RepeatMode repeatMode = intents.getRepeatMode(intent);
            final boolean shuffleMode = intents.isShuffle(intent);
            final Long timerValue = intents.getTimer(intent);
            final float playbackSpeed = intents.getPlaybackSpeed(intent);
            final boolean floatingEnabled = notifier.isFloatingEnabled();
            // The media extra is added only when something is current; every other extra is added
            // regardless.
            if (currentMedia != null) {
              intent.putExtra("extra_media", currentMedia);
            }
            intents.putRepeatMode(intent, repeatMode);
            intent.putExtra("extra_shuffle", shuffleMode);
            intent.putExtra("extra_timer",timerValue);
            intent.putExtra("extra_playback_speed", playbackSpeed);
            notifier.putFloatingExtras(intent, floatingEnabled);

            // With no saved position the position extras are left out.
            FloatingPosition position = Database.Accessor.getFloatingPosition();
            if (position != null) {
              intents.putFloatingPosition(intent, position.posX, position.posY);
            }
            intent.putExtra("extra_bubble_button", bubbleButton);
            // The service is started from the media context, not from the fragment's own context.
            ContextCompat.startForegroundService(MediaContextKt.getMediaContext(), intent);
          }
        }
        break;
      default:
        AboutAppFragment aboutAppFragment = (AboutAppFragment)this.target;
        Intrinsics.checkNotNullParameter(aboutAppFragment, "this$0");
        Context aboutContext = aboutAppFragment.requireContext();
        Uri uri = Uri.parse(aboutAppFragment.getString(R.string.an_homepage_uri));
        Intrinsics.checkNotNullExpressionValue(uri, "parse(getString(R.string.an_homepage_uri))");
        Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
        // 0x10000000 is Intent.FLAG_ACTIVITY_NEW_TASK, so the browser opens in its own task.
        viewIntent.addFlags(0x10000000);
        aboutContext.startActivity(viewIntent);
    }
  }
}
