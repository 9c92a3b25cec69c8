/*
 * Builds one AdEventComponents value from eleven injected providers, one for each listener type.
 * The constructor only stores the providers. Nothing is resolved until get is called, and each get
 * call asks every provider again, so whether results share instances across calls depends on the
 * providers passed in. The field names do not match the listener types they carry, so wire them by
 * type and by constructor position rather than by name.
 */
package ads.internal;

public final class AdComponentsProvider implements InstanceFactory {
    public final ComponentProvider<ClickEvents> adConfig;
    public final ComponentProvider<VideoEvents> adRequestSpec;
    public final ComponentProvider<LoadEvents> adTracker;
    public final ComponentProvider<AdEvents> adRenderer;
    public final ComponentProvider<ExposureEvents> adViewability;
    public final ComponentProvider<ShowEvents> adNetwork;
    public final ComponentProvider<OverlayEvents> adListener;
    public final ComponentProvider<RewardEvents> adCache;
    public final ComponentProvider<AppEvents> adPipeline;
    public final ComponentProvider<MetadataEvents> adLogger;
    public final ComponentProvider<LifecycleEvents> adScheduler;

    /**
     * Each provider is stored as given, and none is called here. Because every parameter has a
     * distinct generic type, the compiler rejects a swapped argument, and the types are the only
     * guard.
     */
    public AdComponentsProvider(
    ComponentProvider<ClickEvents> adConfig,
    ComponentProvider<VideoEvents> adRequestSpec,
    ComponentProvider<LoadEvents> adTracker,
    ComponentProvider<AdEvents> adRenderer,
    ComponentProvider<ExposureEvents> adViewability,
    ComponentProvider<ShowEvents> adNetwork,
    ComponentProvider<OverlayEvents> adListener,
    ComponentProvider<RewardEvents> adCache,
    ComponentProvider<AppEvents> adPipeline,
    ComponentProvider<MetadataEvents> adLogger,
    ComponentProvider<LifecycleEvents> adScheduler
  ) {
        this.adConfig = adConfig;
        this.adRequestSpec = adRequestSpec;
        this.adTracker = adTracker;
        this.adRenderer = adRenderer;
        this.adViewability = adViewability;
        this.adNetwork = adNetwork;
        this.adListener = adListener;
        this.adCache = adCache;
        this.adPipeline = adPipeline;
        this.adLogger = adLogger;
        this.adScheduler = adScheduler;
    }
/**
 * Resolves the providers in field order and passes the results by position, click events first and
 * lifecycle events last. That order only matters if a provider has side effects.
 */
@Override
    public final Object get() {
        ClickEvents clickEvents = this.adConfig.get();
        VideoEvents videoEvents = this.adRequestSpec.get();
        LoadEvents loadEvents = this.adTracker.get();
        AdEvents adEvents = this.adRenderer.get();
        ExposureEvents exposureEvents = this.adViewability.get();
        ShowEvents showEvents = this.adNetwork.get();
        OverlayEvents overlayEvents = this.adListener.get();
        RewardEvents rewardEvents = this.adCache.get();
        AppEvents appEvents = this.adPipeline.get();
        MetadataEvents metadataEvents = this.adLogger.get();
        LifecycleEvents lifecycleEvents = this.adScheduler.get();
        return new AdEventComponents(clickEvents, videoEvents, loadEvents, adEvents, exposureEvents, showEvents, overlayEvents, rewardEvents, appEvents, metadataEvents, lifecycleEvents);
    }
}
