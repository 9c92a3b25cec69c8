package com.dalsarel.components.view.listview

import app.ui.items.DurationViewHolder
import android.view.View

/**
 * Builds a DurationViewHolder from an inflated view, returned as Any.
 */
val Item2_2Creator: (View) -> Any = { DurationViewHolder<Any>(it) }
