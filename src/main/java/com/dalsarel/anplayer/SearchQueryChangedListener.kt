/*
 * On each text change, reads the search view's own text rather than the passed Editable, and asks
 * for auto-completions once that text is long enough.
 */
package com.dalsarel.anplayer

import android.text.Editable
import com.dalsarel.anplayer.manager.AnCoreManager
import com.dalsarel.components.view.SearchView

class SearchQueryChangedListener(
    private val searchView: SearchView,
) : (@kotlin.ParameterName(name = "text") Editable?) -> Unit {

    override fun invoke(text: Editable?) {
        val query = searchView.getText()

        // For example, "ab" is skipped and "abc" triggers a request.
        if (query != null && query.length > 2) {
            AnCoreManager.askForAutoCompletions(query)
        }
    }

}
