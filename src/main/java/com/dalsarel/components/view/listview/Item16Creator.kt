package com.dalsarel.components.view.listview

import app.ui.items.CircleImageViewHolder
import android.view.View

/**
 * Builds a CircleImageViewHolder from an inflated view, returned as Any.
 */
val Item16Creator: (view: View) -> Any = { view -> CircleImageViewHolder<Any>(view) }
