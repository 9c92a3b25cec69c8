/*
 * A full-screen dialog shows a title, an OK button and a multi-tab selection view, and get()
 * reports whether OK closed it. init stores a closure that onViewCreated runs once the binding
 * exists. launch runs suspend work off the main thread and shares loadingCount with other
 * launches, so the loader stays visible until the last one ends.
 */
package com.dalsarel.anplayer.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import base.BaseDialog
import app.ui.bindings.DialogMultiPageSelectBinding
import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.manager.AnLogger
import com.dalsarel.components.view.selection.MultiTabSelectionView
import com.dalsarel.suspend.dialogs.ValueProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MultiTabSelectionDialog : BaseDialog<DialogMultiPageSelectBinding>(), ValueProvider<Boolean> {

    companion object {
        private val DEFAULT_STATE = R.style.AnTheme_Dialog
    }

    override fun getTheme(): Int = DEFAULT_STATE
    /**
     * Run only at the end of onViewCreated, so init must be called before the view is created for
     * its title, button text and pages to appear.
     */
    private var pendingInit: (() -> Unit)? = null

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): DialogMultiPageSelectBinding =
        DialogMultiPageSelectBinding.inflate(inflater, container, false)

    /**
     * Returns an empty list while no binding exists.
     */
    fun getPages(): List<MultiTabSelectionView.TabPage> =
        (binding as DialogMultiPageSelectBinding?)?.cvMultiTabSelection?.pages ?: emptyList()

    fun init(
        title: String,
        positiveText: String,
        pages: MultiTabSelectionDialog.() -> List<MultiTabSelectionView.TabPage>
    ) {
        pendingInit = {
            withDialogViewBinding {
                tvTitle.text = title
                btOk.text = positiveText
                pages(this@MultiTabSelectionDialog)
                    .let {
                        cvMultiTabSelection.showPages(childFragmentManager, it)
                        viewLifecycleOwner.lifecycleScope.launch { showLoading(false) }
                    }
            }
        }
    }

    // Number of running launch blocks; the loader hides once it drops to zero.
    private var loadingCount = 0
    /**
     * Switches to Main because launch runs on Dispatchers.Default and views must be changed on the
     * main thread.
     */
    private suspend fun showLoading(show: Boolean): Unit = withContext(Dispatchers.Main) {
        withDialogViewBinding {
            pbLoader.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    fun launch(block: suspend () -> Unit) =
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Default) {
            ++loadingCount
            showLoading(show = true)
            try {
                block()
            } catch (error: Throwable) {
                AnLogger.logError(error)
            }

            // Errors are logged and not rethrown, so the count still drops. For example, two
            // launches raise it to 2, and when the first ends it falls to 1 and the loader stays
            // visible.
            if (--loadingCount <= 0) {
                showLoading(false)
            }
        }

    /**
     * Set only by OK, so any other dismissal reads as false.
     */
    private var enabled = false
    override fun get(): Boolean = enabled

    override fun onStart() {
        super.onStart()
        // -1 is MATCH_PARENT for both width and height.
        dialog
            ?.window
            ?.setLayout(-1, -1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        trace("onViewCreated")

        withDialogViewBinding {
            btOk.setOnClickListener {
                enabled = true
                dismiss()
            }
            btBack.setOnClickListener {
                // The dialog closes only when goBack returns false.
                cvMultiTabSelection.goBack().let {
                    if (!it) {
                        dismiss()
                    }
                }
            }
        }

        pendingInit?.invoke()
    }
}
