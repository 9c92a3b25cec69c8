/*
 * Shows the installed plugins as a list and lets the user install a plugin from a picked document
 * or a typed URI, open the plugins web page, open a plugin's detail screen, or delete a plugin. In
 * onViewCreated the list view is set up with PluginItemBinder and the shared diffCallback. The
 * view model's plugins flow is then collected for the life of the view, and each emission goes
 * through PluginListCollector into the list. Row clicks lead to openPlugin, and the holder's menu
 * action leads to showOptions. Both install paths end in installPlugin, which hands the URI to the
 * view model.
 */
package com.dalsarel.anplayer.fragment.preference.plugin

import com.dalsarel.suspend.dialogs.setItems
import android.app.Application
import android.content.Intent
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.fragment.base.AnFragment
import com.dalsarel.anplayer.manager.AnLogger
import com.dalsarel.anplayer.plugin.manager.model.PluginConfig
import com.dalsarel.components.view.listview.ListViewLayout
import com.dalsarel.suspend.dialogs.showAwaitResult
import app.ui.bindings.FixedListPanelBinding
import dialogs.UriInputDialog
import items.Binder
import app.ui.items.WorkspaceItemViewHolder
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import theme.getPrimaryColor

class PluginsFragment : AnFragment<FixedListPanelBinding>() {

    /**
     * Fills one row from a PluginConfig and stores the click callbacks on the holder each time the
     * row is bound.
     */
    private class PluginItemBinder(
        private val onItemClick: (PluginConfig) -> Unit,
        private val onItemLongClick: (PluginConfig) -> Unit
    ) : Binder<PluginConfig, WorkspaceItemViewHolder<PluginConfig>> {
        override fun bind(holder: WorkspaceItemViewHolder<PluginConfig>, item: PluginConfig) {
            with(holder) {
                titleView.text = item.id
                subtitleView2.text = item.authorName
                // The badge letter is the first character of the id, upper-cased, so id "lyrics"
                // gives "L". An empty id makes the index throw, and the error is logged and the
                // prefix is set to null.
                prefixView.text = runCatching { item.id[0].uppercaseChar().toString() }
                    .onFailure { AnLogger.logError(it) }
                    .getOrNull()

                val circleView = holder.circleView

                val background = circleView.background
                val color = circleView.context.getPrimaryColor()
                // mutate() gives this row's drawable its own state, so the color filter below is
                // not applied to other views that share the same background.
                background.mutate()
                // BlendModeColorFilter exists only from API 29 (Q). Older devices use the
                // PorterDuff filter. SRC_IN paints the primary color only where the circle's shape
                // is drawn.
                background.colorFilter = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    BlendModeColorFilter(color, BlendMode.SRC_IN)
                } else {
                    PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
                }

                holder.onItemClick = this@PluginItemBinder.onItemClick
                // The long-click callback, showOptions, is reached through the holder's menu
                // action.
                holder.onMenuClick = onItemLongClick
            }
        }
    }

    private val viewModelLazy = viewModels<PluginsFragmentViewModel>()

    /**
     * The viewModels() delegate is scoped to this fragment, so the view model outlives view
     * recreation.
     */
    override val viewModel: PluginsFragmentViewModel get() = viewModelLazy.value

    override fun getTitle() = getString(R.string.an_pref_title_service)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // When the picker is cancelled, data is null and no install is attempted.
            INTENT_PLUGIN_URI -> {
                data?.data?.let(::installPlugin)
            }
        }
    }

    /**
     * A UriInputDialog restored by the fragment manager has no coroutine waiting for its result,
     * because that coroutine belonged to the previous view lifecycle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // dismiss if visible
        (childFragmentManager.findFragmentByTag(DIALOG_PLUGIN_URI_INPUT) as? UriInputDialog)?.dismiss()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.option_page_plugins_new -> {
                // Lets the user choose any openable file. The chosen URI comes back in
                // onActivityResult under INTENT_PLUGIN_URI.
                Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                    addCategory(Intent.CATEGORY_OPENABLE)
                    type = "*/*"
                }.also {
                    startActivityForResult(it, INTENT_PLUGIN_URI)
                }
                true
            }

            R.id.option_page_plugins_bundle -> {
                viewLifecycleOwner.lifecycleScope.launch {
                    // Suspends until the dialog closes. A null result ends the block, and blank
                    // text is ignored before the string is parsed.
                    UriInputDialog().showAwaitResult(
                        fragmentManager = childFragmentManager,
                        tag = DIALOG_PLUGIN_URI_INPUT
                    )?.also { uriText ->
                        if (uriText.isBlank()) return@launch

                        installPlugin(Uri.parse(uriText))
                    }
                }

                true
            }

            R.id.option_page_plugins_website -> {
                val context = viewModel.getApplication<Application>()
                val uri = Uri.parse(context.getString(R.string.an_homepage_plugins_uri))
                // This is the Application context rather than an Activity, so
                // FLAG_ACTIVITY_NEW_TASK is needed to start the browser activity.
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
                true
            }

            else -> false
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.an_menu_page_plugins, menu)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (viewBinding as FixedListPanelBinding?)?.root?.let { listView ->
            listView.setup(
                ListViewLayout.createItem14<WorkspaceItemViewHolder<PluginConfig>>(),
                listView.createLayoutManager(),
                diffCallback,
                PluginItemBinder(
                    onItemClick = ::openPlugin,
                    onItemLongClick = ::showOptions
                )
            )
        }

        // Collection runs in the view lifecycle scope, so it stops when the view is destroyed and
        // starts again on the next onViewCreated.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.plugins.collect(PluginListCollector(this@PluginsFragment))
        }
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = FixedListPanelBinding.inflate(inflater, container, false)

    private fun openPlugin(plugin: PluginConfig) {
        navigate(
            R.id.action_pluginFragment_to_pluginDetailFragment,
            bundleOf("extra_id" to plugin.id)
        )
    }

    /**
     * setItems suspends until the dialog closes and reports the chosen row in selectedIndex, which
     * is -1 if nothing was chosen. Choosing "Cancel" gives index 1, which fails the comparison, so
     * only index 0 ("Delete") calls deletePlugin.
     */
    private fun showOptions(item: PluginConfig) {
        viewLifecycleOwner.lifecycleScope.launch {
            val options = listOf(
                getString(R.string.an_option_delete),
                getString(R.string.an_option_cancel),
            )

            MaterialAlertDialogBuilder(requireContext())
                .setTitle(item.id)
                .setItems(options)
                .takeIf { it.selectedIndex != -1 && options[it.selectedIndex] == options[0] }
                ?.also {
                    viewModel.deletePlugin(item)
                }
        }
    }

    /**
     * Each emitted value is cast to List<PluginConfig> and submitted to the list view. When there
     * is no view binding, the emission is dropped.
     */
    private class PluginListCollector<T>(
        private val fragment: PluginsFragment,
    ) : FlowCollector<T> {
        @Suppress("UNCHECKED_CAST")
        override suspend fun emit(value: T) {
            (fragment.viewBinding as FixedListPanelBinding?)?.root
                ?.submitList(value as List<PluginConfig>)
        }

    }

    private fun installPlugin(pluginUri: Uri) {
        viewModel.installPlugin(requireContext(), pluginUri)
    }

    companion object {
        /**
         * The request code that links the document picker started in onOptionsItemSelected to its
         * result in onActivityResult.
         */
        private const val INTENT_PLUGIN_URI = 30001
        private const val DIALOG_PLUGIN_URI_INPUT = "DIALOG_PLUGIN_URI_INPUT"

        /**
         * Items are typed Any and cast to PluginConfig. Two items count as the same row when their
         * ids are equal.
         */
        private class PluginDiffCallback : DiffUtil.ItemCallback<Any>() {
            override fun areItemsTheSame(
                oldItem: Any,
                newItem: Any,
            ): Boolean {
                oldItem as PluginConfig
                newItem as PluginConfig

                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: Any,
                newItem: Any,
            ): Boolean {
                oldItem as PluginConfig
                newItem as PluginConfig

                // Contents count as equal for every pair, so only changes to the set or order of
                // ids cause rows to be inserted, removed or moved.
                return true
            }

        }

        /**
         * One instance held in the companion is shared by every PluginsFragment.
         */
        private val diffCallback = PluginDiffCallback()
    }

}
