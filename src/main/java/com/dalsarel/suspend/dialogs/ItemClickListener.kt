/*
 * Writes the clicked position into a shared int ref; a later click overwrites an earlier one.
 */
package com.dalsarel.suspend.dialogs

import android.content.DialogInterface
import kotlin.jvm.internal.Ref

class ItemClickListener(
    private val index: Ref.IntRef
) : DialogInterface.OnClickListener {
    override fun onClick(p0: DialogInterface?, p1: Int) {
        index.element = p1
    }
}
