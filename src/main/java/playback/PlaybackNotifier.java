/*
 * Singleton that builds an intent for an Action and starts the playback service in the foreground
 * with it. First it attaches current state: the current media from the database, then repeat mode,
 * shuffle, timer and speed, which are read through PlaybackIntents from the newly built intent and
 * written back under their extra keys. The floating button flag and its position are also attached
 * when that button is enabled.
 */
package playback;

import android.content.Intent;

import com.dalsarel.mediaplayer.MediaContextKt;
import com.dalsarel.mediaplayer.service.database.Database;
import com.dalsarel.mediaplayer.service.database.entity.DbMedia;
import com.dalsarel.mediaplayer.service.database.model.FloatingPosition;
import com.dalsarel.mediaplayer.service.enum_.Action;
import com.dalsarel.mediaplayer.service.enum_.RepeatMode;

import controller.PlaybackController;

import java.util.HashMap;

import kotlin.Pair;

import androidx.core.content.ContextCompat;

public final class PlaybackNotifier {

    public static final PlaybackNotifier INSTANCE = new PlaybackNotifier();

    public static final Pair<Integer, Integer> defaultLocation = new Pair<>(0, 0);
    public static final HashMap<PlaybackController, PlaybackActionReceiver> receivers = new HashMap<>();

    public final void sendAction(final Action action) {
        final PlaybackIntents intents = PlaybackIntents.INSTANCE;

        final Intent intent = intents.createIntent(action);

        final PlaybackNotifier notifier = INSTANCE;
        
        final DbMedia media = notifier.getCurrentMedia();
        final RepeatMode repeatMode = intents.getRepeatMode(intent);
        final boolean shuffleMode = intents.isShuffle(intent);
        final Long timer = intents.getTimer(intent);
        final float playbackSpeed = intents.getPlaybackSpeed(intent);
        final boolean floating = notifier.isFloatingEnabled();

        // The media extra is added only when the database has a current media.
        if (media != null) intent.putExtra("extra_media", media);
        intents.putRepeatMode(intent, repeatMode);
        intent.putExtra("extra_shuffle", shuffleMode);
        // A null timer still writes the key; a receiver calling getLongExtra then gets its default
        // value back.
        intent.putExtra("extra_timer", timer);
        intent.putExtra("extra_playback_speed", playbackSpeed);
        notifier.putFloatingExtras(intent, floating);

        // ContextCompat uses startForegroundService on platform levels that require it and
        // startService otherwise.
        ContextCompat.startForegroundService(MediaContextKt.getMediaContext(), intent);
    }

    public final DbMedia getCurrentMedia() {
        return Database.Accessor.getCurrentMedia();
    }

    public final boolean isFloatingEnabled() {
        // A null floating-button preference counts as disabled.
        return Boolean.TRUE.equals(Database.Accessor.getPreference().getFloatingButton());
    }

    public final void putFloatingExtras(Intent intent, boolean floating) {
        // When the button is disabled, none of the bubble extras are written.
        if (floating) {
            intent.putExtra("extra_bubble_button", floating);

            int locationX, locationY;
            
            final FloatingPosition floatingPosition = Database.Accessor.getFloatingPosition();

            // With no saved position, the default (0, 0) is sent.
            if (floatingPosition != null) {
                locationX = floatingPosition.posX;
                locationY = floatingPosition.posY;
            }
            else {
                locationX = ((Number)defaultLocation.getFirst()).intValue();
                locationY = ((Number)defaultLocation.getSecond()).intValue();
            }

            intent.putExtra("extra_bubble_button_location_x", locationX);
            intent.putExtra("extra_bubble_button_location_y", locationY);
        }
    }
}
