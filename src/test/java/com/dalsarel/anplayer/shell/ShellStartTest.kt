/*
 * Covers the app's start path through LauncherActivity, TermsConditionsActivity and MainActivity.
 * The launcher shows a Play Services error when they are missing and gates on accepted terms;
 * MainActivity's navigation, search, storage-permission request, update banner and VIEW-intent
 * playback are also checked. Firebase is initialised before each test. start builds an activity
 * through resume and idles the main looper; nextStarted pops the next recorded activity launch as
 * a class. AnPreferenceManager, LocalAccountManager and PluginManager are process-wide singletons,
 * so the account test clears what it added before asserting.
 */
package com.dalsarel.anplayer.shell

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.preference.CheckBoxPreference
import com.dalsarel.anplayer.AppStart
import com.dalsarel.anplayer.LauncherActivity
import com.dalsarel.anplayer.MainActivity
import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.TestHost
import com.dalsarel.anplayer.activity.TermsConditionsActivity
import com.dalsarel.anplayer.fragment.preference.PreferenceFragment
import com.dalsarel.anplayer.manager.AnCoreManager
import com.dalsarel.anplayer.manager.preference.AnPreferenceManager
import com.dalsarel.anplayer.plugin.PluginHost
import com.dalsarel.anplayer.plugin.ShadowBaseDexClassLoader
import com.dalsarel.anplayer.plugin.manager.PluginManager
import com.dalsarel.local_account_manager.LocalAccountManager
import playback.PlaybackIntents
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.firestore.FirebaseFirestore
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowBaseDexClassLoader::class])
class ShellStartTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use resolves the main looper's shadow at that moment.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Before
    fun setUp() {
        TestHost.firebase()
    }

    /**
     * Waits until the tos flow reports the written value, so an activity started next reads the
     * new state; fails after 5 s.
     */
    private fun setTerms(accepted: Boolean) = runBlocking {
        AnPreferenceManager.setTos(accepted)
        withTimeout(5_000) { AnPreferenceManager.tos.first { it == accepted } }
    }

    /**
     * Returns null when no activity was started; each call consumes one recorded launch.
     */
    private fun nextStarted(): Class<*>? = shadowOf(app).nextStartedActivity?.component?.className?.let { Class.forName(it) }

    /**
     * A null intent lets Robolectric build a default intent for the activity.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get().also { looper.idle() }

    @Test
    fun withoutPlayServicesTheErrorDialogShowsAndDismissingItClosesTheLauncher() {
        // Without AppStart.installPlayServices, the launcher shows an error dialog and stays open
        // until it is dismissed.
        val launcher = start(LauncherActivity::class.java)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertFalse(launcher.isFinishing)
        dialog.dismiss()
        looper.idle()
        assertTrue(launcher.isFinishing)
    }

    @Test
    fun theLauncherOpensTheTermsUntilTheyAreAcceptedThenTheMainScreen() {
        // Makes Play Services available so the launcher goes past that check to the terms gate.
        AppStart.installPlayServices(app)
        setTerms(false)
        // With terms unaccepted, the launcher finishes itself and starts the terms screen.
        assertTrue(start(LauncherActivity::class.java).isFinishing)
        assertEquals(TermsConditionsActivity::class.java, nextStarted())

        val terms = start(TermsConditionsActivity::class.java)
        val accept = terms.findViewById<TextView>(R.id.bt_accept_tos)
        // The accept button stays disabled until the "read" box is ticked.
        assertFalse(accept.isEnabled)
        terms.findViewById<TextView>(R.id.cb_read).performClick()
        assertTrue(accept.isEnabled)
        accept.performClick()
        // The flag is stored and emitted on a background thread; the screen reacts on the main thread.
        repeat(100) { if (!terms.isFinishing) { Thread.sleep(20); looper.idle() } }
        assertTrue(AnPreferenceManager.tos.value)
        assertTrue(terms.isFinishing)
        assertEquals(MainActivity::class.java, nextStarted())

        // Once terms are accepted, the launcher goes straight to the main screen.
        start(LauncherActivity::class.java)
        assertEquals(MainActivity::class.java, nextStarted())
    }

    @Test
    fun theMainScreenOpensAtHomeAndUpOpensTheSettings() {
        val main = start(MainActivity::class.java)
        val nav = main.findNavController(R.id.nav_host_fragment)
        // The start destination is home, with the action bar showing and the search view hidden.
        assertEquals(R.id.homeFragment, nav.currentDestination!!.id)
        assertTrue(main.supportActionBar!!.isShowing)
        assertEquals(android.view.View.GONE, main.findViewById<android.view.View>(R.id.search_view).visibility)
        // On home, the Up item opens the settings; pressed again on settings, it returns home.
        main.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        looper.idle()
        assertEquals(R.id.preferenceFragment, nav.currentDestination!!.id)
        main.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        looper.idle()
        assertEquals(R.id.homeFragment, nav.currentDestination!!.id)
    }

    @Test
    fun theReportCrashesBoxTurnsCrashlyticsCollectionOnAndOff() {
        // The stored setting is applied at the start: collection is first set the other way.
        val crashlytics = FirebaseCrashlytics.getInstance().apply { setCrashlyticsCollectionEnabled(AnPreferenceManager.reportCrashes.value != true) }
        val main = start(MainActivity::class.java)
        main.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        looper.idle()
        val settings = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.single() as PreferenceFragment
        val box = settings.requirePreference<CheckBoxPreference>(main.getString(R.string.an_pref_key_report_bug))
        val ticked = box.isChecked
        // Collection was set opposite to the stored setting above, so equality here shows the
        // start applied the stored value.
        assertEquals(ticked, crashlytics.isCrashlyticsCollectionEnabled)
        box.performClick()
        // Each click flips collection; idleUntil polls because the change is applied after the
        // stored value is emitted.
        assertTrue(TestHost.idleUntil { crashlytics.isCrashlyticsCollectionEnabled == !ticked })
        box.performClick()
        assertTrue(TestHost.idleUntil { crashlytics.isCrashlyticsCollectionEnabled == ticked })
    }

    @Test
    fun aSignedInAccountIsBackWhenTheAppStartsAgain() = runBlocking {
        // Starts the plug-in source and waits for the plug-in install to finish before any screen
        // uses it.
        val source = PluginHost.startSource()
        PluginManager.install(PluginHost.pluginZip.inputStream()).join()
        // Signed in where the app reads: Robolectric's view models keep the first test's Application.
        val context = start(MainActivity::class.java).viewModel.getApplication<android.app.Application>()
        // The "sid=42" string given here is what the plug-in source is later expected to have
        // received as a cookie.
        LocalAccountManager.addAccount(context, "ann@localhost", "Ann", "sid=42", true, "local_media")
        // A new process: the manager's flows start empty.
        (LocalAccountManager.accounts as MutableStateFlow).value = emptyList()
        (LocalAccountManager.currentAccount as MutableStateFlow).value = null
        val main = start(MainActivity::class.java)
        main.findNavController(R.id.nav_host_fragment).navigate(R.id.an_action_global_localaccountfragment)
        // The account name appearing in the account screen shows it was restored from storage, not
        // from the cleared flows.
        assertTrue(TestHost.idleUntil(sleep = 20) { "Ann" in AppStart.texts(main.findViewById(R.id.nav_host_fragment)) })
        // Building the feed extractor makes the plug-in contact the source, which records the
        // cookie checked at the end.
        PluginManager.getMediaExtractor("local_media").create().getFeedExtractor()
        // Cleanup comes before the assertion so the server, the stored account and the plug-in
        // list do not leak into later tests.
        source.stop(0)
        LocalAccountManager.removeAccount(context, LocalAccountManager.accounts.value.single())
        PluginManager.savePlugins(emptyList())
        assertEquals("sid=42", PluginHost.cookies.last())
    }

    @Test
    fun aSearchTypedInTheSearchViewReachesTheListeningScreen() = runBlocking {
        val main = start(MainActivity::class.java)
        // UNDISPATCHED makes the coroutine collect before the text is typed, so the request cannot
        // be missed.
        val heard = async(start = CoroutineStart.UNDISPATCHED) { withTimeout(5_000) { AnCoreManager.autoCompletionRequests.first() } }
        val input = main.findViewById<com.dalsarel.components.view.SearchView>(R.id.search_view).binding.input
        input.setText("chill songs")
        // The IME search action submits the typed query, as the keyboard's search key would.
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        looper.idle()
        assertEquals("chill songs", heard.await())
    }

    @Test
    fun aStorageRequestAsksForTheMediaPermissionsFromApi33() {
        val main = start(MainActivity::class.java)
        AnCoreManager.requestStoragePermission()
        // Polls up to about 2 s until a permission request has been recorded on the activity.
        repeat(100) { if (shadowOf(main).lastRequestedPermission == null) { Thread.sleep(20); looper.idle() } }
        // The request must ask for exactly READ_MEDIA_AUDIO and READ_MEDIA_VIDEO, in that order.
        assertEquals(listOf(android.Manifest.permission.READ_MEDIA_AUDIO, android.Manifest.permission.READ_MEDIA_VIDEO),
            shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
    }

    @Test
    fun aNewerPublishedVersionShowsTheUpdateBanner() {
        // Clears the local store so only the version document below, with build 900, can drive the
        // banner.
        FirebaseFirestore.clearLocalStore()
        FirebaseFirestore.putLocalDocument("current_version", "latest", mapOf("versionName" to "9.0", "url" to "https://example.org/app.apk", "buildNumber" to 900L))
        val main = start(MainActivity::class.java)
        // A fixed 500 ms wait gives the background fetch time to finish before its posted result
        // is run.
        Thread.sleep(500)
        looper.idle()
        val header = main.findViewById<android.view.ViewGroup>(R.id.container_header)
        // Every header child is expected to be an InfoBannerView; exactly one banner with the
        // update text must be shown.
        val texts = (0 until header.childCount).map { (header.getChildAt(it) as banner.InfoBannerView).text.toString() }
        assertEquals(listOf(main.getString(R.string.an_new_update)), texts)
    }

    @Test
    fun aViewIntentWithAMediaUriPlaysIt() {
        // Port 0 picks a free loopback port; every path answers 200 as audio/mpeg, and the length
        // -1 means no body is sent.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { it.responseHeaders.add("Content-Type", "audio/mpeg"); it.sendResponseHeaders(200, -1); it.close() }
            start()
        }
        try {
            val uri = Uri.parse("http://127.0.0.1:${server.address.port}/song.mp3")
            start(MainActivity::class.java, Intent(Intent.ACTION_VIEW, uri))
            // The URI is probed on background threads, then the media service is told to play it.
            var played: String? = null
            // Up to 100 rounds of idling and 50 ms sleeps, stopping the waits once a played stream
            // is seen.
            repeat(100) {
                if (played == null) { looper.idle(); Thread.sleep(50) }
                // Drains all services started so far; intents without media leave the stream
                // already found in place.
                generateSequence { shadowOf(app).nextStartedService }.forEach { played = PlaybackIntents.getMedia(it)?.stream ?: played }
            }
            assertEquals(uri.toString(), played)
        } finally {
            // The server is stopped even when the assertion fails.
            server.stop(0)
        }
    }
}
