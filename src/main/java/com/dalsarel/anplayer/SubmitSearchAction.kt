/*
 * Submits the current search text: it runs the search, shows the text as the title, closes the
 * keyboard and suggestion drop-down, then hides the search view.
 */
package com.dalsarel.anplayer

import com.dalsarel.anplayer.manager.AnCoreManager
import com.dalsarel.components.view.SearchView

class SubmitSearchAction(
    private val view: SearchView,
    private val activity: MainActivity
) : () -> Unit {

    override operator fun invoke() {
        AnCoreManager.search(view.text)
        activity.setTitle(view.text)
        view.hideKeyboard()
        view.binding.input.dismissDropDown()
        activity.setSearchViewVisible(false)
    }
}
