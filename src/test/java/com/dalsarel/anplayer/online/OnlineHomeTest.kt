/*
 * Drives the home screen and the screens it navigates to, inside a NavHostFragment on a themed
 * activity, with one plug-in installed from a zip. Each test clicks views found by their text and
 * polls the main looper while the plug-in answers on other threads. idleUntil never fails on its
 * own, so an assertion after it reports a timeout. The plug-in source is shared by the whole
 * class.
 */
package com.dalsarel.anplayer.online

import android.app.Application
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.dalsarel.anplayer.TestHost
import com.dalsarel.anplayer.dialog.MultiTabSelectionDialog
import com.dalsarel.anplayer.helper.MediaStreamHelper
import com.dalsarel.media_manager.AnMediaPlayerManager
import com.dalsarel.media_manager.download.database.DbContext
import com.dalsarel.mediaplayer.getMediaContext
import com.dalsarel.mediaplayer.service.MediaPlayerService
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.robolectric.shadows.ShadowDialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import app.ui.bindings.HomeFragmentBinding
import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.fragment.home.HomeFragment
import com.dalsarel.anplayer.fragment.offline.media.MediasFragment
import com.dalsarel.anplayer.fragment.online.extractor.MediaExtractorFragment
import com.dalsarel.anplayer.fragment.preference.plugin.PluginsFragment
import com.dalsarel.anplayer.manager.AnCoreManager
import com.dalsarel.anplayer.plugin.PluginHost
import com.dalsarel.anplayer.plugin.ShadowBaseDexClassLoader
import com.dalsarel.anplayer.plugin.manager.PluginManager
import com.dalsarel.components.view.listview.BaseListView
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Home and the extractor screen as the navigation graph joins them, over the sample plug-in's local source. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowBaseDexClassLoader::class])
class OnlineHomeTest {
    private lateinit var host: NavHostFragment

    @Before
    fun setUp() = runBlocking {
        // Screens log to Crashlytics.
        TestHost.firebase()
        PluginManager.savePlugins(emptyList())
        // Reading source forces its lazy start before the install; later tests reuse that same
        // instance.
        source
        // UNDISPATCHED runs the coroutine at once up to its first suspension, so first() is
        // already waiting when install begins and a signal sent during install is not missed.
        val installed = async(start = CoroutineStart.UNDISPATCHED) { withTimeout(10_000) { PluginManager.pluginInstalled.first() } }
        PluginManager.install(PluginHost.pluginZip.inputStream())
        installed.await()
        // The theme is set on the built instance before setup() runs onCreate, so every view
        // inflated later uses it.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).apply {
            get().setTheme(R.style.Theme_AnPlayer)
        }.setup().get()
        host = NavHostFragment.create(R.xml.nav_graph)
        // commitNow adds the host synchronously rather than on a later looper pass.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).setPrimaryNavigationFragment(host).commitNow()
    }

    companion object {
        /** One source for the class: the current extractor (an object's state) keeps its address across tests. */
        private val source by lazy { PluginHost.startSource() }

        @JvmStatic @AfterClass
        fun stopSource() = source.stop(0)
    }

    /**
     * The destination fragment the navigation host currently shows; the !! throws when there is
     * none.
     */
    private val screen get() = host.childFragmentManager.primaryNavigationFragment!!

    /**
     * The cast throws once navigation has left home, so tests take the binding from
     * chooseThePlugin before any click that navigates away.
     */
    private val home get() = (screen as HomeFragment).binding!!

    /**
     * Collects every TextView's text under view, depth first, including hidden or empty ones;
     * buttons count because they are TextViews.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Runs the main looper while the plug-in answers on other threads, until [done] (10 s at most). */
    private fun idleUntil(done: () -> Boolean) {
        // Each round idles the looper and checks done before sleeping, so 200 rounds of 50 ms give
        // about 10 s.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
    }

    /** The titles of a list's rows as shown. */
    private fun rows(list: View) = (list as BaseListView<*>).recyclerView.let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.item_list_tv_title).text.toString() }
    }

    /**
     * Only valid while screen is a MediaExtractorFragment; the wait conditions test that first,
     * and && keeps the cast from running otherwise.
     */
    private val extractorList get() = (screen as MediaExtractorFragment).listView

    private fun chooseThePlugin(): HomeFragmentBinding {
        idleUntil { "Local media" in texts(home.lvExtractors) }
        // findViewWithText climbs from the matched text to its nearest clickable ancestor, which
        // takes the click.
        home.lvExtractors.recyclerView.findViewWithText("Local media").performClick()
        idleUntil { rows(home.lvOnlineTopAuthors).isNotEmpty() && rows(home.lvOnlineTrending).isNotEmpty() }
        return home
    }

    @Test
    fun choosingThePluginShowsItsCategoriesFeedAndTopAuthors() {
        val home = chooseThePlugin()
        assertEquals(listOf("Jazz", "Voice"), rows(home.lvOnlineCategories))
        assertEquals(true, "Morning Blue" in rows(home.lvOnlineTrending))
        assertEquals(listOf("Ann Arbor", "Ben Ore"), rows(home.lvOnlineTopAuthors))
    }

    @Test
    fun removingThePluginHidesItsTopAuthors() {
        val home = chooseThePlugin()
        PluginManager.deletePlugin(PluginManager.plugins.value[0])
        idleUntil { home.lvOnlineCategories.visibility == View.GONE && home.lvOnlineTopAuthors.visibility == View.GONE }
        assertEquals(View.GONE, home.lvOnlineTopAuthors.visibility)
    }

    @Test
    fun openingAnAuthorListsItsAlbumsAndTracks() {
        chooseThePlugin().lvOnlineTopAuthors.recyclerView.findViewWithText("Ann Arbor").performClick()
        // Waits for the navigation and for all three rows before comparing their order; the
        // author's name also becomes the activity title.
        idleUntil { screen is MediaExtractorFragment && rows(extractorList).size == 3 }
        assertEquals(listOf("First Light", "Morning Blue", "Evening Blue"), rows(extractorList))
        assertEquals("Ann Arbor", screen.requireActivity().title)
    }

    @Test
    fun aSearchListsTheMatchingTracksAndOneWithoutMatchNone() {
        chooseThePlugin()
        AnCoreManager.search("blue")
        idleUntil { screen is MediaExtractorFragment && rows(extractorList).size == 2 }
        assertEquals(listOf("Morning Blue", "Evening Blue"), rows(extractorList))
        AnCoreManager.search("nothing like it")
        idleUntil { rows(extractorList).isEmpty() }
        assertEquals(emptyList<String>(), rows(extractorList))
    }


    @Test
    fun aTapOnATrackPlaysItAndTheServiceReportsIt() {
        AnMediaPlayerManager.bind()
        chooseThePlugin().lvOnlineTrending.recyclerView.findViewWithText("Morning Blue").performClick()
        // The host's part: the player service gets the command the track's play sent (to the media context).
        val started = shadowOf(getMediaContext() as Application)
        // Only the head of the media context's started-services queue is checked, so the wait ends
        // once the player command is first in it.
        idleUntil { started.peekNextStartedService()?.component?.className == MediaPlayerService::class.java.name }
        // nextStartedService takes that intent off the queue; startCommand(0, 1) passes it to
        // onStartCommand with flags 0 and start id 1.
        val service = Robolectric.buildService(MediaPlayerService::class.java, started.nextStartedService).create().startCommand(0, 1)
        idleUntil { AnMediaPlayerManager.currentMedia.value?.name == "Morning Blue" }
        // The service is destroyed before the assertion, so a failed check does not leave it
        // running.
        service.destroy()
        assertEquals("Morning Blue", AnMediaPlayerManager.currentMedia.value?.name)
    }

    @Test
    fun downloadFromTheOptionsGoesThroughTheStreamPickerToTheDownloadManager() {
        AnMediaPlayerManager.bind()
        val activity = host.requireActivity()
        // The main screen's part: each download request is handed to MediaStreamHelper.download.
        activity.lifecycleScope.launch {
            AnCoreManager.downloads.collectLatest { MediaStreamHelper.download(activity, activity.supportFragmentManager, host.navController, it) }
        }
        // The downloads DB may outlive a test run: only the rows this download adds count.
        val saved = { runBlocking { DbContext.Medias.getAll() }.filter { it.mediaId == "morning" } }
        // Rows are matched by media id, and the rows past the earlier count are taken as the ones
        // this download added.
        val savedBefore = saved().size
        // Climbs from the title to the row view with id item_list_click, whose menu button opens
        // the options.
        val row = generateSequence(chooseThePlugin().lvOnlineTrending.recyclerView.findViewWithText("Morning Blue")) { it.parent as View }
            .first { it.id == R.id.item_list_click }
        row.findViewById<View>(R.id.item_list_ib_menu).performClick()
        // The options open as an AlertDialog; the click after the wait picks its list entry at
        // position 3 with id 3.
        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 3, 3)
        val picker = { activity.supportFragmentManager.findFragmentByTag("download_track") as MultiTabSelectionDialog? }
        // The picker is found by its fragment tag and counts as ready once a text ending in kbps
        // appears in it.
        idleUntil { picker()?.view?.let { view -> texts(view).any { it.endsWith("kbps") } } == true }
        val stream = texts(picker()!!.requireView()).first { it.endsWith("kbps") }
        picker()!!.requireView().findViewWithText(stream).performClick()
        picker()!!.requireView().findViewById<View>(R.id.bt_ok).performClick()
        idleUntil { saved().size > savedBefore }
        assertEquals(listOf("Morning Blue"), saved().drop(savedBefore).map { it.title })
    }


    @Test
    fun aCategoryOpensItsTracksAndTheListAnswersCompletions() {
        chooseThePlugin().lvOnlineCategories.recyclerView.findViewWithText("Jazz").performClick()
        idleUntil { screen is MediaExtractorFragment && rows(extractorList).size == 2 }
        assertEquals(listOf("Morning Blue", "Evening Blue"), rows(extractorList))
        // The wait compares the whole completion list, so any extra suggestion keeps it waiting.
        AnCoreManager.askForAutoCompletions("even")
        idleUntil { AnCoreManager.autoCompletions.value == listOf("Evening Blue") }
        assertEquals(listOf("Evening Blue"), AnCoreManager.autoCompletions.value)
    }

    @Test
    fun theLocalTracksTileOpensTheMediasScreen() {
        // The tile is matched by the local tracks string resource; single() needs exactly one
        // match, and that match's parent holds the click view.
        idleUntil { rows(home.lvPages).isNotEmpty() }
        // A tile's text stands beside its button.
        val tile = ArrayList<View>().also { home.lvPages.recyclerView.findViewsWithText(it, screen.getString(R.string.an_fragment_title_local_tracks), View.FIND_VIEWS_WITH_TEXT) }
        (tile.single().parent as View).findViewById<View>(R.id.item_list_click).performClick()
        idleUntil { screen is MediasFragment }
        assertTrue(screen is MediasFragment)
    }

    @Test
    fun thePluginsTileOpensThePluginsListTitledForIt() {
        idleUntil { rows(home.lvPages).isNotEmpty() }
        val tile = ArrayList<View>().also { home.lvPages.recyclerView.findViewsWithText(it, "Plug-ins", View.FIND_VIEWS_WITH_TEXT) }
        (tile.single().parent as View).findViewById<View>(R.id.item_list_click).performClick()
        idleUntil { screen is PluginsFragment }
        assertEquals("Plug-ins", screen.requireActivity().title)
    }

}

/**
 * Returns the view that takes a click for the one view showing text. FIND_VIEWS_WITH_TEXT matches
 * any text containing it, ignoring case, and single() throws unless exactly one view matches. The
 * climb stops at the first ancestor with a click listener, or at a CompoundButton, which handles
 * clicks itself.
 */
private fun View.findViewWithText(text: String): View {
    val found = ArrayList<View>()
    findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
    return generateSequence(found.single()) { it.parent as? View }.first { it.hasOnClickListeners() || it is android.widget.CompoundButton }
}
