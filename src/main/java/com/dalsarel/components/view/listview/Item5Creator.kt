package com.dalsarel.components.view.listview

import app.ui.items.SubtitleMenuViewHolder
import android.view.View

/**
 * Builds a SubtitleMenuViewHolder from an inflated view, returned as Any.
 */
val Item5Creator: (view: View) -> Any = { view -> SubtitleMenuViewHolder<Any>(view) }
