/*
 * When invoked with a Throwable, it dismisses the held dialog whatever the error is.
 */
package com.dalsarel.anplayer

import androidx.appcompat.app.AlertDialog

class NotAuthenticatedDismissAction(private val dialog: AlertDialog) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        dialog.dismiss()
    }
}
