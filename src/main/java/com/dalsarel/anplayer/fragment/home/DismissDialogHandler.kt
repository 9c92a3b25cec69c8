/*
 * Dismisses the wrapped dialog each time it is invoked, ignoring the throwable, which may be null.
 */
package com.dalsarel.anplayer.fragment.home

import androidx.appcompat.app.AlertDialog

/**
 * Dismiss handler for cancelling dialog.
 */
class DismissDialogHandler(
    private val dialog: AlertDialog
) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        dialog.dismiss()
    }
}
