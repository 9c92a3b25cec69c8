/*
 * Invokes the owner producer and returns that owner's view-model store.
 */
package com.dalsarel.anplayer.fragment.player.audio

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

inline fun (() -> ViewModelStoreOwner).getViewModelStore(): ViewModelStore = this().viewModelStore
