/*
 * Serializable description of a plugin update, decoded with kotlinx serialization.
 */
package com.dalsarel.anplayer.plugin.manager.model

import kotlinx.serialization.Serializable

@Serializable
data class PluginUpdateConfig(
    val targetPluginVersion: String = "",
    val version: Int = -1,
    val versionName: String = "",
    val downloadUri: String = "",
    val forceUpdate: Boolean = false,
)
