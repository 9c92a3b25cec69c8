/*
 * Exception thrown when no database path is supplied; it carries a fixed message and takes no
 * arguments.
 */
package com.dalsarel.media_manager.download.database.exception;

public final class DatabasePathNotProvidedException extends IllegalArgumentException {

    public DatabasePathNotProvidedException() {
        super("Database path is not provided!");
    }
}
