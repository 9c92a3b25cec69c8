package com.dalsarel.components.view.listview

import app.ui.items.CircleTitleOnlyViewHolder
import android.view.View

/**
 * Builds a CircleTitleOnlyViewHolder from an inflated view, returned as Any.
 */
val Item3Creator: (view: View) -> Any = { view -> CircleTitleOnlyViewHolder<Any>(view) }
