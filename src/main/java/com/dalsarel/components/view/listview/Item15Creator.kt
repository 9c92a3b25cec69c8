package com.dalsarel.components.view.listview

import adapter.Item15ViewHolder
import android.view.View

/**
 * Builds an Item15ViewHolder from an inflated view, returned as Any.
 */
internal val Item15Creator: (view: View) -> Any = { view ->
    Item15ViewHolder<Any>(
        view,
    )
}
