/*
 * Drives PreferenceFragment rows by clicking them and reads the raw SharedPreferences file named
 * by AnPreferenceManager.prefsName. This shows each setting is stored as a string, such as "true"
 * or "2". The fragment is attached to a themed activity in the constructor. The floating-player
 * test binds AnMediaPlayerManager and watches AnCoreManager.actions while ShadowSettings flips the
 * overlay permission. It then creates MediaPlayerService and waits for isFloatingEnabled to turn
 * true.
 */
package com.dalsarel.anplayer.settings

import android.content.Context
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import org.robolectric.RuntimeEnvironment
import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.TestHost
import com.dalsarel.anplayer.manager.AnCoreManager
import com.dalsarel.anplayer.plugin.ShadowBaseDexClassLoader
import com.dalsarel.media_manager.AnMediaPlayerManager
import com.dalsarel.mediaplayer.service.MediaPlayerService
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSettings
import com.dalsarel.anplayer.fragment.preference.PreferenceFragment
import com.dalsarel.anplayer.manager.preference.AnPreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsPreferencesTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets its own fragment and
     * activity from the constructor below.
     */
    private val fragment = PreferenceFragment()

    init {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.Theme_AnPlayer)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
    }

    /**
     * Runs every task already due on the main looper; clicks that post work need this before their
     * effects can be read.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Returns null when the key was never written, so a null result means the click stored
     * nothing.
     */
    private fun stored(key: String): String? = RuntimeEnvironment.getApplication()
        .getSharedPreferences(AnPreferenceManager.prefsName, Context.MODE_PRIVATE).getString(key, null)

    /**
     * The key comes from a string resource; the caller's type argument decides the cast, so asking
     * for the wrong preference type fails there.
     */
    private fun <T : Preference> pref(key: Int): T = fragment.requirePreference(fragment.getString(key))

    /** Opens the QR action dialog, picks the item at [index] and closes it with [button]. */
    private fun chooseQrAction(index: Int, button: Int) {
        pref<Preference>(R.string.an_pref_key_qr).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The list click passes no view; the position doubles as the row id, so index 2 selects
        // the third action.
        dialog.listView.performItemClick(null, index, index.toLong())
        // Only the positive button commits the pick; the negative one closes the dialog without
        // storing, as the second test relies on.
        dialog.getButton(button).performClick()
        idle()
    }

    @Test
    fun togglingReportCrashesChangesTheStoredPreference() {
        val checkBox = pref<CheckBoxPreference>(R.string.an_pref_key_report_bug)
        val before = checkBox.isChecked
        checkBox.performClick()
        // Expected value is the flipped state as text: a box that was unchecked must now be stored
        // as "true".
        assertEquals((!before).toString(), stored("report_crashes"))
    }

    @Test
    fun aChosenQrActionIsStoredAndCancelKeepsTheOldOne() {
        chooseQrAction(2, AlertDialog.BUTTON_POSITIVE)
        assertEquals("2", stored("qr_action"))

        // Item 1 is picked but the dialog is cancelled, so the value stored by the first call,
        // "2", must stay.
        chooseQrAction(1, AlertDialog.BUTTON_NEGATIVE)
        assertEquals("2", stored("qr_action"))
    }

    @Test
    @Config(shadows = [ShadowBaseDexClassLoader::class])
    fun theFloatingPlayerRowAsksForTheOverlayPermissionThenShowsTheFloatingPlayer() = runBlocking {
        // Binding comes first so the service created below has a manager to update, whose
        // isFloatingEnabled flow the test reads at the end.
        AnMediaPlayerManager.bind()
        // UNDISPATCHED runs the coroutine on this thread up to its first suspension, so it is
        // already collecting actions when the row is clicked and cannot miss the event; the 5 s
        // timeout fails the test instead of hanging.
        val asked = GlobalScope.async(start = CoroutineStart.UNDISPATCHED) { withTimeout(5_000) { AnCoreManager.actions.first() } }
        // With overlays denied, the click is expected to emit the Idle event rather than show the
        // floating player.
        ShadowSettings.setCanDrawOverlays(false)
        pref<Preference>(R.string.an_pref_key_service).performClick()
        assertEquals(AnCoreManager.Event2.Idle, asked.await())

        ShadowSettings.setCanDrawOverlays(true)
        pref<Preference>(R.string.an_pref_key_service).performClick()
        // The test creates the service itself; TestHost.start hands it the commands started by the
        // click and runs what it posts.
        TestHost.start(Robolectric.buildService(MediaPlayerService::class.java).create().get())
        // Polls until the service reports the floating player as enabled; the assertion below then
        // checks the final value.
        TestHost.idleUntil { AnMediaPlayerManager.isFloatingEnabled.value == true }
        assertEquals(true, AnMediaPlayerManager.isFloatingEnabled.value)
    }
}
