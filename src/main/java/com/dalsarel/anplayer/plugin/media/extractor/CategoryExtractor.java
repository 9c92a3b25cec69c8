/*
 * Pairs a plugin's category extractor with an extractor code and hands both to the shared base,
 * which is typed to media descriptors.
 */
package com.dalsarel.anplayer.plugin.media.extractor;

import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.MediaDescriptor;

public final class CategoryExtractor extends Extractor<MediaDescriptor> {

    public CategoryExtractor(
            com.dalsarel.anplayer.plugin.media.extractor.extractor.CategoryExtractor extractor,
            String extractorCode
    ) {
        super(extractor, extractorCode);
    }
}
