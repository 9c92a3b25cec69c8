/*
 * Installs the MediaStore provider with two songs and checks what MediaStores reads from it.
 * Filtering by artist id 7 leaves only Blue. date_added in seconds becomes a Date in milliseconds,
 * so 1_700_000_000 becomes 1_700_000_000_000. The artist store lists both Ana and Bo.
 */
package com.dalsarel.offline

import com.dalsarel.mediaplayer.mediastore.MediaStores
import com.dalsarel.offline.OfflineMediaStore.Companion.song
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OfflineMediaStoreTest {
    @Test
    fun readsDateAddedAsSecondsAndFiltersByArtist() = runBlocking {
        OfflineMediaStore.install().apply {
            song(1, "Blue", 7, "Ana", dateAddedSeconds = 1_700_000_000)
            song(2, "Red", 8, "Bo")
        }
        val medias = MediaStores.mediaStore.getMusics(artistId = 7)
        assertEquals(listOf("Blue"), medias.map { it.title })
        assertEquals(1_700_000_000_000L, medias.single().dateAdded.time)
        assertEquals(listOf("Ana", "Bo"), MediaStores.artistStore.get(null).map { it.name })
    }
}
