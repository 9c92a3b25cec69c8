/*
 * Handles clicks for four different screens, choosing the branch by the integer kind given at
 * construction: 0 closes the captcha activity, 1 opens the extractor screen from the home fragment
 * with the current query, 2 stops video playback, runs the close callback and leaves full screen,
 * and any other value passes the bound subtitle item to its menu callback. The target must be the
 * type its kind expects, because each branch casts it directly and a mismatch throws
 * ClassCastException on click.
 */
package listeners;

import android.app.Activity;
import android.view.View;

import checks.Intrinsics;

import com.dalsarel.anplayer.R;
import com.dalsarel.anplayer.activity.CaptchaResolveActivity;
import com.dalsarel.anplayer.fragment.home.HomeFragment;
import com.dalsarel.anplayer.fragment.online.extractor.MediaExtractorFragment;
import com.dalsarel.anplayer.fragment.player.video.VideoPlayerFragment;
import com.dalsarel.anplayer.manager.AnCoreManager;
import com.dalsarel.anplayer.plugin.media.extractor.exception.UserInputNeededException;

import app.functions.Func1;
import app.functions.Function0;

import app.ui.items.SubtitleMenuViewHolder;

import java.util.Objects;

import types.Unit;

public final class ButtonClickListener implements View.OnClickListener {
  public final int kind;
  public final Object target;

  public ButtonClickListener(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void onClick(View v) {
    switch (this.kind) {
      case 0:
        Activity activity = (CaptchaResolveActivity)target;
        UserInputNeededException pending = CaptchaResolveActivity.pendingInput;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.finish();
        break;
      case 1:
        HomeFragment homeFragment = (HomeFragment) target;
        HomeFragment.PageDiffCallback pageDiffCallback = HomeFragment.pageDiffCallback;
        Intrinsics.checkNotNullParameter(homeFragment, "this$0");
        String query = homeFragment.getQuery();
        // A null query makes the click do nothing, so navigation only happens when there is a
        // query to pass as the extractor's arguments.
        if (query != null) {
            homeFragment.navigate(R.id.action_homeFragment_to_mediaExtractorFragment,
                MediaExtractorFragment.companion.newArguments(query));
        }
        break;
      case 2:
        VideoPlayerFragment videoPlayerFragment = (VideoPlayerFragment) target;
        int videoFlags = VideoPlayerFragment.DEFAULT_FLAGS;
        Intrinsics.checkNotNullParameter(videoPlayerFragment, "this$0");
        // The player is stopped before onClose runs, so the callback always sees playback already
        // halted.
        videoPlayerFragment.getPlayer().stop();
        Function0<Unit> onClose = videoPlayerFragment.onClose;
        if (onClose != null) {
          onClose.invoke();
        }

        // A null view model throws NullPointerException here, before full screen is released, so
        // the full-screen request is skipped in that case.
        Objects.requireNonNull(videoPlayerFragment.getViewModel());
        AnCoreManager.INSTANCE.requestFullScreen(false);
        break;
      // Any kind other than 0, 1 or 2 lands here, not only 3, so an unexpected kind is cast to
      // SubtitleMenuViewHolder.
      default:
        SubtitleMenuViewHolder subtitleMenuViewHolder = (SubtitleMenuViewHolder) target;
        int holderFlags = SubtitleMenuViewHolder.DEFAULT_FLAGS;
        Intrinsics.checkNotNullParameter(subtitleMenuViewHolder, "this$0");
        Func1 onMenuClick = subtitleMenuViewHolder.onMenuClick;
        // Without a menu callback the click is ignored; with one but no bound item it throws
        // instead of passing null.
        if (onMenuClick != null) {
          Object item = subtitleMenuViewHolder.item;
          if(item == null) {
            throw new IllegalArgumentException("Required value was null.".toString());
          }
          onMenuClick.invoke(item);
        }
    }
  }
}
