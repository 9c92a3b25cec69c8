/*
 * Returns the owner's ViewModelStore; the unchecked cast throws if the produced owner isn't a
 * ViewModelStoreOwner.
 */
package com.dalsarel.anplayer.fragment.home

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer(private val ownerProducer: () -> Any?) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return (ownerProducer() as ViewModelStoreOwner).viewModelStore
    }
}
