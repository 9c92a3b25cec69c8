/*
 * Shows the user's workspace folders, with the first active one in a separate card above a list of
 * the inactive ones. The fragment collects the view model's items flow for the view's lifecycle
 * and splits each emission between the card and the list. The add menu option opens the system
 * folder picker, and a returned tree uri has its grant persisted before it goes to the view
 * model's selectWorkspace. A row's or the card's click handler opens an options dialog, which
 * enables a workspace through the view model or disables or deletes it by rewriting
 * AnPreferenceManager's stored workspace list directly.
 */
package com.dalsarel.anplayer.fragment.preference.workspace

import android.content.Intent
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.fragment.base.AnFragment
import com.dalsarel.anplayer.manager.AnLogger
import com.dalsarel.anplayer.manager.preference.AnPreferenceManager
import com.dalsarel.anplayer.manager.preference.model.WorkspacePrefItem
import com.dalsarel.components.view.listview.ListViewLayout
import app.ui.items.Binder2
import app.ui.items.WorkspaceItemViewHolder
import app.ui.bindings.CardListContainerBinding
import com.dalsarel.suspend.dialogs.setItems
import theme.accent
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class WorkspaceFragment :
    AnFragment<CardListContainerBinding>() {

    override val viewModel: WorkspaceFragmentViewModel by viewModels()
    override fun getTitle(): String = getString(R.string.an_title_workspaces)

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.an_menu_page_workspaces, menu)
    }

    /**
     * Only the add option is consumed; returning false for any other id leaves that item to other
     * handlers. The flags ask for read and write access to the whole picked tree, in a form that
     * can be persisted.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.option_page_workspace_add -> {
            folderPicker.launch(
                Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).apply {
                    addFlags(
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                                or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                or Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
                                or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    )
                }
            ); true

        }
        else -> false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.run {
            // The list never holds the active workspace. The companion object decides list diffs,
            // and each row's binder sends clicks to showOptions.
            lvWorkspaces.setup(
                layout = ListViewLayout.createItem14<WorkspaceItemViewHolder<WorkspaceFragmentViewModel.WorkspaceItem>>(),
                layoutManager = lvWorkspaces.createLayoutManager(),
                itemCallback = Companion,
                itemBinder = WorkspaceItemBinder(::showOptions)
            )
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest drops an unfinished block when a newer list arrives. For example, [A
            // active, B, C] shows B and C in the list and A in the card, and a list with no active
            // item hides the card.
            viewModel.items.collectLatest {
                binding?.run {
                    lvWorkspaces.submitList(it.filter { !it.active })
                    val active = it.firstOrNull { it.active }

                    if (active == null)
                        cvContainerActiveWorkspace.visibility = View.GONE
                    else {
                        cvContainerActiveWorkspace.visibility = View.VISIBLE
                        // The card is wrapped in a new view holder on every emission and bound
                        // with the same binder as the rows, so it looks and responds like a row.
                        val holder = WorkspaceItemViewHolder<WorkspaceFragmentViewModel.WorkspaceItem>(
                            cvContainerActiveWorkspace
                        )
                        holder.item = active
                        WorkspaceItemBinder(::showOptions).bind(holder, active)
                    }
                }
            }
        }
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        root: ViewGroup?,
        savedInstanceState: Bundle?
    ): CardListContainerBinding = CardListContainerBinding.inflate(
        inflater,
        root,
        false,
    )

    /**
     * The callback runs only on a non-null returned uri, so a cancelled picker changes nothing.
     * The tree grant is made persistent, so the workspace stays readable after a restart.
     */
    private val folderPicker = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // The persisted grant covers writing as well as reading.
        it.data?.data?.also { uri ->
            requireContext().contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }?.let(viewModel::selectWorkspace)
    }

    /**
     * The first option's label depends on whether the item is active, and the second is always
     * delete. The dialog call suspends until the user responds, and a selectedIndex of -1 is
     * treated as no choice, so nothing changes.
     */
    private fun showOptions(workspaceItem: WorkspaceFragmentViewModel.WorkspaceItem) {
        viewLifecycleOwner.lifecycleScope.launch {
            val options = listOf(
                if (workspaceItem.active)
                    getString(R.string.an_option_workspace_disable)
                else
                    getString(R.string.an_option_workspace_enable),
                getString(R.string.an_option_workspace_delete),
            )
            val dialog = MaterialAlertDialogBuilder(requireContext())
                .apply {
                    setTitle(workspaceItem.name)
                }

            val selectedOption = dialog.setItems(options).selectedIndex

            if (selectedOption == -1)
                return@launch

            when (options[selectedOption]) {
                options[0] -> {
                    // Disabling only flips the stored entry whose url equals the item's uri
                    // string. It keeps that entry's name and position, and if no entry matches,
                    // nothing is saved. Enabling goes through the view model instead.
                    if (workspaceItem.active) {
                        // disable active workspace
                        val url = workspaceItem.uri.toString()

                        val current = AnPreferenceManager.workspaces.value
                            .toMutableList()

                        val found = current.firstOrNull { it.url == url }

                        if (found != null) {
                            // indexOf finds the first equal entry, which is the same one
                            // firstOrNull returned.
                            current[current.indexOf(found)] = WorkspacePrefItem(
                                name = found.name,
                                url = url,
                                active = false
                            )

                            AnPreferenceManager.setWorkspaces(current)
                        }

                    } else
                        viewModel.selectWorkspace(workspaceItem.uri)
                }

                else -> {
                    // Delete removes every stored entry with this url, not just the first. For
                    // example, entries [a, b, a] with url a leave [b].
                    val url = workspaceItem.uri.toString()

                    AnPreferenceManager.run {
                        setWorkspaces(
                            workspaces.value.filter { it.url != url }
                        )
                    }
                }
            }
        }
    }

    /**
     * A single binder type serves both list rows and the active card, so their text, tint and
     * click behaviour stay the same.
     */
    private class WorkspaceItemBinder(
        private val onItemClick: (WorkspaceFragmentViewModel.WorkspaceItem) -> Unit,
    ) : Binder2<WorkspaceFragmentViewModel.WorkspaceItem, WorkspaceItemViewHolder<WorkspaceFragmentViewModel.WorkspaceItem>> {
        override fun bind(viewHolder: WorkspaceItemViewHolder<WorkspaceFragmentViewModel.WorkspaceItem>, item: WorkspaceFragmentViewModel.WorkspaceItem): Unit = with(viewHolder) {
            titleView.text = item.name
            subtitleView.text = item.uri.lastPathSegment
            // The prefix is the name's first character, upper-cased. An empty name makes the index
            // throw, which is logged and leaves the prefix null.
            prefixView.text = runCatching {
                item.name[0].uppercaseChar().toString()
            }.onFailure(AnLogger::logError).getOrNull()

            // The drawable is mutated before tinting so that the colour filter does not spread to
            // other views sharing the same background state. BlendModeColorFilter needs API 29, so
            // older devices use the PorterDuff form of the same SRC_IN tint.
            circleView.background
                .mutate().also {
                    val color = circleView.context.accent

                    if (Build.VERSION.SDK_INT >= 29) {
                        it.colorFilter = BlendModeColorFilter(
                            color,
                            BlendMode.SRC_IN
                        )
                    } else {
                        it.colorFilter = PorterDuffColorFilter(
                            color,
                            PorterDuff.Mode.SRC_IN
                        )
                    }
                }

            // The holder keeps the binder's callback, which is what makes a click open the options
            // dialog.
            onItemClick = this@WorkspaceItemBinder.onItemClick
        }
    }

    /**
     * Items are the same only if they are fully equal. Any change to an item therefore shows as a
     * removal plus an insertion, never as an in-place update.
     */
    companion object : DiffUtil.ItemCallback<WorkspaceFragmentViewModel.WorkspaceItem>() {
        override fun areItemsTheSame(
            oldItem: WorkspaceFragmentViewModel.WorkspaceItem,
            newItem: WorkspaceFragmentViewModel.WorkspaceItem
        ): Boolean = oldItem == newItem

        // equal items are treated as having equal contents
        override fun areContentsTheSame(
            oldItem: WorkspaceFragmentViewModel.WorkspaceItem,
            newItem: WorkspaceFragmentViewModel.WorkspaceItem
        ): Boolean = true
    }
}
