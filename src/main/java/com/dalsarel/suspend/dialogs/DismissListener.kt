/*
 * Resumes a suspended items dialog when it closes, passing back whatever index and action the
 * click listeners last wrote into the shared refs.
 */
package com.dalsarel.suspend.dialogs

import android.content.DialogInterface
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

class DismissListener(
    private val continuation: CancellableContinuation<ItemsResult>,
    private val selectedIndex: Ref.IntRef,
    private val result: Ref.ObjectRef<DialogAction>
) : DialogInterface.OnDismissListener {
    override fun onDismiss(
        p0: DialogInterface?
    ) {
        continuation.resume(
            ItemsResult(
                selectedIndex.element,
                result.element
            )
        )
    }
}
