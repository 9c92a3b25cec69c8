package com.dalsarel.anplayer.plugin.media.extractor.extractor;

import java.util.List;

/**
 * Plug-in API: a paged source of items; the host calls next() while hasNext() is true.
 */
public interface Extractor<T> {
    /**
     * False once the last page was returned; the host then stops paging.
     */
    boolean hasNext();

    List<T> next();
}
