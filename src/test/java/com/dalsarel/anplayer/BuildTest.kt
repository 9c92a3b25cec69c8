/*
 * Checks on Robolectric that the app's string resources load and that a plug-in config decodes
 * from JSON.
 */
package com.dalsarel.anplayer

import org.robolectric.RuntimeEnvironment
import com.dalsarel.anplayer.plugin.manager.model.PluginConfig
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BuildTest {
    @Test
    fun readsResourcesAndParsesPluginConfig() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals("AnPlayer", context.getString(R.string.app_name))
        val config = Json.decodeFromString<PluginConfig>(
            """{"id":"p","version":3,"mediaExtractorConfig":[{"extractorCode":"local","supportRegex":"^x"}]}"""
        )
        assertEquals(3, config.version)
        // single() also fails the test unless exactly one extractor config was decoded.
        assertEquals("local", config.mediaExtractorConfig.single().extractorCode)
        // authorName is absent from the JSON, so this checks its default value.
        assertEquals("", config.authorName)
    }
}
