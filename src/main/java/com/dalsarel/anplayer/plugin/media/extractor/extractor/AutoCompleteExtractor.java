package com.dalsarel.anplayer.plugin.media.extractor.extractor;

/**
 * Plug-in API: completions for a search query.
 */
public interface AutoCompleteExtractor extends Extractor<String> {
    /**
     * The query whose completions next() pages, as strings.
     */
    String getQuery();
}
