/*
 * Calls each AnPreferenceManager setter and reads the raw SharedPreferences file to check the
 * stored form. Booleans are stored as "true" or "false", workspaces as a JSON list and QrAction as
 * an index string. It then waits until the qrAction flow reports the new value, showing the flows
 * read back what the setters wrote.
 */
package com.dalsarel.anplayer.shell

import android.content.Context
import com.dalsarel.anplayer.manager.preference.AnPreferenceManager
import com.dalsarel.anplayer.manager.preference.AnPreferenceManager.QrAction
import com.dalsarel.anplayer.manager.preference.model.WorkspacePrefItem
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ShellPreferencesTest {
    @Test
    fun whatTheSettersSetIsStoredInTheFormTheFlowsReadBack() {
        val workspaces = listOf(WorkspacePrefItem("Music", "content://tree/music", true))
        AnPreferenceManager.setTos(true)
        AnPreferenceManager.setWorkspaces(workspaces)
        AnPreferenceManager.setReportCrashes(false)
        AnPreferenceManager.setQrAction(QrAction.Scan)

        val stored = RuntimeEnvironment.getApplication()
            .getSharedPreferences(AnPreferenceManager.prefsName, Context.MODE_PRIVATE)
        assertEquals("true", stored.getString("tos", null))
        // The stored workspaces string is decoded with kotlinx.serialization and compared with the
        // input by list equality.
        assertEquals(workspaces, Json.decodeFromString<List<WorkspacePrefItem>>(stored.getString("workspaces", null)!!))
        assertEquals("false", stored.getString("report_crashes", null))
        // QrAction.Scan is stored as the index string "1".
        assertEquals("1", stored.getString("qr_action", null))
        // The flow may emit after the write; first with a predicate waits for the matching value,
        // failing after 5 s.
        runBlocking { withTimeout(5_000) { AnPreferenceManager.qrAction.first { it == QrAction.Scan } } }
    }
}
