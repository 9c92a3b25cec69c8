/*
 * Shows each emitted Boolean on the activity's swipe-refresh spinner.
 */
package com.dalsarel.anplayer

import app.ui.bindings.SlidingPanelBinding
import kotlinx.coroutines.flow.FlowCollector

class IsRefreshingCollector(val activity : MainActivity) : FlowCollector<Boolean>
{
    /**
     * A null binding, mainContent or layout skips the update.
     */
    override suspend fun emit(value: Boolean) {
        (activity.binding as SlidingPanelBinding?)?.mainContent?.swipeRefreshLayout?.setRefreshing(value)
    }

}
