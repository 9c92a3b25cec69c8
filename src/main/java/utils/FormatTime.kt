package utils

import com.dalsarel.utils.toDurationString

/** A position or duration in milliseconds as the player shows it. */
fun Long.formatTime(): String = toDurationString()
