package com.dalsarel.anplayer

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import base.ViewBindingActivity
import com.dalsarel.anplayer.helper.MediaStreamHelper
import com.dalsarel.anplayer.manager.AnCoreManager
import com.dalsarel.anplayer.plugin.media.extractor.exception.NotAuthenticatedServiceException
import com.dalsarel.anplayer.plugin.media.extractor.exception.UserInputNeededException
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class MainActivity : ViewBindingActivity() {

    /**
     * Uses collect, not collectLatest, so each error is handled in full before the next one is
     * taken.
     */
    private fun collectErrors() {
        lifecycleScope.launch {
            viewModel.errors.collect(ErrorCollector())
        }
    }

    private fun collectFullScreen() {
        lifecycleScope.launch {
            // collectLatest drops a pending fullscreen change when a newer value arrives; only the
            // latest state is applied.
            AnCoreManager.fullScreen.collectLatest { fullscreen ->
                setFullScreen(fullscreen)
            }
        }
    }

    private fun collectDownload() {
        lifecycleScope.launch {
            // A new download request cancels handling of the previous one if it is still
            // suspended.
            AnCoreManager.downloads.collectLatest { mediaDownload ->
                MediaStreamHelper.download(
                    context = this@MainActivity,
                    fragmentManager = supportFragmentManager,
                    navController = navController,
                    requestMediaDownload = mediaDownload,
                )
            }
        }
    }

    // Shows a banner with an update action whenever a new app version is available.
    private fun collectAppUpdateAvailable() {
        lifecycleScope.launch {
            viewModel.updateUri.collectLatest { uri ->
                if (uri != null) {
                    // A banner is added for every non-null uri emitted; a null uri adds nothing.
                    addInfoBanner(
                        text = getString(R.string.an_new_update),
                        bgColor = ContextCompat.getColor(this@MainActivity, R.color.an_update_alert)
                    ).apply {
                        actionText = getString(R.string.an_alert_update)
                        // The listener captures this uri, so each banner opens the update it was
                        // created for.
                        onActionListener = { openAppUpdate(uri) }
                    }
                }
            }
        }
    }

    private fun collectAutoCompletions() {
        lifecycleScope.launch {
            AnCoreManager.autoCompletions.collectLatest { autoCompletions ->
                fullBinding?.binding?.searchView?.apply {
                    autoCompleteWords = autoCompletions
                    // The dropdown opens only when there is at least one suggestion; a null list
                    // counts as empty.
                    if ((autoCompleteWords?.size ?: 0) > 0) showDropDown()
                }
            }
        }
    }

    // Routes errors that need user interaction to their handlers; all others are ignored.
    inner class ErrorCollector : FlowCollector<Throwable> {
        override suspend fun emit(error: Throwable) {
            when (error) {
                is NotAuthenticatedServiceException -> handleNotAuthenticatedServiceException(error)
                is UserInputNeededException -> handleUserInputNeededException(error)
            }
        }
    }

}
