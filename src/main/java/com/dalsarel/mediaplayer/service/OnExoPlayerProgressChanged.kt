package com.dalsarel.mediaplayer.service

import android.content.Intent

import com.dalsarel.mediaplayer.service.enum_.Event
import com.dalsarel.mediaplayer.service.model.Progress

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun MediaPlayerService.onExoPlayerProgressChanged(progress: Progress?) {
    // A null progress sends nothing; the progress object travels under the extra_position key,
    // sent on the main dispatcher.
    progress?.let {
        Intent("com.example.mediaplayer.receiverAction").apply {
            putExtra("com.example.mediaplayer.receiverAction", Event.PROGRESS.name)
            putExtra("extra_position", it)
        }.also {
            scope.launch(Dispatchers.Main) { sendBroadcastIntent(it) }
        }
    }
}
