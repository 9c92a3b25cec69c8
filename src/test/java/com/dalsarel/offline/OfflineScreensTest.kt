/*
 * Drives the offline media screens in a Robolectric activity over a fresh downloads database and a
 * fake device store. The downloads database holds the artist Ana with the audio "Dawn" and the
 * video "Clip". The device store holds "Blue" by Bo and "Dusk" by Cy. Each test adds a screen
 * directly with show, or through the app's navigation graph with navHost. It then waits with
 * expect until the screen's list adapter holds the wanted names, because loads finish on IO
 * threads. Taps go through the rows' click views, and the main looper is idled after each step so
 * posted work runs before anything is checked.
 */
package com.dalsarel.offline

import android.Manifest
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.playlist.dialog.PlaylistNameDialog
import app.ui.items.ItemListAdapter
import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.TestHost
import com.dalsarel.anplayer.fragment.offline.artist.ArtistsMediaFragment
import com.dalsarel.anplayer.fragment.offline.base.AbstractOfflineFragment
import com.dalsarel.anplayer.fragment.offline.media.MediasFragment
import com.dalsarel.anplayer.fragment.offline.playlist.PlaylistsMediaFragment
import com.dalsarel.anplayer.fragment.offline.playlist.PlaylistsMediaFragmentViewModel
import com.dalsarel.anplayer.manager.AnCoreManager
import com.dalsarel.components.view.listview.FixedListView
import com.dalsarel.media_manager.AnMediaPlayerManager.DefaultAnMediaDao
import com.dalsarel.media_manager.AnMediaPlayerManager.DefaultAnPlaylistDao
import com.dalsarel.media_manager.model.AnArtist
import com.dalsarel.media_manager.model.AnPlaylist
import com.dalsarel.mediaplayer.getMediaContext
import com.dalsarel.mediaplayer.service.database.Database
import com.dalsarel.mediaplayer.service.database.entity.DbMedia
import com.dalsarel.offline.OfflineMediaStore.Companion.song
import jallalor.MediaMappersKt.toAnMediaTag
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
class OfflineScreensTest {
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var activity: AppCompatActivity
    private lateinit var store: OfflineMediaStore

    @Before fun rows() {
        // Screens log their lifecycle to Crashlytics.
        TestHost.firebase()
        val app = RuntimeEnvironment.getApplication()
        // Both media-read permissions are granted before any screen starts, since the lists
        // include the device media that OfflineMediaStore installs.
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO)
        // Opening on the rule's temporary folder gives each test its own empty downloads database,
        // so rows added by one test never reach another.
        OfflineDb.open(tmp.root)
        val ana = OfflineDb.artist("Ana")
        OfflineDb.media("Dawn", ana)
        OfflineDb.media("Clip", ana, video = true)
        // Dusk gets an explicit date-added value. The expected orders below list it before Blue,
        // and Echo, given a smaller value in a later test, comes last.
        store = OfflineMediaStore.install().apply { song(11, "Blue", 7, "Bo"); song(12, "Dusk", 8, "Cy", dateAddedSeconds = 1_700_000_100) }
        // setup() runs the activity through create, start and resume, so fragments added later are
        // brought straight to the resumed state.
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().apply { setTheme(R.style.Theme_AnPlayer) }
    }

    /**
     * commitNow runs the transaction at once, so the fragment's view and binding exist when show
     * returns. Every screen fills android.R.id.content of the one test activity.
     */
    private fun <F : Fragment> show(fragment: F): F = fragment.also {
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
    }

    /** A host on the app's navigation graph starting at [start]: taps navigate as in the app. */
    private fun navHost(start: Int): NavHostFragment = show(NavHostFragment()).also { host ->
        host.navController.graph = host.navController.navInflater.inflate(R.xml.nav_graph).apply { setStartDestination(start) }
        // Setting the graph queues the start destination's fragment transaction on the main
        // looper; idling runs it so screen() can find that fragment.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The current destination is the last fragment in the host's child manager. The cast is
     * unchecked, so a wrong type argument fails only where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <S : Fragment> NavHostFragment.screen(): S = childFragmentManager.fragments.last() as S

    /**
     * Clicks the item_list_click view of the row at that adapter position. The row must be bound,
     * otherwise the view holder lookup gives null and the !! throws. The idle afterwards runs any
     * navigation or playback posted by the click.
     */
    private fun AbstractOfflineFragment<*, *>.tap(position: Int) {
        (binding2!!.root as FixedListView<*>).recyclerView.findViewHolderForAdapterPosition(position)!!
            .itemView.findViewById<View>(R.id.item_list_click).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Reads the adapter's currentList, the list last submitted to it, rather than the rows on
     * screen.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Any> AbstractOfflineFragment<T, *>.shown(): List<T> =
        ((binding2!!.root as FixedListView<T>).recyclerView.adapter as ItemListAdapter<T, *>).currentList

    /** Waits until [done] holds (loads run on IO threads). */
    private fun until(done: () -> Boolean) {
        // At most 300 rounds of idling plus a 10 ms sleep, about three seconds. When time runs out
        // it returns without failing, so callers assert afterwards.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
    }

    /** Waits for the list to settle on the expected names. */
    private fun <T : Any> AbstractOfflineFragment<T, *>.expect(names: List<String>, name: (T) -> String?) {
        // until only waits; the assertEquals after it turns a list that never settled into a
        // failure showing both lists.
        until { shown().map(name) == names }
        assertEquals(names, shown().map(name))
    }

    /**
     * Tests pass type 0 for the full media list and 1 for favourites. An artist or playlist, when
     * given, goes into the screen's argument bundle.
     */
    private fun medias(type: Int, artist: AnArtist? = null, playlist: AnPlaylist? = null) =
        show(MediasFragment().apply { arguments = MediasFragment.createArgsBundle(type, artist = artist, playlist = playlist) })

    @Test
    fun mediasScreenListsBothSourcesAndFiltersAudioOrVideos() {
        val screen = medias(0)
        screen.expect(listOf("Dawn", "Clip", "Dusk", "Blue")) { it.name }
        // The menu handler is called directly with a RoboMenuItem, so no options menu has to be
        // inflated. Audio-only drops the video Clip.
        screen.onOptionsItemSelected(RoboMenuItem(R.id.option_page_media_filter_audio_only))
        screen.expect(listOf("Dawn", "Dusk", "Blue")) { it.name }
        screen.onOptionsItemSelected(RoboMenuItem(R.id.option_page_media_filter_videos_only))
        screen.expect(listOf("Clip")) { it.name }
    }

    @Test
    fun sourceChipsListOnlyDownloadsOrOnlyDeviceMedias() {
        val screen = medias(0)
        screen.expect(listOf("Dawn", "Clip", "Dusk", "Blue")) { it.name }
        // Chips live in the screen's separate options list. Position 1 keeps only the downloads,
        // and position 2 keeps only the device media.
        fun chip(position: Int) = screen.optionsListView.recyclerView.findViewHolderForAdapterPosition(position)!!
            .itemView.findViewById<View>(R.id.item_list_click).performClick()
        chip(1)
        screen.expect(listOf("Dawn", "Clip")) { it.name }
        chip(2)
        screen.expect(listOf("Dusk", "Blue")) { it.name }
    }

    @Test
    fun aDownloadWithoutArtistShowsAnEmptySubtitle() {
        // Solo is added without an artist and lands third, after Dawn and Clip from the same
        // downloads database.
        OfflineDb.media("Solo")
        val screen = medias(0)
        screen.expect(listOf("Dawn", "Clip", "Solo", "Dusk", "Blue")) { it.name }
        val list = (screen.binding2!!.root as FixedListView<*>).recyclerView
        fun subtitle(position: Int) = list.findViewHolderForAdapterPosition(position)!!
            .itemView.findViewById<TextView>(R.id.item_list_tv_subtitle).text.toString()
        // Row 0 is Dawn by Ana and row 2 is Solo, whose missing artist shows as an empty subtitle.
        assertEquals(listOf("Ana", ""), listOf(subtitle(0), subtitle(2)))
    }

    @Test
    fun searchNarrowsTheList() {
        val screen = medias(0)
        screen.expect(listOf("Dawn", "Clip", "Dusk", "Blue")) { it.name }
        // The search text goes through the shared autoCompletionRequests flow, emitted from a
        // main-scope coroutine; "Du" matches only Dusk.
        MainScope().launch { AnCoreManager.autoCompletionRequests.emit("Du") }
        screen.expect(listOf("Dusk")) { it.name }
    }

    @Test
    fun favouritesScreenListsMarkedMedias() {
        // Marks Clip and Blue as favourites straight in the DAO before the screen opens, one from
        // each source.
        runBlocking { DefaultAnMediaDao.getMedias().all().filter { it.name in setOf("Clip", "Blue") }.forEach { DefaultAnMediaDao.setFavorite(toAnMediaTag(it)) } }
        medias(1).expect(listOf("Clip", "Blue")) { it.name }
    }

    @Test
    fun playlistNameMustBeNewAndNotEmpty() {
        // An existing playlist named Road makes "Road" a duplicate name for the dialog below.
        runBlocking { DefaultAnPlaylistDao.save("Road") }
        val screen = show(PlaylistsMediaFragment())
        screen.expect(listOf("Road")) { it.name }
        screen.onOptionsItemSelected(RoboMenuItem(R.id.option_create))
        shadowOf(Looper.getMainLooper()).idle()
        // The create option shows PlaylistNameDialog under this tag in the screen's child fragment
        // manager; the idle before lets that transaction run.
        val dialog = screen.childFragmentManager.findFragmentByTag("dialog_playlist_name") as PlaylistNameDialog
        fun submit(name: String) {
            dialog.binding.etInput.setText(name)
            dialog.binding.btOk.performClick()
            // Fifty rounds of idling and 10 ms sleeps give the name check and save time to finish
            // before the next step.
            repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        }
        submit("")
        submit("Road")
        // Both the empty name and the duplicate "Road" leave the dialog open.
        assertEquals(false, dialog.isRemoving)
        submit("Night")
        screen.expect(listOf("Night", "Road")) { it.name }
    }

    @Test
    fun playlistListsAddedMediasAndDeletingWithTracksRemovesThem() {
        // The host starts at albumsMediaFragment, which the next line expects to be a
        // PlaylistsMediaFragment. Taps then navigate to the medias screen as in the app.
        val host = navHost(R.id.albumsMediaFragment)
        val screen = host.screen<PlaylistsMediaFragment>()
        val model = screen.viewModel2 as PlaylistsMediaFragmentViewModel
        val all = runBlocking { model.getAllMedias() }
        val road = runBlocking { DefaultAnPlaylistDao.save("Road") }
        // The flags line up with getAllMedias' order, which the results show to be Dawn, Clip,
        // Dusk, Blue. The first list checks Dawn and Clip. The second says none of the four was in
        // the playlist before.
        model.updatePlaylist(listOf(true, true, false, false), listOf(false, false, false, false), road, all)
        // updatePlaylist returns before the rows are written, so the test polls until both tracks
        // are there.
        until { runBlocking { model.getPlaylistMedias(road) }.size == 2 }
        screen.expect(listOf("Road")) { it.name }
        // Tapping the Road row opens the medias screen for that playlist, which shows its two
        // tracks.
        screen.tap(0)
        host.screen<MediasFragment>().expect(listOf("Dawn", "Clip")) { it.name }
        // Passing true deletes the playlist's tracks too, so only the device songs Dusk and Blue
        // remain in the media list.
        model.deletePlaylist(true, activity, road)
        until { runBlocking { DefaultAnPlaylistDao.get().all() }.isEmpty() }
        assertEquals(listOf("Dusk", "Blue"), runBlocking { DefaultAnMediaDao.getMedias().all() }.map { it.name })
    }

    @Test
    fun managingAPlaylistDropsUncheckedMediasAndDeletingWithoutTracksKeepsThem() {
        val screen = show(PlaylistsMediaFragment())
        val model = screen.viewModel2 as PlaylistsMediaFragmentViewModel
        val all = runBlocking { model.getAllMedias() }
        val road = runBlocking { DefaultAnPlaylistDao.save("Road").also { p -> all.forEach { DefaultAnPlaylistDao.addMedia(p, it) } } }
        // The old flags say all four were in Road. The new ones keep only Clip and Dusk, so Dawn
        // and Blue are dropped.
        model.updatePlaylist(listOf(false, true, true, false), listOf(true, true, true, true), road, all)
        until { runBlocking { model.getPlaylistMedias(road) }.size == 2 }
        assertEquals(listOf("Clip", "Dusk"), runBlocking { model.getPlaylistMedias(road) }.map { it.name })
        // Passing false deletes only the playlist: the playlists screen empties while all four
        // medias stay.
        model.deletePlaylist(false, activity, road)
        screen.expect(emptyList()) { it.name }
        assertEquals(4, runBlocking { DefaultAnMediaDao.getMedias().all() }.size)
    }

    @Test
    fun tappingAMediaPlaysItWithTheShownListAsQueue() {
        // A device media may bear the id of a downloaded one ("Dawn" is download 1): both stay in the queue.
        store.song(1, "Echo", 9, "Di", dateAddedSeconds = 1_600_000_000)
        val screen = medias(0)
        // Echo's smaller date-added value puts it last. It still appears, even though it shares id
        // 1 with the download Dawn.
        screen.expect(listOf("Dawn", "Clip", "Dusk", "Blue", "Echo")) { it.name }
        val list = (screen.binding2!!.root as FixedListView<*>).recyclerView
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<android.view.View>(R.id.item_list_click).performClick()
        // The tapped media (position 2, Dusk) starts a service on the media context, so the intent
        // is read from that application's shadow. Its extra_media carries the media.
        val started = shadowOf(getMediaContext() as Application).nextStartedService
        assertEquals("Dusk", started.getParcelableExtra<DbMedia>("extra_media")!!.title)
        // The whole shown list becomes the queue in its shown order, so both medias with id 1 are
        // kept.
        assertEquals(listOf("Dawn", "Clip", "Dusk", "Blue", "Echo"), Database.getQueue().map { it.title })
    }

    @Test
    fun artistsScreenListsArtistsAndOpensAnArtistsMedias() {
        val host = navHost(R.id.artistsMediaFragment)
        val screen = host.screen<ArtistsMediaFragment>()
        // The artist list joins both sources: Ana from the downloads, and Bo and Cy from the
        // device songs.
        screen.expect(listOf("Ana", "Bo", "Cy")) { it.name }
        screen.tap(0)
        host.screen<MediasFragment>().expect(listOf("Dawn", "Clip")) { it.name }
    }
}
