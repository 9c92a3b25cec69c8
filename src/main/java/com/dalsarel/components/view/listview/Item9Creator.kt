package com.dalsarel.components.view.listview

import app.ui.items.CircleTitleViewHolder
import android.view.View

/**
 * Builds a CircleTitleViewHolder from an inflated view, returned as Any.
 */
val Item9Creator: (view: View) -> Any = { CircleTitleViewHolder<Any>(it) }
