package com.dalsarel.anplayer

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.dalsarel.anplayer.plugin.ShadowBaseDexClassLoader
import com.google.android.gms.common.GoogleApiAvailabilityLight
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The start: opens the app on Robolectric's device from the manifest's MAIN/LAUNCHER activity, as a
 * home screen does, follows the activity that each screen starts and prints what each shows.
 * The host's part (a device with Play services) is [installPlayServices]; the app does the rest.
 * `mvn -B -o test -Dtest=AppStart` (add `-Danplayer.accept_terms=true` to tick and accept the terms).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowBaseDexClassLoader::class])
class AppStart {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // This comes before any activity starts, so screens that check for Play services find them
        // present.
        installPlayServices(app)
        TestHost.firebase()
        // If this is null the loop never runs and only the message is printed.
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        if (intent == null) println("No MAIN/LAUNCHER activity in the manifest")
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            // Posted main-thread work runs first, so the printed texts are those after the screen
            // settles.
            shadowOf(Looper.getMainLooper()).idle()
            println("== ${type.simpleName}${if (activity.isFinishing) " (finished)" else ""}")
            texts(activity.window.decorView).forEach { println("  $it") }
            // Only the latest dialog is printed, and only while it is still showing.
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { d -> texts(d.window!!.decorView).forEach { println("  [dialog] $it") } }
            if (System.getProperty("anplayer.accept_terms") == "true") {
                activity.findViewById<View>(R.id.cb_read)?.performClick()
                activity.findViewById<View>(R.id.bt_accept_tos)?.performClick()
                shadowOf(Looper.getMainLooper()).idle()
                // The sleep lets work on other threads finish, then the looper runs what they
                // posted.
                Thread.sleep(500)
                shadowOf(Looper.getMainLooper()).idle()
            }
            // nextStartedActivity takes the next started activity off the queue. The walk ends
            // when a screen starts none.
            intent = shadowOf(app).nextStartedActivity
        }
    }

    companion object {
        /** The shown texts under [view], depth first (a web view as its page's text). */
        fun texts(view: View): List<String> = when {
            !view.isShown -> emptyList()
            // Tags are replaced by spaces and whitespace is collapsed. Only the first 200
            // characters are kept.
            view is WebView -> listOf("(page) " + (shadowOf(view).lastLoadDataWithBaseURL?.data ?: shadowOf(view).lastLoadedUrl).orEmpty().replace(Regex("<[^>]*>"), " ").replace(Regex("\\s+"), " ").take(200))
            view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }

        /**
         * Installs Google Play services (and the Play Store, which the library checks beside them)
         * on Robolectric's device as play-services-basement checks for them: signed with the
         * Google certificate the library accepts, at its required version, enabled.
         */
        fun installPlayServices(app: Application) {
            // The certificate comes from the library itself, so the installed packages pass its
            // own signature check.
            val certs = Class.forName("com.google.android.gms.common.zzm").getDeclaredField("zza").apply { isAccessible = true }.get(null) as Array<*>
            val bytes = Class.forName("com.google.android.gms.common.zzj").getDeclaredMethod("zzf").apply { isAccessible = true }.invoke(certs[0]) as ByteArray
            for (name in listOf("com.google.android.gms", "com.android.vending")) {
                shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                    packageName = name
                    @Suppress("DEPRECATION")
                    versionCode = GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE
                    @Suppress("DEPRECATION")
                    signatures = arrayOf(Signature(bytes))
                    applicationInfo = android.content.pm.ApplicationInfo().apply { packageName = name; enabled = true }
                })
            }
        }
    }
}
