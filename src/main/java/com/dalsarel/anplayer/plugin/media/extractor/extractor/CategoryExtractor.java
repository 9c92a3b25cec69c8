package com.dalsarel.anplayer.plugin.media.extractor.extractor;

import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.MediaDescriptor;

/**
 * Plug-in API: the items of one category.
 */
public interface CategoryExtractor extends Extractor<MediaDescriptor> {
}
