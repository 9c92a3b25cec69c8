/*
 * Builds Android Handlers, either plain or asynchronous. When the file loads, it builds an
 * asynchronous main-looper handler and turns it into a coroutine dispatcher.
 */
package app.android

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

@Volatile
private var choreographer: Choreographer? = null

/**
 * Main [HandlerDispatcher], created when this file is initialized.
 * It is `null` if it could not be created.
 */
private val mainContext: HandlerDispatcher? = runCatching {
    // runCatching turns any failure while building the handler or dispatcher into a null
    // mainContext instead of failing file initialization.
    createHandler(Looper.getMainLooper(), true).asCoroutineDispatcher()
}.getOrNull()


public fun createHandler(looper: Looper, async: Boolean): Handler {
    val handler = if (async) {
        when {
            // From API 28, the public static Handler.createAsync is looked up by reflection and
            // invoked with a null receiver.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> Handler::class.java.getDeclaredMethod(
                "createAsync",
                Looper::class.java
            ).invoke(null, looper) as Handler

            else -> {
                // Older releases try the three-argument constructor with async set to true. If it
                // is absent, a plain Handler is used, and other reflection errors propagate.
                try {
                    Handler::class.java.getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.javaPrimitiveType
                    ).newInstance(looper, null, true)
                } catch (e: NoSuchMethodException) {
                    Handler(looper)
                }
            }
        }
    } else {
        Handler(looper)
    }
    return handler
}
