/*
 * Sets the shared action ref to Positive when clicked, for the dismiss handler to read later.
 */
package com.dalsarel.suspend.dialogs

import android.content.DialogInterface
import kotlin.jvm.internal.Ref

class PositiveClickListener(
    private val result: Ref.ObjectRef<DialogAction>
) : DialogInterface.OnClickListener {
    override fun onClick(p0: DialogInterface?, p1: Int) {
        result.element = DialogAction.Positive
    }
}
