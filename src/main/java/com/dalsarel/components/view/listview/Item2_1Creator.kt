package com.dalsarel.components.view.listview

import adapter.Item2_1ViewHolder
import android.view.View

/**
 * Builds an Item2_1ViewHolder from an inflated view, returned as Any.
 */
internal val Item2_1Creator: (View) -> Any = { Item2_1ViewHolder<Any>(it) }
