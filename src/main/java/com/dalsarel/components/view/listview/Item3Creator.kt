package com.dalsarel.components.view.listview

import adapter.Item3ViewHolder
import android.view.View

/**
 * Builds an Item3ViewHolder from an inflated view, returned as Any.
 */
internal val Item3Creator: (view: View) -> Any = { view -> Item3ViewHolder<Any>(view) }
