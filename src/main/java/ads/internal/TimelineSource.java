package ads.internal;

public interface TimelineSource {
    Timeline getTimeline();

    Object getManifest();
}
