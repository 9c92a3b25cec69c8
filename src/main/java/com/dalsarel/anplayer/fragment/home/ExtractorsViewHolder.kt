package com.dalsarel.anplayer.fragment.home

import android.view.View
import android.widget.LinearLayout
import app.ui.items.TitleViewHolder
import com.dalsarel.anplayer.R

/** One plug-in's row on the home screen: its name and a container for its extractors. */
class ExtractorsViewHolder(view: View) : TitleViewHolder<HomeFragmentViewModel.PluginExtractors>(view) {
    /**
     * Looked up once at construction. If the row lacks ll_container_extractors, the non-null
     * parameter makes construction throw.
     */
    val binding = Binding(view.findViewById(R.id.ll_container_extractors))
    /**
     * Null until a caller sets it. This holder only stores it.
     */
    var onExtractorSelected: ((HomeFragmentViewModel.ExtractorOption) -> Unit)? = null

    class Binding(val llContainerExtractors: LinearLayout)
}
