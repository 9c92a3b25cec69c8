package com.dalsarel.components.view.listview

import adapter.Item5ViewHolder
import android.view.View

/**
 * Builds an Item5ViewHolder from an inflated view, returned as Any.
 */
internal val Item5Creator: (view: View) -> Any = { view -> Item5ViewHolder<Any>(view) }
