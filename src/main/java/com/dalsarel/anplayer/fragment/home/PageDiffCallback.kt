/*
 * Tells DiffUtil how to compare home grid pages.
 */
package com.dalsarel.anplayer.fragment.home

import androidx.recyclerview.widget.DiffUtil

class PageDiffCallback : DiffUtil.ItemCallback<HomeFragmentViewModel.Page>() {
    /**
     * Identity is full equality, so any changed field makes the page count as a new item.
     */
    override fun areItemsTheSame(oldItem: HomeFragmentViewModel.Page, newItem: HomeFragmentViewModel.Page) = oldItem == newItem
    /**
     * Matched items are always treated as unchanged, so they are never rebound.
     */
    override fun areContentsTheSame(oldItem: HomeFragmentViewModel.Page, newItem: HomeFragmentViewModel.Page) = true
}
