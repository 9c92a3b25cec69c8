package com.dalsarel.components.view.listview

import adapter.Item2_2ViewHolder
import android.view.View

/**
 * Builds an Item2_2ViewHolder from an inflated view, returned as Any.
 */
internal val Item2_2Creator: (View) -> Any = { Item2_2ViewHolder<Any>(it) }
