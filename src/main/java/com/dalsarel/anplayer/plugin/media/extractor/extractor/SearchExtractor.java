package com.dalsarel.anplayer.plugin.media.extractor.extractor;

import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.MediaDescriptor;

/**
 * Plug-in API: search results for a query.
 */
public interface SearchExtractor extends Extractor<MediaDescriptor> {
    /**
     * The query these results answer; next() pages them.
     */
    String getQuery();
}
