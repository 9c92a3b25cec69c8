package com.dalsarel.components.view.listview

import app.ui.items.FabTitleViewHolder
import android.view.View

/**
 * Builds a FabTitleViewHolder from an inflated view, returned as Any.
 */
val Item1Creator: (view: View) -> Any = { view -> FabTitleViewHolder<Any>(view) }
