package com.dalsarel.components.view.listview

import app.ui.items.DurationPhotoViewHolder
import android.view.View

/**
 * Builds a DurationPhotoViewHolder from an inflated view, returned as Any.
 */
val Item2_1Creator: (View) -> Any = { DurationPhotoViewHolder<Any>(it) }
