/*
 * Defines fifteen constants naming reportable state changes; the enum carries no data or behavior.
 */
package com.dalsarel.mediaplayer.service.enum_;

public enum Event {
    FLOAT_BUTTON_LOCATION_CHANGE, FLOAT_BUTTON_STATE_REMOVED, FLOAT_BUTTON_STATE_SHOW, PAUSE, PROGRESS, REPEAT_MODE_CHANGE, RESUME,
    SERVICE_START, SERVICE_STOP, SESSION_ID, SHUFFLE_CHANGE, TIMER_CHANGE,
    MEDIA_CHANGE, MEDIA_REMOVE, PLAYBACK_SPEED_CHANGE,
}
