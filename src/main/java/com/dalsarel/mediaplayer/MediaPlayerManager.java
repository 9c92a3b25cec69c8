/*
 * Connects the app to a background playback service in both directions. Commands such as play,
 * speed, timer and media removal are built as Intents through PlaybackIntents and sent with
 * startForegroundService. Events come back through a receiver that bind registers around the
 * PlaybackController field; that controller converts service-side types with MediaMappers and
 * passes each event to every MediaPlayerListener in the list. bind must run before events can
 * arrive, and unbind undoes it. play reads and updates the stored queue id in the Database
 * preference.
 */
package com.dalsarel.mediaplayer;

import android.content.Intent;

import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.dalsarel.mediaplayer.model.Media;
import com.dalsarel.mediaplayer.service.database.Database;
import com.dalsarel.mediaplayer.service.database.entity.DbMedia;
import com.dalsarel.mediaplayer.service.database.entity.DbPreference;
import com.dalsarel.mediaplayer.service.enum_.Action;
import com.dalsarel.mediaplayer.service.model.Progress;

import controller.PlaybackController;

import java.util.ArrayList;
import java.util.List;

import listener.MediaPlayerListener;

import mapping.MediaMappers;

import playback.PlaybackActionReceiver;
import playback.PlaybackIntentHandler;
import playback.PlaybackIntents;
import playback.PlaybackNotifier;

public final class MediaPlayerManager {

    /**
     * Receivers of forwarded events, in registration order; managed by addListener, removeListener
     * and removeAllListeners.
     */
    public final List<MediaPlayerListener> listeners;
    /**
     * The single controller handed to the receiver in bind; it is also the key under which that
     * receiver is stored in PlaybackNotifier.receivers.
     */
    public final PlaybackController listener;

    public MediaPlayerManager() {
        this.listeners = new ArrayList<>();
        // Each callback converts service-side values where needed and forwards them to every
        // listener in order. Listeners must not be added or removed from inside a callback,
        // because the loops iterate the ArrayList directly and would throw
        // ConcurrentModificationException.
        this.listener = new PlaybackController() {
            @Override
            public void onBubbleButtonPosition(int x, int y) {
                for (MediaPlayerListener listener : listeners) {
                    listener.locationChanged(x, y);
                }
            }

            @Override
            public void onFlagDisabled() {
                for (MediaPlayerListener listener : listeners) {
                    listener.removeButton();
                }
            }

            @Override
            public void onFlagEnabled() {
                for (MediaPlayerListener listener : listeners) {
                    listener.showButton();
                }
            }

            @Override
            public void onPlay() {
                for (MediaPlayerListener listener : listeners) {
                    listener.playing();
                }
            }

            @Override
            public void onPause() {
                for (MediaPlayerListener listener : listeners) {
                    listener.paused();
                }
            }

            @Override
            public void onStart() {
                for (MediaPlayerListener listener : listeners) {
                    listener.serviceCreated();
                }
            }

            @Override
            public void onStop() {
                for (MediaPlayerListener listener : listeners) {
                    listener.close();
                }
            }

            // Forwarded as open, which is separate from onStart, which listeners see as
            // serviceCreated.
            @Override
            public void onAudioSessionId(int audioSessionId) {
                for (MediaPlayerListener listener : listeners) {
                    listener.open(audioSessionId);
                }
            }

            @Override
            public void onShuffle(boolean shuffle) {
                for (MediaPlayerListener listener : listeners) {
                    listener.shuffleChanged(shuffle);
                }
            }

            // timer is a boxed Long and is passed on unchanged, null included.
            @Override
            public void onTimer(Long timer) {
                for (MediaPlayerListener listener : listeners) {
                    listener.timerRemaining(timer);
                }
            }

            @Override
            public void onPlaybackSpeed(float speed) {
                for (MediaPlayerListener listener : listeners) {
                    listener.speedChanged(speed);
                }
            }

            @Override
            public void onCurrentMedia(DbMedia media) {
                // Converted once, so every listener receives the same Media instance.
                Media media1 = MediaMappers.toMedia(media);

                for (MediaPlayerListener listener : listeners) {
                    listener.mediaChanged(media1);
                }
            }

            @Override
            public void onProgress(Progress progress) {
                // Copies the service Progress into the public model type; a single copy is shared
                // by all listeners.
                com.dalsarel.mediaplayer.model.Progress progress1 = new com.dalsarel.mediaplayer.model.Progress(
                        progress.position,
                        progress.duration,
                        progress.isPlaying,
                        progress.isBuffering
                );

                for (MediaPlayerListener listener : listeners) {
                    listener.progressChanged(progress1);
                }
            }

            @Override
            public void onRepeatMode(com.dalsarel.mediaplayer.service.enum_.RepeatMode repeatMode) {
                com.dalsarel.mediaplayer.MediaPlayerManager.RepeatMode repeatMode1 = MediaMappers.toRepeatMode(repeatMode);

                for (MediaPlayerListener listener : listeners) {
                    listener.repeatModeChanged(repeatMode1);
                }
            }

            @Override
            public void onMediaRemoved(DbMedia media) {
                // Listeners have no removal callback; the receiver has already dropped the row.
            }
        };
    }

    /**
     * Maps the current media and every queue item to DbMedia, replaces the stored queue when it
     * looks new, then sends a PLAY intent carrying the current media to the service. currentMedia
     * is not checked against the queue.
     */
    public final void play(
            final Media currentMedia,
            final List<Media> queue
    ) {
        // An empty queue is ignored: nothing is stored and no intent is sent.
        if (queue.isEmpty()) {
            return;
        }

        PlaybackNotifier state = PlaybackNotifier.INSTANCE;
        DbMedia dbMedia = MediaMappers.toDbMedia(currentMedia);
        ArrayList<DbMedia> dbQueue = new ArrayList<>(queue.size());
        for (Media media : queue) {
            dbQueue.add(MediaMappers.toDbMedia(media));
        }

        // The stored queue is only replaced when its hash differs from the saved one
        Database.Accessor companion = Database.Accessor;
        Integer storedHash = companion.getPreference().getCurrentQueueId();
        // List.hashCode combines element hashes in order, so the same items reordered count as a
        // new queue, and any two queues with equal hashes are treated as the same.
        int hashCode = dbQueue.hashCode();
        // A null id means no queue has been stored yet.
        if (storedHash == null || hashCode != storedHash.intValue()) {
            DbPreference preference = companion.getPreference();
            preference.setCurrentQueueId(hashCode);
            // The new id is saved to the preference before the queue itself is written.
            companion.updatePreference(preference);
            companion.setQueue(dbQueue);
        }

        Action action = Action.PLAY;
        PlaybackIntents intents = PlaybackIntents.INSTANCE;
        // Builds the PLAY intent by taking repeat mode, shuffle, timer and speed as
        // PlaybackIntents reports them for the new intent, plus the floating flag from
        // PlaybackNotifier, and writing them back into it.
        Intent intent = intents.createIntent(action);
        DbMedia storedMedia = state.getCurrentMedia();
        com.dalsarel.mediaplayer.service.enum_.RepeatMode repeatMode = intents.getRepeatMode(intent);
        boolean shuffle = intents.isShuffle(intent);
        Long timer = intents.getTimer(intent);
        float playbackSpeed = intents.getPlaybackSpeed(intent);
        boolean stateFlag = state.isFloatingEnabled();
        if (storedMedia != null) {
            intent.putExtra("extra_media", storedMedia);
        }
        intents.putRepeatMode(intent, repeatMode);
        intent.putExtra("extra_shuffle", shuffle);
        intent.putExtra("extra_timer", timer);
        intent.putExtra("extra_playback_speed", playbackSpeed);
        state.putFloatingExtras(intent, stateFlag);
        // Uses the same key as the stored media above, so the media passed to play replaces it.
        intent.putExtra("extra_media", dbMedia);
        // The started service must then call startForeground promptly, as Android requires for
        // this call.
        ContextCompat.startForegroundService(MediaContextKt.getMediaContext(), intent);
    }

    /**
     * Reads the speed from the stored preference, not from the service; a null value, meaning
     * never set, gives the normal speed of 1.
     */
    public final float getPlaybackSpeed() {
        PlaybackNotifier state = PlaybackNotifier.INSTANCE;
        Float speed = Database.Accessor.getPreference().getPlaybackSpeed();

        if (speed == null) {
            return 1f;
        } else {
            return speed;
        }
    }

    /**
     * Clamps the requested speed into the range 0.2 to 2.0 before sending it: 0.1 becomes 0.2, 3.0
     * becomes 2.0 and 1.5 is kept. The rest of the intent is built as in play.
     */
    public final void setPlaybackSpeed(final float speed) {
        float speed1;
        if (speed <= 0.2f) {
            speed1 = 0.2f;
        } else if (speed > 2.0f) {
            speed1 = 2f;
        } else {
            speed1 = speed;
        }

        PlaybackNotifier state = PlaybackNotifier.INSTANCE;
        Action action = Action.PLAYBACK_SPEED;
        PlaybackIntents intents = PlaybackIntents.INSTANCE;
        Intent intent = intents.createIntent(action);
        DbMedia media = state.getCurrentMedia();
        com.dalsarel.mediaplayer.service.enum_.RepeatMode repeatMode = intents.getRepeatMode(intent);
        boolean shuffle = intents.isShuffle(intent);
        Long timer = intents.getTimer(intent);
        float playbackSpeed = intents.getPlaybackSpeed(intent);
        boolean stateFlag = state.isFloatingEnabled();
        if (media != null) {
            intents.putMedia(intent, media);
        }
        intents.putRepeatMode(intent, repeatMode);
        intents.putShuffle(intent, shuffle);
        intents.putTimer(intent, timer);
        intents.putPlaybackSpeed(intent, playbackSpeed);
        state.putFloatingExtras(intent, stateFlag);
        // Written after the copied speed, so the clamped value is the one sent.
        intents.putPlaybackSpeed(intent, speed1);
        ContextCompat.startForegroundService(MediaContextKt.getMediaContext(), intent);
    }

    /**
     * Sends a TIMER intent built like the one in setPlaybackSpeed; the given timer, null included,
     * is written last, so it replaces the copied value.
     */
    public final void setTimer(final Long timer) {
        PlaybackNotifier state = PlaybackNotifier.INSTANCE;
        Action action = Action.TIMER;
        PlaybackIntents intents = PlaybackIntents.INSTANCE;
        Intent intent = intents.createIntent(action);
        DbMedia media = state.getCurrentMedia();
        com.dalsarel.mediaplayer.service.enum_.RepeatMode repeatMode = intents.getRepeatMode(intent);
        boolean shuffle = intents.isShuffle(intent);
        Long currentTimer = intents.getTimer(intent);
        float playbackSpeed = intents.getPlaybackSpeed(intent);
        boolean stateFlag = state.isFloatingEnabled();
        if (media != null) {
            intents.putMedia(intent, media);
        }
        intents.putRepeatMode(intent, repeatMode);
        intents.putShuffle(intent, shuffle);
        intents.putTimer(intent, currentTimer);
        intents.putPlaybackSpeed(intent, playbackSpeed);
        state.putFloatingExtras(intent, stateFlag);
        intents.putTimer(intent, timer);
        ContextCompat.startForegroundService(MediaContextKt.getMediaContext(), intent);
    }


    /** Starts delivering the service's events to the listeners. */
    public final void bind() {
        // Wraps the controller in a PlaybackIntentHandler so that broadcasts from the service
        // reach the listeners.
        PlaybackIntentHandler handler = new PlaybackIntentHandler(listener);
        // Stored under the controller so that unbind can find the same instance to unregister.
        PlaybackNotifier.receivers.put(listener, handler);
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out, and only intents with this
        // action are received.
        ContextCompat.registerReceiver(MediaContextKt.getMediaContext(), handler,
                new IntentFilter("com.dalsarel.mediaplayer.receiverAction"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public final void unbind() {
        // remove returns null when bind was never called, and in that case nothing is
        // unregistered.
        PlaybackActionReceiver handler = PlaybackNotifier.receivers.remove(listener);
        if (handler != null) {
            MediaContextKt.getMediaContext().unregisterReceiver(handler);
        }
    }

    /**
     * Duplicates are allowed: a listener added twice gets each event twice, and removeListener
     * drops only one occurrence.
     */
    public final void addListener(MediaPlayerListener listener) {
        listeners.add(listener);
    }

    public final void removeListener(MediaPlayerListener listener) {
        listeners.remove(listener);
    }

    public final void removeAllListeners() {
        listeners.clear();
    }

    /** Asks the service to drop the media from its queue. */
    public final void removeMedia(long mediaId) {
        // Unlike the other commands, this intent carries only the action and the media id, with no
        // current settings.
        Intent intent = PlaybackIntents.INSTANCE.createIntent(Action.REMOVE_MEDIA);
        intent.putExtra("extra_removed_media_id", mediaId);
        ContextCompat.startForegroundService(MediaContextKt.getMediaContext(), intent);
    }

    /**
     * Public repeat mode given to listeners; onRepeatMode produces it from the service enum
     * through MediaMappers.
     */
    public enum RepeatMode {
        OFF,
        ONE,
        ALL
    }
}
