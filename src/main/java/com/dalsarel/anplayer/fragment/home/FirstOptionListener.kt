/*
 * Writes DialogAction.Negative into the shared action ref on click.
 */
package com.dalsarel.anplayer.fragment.home

import android.content.DialogInterface
import com.dalsarel.suspend.dialogs.DialogAction
import kotlin.jvm.internal.Ref

/**
 * Button click listener that stores DialogAction.Negative.
 */
class FirstOptionListener(
    private val action: Ref.ObjectRef<DialogAction>
) : DialogInterface.OnClickListener {
    /**
     * The dialog and which-button arguments are ignored, so any button wired here records
     * Negative.
     */
    override fun onClick(di: DialogInterface, i: Int) {
        action.element = DialogAction.Negative
    }
}
