/*
 * Receives broadcasts that name an Event in the receiverAction extra. For most events it persists
 * one setting in the stored preference record by read-modify-write: fetch the preference, set one
 * field, write it back. For one event it deletes a media row instead. Event ordinals are turned
 * into case numbers by the nested WhenMappings table; ordinals missing from the table read as 0
 * and fall to the default branch. Every non-null intent that gets past parsing is then handed to
 * handleIntent, which does nothing here and exists for subclasses to override.
 */
package playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalsarel.mediaplayer.service.database.Database;
import com.dalsarel.mediaplayer.service.database.entity.DbMedia;
import com.dalsarel.mediaplayer.service.database.entity.DbPreference;
import com.dalsarel.mediaplayer.service.enum_.Event;
import com.dalsarel.mediaplayer.service.enum_.RepeatMode;

import kotlin.Pair;

import kotlin.jvm.internal.Intrinsics;

public class PlaybackActionReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // A null context throws NullPointerException from the Kotlin intrinsic before anything is
        // read.
        Intrinsics.checkNotNullParameter(context, "context");

        // A null intent returns early and never reaches handleIntent.
        if (intent == null) return;

        final Event event;
        // An intent without the action extra yields no event; nothing is persisted, but it still
        // reaches handleIntent.
        if (!intent.hasExtra("com.dalsarel.mediaplayer.receiverAction")) {
            event = null;
        } else {
            final String action = intent.getStringExtra("com.dalsarel.mediaplayer.receiverAction");
            if (action == null) {
                // The extra is present but its string is null, so IllegalArgumentException is
                // thrown; valueOf below also throws for a name that is not an Event constant.
                throw new IllegalArgumentException("Required value was null.".toString());
            }
            event = Event.valueOf(action);
        }

        if (event != null) {
            // The table maps ordinal to case number, so ordinal 5 gives case 4, the repeat-mode
            // branch.
            switch (PlaybackActionReceiver.WhenMappings.$SwitchMap$com$dalsarel$mediaplayer$service$enum_$Event[event.ordinal()]) {
                case 1: {
                    // Ordinal 0 stores the bubble button location; a missing coordinate defaults
                    // to 0.
                    final int locationX = intent.getIntExtra("extra_bubble_button_location_x", 0);
                    final int locationY = intent.getIntExtra("extra_bubble_button_location_y", 0);
                    final Pair<Integer, Integer> pos = new Pair<>(locationX, locationY);

                    final Database.Accessor accessor = Database.Accessor;
                    final Integer x = (Integer) pos.getFirst();
                    final Integer y = (Integer) pos.getSecond();
                    final DbPreference preference = accessor.getPreference();
                    preference.setFloatButtonLocationX(x);
                    preference.setFloatButtonLocationY(y);
                    accessor.updatePreference(preference);
                    break;
                }
                // Ordinal 1 clears the preference flag and ordinal 2 sets it.
                case 2:
                    Database.Accessor.setPreferenceFlag(Boolean.FALSE);
                    break;
                case 3:
                    Database.Accessor.setPreferenceFlag(Boolean.TRUE);
                    break;
                case 4: {
                    final RepeatMode repeatMode;
                    // Ordinal 5: an absent extra or a null string both store OFF, and an unknown
                    // mode name throws from valueOf.
                    if (!intent.hasExtra("extra_repeat")) {
                        repeatMode = RepeatMode.OFF;
                    } else {
                        final String repeat = intent.getStringExtra("extra_repeat");
                        repeatMode = RepeatMode.valueOf(repeat == null ? "OFF" : repeat);
                    }

                    final Database.Accessor accessor = Database.Accessor;
                    // The mode is persisted by its enum constant name, not its ordinal.
                    final String modeName = repeatMode.name();
                    final DbPreference preference = accessor.getPreference();
                    preference.setRepeatMode(modeName);
                    accessor.updatePreference(preference);
                    break;
                }
                case 5: {
                    // Ordinal 10 stores the shuffle flag, defaulting to false when the extra is
                    // absent.
                    final boolean shuffle = intent.getBooleanExtra("extra_shuffle", false);

                    final Database.Accessor accessor = Database.Accessor;
                    final Boolean shuffleValue = shuffle;
                    final DbPreference preference = accessor.getPreference();
                    preference.setShuffle(shuffleValue);
                    accessor.updatePreference(preference);
                    break;
                }
                case 6: {
                    Long timer = null;
                    // Ordinal 11: -1 works as a "no timer" sentinel, so an absent extra or -1
                    // stores null, while 30000 stores 30000. A key present with a null value also
                    // reads back as the default -1 and becomes null.
                    if (intent.hasExtra("extra_timer")) {
                        final long timerExtra = intent.getLongExtra("extra_timer", -1L);
                        if (timerExtra != -1L) {
                            timer = timerExtra;
                        }
                    }

                    final Database.Accessor accessor = Database.Accessor;
                    final DbPreference preference = accessor.getPreference();
                    preference.setTimer(timer);
                    accessor.updatePreference(preference);
                    break;
                }
                case 7: {
                    // Ordinal 12 requires a media parcel; its id is stored as the current media id
                    // in decimal string form.
                    final DbMedia resumeMedia = !intent.hasExtra("extra_media") ? null : (DbMedia) intent.getParcelableExtra("extra_media");
                    
                    if (resumeMedia == null) {
                        throw new IllegalArgumentException("Required value was null.".toString());
                    }
                    
                    final Database.Accessor accessor = Database.Accessor;
                    final long mediaId = resumeMedia.getId();
                    final DbPreference preference = accessor.getPreference();
                    preference.setCurrentMediaId(String.valueOf(mediaId));
                    accessor.updatePreference(preference);
                    break;
                }
                case 8: {
                    // Ordinal 13 requires the media parcel and throws when it is absent.
                    final DbMedia removedMedia = !intent.hasExtra("extra_media") ? null : (DbMedia) intent.getParcelableExtra("extra_media");

                    if (removedMedia == null) {
                        throw new IllegalArgumentException("Required value was null.".toString());
                    }
                    
                    final Database.Accessor accessor = Database.Accessor;
                    // Deletes the media's own row (its id and stream match); no row matching deletes nothing.
                    accessor.deleteMedia(removedMedia);
                    break;
                }
                case 9: {
                    // Ordinal 14 stores the playback speed, defaulting to 1.0 when the extra is
                    // absent.
                    final float playbackSpeed = intent.hasExtra("extra_playback_speed") ? intent.getFloatExtra("extra_playback_speed", 1.0f) : 1.0f;

                    final Database.Accessor accessor = Database.Accessor;
                    final Float speed = playbackSpeed;
                    final DbPreference preference = accessor.getPreference();
                    preference.setPlaybackSpeed(speed);
                    accessor.updatePreference(preference);
                    break;
                }
                // Ordinals 3, 4 and 6 to 9 map to 0 and persist nothing here, though handleIntent
                // still runs for them.
                default:
                    break;
            }
        }

        // Runs after persistence, so an override sees the preference already updated; an exception
        // thrown above means it is never reached.
        handleIntent(intent);
    }

    /**
     * Hook with an empty body; PlaybackIntentHandler overrides it to drive the controller.
     */
    public void handleIntent(final Intent intent) {
    }


    // Maps Event ordinals to the cases of onReceive
    public static final class WhenMappings {
        /**
         * Indexed by Event ordinal and sized to the number of constants; any index not assigned
         * below keeps the value 0.
         */
        public static final int[] $SwitchMap$com$dalsarel$mediaplayer$service$enum_$Event;

        static {
            final int[] values = new int[Event.values().length];

            // Only ordinals 0 to 2, 5 and 10 to 14 get cases, numbered 1 to 9 in order of ordinal.
            values[0] = 1;
            values[1] = 2;
            values[2] = 3;
            values[5] = 4;
            values[10] = 5;
            values[11] = 6;
            values[12] = 7;
            values[13] = 8;
            values[14] = 9;

            $SwitchMap$com$dalsarel$mediaplayer$service$enum_$Event = values;
        }
    }
}
