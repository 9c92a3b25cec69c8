/*
 * The caller sets onCreateContentView before the dialog is shown; while it is null, onCreateView
 * returns null and the dialog gets no content view.
 */
package dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/** A dialog whose view is built by [onCreateContentView]. */
class ContentViewDialog : DialogFragment() {
    var onCreateContentView: ((LayoutInflater, ViewGroup?) -> View)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        onCreateContentView?.invoke(inflater, container)
}
