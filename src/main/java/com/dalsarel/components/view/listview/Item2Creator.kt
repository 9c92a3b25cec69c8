package com.dalsarel.components.view.listview

import app.ui.items.DurationImageViewHolder
import android.view.View

/**
 * Builds a DurationImageViewHolder from an inflated view, returned as Any.
 */
val Item2Creator: (View) -> Any = { view -> DurationImageViewHolder<Any>(view) }
