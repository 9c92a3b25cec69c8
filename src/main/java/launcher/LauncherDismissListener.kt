package launcher

import android.app.Activity
import android.content.DialogInterface

/** Closes the launcher once the Play services error dialog is dismissed. */
class LauncherDismissListener(private val activity: Activity) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        // Every dismissal finishes the activity, however the dialog was closed.
        activity.finish()
    }
}
