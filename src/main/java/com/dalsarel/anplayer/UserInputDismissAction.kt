/*
 * When invoked with any Throwable, it dismisses the held dialog regardless of the error.
 */
package com.dalsarel.anplayer

import androidx.appcompat.app.AlertDialog

class UserInputDismissAction(private val dialog: AlertDialog) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        dialog.dismiss()
    }
}
