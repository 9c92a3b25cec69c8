/*
 * Checks the media and artist DAOs over two sources together. One is a fresh downloads database in
 * a temporary folder, holding Ana's Dawn audio and Clip video. The other is an in-memory
 * MediaStore holding Blue by Bo and Dusk by Cy. The expected orders put downloads before device
 * songs, and Dusk, added 100 seconds later than Blue, ahead of Blue.
 */
package com.dalsarel.offline

import com.dalsarel.media_manager.AnMediaPlayerManager.DefaultAnArtistDao
import com.dalsarel.media_manager.AnMediaPlayerManager.DefaultAnMediaDao
import com.dalsarel.offline.OfflineMediaStore.Companion.song
import jallalor.MediaMappersKt.toAnMediaTag
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OfflineDaoTest {
    @get:Rule val tmp = TemporaryFolder()

    @Before fun rows() {
        // Each test gets its own database file under the temporary folder.
        OfflineDb.open(tmp.root)
        val ana = OfflineDb.artist("Ana")
        OfflineDb.media("Dawn", ana)
        OfflineDb.media("Clip", ana, video = true)
        OfflineMediaStore.install().apply { song(1, "Blue", 7, "Bo"); song(2, "Dusk", 8, "Cy", dateAddedSeconds = 1_700_000_100) }
    }

    @Test
    fun mediasListDownloadsThenDeviceAndSearchMatchesTitleOrArtist() = runBlocking {
        assertEquals(listOf("Dawn", "Clip", "Dusk", "Blue"), DefaultAnMediaDao.getMedias().all().map { it.name })
        assertEquals(listOf("Clip"), DefaultAnMediaDao.getMedias().downloads().filter { it.isVideo }.map { it.name })
        // "D" matches the titles Dawn and Dusk.
        assertEquals(listOf("Dawn", "Dusk"), DefaultAnMediaDao.search("D").all().map { it.name })
        // "an" matches no title, only the artist name Ana, so both of her medias are returned.
        assertEquals(listOf("Dawn", "Clip"), DefaultAnMediaDao.search("an").all().map { it.name })
    }

    @Test
    fun favouriteMarksAMediaAndListsIt() = runBlocking {
        // Takes the first and third items, Dawn and Dusk.
        val (dawn, _, dusk) = DefaultAnMediaDao.getMedias().all()
        DefaultAnMediaDao.setFavorite(toAnMediaTag(dusk))
        DefaultAnMediaDao.setFavorite(toAnMediaTag(dawn))
        assertTrue(DefaultAnMediaDao.isFavorite(dusk))
        // The result is in list order, not the order items were marked, and "us" narrows it to
        // Dusk.
        assertEquals(listOf("Dawn", "Dusk"), DefaultAnMediaDao.getFavorites(null).all().map { it.name })
        assertEquals(listOf("Dusk"), DefaultAnMediaDao.getFavorites("us").all().map { it.name })
    }

    @Test
    fun artistsListBothSourcesAndGiveTheirMedias() = runBlocking {
        val artists = DefaultAnArtistDao.get().all()
        // Ana comes from the downloads, and Bo and Cy come from the device store. So artists[1] is
        // Bo.
        assertEquals(listOf("Ana", "Bo", "Cy"), artists.map { it.name })
        assertEquals(listOf("Dawn", "Clip"), DefaultAnArtistDao.getMedias(artists[0], null).all().map { it.name })
        assertEquals(listOf("Blue"), DefaultAnArtistDao.getMedias(artists[1], null).all().map { it.name })
    }
}
