/*
 * Signals that no extractor matches a requested code; the message is built once in the constructor
 * from that code, and the code stays readable through its getter.
 */
package com.dalsarel.anplayer.plugin.manager.exception;

public final class ExtractorNotFoundException extends Exception {

    private final String extractorCode;
    private final String message;

    public ExtractorNotFoundException(String extractorCode) {
        super();
        this.extractorCode = extractorCode;
        this.message = "No extractor found for given code: " + extractorCode;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public final String getExtractorCode() {
        return extractorCode;
    }
}
