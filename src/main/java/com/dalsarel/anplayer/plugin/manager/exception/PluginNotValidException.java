/*
 * Signals an invalid plugin with a fixed message and no further details.
 */
package com.dalsarel.anplayer.plugin.manager.exception;

public final class PluginNotValidException extends Exception {

    private final String message = "Plugin is not valid!";

    @Override
    public String getMessage() {
        return message;
    }
}
