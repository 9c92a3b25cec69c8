package util

import utils.formatTime

/** The seek bar's progress (milliseconds) as the player shows it. */
fun formatTime(millis: Int): String = millis.toLong().formatTime()
