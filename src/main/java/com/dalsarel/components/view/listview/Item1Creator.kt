package com.dalsarel.components.view.listview

import adapter.Item1ViewHolder
import android.view.View

/**
 * Builds an Item1ViewHolder from an inflated view, returned as Any.
 */
internal val Item1Creator: (view: View) -> Any = { view -> Item1ViewHolder<Any>(view) }
