package base

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.viewbinding.ViewBinding

/** Dialog fragment whose content is a view binding; the binding stays readable after the dialog closes (its result is read then). */
abstract class BaseDialog<B : ViewBinding> : AppCompatDialogFragment() {

    /**
     * Set in onCreateView and never cleared here, so it outlives the view. Null before the view is
     * made.
     */
    protected var binding: B? = null

    abstract fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): B

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflateBinding(inflater, container, savedInstanceState).also { binding = it }.root

    fun withDialogViewBinding(block: B.() -> Unit) {
        // Does nothing before onCreateView has run.
        binding?.block()
    }

    protected fun trace(message: String) {
        Log.v(javaClass.simpleName, message)
    }
}
