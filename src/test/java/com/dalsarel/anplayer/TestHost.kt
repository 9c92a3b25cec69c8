package com.dalsarel.anplayer

import android.app.Application
import android.content.Intent
import android.os.Looper
import com.dalsarel.mediaplayer.getMediaContext
import com.dalsarel.mediaplayer.service.MediaPlayerService
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.provider.FirebaseInitProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The host's part that tests share on Robolectric's device. */
object TestHost {
    /**
     * Firebase as the app's start leaves it (screens log to Crashlytics): the manifest's init provider,
     * which Robolectric does not run. Crashlytics' crash handler is put back to the one before: it ends
     * the JVM when Firebase sessions' thread fails here (no bound service on this host).
     */
    fun firebase() {
        // This is taken before Crashlytics starts and installs its own handler.
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        val app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "${app.packageName}.firebaseinitprovider")
        // Getting the instance starts Crashlytics now, so its handler is in place before it is
        // replaced below.
        FirebaseCrashlytics.getInstance()
        Thread.setDefaultUncaughtExceptionHandler(handler)
    }

    /**
     * Lets Robolectric time pass on the main looper in 10 ms steps (each followed by [sleep] ms and [step])
     * until [done], 300 steps at most. Few steps: Robolectric's AudioTrack plays far faster than that time.
     */
    fun idleUntil(sleep: Long = 1, step: () -> Unit = {}, done: () -> Boolean): Boolean {
        repeat(300) {
            // The check runs before each step, so a condition that is already true costs no time.
            // After 300 steps, about 3 s of looper time, this returns false.
            if (done()) return true
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(sleep)
            step()
        }
        return done()
    }

    /** Hands [intent], then each command started through getMediaContext(), to [service]; runs what it posts. */
    fun start(service: MediaPlayerService, intent: Intent? = null) {
        intent?.let { service.onStartCommand(it, 0, 1) }
        // getMediaContext() keeps the first test's Application: commands sent through it land there.
        val sender = shadowOf(getMediaContext() as Application)
        // This drains every queued start, including those the commands themselves send, until none
        // is left.
        while (true) service.onStartCommand(sender.nextStartedService ?: break, 0, 1)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
