/*
 * Holds a settable extractor code string that starts empty; the setter throws on null, so the
 * value is never null.
 */
package com.dalsarel.anplayer.plugin.media.extractor.model.descriptor;

import kotlin.jvm.internal.Intrinsics;

public class ExtractorContent {
    private String extractorCode = "";

    public final String getExtractorCode() {
        return extractorCode;
    }

    public final void setExtractorCode(String extractorCode) {
        Intrinsics.checkNotNullParameter(extractorCode, "<set-?>");
        this.extractorCode = extractorCode;
    }
}
