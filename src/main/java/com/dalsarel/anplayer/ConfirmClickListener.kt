/*
 * A dialog button click stores DialogAction.Negative in the shared Ref holder, replacing any
 * earlier choice; the dialog and index are ignored.
 */
package com.dalsarel.anplayer

import android.content.DialogInterface
import com.dalsarel.suspend.dialogs.DialogAction
import kotlin.jvm.internal.Ref

class ConfirmClickListener(private val result: Ref.ObjectRef<DialogAction?>) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        result.element = DialogAction.Negative
    }
}
