/*
 * Serializable record of a media extractor plugin's settings, nesting optional login settings.
 */
package com.dalsarel.anplayer.plugin.manager.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding input that lacks any key still succeeds.
 */
@Serializable
data class PluginMediaExtractorConfig(
    val extractorCode: String = "",
    val packageName: String = "",
    val extractorName: String = "",
    val extractorTitle: String = "",
    val secretToken: String = "",
    val supportRegex: String = "",
    val additionalData: Map<String, String>? = null,
    val loginConfig: PluginMediaExtractorLoginConfig? = null,
    val layout: String? = null,
    val iconUrl: String? = null
)
