/*
 * Shows one plugin's details. The fragment reads a plugin id from its arguments, asks the view
 * model to load it, then renders each config the view model emits. Each config sets the fragment
 * and activity title, the author, website and version text, and the list of media extractors. The
 * list matches rows with the companion diff callback and fills them with the nested binder. The
 * view binding is built by hand and fails fast when a required view id is absent.
 */
package com.dalsarel.anplayer.fragment.preference.plugin.detail

import app.ui.items.Binder2
import app.ui.items.WorkspaceItemViewHolder
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.fragment.base.AnFragment
import com.dalsarel.anplayer.manager.AnLogger
import com.dalsarel.anplayer.plugin.manager.model.PluginMediaExtractorConfig
import com.dalsarel.components.view.listview.FixedListView
import com.dalsarel.components.view.listview.ListViewLayout
import app.ui.bindings.FragmentPluginDetailBinding
import java.util.Locale
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import utils.resolveColor

class PluginDetailFragment : AnFragment<FragmentPluginDetailBinding>() {
    override val viewModel by viewModels<PluginDetailViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without an "extra_id" argument init is never called, so only the view model's starting
        // config is shown.
        val pluginId = arguments?.getString("extra_id", null) ?: return
        // This runs in the fragment's own scope from onCreate, so loading starts once and is not
        // repeated when the view is recreated.
        lifecycleScope.launch { viewModel.init(pluginId) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.listView?.apply {
            setup(
                layout = ListViewLayout.createItem14(),
                layoutManager = createLayoutManager(),
                itemCallback = ExtractorDiffCallback,
                itemBinder = ExtractorBinder()
            )
        }

        // Collection is bound to the view lifecycle and stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel
                .pluginConfig
                .collectLatest { config ->
                    val title =
                        config
                            ?.id
                            ?.replaceFirstChar { c ->
                                c.titlecase(Locale.getDefault())
                            }
                            ?: ""

                    this@PluginDetailFragment.title = title
                    activity?.title = title


                    binding?.apply {
                        // A null config sets all three texts to null, clearing them.
                        authorView.text = config?.let { "${it.authorName} - ${it.authorEmail}" }
                        websiteView.text = config?.authorWebsite
                        versionView.text = config?.versionName
                    }

                    // A null config shows an empty list.
                    binding?.listView?.submitList(config?.mediaExtractorConfig ?: emptyList())
                }
        }
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): FragmentPluginDetailBinding {
        // The root is later cast to LinearLayout, so the layout's root must be one or the cast
        // throws.
        val rootView = inflater.inflate(R.layout.an_fragment_plugin_detail, container, false)
        val lvExtractors =
            rootView.findViewById<FixedListView<PluginMediaExtractorConfig>?>(R.id.lv_extractors)
                ?: missingId(rootView, R.id.lv_extractors)
        val tvAuthor = rootView.findViewById<TextView?>(R.id.tv_author)
            ?: missingId(rootView, R.id.tv_author)
        val tvVersion = rootView.findViewById<TextView?>(R.id.tv_version)
            ?: missingId(rootView, R.id.tv_version)
        val tvWebsite =
            rootView.findViewById<TextView?>(R.id.tv_website) ?: missingId(rootView, R.id.tv_website)

        return FragmentPluginDetailBinding(
            rootView as LinearLayout,
            lvExtractors,
            tvAuthor,
            tvVersion,
            tvWebsite
        )
    }

    /**
     * Returning Nothing lets each elvis above yield a non-null view; the message carries the full
     * resource name.
     */
    private fun missingId(view: View, id: Int): Nothing {
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    companion object ExtractorDiffCallback : DiffUtil.ItemCallback<PluginMediaExtractorConfig>() {
        override fun areItemsTheSame(
            oldItem: PluginMediaExtractorConfig,
            newItem: PluginMediaExtractorConfig,
        ): Boolean {
            // Rows are identified by extractor code.
            return oldItem.extractorCode == newItem.extractorCode
        }

        override fun areContentsTheSame(
            oldItem: PluginMediaExtractorConfig,
            newItem: PluginMediaExtractorConfig,
        ): Boolean {
            // Contents always compare equal, so an item whose code is unchanged is never reported
            // as changed.
            return true
        }
    }

    class ExtractorBinder : Binder2<PluginMediaExtractorConfig, WorkspaceItemViewHolder<PluginMediaExtractorConfig>> {
        override fun bind(
            holder: WorkspaceItemViewHolder<PluginMediaExtractorConfig>,
            item: PluginMediaExtractorConfig,
        ) {
            holder.apply {
                item as PluginMediaExtractorConfig

                titleView.text = item.extractorTitle
                // The string is formatted with "true" or "false", depending on whether the
                // extractor has a login config.
                authView.text =
                    authView.context.getString(
                        R.string.an_plugin_support_authentication,
                        (item.loginConfig != null).toString()
                    )

                // first() throws on an empty title; the error is logged and the letter text is set
                // to null.
                letterView.text =
                    runCatching { item.extractorTitle.first().uppercaseChar().toString() }
                        .onFailure {
                            AnLogger.logError(it)
                        }
                        .getOrNull()
                // The row's menu button is hidden for extractor rows.
                extraView.visibility = View.GONE

                val background = circleView.background
                val color = circleView.context.resolveColor()

                // mutate gives this view its own drawable state, so the tint doesn't reach other
                // users of the same drawable.
                background.mutate()
                background.colorFilter =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        BlendModeColorFilter(color, BlendMode.SRC_IN)
                    } else {
                        PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
                    }
            }
        }
    }
}


/** The row views under the names the extractor rows use: sign-in support, initial letter, menu. */
private val WorkspaceItemViewHolder<*>.authView get() = subtitleView
private val WorkspaceItemViewHolder<*>.letterView get() = prefixView
private val WorkspaceItemViewHolder<*>.extraView get() = menuButton
