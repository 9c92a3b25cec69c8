package com.dalsarel.components.view.listview

import app.ui.items.HeartCircleViewHolder
import android.view.View

/**
 * Builds a HeartCircleViewHolder from an inflated view, returned as Any.
 */
val Item8Creator: (view: View) -> Any = { HeartCircleViewHolder<Any>(it) }
