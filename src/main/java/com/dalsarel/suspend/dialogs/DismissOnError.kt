/*
 * Dismisses the given dialog whenever it is invoked and ignores the throwable.
 */
package com.dalsarel.suspend.dialogs

import androidx.appcompat.app.AlertDialog

class DismissOnError(val prevDialog: AlertDialog) : (Throwable?) -> Unit {
    override fun invoke(p1: Throwable?) {
        prevDialog.dismiss()
    }
}
