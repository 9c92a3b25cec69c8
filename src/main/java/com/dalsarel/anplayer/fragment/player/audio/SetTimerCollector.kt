/*
 * Shows a time picker set to the current time each time setTimer emits.
 */
package com.dalsarel.anplayer.fragment.player.audio

import android.app.TimePickerDialog
import android.text.format.DateFormat
import java.util.Calendar
import kotlinx.coroutines.flow.collectLatest
import playerlisteners.SleepTimerListener

suspend inline fun AudioPlayerFragment.collectSetTimer() =
    viewModel.setTimer.collectLatest {
        Calendar.getInstance().run {
            // Inside run, this is the Calendar, so SleepTimerListener gets that Calendar together
            // with the fragment.
            TimePickerDialog(
                    requireContext(), SleepTimerListener(this, this@collectSetTimer),
                    get(Calendar.HOUR_OF_DAY), get(Calendar.MINUTE), DateFormat.is24HourFormat(requireContext())
            ).show()
        }
    }
