/*
 * Adds one update banner for each entry in every outdatedPlugins value, naming the key's id and
 * the value's versionName, with an update action for that entry.
 */
package com.dalsarel.anplayer

import androidx.core.content.ContextCompat
import kotlinx.coroutines.flow.collectLatest

suspend fun MainActivity.collectOutdatedPlugins() {
    viewModel.outdatedPlugins.collectLatest {
        it.forEach {
            addInfoBanner(
                getString(R.string.an_plugin_update, it.key.id, it.value.versionName),
                ContextCompat.getColor(this, R.color.an_update_alert)
            ).apply {
                setActionText(getString(R.string.an_alert_update))
                // Inside apply, this is the banner, so the activity is named with its label.
                binding.actionButton.setOnClickListener(OutdatedPluginClickListener(this, this@collectOutdatedPlugins, it))
            }
        }
    }
}
