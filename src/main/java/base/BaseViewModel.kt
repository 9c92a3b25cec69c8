package base

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.CoroutineScope

/** The view-model base of the AnFragment screens: each new view attaches it to its context and scope. */
open class BaseViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Each call runs collectUiEvents again with the new context and scope. The base version does
     * nothing.
     */
    fun attach(context: Context, scope: CoroutineScope) = collectUiEvents(context, scope)

    open fun collectUiEvents(context: Context, scope: CoroutineScope) {}
}
