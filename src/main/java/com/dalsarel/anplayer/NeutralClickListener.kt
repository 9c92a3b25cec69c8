/*
 * A dialog button click stores DialogAction.Dismiss in the shared Ref holder; the dialog and
 * button index are ignored.
 */
package com.dalsarel.anplayer

import android.content.DialogInterface
import com.dalsarel.suspend.dialogs.DialogAction
import kotlin.jvm.internal.Ref

class NeutralClickListener(private val result: Ref.ObjectRef<DialogAction?>) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        result.element = DialogAction.Dismiss
    }
}
