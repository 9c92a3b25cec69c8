/*
 * Records a throwable in Crashlytics, standard error and Logcat, then rebroadcasts it on
 * errorFlow. catchWithDefault sends a failed suspending block through the same path and returns
 * the fallback value.
 */
package com.dalsarel.anplayer.manager

import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.io.PrintWriter
import java.io.StringWriter

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

public object AnLogger {

    public val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    public val errorFlow: MutableSharedFlow<Throwable> = MutableSharedFlow()

    public fun logError(throwable: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable)

        throwable.printStackTrace();

        val sw = StringWriter();
        val pw = PrintWriter(sw);
        throwable.printStackTrace(pw);
        pw.flush();
        val errorMessage = sw.toString();
        Log.e("anplayer_error", errorMessage);

        // Emitting from a launched coroutine lets logError stay non-suspending, so it can be
        // called from plain callbacks.
        scope.launch {
            errorFlow.emit(throwable)
        }
    }

    public suspend fun <T> catchWithDefault(default: T, block: suspend () -> T): T = try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (t: Throwable) {
        logError(t)
        default
    }

    public fun logEvent(event: String) {
        FirebaseCrashlytics.getInstance().log(event)
    }
}
