package com.dalsarel.components.view.listview

import adapter.Item16ViewHolder
import android.view.View

/**
 * Builds an Item16ViewHolder from an inflated view, returned as Any.
 */
internal val Item16Creator: (view: View) -> Any = { view -> Item16ViewHolder<Any>(view) }
