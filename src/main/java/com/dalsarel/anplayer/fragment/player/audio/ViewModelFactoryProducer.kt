/*
 * Invokes the owner producer and uses that owner's default factory if it has one, otherwise the
 * given fragment's default factory.
 */
package com.dalsarel.anplayer.fragment.player.audio

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

inline fun (() -> ViewModelStoreOwner).getDefaultViewModelProviderFactory(thisViewModels: Fragment): ViewModelProvider.Factory =
    ((this() as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: thisViewModels.defaultViewModelProviderFactory)
