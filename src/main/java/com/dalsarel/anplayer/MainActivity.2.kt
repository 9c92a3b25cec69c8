package com.dalsarel.anplayer

import androidx.lifecycle.lifecycleScope
import com.google.ads.consent.ConsentForm
import com.dalsarel.anplayer.manager.AnCoreManager
import com.dalsarel.anplayer.manager.AnLogger
import com.dalsarel.anplayer.manager.google.AdManager
import com.dalsarel.media_manager.AnMediaPlayerManager
import androidx.core.content.ContextCompat
import kotlinx.coroutines.launch
import ui.ViewBindingActivity
import java.net.URL

class MainActivity : ViewBindingActivity() {

    /***************************************
     * Handle System Events
     ***************************************/

    private fun collectPermission() {
        // Collection is tied to the activity lifecycle scope, so it stops when the activity is
        // destroyed.
        lifecycleScope.launch {
            AnCoreManager.actions.collect(PermissionCollector(context = this@MainActivity))
        }
    }

    private fun collectPlayVideo() {
        lifecycleScope.launch {
            AnMediaPlayerManager.playVideos.collect { videoData ->
                handleAnPlayVideoData(videoData = videoData)
            }
        }
    }

    // The sliding panel is only usable while something listens for refresh requests
    private fun collectRefreshSubscriptionCount() {
        lifecycleScope.launch {
            // Safe calls skip the update when the binding is not available.
            AnCoreManager.consumeRequests.subscriptionCount.collect { count ->
                binding?.innerBinding?.slidingPanel?.isEnabled = count > 0
            }
        }
    }

    // The search item is only shown while something listens for auto-completion requests
    private fun collectSearchSubscriptionCount() {
        lifecycleScope.launch {
            // If the menu item is not yet created, the count is dropped and visibility is left
            // unchanged.
            AnCoreManager.autoCompletionRequests.subscriptionCount.collect { count ->
                searchMenuItem?.isVisible = count != 0
            }
        }
    }

    private fun collectServerAlerts() {
        lifecycleScope.launch {
            viewModel.serverAlerts.collect { messages ->
                for (message in messages) {
                    // Each message in a batch gets its own banner; an empty list adds none.
                    addInfoBanner(message, color = ContextCompat.getColor(this@MainActivity, R.color.an_server_alert))
                }
            }
        }
    }

    private suspend inline fun showConsentForm(
        consentFormLoader: AdManager.ConsentFormLoader,
    ) {
        runCatching {
            // URL construction or form building can throw; runCatching logs the failure instead of
            // letting it escape the caller.
            consentFormLoader.form = ConsentForm
                .Builder(this, URL(getString(R.string.an_homepage_privacy_uri)))
                .withListener(consentFormLoader)
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build()
            // The form is stored on the loader before loading, since the loader is also the
            // listener and reaches the form through it.
            consentFormLoader.form?.load()
        }.onFailure { AnLogger.logError(it) }
    }

}
