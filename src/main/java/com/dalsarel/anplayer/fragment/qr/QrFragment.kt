/*
 * Shows a camera preview that decodes one barcode, hands the decoded text to the view model, and
 * then reacts to two of its flows. The scanner is built when the view is created and released when
 * the view is destroyed. When isLoading turns true, a dialog offers play, download or cancel. When
 * isFinished turns true, the fragment navigates up.
 */
package com.dalsarel.anplayer.fragment.qr

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.budiyev.android.codescanner.AutoFocusMode
import com.budiyev.android.codescanner.CodeScanner
import com.budiyev.android.codescanner.CodeScannerView
import com.budiyev.android.codescanner.ScanMode
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.fragment.base.AnFragment
import app.ui.bindings.CodeScannerBinding
import com.dalsarel.suspend.dialogs.setItems
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal class QrFragment : AnFragment<CodeScannerBinding>() {

    override val viewModel by viewModels<QrFragmentViewModel>()

    /**
     * Kept so onDestroyView can release the camera; it stays null if no binding was available in
     * onViewCreated.
     */
    private var scanner: CodeScanner? = null

    override fun onDestroyView() {
        scanner?.releaseResources()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (viewBinding as CodeScannerBinding?)?.run {
            val codeScanner = CodeScanner(requireContext(), root).also { scanner = it }
            // -1 selects the back camera
            codeScanner.setCamera(-1)
            codeScanner.setFormats(CodeScanner.ALL_FORMATS)
            codeScanner.setAutoFocusMode(AutoFocusMode.SAFE)
            // SINGLE mode stops decoding after the first result, so the callback below fires once
            // per preview start.
            codeScanner.setScanMode(ScanMode.SINGLE)
            codeScanner.setAutoFocusEnabled(true)
            codeScanner.setFlashEnabled(false)
            codeScanner.setDecodeCallback { viewModel.onResult(it.text, requireContext()) }
            codeScanner.startPreview()
        }

        // Both collectors are children of the view's lifecycle scope, so they stop when the view
        // is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            launch {
                viewModel.isFinished.collectLatest {
                    if (it) {
                        findNavController().navigateUp()
                    }
                }
            }
            launch {
                viewModel.isLoading.collectLatest {
                    if (it) {
                        val playOptionText = getString(R.string.an_option_qr_scan_action_play)
                        val downloadOptionText = getString(R.string.an_qr_option_download)
                        val cancelOptionText = getString(R.string.an_option_cancel)
                        val options = listOf(playOptionText, downloadOptionText, cancelOptionText)
                        // setItems suspends the collector until the dialog returns a result
                        // carrying selectedIndex.
                        val selected = MaterialAlertDialogBuilder(requireContext())
                            .setTitle(getTitle())
                            .setItems(options)
                        when (selected.selectedIndex) {
                            // no option was chosen
                            -1 -> findNavController().navigateUp()
                            else -> {
                                // Matches by text, not position, so choosing cancel falls through
                                // both branches and does nothing here.
                                when (options[selected.selectedIndex]) {
                                    downloadOptionText -> viewModel.download()
                                    playOptionText -> viewModel.play(requireContext())
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        CodeScannerBinding(inflater.inflate(R.layout.an_fragment_qr, container, false) as CodeScannerView)

    /**
     * Also used as the title of the option dialog.
     */
    override fun getTitle(): String = getString(R.string.an_fragment_title_online_qr)
}
