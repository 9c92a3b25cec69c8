/*
 * Shows the audio effect tabs inside a ContentViewDialog and returns that dialog.
 */
package com.dalsarel.audioeffects

import android.content.Context
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.dalsarel.audioeffects.views.AudioEffectView
import dialogs.ContentViewDialog
import effects.AudioEffectManager

class AudioEffectViewHelper(
    private val context: Context,
    private val fragmentManager: FragmentManager,
    private val audioEffectManager: AudioEffectManager,
) {

    fun showAsDialog(): DialogFragment = ContentViewDialog().apply {
        // Runs when the dialog creates its content. childFragmentManager nests the tab fragments
        // under the dialog rather than under fragmentManager.
        onCreateContentView = { _, container ->
            AudioEffectView(childFragmentManager, this@AudioEffectViewHelper.context, container, audioEffectManager).createView()
        }

        show(this@AudioEffectViewHelper.fragmentManager, null)
    }
}
