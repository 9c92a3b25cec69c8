package com.dalsarel.mediaplayer.service

import android.content.Intent

import com.dalsarel.mediaplayer.service.database.entity.DbMedia
import com.dalsarel.mediaplayer.service.enum_.Event

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun MediaPlayerService.onExoPlayerMediaChanged(media: DbMedia?) {
    media?.let {
        // A null media sends no broadcast; the event name and the media travel together in one
        // intent.
        Intent("com.example.mediaplayer.receiverAction").apply {
            putExtra("com.example.mediaplayer.receiverAction", Event.MEDIA_CHANGE.name)
            putExtra("extra_media", it)
        }.also {
            scope.launch(Dispatchers.Main) { sendBroadcastIntent(it) }
        }
    }
}
