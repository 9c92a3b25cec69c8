package com.dalsarel.anplayer.shell

import com.dalsarel.anplayer.manager.preference.AnPreferenceManager
import com.dalsarel.anplayer.manager.preference.AnPreferenceManager.QrAction
import com.dalsarel.anplayer.manager.preference.model.WorkspacePrefItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShellPreferencesTest {
    /**
     * A new instance reads its flows from storage, as the app does after a restart. The test writes
     * through one too, so no collector left by another test reacts to what it sets.
     */
    private fun started(): AnPreferenceManager =
        AnPreferenceManager::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()

    @Test
    fun whatTheSettersSetIsReadBackAfterARestart() {
        val workspaces = listOf(WorkspacePrefItem("Music", "content://tree/music", true))
        val first = started()
        first.setTos(true)
        first.setWorkspaces(workspaces)
        first.setReportCrashes(false)
        first.setQrAction(QrAction.Scan)

        val again = started()
        assertEquals(true, again.tos.value)
        assertEquals(workspaces, again.workspaces.value)
        assertEquals(false, again.reportCrashes.value)
        assertEquals(QrAction.Scan, again.qrAction.value)
    }
}
