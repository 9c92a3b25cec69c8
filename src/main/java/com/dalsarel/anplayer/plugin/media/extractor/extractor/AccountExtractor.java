/*
 * The extractor pages the account's own media items through next(), while each getter hands out a
 * separate extractor, paged on its own with hasNext() and next(), for albums, followed authors,
 * history or subscribed tracks. The wildcards let a plug-in return extractors of descriptor
 * subtypes.
 */
package com.dalsarel.anplayer.plugin.media.extractor.extractor;

import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.AlbumDescriptor;
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.AuthorDescriptor;
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.MediaDescriptor;
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.MediaTrackDescriptor;

/**
 * Plug-in API: the signed-in account's lists.
 */
public interface AccountExtractor extends Extractor<MediaDescriptor> {
    Extractor<? extends AlbumDescriptor> getAlbumsExtractor();

    Extractor<? extends AuthorDescriptor> getFollowingExtractor();

    Extractor<? extends MediaDescriptor> getHistoryExtractor();

    Extractor<? extends MediaTrackDescriptor> getSubscribedTracksExtractor();
}
