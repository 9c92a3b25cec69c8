package com.dalsarel.anplayer.plugin.media.extractor.extractor;

import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.MediaDescriptor;

/**
 * Plug-in API: the service's feed.
 */
public interface FeedExtractor extends Extractor<MediaDescriptor> {
}
