/*
 * Carries a plugin's descriptive settings as an immutable value that kotlinx.serialization can
 * encode and decode.
 */
package com.dalsarel.anplayer.plugin.manager.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so input that lacks a key still decodes, and an absent version
 * becomes -1.
 */
@Serializable
data class PluginConfig(
	val id: String = "",
	val publisherId: String = "",
	val authorName: String = "",
	val authorEmail: String = "",
	val authorWebsite: String = "",
	val mediaExtractorConfig: List<PluginMediaExtractorConfig> = emptyList(),
	val version: Int = -1,
	val versionName: String = "",
	val targetPluginVersion: String = "",
	val updateVersionUri: String = ""
)
