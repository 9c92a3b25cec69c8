/*
 * Assembles a native ad once its assets and web-view holder futures have completed, then wires
 * every listener set that the built component exposes. call blocks on both futures and builds a
 * NativeAdComponent from the response, config, assets and JSON. It then connects the component's
 * listeners to the holder's event hub, the holder's web-view future, active-view tracking on the
 * assets' web view, and the helper's video event hub. The result is the component's native ad, and
 * a failed future surfaces as ExecutionException from call.
 */
package ads.internal;

import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

import org.json.JSONObject;

public final class NativeAdAssetsTask implements Callable {
    public final NativeAdLoaderHelper loaderHelper;
    public final AdFuture assetsFuture;
    public final AdFuture webViewHolderFuture;
    public final AdResponse adResponse;
    public final com.google.android.gms.internal.ads.t_2 adConfig;
    public final JSONObject json;

    public NativeAdAssetsTask(NativeAdLoaderHelper loaderHelper, AdFuture assetsFuture, AdFuture webViewHolderFuture, AdResponse adResponse, com.google.android.gms.internal.ads.t_2 adConfig, JSONObject json) {
        this.loaderHelper = loaderHelper;
        this.assetsFuture = assetsFuture;
        this.webViewHolderFuture = webViewHolderFuture;
        this.adResponse = adResponse;
        this.adConfig = adConfig;
        this.json = json;
    }

    @Override
    public final Object call() throws InterruptedException, ExecutionException {
        NativeAdLoaderHelper helper = this.loaderHelper;
        Future assets = this.assetsFuture;
        Future holder = this.webViewHolderFuture;
        AdResponse response = this.adResponse;
        com.google.android.gms.internal.ads.t_2 config = this.adConfig;
        JSONObject jsonObject = this.json;
        Objects.requireNonNull(helper);
        // Both get calls block the calling thread until each future finishes, so this task needs a
        // thread that may block. An interrupt or a failed future propagates out of call.
        NativeAdAssets nativeAssets = (NativeAdAssets) assets.get();
        NativeAdWebViewHolder webViewHolder = (NativeAdWebViewHolder) holder.get();
        NativeAdComponent component = helper.componentFactory.create(new modules.AdModule(response, config, null), new AssetsModule(nativeAssets, 9), new androidx.appcompat.widget.y_2(jsonObject, webViewHolder, 5));
        CustomClickHandler clickHandler = component.customClickHandler();
        // The custom-click handler is registered under "/nativeAdCustomClick" only when a custom
        // click listener is set.
        if (clickHandler.customClickListener != null) {
            clickHandler.gmsgRegistry.register("/nativeAdCustomClick", clickHandler);
        }
        EventListeners listeners = component.eventListeners();
        Objects.requireNonNull(listeners);
        NativeEventHub hub = webViewHolder.eventHub;
        ClickEvents clickEvents = listeners.clickEvents;
        ImpressionEvents impressionEvents = listeners.impressionEvents;
        AppEvents appEvents = listeners.appEvents;
        OverlayEvents overlayEvents = listeners.overlayEvents;
        AdEvents adEvents = listeners.adEvents;
        // adEvents is checked because the adapter wraps it; the other four listener fields are
        // stored unchecked.
        Objects.requireNonNull(adEvents);
        NativeAdEventsAdapter eventsAdapter = new NativeAdEventsAdapter(adEvents);
        // All five hub fields are assigned in one block on the hub's monitor. Any code that
        // synchronizes on the hub sees either the old set or the new one, never a mix.
        synchronized (hub) {
            hub.clickEvents = clickEvents;
            hub.impressionEvents = impressionEvents;
            hub.appEvents = appEvents;
            hub.overlayEvents = overlayEvents;
            hub.adEvents = eventsAdapter;
        }
        com.google.android.gms.internal.ads.t_2 mediationConfig = listeners.mediationConfig;
        RequestSettings settings = listeners.requestSettings;
        // The web-view future is read under the holder's monitor. If it is null, no callback is
        // attached. Otherwise the callback runs on the holder's executor once the future
        // completes.
        synchronized (webViewHolder) {
            AdFuture<AdWebView> webViewFuture = webViewHolder.webViewFuture;
            if (webViewFuture != null) {
                Executor executor = webViewHolder.executor;
                androidx.appcompat.widget.m_2 callback = new androidx.appcompat.widget.m_2(mediationConfig, settings, 7);
                webViewFuture.addListener(new FutureListener(webViewFuture, callback, 7, null), executor);
            }
        }
        ActiveViewTracker tracker = component.activeViewTracker();
        AdWebView webView = nativeAssets.getWebView();
        Objects.requireNonNull(tracker);
        // Active-view tracking is only set up when the assets carry a web view. In that case the
        // tracker targets it, three listeners join the active view on the tracker's executor, and
        // the web view gets track and untrack message handlers.
        if (webView != null) {
            tracker.activeView.setTargetView(webView.getActiveViewTarget());
            tracker.activeView.addListener(new ActiveViewWebViewListener(webView), tracker.executor);
            tracker.activeView.addListener(new ActiveViewJsListener(webView), tracker.executor);
            tracker.activeView.addListener(tracker.visibilityListener, tracker.executor);
            tracker.visibilityListener.webView = webView;
            webView.addGmsgHandler("/trackActiveViewUnit", new TrackActiveViewHandler(tracker, 1));
            webView.addGmsgHandler("/untrackActiveViewUnit", new UntrackActiveViewHandler(tracker));
        }
        VideoEventListeners videoListeners = component.videoEventListeners();
        VideoEventHubHolder hubHolder = helper.videoHubHolder;
        Objects.requireNonNull(videoListeners);
        VideoEventHub videoHub = hubHolder.eventHub;
        ClickEvents videoClickEvents = videoListeners.clickEvents;
        ImpressionEvents videoImpressionEvents = videoListeners.impressionEvents;
        AppEvents videoAppEvents = videoListeners.appEvents;
        OverlayEvents videoOverlayEvents = videoListeners.overlayEvents;
        AdEvents videoAdEvents = videoListeners.adEvents;
        Objects.requireNonNull(videoAdEvents);
        VideoEventsAdapter videoEventsAdapter = new VideoEventsAdapter(videoAdEvents);
        VideoEvents videoEvents = videoListeners.videoEvents;
        // Follows the same pattern as the native hub, with video events added. This hub belongs to
        // the helper, so each call replaces what an earlier call stored there.
        synchronized (videoHub) {
            videoHub.clickEvents = videoClickEvents;
            videoHub.impressionEvents = videoImpressionEvents;
            videoHub.appEvents = videoAppEvents;
            videoHub.overlayEvents = videoOverlayEvents;
            videoHub.adEvents = videoEventsAdapter;
            videoHub.videoEvents = videoEvents;
        }
        return component.nativeAd();
    }
}
