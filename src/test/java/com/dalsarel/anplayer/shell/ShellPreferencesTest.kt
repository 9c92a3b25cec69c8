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
    /** A second instance reads its flows back from storage, as the app does after a restart. */
    private fun restarted(): AnPreferenceManager =
        AnPreferenceManager::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()

    @Test
    fun whatTheSettersSetIsReadBackAfterARestart() {
        val workspaces = listOf(WorkspacePrefItem("Music", "content://tree/music", true))
        AnPreferenceManager.setTos(true)
        AnPreferenceManager.setWorkspaces(workspaces)
        AnPreferenceManager.setReportCrashes(false)
        AnPreferenceManager.setQrAction(QrAction.Scan)

        val again = restarted()
        assertEquals(true, again.tos.value)
        assertEquals(workspaces, again.workspaces.value)
        assertEquals(false, again.reportCrashes.value)
        assertEquals(QrAction.Scan, again.qrAction.value)
    }
}
