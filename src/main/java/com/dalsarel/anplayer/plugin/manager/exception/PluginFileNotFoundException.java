/*
 * Signals that a plugin id has no installed plugin; the message is fixed at construction, so for
 * an id x it reads "x is not installed".
 */
package com.dalsarel.anplayer.plugin.manager.exception;

public final class PluginFileNotFoundException extends Exception {

    private final String message;
    private final String pluginId;

    public PluginFileNotFoundException(String pluginId) {
        super();
        this.pluginId = pluginId;
        this.message = pluginId + " is not installed";
    }

    @Override
    public String getMessage() {
        return message;
    }

    public final String getPluginId() {
        return pluginId;
    }
}
