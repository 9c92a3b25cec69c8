/*
 * Wraps an inflated view in a WorkspaceItemViewHolder, typed as Any.
 */
package com.dalsarel.components.view.listview

import app.ui.items.WorkspaceItemViewHolder
import android.view.View

val Item14Creator: (view: View) -> Any = { view ->
    WorkspaceItemViewHolder<Any>(view)
}
