/*
 * Serializable login settings for a plugin media extractor, decoded with kotlinx serialization.
 */
package com.dalsarel.anplayer.plugin.manager.model

import kotlinx.serialization.Serializable

/**
 * Every field defaults to an empty string, so keys missing from the input still decode.
 */
@Serializable
data class PluginMediaExtractorLoginConfig(
    val authCookieName: String = "",
    val loginUrl: String = "",
    val getNameCode: String = "",
    val getEmailCode: String = "",
    val userAgent: String = "",
)
