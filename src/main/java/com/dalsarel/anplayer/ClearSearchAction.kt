/*
 * Invoked as a no-argument function, it empties the search text, sends a null query to
 * AnCoreManager, then hides the search view.
 */
package com.dalsarel.anplayer

import com.dalsarel.anplayer.manager.AnCoreManager
import com.dalsarel.components.view.SearchView

class ClearSearchAction(
    private val view: SearchView,
    private val activity: MainActivity
) : () -> Unit {

    override operator fun invoke() {
        view.text = null
        AnCoreManager.search(null)
        activity.setSearchViewVisible(false)
    }
}
