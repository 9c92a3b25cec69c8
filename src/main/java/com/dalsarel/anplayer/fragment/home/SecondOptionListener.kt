/*
 * Writes DialogAction.Neutral into the shared action ref on click, ignoring which button index was
 * passed.
 */
package com.dalsarel.anplayer.fragment.home

import android.content.DialogInterface
import com.dalsarel.suspend.dialogs.DialogAction
import kotlin.jvm.internal.Ref

/**
 * Button click listener that stores DialogAction.Neutral.
 */
class SecondOptionListener(
    private val action: Ref.ObjectRef<DialogAction>
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        action.element = DialogAction.Neutral
    }
}
