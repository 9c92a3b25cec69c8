/*
 * Checks that MultiTabSelectionDialog, shown through showAwaitResult in a bare themed activity,
 * returns true only when OK is clicked, and that its single page holds what its loader supplied.
 * showPicker starts the awaiting coroutine and idles the main looper so the dialog appears. It
 * then lets the caller close the dialog and idles again so the coroutine resumes with the result.
 */
package com.dalsarel.anplayer.online

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.dialog.MultiTabSelectionDialog
import com.dalsarel.components.view.selection.MultiTabSelectionView
import com.dalsarel.suspend.dialogs.showAwaitResult
import kotlinx.coroutines.launch
import options.StreamOption
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The stream picker's dialog: its pages load their options, and only OK confirms the choice. */
@RunWith(RobolectricTestRunner::class)
class OnlineStreamPickerTest {

    private fun showPicker(close: (MultiTabSelectionDialog) -> Unit): Pair<Boolean?, List<StreamOption>> {
        // get() returns the activity before setup() creates it, so the theme is in place before
        // any view is inflated.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).apply {
            get().setTheme(R.style.Theme_AnPlayer)
        }.setup().get()
        val option = StreamOption("320kbps", "", false, "stream")
        val dialog = MultiTabSelectionDialog().apply {
            // The page's loader hands its callback a one-item list, so the page should end up
            // holding exactly that option.
            init("Track", "OK") { listOf(MultiTabSelectionView.TabPage(1, "Audio", false) { it(listOf(option)) }) }
        }
        var result: Boolean? = null
        activity.lifecycleScope.launch { result = dialog.showAwaitResult(activity.supportFragmentManager, "download_track") }
        // The launched coroutine only runs when the main looper is idled; without this, the dialog
        // has no view yet and requireView in the close step throws.
        shadowOf(Looper.getMainLooper()).idle()
        close(dialog)
        // This idle lets the coroutine resume with the result; if it did not, result would stay
        // null and both assertions would fail.
        shadowOf(Looper.getMainLooper()).idle()
        // The picker reads the chosen options once the awaited result is back, after the dialog closed.
        return result to dialog.getPages().single().options
    }

    @Test
    fun okConfirmsTheLoadedOptions() {
        val (result, options) = showPicker { it.requireView().findViewById<View>(R.id.bt_ok).performClick() }
        assertEquals(true, result)
        assertEquals(listOf("320kbps"), options.map { it.title })
    }

    @Test
    fun closingWithoutOkCancelsTheDownload() {
        // Dismissing without OK must give false, not null, so the await has finished rather than
        // hung.
        assertEquals(false, showPicker { it.dismiss() }.first)
    }
}
