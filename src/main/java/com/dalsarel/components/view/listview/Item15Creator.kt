package com.dalsarel.components.view.listview

import app.ui.items.TitleOnlyViewHolder
import android.view.View

/**
 * Builds a TitleOnlyViewHolder from an inflated view, returned as Any.
 */
val Item15Creator: (view: View) -> Any = { view ->
    TitleOnlyViewHolder<Any>(
        view,
    )
}
