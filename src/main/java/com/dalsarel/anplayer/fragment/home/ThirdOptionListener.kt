/*
 * Writes DialogAction.Dismiss into the shared action ref on click, ignoring the dialog and the
 * button index passed.
 */
package com.dalsarel.anplayer.fragment.home

import android.content.DialogInterface
import com.dalsarel.suspend.dialogs.DialogAction
import kotlin.jvm.internal.Ref

/**
 * Button click listener that stores DialogAction.Dismiss.
 */
class ThirdOptionListener(
    private val action: Ref.ObjectRef<DialogAction>
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        action.element = DialogAction.Dismiss
    }
}
