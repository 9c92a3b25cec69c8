/*
 * On dismissal, resumes the suspended coroutine with the value currently in the Ref holder; a
 * click listener may have set it beforehand, otherwise the holder's starting value is passed.
 */
package com.dalsarel.anplayer

import android.content.DialogInterface
import com.dalsarel.suspend.dialogs.DialogAction
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation

class DismissCompletionListener(
    private val continuation: CancellableContinuation<DialogAction?>,
    private val result: Ref.ObjectRef<DialogAction?>
) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        continuation.resume(result.element)
    }
}
