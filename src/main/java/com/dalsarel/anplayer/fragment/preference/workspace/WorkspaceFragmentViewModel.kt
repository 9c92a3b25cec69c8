/*
 * Mirrors the stored workspace list into items for the settings screen, and saves a new list when
 * the user picks a folder. Each stored update first clears AnMediaDirectoryManager, then emits the
 * mapped items. selectWorkspace only writes to AnPreferenceManager and never touches items
 * directly.
 */
package com.dalsarel.anplayer.fragment.preference.workspace

import base.BaseViewModel
import android.app.Application
import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.dalsarel.anplayer.manager.preference.AnPreferenceManager
import com.dalsarel.anplayer.manager.preference.model.WorkspacePrefItem
import com.dalsarel.media_manager.download.AnMediaDirectoryManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class WorkspaceFragmentViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Empty until the first stored list is collected.
     */
    val items = MutableStateFlow<List<WorkspaceItem>>(listOf())

    init {
        viewModelScope.launch {
            AnPreferenceManager.workspaces
                .collect { workspaces ->
                    // Downloads go to the active workspace: forget the folder chosen before.
                    AnMediaDirectoryManager.clear()
                    items.emit(workspaces.map { WorkspaceItem(name = it.name, uri = Uri.parse(it.url), active = it.active) })
                }
        }
    }

    fun selectWorkspace(uri: Uri) {
        val url = uri.toString()
        // Copies every stored entry, marking active just those whose url equals the chosen one.
        val workspaces = AnPreferenceManager.workspaces.value.map { WorkspacePrefItem(name = it.name, url = it.url, active = it.url == url) }.toMutableList()

        // A folder not yet stored is appended as the active entry, since all others were set
        // inactive above.
        if (workspaces.none { it.url == url }) {
            workspaces.add(WorkspacePrefItem(
                // Name is the part after ':' of the last path segment, if there is one
                name = uri.lastPathSegment.let { name -> if (name?.contains(":") == true) name.split(":")[1] else name }.toString(),
                url = url,
                active = true,
            ))
        }

        // Saves the whole rebuilt list in one call.
        AnPreferenceManager.setWorkspaces(workspaces)
    }

    data class WorkspaceItem(
        val name: String,
        val uri: Uri,
        val active: Boolean,
    )
}
