/*
 * Supplies a view model factory on demand by reading the given activity's default factory each
 * time it is invoked.
 */
package com.dalsarel.anplayer

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProducer(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
