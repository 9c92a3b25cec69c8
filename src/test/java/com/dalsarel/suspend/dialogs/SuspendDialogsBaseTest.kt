package com.dalsarel.suspend.dialogs

import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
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
        .create().get().apply { setTheme(R.style.Theme_AnPlayer) }

    private fun showItems(close: (AlertDialog) -> Unit): ItemsResult {
        val result = MainScope().async(start = CoroutineStart.UNDISPATCHED) {
            MaterialAlertDialogBuilder(activity).setItems(listOf("one", "two", "three"))
        }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        close(dialog)
        shadowOf(Looper.getMainLooper()).idle()
        return result.getCompleted()
    }

    @Test
    fun itemsDialogReturnsTheChosenItem() {
        val result = showItems { it.listView.performItemClick(null, 1, 1) }
        assertEquals(1, result.selectedIndex)
    }

    @Test
    fun itemsDialogReturnsNothingWhenCancelled() {
        val result = showItems { it.cancel() }
        assertEquals(-1, result.selectedIndex)
        assertEquals(DialogAction.Dismiss, result.action)
    }
}
