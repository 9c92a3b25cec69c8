/*
 * Signals an incompatible plugin, keeping its id and a message built once from that id.
 */
package com.dalsarel.anplayer.plugin.manager.exception;

public final class PluginNotCompatibleException extends Exception {

    private final String message;

    public PluginNotCompatibleException(String pluginId) {
        super();
        this.pluginId = pluginId;
        message = "Incompatible Plugin " + pluginId;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public final String getPluginId() {
        return pluginId;
    }

    /**
     * Although this field is declared last, the constructor still assigns it, as a final field
     * requires.
     */
    private final String pluginId;
}
