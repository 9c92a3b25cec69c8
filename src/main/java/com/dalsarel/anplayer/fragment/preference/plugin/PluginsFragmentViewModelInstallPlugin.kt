/*
 * Returns at once and runs the install-and-wait in the view model scope, so the wait is cancelled
 * if the view model is cleared.
 */
package com.dalsarel.anplayer.fragment.preference.plugin

import android.content.Context
import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.dalsarel.anplayer.activity.plugin.InstallPluginsActivity
import kotlinx.coroutines.launch

internal fun PluginsFragmentViewModel.installPlugin(context: Context, uri: Uri) {
    viewModelScope.launch {
        InstallPluginsActivity.startAndAwait(context, uri)
    }
}
