package com.dalsarel.components.view.listview

import adapter.Item9ViewHolder
import android.view.View

/**
 * Builds an Item9ViewHolder from an inflated view, returned as Any.
 */
internal val Item9Creator: (view: View) -> Any = { Item9ViewHolder<Any>(it) }
