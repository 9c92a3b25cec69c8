package com.dalsarel.anplayer.plugin.media.extractor.extractor;

import com.dalsarel.anplayer.plugin.media.extractor.model.Author;
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.MediaDescriptor;

/**
 * Plug-in API: an author and, page by page, its albums and tracks.
 */
public interface AuthorExtractor extends Extractor<MediaDescriptor> {
    /**
     * The author itself; its albums and tracks come through next().
     */
    Author getAuthor();
}
