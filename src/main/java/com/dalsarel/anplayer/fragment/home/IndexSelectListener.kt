package com.dalsarel.anplayer.fragment.home

import android.content.DialogInterface
import kotlin.jvm.internal.Ref

/**
 * Stores the index of the clicked item.
 */
class IndexSelectListener(
    private val selectedIndex: Ref.IntRef
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, element: Int) {
        // Only the last clicked index is kept. The ref is read when the dialog is dismissed.
        selectedIndex.element = element
    }
}
