package appcontext

import android.annotation.SuppressLint
import android.app.Application

/**
 * The running Application, as the framework's ActivityThread holds it (null before it is made).
 */
object AppContextHolder {
    /**
     * Reflective call on a hidden framework method. Lookup or call failures propagate as
     * exceptions.
     */
    @SuppressLint("PrivateApi")
    fun currentApplication(): Application? =
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application?
}
