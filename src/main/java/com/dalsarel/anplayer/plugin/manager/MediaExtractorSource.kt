/*
 * Builds a ready AnMediaExtractor from a plugin's extractor config and its loaded class. Each
 * create() call makes a new MediaExtractor by reflection and makes sure a folder named by the
 * extractor code exists under cacheDir. It then passes that folder, the config fields and any
 * resolve cookies PluginManager holds for that code.
 */
package com.dalsarel.anplayer.plugin.manager

import com.dalsarel.anplayer.plugin.manager.model.PluginMediaExtractorConfig
import com.dalsarel.anplayer.plugin.media.AnMediaExtractor
import com.dalsarel.anplayer.plugin.media.extractor.MediaExtractor
import java.io.File

class MediaExtractorSource(
    private val config: PluginMediaExtractorConfig,
    private val classRef: Class<*>,
    private val cacheDir: File
) {

    fun create(): AnMediaExtractor {
        // Needs an accessible no-argument constructor, and a class that is not a MediaExtractor
        // fails the cast.
        val mediaExtractorInstance = classRef.newInstance() as MediaExtractor
        val tempCacheDir = File(cacheDir, config.extractorCode).also {
            if (it.exists().not()) {
                it.mkdir()
            }
        }
        return AnMediaExtractor(
            mediaExtractor = mediaExtractorInstance,
            extractorCode = config.extractorCode,
            layout = config.layout,
            additionalData = config.additionalData,
            tempFolder = tempCacheDir,
            issueResolveMap = PluginManager.getResolveCookies(config.extractorCode)?.map {
                AnMediaExtractor.IssueResolveMap(
                    it.authority,
                    it.cookieString
                )
            } ?: emptyList()
        )
    }
}
