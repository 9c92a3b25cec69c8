package com.dalsarel.suspend.dialogs

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * The receiver must also be a DialogFragment; any other ValueProvider fails the require check
 * before the dialog is shown.
 */
suspend fun <T> ValueProvider<T>.showAwaitResult(manager: FragmentManager?, s: String): T {
    require(this is DialogFragment) {
        "Only ${DialogFragment::class} supported with ${ValueProvider::class}"
    }

    return suspendCancellableCoroutine { continuation ->
        val observer = DialogLifeCycleObserver {
            // detach from the dialog's lifecycle before handing back the result
            this@showAwaitResult.m0.e("removeObserver")
            this@showAwaitResult.m0.b.f(this)
            continuation.resume(this@showAwaitResult.get())
        }
        // The observer is attached before the dialog is shown so that no lifecycle event is
        // missed.
        m0.a(observer)
        x1(manager, s)
    }
}
