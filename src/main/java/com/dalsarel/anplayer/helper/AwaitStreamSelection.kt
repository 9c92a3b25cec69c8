/*
 * Suspends on showAwaitResult for the given dialog, fragment manager and tag, and returns its
 * result unchanged.
 */
package com.dalsarel.anplayer.helper

import androidx.fragment.app.FragmentManager
import com.dalsarel.anplayer.dialog.MultiTabSelectionDialog
import com.dalsarel.suspend.dialogs.showAwaitResult

suspend fun awaitStreamSelection(
    dialog: MultiTabSelectionDialog,
    fragmentManager: FragmentManager,
    tag: String,
) = dialog.showAwaitResult(fragmentManager, tag)
