package com.dalsarel.mediaplayer;

import android.content.Intent;

import callback.PlaybackCallback;

import collections.CollectionSizes;

import com.j256.ormlite.stmt.StatementBuilder;
import com.dalsarel.mediaplayer.model.Media;
import com.dalsarel.mediaplayer.service.database.Database;
import com.dalsarel.mediaplayer.service.database.entity.DbMedia;
import com.dalsarel.mediaplayer.service.database.entity.DbPreference;
import com.dalsarel.mediaplayer.service.enum_.Action;
import com.dalsarel.mediaplayer.service.model.Progress;

import compat.ContextCompat;

import connection.DbConnection;
import connection.DbStatement;

import dao.EntityDao;

import java.util.ArrayList;
import java.util.List;

import listener.MediaPlayerListener;

import mapping.MediaMappers;

import playback.PlaybackIntents;

import player.PlayerState;

import sqlite.SqliteCompiledStatement;
import sqlite.SqliteConnectionSource;
import sqlite.SqliteDatabaseConnection;

import table.TableNames;
import table.TableSupport;

/**
 * Collects listeners and fans out playback events from the service callback to each of them, and
 * sends commands to the playback service as intents.
 */
public final class MediaPlayerManager {

    public final List<MediaPlayerListener> listeners;
    public final PlaybackCallback listener;

    public MediaPlayerManager() {
        this.listeners = new ArrayList<>();
        // Each callback copies the event to every listener in registration order; adding or
        // removing listeners while an event is delivered would break the loop.
        this.listener = new PlaybackCallback() {
            @Override
            public void onPlay() {
                for (MediaPlayerListener listener : listeners) {
                    listener.onPlay();
                }
            }

            @Override
            public void onPositionChanged(int currentPosition, int maxPosition) {
                for (MediaPlayerListener listener : listeners) {
                    listener.onPositionChanged(currentPosition, maxPosition);
                }
            }


            @Override
            public void onPause() {
                for (MediaPlayerListener listener : listeners) {
                    listener.onPause();
                }
            }

            @Override
            public void onSpeedChanged(float speed) {
                for (MediaPlayerListener listener : listeners) {
                    listener.onSpeedChanged(speed);
                }
            }

            @Override
            public void onStop() {
                for (MediaPlayerListener listener : listeners) {
                    listener.onStop();
                }
            }

            @Override
            public void onQueueIndexChanged(int index) {
                for (MediaPlayerListener listener : listeners) {
                    listener.onQueueIndexChanged(index);
                }
            }

            @Override
            public void onTimerChanged(Long timer) {
                for (MediaPlayerListener listener : listeners) {
                    listener.onTimerChanged(timer);
                }
            }

            @Override
            public void onShuffleChanged(boolean shuffleEnabled) {
                for (MediaPlayerListener listener : listeners) {
                    listener.onShuffleChanged(shuffleEnabled);
                }
            }

            @Override
            public void onError() {
                for (MediaPlayerListener listener : listeners) {
                    listener.onError();
                }
            }

            @Override
            public void onPrepared() {
                for (MediaPlayerListener listener : listeners) {
                    listener.onPrepared();
                }
            }

            @Override
            public void onCompletion() {
                for (MediaPlayerListener listener : listeners) {
                    listener.onCompletion();
                }
            }

            @Override
            public void onMediaChanged(DbMedia media) {
                // The stored media row is converted once and the same Media object goes to every
                // listener.
                Media media1 = MediaMappers.toMedia(media);

                for (MediaPlayerListener listener : listeners) {
                    listener.onMediaChanged(media1);
                }
            }

            @Override
            public void onProgress(Progress progress) {
                // Service progress is copied into the public model type so listeners never see
                // service classes.
                com.dalsarel.mediaplayer.model.Progress progress1 = new com.dalsarel.mediaplayer.model.Progress(
                        progress.position,
                        progress.duration,
                        progress.isPlaying,
                        progress.isBuffering
                );

                for (MediaPlayerListener listener : listeners) {
                    listener.onProgress(progress1);
                }
            }

            @Override
            public void onRepeatModeChanged(com.dalsarel.mediaplayer.service.enum_.RepeatMode repeatMode) {
                com.dalsarel.mediaplayer.MediaPlayerManager.RepeatMode repeatMode1 = MediaMappers.toRepeatMode(repeatMode);

                for (MediaPlayerListener listener : listeners) {
                    listener.onRepeatModeChanged(repeatMode1);
                }
            }

            @Override
            public void onQueueMediaChanged(DbMedia media) {
                Media media1 = MediaMappers.toMedia(media);

                for (MediaPlayerListener listener : listeners) {
                    listener.onQueueMediaChanged(media1);
                }
            }
        };
    }

    /**
     * Starts playback of currentMedia with the given queue; an empty queue does nothing, not even
     * a start of the current media.
     */
    public final void play(
            final Media currentMedia,
            final List<Media> queue
    ) {
        if (queue.isEmpty()) {
            return;
        }

        PlayerState state = PlayerState.INSTANCE;
        DbMedia dbMedia = MediaMappers.toDbMedia(currentMedia);
        // Sizes the list from the queue size, or 10 when none is known.
        ArrayList<DbMedia> dbQueue = new ArrayList<>(CollectionSizes.sizeOrDefault(queue, 10));
        for (Media media : queue) {
            dbQueue.add(MediaMappers.toDbMedia(media));
        }

        // The stored queue is only replaced when its hash differs from the saved one
        Database.Companion companion = Database.Companion;
        Integer storedHash = companion.getPreference().getQueueHash();
        // The hash covers the converted rows, so a queue with the same items in the same order
        // keeps the stored table untouched, skipping a delete and full reinsert.
        int hashCode = dbQueue.hashCode();
        if (storedHash == null || hashCode != storedHash.intValue()) {
            DbPreference preference = companion.getPreference();
            // The new hash is saved before the table is cleared and refilled; if that later step
            // fails, the saved hash already matches and the next call with this queue won't
            // rewrite it.
            preference.setQueueHash(hashCode);
            ((EntityDao) companion.getInstance().preferenceDao.getValue()).update(preference);
            Database database = companion.getInstance();

            // Delete all rows of the media table
            SqliteConnectionSource connectionSource = database.connectionSource;
            String tableName = TableNames.extractTableName(connectionSource.databaseType, DbMedia.class);
            String schemaName = TableNames.extractSchemaName(DbMedia.class);
            StringBuilder builder = new StringBuilder(48);
            builder.append("DELETE FROM ");
            // The schema prefix is added only when one is set; names are wrapped in backticks.
            if (schemaName != null && schemaName.length() > 0) {
                builder.append('`');
                builder.append(schemaName);
                builder.append('`');
                builder.append('.');
            }
            String statement = builder.append('`').append(tableName).append('`').toString();
            TableSupport.LOGGER.info("clearing table '{}' with '{}", tableName, statement);
            DbStatement compiledStatement = null;
            DbConnection connection = connectionSource.getReadWriteConnection(tableName);
            try {
                compiledStatement = ((SqliteDatabaseConnection) connection).compileStatement(statement,
                        StatementBuilder.StatementType.EXECUTE, TableSupport.NO_FIELD_TYPES, -1, false);
                ((SqliteCompiledStatement) compiledStatement).runExecute();
            } finally {
                // Closes the statement even when execution throws; on a null statement it is
                // passed as null.
                MediaMappers.closeOrThrow(compiledStatement, "compiled statement");
            }
            ((EntityDao) database.mediaDao.getValue()).insertAll(dbQueue);
        }

        Action action = Action.PLAY;
        PlaybackIntents intents = PlaybackIntents.INSTANCE;
        // The new intent is filled with the current repeat mode, shuffle, timer, speed and state
        // before the command-specific value goes in last.
        Intent intent = PlaybackIntents.createIntent(intents, action);
        DbMedia storedMedia = state.getCurrentMedia();
        com.dalsarel.mediaplayer.service.enum_.RepeatMode repeatMode = intents.getRepeatMode(intent);
        boolean shuffle = intents.getShuffle(intent);
        Long timer = intents.getTimer(intent);
        float playbackSpeed = intents.getPlaybackSpeed(intent);
        boolean stateFlag = state.getStateFlag();
        if (storedMedia != null) {
            intent.putExtra("extra_media", storedMedia);
        }
        intents.putRepeatMode(intent, repeatMode);
        intent.putExtra("extra_shuffle", shuffle);
        intent.putExtra("extra_timer", timer);
        intent.putExtra("extra_playback_speed", playbackSpeed);
        state.putStateFlag(intent, stateFlag);
        // Set last so it replaces any stored media put earlier; the service gets the media asked
        // for.
        intent.putExtra("extra_media", dbMedia);
        ContextCompat.startForegroundService(MediaContextKt.getContext(), intent);
    }

    public final float getPlaybackSpeed() {
        PlayerState state = PlayerState.INSTANCE;
        Float speed = Database.Companion.getPreference().getPlaybackSpeed();

        if (speed == null) {
            // With no stored speed, normal speed 1 is used.
            return 1f;
        } else {
            return speed;
        }
    }

    public final void setPlaybackSpeed(final float speed) {
        float speed1;
        // Keeps speed within 0.2 to 2; for example 0.1 becomes 0.2 and 3.5 becomes 2.
        if (speed <= 0.2f) {
            speed1 = 0.2f;
        } else if (speed > 2.0f) {
            speed1 = 2f;
        } else {
            speed1 = speed;
        }

        PlayerState state = PlayerState.INSTANCE;
        Action action = Action.PLAYBACK_SPEED;
        PlaybackIntents intents = PlaybackIntents.INSTANCE;
        Intent intent = PlaybackIntents.createIntent(intents, action);
        DbMedia media = state.getCurrentMedia();
        com.dalsarel.mediaplayer.service.enum_.RepeatMode repeatMode = intents.getRepeatMode(intent);
        boolean shuffle = intents.getShuffle(intent);
        Long timer = intents.getTimer(intent);
        float playbackSpeed = intents.getPlaybackSpeed(intent);
        boolean stateFlag = state.getStateFlag();
        if (media != null) {
            intents.putMedia(intent, media);
        }
        intents.putRepeatMode(intent, repeatMode);
        intents.putShuffle(intent, shuffle);
        intents.putTimer(intent, timer);
        intents.putPlaybackSpeed(intent, playbackSpeed);
        state.putStateFlag(intent, stateFlag);
        // Written after the carried-over speed, so the clamped new value is what the service
        // reads.
        intents.putPlaybackSpeed(intent, speed1);
        ContextCompat.startForegroundService(MediaContextKt.getContext(), intent);
    }

    public final void setTimer(final Long timer) {
        PlayerState state = PlayerState.INSTANCE;
        Action action = Action.TIMER;
        PlaybackIntents intents = PlaybackIntents.INSTANCE;
        Intent intent = PlaybackIntents.createIntent(intents, action);
        DbMedia media = state.getCurrentMedia();
        com.dalsarel.mediaplayer.service.enum_.RepeatMode repeatMode = intents.getRepeatMode(intent);
        boolean shuffle = intents.getShuffle(intent);
        Long currentTimer = intents.getTimer(intent);
        float playbackSpeed = intents.getPlaybackSpeed(intent);
        boolean stateFlag = state.getStateFlag();
        if (media != null) {
            intents.putMedia(intent, media);
        }
        intents.putRepeatMode(intent, repeatMode);
        intents.putShuffle(intent, shuffle);
        intents.putTimer(intent, currentTimer);
        intents.putPlaybackSpeed(intent, playbackSpeed);
        state.putStateFlag(intent, stateFlag);
        // Written after the carried-over timer, so the new value, which may be null, wins.
        intents.putTimer(intent, timer);
        ContextCompat.startForegroundService(MediaContextKt.getContext(), intent);
    }


    public enum RepeatMode {
        OFF,
        ONE,
        ALL
    }
}
