package com.dalsarel.anplayer.fragment.home

import android.view.View
import viewholder.OptionViewHolder

/**
 * OptionViewHolder creator for the extractors page in HomeFragment.
 */
object ExtractorOptionViewHolderFactory : (View) -> OptionViewHolder {
    /**
     * A new holder is made for every inflated view, with no caching.
     */
    override fun invoke(view: View): OptionViewHolder = OptionViewHolder(view)
}
