/*
 * Extends the action receiver so that, after the base class has persisted settings, each event is
 * forwarded to one PlaybackController callback. The event and most extras are read again through
 * PlaybackIntents rather than reused from the base class's parsing. Its own WhenMappings table
 * maps ordinals 0 to 14 one-to-one, so every listed event reaches a callback. Events that need
 * progress, repeat mode, audio session id or media throw IllegalArgumentException when that value
 * is absent, and the controller is then not called.
 */
package playback;

import android.content.Intent;

import com.dalsarel.mediaplayer.service.database.entity.DbMedia;
import com.dalsarel.mediaplayer.service.enum_.Event;
import com.dalsarel.mediaplayer.service.enum_.RepeatMode;
import com.dalsarel.mediaplayer.service.model.Progress;

import controller.PlaybackController;

import kotlin.Pair;

public final class PlaybackIntentHandler extends PlaybackActionReceiver {

    /**
     * Receives every callback; set once at construction.
     */
    public final PlaybackController controller;

    public PlaybackIntentHandler(final PlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public void handleIntent(final Intent intent) {
        final PlaybackIntents intents = PlaybackIntents.INSTANCE;
        final Event event = intents.getEvent(intent);

        if (event != null) {
            switch (PlaybackIntentHandler.WhenMappings.$SwitchMap$com$dalsarel$mediaplayer$service$enum_$Event[event.ordinal()]) {
                case 1:
                    final Pair<Integer, Integer> pos = intents.getBubblePosition(intent);

                    // The pair's boxed coordinates are unboxed through Number before the call.
                    this.controller.onBubbleButtonPosition(((Number)pos.getFirst()).intValue(), ((Number)pos.getSecond()).intValue());
                    break;
                case 2:
                    this.controller.onFlagDisabled();
                    break;
                case 3:
                    this.controller.onFlagEnabled();
                    break;
                case 4:
                    this.controller.onPause();
                    break;
                case 5:
                    // Ordinal 4 needs a Progress parcel; an absent extra and a null parcel both
                    // throw.
                    final Progress position = intent.hasExtra("extra_position") ? (Progress)intent.getParcelableExtra("extra_position") : null;
                    if (position == null) {
                        throw new IllegalArgumentException("Required value was null.".toString());
                    }
                    
                    this.controller.onProgress(position);
                    break;
                case 6:
                    // Ordinal 5 throws when PlaybackIntents yields no repeat mode.
                    final RepeatMode repeat = intents.getRepeatMode(intent);

                    if (repeat == null) {
                        throw new IllegalArgumentException("Required value was null.".toString());
                    }
                    
                    this.controller.onRepeatMode(repeat);
                    break;
                case 7:
                    this.controller.onPlay();
                    break;
                case 8:
                    this.controller.onStart();
                    break;
                case 9:
                    this.controller.onStop();
                    break;
                case 10:
                    // hasExtra separates a missing session id from a real value of 0, which
                    // getIntExtra alone cannot do.
                    final Integer audioSessionId = intent.hasExtra("extra_audio_session_id") ? Integer.valueOf(intent.getIntExtra("extra_audio_session_id", 0)) : null;
                    if (audioSessionId == null) {
                        throw new IllegalArgumentException("Required value was null.".toString());
                    }

                    this.controller.onAudioSessionId(audioSessionId.intValue());
                    break;
                case 11:
                    this.controller.onShuffle(intents.isShuffle(intent));
                    break;
                case 12:
                    // A null timer is passed straight through to the controller.
                    final Long timer = intents.getTimer(intent);
                    
                    this.controller.onTimer(timer);
                    break;
                case 13:
                    // Ordinals 12 and 13 read the same media extra, one as the current media and
                    // one as the removed media.
                    final DbMedia current = intents.getMedia(intent);
                    if (current == null) {
                        throw new IllegalArgumentException("Required value was null.".toString());
                    }
                    
                    this.controller.onCurrentMedia(current);
                    break;
                case 14:
                    final DbMedia removed = intents.getMedia(intent);
                    if (removed == null) {
                        throw new IllegalArgumentException("Required value was null.".toString());
                    }
                    
                    this.controller.onMediaRemoved(removed);
                    break;
                case 15:
                    this.controller.onPlaybackSpeed(intents.getPlaybackSpeed(intent));
                    break;
                default:
                    break;
            }
        }
    }

    // Maps Event ordinals to the cases of handleIntent
    public static final class WhenMappings {
        /**
         * Each ordinal n maps to case n + 1, so ordinal 4 reaches case 5, the progress branch.
         */
        public static final int[] $SwitchMap$com$dalsarel$mediaplayer$service$enum_$Event;

        static {
            final int[] values = new int[Event.values().length];

            values[0] = 1;
            values[1] = 2;
            values[2] = 3;
            values[3] = 4;
            values[4] = 5;
            values[5] = 6;
            values[6] = 7;
            values[7] = 8;
            values[8] = 9;
            values[9] = 10;
            values[10] = 11;
            values[11] = 12;
            values[12] = 13;
            values[13] = 14;
            values[14] = 15;

            $SwitchMap$com$dalsarel$mediaplayer$service$enum_$Event = values;
        }
    }
}
