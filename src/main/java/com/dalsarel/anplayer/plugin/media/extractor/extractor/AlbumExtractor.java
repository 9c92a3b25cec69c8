package com.dalsarel.anplayer.plugin.media.extractor.extractor;

import com.dalsarel.anplayer.plugin.media.extractor.model.Album;
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.MediaDescriptor;

/**
 * Plug-in API: an album and, page by page, its items.
 */
public interface AlbumExtractor extends Extractor<MediaDescriptor> {
    /**
     * The album itself; next() pages its items.
     */
    Album getAlbum();
}
