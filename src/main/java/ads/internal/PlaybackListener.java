/*
 * Extends PlayerListener with skip-silence, audio-attribute, volume, video-size, surface-size and
 * DRM-release callbacks. AnalyticsCollector implements it and leaves three of these empty.
 */
package ads.internal;

public interface PlaybackListener extends PlayerListener {
    void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled);
    void onAudioAttributesChanged(SizeInfo audioAttributes);
    void onDeviceVolumeChanged(int volumeLevel, boolean muted);
    void onDrmSessionReleased();
    void onVideoSizeChanged(int w, int h);
    void onSurfaceSizeChanged(SurfaceSize size);
    void onVolumeChanged(float volume);
}
