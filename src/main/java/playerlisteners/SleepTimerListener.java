/*
 * Turns a picked clock time into an absolute timer deadline for the audio player's view model,
 * using a reference Calendar to decide whether that time falls today or tomorrow.
 */
package playerlisteners;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.dalsarel.anplayer.fragment.player.audio.AudioPlayerFragment;

import java.util.Calendar;

public final class SleepTimerListener implements TimePickerDialog.OnTimeSetListener {

    @Override
    public final void onTimeSet(
        final TimePicker view,
        final int hourOfDay,
        final int minute
    ) {
        final Calendar timeReference = this.timeReference;
        final AudioPlayerFragment fragment = this.fragment;

        final Calendar selectedTimeCalendar = Calendar.getInstance();
        selectedTimeCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        selectedTimeCalendar.set(Calendar.MINUTE, minute);
        // Only seconds are zeroed; milliseconds keep the value from Calendar.getInstance().
        selectedTimeCalendar.set(Calendar.SECOND, 0);

        // A time earlier than the reference means the same time on the next day
        final boolean shouldAddDay = timeReference
            .getTime().compareTo(selectedTimeCalendar.getTime()) > 0;
        if (shouldAddDay) {
            // Example: with reference 23:10 and a pick of 06:30, the pick is earlier, so the day
            // becomes tomorrow; Calendar's default lenient mode rolls day 31 into the next month.
            selectedTimeCalendar.set(
                Calendar.DAY_OF_MONTH,
                selectedTimeCalendar.get(Calendar.DAY_OF_MONTH) + 1
            );
        }
        fragment.getViewModel()
            .setTimer(selectedTimeCalendar.getTime());
    }

    public final Calendar timeReference;

    public final AudioPlayerFragment fragment;

    public SleepTimerListener(final Calendar timeReference, final AudioPlayerFragment fragment) {
        this.timeReference = timeReference;
        this.fragment = fragment;
    }

}
