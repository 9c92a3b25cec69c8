package com.dalsarel.components.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The toolbar title: a new title fades in over the old one. */
class AnimatedTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    fun animateText(title: CharSequence) {
        // Cancelling drops a running fade and its end action, so an older title cannot overwrite
        // this one.
        animate().cancel()
        animate().alpha(0f).setDuration(150).withEndAction {
            text = title
            animate().alpha(1f).setDuration(150).start()
        }.start()
    }
}
