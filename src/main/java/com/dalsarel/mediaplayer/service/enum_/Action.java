/*
 * Defines fifteen constants naming playback and service actions, with no fields or behavior.
 */
package com.dalsarel.mediaplayer.service.enum_;

public enum Action {
    FLOATING_BUTTON, PAUSE, PLAY, PLAYBACK_SPEED, PLAY_NEXT, PLAY_PREV, REMOVE_MEDIA,
    REPEAT, RESUME, SEEK, SHUFFLE, START_SERVICE, STOP_SERVICE,
    TIMER, TOGGLE,
}
