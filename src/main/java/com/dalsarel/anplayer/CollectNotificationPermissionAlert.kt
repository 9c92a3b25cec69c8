/*
 * Shows an error-coloured banner whenever the view model reports that notifications are disabled.
 */
package com.dalsarel.anplayer

import androidx.core.content.ContextCompat
import kotlinx.coroutines.flow.collectLatest

suspend fun MainActivity.collectNotificationPermissionAlert() {
    // A false value adds nothing and removes no earlier banner.
    viewModel.notificationPermissionAlert.collectLatest { disabled ->
        if (disabled)
            addInfoBanner(
                getString(R.string.an_alert_notifications_disabled),
                ContextCompat.getColor(this, R.color.an_error_alert)
            )
    }
}
