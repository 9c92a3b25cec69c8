/*
 * Serializable record of one workspace: its name, URL and whether it is active.
 */
package com.dalsarel.anplayer.manager.preference.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class WorkspacePrefItem(
    val name: String,
    val url: String,
    val active: Boolean,
)
