/*
 * Each function shows a dialog as a suspending call and resumes with the user's choice once the
 * dialog is dismissed. Click listeners write into Ref holders and the dismiss listener reads them,
 * so the result reflects the last click before the dialog closed. The action starts as Dismiss, so
 * closing without pressing a button reports Dismiss. Cancelling the waiting coroutine dismisses
 * the dialog.
 */
package com.dalsarel.suspend.dialogs

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

suspend fun <T> ValueProvider<T>.showAwaitResult(fragmentManager: FragmentManager, tag: String): T {
    // Throws IllegalArgumentException for any other receiver; after this check, lifecycle and show
    // are available through the DialogFragment smart cast.
    require(this is DialogFragment) {
        "Only ${DialogFragment::class} supported with ${ValueProvider::class}"
    }

    return suspendCancellableCoroutine { continuation ->
        val observer = DialogLifeCycleObserver {
            // detach from the dialog's lifecycle before handing back the result
            lifecycle.removeObserver(it)
            // The value is read from the provider only when the observer fires, so it reflects the
            // dialog's final state.
            continuation.resume(this@showAwaitResult.get())
        }
        // The observer is added before show, so it is in place for any lifecycle event the dialog
        // produces.
        lifecycle.addObserver(observer)
        show(fragmentManager, tag)
    }
}

/**
 * Shows the items (and a neutral button when its text is given) and suspends until the dialog
 * closes: the clicked index, or -1 when it was closed without a click on an item.
 */
suspend fun MaterialAlertDialogBuilder.setItems(items: List<CharSequence>, neutralButton: CharSequence? = null): ItemsResult =
    suspendCancellableCoroutine { continuation ->
        val index = Ref.IntRef().apply { element = -1 }
        // Dismiss stays as the action when the dialog is closed with back or an outside tap and no
        // button was clicked.
        val action = Ref.ObjectRef<DialogAction>().apply { element = DialogAction.Dismiss }
        // In a plain AlertDialog list, tapping an item also closes the dialog, so the dismiss
        // listener reports that tapped index.
        val dialog = setItems(items.toTypedArray(), ItemClickListener(index))
            .setNeutralButton(neutralButton, NeutralClickListener(action))
            .setOnDismissListener(DismissListener(continuation, index, action))
            .show()
        // If the coroutine is cancelled while it waits, the dialog is closed so it is not left on
        // screen.
        continuation.invokeOnCancellation(DismissOnError(dialog))
    }

/** Single-choice list with OK and cancel buttons; suspends until the dialog closes. */
suspend fun MaterialAlertDialogBuilder.setSingleChoiceItems(
    items: SingleChoiceItems,
    positiveText: CharSequence,
    negativeText: CharSequence,
): SingleChoiceResult = suspendCancellableCoroutine { continuation ->
    val index = Ref.IntRef().apply { element = items.selectedIndex }
    // The index starts at the preselected item, so pressing OK without touching the list reports
    // that item.
    val action = Ref.ObjectRef<DialogAction>().apply { element = DialogAction.Dismiss }
    val dialog = setSingleChoiceItems(items.items.toTypedArray(), items.selectedIndex, ItemClickListener(index))
        .setPositiveButton(positiveText, PositiveClickListener(action))
        .setNegativeButton(negativeText, NegativeClickListener(action))
        .setOnDismissListener { continuation.resume(SingleChoiceResult(action.element, index.element)) }
        .show()
    continuation.invokeOnCancellation(DismissOnError(dialog))
}

/** Multi-choice list with three buttons; suspends until the dialog closes. */
suspend fun MaterialAlertDialogBuilder.setMultiChoiceItems(
    positiveButton: CharSequence,
    negativeButton: CharSequence,
    neutralButton: CharSequence,
    items: MultiChoiceItems,
): MultiChoiceResult = suspendCancellableCoroutine { continuation ->
    val checked = items.checked.toBooleanArray()
    val action = Ref.ObjectRef<DialogAction>().apply { element = DialogAction.Dismiss }
    // The same array both sets the initial checks and receives each toggle, so it holds the final
    // state when the dialog closes.
    val dialog = setMultiChoiceItems(items.items.toTypedArray(), checked) { _, which, isChecked -> checked[which] = isChecked }
        .setPositiveButton(positiveButton, PositiveClickListener(action))
        .setNegativeButton(negativeButton, NegativeClickListener(action))
        .setNeutralButton(neutralButton, NeutralClickListener(action))
        .setOnDismissListener { continuation.resume(MultiChoiceResult(action.element, checked.toList())) }
        .show()
    continuation.invokeOnCancellation(DismissOnError(dialog))
}
