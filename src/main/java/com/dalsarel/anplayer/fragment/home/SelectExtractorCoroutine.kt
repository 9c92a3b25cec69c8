/*
 * Handles a chosen extractor option: the install-plugin entry opens the plugins homepage in a
 * viewer, and any other code is saved as the selected extractor preference.
 */
package com.dalsarel.anplayer.fragment.home

import android.content.Intent
import android.net.Uri
import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.manager.preference.AnPreferenceManager

internal class SelectExtractorCoroutine(
    private val viewModel: HomeFragmentViewModel,
    private val extractorOption: HomeFragmentViewModel.ExtractorOption
) {
    suspend operator fun invoke() {
        viewModel.getApplication<android.app.Application>().run {
            if (extractorOption.extractorCode == "INSTALL_PLUGIN")
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(resources.getString(R.string.an_homepage_plugins_uri))
                    ).apply {
                        // This flag is needed because the intent is started from the application
                        // context, which has no activity task of its own.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                )
            else AnPreferenceManager.setExtractorCode(extractorOption.extractorCode)
        }
    }
}
