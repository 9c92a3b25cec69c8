/*
 * Builds MainActivityViewModel directly over seeded Firestore documents: a published version 2.0
 * (build 2) and two alerts of importance 1 and 0. It checks that updateUri takes the version's
 * url. It also checks that alerts holds only the importance-1 alert, formatted as "#" plus the
 * document id, a newline and "- " plus the message. Firebase is initialised first, as the device
 * does before the app starts.
 */
package com.dalsarel.anplayer.shell

import android.app.Application
import android.net.Uri
import android.os.Looper
import com.dalsarel.anplayer.MainActivityViewModel
import com.dalsarel.anplayer.TestHost
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShellUpdateTest {
    @Test
    fun aNewerPublishedBuildAndImportantAlertsAreReported() {
        // The device runs the manifest's Firebase provider before the app; Robolectric does not.
        TestHost.firebase()
        // Clearing first keeps documents from other tests out of the version check and the alert
        // list.
        FirebaseFirestore.clearLocalStore()
        FirebaseFirestore.putLocalDocument(
            "current_version", "latest",
            mapOf("versionName" to "2.0", "url" to "https://example.org/app.apk", "buildNumber" to 2L)
        )
        FirebaseFirestore.putLocalDocument("alerts", "maintenance", mapOf("message" to "Down tonight", "importance" to 1L))
        // An importance-0 alert is expected to be left out of alerts.
        FirebaseFirestore.putLocalDocument("alerts", "old", mapOf("message" to "Ignore me", "importance" to 0L))

        val viewModel = MainActivityViewModel(RuntimeEnvironment.getApplication() as Application)
        // Runs the view model's loads that were posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(Uri.parse("https://example.org/app.apk"), viewModel.updateUri.value)
        assertEquals(listOf("#maintenance\n- Down tonight"), viewModel.alerts.value)
    }
}
