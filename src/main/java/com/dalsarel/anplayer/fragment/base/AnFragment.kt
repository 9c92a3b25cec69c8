/*
 * Base class for fragments whose views come from a view binding: onCreateView sets the title,
 * records the orientation and stores the binding built by the subclass's createViewBinding, and
 * onDestroyView clears it. onViewCreated attaches the view model to the view's context and
 * lifecycle scope and re-reads getTitle on each refresh request. Each lifecycle callback logs the
 * class name and callback name through AnLogger. When the orientation changes, subclasses that opt
 * in get their view rebuilt.
 */
package com.dalsarel.anplayer.fragment.base

import androidx.viewbinding.ViewBinding
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.dalsarel.anplayer.manager.AnCoreManager
import com.dalsarel.anplayer.manager.AnLogger
import kotlinx.coroutines.launch
import base.BaseViewModel

abstract class AnFragment<Binding : ViewBinding> : Fragment() {

    /**
     * Called once per view creation from onCreateView; the returned binding's root becomes the
     * fragment's view.
     */
    abstract fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Binding

    class AndroidViewModelFactory(application: Application) : BaseViewModel(application)

    /**
     * Lazily created on first access and scoped to this fragment, used only when viewModel is
     * not overridden.
     */
    private val defaultViewModel by viewModels<AndroidViewModelFactory>()

    @JvmField
    var binding: Binding? = null

    val viewBinding: Binding? get() = binding

    /**
     * Throws if called before onCreateView has stored a binding or after onDestroyView has cleared
     * it.
     */
    fun requireBinding(): Binding = binding!!

    /**
     * The JVM names keep this property's accessors from clashing with the open getTitle()
     * function.
     */
    @get:JvmName("getCurrentTitle") @set:JvmName("setCurrentTitle")
    protected var title: CharSequence? = null
    /**
     * Holds the orientation read in onCreateView; onConfigurationChanged compares new
     * configurations against it.
     */
    private var orientation: Int? = null

    /**
     * A null result leaves both the stored title and the activity title unchanged.
     */
    open fun getTitle(): String? {
        return null
    }

    open fun shouldRecreateOnConfigChange(): Boolean {
        return false
    }

    /**
     * Falls back to the fragment-scoped default model; onViewCreated attaches whichever instance
     * this returns.
     */
    open val viewModel: BaseViewModel
        get() = defaultViewModel

    fun navigate(@IdRes resId: Int, args: Bundle? = null) {
        findNavController().navigate(resId, args)
    }

    private fun logLifecycle(name: String) {
        AnLogger.logEvent("${javaClass.name} [$name]")
    }

    override fun onAttach(context: Context) {
        logLifecycle("onAttach")
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        logLifecycle("onCreate")
        super.onCreate(savedInstanceState)
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        logLifecycle("onCreateView")

        setHasOptionsMenu(true)

        getTitle()?.let {
            title = it
            activity?.title = it
        }

        // Only set here, so with recreation off a switch from portrait to landscape leaves
        // portrait stored.
        this.orientation = resources.configuration.orientation

        this.binding = createViewBinding(inflater, container, savedInstanceState)
        return binding!!.root
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        logLifecycle("onViewCreated")

        viewModel.attach(view.context, viewLifecycleOwner.lifecycleScope)

        // The collection runs in the view lifecycle scope, so it is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            AnCoreManager.refreshRequests.collect {
                getTitle()?.let {
                    title = it
                    activity?.title = it
                }
            }
        }
    }

    override fun onStart() {
        logLifecycle("onStart")
        super.onStart()
    }

    override fun onResume() {
        logLifecycle("onResume")
        super.onResume()
    }

    override fun onPause() {
        logLifecycle("onPause")
        super.onPause()
    }

    override fun onDestroyView() {
        logLifecycle("onDestroyView")
        // The fragment can outlive its view, so the binding is dropped to stop holding views.
        this.binding = null
        super.onDestroyView()
    }

    override fun onStop() {
        logLifecycle("onStop")
        super.onStop()
    }

    final override fun onDestroy() {
        logLifecycle("onDestroy")
        super.onDestroy()
    }

    override fun onDetach() {
        logLifecycle("onDetach")
        super.onDetach()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // A recreated view passes through onCreateView again, which stores the new orientation.
        if (orientation == null || orientation != newConfig.orientation) {
            if (shouldRecreateOnConfigChange()) {
                // Rebuild the view: detach this fragment, then attach it again
                parentFragmentManager.beginTransaction().detach(this).commitNow()
                parentFragmentManager.beginTransaction().attach(this).commitNow()
            }
        }
        super.onConfigurationChanged(newConfig)
    }

    companion object {
        const val INITIAL_ZERO = 0
    }
}
