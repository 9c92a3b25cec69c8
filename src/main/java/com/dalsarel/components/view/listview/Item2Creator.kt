package com.dalsarel.components.view.listview

import adapter.Item2ViewHolder
import android.view.View

/**
 * Builds an Item2ViewHolder from an inflated view, returned as Any.
 */
internal val Item2Creator: (View) -> Any = { view -> Item2ViewHolder<Any>(view) }
