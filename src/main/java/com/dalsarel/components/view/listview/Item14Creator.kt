package com.dalsarel.components.view.listview

import adapter.WorkspaceItemViewHolder
import android.view.View

/**
 * Builds a WorkspaceItemViewHolder from an inflated view, returned as Any.
 */
internal val Item14Creator: (view: View) -> Any = { view ->
    WorkspaceItemViewHolder<Any>(view)
}
