/*
 * Wraps a fixed Fragment as a producer function that returns it unchanged.
 */
package com.dalsarel.anplayer.fragment.home

import androidx.fragment.app.Fragment

class OwnerFragmentProducer(private val thisViewModels: Fragment) : () -> Fragment {
    override fun invoke() = thisViewModels
}
