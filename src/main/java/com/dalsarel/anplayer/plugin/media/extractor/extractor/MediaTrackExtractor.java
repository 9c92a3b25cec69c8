/*
 * Gives one track with its playable streams, split into audio-only, mixed and video-only lists,
 * plus its subtitles, while next() pages descriptors of related tracks. Each Stream carries its
 * uri and any headers its request needs.
 */
package com.dalsarel.anplayer.plugin.media.extractor.extractor;

import com.dalsarel.anplayer.plugin.media.extractor.model.MediaTrack;
import com.dalsarel.anplayer.plugin.media.extractor.model.Stream;
import com.dalsarel.anplayer.plugin.media.extractor.model.Subtitle;
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.MediaTrackDescriptor;

import java.util.List;

/**
 * Plug-in API: one track, its streams and subtitles; next() pages related tracks.
 */
public interface MediaTrackExtractor extends Extractor<MediaTrackDescriptor> {
    List<Stream> getAudioOnlyStreams();

    List<Stream> getMixedStreams();

    List<Stream> getVideoOnlyStreams();

    List<Subtitle> getSubtitles();

    MediaTrack getTrack();
}
