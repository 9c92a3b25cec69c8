/*
 * Packs several small callbacks into one class. The two Object fields, primary and secondary, hold
 * different things depending on the constructor, and mode records which constructor set them. Each
 * method casts those fields to the types its own role needs, so calling it on an instance built
 * for another role makes the cast throw ClassCastException. The roles shown are caption track
 * setup and sample routing, pipeline stage reporting, remote service initialization, state
 * delivery, video size posting, mediation load results and a JavaScript bridge reply.
 */
package ads.internal;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class CompositeCallback implements MediationAdLoadCallback, EventSink, ResultCallback, ServiceAction, ListenerEvent, LoadedListener {
    public final Object primary;
    public final Object secondary;
    public final int mode;

    /**
     * General constructor: the caller chooses mode and must pass fields of the types that the
     * intended methods cast them to.
     */
    public CompositeCallback(Object primary, Object secondary, int mode) {
        this.mode = mode;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Caption setup: primary is the list of TrackFormat entries, and secondary is an output array
     * of the same length whose slots stay null until prepareTracks fills them.
     */
    public CompositeCallback(List list) {
        this.mode = 0;
        this.primary = list;
        this.secondary = new SampleSink[list.size()];
    }

    /**
     * Creates one output per caption format, in list order, and stores each at the same index of
     * secondary; this must run before appendSample, which passes that array on.
     */
    public void prepareTracks(TrackSource trackSource, TrackIds trackIds) {
        for (int i = 0; i < ((SampleSink[]) this.secondary).length; i++) {
            // The id source is advanced once per track before that track's id is read.
            trackIds.next();
            SampleSink output = trackSource.createOutput(trackIds.trackId(), 3);
            TrackFormat format = (TrackFormat) ((List) this.primary).get(i);
            String str = format.mimeType;
            String text = String.valueOf(str);
            // Only the CEA-608 and CEA-708 mime types pass; for example "text/vtt" fails with
            // "Invalid closed caption mime type provided: text/vtt".
            validation.Checks.checkArgument("application/cea-608".equals(str) || "application/cea-708".equals(str), (text.length() != 0 ? "Invalid closed caption mime type provided: ".concat(text) : new String("Invalid closed caption mime type provided: ")));
            String id = format.id;
            // A format without its own id takes one from trackIds instead.
            if (id == null) {
                id = trackIds.formatId();
            }
            // The output format copies only the id, mime type, selection flags, language,
            // accessibility channel and initialization data of the source format.
            TrackFormatBuilder builder = new TrackFormatBuilder();
            builder.id = id;
            builder.mimeType = str;
            builder.selectionFlags = format.selectionFlags;
            builder.language = format.language;
            builder.accessibilityChannel = format.accessibilityChannel;
            builder.initializationData = format.initializationData;
            output.setFormat(new TrackFormat(builder));
            ((SampleSink[]) this.secondary)[i] = output;
        }
    }

    public void appendSample(long time, ParsableBytes data) {
        // Routes a timed caption payload to the outputs that prepareTracks set up.
        CaptionParser.consume(time, data, (SampleSink[]) this.secondary);
    }

    /**
     * Pipeline role: secondary is the PipelineTask and primary the stage, and both outcomes are
     * forwarded to the pipeline's listener together with that stage.
     */
    @Override
    public void onError(Throwable th) {
        ((PipelineTask) this.secondary).pipeline.listener.onStageFailed((PipelineStage) this.primary, th);
    }

    /**
     * The result value is not passed on; only the stage is reported.
     */
    @Override
    public void onResult(Object obj) {
        ((PipelineTask) this.secondary).pipeline.listener.onStageSucceeded((PipelineStage) this.primary);
    }

    @Override
    public void onEvent(RemoteAdService service) {
        // Service role: primary is a Context and secondary a String, and both go to init together
        // with the context's package name.
        Context context = (Context) this.primary;
        service.init(new wrapping.WrappedObject<>(context), (String) this.secondary, context.getPackageName());
    }

    // Only mode 9 carries a state update to deliver.
    @Override
    public void accept(Object listener) {
        // The listener is cast to StateListener in both branches, so a listener of any other type
        // throws ClassCastException even when nothing is delivered.
        switch (this.mode) {
            case 9: {
                StateSource source = (StateSource) this.primary;
                StateInfo info = (StateInfo) this.secondary;
                ((StateListener) listener).onStateChanged(source, info);
                int state = info.state;
                return;
            }
            default: {
                StateListener stateListener = (StateListener) listener;
                return;
            }
        }
    }

    /**
     * Requires primary to be a Handler, as the video size constructor sets it; the four values
     * travel in a VideoSizeRunnable that runs later on the handler's thread.
     */
    public void postProgress(int width, int height, int rotation, float ratio) {
        ((Handler) this.primary).post(new VideoSizeRunnable(this, width, height, rotation, ratio));
    }

    /**
     * Mediation result: a null mapper is reported as a load failure and null is returned.
     * Otherwise the ad is reported as loaded and an AdapterCallbacks over secondary is returned. A
     * RemoteException from either report is logged, not thrown.
     */
    @Override
    public Object onSuccess(Object obj) {
        UnifiedNativeAdMapper mapper = (UnifiedNativeAdMapper) obj;
        mediation.AdapterCallbacks callbacks = null;
        if (mapper == null) {
            AdLog.warn("Adapter incorrectly returned a null ad. The onFailure() callback should be called if an adapter fails to load an ad.");
            try {
                ((AdapterCallback) this.primary).onLoadFailedWithMessage("Adapter returned null.");
            } catch (RemoteException e) {
                AdLog.error("", e);
            }
        } else {
            try {
                ((AdapterCallback) this.primary).onNativeAdLoaded(new NativeMapperWrapper(mapper));
            } catch (RemoteException e2) {
                AdLog.error("", e2);
            }
            callbacks = new mediation.AdapterCallbacks((AdapterWrapper) this.secondary, 4);
        }
        return callbacks;
    }

    /**
     * Stores the application context instead of the context passed in, and builds a
     * HandlerReceiver that holds this instance.
     */
    public CompositeCallback(Context context, Handler handler, ReceiverListener listener) {
        this.mode = 7;
        this.primary = context.getApplicationContext();
        this.secondary = new HandlerReceiver(this, handler, listener);
    }

    /**
     * Only adError.zza() reaches the adapter callback; a RemoteException is logged and not thrown.
     */
    @Override
    public void onFailure(final AdError adError) {
        try {
            ((AdapterCallback) this.primary).onLoadFailed(adError.zza());
        } catch (RemoteException e) {
            AdLog.error("", e);
        }
    }

    public CompositeCallback(Handler handler, VideoSizeListener listener) {
        this.mode = 1;
        // A null handler fails here, at construction, instead of later in postProgress.
        this.primary = Objects.requireNonNull(handler);
        this.secondary = listener;
    }

    public CompositeCallback(PipelineTask task, PipelineStage stage) {
        this.mode = 6;
        this.secondary = task;
        this.primary = stage;
    }

    @Override
    public void onFailure(final String str) {
        // Wraps the message as an AdError with code 0 and domain "undefined", then takes the
        // AdError path.
        onFailure(new AdError(0, str, "undefined"));
    }

    @Override
    public void onComplete(boolean isValid) {
        JsBridge bridge = (JsBridge) this.primary;
        Map map = (Map) this.secondary;
        // getClass() throws NullPointerException if the bridge is null, before any message is
        // built.
        bridge.getClass();
        HashMap hashMap = new HashMap();
        // The reply carries only the message type and the id copied from the incoming map; isValid
        // is not included.
        hashMap.put("messageType", "validatorHtmlLoaded");
        hashMap.put("id", (String) map.get("id"));
        bridge.channel.send("sendMessageToNativeJs", hashMap);
    }
}
