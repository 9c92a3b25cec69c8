/*
 * Forwards taps on the audio widget's play/pause, previous and next controls to the media player
 * service, launching each call in the service's coroutine scope so the click callback returns
 * without waiting for it.
 */
package com.dalsarel.mediaplayer.service

import com.cleveroad.audiowidget.AudioWidget
import kotlinx.coroutines.launch

internal class AudioWidgetListener(private val service: MediaPlayerService) :
    AudioWidget.OnControlsClickListener {

    override fun onPlayPauseClicked(): Boolean {
        service.scope.launch { service.togglePlayback() }

        return true
    }

    override fun onPreviousClicked() {
        service.scope.launch { service.seekToPrevious() }
    }

    override fun onNextClicked() {
        service.scope.launch { service.seekToNext() }
    }

    override fun onPlaylistClicked(): Boolean {
        return false
    }

    /**
     * Long clicks and album taps do nothing.
     */
    override fun onPlaylistLongClicked() = Unit
    override fun onPreviousLongClicked() = Unit
    override fun onPlayPauseLongClicked() = Unit
    override fun onNextLongClicked() = Unit
    override fun onAlbumClicked() = Unit
    override fun onAlbumLongClicked() = Unit
}
