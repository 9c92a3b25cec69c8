/*
 * Turns player, renderer and load callbacks into timestamped analytics events. Every non-empty
 * callback picks a period and builds an EventTime for it through mediaPeriodEventTime or
 * eventTimeFor, both of which end in createEventTime. It stores that time in eventTimes under the
 * event's numeric id, queues a call object under the same id on the listener set, and flushes.
 * Load callbacks use the window and period they are handed. Decoder, format, volume and most audio
 * callbacks use the tracker's f period. The two disabled callbacks, dropped frames and
 * frame-processing offset use its e period, and player-state callbacks use its d period. The
 * player field must be assigned before any event arrives, because every path runs
 * Objects.requireNonNull on it and would throw NullPointerException.
 */
package ads.internal;

import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;

import com.google.android.gms.internal.ads.zzbl;
import com.google.android.gms.internal.ads.zzgg;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArraySet;

public final class AnalyticsCollector
implements AudioListener,
VideoListener,
SourceListener,
BandwidthListener,
DrmListener,
PlaybackListener {
	/**
	 * Only used as the second argument to timeline.getWindow, when createEventTime handles an
	 * event for a window other than the player's current one.
	 */
	public final com.google.android.gms.internal.ads.e clock;
	/**
	 * A single holder shared by every call. It is passed to the tracker's constructor and to
	 * timeline.getPeriod in eventTimeFor, which then reads windowIndex back from it.
	 */
	public final Period period;
	/**
	 * Its d, e and f fields are the period ids behind currentPlayerEventTime,
	 * playingPeriodEventTime and readingPeriodEventTime. c.get(periodId) yields the timeline that
	 * eventTimeFor uses. d is recomputed in onTimelineChanged and onPositionDiscontinuity.
	 */
	public final com.google.android.gms.internal.ads.k2_2 mediaPeriodQueueTracker;
	/**
	 * Holds the last EventTime per event id, and a later event with the same id replaces the
	 * entry. The two tracks callbacks share id 2, and onPlayerStateChanged and onSeekProcessed
	 * share id -1.
	 */
	public final SparseArray<EventTime> eventTimes;
	public ListenerSet<AnalyticsListener> listeners;
	/**
	 * Not set by the constructor; it must be assigned before the first callback.
	 */
	public Player player;
	public PlaybackInfo playbackInfo;
	/**
	 * Cleared by onPositionDiscontinuity when the reason is 1.
	 */
	public boolean pendingSeek;

	/**
	 * Listener dispatch is tied to the looper from Loopers.myLooperOrMain, the given clock source
	 * and a no-op callback. Listeners live in a copy-on-write set, whose iterators work on a
	 * snapshot.
	 */
	public AnalyticsCollector(ClockSource clockSource) {
		Looper looper = Loopers.myLooperOrMain();
		callbacks.NoOpCallback callback = callbacks.NoOpCallback.INSTANCE;
		CopyOnWriteArraySet set = new CopyOnWriteArraySet<>();
		this.listeners = new ListenerSet<>(set, looper, clockSource, callback);
		this.period = new Period();
		this.clock = new com.google.android.gms.internal.ads.e();
		this.mediaPeriodQueueTracker = new com.google.android.gms.internal.ads.k2_2(this.period);
		this.eventTimes = new SparseArray<>();
	}

	/**
	 * With a period id, eventTimeFor is used when the tracker holds a timeline for that id;
	 * otherwise Timeline.EMPTY is passed. Without a period id, the player's current timeline is
	 * used unless windowIndex is past its end. For example, windowIndex 3 on a 3-window timeline
	 * gets Timeline.EMPTY.
	 */
	public final EventTime mediaPeriodEventTime(int windowIndex, PeriodId periodId) {
		Player currentPlayer = this.player;
		Objects.requireNonNull(currentPlayer);
		if (periodId != null) {
			return this.mediaPeriodQueueTracker.c.get(periodId) != null ? this.eventTimeFor(periodId) : this.createEventTime(Timeline.EMPTY, windowIndex, periodId);
		}
		Timeline timeline = currentPlayer.getCurrentTimeline();
		return this.createEventTime(windowIndex >= timeline.getWindowCount() ? Timeline.EMPTY : timeline, windowIndex, null);
	}

	/**
	 * Resolves the tracker's d period. When d is null or has no tracked timeline, eventTimeFor
	 * falls back to the player's current window.
	 */
	public final EventTime currentPlayerEventTime() {
		return this.eventTimeFor(this.mediaPeriodQueueTracker.d);
	}

	/**
	 * Positions depend on the case. For an ad period, the position is the player's current
	 * position only when the event's timeline and window are the player's current ones and the
	 * player is on that same ad group and ad index; otherwise it is 0. For content in the current
	 * window, it is the content position. For another window of a non-empty timeline, it is
	 * TimeUnits.toMillis(0L). Example: the player is in window 2 on ad group 0, ad 1. An event for
	 * window 2, ad 0/1 gets getCurrentPosition(), while ad 0/2 gets 0.
	 */
	public final EventTime createEventTime(Timeline timeline, int windowIndex, PeriodId periodId) {
		boolean empty = timeline.isEmpty();
		boolean sameWindow = true;
		PeriodId mediaPeriodId;
		// An empty timeline drops the period id, so the event is handled as content below.
		if (empty) {
			mediaPeriodId = null;
		} else {
			mediaPeriodId = periodId;
		}
		// elapsedRealtime counts from boot, including deep sleep, so wall-clock changes do not
		// affect it.
		long realtimeMs = SystemClock.elapsedRealtime();
		// sameWindow holds only when both the timeline and the window index match what the player
		// currently reports.
		if (!timeline.equals(this.player.getCurrentTimeline()) || windowIndex != this.player.getCurrentWindowIndex()) {
			sameWindow = false;
		}
		long positionMs = 0L;
		if (mediaPeriodId != null && mediaPeriodId.isAd()) {
			if (sameWindow && this.player.getCurrentAdGroupIndex() == mediaPeriodId.adGroupIndex && this.player.getCurrentAdIndexInAdGroup() == mediaPeriodId.adIndexInAdGroup) {
				positionMs = this.player.getCurrentPosition();
			}
		} else if (sameWindow) {
			positionMs = this.player.getContentPosition();
		} else if (!timeline.isEmpty()) {
			Objects.requireNonNull(timeline.getWindow(windowIndex, this.clock, 0L));
			positionMs = TimeUnits.toMillis(0L);
		}
		// The second half of the EventTime always describes the player's current state: its
		// timeline, window, tracker d period, position and buffered duration. This holds whatever
		// window the event itself refers to.
		PeriodId currentPeriodId = this.mediaPeriodQueueTracker.d;
		return new EventTime(realtimeMs, timeline, windowIndex, mediaPeriodId, positionMs, this.player.getCurrentTimeline(), this.player.getCurrentWindowIndex(), currentPeriodId, this.player.getCurrentPosition(), this.player.getTotalBufferedDuration());
	}

	/**
	 * When the tracker has a timeline for the id, the window index comes from that timeline's
	 * period entry for periodId.uid, so queued periods carry their own window. Otherwise,
	 * including for a null id, the period is dropped and the player's current window is used. The
	 * same out-of-range fallback to Timeline.EMPTY as in mediaPeriodEventTime applies. This method
	 * never returns null, since it always returns a new EventTime.
	 */
	public final EventTime eventTimeFor(PeriodId periodId) {
		Objects.requireNonNull(this.player);
		Timeline timeline;
		if (periodId == null) {
			timeline = null;
		} else {
			timeline = this.mediaPeriodQueueTracker.c.get(periodId);
		}
		if (periodId != null && timeline != null) {
			return this.createEventTime(timeline, timeline.getPeriod(periodId.uid, this.period).windowIndex, periodId);
		}
		int windowIndex = this.player.getCurrentWindowIndex();
		Timeline currentTimeline = this.player.getCurrentTimeline();
		return this.createEventTime(windowIndex >= currentTimeline.getWindowCount() ? Timeline.EMPTY : currentTimeline, windowIndex, null);
	}

	/**
	 * Same resolution for the tracker's e period. Used by the two disabled callbacks, dropped
	 * frames and frame-processing offset.
	 */
	public final EventTime playingPeriodEventTime() {
		return this.eventTimeFor(this.mediaPeriodQueueTracker.e);
	}

	/**
	 * Same resolution for the tracker's f period. Used by decoder, format, volume, skip-silence
	 * and audio-sink callbacks.
	 */
	public final EventTime readingPeriodEventTime() {
		return this.eventTimeFor(this.mediaPeriodQueueTracker.f);
	}

	@Override
	public final void onLoadStarted(int windowIndex, PeriodId periodId, LoadInfo loadInfo, MediaData mediaData) {
		// Load events are stamped with the window and period they were issued for, not with a
		// tracker period.
		EventTime eventTime = this.mediaPeriodEventTime(windowIndex, periodId);
		loadevents.LoadStartCall call = new loadevents.LoadStartCall(eventTime, loadInfo, mediaData);
		// Storing first means eventTimes already holds this time when the call is flushed. Every
		// handler below follows the same store, queue, flush order.
		this.eventTimes.put(1000, eventTime);
		ListenerSet<AnalyticsListener> listenerSet = this.listeners;
		listenerSet.queueEvent(1000, call);
		listenerSet.flushEvents();
	}

	@Override
	public final void onVideoDecoderReleased(String decoderName) {
		// Decoder lifecycle events take the f period through readingPeriodEventTime.
		EventTime eventTime = this.readingPeriodEventTime();
		eventcalls.TaggedEventCall call = new eventcalls.TaggedEventCall(eventTime, decoderName, 10, null);
		this.eventTimes.put(1024, eventTime);
		ListenerSet<AnalyticsListener> listenerSet = this.listeners;
		listenerSet.queueEvent(1024, call);
		listenerSet.flushEvents();
	}

	@Override
	public final void onLoadError(int windowIndex, PeriodId periodId, LoadInfo loadInfo, MediaData mediaData, IOException error, boolean wasCanceled) {
		// The time comes from the failing load's own window and period. The IOException and the
		// wasCanceled flag travel inside the call.
		EventTime eventTime = this.mediaPeriodEventTime(windowIndex, periodId);
		LoadErrorCall call = new LoadErrorCall(eventTime, loadInfo, mediaData, error, wasCanceled);
		this.eventTimes.put(1003, eventTime);
		ListenerSet<AnalyticsListener> listenerSet = this.listeners;
		listenerSet.queueEvent(1003, call);
		listenerSet.flushEvents();
	}

	@Override
	public final void onVideoInputFormatChanged(TrackFormat format, DecoderReuse reuse) {
		EventTime eventTime = this.readingPeriodEventTime();
		loadevents.FormatChangeCall call = new loadevents.FormatChangeCall(eventTime, format, reuse);
		this.eventTimes.put(1022, eventTime);
		ListenerSet<AnalyticsListener> listenerSet = this.listeners;
		listenerSet.queueEvent(1022, call);
		listenerSet.flushEvents();
	}

	@Override
	public final void onDownstreamFormatChanged(int windowIndex, PeriodId periodId, MediaData mediaData) {
		// Downstream format changes are stamped like loads, from the given window and period.
		EventTime eventTime = this.mediaPeriodEventTime(windowIndex, periodId);
		MediaDataCall call = new MediaDataCall(eventTime, mediaData, 5);
		this.eventTimes.put(1004, eventTime);
		ListenerSet<AnalyticsListener> listenerSet = this.listeners;
		listenerSet.queueEvent(1004, call);
		listenerSet.flushEvents();
	}

	@Override
	public final void onPlaybackStateChanged(int state) {
		// Player-state events from here on use currentPlayerEventTime, which is the tracker's d
		// period.
		EventTime eventTime = this.currentPlayerEventTime();
		IntValueCall call = new IntValueCall(eventTime, state, 4);
		this.eventTimes.put(4, eventTime);
		ListenerSet<AnalyticsListener> listenerSet = this.listeners;
		listenerSet.queueEvent(4, call);
		listenerSet.flushEvents();
	}

	@Override
	public final void onAvailableCommandsChanged(Commands commands) {
		EventTime eventTime = this.currentPlayerEventTime();
		com.google.android.gms.internal.ads.d_2 call = new com.google.android.gms.internal.ads.d_2(eventTime, commands, 10);
		this.eventTimes.put(13, eventTime);
		ListenerSet<AnalyticsListener> listenerSet = this.listeners;
		listenerSet.queueEvent(13, call);
		listenerSet.flushEvents();
	}

	@Override
	public final void onTimelineChanged(Timeline timeline, int reason) {
		// The tracker is updated before any time is taken. d is recomputed from the player, and c
		// is refreshed from the player's current timeline, so the event time below already
		// reflects the new timeline. Taking the time first would stamp it against the old state.
		com.google.android.gms.internal.ads.k2_2 tracker = this.mediaPeriodQueueTracker;
		Player currentPlayer = this.player;
		Objects.requireNonNull(currentPlayer);
		tracker.d = com.google.android.gms.internal.ads.k2_2.a(currentPlayer, tracker.b, tracker.e, tracker.a);
		tracker.c(currentPlayer.getCurrentTimeline());
		EventTime eventTime = this.currentPlayerEventTime();
		IndexedCall call = new IndexedCall(eventTime, 0);
		this.eventTimes.put(0, eventTime);
		ListenerSet<AnalyticsListener> listenerSet = this.listeners;
		listenerSet.queueEvent(0, call);
		listenerSet.flushEvents();
	}

	@Override
	public final void onMediaMetadataChanged(MediaMetadata metadata) {
		EventTime eventTime = this.currentPlayerEventTime();
		eventargs.ArgEventCall call = new eventargs.ArgEventCall(eventTime, metadata, 7);
		this.eventTimes.put(14, eventTime);
		ListenerSet<AnalyticsListener> listenerSet = this.listeners;
		listenerSet.queueEvent(14, call);
		listenerSet.flushEvents();
	}

	@Override
	public final void onPlayerStateChanged(boolean playWhenReady, int state) {
		EventTime eventTime = this.currentPlayerEventTime();
		SelectorCall call = new SelectorCall(eventTime, 1);
		// Id -1 is the same slot onSeekProcessed writes, so eventTimes keeps whichever of the two
		// ran last.
		this.eventTimes.put(-1, eventTime);
		ListenerSet<AnalyticsListener> listenerSet = this.listeners;
		listenerSet.queueEvent(-1, call);
		listenerSet.flushEvents();
	}

	@Override
	public final void onIsLoadingChanged(boolean isLoading) {
		EventTime eventTime = this.currentPlayerEventTime();
		FlagCall call = new FlagCall(eventTime, 18);
		this.eventTimes.put(3, eventTime);
		ListenerSet<AnalyticsListener> listenerSet = this.listeners;
		listenerSet.queueEvent(3, call);
		listenerSet.flushEvents();
	}

	@Override
	public final void onTracksChanged(TrackGroups trackGroups, TrackSelections trackSelections) {
		EventTime eventTime = this.currentPlayerEventTime();
		trackevents.TrackChangeCall call = new trackevents.TrackChangeCall(eventTime, trackGroups, trackSelections, 3);
		this.eventTimes.put(2, eventTime);
		ListenerSet<AnalyticsListener> listenerSet = this.listeners;
		listenerSet.queueEvent(2, call);
		listenerSet.flushEvents();
	}

	@Override
	public final void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
		// Skip-silence, audio attributes and volume events use the f period, not the player's
		// current one.
		EventTime eventTime = this.readingPeriodEventTime();
		ToggleCall call = new ToggleCall(eventTime, 1);
		this.eventTimes.put(1017, eventTime);
		ListenerSet<AnalyticsListener> listenerSet = this.listeners;
		listenerSet.queueEvent(1017, call);
		listenerSet.flushEvents();
	}

	@Override
	public final void onIsPlayingChanged(boolean isPlaying) {
		EventTime eventTime = this.currentPlayerEventTime();
		flagevents.FlagChangeCall call = new flagevents.FlagChangeCall(eventTime, 1);
		this.eventTimes.put(7, eventTime);
		ListenerSet<AnalyticsListener> listenerSet = this.listeners;
		listenerSet.queueEvent(7, call);
		listenerSet.flushEvents();
	}

	@Override
	public final void onPlaybackParametersChanged(PlaybackParams params) {
		EventTime eventTime = this.currentPlayerEventTime();
		ParametersCall call = new ParametersCall(eventTime, params);
		this.eventTimes.put(12, eventTime);
		ListenerSet<AnalyticsListener> listenerSet = this.listeners;
		listenerSet.queueEvent(12, call);
		listenerSet.flushEvents();
	}

	@Override
	public final void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
		EventTime eventTime = this.currentPlayerEventTime();
		KindCall call = new KindCall(eventTime, 12);
		this.eventTimes.put(5, eventTime);
		ListenerSet<AnalyticsListener> listenerSet = this.listeners;
		listenerSet.queueEvent(5, call);
		listenerSet.flushEvents();
	}

	@Override
	public final void onAudioAttributesChanged(SizeInfo audioAttributes) {
		EventTime eventTime = this.readingPeriodEventTime();
		PayloadCall call = new PayloadCall(eventTime, audioAttributes, 9);
		this.eventTimes.put(1028, eventTime);
		ListenerSet<AnalyticsListener> listenerSet = this.listeners;
		listenerSet.queueEvent(1028, call);
		listenerSet.flushEvents();
	}

	@Override
	public final void onTracksInfoChanged(com.google.android.gms.internal.ads.l_2 tracksInfo) {
		EventTime eventTime = this.currentPlayerEventTime();
		androidx.appcompat.widget.m_2 call = new androidx.appcompat.widget.m_2(eventTime, tracksInfo, 9);
		// Shares id 2 with onTracksChanged, so the later of the two overwrites the stored time.
		this.eventTimes.put(2, eventTime);
		ListenerSet<AnalyticsListener> listenerSet = this.listeners;
		listenerSet.queueEvent(2, call);
		listenerSet.flushEvents();
	}

	@Override
	public final void onPositionDiscontinuity(PositionInfo oldPosition, PositionInfo newPosition, int reason) {
		// A discontinuity with reason 1 clears the pending-seek flag before the tracker is
		// touched.
		if (reason == 1) {
			this.pendingSeek = false;
		}
		com.google.android.gms.internal.ads.k2_2 tracker = this.mediaPeriodQueueTracker;
		Player currentPlayer = this.player;
		Objects.requireNonNull(currentPlayer);
		// Only d is recomputed here, and c is left as it is, unlike in onTimelineChanged. This
		// must happen before currentPlayerEventTime reads d.
		tracker.d = com.google.android.gms.internal.ads.k2_2.a(currentPlayer, tracker.b, tracker.e, tracker.a);
		EventTime eventTime = this.currentPlayerEventTime();
		positionevents.DiscontinuityCall call = new positionevents.DiscontinuityCall(eventTime, oldPosition, newPosition);
		this.eventTimes.put(11, eventTime);
		ListenerSet<AnalyticsListener> listenerSet = this.listeners;
		listenerSet.queueEvent(11, call);
		listenerSet.flushEvents();
	}

	@Override
	public final void onLoadCanceled(int windowIndex, PeriodId periodId, LoadInfo loadInfo, MediaData mediaData) {
		EventTime eventTime = this.mediaPeriodEventTime(windowIndex, periodId);
		LoadCancelCall call = new LoadCancelCall(eventTime, loadInfo, mediaData, 4);
		this.eventTimes.put(1002, eventTime);
		ListenerSet<AnalyticsListener> listenerSet = this.listeners;
		listenerSet.queueEvent(1002, call);
		listenerSet.flushEvents();
	}

	@Override
	public final void onMediaItemTransition(com.google.android.gms.internal.ads.c_2 mediaItem, int reason) {
		// This handler does not touch the tracker, so the time reflects whatever the last timeline
		// or discontinuity callback set.
		EventTime eventTime = this.currentPlayerEventTime();
		eventcalls.TaggedEventCall call = new eventcalls.TaggedEventCall(eventTime, mediaItem, 8, null);
		this.eventTimes.put(1, eventTime);
		ListenerSet<AnalyticsListener> listenerSet = this.listeners;
		listenerSet.queueEvent(1, call);
		listenerSet.flushEvents();
	}

	@Override
	public final void onAudioSinkError(Exception error) {
		EventTime eventTime = this.readingPeriodEventTime();
		PayloadCall call = new PayloadCall(eventTime, error, 10);
		this.eventTimes.put(1018, eventTime);
		ListenerSet<AnalyticsListener> listenerSet = this.listeners;
		listenerSet.queueEvent(1018, call);
		listenerSet.flushEvents();
	}

	@Override
	public final void onPlayerError(zzbl error) {
		MediaId mediaId;
		EventTime eventTime;
		// Prefer the period that caused the error when it is known.
		if (error instanceof zzgg && (mediaId = ((zzgg) error).zzj) != null) {
			// Only a zzgg error with a non-null zzj reaches this line. If the tracker has no
			// timeline for this id, eventTimeFor still falls back to the player's current window.
			eventTime = this.eventTimeFor(new PeriodId(mediaId));
		} else {
			eventTime = null;
		}
		// Since eventTimeFor never returns null, this fallback runs only when the branch above was
		// skipped.
		if (eventTime == null) {
			eventTime = this.currentPlayerEventTime();
		}
		errorevents.ErrorCall call = new errorevents.ErrorCall(eventTime, error, 6);
		this.eventTimes.put(10, eventTime);
		ListenerSet<AnalyticsListener> listenerSet = this.listeners;
		listenerSet.queueEvent(10, call);
		listenerSet.flushEvents();
	}

	@Override
	public final void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
		EventTime eventTime = this.readingPeriodEventTime();
		eventargs.ArgEventCall call = new eventargs.ArgEventCall(eventTime, decoderName, 8, null);
		this.eventTimes.put(1009, eventTime);
		ListenerSet<AnalyticsListener> listenerSet = this.listeners;
		listenerSet.queueEvent(1009, call);
		listenerSet.flushEvents();
	}

	@Override
	public final void onAudioDisabled(DecoderCounters counters) {
		// Unlike the other audio callbacks, this one is stamped with the tracker's e period.
		EventTime eventTime = this.playingPeriodEventTime();
		ValueKindCall call = new ValueKindCall(eventTime, counters, 11);
		this.eventTimes.put(1014, eventTime);
		ListenerSet<AnalyticsListener> listenerSet = this.listeners;
		listenerSet.queueEvent(1014, call);
		listenerSet.flushEvents();
	}

	@Override
	public final void onAudioUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
		EventTime eventTime = this.readingPeriodEventTime();
		flagevents.FlagChangeCall call = new flagevents.FlagChangeCall(eventTime, 0);
		this.eventTimes.put(1012, eventTime);
		ListenerSet<AnalyticsListener> listenerSet = this.listeners;
		listenerSet.queueEvent(1012, call);
		listenerSet.flushEvents();
	}

	@Override
	public final void onLoadCompleted(int windowIndex, PeriodId periodId, LoadInfo loadInfo, MediaData mediaData) {
		EventTime eventTime = this.mediaPeriodEventTime(windowIndex, periodId);
		LoadDoneCall call = new LoadDoneCall(eventTime, loadInfo, mediaData);
		this.eventTimes.put(1001, eventTime);
		ListenerSet<AnalyticsListener> listenerSet = this.listeners;
		listenerSet.queueEvent(1001, call);
		listenerSet.flushEvents();
	}

	@Override
	public final void onRenderedFirstFrame(Object output, long renderTimeMs) {
		EventTime eventTime = this.readingPeriodEventTime();
		FrameCall call = new FrameCall(eventTime, output, renderTimeMs);
		this.eventTimes.put(1027, eventTime);
		ListenerSet<AnalyticsListener> listenerSet = this.listeners;
		listenerSet.queueEvent(1027, call);
		listenerSet.flushEvents();
	}

	@Override
	public final void onPlaybackSuppressionReasonChanged(int reason) {
		EventTime eventTime = this.currentPlayerEventTime();
		ReasonCall call = new ReasonCall(eventTime, 0);
		this.eventTimes.put(6, eventTime);
		ListenerSet<AnalyticsListener> listenerSet = this.listeners;
		listenerSet.queueEvent(6, call);
		listenerSet.flushEvents();
	}

	@Override
	public final void onVideoSizeChanged(int w, int h) {
		EventTime eventTime = this.readingPeriodEventTime();
		simpleevents.SizeChangeCall call = new simpleevents.SizeChangeCall(eventTime, 13);
		this.eventTimes.put(1029, eventTime);
		ListenerSet<AnalyticsListener> listenerSet = this.listeners;
		listenerSet.queueEvent(1029, call);
		listenerSet.flushEvents();
	}

	@Override
	public final void onAudioCodecError(Exception error) {
		EventTime eventTime = this.readingPeriodEventTime();
		androidx.appcompat.widget.m_2 call = new androidx.appcompat.widget.m_2(eventTime, error, 10);
		this.eventTimes.put(1037, eventTime);
		ListenerSet<AnalyticsListener> listenerSet = this.listeners;
		listenerSet.queueEvent(1037, call);
		listenerSet.flushEvents();
	}

	@Override
	public final void onVideoEnabled(DecoderCounters counters) {
		EventTime eventTime = this.readingPeriodEventTime();
		eventcalls.TaggedEventCall call = new eventcalls.TaggedEventCall(eventTime, counters, 9, null);
		this.eventTimes.put(1020, eventTime);
		ListenerSet<AnalyticsListener> listenerSet = this.listeners;
		listenerSet.queueEvent(1020, call);
		listenerSet.flushEvents();
	}

	@Override
	public final void onAudioPositionAdvancing(long playoutStartSystemTimeMs) {
		EventTime eventTime = this.readingPeriodEventTime();
		com.google.android.gms.internal.ads.m_2 call = new com.google.android.gms.internal.ads.m_2(eventTime, 10);
		this.eventTimes.put(1011, eventTime);
		ListenerSet<AnalyticsListener> listenerSet = this.listeners;
		listenerSet.queueEvent(1011, call);
		listenerSet.flushEvents();
	}

	@Override
	public final void onVideoFrameProcessingOffset(long totalProcessingOffsetUs, int frameCount) {
		// Frame-processing offset, dropped frames and onVideoDisabled all use the e period.
		EventTime eventTime = this.playingPeriodEventTime();
		SelectorCall call = new SelectorCall(eventTime, 0);
		this.eventTimes.put(1026, eventTime);
		ListenerSet<AnalyticsListener> listenerSet = this.listeners;
		listenerSet.queueEvent(1026, call);
		listenerSet.flushEvents();
	}

	@Override
	public final void onDroppedFrames(int droppedFrames, long elapsedMs) {
		EventTime eventTime = this.playingPeriodEventTime();
		DroppedFramesCall call = new DroppedFramesCall(eventTime, droppedFrames, elapsedMs);
		this.eventTimes.put(1023, eventTime);
		ListenerSet<AnalyticsListener> listenerSet = this.listeners;
		listenerSet.queueEvent(1023, call);
		listenerSet.flushEvents();
	}

	@Override
	public final void onVideoCodecError(Exception error) {
		EventTime eventTime = this.readingPeriodEventTime();
		ValueKindCall call = new ValueKindCall(eventTime, error, 12);
		this.eventTimes.put(1038, eventTime);
		ListenerSet<AnalyticsListener> listenerSet = this.listeners;
		listenerSet.queueEvent(1038, call);
		listenerSet.flushEvents();
	}

	@Override
	public final void onVideoDisabled(DecoderCounters counters) {
		EventTime eventTime = this.playingPeriodEventTime();
		eventcalls.TaggedValueCall call = new eventcalls.TaggedValueCall(eventTime, counters, 10, null);
		this.eventTimes.put(1025, eventTime);
		ListenerSet<AnalyticsListener> listenerSet = this.listeners;
		listenerSet.queueEvent(1025, call);
		listenerSet.flushEvents();
	}

	@Override
	public final void onAudioInputFormatChanged(TrackFormat format, DecoderReuse reuse) {
		EventTime eventTime = this.readingPeriodEventTime();
		InputFormatCall call = new InputFormatCall(eventTime, format, reuse);
		this.eventTimes.put(1010, eventTime);
		ListenerSet<AnalyticsListener> listenerSet = this.listeners;
		listenerSet.queueEvent(1010, call);
		listenerSet.flushEvents();
	}

	@Override
	public final void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
		EventTime eventTime = this.readingPeriodEventTime();
		errorevents.ErrorCall call = new errorevents.ErrorCall(eventTime, decoderName, 7);
		this.eventTimes.put(1021, eventTime);
		ListenerSet<AnalyticsListener> listenerSet = this.listeners;
		listenerSet.queueEvent(1021, call);
		listenerSet.flushEvents();
	}

	@Override
	public final void onVolumeChanged(float volume) {
		EventTime eventTime = this.readingPeriodEventTime();
		IndexedCall call = new IndexedCall(eventTime, 1);
		this.eventTimes.put(1019, eventTime);
		ListenerSet<AnalyticsListener> listenerSet = this.listeners;
		listenerSet.queueEvent(1019, call);
		listenerSet.flushEvents();
	}

	@Override
	public final void onAudioEnabled(DecoderCounters counters) {
		EventTime eventTime = this.readingPeriodEventTime();
		androidx.appcompat.widget.y_2 call = new androidx.appcompat.widget.y_2(eventTime, counters, 7);
		this.eventTimes.put(1008, eventTime);
		ListenerSet<AnalyticsListener> listenerSet = this.listeners;
		listenerSet.queueEvent(1008, call);
		listenerSet.flushEvents();
	}

	@Override
	public final void onSeekProcessed() {
		EventTime eventTime = this.currentPlayerEventTime();
		SeekCall call = new SeekCall(eventTime, 13);
		this.eventTimes.put(-1, eventTime);
		ListenerSet<AnalyticsListener> listenerSet = this.listeners;
		listenerSet.queueEvent(-1, call);
		listenerSet.flushEvents();
	}

	@Override
	public final void onAudioDecoderReleased(String decoderName) {
		EventTime eventTime = this.readingPeriodEventTime();
		eventcalls.TaggedValueCall call = new eventcalls.TaggedValueCall(eventTime, decoderName, 11, null);
		this.eventTimes.put(1013, eventTime);
		ListenerSet<AnalyticsListener> listenerSet = this.listeners;
		listenerSet.queueEvent(1013, call);
		listenerSet.flushEvents();
	}

	/**
	 * Device volume changes produce no event and leave eventTimes untouched.
	 */
	@Override
	public final void onDeviceVolumeChanged(int volumeLevel, boolean muted) {
	}

	/**
	 * DRM session release is ignored; no time is stored or queued.
	 */
	@Override
	public final void onDrmSessionReleased() {
	}

	/**
	 * Surface size changes are ignored; no time is stored or queued.
	 */
	@Override
	public final void onSurfaceSizeChanged(SurfaceSize size) {
	}
}
