package com.dalsarel.anplayer

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalsarel.media_manager.model.AnPlayVideoData
import com.dalsarel.suspend.dialogs.setItems

/**
 * Suspends until an item is chosen; the dialog title is the video name.
 */
internal suspend fun MainActivity.showAnPlayOptions(data: AnPlayVideoData, options: List<String>) =
    MaterialAlertDialogBuilder(this)
        .setTitle(data.video.name)
        .setItems(options
        )
