package com.dalsarel.components.view.listview

import adapter.Item8ViewHolder
import android.view.View

/**
 * Builds an Item8ViewHolder from an inflated view, returned as Any.
 */
internal val Item8Creator: (view: View) -> Any = { Item8ViewHolder<Any>(it) }
