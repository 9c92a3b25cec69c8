/*
 * Pairs a plugin's feed extractor with an extractor code and passes both to the shared base, which
 * is typed to media descriptors.
 */
package com.dalsarel.anplayer.plugin.media.extractor;

import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.MediaDescriptor;

public final class FeedExtractor extends Extractor<MediaDescriptor> {

    public FeedExtractor(
            com.dalsarel.anplayer.plugin.media.extractor.extractor.FeedExtractor extractor,
            String extractorCode
    ) {
        super(extractor, extractorCode);
    }

}
