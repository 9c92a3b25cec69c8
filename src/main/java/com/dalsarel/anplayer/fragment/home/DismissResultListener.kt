/*
 * Resumes a suspended coroutine with an ItemsResult when the dialog is dismissed. The index and
 * action are read from the shared Ref holders only at dismiss time.
 */
package com.dalsarel.anplayer.fragment.home

import android.content.DialogInterface
import com.dalsarel.suspend.dialogs.DialogAction
import com.dalsarel.suspend.dialogs.ItemsResult
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation

/**
 * Dismiss handler that resumes coroutine with ItemsResult.
 */
class DismissResultListener(
    private val continuation: CancellableContinuation<ItemsResult>,
    private val selectedIndex: Ref.IntRef,
    private val action: Ref.ObjectRef<DialogAction>
) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) {
        // Any writes to the refs made before dismissal, such as by click listeners, are the values
        // reported.
        continuation.resume(ItemsResult(selectedIndex.element, action.element))
    }
}
