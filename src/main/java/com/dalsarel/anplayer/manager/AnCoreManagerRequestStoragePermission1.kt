package com.dalsarel.anplayer.manager

/**
 * Signals the manager as busy on its actions flow; the emit suspends until subscribers take the
 * event.
 */
public suspend fun AnCoreManager.requestStoragePermission() =
    actions.emit(AnCoreManager.Event.Busy)
