/*
 * Checks the suspending dialog helpers. Each is started in a main-scope coroutine with
 * CoroutineStart.UNDISPATCHED, so it shows its dialog at once and suspends. The test then closes
 * the dialog, idles the main looper and reads the result with getCompleted, which throws if the
 * coroutine has not finished.
 */
package com.dalsarel.suspend.dialogs

import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LifecycleRegistry
import com.dalsarel.anplayer.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SuspendDialogsBaseTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
        .create().start().resume().get().apply { setTheme(R.style.Theme_AnPlayer) }

    /**
     * A bare DialogFragment that hands back name. get throws while name is null, so the test sets
     * it before dismissing.
     */
    class NameDialog : DialogFragment(), ValueProvider<String> {
        var name: String? = null
        override fun get() = name!!
    }

    private fun showItems(close: (AlertDialog) -> Unit): ItemsResult {
        val result = MainScope().async(start = CoroutineStart.UNDISPATCHED) {
            MaterialAlertDialogBuilder(activity).setItems(listOf("one", "two", "three"))
        }
        // The dialog is already showing here, because the undispatched coroutine ran up to its
        // suspension before async returned.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        close(dialog)
        shadowOf(Looper.getMainLooper()).idle()
        return result.getCompleted()
    }

    @Test
    fun itemsDialogReturnsTheChosenItem() {
        // Clicking row 1 ("two") reports index 1.
        val result = showItems { it.listView.performItemClick(null, 1, 1) }
        assertEquals(1, result.selectedIndex)
    }

    @Test
    fun itemsDialogReturnsNothingWhenCancelled() {
        // Cancelling reports index -1 together with the Dismiss action.
        val result = showItems { it.cancel() }
        assertEquals(-1, result.selectedIndex)
        assertEquals(DialogAction.Dismiss, result.action)
    }

    @Test
    fun valueDialogReturnsItsValueOnceDismissed() {
        val dialog = NameDialog()
        // The observer count before showing is the baseline for the check at the end.
        val observers = (dialog.lifecycle as LifecycleRegistry).observerCount
        val result = MainScope().async(start = CoroutineStart.UNDISPATCHED) {
            dialog.showAwaitResult(activity.supportFragmentManager, "name")
        }
        shadowOf(Looper.getMainLooper()).idle()
        dialog.name = "mix"
        dialog.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("mix", result.getCompleted())
        // The dialog's own observer is removed again once it has handed back the value.
        assertEquals(observers, (dialog.lifecycle as LifecycleRegistry).observerCount)
    }
}
