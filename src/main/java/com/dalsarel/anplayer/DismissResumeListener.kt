/*
 * When the dialog is dismissed, the waiting coroutine resumes with the Ref holder's current value,
 * which is a clicked button's action if one was stored, else its initial value.
 */
package com.dalsarel.anplayer

import android.content.DialogInterface
import com.dalsarel.suspend.dialogs.DialogAction
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation

class DismissResumeListener(
    private val continuation: CancellableContinuation<DialogAction?>,
    private val result: Ref.ObjectRef<DialogAction?>
) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        continuation.resume(result.element)
    }
}
